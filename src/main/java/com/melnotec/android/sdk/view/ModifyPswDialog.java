package com.melnotec.android.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.request.PasswordResetRequest;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.ResourceUtil;

/**
 * 修改密码
 */
public class ModifyPswDialog extends BaseDialog {
    /**
     * Visibility state of the confirm-password field (rg_canc3). False means the text is masked.
     */
    private boolean isONclick = false;//密码可见按钮

    private TextView titleText;
    //确认新密码
    private EditText new_psw_confirm;
    private EditText psw;
    private EditText phone;
    private ImageView textview;
    private ImageView rg_cant;
    private ImageView rg_canc3;
    /**
     * Visibility state of the field held in phone, which is bound to the "old_psw" view and
     * toggled by textview (rg_canc1).
     */
    private boolean isONclickPhone = false;//密码可见按钮
    /**
     * Visibility state of the new-password field psw, toggled by rg_cant.
     */
    private boolean isONclickPass = false;//密码可见按钮
    private View phone_line;

    private View phone_layout;

    @Override
    public String getLayoutName() {
        return "dj_dialog_modify_psw";
    }

    @Override
    public void init(Context context) {
        // Must run first, because every lookup below reads contentView and context, and
        // dialog.show() follows.
        super.init(context);
        new_psw_confirm = (EditText) contentView.findViewById(ResourceUtil.getId(this.context, "new_psw_confirm"));
        psw = (EditText) contentView.findViewById(ResourceUtil.getId(this.context, "new_psw"));
        // This field holds the original-password input; its view id is "old_psw".
        phone = (EditText) contentView.findViewById(ResourceUtil.getId(this.context, "old_psw"));
        textview = (ImageView) contentView.findViewById(ResourceUtil.getId(this.context, "rg_canc1"));
        rg_cant = (ImageView) contentView.findViewById(ResourceUtil.getId(this.context, "rg_canc2"));
        rg_canc3 = (ImageView) contentView.findViewById(ResourceUtil.getId(this.context, "rg_canc3"));
        phone_layout = contentView.findViewById(ResourceUtil.getId(this.context, "old_psw_layout"));
        phone_line = contentView.findViewById(ResourceUtil.getId(this.context, "old_psw_below"));

        titleText = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "TitleName"));

        titleText.setText("修改密码");

        bindClickShow();
        dialog.show();
    }

    private void bindClickShow() {
        //原密码小眼睛
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ClickTracker.track(context);
                // The flag flips only after the change, so false means the text is masked now and
                // this click reveals it. Icon "rg_canc" marks the revealed state and "rg_cantc"
                // the masked one.
                if (!isONclickPhone) {
                    textview.setImageResource(ResourceUtil.getDrawableId(context, "rg_canc"));
                    phone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // After the input type changes, the cursor is put back at the end so typing
                    // continues after the existing text. An empty field is left alone.
                    if (phone.getText().length() > 0)
                        phone.setSelection(phone.getText().length());

                } else {
                    textview.setImageResource(ResourceUtil.getDrawableId(context, "rg_cantc"));
                    phone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (phone.getText().length() > 0)
                        phone.setSelection(phone.getText().length());
                }
                isONclickPhone = !isONclickPhone;
            }
        });

        // Same toggle pattern as above, for the new-password field with its own flag.
        rg_cant.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ClickTracker.track(context);
                if (!isONclickPass) {
                    rg_cant.setImageResource(ResourceUtil.getDrawableId(context, "rg_canc"));
                    psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (psw.getText().length() > 0)
                        psw.setSelection(psw.getText().length());
                } else {
                    rg_cant.setImageResource(ResourceUtil.getDrawableId(context, "rg_cantc"));
                    psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (psw.getText().length() > 0)
                        psw.setSelection(psw.getText().length());
                }
                isONclickPass = !isONclickPass;
            }
        });


        //确认密码小眼睛
        rg_canc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ClickTracker.track(context);
                // Same toggle for the confirm field. The three fields keep separate flags, so each
                // can be revealed on its own.
                if (!isONclick) {
                    rg_canc3.setImageResource(ResourceUtil.getDrawableId(context, "rg_canc"));
                    //显示密码
                    new_psw_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (new_psw_confirm.getText().length() > 0)
                        new_psw_confirm.setSelection(new_psw_confirm.getText().length());
                } else {
                    rg_canc3.setImageResource(ResourceUtil.getDrawableId(context, "rg_cantc"));
                    //隐藏密码
                    new_psw_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (new_psw_confirm.getText().length() > 0)
                        new_psw_confirm.setSelection(new_psw_confirm.getText().length());
                }
                isONclick = !isONclick;
            }
        });

        //返回
        contentView.findViewById(ResourceUtil.getId(context, "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                // Closes this dialog before reopening the user center, so only one of them is on
                // screen.
                dialog.dismiss();
                AndroidSdk.getInstance().showUserCenterDialog();
            }
        });


        //忘记密码
        contentView.findViewById(ResourceUtil.getId(context, "btn_forget_psw")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                dialog.dismiss();

                // One ForgetPasswordResultDialog is kept on the AndroidSdk singleton and reused.
                // init is called on it on every click.
                if (AndroidSdk.getInstance().forgetPswDialog2 == null) {
                    AndroidSdk.getInstance().forgetPswDialog2 = new ForgetPasswordResultDialog();
                }
                AndroidSdk.getInstance().forgetPswDialog2.init(context);
            }
        });


        //修改按钮
        contentView.findViewById(ResourceUtil.getId(context, "btn_modify")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                //修改密码按钮

                if (phone.getText().toString().length() == 0) {
                    ToastUtil.show(context, "请输入原密码");
                    return;
                } else if (psw.getText().toString().length() == 0) {
                    ToastUtil.show(context, "请输入新密码");
                    return;
                } else if (!psw.getText().toString().equals(new_psw_confirm.getText().toString())) {
                    ToastUtil.show(context, "两次密码输入不匹配");
                    return;
                }

                // Reached only when both passwords are non-empty and the confirmation equals the
                // new password.
                PasswordResetRequest request = new PasswordResetRequest(BaseProtocal.class);
                request.setDialog(AndroidSdk.getInstance().getDialog());
                request.prepareReset(phone.getText().toString(), psw.getText().toString());
                request.request(new ResultListener() {
                    @Override
                    public void success(BaseProtocal result) {
                        // The server message is shown for every status, but only "10000" closes
                        // the dialog.
                        ToastUtil.show(context, result.message);
                        if (result.status.equals("10000")) {
                            dialog.dismiss();
                            // The cast requires the dialog to have been initialised with an
                            // Activity context. Any other Context throws ClassCastException here.
                            AndroidSdk.getInstance().ChangeRole((Activity) context);
                        }
                    }

                    @Override
                    public void error(String message) {
                        // On failure only a toast is shown, and the dialog stays open so the user
                        // can retry.
                        ToastUtil.show(context, message);
                    }
                });
            }
        });
    }

}
