/*
 * Shows the next password-recovery screen for the current SDK user, with one of two panels. When
 * userInfo.flag is true, it shows the stored phone number, locked, and a submit button. Submit
 * sets PasswordCodeRequest.serverType and SdkConfig.phone and then asks the SDK for its code-check
 * dialog. When flag is false, a customer-service panel filled from kf_qq, kf_weixin and kf_phone
 * appears instead. init finds every view before calling bindListeners, which attaches handlers to
 * both panels whichever one is visible.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.request.PasswordCodeRequest;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.CodeCountDownTimer;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.util.SdkConfig;

public class ForgetPasswordResultDialog extends BaseDialog {

  @Override
  public String getLayoutName() {
    return "dj_dialog_forget_psw2";
  }

  private ImageView phoneImage;
  private EditText phoneInput;
  private View contentLayout;
  private View noProtectLayout ;
  private Button submitButton;
  private TextView titleView;
  private TextView phoneServiceView;
  private TextView qqServiceView;
  private TextView weixinServiceView;
  private CodeCountDownTimer countdown;

  @Override
  public void init(Context context) {
    super.init(context);
    phoneImage = contentView.findViewById(ResourceUtil
      .getId(this.context, "imagePhone"));
    phoneInput = contentView.findViewById(ResourceUtil
      .getId(this.context, "et_OldPhone"));
    // Filled from the stored user info and disabled, so submit always sends that stored number.
    phoneInput.setText(AndroidSdk.getInstance().getUserInfo().phone);
    phoneInput.setEnabled(false);
    noProtectLayout = contentView.findViewById(ResourceUtil.getId(this.context ,"no_protect"));
    contentLayout = contentView.findViewById(ResourceUtil
      .getId(this.context , "et_content_layout"));
    titleView = contentView.findViewById(ResourceUtil
      .getId(this.context, "TitleName"));
    phoneServiceView = contentView.findViewById(ResourceUtil
      .getId(this.context, "kf_phone"));
    qqServiceView = contentView.findViewById(ResourceUtil
      .getId(this.context, "kf_qq"));
    weixinServiceView = contentView.findViewById(ResourceUtil
      .getId(this.context,"kf_weixin"));
    // flag picks the visible panel, and only the false branch fills the service labels and changes
    // the title.
    if(AndroidSdk.getInstance().getUserInfo().flag ){
      contentLayout.setVisibility(View.VISIBLE);
      noProtectLayout.setVisibility(View.GONE);
    }else{
      contentLayout.setVisibility(View.GONE);
      noProtectLayout.setVisibility(View.VISIBLE);
      titleView.setText("密码找回");
      // Same label rules as CustomerServiceDialog: a placeholder for a missing QQ, a blank for a
      // missing weixin or phone, and only the text before the first ';' for QQ and weixin.
      if(AndroidSdk.getInstance().getUserInfo().kf_qq == null || AndroidSdk.getInstance().getUserInfo().kf_qq.isEmpty()){
        qqServiceView.setText("暂未开通");
      }else {
        qqServiceView.setText(Html.fromHtml(String.format(this.context
          .getString(ResourceUtil.getStringId(this.context, "psw_tips2"),AndroidSdk.getInstance().getUserInfo().kf_qq.split(";")[0]))));
      }
      if(AndroidSdk.getInstance().getUserInfo().kf_weixin == null ||AndroidSdk.getInstance().getUserInfo().kf_weixin.isEmpty()){
        weixinServiceView.setText("");
      }else{
        weixinServiceView.setText(Html.fromHtml(String.format(this.context
          .getString(ResourceUtil.getStringId(this.context, "psw_tips3"),AndroidSdk.getInstance().getUserInfo().kf_weixin.split(";")[0]))));

      }
      if(AndroidSdk.getInstance().getUserInfo().kf_phone == null ||AndroidSdk.getInstance().getUserInfo().kf_phone.isEmpty()){
        phoneServiceView.setText("");
      }else{
        phoneServiceView.setText(Html.fromHtml(String.format(this.context
          .getString(ResourceUtil.getStringId(this.context, "psw_tips"),AndroidSdk.getInstance().getUserInfo().kf_phone))));
      }

    }
    submitButton = contentView.findViewById(ResourceUtil
      .getId(this.context, "submit"));
    // A 60-second countdown with one-second ticks, bound to the btYZM button when contentView
    // exists.
    countdown = new CodeCountDownTimer(60 * 1000, 1000, contentView != null ? (Button) contentView.findViewById(ResourceUtil.getId(this.context, "btYZM")): null, true);
    bindListeners();
    dialog.show();
  }

  private String tempCode = "";
  private boolean codeCoolingDown;
  // Clears the cool-down flag once the delayed message arrives.
  private Handler cooldownHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 5000:
          codeCoolingDown = false;
          break;
        default:
          break;
      }
    }
  };

  public final void bindListeners() {

    // Back only closes this dialog and does not return to login.
    contentView.findViewById(ResourceUtil.getId(context, "back"))
      .setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ClickTracker.track(context);
          dialog.dismiss();
        }
      });

    qqServiceView.setOnClickListener(new View.OnClickListener(
    ) {
      @Override
      public void onClick(View v) {

        ClickTracker.track(context);
        // Reuses CustomerServiceDialog's static package check, and puts the first ';'-separated
        // entry of kf_qq into the uin parameter.
        if (CustomerServiceDialog.isQqInstalled(context)) {

          String url = "mqqwpa://im/chat?chat_type=wpa&uin="+ AndroidSdk.getInstance().getUserInfo().kf_qq.split(";")[0]+ "&version=1";

          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          context.startActivity(intent);
        }
        else {
          Toast.makeText(context, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
      }
    });

    phoneServiceView.setOnClickListener(new View.OnClickListener(

    ) {
      @Override
      public void onClick(View v) {
        ClickTracker.track(context);
        // Passes kf_phone to dialPhone exactly as stored.
        dialPhone(AndroidSdk.getInstance().getUserInfo().kf_phone);

      }
    });
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {

        ClickTracker.track(context);
        // serverType and SdkConfig.phone are shared static fields, and they are set before
        // showCheckYZMDialog runs, so they already hold this number when that call is made.
        dialog.dismiss();
        PasswordCodeRequest.serverType = 2;
        SdkConfig.phone = phoneInput.getText().toString();
        AndroidSdk.getInstance().showCheckYZMDialog();
      }
    });
  }
  /**
   * Opens the dialer with a tel: URI. There is no try/catch here, so an exception from
   * startActivity propagates into the click handler.
   */
  public void dialPhone(String dphone) {
    Intent intent = new Intent(Intent.ACTION_DIAL);
    Uri data = Uri.parse("tel:" + dphone);
    intent.setData(data);
    context.startActivity(intent);
  }


}
