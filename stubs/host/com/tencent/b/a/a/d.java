// Stand-in for the WeChat payment SDK's API object: it answers whether the WeChat app
// (package com.tencent.mm) is installed by asking the device's PackageManager.
package com.tencent.b.a.a;

import android.content.Context;
import android.content.pm.PackageManager;

final class d implements a {
    private final Context context;

    d(Context context, String appId, boolean checkSignature) {
        this.context = context;
    }

    @Override
    public boolean a() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
