/*
 * Manages the security phone: init shows either the bound number with an unbind button or a form
 * for a phone number and verification code. The code button is limited to once per 10 seconds and
 * sends a code request. A success starts a 60-second countdown and stores the server's random code
 * in randomCode and codeSent. The next button compares the typed code with that stored value
 * locally before sending the bind request. A successful bind updates the shared user info. If a
 * payment was waiting on the bind (GotoPay), it then starts the recharge and opens the returned
 * page in WebViewActivity; otherwise it returns to the user center.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotec.android.sdk.WebViewActivity;
import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.callback.SdkCallBack;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.protocal.PasswordCodeProtocal;
import com.melnotec.android.sdk.http.protocal.PayResultProtocal;
import com.melnotec.android.sdk.http.request.BindPhoneRequest;
import com.melnotec.android.sdk.http.request.GameRechargeRequest;
import com.melnotec.android.sdk.http.request.PasswordCodeRequest;
import com.melnotec.android.sdk.http.request.RemoveBindPhoneRequest;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.CodeCountDownTimer;
import com.melnotec.android.sdk.util.MapUtils;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.util.SdkConfig;

public class BindPhoneDialog extends BaseDialog {

    private TextView titleText;
    private EditText phoneInput;
    private View bindLayout;
    private EditText yzmInput;
    private View yzmLayout;
    private TextView codeButton;
    private CodeCountDownTimer countDownTimer;
    private View phoneContentLayout;
    private TextView cancelBindButton;
    private View noBindLayout;
    private View isBindLayout;
    private TextView hasBindText;
    private View divider;

    /**
     * Epoch milliseconds of the last accepted code-button press; 0 until the first one, so the
     * first press is always allowed.
     */
    private long lastSendTime;
    /**
     * Set only by a successful code request and never cleared, so the next button accepts a code
     * only after the server has answered with status "10000".
     */
    private boolean codeSent;
    /**
     * Code value returned by the server, compared character for character with the user's input;
     * null until the first successful send.
     */
    private String randomCode;

    @Override
    public void init(Context context) {
        super.init(context);

        titleText = contentView.findViewById(ResourceUtil.getId(this.context, "TitleName"));
        phoneInput = contentView.findViewById(ResourceUtil.getId(this.context, "phone_et"));
        titleText.setText("密保手机");

        bindLayout = contentView.findViewById(ResourceUtil.getId(this.context, "bind_layout"));
        yzmInput = contentView.findViewById(ResourceUtil.getId(this.context, "yzm_et"));
        cancelBindButton = contentView.findViewById(ResourceUtil.getId(this.context, "btn_cancel_bind"));

        yzmLayout = contentView.findViewById(ResourceUtil.getId(this.context, "yzm_layout"));
        codeButton = contentView.findViewById(ResourceUtil.getId(this.context, "btn_code"));
        // Counts down 60 seconds in 1-second ticks on codeButton once a code has been sent.
        countDownTimer = new CodeCountDownTimer(60000, 1000, codeButton, true);
        phoneContentLayout = contentView.findViewById(ResourceUtil.getId(this.context, "phone_et_content_layout"));
        noBindLayout = contentView.findViewById(ResourceUtil.getId(this.context, "no_bind_layout"));
        isBindLayout = contentView.findViewById(ResourceUtil.getId(this.context, "is_bind_layout"));

        divider = contentView.findViewById(ResourceUtil.getId(this.context, "divide"));
        hasBindText = contentView.findViewById(ResourceUtil.getId(this.context, "has_bind_text"));

        TextView tips2 = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "bind_tips2"));
        // The tip text is a string resource parsed as HTML, so tags in it render as formatting
        // rather than showing literally.
        tips2.setText(Html.fromHtml(context.getString(ResourceUtil.getStringId(this.context, "bind_text_tips"))));

        bindClickListeners();

        // The flag decides the layout: when it is set, the bound-number panel shows and the
        // binding form stays in whatever state the layout defines; otherwise the form is shown
        // with the phone field visible.
        if (AndroidSdk.getInstance().getUserInfo().flag) {
            isBindLayout.setVisibility(View.VISIBLE);
            if (AndroidSdk.getInstance().getUserInfo().phone != null && AndroidSdk.getInstance().getUserInfo().phone.length() > 0) {
                // Masks the middle of the stored number, e.g. "12345678901" becomes "123****8901";
                // this reads characters up to index 11, so it assumes an 11-digit number.
                hasBindText.setText("已绑定手机号："
                        + AndroidSdk.getInstance().getUserInfo().phone.substring(0, 3) + "****"
                        + AndroidSdk.getInstance().getUserInfo().phone.substring(7, 11));
            }
            noBindLayout.setVisibility(View.GONE);
        } else {
            isBindLayout.setVisibility(View.GONE);
            noBindLayout.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);
            phoneContentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {

        cancelBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.track(context);
                // Unbinding needs no input here; prepare takes no arguments, and the request uses
                // the SDK-wide dialog instead of this one's loading dialog.
                RemoveBindPhoneRequest removeBindRequest =
                        new RemoveBindPhoneRequest(PasswordCodeProtocal.class);
                removeBindRequest.prepare();
                removeBindRequest.setDialog(AndroidSdk.getInstance().getDialog());
                removeBindRequest.request(new ResultListener() {
                    @Override
                    public void success(BaseProtocal baseProtocal) {
                        PasswordCodeProtocal protocal = (PasswordCodeProtocal) baseProtocal;
                        if ("10000".equals(protocal.status)) {
                            // Clearing the flag before showUserCenterDialog makes the user center
                            // show the account as unbound.
                            AndroidSdk.getInstance().getUserInfo().flag = false;
                            AndroidSdk.getInstance().showUserCenterDialog();
                        }
                        ToastUtil.show(context,protocal.message);
                    }

                    @Override
                    public void error(String error) {
                        ToastUtil.show(context, error);
                    }
                });
            }
        });

        contentView.findViewById(ResourceUtil.getId(this.context, "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.track(context);
                dialog.dismiss();

                // GotoPay marks a bind that was started from a payment; in that case closing
                // returns to the game instead of reopening the user center.
                if (!SdkConfig.openStatusProtocol.GotoPay) {
                    AndroidSdk.getInstance().showUserCenterDialog();
                }
            }
        });

        contentView.findViewById(ResourceUtil.getId(this.context, "btn_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.track(context);
                bindLayout.setVisibility(View.GONE);
                // Reveals the phone field for entering a number, the same state init sets for
                // unbound users.
                phoneContentLayout.setVisibility(View.VISIBLE);
            }
        });

        contentView.findViewById(ResourceUtil.getId(this.context, "btn_next")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.track(context);
                // Checks run in order: empty phone, then an empty code only while the code row is
                // visible, then phone format. An invalid number falls through every branch, and
                // nothing happens.
                if ("".equals(phoneInput.getText().toString())) {
                    ToastUtil.show(context, "请输入手机号");
                } else if (yzmLayout.isShown() && "".equals(yzmInput.getText().toString())) {
                    ToastUtil.show(context, "请输入验证码");
                } else if (MapUtils.isValidPhone(phoneInput.getText().toString())) {

                    ClickTracker.track(context);


                    // serverType is static, so the value last assigned anywhere decides this
                    // branch; this dialog only ever sets it to 1 when the code button is pressed.
                    if(PasswordCodeRequest.serverType == 2){
                        if(codeSent && randomCode.equals(yzmInput.getText().toString())){
                            AndroidSdk.getInstance().showResetPasswordDialog(yzmInput.getText().toString(),
                                    AndroidSdk.getInstance().getUserInfo().phone);
                            return;
                        }else{
                            ToastUtil.show(context, "验证有误");
                            return;
                        }
                    }

                    // 验证码验证成功
                    if (randomCode != null && !randomCode.isEmpty() &&
                            yzmInput != null &&
                            !yzmInput.getText().toString().isEmpty()&&
                            codeSent&&
                            randomCode.equals(yzmInput.getText().toString())) {
                        // The code is checked locally against randomCode before any network call,
                        // so a wrong or stale code gets the mismatch toast without contacting the
                        // server.
                        BindPhoneRequest bindPhoneRequest =
                                new BindPhoneRequest(BaseProtocal.class);
                        // Sends username, phone, the typed code, an empty fourth argument and
                        // register_type converted to text by string concatenation.
                        bindPhoneRequest.init(
                                AndroidSdk.getInstance().getUserInfo().username,
                                phoneInput.getText().toString(),
                                yzmInput.getText().toString(),
                                "",
                                ""+AndroidSdk.getInstance().getUserInfo().register_type);

                        bindPhoneRequest.setDialog(AndroidSdk.getInstance().getDialog());

                        bindPhoneRequest.request(new ResultListener() {
                            @Override
                            public void success(BaseProtocal baseProtocal) {
                                if ("10000".equals(baseProtocal.status)) {
                                    // The flag, SdkConfig.phone and the user's phone are updated
                                    // together, so the user center and later dialogs see the new
                                    // binding without reloading.
                                    AndroidSdk.getInstance().getUserInfo().flag = true;
                                    SdkConfig.phone = phoneInput.getText().toString();
                                    AndroidSdk.getInstance().getUserInfo().phone = SdkConfig.phone;
                                    if (SdkConfig.openStatusProtocol.GotoPay) {
                                        dialog.dismiss();
                                        // Clearing GotoPay before the recharge request means a
                                        // later back press or bind returns to the user center as
                                        // usual.
                                        SdkConfig.openStatusProtocol.GotoPay = false;
                                        GameRechargeRequest gameRechargeRequest = new GameRechargeRequest(PayResultProtocal.class);
                                        gameRechargeRequest.setDialog(AndroidSdk.getInstance().getDialog());
                                        // The payment amount comes from the static
                                        // AndroidSdk.payBean, so this path relies on a payment
                                        // already having been set up.
                                        gameRechargeRequest.prepare(
                                                SdkConfig.userProtocol.uid,
                                                AndroidSdk.payBean.payBaseBean.payMoney);

                                        gameRechargeRequest.request(new ResultListener() {
                                            @Override
                                            public void success(BaseProtocal baseProtocal) {
                                                PayResultProtocal payResultProtocal = (PayResultProtocal) baseProtocal;
                                                // Status "10000" opens the payment page from field p
                                                // with the pay bean attached. Status "10002" reports
                                                // PAY_CHECKING through the SDK callback, and any
                                                // other status reports PAY_FAIL.
                                                if (baseProtocal.status.equals("10000")) {
                                                    Intent intent = new Intent(AndroidSdk.getInstance().context, WebViewActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("bean", AndroidSdk.payBean);
                                                    bundle.putString("url", payResultProtocal.p);
                                                    intent.putExtras(bundle);
                                                    context.startActivity(intent);

                                                } else if (baseProtocal.status.equals("10002")) {
                                                    AndroidSdk.getInstance().getSdkCallBack().onError(SdkCallBack.PAY_CHECKING, baseProtocal.message);
                                                } else {
                                                    AndroidSdk.getInstance().getSdkCallBack().onError(SdkCallBack.PAY_FAIL, baseProtocal.message);
                                                }
                                            }

                                            @Override
                                            public void error(String errorMsg) {
                                                ToastUtil.show(context, errorMsg);
                                            }
                                        });
                                    } else {
                                        AndroidSdk.getInstance().showUserCenterDialog();
                                    }
                                }
                                // Shown after every bind reply whatever its status, so the
                                // server's message is also the only feedback on failure.
                                ToastUtil.show(context, baseProtocal.message);
                            }

                            @Override
                            public void error(String error) {
                                ToastUtil.show(context, error);
                            }
                        });
                    }else{
                        ToastUtil.show(context, "验证有误");
                    }


                    return;
                }
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.track(context);
                // The rate check runs before the phone is validated, so even an empty-field press
                // uses up the 10-second window.
                if (!isRequestTooFrequent()) {
                    PasswordCodeRequest.serverType = 1;
                    sendCode("", phoneInput.getText().toString());
                }
            }
        });
    }

    /**
     * Synchronized so the read and update of lastSendTime happen together. With a send accepted at
     * 0 ms, a press at 4000 ms returns true and leaves the timestamp unchanged. A press at 10000
     * ms is not below 10000, so it is accepted and becomes the new start.
     */
    public final synchronized boolean isRequestTooFrequent() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastSendTime < 10 * 1000) {
            return true;
        }
        // The time is recorded before any request is made, so a failed send still blocks the
        // button for 10 seconds.
        lastSendTime = currentTime;
        return false;
    }

    private final void sendCode(String username, String phone) {

        PasswordCodeRequest passwordCodeRequest = new PasswordCodeRequest(PasswordCodeProtocal.class);
        passwordCodeRequest.setDialog(this.loadingDialog);
        // The second argument is 4 when register_type is 0 and 1 otherwise; username is always ""
        // from the code button.
        passwordCodeRequest.prepare(phone, ((AndroidSdk.getInstance().getUserInfo().register_type == 0) ? 4 : 1), username);

        passwordCodeRequest.request(new ResultListener() {
            @Override
            public void success(BaseProtocal baseProtocal) {
                PasswordCodeProtocal protocal = (PasswordCodeProtocal) baseProtocal;
                if ("10000".equals(protocal.status)) {
                    ToastUtil.show(context, baseProtocal.message);
                    // The countdown, codeSent and randomCode are set only on status "10000", so a
                    // rejected request leaves the button free and the next button still refuses
                    // codes.
                    countDownTimer.start();
                    codeSent = true;
                    randomCode = protocal.random;

                } else if (!"".equals(protocal.message)) {
                    // A failure with an empty message shows no toast at all.
                    ToastUtil.show(context, baseProtocal.message);
                }
            }

            @Override
            public void error(String error) {
                ToastUtil.show(context, error);
            }
        });
    }

    @Override
    public String getLayoutName() {
        return "dj_dialog_bind_phone";
    }
}
