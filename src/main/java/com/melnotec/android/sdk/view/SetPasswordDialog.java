/*
 * Runs the first-login set-password screen: the user enters a phone number, asks for an SMS code,
 * then enters the code and a new password. init finds the views, binds the listeners, builds the
 * countdown and shows the dialog. Submit compares the typed code with expectedCode locally, then
 * sends a BindPhoneRequest that carries the password. On success it updates the user info and
 * closes. On failure it clears the code state and resets the timer, so a new code has to be
 * requested. Resends are limited by the same 10-second throttle used in CheckCodeDialog.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.protocal.PasswordCodeProtocal;
import com.melnotec.android.sdk.http.request.BindPhoneRequest;
import com.melnotec.android.sdk.http.request.PasswordCodeRequest;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.CodeCountDownTimer;
import com.melnotec.android.sdk.util.ResourceUtil;

/**
 * 设置密码界面
 */
public final class SetPasswordDialog extends BaseDialog {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private EditText passwordEdit;
    private ImageView passwordToggleIcon;
    private boolean passwordVisible;
    private long lastRequestTime;
    /**
     * Starts empty, so submit is rejected until a code request succeeds.
     */
    private String expectedCode = "";
    private boolean codeSent;
    private CodeCountDownTimer countDownTimer;

    @Override
    public String getLayoutName() {
        return "dj_dialog_first_login_set_psw";
    }

    @Override
    public void init(Context context) {
        super.init(context);
        phoneEdit = (EditText) contentView.findViewById(ResourceUtil.getId(this.context, "phone_et"));
        codeEdit = (EditText) contentView.findViewById(ResourceUtil.getId(this.context, "yzm_et"));
        passwordEdit = (EditText) contentView.findViewById(ResourceUtil.getId(this.context, "userN_et"));
        sendCodeButton = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "btn_code"));
        passwordToggleIcon = (ImageView) contentView.findViewById(ResourceUtil.getId(this.context, "rg_canc"));
        bindClickListeners();
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000, sendCodeButton, true);
        dialog.show();
    }

    private final void requestCode(String username, String phone) {

        PasswordCodeRequest passwordCodeRequest = new PasswordCodeRequest(PasswordCodeProtocal.class);
        // The server type is always 1 here, unlike CheckCodeDialog, which uses
        // PasswordCodeRequest.serverType.
        passwordCodeRequest.prepare(phone, 1, username);
        passwordCodeRequest.request(new ResultListener() {

            @Override
            public void success(BaseProtocal object) {
                PasswordCodeProtocal passwordCodeProtocal = (PasswordCodeProtocal) object;
                if ("10000".equals(passwordCodeProtocal.status)) {
                    ToastUtil.show(context, object.message);
                    countDownTimer.start();
                    codeSent = true;
                    expectedCode = passwordCodeProtocal.random;
                } else {
                    if (!"".equals(passwordCodeProtocal.message)) {
                        ToastUtil.show(context, object.message);
                    }
                }
            }

            @Override
            public void error(String error) {
                ToastUtil.show(context, error);
            }
        });

    }

    public final void bindClickListeners() {
        passwordToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ClickTracker.track(context);
                // passwordVisible starts false, so the first tap reveals the text with the rg_canc
                // icon, and the next tap masks it again with rg_cantc.
                if (!passwordVisible) {
                    passwordToggleIcon.setImageResource(ResourceUtil.getDrawableId(context, "rg_canc"));
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if ((passwordEdit.getText().length() > 0)) {
                        // Keeps the cursor at the end of the text after the input type changes.
                        passwordEdit.setSelection(passwordEdit.getText().length());
                    }
                } else {
                    passwordToggleIcon.setImageResource(ResourceUtil.getDrawableId(context, "rg_cantc"));
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if ((passwordEdit.getText().length() > 0)) {
                        passwordEdit.setSelection(passwordEdit.getText().length());
                    }
                }
                passwordVisible = !passwordVisible;
            }
        });

        //返回登录
        contentView.findViewById(ResourceUtil.getId(context, "tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ClickTracker.track(context);
                dialog.dismiss();
                // Closes this screen before asking the SDK to go back to login.
                AndroidSdk.getInstance().goLogin();
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                if (isRequestTooFrequent()) {
                    return;
                }
                // The phone comes straight from the input field without any format check; an empty
                // field is still sent.
                requestCode("", phoneEdit.getText().toString());
            }
        });

        contentView.findViewById(ResourceUtil.getId(context, "tv_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ClickTracker.track(context);
                // Submit requires a non-empty expectedCode, non-empty text on the send button, and
                // typed input equal to expectedCode; codeSent is not tested here.
                if (null == expectedCode || expectedCode.isEmpty() || null == sendCodeButton || null == sendCodeButton.getText() || sendCodeButton.getText().toString().isEmpty() || !expectedCode.equals(codeEdit.getText().toString())) {
                    ToastUtil.show(context, "验证有误");
                    return;
                }
                BindPhoneRequest bindPhoneRequest = new BindPhoneRequest(BaseProtocal.class);
                // The fourth argument here is the new password, where CheckCodeDialog passes
                // PasswordCodeRequest.accountType.
                bindPhoneRequest.init(AndroidSdk.getInstance().getUserInfo().username, phoneEdit.getText().toString(), codeEdit.getText().toString(), passwordEdit.getText().toString(),
                        AndroidSdk.getInstance().getUserInfo().register_type + "");
                bindPhoneRequest.setDialog(AndroidSdk.getInstance().getDialog());
                bindPhoneRequest.request(new ResultListener() {
                    @Override
                    public void success(BaseProtocal object) {
                        if ("10000".equals(object.status)) {
                            AndroidSdk.getInstance().getUserInfo().flag = true;
                            // The phone stored is the one in the input field at the time of the
                            // response, not necessarily the one the code was sent to.
                            AndroidSdk.getInstance().getUserInfo().phone = phoneEdit.getText().toString();
                            dialog.dismiss();
                        } else {
                            // Any non-"10000" status throws away the received code, so the user
                            // must request a new one before submitting again.
                            codeSent = false;
                            expectedCode = "";
                            countDownTimer.cancel();
                            // onFinish is called directly so the timer's finish handling runs even
                            // though cancel stopped it early.
                            countDownTimer.onFinish();
                        }
                        ToastUtil.show(context, object.message);
                    }

                    @Override
                    public void error(String error) {
                        ToastUtil.show(context, error);
                    }
                });
            }
        });
    }

    /**
     * Same rule as in CheckCodeDialog: true within 10000 ms of the last accepted request, and the
     * timestamp moves only when a request is accepted; the lock is this dialog instance.
     */
    public final synchronized boolean isRequestTooFrequent() {
        long currentRequestTime = System.currentTimeMillis();
        final boolean tooFrequent = ((currentRequestTime - lastRequestTime) < 10000);
        if (!tooFrequent) {
            lastRequestTime = currentRequestTime;
        }

        return tooFrequent;
    }


}
