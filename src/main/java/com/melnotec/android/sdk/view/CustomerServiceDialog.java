/*
 * Shows a customer-service contact dialog built from the SDK's current user info and makes each
 * contact entry clickable. init looks up the views by resource name and fills the QQ, weixin and
 * phone labels from kf_qq, kf_weixin and kf_phone. It then calls bindListeners and shows the
 * dialog, so the view fields are assigned before any handler can read them. A phone tap opens the
 * dialer, a weixin tap copies the ID to the clipboard, and a QQ tap opens a chat link only when
 * the checked package is installed. isQqInstalled is static and ForgetPasswordResultDialog reuses
 * it.
 */
package com.melnotec.android.sdk.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.ResourceUtil;

import java.util.List;

public class CustomerServiceDialog extends BaseDialog {

  @Override
  public String getLayoutName() {
    return "dj_dialog_kefu";
  }

  private ImageView backButton;
  private TextView phoneView;
  private TextView qqView;
  private TextView weixinView;

  @Override
  public void init(Context context) {
    super.init(context);
    if(null!=contentView) {
      contentView.getLayoutParams();
    }
    // Views are resolved by string name through ResourceUtil at runtime, so renaming an id in the
    // layout breaks these lookups without any compile error.
    backButton = contentView.findViewById(ResourceUtil.getId(this.context
      , "back"));
    phoneView = contentView.findViewById(ResourceUtil.getId(this.context
      , "kf_phone"));
    qqView = contentView.findViewById(ResourceUtil.getId(this.context
      , "kf_qq"));
    weixinView = contentView.findViewById(ResourceUtil.getId(this.context, "kf_weixin"));
    // A missing or empty kf_qq shows a placeholder. Otherwise only the part before the first ';'
    // is formatted into the psw_tips2 string, e.g. "12345;67890" shows 12345, and Html.fromHtml
    // lets that string carry markup.
    if(AndroidSdk.getInstance().getUserInfo().kf_qq == null || AndroidSdk.getInstance().getUserInfo().kf_qq.isEmpty()){
      qqView.setText("暂未开通");
    }else{
      qqView.setText(Html.fromHtml(String.format(this.context
        .getString(ResourceUtil.getStringId(this.context, "psw_tips2"),AndroidSdk.getInstance().getUserInfo().kf_qq.split(";")[0]))));
    }
    // Unlike QQ, a missing weixin ID leaves the label blank instead of showing a placeholder.
    if(AndroidSdk.getInstance().getUserInfo().kf_weixin == null ||AndroidSdk.getInstance().getUserInfo().kf_weixin.isEmpty()){
      weixinView.setText("");
    }else{
      weixinView.setText(Html.fromHtml(String.format(this.context
        .getString(ResourceUtil.getStringId(this.context, "psw_tips3"),AndroidSdk.getInstance().getUserInfo().kf_weixin.split(";")[0]))));
    }
    if(AndroidSdk.getInstance().getUserInfo().kf_phone == null ||AndroidSdk.getInstance().getUserInfo().kf_phone.isEmpty()){
      phoneView.setText("");
    }else{
      // The phone number is formatted whole, with no ';' split.
      phoneView.setText(Html.fromHtml(String.format(this.context
        .getString(ResourceUtil.getStringId(this.context, "psw_tips"),AndroidSdk.getInstance().getUserInfo().kf_phone))));
    }

    // Binding comes after all four view fields are assigned, because every handler dereferences
    // one of them.
    bindListeners();
    dialog.show();
  }

  /**
   * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
   * involved. Any exception from startActivity becomes a toast shown with the SDK-wide context.
   */
  public void callCustomerService(String dphone){
    try {

      Intent intent = new Intent(Intent.ACTION_DIAL);
      Uri data = Uri.parse("tel:" + dphone);
      intent.setData(data);
      context.startActivity(intent);

    }
    catch (Exception e){
      ToastUtil.show(AndroidSdk.getInstance().context, "找不到可使用的应用程序");
    }
  }
  /**
   * Walks the full installed-package list looking for an exact match on the hard-coded package
   * name. It returns false when the list is null or nothing matches.
   */
  public static boolean isQqInstalled(Context context)
  {
    PackageManager manager = context.getPackageManager();

    List<PackageInfo> installedPackages = manager.getInstalledPackages(0);

    if (installedPackages != null)
    {
      for (int i = 0; i < installedPackages.size(); i++)
      {
        String pn = installedPackages.get(i).packageName;
        if (pn.equals("com.tencent.mobileqq"))
        {
          return true;
        }
      }
    }

    return false;
  }



  public final void bindListeners() {
    // Back is the only handler here that reports to ClickTracker before acting.
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.track(context);
        dialog.dismiss();
      }
    });
    phoneView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // kf_phone is checked again at click time, so a blank number does nothing instead of
        // opening an empty dialer.
        if (AndroidSdk.getInstance().getUserInfo().kf_phone == null || AndroidSdk.getInstance().getUserInfo().kf_phone.isEmpty()) {
          return;
        }
        callCustomerService(AndroidSdk.getInstance().getUserInfo().kf_phone);

      }
    });
    weixinView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClipboardManager manager = (ClipboardManager)
          context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
          // The full kf_weixin value is copied, while the label shows only the text before the
          // first ';'.
          ClipData clipData = ClipData.newPlainText(null, AndroidSdk.getInstance().getUserInfo().kf_weixin);
          manager.setPrimaryClip(clipData);
          if (manager.hasPrimaryClip()) {

            ClipData.Item item = manager.getPrimaryClip().getItemAt(0);
            CharSequence text = item.getText();
          }
        }
        // The toast appears even when the clipboard service was unavailable and nothing was
        // copied.
        Toast.makeText(context,"已复制微信号",Toast.LENGTH_SHORT).show();
      }
    });
    qqView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (isQqInstalled(context)) {

          // Only the first ';'-separated entry of kf_qq goes into the uin parameter of the chat
          // link.
          String url = "mqqwpa://im/chat?chat_type=wpa&uin="+ AndroidSdk.getInstance().getUserInfo().kf_qq.split(";")[0]+ "&version=1";

          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          context.startActivity(intent);
        }
        else {
          Toast.makeText(context, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }
}
