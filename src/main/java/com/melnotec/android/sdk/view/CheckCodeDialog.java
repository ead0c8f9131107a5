/*
 * Shows a dialog where the user types an SMS verification code, and requests that code as soon as
 * the dialog is built. Only the success callback of requestCode writes expectedCode and codeSent.
 * The next button compares the typed text with expectedCode locally before doing anything else.
 * PasswordCodeRequest.serverType picks the flow: when it is 2, the next button opens the
 * reset-password dialog; otherwise it sends a bind-phone request for SdkConfig.phone. Resends go
 * through isRequestTooFrequent, which uses lastRequestTime, and through countDownTimer, which
 * drives the send button.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.melnotec.android.sdk.util.SdkConfig;

/**
 * 填写验证码界面
 */
public class CheckCodeDialog extends BaseDialog {

    private TextView nextButton;
    private TextView changePhoneButton;
    private TextView codeTipsView;
    private TextView sendCodeButton;
    private EditText codeEdit;
    /**
     * The random field of the last successful code response; it stays null until a request
     * succeeds.
     */
    private String expectedCode;
    /**
     * Set only after the server accepts a code request, and never cleared in this class.
     */
    private boolean codeSent;
    //bind_layout
    private View bindLayout;

    private View phoneInputLayout;
    private TextView titleView;
    private TextView phoneView;
    /**
     * Starts at 0, so the first manual resend always passes the 10-second check, even right after
     * the automatic request made in init.
     */
    private long lastRequestTime;
    private CodeCountDownTimer countDownTimer;

    @Override
    public String getLayoutName() {
        return "dj_dialog_check_yzm";
    }

    @Override
    public void init(Context context) {
        super.init(context);
        nextButton = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "btn_next"));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        titleView = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "TitleName"));
        bindLayout = contentView.findViewById(ResourceUtil.getId(this.context, "bind_layout"));
        sendCodeButton = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "btn_code"));
        phoneView = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "tv_phone"));
        phoneInputLayout = contentView.findViewById(ResourceUtil.getId(this.context, "phone_et_content_layout"));
        codeTipsView = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "yzm_tips"));
        codeEdit = (EditText) contentView.findViewById(ResourceUtil.getId(this.context, "yzm_et"));

        changePhoneButton = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "btn_change_phone"));
        changePhoneButton.setVisibility(View.GONE);
        // The tip string resource is parsed as HTML, so markup inside it is rendered instead of
        // shown as text.
        codeTipsView.setText(Html.fromHtml(this.context.getString(ResourceUtil.getStringId(this.context, "yzm_tips"))));
        titleView.setText("填写验证码");

        bindClickListeners();
        // Built with 60000 ms and 1000 ms and bound to the send button; it is started only when a
        // code request succeeds.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000, sendCodeButton, true);
        // The number shown prefers the user's stored phone, but both code requests in this class
        // always go to SdkConfig.phone.
        if (AndroidSdk.getInstance().getUserInfo().phone != null) {
            phoneView.setText(AndroidSdk.getInstance().getUserInfo().phone);
        } else {
            phoneView.setText(SdkConfig.phone);
        }
        if (PasswordCodeRequest.serverType == 2) {
            nextButton.setText("下一步");
        }
        // Sends the first code request as soon as the dialog is built, without going through
        // isRequestTooFrequent, so it does not touch lastRequestTime.
        requestCode("", SdkConfig.phone);

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(CheckCodeDialog.this.context);
                if (isRequestTooFrequent()) {
                    return;
                }
                requestCode("",SdkConfig.phone);
            }
        });
    }

    /**
     * Returns true when fewer than 10000 ms have passed since the last accepted request, and moves
     * the timestamp only when a request is accepted, so rejected taps do not stretch the window.
     * Example: accepted at t=0, a tap at t=4000 is rejected, and a tap at t=10000 is accepted
     * because 10000 < 10000 is false.
     */
    public final synchronized boolean isRequestTooFrequent() {
        long currentRequestTime = System.currentTimeMillis();
        final boolean tooFrequent = ((currentRequestTime - lastRequestTime) < 10000);
        if (!tooFrequent) {
            lastRequestTime = currentRequestTime;
        }

        return tooFrequent;
    }


    private void bindClickListeners() {

        // init hides this button, so this listener only runs if something makes the button visible
        // again.
        changePhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                dialog.dismiss();
                AndroidSdk.getInstance().showBindPhoneDialog();

            }
        });

        contentView.findViewById(ResourceUtil.getId(context, "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                dialog.dismiss();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                // serverType 2 is the reset-password flow: the typed code is passed on and the
                // dialog stays open.
                if (PasswordCodeRequest.serverType == 2) {
                    // codeSent is tested first, so expectedCode is only read after a successful
                    // send.
                    if (!codeSent || !expectedCode.equals(codeEdit.getText().toString())) {
                        ToastUtil.show(context, "验证有误");
                    } else {
                        AndroidSdk.getInstance().showResetPasswordDialog(codeEdit.getText().toString(),
                                AndroidSdk.getInstance().getUserInfo().phone);
                    }
                } else {
                    // The bind flow also rejects an empty expectedCode or empty input before
                    // comparing, showing the same error toast in every case.
                    if (null == expectedCode || expectedCode.isEmpty() || null == codeEdit || codeEdit.getText().toString().isEmpty() || !codeSent || !expectedCode.equals(codeEdit.getText().toString())) {
                        ToastUtil.show(context, "验证有误");
                        return;
                    }
                    BindPhoneRequest bindPhoneRequest = new BindPhoneRequest(BaseProtocal.class);
                    // The typed code is sent along with the username, SdkConfig.phone,
                    // PasswordCodeRequest.accountType, and register_type turned into a string.
                    bindPhoneRequest.init(AndroidSdk.getInstance().getUserInfo().username, SdkConfig.phone, codeEdit.getText().toString(), PasswordCodeRequest.accountType,
                            AndroidSdk.getInstance().getUserInfo().register_type + "");
                    bindPhoneRequest.setDialog(AndroidSdk.getInstance().getDialog());
                    bindPhoneRequest.request(new ResultListener() {
                        @Override
                        public void success(BaseProtocal object) {
                            // Only status "10000" marks the user as bound and stores the phone;
                            // the server message is toasted in every case, and this dialog is not
                            // dismissed here.
                            if ("10000".equals(object.status)) {
                                AndroidSdk.getInstance().getUserInfo().flag = true;//已绑定手机
                                AndroidSdk.getInstance().getUserInfo().phone = SdkConfig.phone;
                                AndroidSdk.getInstance().showUserCenterDialog();
                            }
                            ToastUtil.show(context, object.message);
                        }

                        @Override
                        public void error(String error) {
                            ToastUtil.show(context, error);
                        }
                    });
                }
            }
        });
    }

    /**
     * username is always "" from this class; the static serverType decides which kind of code the
     * server sends. On status "10000" it starts the countdown and stores the returned random as
     * the expected code; on other statuses it toasts the message only if it is not the empty
     * string.
     */
    private final void requestCode(String username, String phone) {
        PasswordCodeRequest passwordCodeRequest = new PasswordCodeRequest(PasswordCodeProtocal.class);
        passwordCodeRequest.prepare(phone, PasswordCodeRequest.serverType, username);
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
}
