/*
 * Shows a gift-pack activation code and its content, with a button to copy the code. The
 * constructor only stores the texts. init, called afterwards, writes them into the layout, binds
 * back and copy, and shows the dialog. The copy handler reads the code back from the label, not
 * from activationCode, so the label's text format matters.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.view.floatballview.ClipboardUtil;

public class LibaoCodeDialog extends BaseDialog {

  private String activationCode;
  private String libaoContent;
  private String libaoName;

  private TextView copyButton;
  private TextView codeLabel;
  private TextView libaoInfoView;
  private ImageView libaoImage;
  private ImageView backButton;

  @Override
  public void init(Context context) {
    super.init(context);

    codeLabel = contentView.findViewById(ResourceUtil.getId(context, "tv_code"));
    copyButton = contentView.findViewById(ResourceUtil
      .getId(context, "btn_copy"));
    libaoInfoView = contentView.findViewById(ResourceUtil
      .getId(context, "tv_list"));
    libaoImage = contentView.findViewById(ResourceUtil.getId(context, "iv_libao"));
    backButton = contentView.findViewById(ResourceUtil.getId(context, "back"));
    // The label prefix and the code share one TextView, so changing the prefix's length breaks the
    // substring(4) offset in the copy handler; e.g. "激活码：AB12" yields "AB12".
    codeLabel.setText("激活码：");
    codeLabel.append(activationCode);

    // The content text is shown as given.
    libaoInfoView.setText(libaoContent);

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    // Copies the code without its four-character label prefix.
    copyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClipboardUtil.copy(context,
          codeLabel.getText().toString().substring(4, codeLabel.getText().toString().length()));
        Log.e("copy_code", "copy_code==" + codeLabel.getText().toString().substring(4, codeLabel.getText().toString().length()));
        ToastUtil.show(context, "激活码已复制");
        // Copying also closes the dialog.
        dialog.dismiss();

      }
    });
    dialog.show();
  }

  /**
   * Only stores the values. Nothing is inflated or shown until init runs.
   */
  public LibaoCodeDialog(String libaoContent, String libaoName, String activationCode) {
    this.libaoContent = libaoContent;
    this.libaoName = libaoName;
    this.activationCode = activationCode;
  }

  @Override
  public String getLayoutName() {
    return "dj_dialog_get_libao";
  }
}
