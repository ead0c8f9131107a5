/*
 * Shows a notice that no phone is bound, listing customer-service QQ, WeChat and phone values
 * taken from a UserProtocal. show() runs BaseDialog.init each time, finds the views, makes both
 * the close button and the confirm button simply dismiss, and fills each contact line before
 * showing. An empty or null value gives a placeholder for QQ and a blank line for the others.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotec.android.sdk.http.protocal.UserProtocal;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.ResourceUtil;

/**
 * 未绑定手机提示界面
 */
public class NoBindPhoneTipsDialog extends BaseDialog {

    private View confirmButton;
    private ImageView closeButton;

    private TextView customerPhoneView, customerQqView, customerWeixinView;

    @Override
    public String getLayoutName() {
        return "dj_dialog_no_bind_phone_tips";
    }


    public void show(Context context, UserProtocal userProtocal) {
        super.init(context);
        if (null != contentView) {
            contentView.getLayoutParams();
        }
        //绑定点击事件
        closeButton = (ImageView) contentView.findViewById(ResourceUtil.getId(this.context, "cancel_btn"));
        confirmButton = contentView.findViewById(ResourceUtil.getId(this.context, "submit"));
        customerPhoneView = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "kf_phone"));
        customerQqView = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "kf_qq"));
        customerWeixinView = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "kf_weixin"));
        bindClickListeners();

        /*qq 用；来分割，只取第一个,下面微信也是这样*/
        if (null == userProtocal.kf_qq || userProtocal.kf_qq.isEmpty()) {
            // Only the QQ line gets a "not yet available" placeholder; empty WeChat and phone
            // lines are left blank.
            customerQqView.setText("暂未开通");
        } else {
            // getString with an argument puts the value into the string resource, and the result
            // is rendered as HTML.
            customerQqView.setText(Html.fromHtml(String.format(this.context.getString(ResourceUtil.getStringId(this.context, "psw_tips2"), userProtocal.kf_qq.split(";")[0]))));
        }
        if (null == userProtocal.kf_weixin || userProtocal.kf_weixin.isEmpty()) {
            customerWeixinView.setText("");
        } else {
            customerWeixinView.setText(Html.fromHtml(String.format(this.context.getString(ResourceUtil.getStringId(this.context, "psw_tips3"), userProtocal.kf_weixin.split(";")[0]))));
        }
        if (null == userProtocal.kf_phone || userProtocal.kf_phone.isEmpty()) {
            customerPhoneView.setText("");
        } else {
            customerPhoneView.setText(Html.fromHtml(String.format(this.context.getString(ResourceUtil.getStringId(this.context, "psw_tips"), userProtocal.kf_phone))));
        }
        dialog.show();
    }


    /**
     * Needs closeButton and confirmButton to be set first, so it must be called after show() finds
     * the views.
     */
    public final void bindClickListeners() {

        // 关闭按钮点击事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                dialog.dismiss();
            }
        });
    }


    /**
     * Stores the context; show() receives a context again and passes that one to BaseDialog.init.
     */
    public NoBindPhoneTipsDialog(Context context) {
        this.context = context;
    }


}
