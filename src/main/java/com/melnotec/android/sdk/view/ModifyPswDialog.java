/*
 * A password-change dialog: init finds the views of its layout by resource name, sets the title,
 * binds every click handler and then shows the dialog. Three eye buttons each switch one field
 * between masked and plain text and keep their own shown flag. The modify button checks the input
 * in a fixed order, then sends the old and new passwords in a PasswordResetRequest and closes the
 * dialog only when the reply status is "10000". The back and forgot-password buttons dismiss this
 * dialog and open another one through the AndroidSdk singleton.
 */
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
     * Visibility state of the confirm-password field. False means the text is masked.
     */
    private boolean confirmPasswordShown = false;//密码可见按钮

    private TextView titleText;
    //确认新密码
    private EditText confirmPasswordEdit;
    private EditText newPasswordEdit;
    private EditText oldPasswordEdit;
    /**
     * The three eye buttons pair by name with the three fields and the three shown flags: old, new
     * and confirm.
     */
    private ImageView oldPasswordToggle;
    private ImageView newPasswordToggle;
    private ImageView confirmPasswordToggle;
    /**
     * Visibility state of the old-password field.
     */
    private boolean oldPasswordShown = false;//密码可见按钮
    /**
     * Visibility state of the new-password field.
     */
    private boolean newPasswordShown = false;//密码可见按钮
    private View oldPasswordLine;

    private View oldPasswordLayout;

    @Override
    public String getLayoutName() {
        return "dj_dialog_modify_psw";
    }

    /**
     * Each view is looked up by its id name through ResourceUtil. The title view and the three
     * toggles are used right away, so the layout must define these ids or this method throws
     * NullPointerException.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        confirmPasswordEdit = (EditText) contentView.findViewById(ResourceUtil.getId(this.context, "new_psw_confirm"));
        newPasswordEdit = (EditText) contentView.findViewById(ResourceUtil.getId(this.context, "new_psw"));
        oldPasswordEdit = (EditText) contentView.findViewById(ResourceUtil.getId(this.context, "old_psw"));
        oldPasswordToggle = (ImageView) contentView.findViewById(ResourceUtil.getId(this.context, "rg_canc1"));
        newPasswordToggle = (ImageView) contentView.findViewById(ResourceUtil.getId(this.context, "rg_canc2"));
        confirmPasswordToggle = (ImageView) contentView.findViewById(ResourceUtil.getId(this.context, "rg_canc3"));
        oldPasswordLayout = contentView.findViewById(ResourceUtil.getId(this.context, "old_psw_layout"));
        oldPasswordLine = contentView.findViewById(ResourceUtil.getId(this.context, "old_psw_below"));

        titleText = (TextView) contentView.findViewById(ResourceUtil.getId(this.context, "TitleName"));

        titleText.setText("修改密码");

        // The listeners are bound before show(), so no click can reach a button that has no
        // handler yet.
        bindClickListeners();
        dialog.show();
    }

    private void bindClickListeners() {
        //原密码小眼睛
        oldPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ClickTracker.track(context);
                // A false flag means the field is masked, so this click reveals it with the
                // rg_canc icon and the other branch masks it again with rg_cantc. A new input type
                // can move the cursor, so each branch puts it back at the end of the text. The
                // length check skips that step when the field is empty.
                if (!oldPasswordShown) {
                    oldPasswordToggle.setImageResource(ResourceUtil.getDrawableId(context, "rg_canc"));
                    oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (oldPasswordEdit.getText().length() > 0)
                        oldPasswordEdit.setSelection(oldPasswordEdit.getText().length());

                } else {
                    oldPasswordToggle.setImageResource(ResourceUtil.getDrawableId(context, "rg_cantc"));
                    oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (oldPasswordEdit.getText().length() > 0)
                        oldPasswordEdit.setSelection(oldPasswordEdit.getText().length());
                }
                // The flag flips after the branch, so it always matches the state just applied.
                oldPasswordShown = !oldPasswordShown;
            }
        });

        // Same logic as the old-password toggle, applied to the new-password field and its flag.
        newPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ClickTracker.track(context);
                if (!newPasswordShown) {
                    newPasswordToggle.setImageResource(ResourceUtil.getDrawableId(context, "rg_canc"));
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (newPasswordEdit.getText().length() > 0)
                        newPasswordEdit.setSelection(newPasswordEdit.getText().length());
                } else {
                    newPasswordToggle.setImageResource(ResourceUtil.getDrawableId(context, "rg_cantc"));
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (newPasswordEdit.getText().length() > 0)
                        newPasswordEdit.setSelection(newPasswordEdit.getText().length());
                }
                newPasswordShown = !newPasswordShown;
            }
        });


        //确认密码小眼睛
        confirmPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ClickTracker.track(context);
                if (!confirmPasswordShown) {
                    confirmPasswordToggle.setImageResource(ResourceUtil.getDrawableId(context, "rg_canc"));
                    //显示密码
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (confirmPasswordEdit.getText().length() > 0)
                        confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().length());
                } else {
                    confirmPasswordToggle.setImageResource(ResourceUtil.getDrawableId(context, "rg_cantc"));
                    //隐藏密码
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (confirmPasswordEdit.getText().length() > 0)
                        confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().length());
                }
                confirmPasswordShown = !confirmPasswordShown;
            }
        });

        //返回
        contentView.findViewById(ResourceUtil.getId(context, "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                // The dialog is dismissed before the user center opens, so only one of the two is
                // on screen.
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

                // A single ForgetPasswordResultDialog is created on first use and kept on the
                // AndroidSdk singleton. init is called on it on every click.
                if (AndroidSdk.getInstance().forgetPasswordResultDialog == null) {
                    AndroidSdk.getInstance().forgetPasswordResultDialog = new ForgetPasswordResultDialog();
                }
                AndroidSdk.getInstance().forgetPasswordResultDialog.init(context);
            }
        });


        //修改按钮
        contentView.findViewById(ResourceUtil.getId(context, "btn_modify")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                //修改密码按钮

                if (oldPasswordEdit.getText().toString().length() == 0) {
                    ToastUtil.show(context, "请输入原密码");
                    return;
                } else if (newPasswordEdit.getText().toString().length() == 0) {
                    ToastUtil.show(context, "请输入新密码");
                    return;
                } else if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                    ToastUtil.show(context, "两次密码输入不匹配");
                    return;
                }

                // The reply is parsed as a plain BaseProtocal. prepareUpdate takes the old
                // password first and the new one second.
                PasswordResetRequest request = new PasswordResetRequest(BaseProtocal.class);
                request.setDialog(AndroidSdk.getInstance().getDialog());
                request.prepareUpdate(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
                request.request(new ResultListener() {
                    @Override
                    public void success(BaseProtocal result) {
                        // The server message is toasted on every success callback, even when the
                        // status is not "10000". On any other status the dialog stays open so the
                        // user can try again.
                        ToastUtil.show(context, result.message);
                        if (result.status.equals("10000")) {
                            dialog.dismiss();
                            // The cast requires init to have been given an Activity as its
                            // context; any other Context throws ClassCastException here.
                            AndroidSdk.changeRole((Activity) context);
                        }
                    }

                    @Override
                    public void error(String message) {
                        // A failed request only shows its message. The fields and the dialog stay
                        // as they were.
                        ToastUtil.show(context, message);
                    }
                });
            }
        });
    }

}
