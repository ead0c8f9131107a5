/*
 * A one-button message dialog that shows a title and a message given to the constructor. Every
 * ASCII or full-width semicolon in the message becomes a line break. The button only dismisses the
 * dialog.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnotec.android.sdk.util.ResourceUtil;

public class PublicDialog extends BaseDialog {

    private String message;
    private String title;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;

    /**
     * content must not be null, because init calls replaceAll on it.
     */
    public PublicDialog(String content, String title) {
        super();
        this.message = content;
        this.title = title;
    }

    @Override
    public String getLayoutName() {
        return "dj_dialog_public";
    }

    @Override
    public void init(Context context) {
        super.init(context);
        ViewGroup.LayoutParams params = null;
        if (contentView != null) {
            params = contentView.getLayoutParams();
        }

        messageView = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "tv_content"));
        titleView = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "tv_title"));
        confirmButton = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "btn_get"));

        titleView.setText(title);
        // Both semicolon forms are replaced, so "a;b；c" shows as three lines.
        message = message.replaceAll(";", "\n");
        message = message.replaceAll("；", "\n");
        messageView.setText(message);
        bindConfirmButton();
        dialog.show();
    }

    /**
     * 绑定（初始化）消息框中的“确定”按钮
     */
    public final void bindConfirmButton() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
