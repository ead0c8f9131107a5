package com.quicksdk.apiadapter.xiangguohudong;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

/**
 * Same handling as UserAdapter$1, but every result goes to the switch-account notifier instead of
 * the login notifier.
 */
class UserAdapter$2 implements LoginNotifier {

    final UserAdapter adapter;

    UserAdapter$2(UserAdapter userAdapter) {
        adapter = userAdapter;
    }

    @Override
    public void onCancel() {
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null)
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
    }

    @Override
    public void onFailed(String msg, String detail) {
        // The message is a fixed prefix plus detail; a null detail becomes the text "null".
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null)
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed("登录失败:" + detail, detail + "");
    }

    @Override
    public void onSuccess(UserInfo info) {
        Log.d(this.adapter.tag, "arg0.getUID()=======" + info.getUID());
        Log.d(this.adapter.tag, "arg0.getUserName()=======" + info.getUserName());
        Log.d(this.adapter.tag, "arg0.getRealName()=======" + info.getRealName());
        Log.d(this.adapter.tag, "arg0.getAge()=======" + info.getAge());
        Log.d(this.adapter.tag, "arg0.getExtra()=======" + info.getExtra());
        boolean isAdult = false;
        // Only the exact string "1" marks an adult; any other value leaves it false.
        if ((!TextUtils.isEmpty(info.getRealName())) && (info.getRealName().equals("1")))
            isAdult = true;
        int age = 0;
        // "1" gives 18 and anything else gives 0, so the stored age is "18" or "0".
        if ((!TextUtils.isEmpty(info.getAge())) && (info.getAge().equals("1")))
            age = 18;
        // adapter.userInfo must be non-null here; switchAccountSuccessed sets it before starting
        // this login.
        this.adapter.userInfo.setAge(age >= 18 ? "18" : "0");
        this.adapter.userInfo.setRealName(info.getRealName());
        ExtendAdapter.getInstance().setAdultChannel(isAdult);
        ExtendAdapter.getInstance().setAgeChannel(age);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null)
            QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(info);
    }
}
