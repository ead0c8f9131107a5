/*
 * Shows the account panel: username, bind status, certification status, balance and a support
 * contact, read from the shared user info. Buttons open the bind-phone, password, recharge-record
 * and certification dialogs, start the recharge page or switch accounts. One AuthDialog is kept
 * and handed the certification label, so a successful certification updates this panel in place.
 * init expects an Activity context, since account switching casts to it.
 */
package com.melnotec.android.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melnotec.android.sdk.WebViewActivity;
import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.ResourceUtil;

public class UserCenterDialog extends BaseDialog {
    private TextView usernameText;
    private TextView rechargeText;
    public TextView balanceText;
    private TextView bindStatusText;
    private TextView kefuText;
    private TextView authNameText;
    private TextView changeAccountText;

    /**
     * Created on the first click and reused, so its BaseDialog window is built only once and typed
     * input persists between openings.
     */
    private AuthDialog authDialog;

    @Override
    public String getLayoutName() {
        return "dj_activity_user_center";
    }

    @Override
    public void init(Context context) {
        super.init(context);

        bindStatusText = contentView.findViewById(ResourceUtil.getId(this.context, "tv_is_bind"));
        usernameText = contentView.findViewById(ResourceUtil.getId(this.context, "tv_username"));
        rechargeText = contentView.findViewById(ResourceUtil.getId(this.context, "tv_recharge"));
        balanceText = contentView.findViewById(ResourceUtil.getId(this.context, "tv_balance_money"));
        changeAccountText = contentView.findViewById(ResourceUtil.getId(this.context, "tv_change_account"));
        authNameText = contentView.findViewById(ResourceUtil.getId(this.context, "auth_name"));

        kefuText = contentView.findViewById(ResourceUtil.getId(this.context, "kefu"));

        bindClickListeners();
        // Counted as bound only when the flag is set and the phone is at least 11 characters; the
        // label stays clickable in both states, and a click always opens the bind-phone dialog.
        if (AndroidSdk.getInstance().getUserInfo().flag && AndroidSdk.getInstance().getUserInfo().phone != null && AndroidSdk.getInstance().getUserInfo().phone.length() > 10) {
            bindStatusText.setText("已绑定");
            bindStatusText.setBackgroundResource(ResourceUtil.getDrawableId(context, "shape_cjf_gray"));
        } else {
            bindStatusText.setEnabled(true);
            bindStatusText.setText("未绑定");
        }

        // The phone is shown only when the username is present but empty; a null or non-empty
        // username is shown as is.
        if (AndroidSdk.getInstance().getUserInfo().username != null && AndroidSdk.getInstance().getUserInfo().username.isEmpty()) {
            usernameText.setText(AndroidSdk.getInstance().getUserInfo().phone);
        } else {
            usernameText.setText(AndroidSdk.getInstance().getUserInfo().username);
        }

        // Certification is offered only while idCard_status equals "1"; any other value disables
        // the label and shows it as certified.
        if (AndroidSdk.getInstance().getUserInfo().idCard_status.equals("1")) {
            authNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (authDialog == null) {
                        authDialog = new AuthDialog(authNameText);
                    }
                    authDialog.init(context);
                }
            });
            authNameText.setEnabled(true);
        } else {
            authNameText.setText("已认证");
            authNameText.setEnabled(false);
            authNameText.setBackgroundResource(ResourceUtil.getDrawableId(context, "shape_cjf_gray"));
        }

        // Formats the balance to two decimals, e.g. "12.5" shows as 12.50; the stored value must
        // parse as a double or this throws.
        balanceText.setText("账户余额：" + String.format("%.2f", Double.parseDouble(AndroidSdk.getInstance().getUserInfo().account_balance)));

        if (AndroidSdk.getInstance().getUserInfo().kf_qq != null) {
            // Only the first entry of a semicolon-separated list is used, e.g. "111;222" shows and
            // opens 111.
            kefuText.setText(AndroidSdk.getInstance().getUserInfo().kf_qq.split(";")[0]);
            kefuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CustomerServiceDialog.isQqInstalled(UserCenterDialog.this.context)) {
                        // The mqqwpa URI opens a chat in the installed QQ app; without it the user
                        // only gets a toast.
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + AndroidSdk.getInstance().getUserInfo().kf_qq.split(";")[0] + "&version=1";
                        UserCenterDialog.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        Toast.makeText(UserCenterDialog.this.context, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void bindClickListeners() {
        changeAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.track(context);
                // The cast requires that init was called with an Activity; any other Context
                // throws ClassCastException here.
                AndroidSdk.changeRole((Activity)context);
            }
        });

        contentView.findViewById(ResourceUtil.getId(this.context, "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.track(context);
                dialog.dismiss();
            }
        });

        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.track(context);
                Intent intent = new Intent(context, WebViewActivity.class);

                Bundle bundle = new Bundle();

                // The pay bean goes along as a Serializable. The uid travels under the "url" key
                // and the literal "uid=" under "param", for WebViewActivity to read.
                bundle.putSerializable("bean", AndroidSdk.payBean);
                bundle.putString("param", "uid=");
                bundle.putString("url", AndroidSdk.getInstance().getUserInfo().uid);

                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        contentView.findViewById(ResourceUtil.getId(this.context, "recharge_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.track(context);
                // A null or empty uid counts as not logged in and blocks the recharge-record
                // dialog.
                if (AndroidSdk.getInstance().getUserInfo().uid == null || AndroidSdk.getInstance().getUserInfo().uid.isEmpty()) {
                    ToastUtil.show(context, "请先登录");
                } else {
                    AndroidSdk.getInstance().showRechargeRecordDialog();
                }
            }
        });

        bindStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.track(context);
                AndroidSdk.getInstance().showBindPhoneDialog();
            }
        });

        contentView.findViewById(ResourceUtil.getId(this.context, "layout_reset_psw")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.track(context);
                AndroidSdk.getInstance().showModifyPswDialog();
            }
        });
    }
}
