/*
 * Runs the first step of password recovery: the user enters a phone number, the server checks it,
 * and a verification code is requested and checked before ResetPasswordDialog opens. The submit
 * button has two roles that depend on whether the code row (yzmLayout) is visible. While the row
 * is hidden, submit sends the number; once it is visible, submit compares the typed code with
 * expectedCode. A matching status in requestVerificationCode reveals the row and calls
 * requestPasswordCode, whose success sets codeSent, starts the countdown and stores expectedCode.
 * SubmitButtonWatcher reads codeSent and the row's visibility, so it depends on that order.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.protocal.PasswordCodeProtocal;
import com.melnotec.android.sdk.http.protocal.UserProtocal;
import com.melnotec.android.sdk.http.request.CheckUserNameRequest;
import com.melnotec.android.sdk.http.request.PasswordCodeRequest;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.CodeCountDownTimer;
import com.melnotec.android.sdk.util.MapUtils;
import com.melnotec.android.sdk.util.ResourceUtil;

public final class ForgetPasswordDialog extends BaseDialog {

  @Override
  public String getLayoutName() {
    return "dj_dialog_forget_psw";
  }

  /**
   * Hidden until the server accepts the number; its visibility decides what submit and the text
   * watcher do.
   */
  private View yzmLayout;
  private ImageView phoneImage;
  private EditText phoneInput;
  private EditText codeInput;
  private Button submitButton;
  private TextView titleView;
  /**
   * Becomes true only after a successful code request; while the code row is visible, it alone
   * controls whether submit is enabled.
   */
  private boolean codeSent;

  /**
   * Holds the code the server returned. An empty value, as before any successful request, always
   * fails the check in the submit handler.
   */
  private String expectedCode = "";

  @Override
  public void init(Context context) {
    super.init(context);

    yzmLayout = contentView.findViewById(ResourceUtil.getId(this.context, "rlYZM"));
    phoneImage = contentView.findViewById(ResourceUtil
      .getId(this.context, "imagePhone"));
    phoneInput = contentView.findViewById(ResourceUtil
      .getId(this.context, "et_OldPhone"));
    submitButton = contentView.findViewById(ResourceUtil
      .getId(this.context, "submit"));
    titleView = contentView.findViewById(ResourceUtil
      .getId(this.context, "tv_title"));

    // Starts disabled; SubmitButtonWatcher enables it as the user types.
    submitButton.setEnabled(false);

    codeInput = contentView.findViewById(ResourceUtil
      .getId(this.context, "et_YZM"));
    // Both fields share one watcher class, but each instance only sees its own field, so the
    // button follows whichever field was edited last.
    phoneInput.addTextChangedListener(new SubmitButtonWatcher());
    codeInput.addTextChangedListener(new SubmitButtonWatcher());
    // A 60-second countdown ticking once per second, bound to the btYZM button when contentView
    // exists.
    this.countdown = new CodeCountDownTimer(
      60 * 1000,
      1000,
      contentView != null ? (Button) contentView
        .findViewById(ResourceUtil.getId(this.context, "btYZM")) : null
      , true);
    bindListeners();
    dialog.show();
  }

  private CodeCountDownTimer countdown;

  public final class SubmitButtonWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // With the code row visible, the button state depends only on codeSent and ignores the text.
      // Before that, any non-empty text enables it: typing one digit turns it on, and clearing the
      // field turns it off.
      if (yzmLayout.isShown()) {
        if (codeSent) {
          submitButton.setEnabled(true);
          submitButton.setBackgroundResource(ResourceUtil
            .getDrawableId(context, "shape_ff9c00"));
        } else {
          submitButton.setEnabled(false);
          submitButton.setBackgroundResource(ResourceUtil
            .getDrawableId(context, "shape_cjf_gray"));
        }
      } else {
        if (s.length() > 0) {
          submitButton.setEnabled(true);
          submitButton.setBackgroundResource(ResourceUtil
            .getDrawableId(context, "shape_ff9c00"));
        } else {
          submitButton.setEnabled(false);
          submitButton.setBackgroundResource(ResourceUtil
            .getDrawableId(context, "shape_cjf_gray"));
        }
      }
    }
  }

  private boolean codeCoolingDown;
  // Clears the cool-down flag once the delayed message (sent after a code request) arrives.
  private Handler cooldownHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // This message is sent 300000 ms (five minutes) after a successful code request.
        case 5000:
          codeCoolingDown = false;
          break;
        default:
          break;
      }
    }
  };

  public final void bindListeners() {
    contentView.findViewById(ResourceUtil.getId(context,
      "btYZM")).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ClickTracker.track(context);
        sendCodeIfValid();
      }
    });

    // Back closes this dialog and sends the user to the SDK's login screen.
    contentView.findViewById(ResourceUtil.getId(context, "tv_back")).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.track(context);
        dialog.dismiss();
        AndroidSdk
          .getInstance().goLogin();
      }
    });
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {

        ClickTracker.track(context);
        // A visible code row means a code was already requested, so submit now verifies it;
        // otherwise submit behaves like the send-code button.
        if (yzmLayout.isShown()) {

          if (codeInput.getText().toString().isEmpty()) {
            ToastUtil.show(context, "请输入验证码");
          } else {
            // On a match, the text passed as the phone is whatever the phone field holds, which by
            // then includes the prefix written in requestVerificationCode.
            if (expectedCode.isEmpty()
              || !expectedCode
              .equals(codeInput.getText().toString())) {
              ToastUtil.show(context, "验证码输入错误");
            } else {
              dialog.dismiss();
              new ResetPasswordDialog(codeInput.getText().toString(), phoneInput.getText().toString()).init(context);
            }
          }
        } else {
          sendCodeIfValid();
        }
      }
    });
  }

  private final void sendCodeIfValid() {
    String phone = phoneInput.getText().toString();
    // Strip the "code sent to" prefix that is shown in front of the number.
    if (phone.contains("已发送验证码到")) {
      // The prefix is seven characters, so substring(7) leaves just the number. This matters when
      // sending again after the field text was rewritten.
      phone = phone.substring(7);
    }
    // Empty and malformed numbers get the same toast.
    if (!"".equals(phone)) {
      if (MapUtils.isValidPhone(phone)) {
        requestVerificationCode(phone);
      } else {
        ToastUtil.show(context, "手机号码非法");
      }
    } else {
      ToastUtil.show(context, "手机号码非法");
    }
  }

  private void requestVerificationCode(String phone) {
    CheckUserNameRequest request = new CheckUserNameRequest(
      UserProtocal.class);
    request.init(phone, "2");
    request.setDialog(AndroidSdk.getInstance()
      .getDialog());
    request.request(new ResultListener() {
      @Override
      public void success(BaseProtocal protocal) {
        UserProtocal userProtocal = (UserProtocal) protocal;
        // Statuses are compared as strings. 10001 and 10005 only show the server's message.
        if ("10001".equals(protocal.status)) {
          ToastUtil.show(getContext(), protocal.message);
        } else if ("10005".equals(protocal.status)) {
          ToastUtil.show(getContext(), protocal.message);
        } else {
          // 10000 closes this dialog and passes the user info to NoBindPhoneTipsDialog. 10003
          // requests a code and switches the dialog into code-entry mode. Any other status shows
          // the server's message.
          if ("10000".equals(protocal.status)) {
            dialog.dismiss();
            new NoBindPhoneTipsDialog(getContext()).show(getContext(), userProtocal);
          } else if ("10003".equals(protocal.status)) {
            // The code request is asynchronous, so the UI switch below happens before its result
            // arrives.
            requestPasswordCode("", phone);
            yzmLayout.setVisibility(View.VISIBLE);
            // Submit is disabled again because codeSent stays false until requestPasswordCode
            // succeeds. The phone field is locked so the number can't change mid-flow.
            submitButton.setEnabled(false);
            phoneInput.setEnabled(false);
            // This guard keeps the prefix from being added twice when the number is accepted
            // again.
            if (!phoneInput.getText().toString()
              .contains("已发送验证码到")) {
              phoneInput.setText("已发送验证码到"
                + phoneInput.getText());
            }
            titleView.setText("验证码已发送");
            phoneImage.setImageResource(ResourceUtil
              .getDrawableId(context, "yzm_icon"));
          } else {
            ToastUtil.show(context, protocal.message);
          }
        }
      }

      @Override
      public void error(String msg) {
        ToastUtil.show(getContext(), msg);
      }
    });
  }

  private final void requestPasswordCode(final String username, final String phone) {
    PasswordCodeRequest request = new PasswordCodeRequest(
      PasswordCodeProtocal.class);
    request.prepare(phone, 2, username);
    request.request(new ResultListener() {
      @Override
      public void success(BaseProtocal protocal) {
        PasswordCodeProtocal codeProtocal = (PasswordCodeProtocal) protocal;
        // On 10000 the countdown starts, codeSent is set and the returned random becomes
        // expectedCode; a later success replaces it. Any other status shows the message only when
        // it isn't the empty string.
        if ("10000".equals(codeProtocal.status)) {
          ToastUtil.show(context, protocal.message);
          countdown.start();
          codeSent = true;
          // Schedules message 5000 to clear codeCoolingDown after 300000 ms.
          cooldownHandler.sendEmptyMessageDelayed(
            5000, 300000);
          codeCoolingDown = true;
          expectedCode = codeProtocal.random;
        } else if (!"".equals(codeProtocal.message)) {
          ToastUtil.show(context, protocal.message);
        }
      }

      @Override
      public void error(String msg) {
        ToastUtil.show(getContext(), msg);
      }
    });
  }

  public final Context getContext() {
    return context;
  }
}
