/*
 * Shows a phone-number registration dialog. init finds the views by resource name, wires the click
 * handlers and shows the dialog. The code button checks the phone number and requests a
 * verification code, which is stored in sentCode while a 60-second countdown runs on the button.
 * The submit button checks the password locally, then checks the phone with CheckUserNameRequest.
 * Only if that returns status 10000 and the typed code equals the stored one does it send
 * RegisterRequest. Rejected server replies call resetState, which stops the countdown and clears
 * both codes, so a fresh code must be requested; every handler relies on init having filled the
 * view fields first.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotec.android.sdk.XieyiWebViewActivity;
import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.protocal.PasswordCodeProtocal;
import com.melnotec.android.sdk.http.request.CheckUserNameRequest;
import com.melnotec.android.sdk.http.request.PasswordCodeRequest;
import com.melnotec.android.sdk.http.request.RegisterRequest;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.CodeCountDownTimer;
import com.melnotec.android.sdk.util.MapUtils;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.util.SdkConfig;
import com.melnotec.android.sdk.util.TokenStorage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册Dialog
 * 
 * 
 */
public final class PhoneRegisterDialog extends BaseDialog
{
	 /**
	  * Typed as TextView rather than EditText, but only its getText is used, so either view type
	  * works here.
	  */
	 private TextView phoneInput;
     private TextView codeButton;
     private EditText codeInput;
     private EditText passwordInput;
     private TextView agreementText;
     private TextView accountRegisterText;
     /**
      * Holds the code returned by the code request; it stays null until the first 10000 reply and
      * is set to "" by resetState.
      */
     private String sentCode;
     private CodeCountDownTimer countDownTimer;
     /**
      * True only between a 10000 code reply and the next resetState; doRegister refuses to proceed
      * while it is false.
      */
     private boolean codeSent;
     /**
      * Time in milliseconds of the last code request let through by isRapidClick. Starting at 0
      * means the first click always passes, since the current time minus 0 is far over 10000.
      */
     private long lastClickTime = 0;
     /**
      * Dialog switched to from the account-register link; the same instance is re-initialised on
      * every tap.
      */
     private UsernameRegisterDialog usernameRegisterDialog;
     private boolean passwordVisible;

     /**
      * The context is not set here; it arrives later through init.
      */
     public PhoneRegisterDialog(UsernameRegisterDialog usernameRegisterDialog) {
         this.usernameRegisterDialog = usernameRegisterDialog;
     }
     @Override
     public String getLayoutName()
     {
       return "dj_dialog_regist_layout";
     }

	    @Override
	    public void init(Context context)
	    {
	      super.init(context);
	      this.agreementText = ((TextView)this.contentView.findViewById(ResourceUtil.getId(this.context, "tv_xieyi")));
	      this.agreementText.setText(Html.fromHtml(this.context.getString(ResourceUtil.getStringId(this.context, "register_tips"))));
	      this.passwordInput = ((EditText)this.contentView.findViewById(ResourceUtil.getId(this.context, "pwd_et")));
	      this.accountRegisterText = ((TextView)this.contentView.findViewById(ResourceUtil.getId(this.context, "tv_account_regist")));
	      this.codeButton = ((TextView)this.contentView.findViewById(ResourceUtil.getId(this.context, "btn_code")));
	      this.phoneInput = ((TextView)this.contentView.findViewById(ResourceUtil.getId(this.context, "phone_et")));
	      this.codeInput = ((EditText)this.contentView.findViewById(ResourceUtil.getId(this.context, "yzm_et")));
	      bindClickListeners();
	      // 60000 ms total with 1000 ms ticks, bound to codeButton. It is built after the handlers
	      // are bound, which is fine because they touch it only when a click or reply arrives.
	      this.countDownTimer = new CodeCountDownTimer(60000L, 1000L, this.codeButton, true);
	      this.dialog.show();
	    }


