package com.tencent.b.a.a;

import android.content.Context;
import android.util.Log;

public class b
{
  public static a a(Context context, String appId)
  {
    return a(context, appId, false);
  }

  public static a a(Context context, String appId, boolean checkSignature)
  {
    Log.d("MicroMsg.PaySdk.WXFactory", "createWXAPI, appId = " + appId + ", checkSignature = " + checkSignature);
    return new d(context, appId, checkSignature);
  }
}
