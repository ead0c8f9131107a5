/*
 * Shows an account-name registration dialog with password and confirmation fields. The constructor
 * stores the context, and init then finds the views, binds the handlers and shows the dialog. The
 * submit handler runs a chain of local checks on the username and both passwords, and only when
 * all pass sends a RegisterRequest with an empty code. A 10000 reply records the account,
 * dismisses the dialog and returns to login. Other replies only show the server message and leave
 * the form as typed, and the two eye icons each flip their own visibility flag independently.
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
import com.melnotec.android.sdk.http.request.RegisterRequest;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.util.SdkConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UsernameRegisterDialog extends BaseDialog
{
  private ExecutorService executor;
  private EditText usernameInput;
  private EditText passwordInput;
  private EditText confirmPasswordInput;
  private TextView agreementText;
  private ImageView passwordToggle;
  private ImageView confirmPasswordToggle;
  /**
   * Independent flags, one for each password field; false means masked.
   */
  private boolean passwordVisible;
  private boolean confirmPasswordVisible;

  /**
   * Does nothing while dialog is null.
   */
  public void dismissDialog() {
    if (this.dialog != null)
      this.dialog.dismiss();
  }

  @Override
  public String getLayoutName()
  {
    return "dj_dialog_regist_layout2";
  }

  @Override
  public void init(Context context)
  {
    super.init(context);
    this.executor = Executors.newFixedThreadPool(3);
    this.agreementText = ((TextView)this.contentView.findViewById(ResourceUtil.getId(this.context, "tv_xieyi")));
    this.usernameInput = ((EditText)this.contentView.findViewById(ResourceUtil.getId(this.context, "phone_et")));
    this.passwordInput = ((EditText)this.contentView.findViewById(ResourceUtil.getId(this.context, "pwd_et")));
    this.confirmPasswordInput = ((EditText)this.contentView.findViewById(ResourceUtil.getId(this.context, "confim_psw_et")));
    this.passwordToggle = ((ImageView)this.contentView.findViewById(ResourceUtil.getId(this.context, "rg_canc")));
    this.confirmPasswordToggle = ((ImageView)this.contentView.findViewById(ResourceUtil.getId(this.context, "rg_canc2")));
    this.agreementText.setText(Html.fromHtml(this.context.getString(ResourceUtil.getStringId(this.context, "register_tips"))));
    bindClickListeners();
    this.dialog.show();
  }

  public final boolean containsChinese(String input) {
    Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]+");
    Matcher matcher = pattern.matcher(input);
    return matcher.find();
  }

  public final boolean isValidPassword(String password) {
    Pattern pattern = Pattern.compile("^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{6,20}$");
    Matcher matcher = pattern.matcher(password);
    return matcher.matches();
  }

  public final boolean isInvalidUsername(String username) {
    // Returns true when the name fails the pattern. A passing name is 4-20 characters drawn from
    // digits, ASCII letters, '-' and '_', and is neither all digits nor all '-'/'_'. For example,
    // "ab_1" passes, while "1234" and "ab#1" fail.
    Pattern pattern = Pattern.compile("^(?![\\d]+$)(?![-_]+$)[\\da-zA-Z-_]{4,20}$");
    Matcher matcher = pattern.matcher(username);
    return !matcher.matches();
  }

  public final boolean isNumeric(String username) {
    // Whole-string match, so "" also returns true.
    Pattern pattern = Pattern.compile("[0-9]*");
    Matcher matcher = pattern.matcher(username);
    return matcher.matches();
  }

  public final void bindClickListeners() {
    this.passwordToggle.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        ClickTracker.track(context);
        if (!passwordVisible) {
          passwordToggle.setImageResource(ResourceUtil.getDrawableId(context, "rg_canc"));
          passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
          if(passwordInput.getText().length() > 0){
            passwordInput.setSelection( passwordInput.getText().length());
          }
        } else {
          passwordToggle.setImageResource(ResourceUtil.getDrawableId(context, "rg_cantc"));
          passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
          if(passwordInput.getText().length() > 0){
            passwordInput.setSelection( passwordInput.getText().length());
          }
        }
        passwordVisible = !passwordVisible;
      }
    });
    // Same masking toggle as the first field, acting on the confirmation field and its own flag.
    this.confirmPasswordToggle.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        ClickTracker.track(context);
        if (!confirmPasswordVisible) {
          confirmPasswordToggle.setImageResource(ResourceUtil.getDrawableId(context, "rg_canc"));
          confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
          if(confirmPasswordInput.getText().length() > 0){
            confirmPasswordInput.setSelection( confirmPasswordInput.getText().length());
          }
        } else {
          confirmPasswordToggle.setImageResource(ResourceUtil.getDrawableId(context, "rg_cantc"));
          confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
          if(confirmPasswordInput.getText().length() > 0){
            confirmPasswordInput.setSelection( confirmPasswordInput.getText().length());
          }
        }
        confirmPasswordVisible = !confirmPasswordVisible;
      }
    });
    this.contentView.findViewById(ResourceUtil.getId(context, "tv_back")).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        ClickTracker.track(context);
        AndroidSdk.getInstance().goLogin();
        dialog.dismiss();
      }
    });
    this.agreementText.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        ClickTracker.track(context);
        Intent intent = new Intent(AndroidSdk.getInstance().context, XieyiWebViewActivity.class);
        intent.putExtra("url", SdkConfig.baseUrl + "/toServiceAgreement.shtml");
        context.startActivity(intent);
      }
    });
    this.contentView.findViewById(ResourceUtil.getId(context, "regist_next")).setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        ClickTracker.track(context);
        // The first failing check shows its toast and no request is sent.
        if ("".equals(usernameInput.getText().toString())) {
          ToastUtil.show(context, "请输入用户名");
        } else if ("".equals(passwordInput.getText().toString())) {
          ToastUtil.show(context, "请设置密码");
        }  else if (4 > usernameInput.getText().toString().length() || usernameInput.getText().toString().length() > 20) {
          ToastUtil.show(context, "用户名长度为4-20位字符");
        }  else if (UsernameRegisterDialog.this.isInvalidUsername(usernameInput.getText().toString())  && !isNumeric(usernameInput.getText().toString())){
          ToastUtil.show(context, "用户名特殊字符仅支持 “-” 和 “_” ");
        } else if (6 > passwordInput.getText().toString().length() || passwordInput.getText().toString().length() > 20) {
          ToastUtil.show(context, "密码长度为6-20位字符");
        } else if (!isValidPassword(passwordInput.getText().toString())) {
          ToastUtil.show(context, "密码至少由2种字符组合");
        } else if (containsChinese(passwordInput.getText().toString())) {
          ToastUtil.show(context, "密码含有非法字符");
        } else if (passwordInput.getText().toString().contains(" ")) {
          ToastUtil.show(context, "密码不能使用空格哦");
        } else if (8 > passwordInput.getText().toString().length() || passwordInput.getText().toString().length() > 20) {
          ToastUtil.show(context, "密码长度为8-20位字符");
        } else if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
          ToastUtil.show(context, "两次密码输入不一致");
        } else if ("".equals(confirmPasswordInput.getText().toString())) {
          ToastUtil.show(context, "确认密码不能为空");
          confirmPasswordInput.requestFocus();
        } else {
          UsernameRegisterDialog.this.submitRegister();
        }
      }
    });
  }

  private final void submitRegister() {
    RegisterRequest request = new RegisterRequest(BaseProtocal.class);
    // The second argument is "2", and "" is passed for the code because this path never requests
    // one.
    request.prepare(usernameInput.getText().toString(), "2", passwordInput.getText().toString(), "");
    request.setDialog(AndroidSdk.getInstance().getDialog());
    request.request(new ResultListener() {
      public void success(BaseProtocal data) {
        // Every reply other than 10000 only shows the server message; the fields keep their
        // contents for another try.
        if ("10001".equals(data.status)) {
          ToastUtil.show(context, data.message);
        } else if ("10005".equals(data.status)) {
          ToastUtil.show(context, data.message);
        } else if ("10000".equals(data.status)) {
          ToastUtil.show(context, "注册成功");
          // Records the typed username before the dialog closes and login is shown.
          ClickTracker.recordAccount(usernameInput.getText().toString());
          dialog.dismiss();
          AndroidSdk.getInstance().goLogin();
        } else {
          ToastUtil.show(context, data.message);
        }
      }

      public void error(String message) {
        ToastUtil.show(context, message);
      }
    });
  }

  /**
   * The context is stored here, before init, so it is already available when the phone dialog
   * calls init.
   */
  public UsernameRegisterDialog(Context context) {
    this.context = context;
  }
}