     public final void bindClickListeners() {
         agreementText.setOnClickListener(new View.OnClickListener() {
             @Override
             public final void onClick(View view) {
                 ClickTracker.track(context);
                 Intent intent = new Intent(AndroidSdk.getInstance().context, XieyiWebViewActivity.class);
                 intent.putExtra("url", SdkConfig.baseUrl + "/toServiceAgreement.shtml");
                 context.startActivity(intent);
             }
         });

         codeButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view){

                 ClickTracker.track(context);
                     // The empty case is tested first so it gets its own message instead of the
                     // invalid-number one.
                     if ("".equals(phoneInput.getText().toString())) {
                         ToastUtil.show(context, "请输入手机号");
                         return;
                     }
                     if (!MapUtils.isValidPhone(phoneInput.getText().toString())) {
                         ToastUtil.show(context, "手机号码非法");
                     } else if (!isRapidClick()) {
                         requestCode("", phoneInput.getText().toString());
                     }

             };
         });

         contentView.findViewById(ResourceUtil.getId(context, "tv_back")).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 ClickTracker.track(context);
                 AndroidSdk.getInstance().goLogin();
                 dialog.dismiss();
             }
         });

         // The account-register link works only when the first entry of the protocol list has
         // android_register_status "1". An empty list hides it, and INVISIBLE keeps its layout
         // space.
         if (SdkConfig.openStatusProtocol.list.size() <= 0 || !SdkConfig.openStatusProtocol.list.get(0).android_register_status.equals("1")) {
             accountRegisterText.setVisibility(View.INVISIBLE);
         } else {
             accountRegisterText.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     ClickTracker.track(context);
                     // This dialog is dismissed before the other one is built and shown, so only
                     // one is visible.
                     dialog.dismiss();
                     usernameRegisterDialog.init(context);
                 }
             });
             accountRegisterText.setVisibility(View.VISIBLE);
         }
         contentView.findViewById(ResourceUtil.getId(context, "rg_canc")).setOnClickListener(new View.OnClickListener() {
             @Override
             public final void onClick(View view) {
                 ClickTracker.track(context);
                 // passwordVisible false means the field is masked, so this branch unmasks it.
                 // Changing the input type moves the cursor, and setSelection puts it back at the
                 // end when there is text.
                 if (!passwordVisible) {
                     ((ImageView) contentView.findViewById(ResourceUtil.getId(context, "rg_canc"))).setImageResource(ResourceUtil.getDrawableId(context, "rg_canc"));
                     passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                     if(passwordInput.getText().length() > 0){
                        passwordInput.setSelection( passwordInput.getText().length());
                     }
                 } else {
                     ((ImageView) contentView.findViewById(ResourceUtil.getId(context, "rg_canc"))).setImageResource(ResourceUtil.getDrawableId(context, "rg_cantc"));
                     passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                     if(passwordInput.getText().length() > 0){
                        passwordInput.setSelection( passwordInput.getText().length());
                     }
                 }

                 // The flag flips after the branch, so the next tap takes the other path.
                 passwordVisible = !passwordVisible;
             }
         });
         contentView.findViewById(ResourceUtil.getId(context, "regist_next")).setOnClickListener(new View.OnClickListener() {
             @Override
             public final void onClick(View view) {
                 ClickTracker.track(context);
                 // The first failing check shows its toast and stops. For example, "abc123" passes
                 // the 6-20 length check, the mix rule, the CJK check and the space check, but is
                 // stopped by the 8-20 check. "abc12345" passes every password check and then
                 // needs a non-empty code.
                 if ("".equals(phoneInput.getText().toString())) {
                     ToastUtil.show(context, "请输入手机号");
                     return;
                 } else if ("".equals(passwordInput.getText().toString())) {
                     ToastUtil.show(context, "请设置密码");
                     return;
                 } else if (6 > passwordInput.getText().toString().length() || passwordInput.getText().toString().length() > 20) {
                     ToastUtil.show(context, "密码长度为6-20位字符");
                     return;
                 } else if (!isValidPassword(passwordInput.getText().toString())) {
                     ToastUtil.show(context, "密码至少由2种字符组合");
                     return;
                 } else if (containsChinese(passwordInput.getText().toString())) {
                     ToastUtil.show(context, "密码含有非法字符");
                     return;
                 } else if (passwordInput.getText().toString().contains(" ")) {
                     ToastUtil.show(context, "密码不能使用空格哦");
                     return;
                 } else if (8 > passwordInput.getText().toString().length() || passwordInput.getText().toString().length() > 20) {
                     ToastUtil.show(context, "密码长度为8-20位字符");
                     return;
                 } else if (codeInput.getText().toString().isEmpty()) {
                     ToastUtil.show(context, "请输入验证码");
                     return;
                 } else {
                     // The typed code is compared with the stored one only later, in doRegister,
                     // after the server check on the phone.
                     submitRegister();
                 }
             }
         });
     }

     private final void submitRegister() {
         // The phone number is checked with the server before registering; "2" is passed as the
         // second argument.
         CheckUserNameRequest request = new CheckUserNameRequest(BaseProtocal.class);
         request.init(phoneInput.getText().toString(), "2");
         request.setDialog(AndroidSdk.getInstance().getDialog());
         request.request(new ResultListener() {
             @Override
             public void success(BaseProtocal data) {
                 // Only status 10000 continues to doRegister. Every other status resets the code
                 // state and shows the server message, and 10001 also puts focus back on the phone
                 // field. The error callback does not reset, so the sent code is still usable on
                 // retry.
                 if ("10001".equals(data.status)) {
                     resetState();
                     ToastUtil.show(getContext(), data.message);
                     phoneInput.requestFocus();
                 } else if ("10005".equals(data.status)) {
                     resetState();
                     ToastUtil.show(getContext(), data.message);
                 } else if ("10000".equals(data.status)) {
                     doRegister();
                 } else {
                     resetState();
                     ToastUtil.show(context, data.message);
                 }
             }

             @Override
             public void error(String message) {
                 ToastUtil.show(getContext(), message);
             }
         });
     }

     private void doRegister() {
         // codeSent is tested first, and the short-circuit keeps the still-null sentCode from
         // being used when no code was ever sent. A mismatch keeps all state so the user can
         // correct the typed code.
         if (!codeSent || !sentCode.equals(codeInput.getText().toString())){
             ToastUtil.show(context, "验证码有误");
             return;
         }
         RegisterRequest request = new RegisterRequest(BaseProtocal.class);
         request.prepare(phoneInput.getText().toString(), "1", passwordInput.getText().toString(), codeInput.getText().toString());
         request.setDialog(AndroidSdk.getInstance().getDialog());
         request.request(new ResultListener() {
             @Override
             public void success(BaseProtocal data) {
                 // State is reset before the status is looked at, so any reply, including 10000,
                 // stops the countdown and clears the code.
                 resetState();
                 if ("10001".equals(data.status)) {
                     ToastUtil.show(context, data.message);
                     return;
                 } else if ("10005".equals(data.status)) {
                     ToastUtil.show(context, data.message);
                     return;
                 } else if ("10000".equals(data.status)) {
                     ClickTracker.recordAccount(phoneInput.getText().toString());
                     ToastUtil.show(context, "注册成功");
                     // A token is written only when storage holds none; an existing token is kept.
                     if (TokenStorage.readToken().isEmpty()) {
                         TokenStorage.saveToken(data.token);
                     }
                     dialog.dismiss();
                     AndroidSdk.getInstance().goLogin();
                     return;
                 } else{
                     ToastUtil.show(context, data.message);
                     return;
                 }
             }

             @Override
             public void error(String message) {
                 ToastUtil.show(context, message);
             }
         });
     }

     public final Context getContext() {
         return context;
     }

     public final boolean containsChinese(String input) {
         // The pattern is compiled on every call. find returns true if any character in
         // U+4E00–U+9FA5 appears anywhere; for example "abc中" gives true.
         Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]+");
         Matcher matcher = pattern.matcher(input);
         return matcher.find();
     }

     public final boolean isValidPassword(String password) {
         // The whole string must be 6-20 characters (the dot excludes line terminators) and must
         // not be only digits, only ASCII letters, or only other characters. For example, "123456"
         // and "abcdef" fail, while "abc123" and "abc!!!" pass.
         Pattern pattern = Pattern.compile("^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{6,20}$");
         Matcher matcher = pattern.matcher(password);
         return matcher.matches();
     }

     private void resetState() {
         // The countdown is cancelled and its finish handler is then run directly, so its
         // finished-state work happens at once instead of after the 60 seconds.
         countDownTimer.cancel();
         countDownTimer.onFinish();
         codeSent = false;
         sentCode = "";
         codeInput.setText("");
     }

     private final void requestCode(String username, String phone) {
         PasswordCodeRequest request = new PasswordCodeRequest(PasswordCodeProtocal.class);
         // The phone number, 3 and the username (always "" from the code button) are passed to the
         // request.
         request.prepare(phone, 3, username);
         request.request(new ResultListener() {
             @Override
             public void success(BaseProtocal protocal) {
                 PasswordCodeProtocal codeProtocal = (PasswordCodeProtocal) protocal;

                 // On 10000 the countdown starts and the returned code is stored. Any other status
                 // shows its message only when the message is not "".
                 if ("10000".equals(codeProtocal.status)) {
                     ToastUtil.show(context, protocal.message);
                     countDownTimer.start();
                     codeSent = true;
                     sentCode = codeProtocal.random;
                 } else {
                     if (!"".equals(codeProtocal.message)) {
                         ToastUtil.show(context, protocal.message);
                     }
                 }
             }

             @Override
             public void error(String message) {
                 ToastUtil.show(getContext(), message);
             }
         });
     }

     public void closeDialog() {
         dialog.dismiss();
     }
    /**
     * The method is synchronized so the read and update of lastClickTime happen together. Rejected
     * calls do not update the time, so the window counts from the last accepted call. For example,
     * with an accept at t=0, a call at t=4000 is rejected and a call at t=10000 is accepted,
     * because 10000 < 10000 is false.
     */
    public final synchronized boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        // 如果时间差小于10秒，则不允许点击
        if (currentTime - lastClickTime < 10 * 1000) {
            return true;
        }
        // 更新上次点击时间
        lastClickTime = currentTime;
        return false;
    }
}
