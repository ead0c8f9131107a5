/*
 * Callback interface through which the SDK reports outcomes, passing one of these integer codes
 * and a message to onSuccess or onError.
 */
package com.melnotec.android.sdk.callback;

/**
 * @ClassName SdkCallBack
 * sdk回调接口
 */
public interface SdkCallBack {
    int LOGIN_SUC = 10000;
    int LOGIN_FAIL = 10001;
    int EXIT_CANCEL = 10002;
    int QUIT_OUT = 20000;
    int PAY_SUC = 30000;
    int PAY_FAIL = 30001;
    int PAY_CHECKING = 30002;
    int CHANGE_ROLE_SUC = 40000;
    int CHANGE_ROLE_FAIL = 40001;
    int SUBMIT_DATA_SUC = 50000;
    int SUBMIT_DATA_FAIL = 50001;

    int NET_CON_FAIL = 90001;


    void onSuccess(int code, String message);

    void onError(int code, String message);
}
