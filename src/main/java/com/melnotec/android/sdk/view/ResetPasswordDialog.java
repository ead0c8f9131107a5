/*
 * Collects a new password twice, checks it locally and sends it with a stored verification code
 * and phone value to reset the account password. init has to run first: it calls super.init, finds
 * the two fields, the submit button and the eye icons, attaches a PasswordWatcher to each field,
 * wires the click handlers through bindListeners and then shows the dialog. A submit tap goes
 * through checkAndSubmit, which either shows one toast and stops or calls requestReset. On the
 * success status the request callback closes the dialog and starts the SDK login flow. On any
 * other result it clears both fields, which disables submit again through the watchers.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.request.PasswordResetRequest;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.EditTextFilter;
import com.melnotec.android.sdk.util.PasswordMaskTransformation;
import com.melnotec.android.sdk.util.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the context, contentView and dialog fields from BaseDialog after super.init. None of the
 * view fields below are set before init runs.
 */
public final class ResetPasswordDialog extends BaseDialog {
    private EditText newPasswordEdit;
    private EditText passwordEdit;
    private View submitButton;
    private ImageView passwordToggle;
    private ImageView newPasswordToggle;
    /**
     * Passed to toggleVisibility and flipped after each call. Both flags start false, so the first
     * toggleVisibility call masks the text.
     */
    private boolean newPasswordVisible;
    private boolean passwordVisible;
    /**
     * Track whether the input-type click handlers have put their field into visible-password mode.
     * false means masked, so the first tap reveals the text.
     */
    private boolean passwordShown;
    private boolean newPasswordShown;
    private PasswordMaskTransformation passwordTransformation;
    /**
     * Holds only the part of the phone argument from index 7 on; this is the value sent with the
     * reset request.
     */
    private String phone;
    private String code;

    @Override
    public String getLayoutName() {
        return "dj_dialog_reset_psw";
    }

    /**
     * phone must be non-null and at least 7 characters long, or substring throws. For an
     * 11-character string only the last 4 characters are kept, and a 7-character string leaves an
     * empty value.
     */
    public ResetPasswordDialog(String code, String phone) {
        this.phone = phone.substring(7);
        this.code = code;
    }

    @Override
    public void init(Context context) {
        // Must come before the lookups below, which read the contentView and context set up by the
        // base class.
        super.init(context);
        this.passwordEdit = (EditText) this.contentView.findViewById(ResourceUtil.getId(this.context, "et_PSW"));
        this.newPasswordEdit = (EditText) this.contentView.findViewById(ResourceUtil.getId(this.context, "et_NewPSW"));
        this.submitButton = this.contentView.findViewById(ResourceUtil.getId(this.context, "submit"));
        this.passwordToggle = (ImageView) this.contentView.findViewById(ResourceUtil.getId(this.context, "imageYan"));
        this.newPasswordToggle = (ImageView) this.contentView.findViewById(ResourceUtil.getId(this.context, "imageNewYan"));
        // Each field gets its own watcher, but every watcher checks both fields, so typing in
        // either one updates the submit button.
        this.newPasswordEdit.addTextChangedListener(new PasswordWatcher());
        this.passwordEdit.addTextChangedListener(new PasswordWatcher());
        this.passwordTransformation = new PasswordMaskTransformation();
        EditTextFilter.disableSpaces(this.newPasswordEdit);
        EditTextFilter.disableSpaces(this.passwordEdit);
        // Listeners are attached before the dialog is shown. Until the first text change, the
        // submit button keeps whatever state the layout gives it.
        this.bindListeners();
        this.dialog.show();
    }

    /**
     * Attaches the back, show/hide and submit handlers. Every handler reports the click to
     * ClickTracker before acting.
     */
    public final void bindListeners() {
        this.contentView.findViewById(ResourceUtil.getId(this.context, "tv_back")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClickTracker.track(ResetPasswordDialog.this.context);
                // Back only closes the dialog; nothing is sent.
                ResetPasswordDialog.this.dialog.dismiss();
            }
        });
        this.contentView.findViewById(ResourceUtil.getId(this.context, "imageNewYan")).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ClickTracker.track(ResetPasswordDialog.this.context);
                ResetPasswordDialog.this.toggleVisibility(ResetPasswordDialog.this.newPasswordVisible, ResetPasswordDialog.this.newPasswordEdit, (ImageView) ResetPasswordDialog.this.contentView.findViewById(ResourceUtil.getId(ResetPasswordDialog.this.context, "imageNewYan")));
                ResetPasswordDialog.this.newPasswordVisible = !ResetPasswordDialog.this.newPasswordVisible;
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ClickTracker.track(ResetPasswordDialog.this.context);
                ResetPasswordDialog.this.checkAndSubmit();
            }
        });
        this.passwordToggle.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ClickTracker.track(ResetPasswordDialog.this.context);
                ResetPasswordDialog.this.toggleVisibility(ResetPasswordDialog.this.passwordVisible, ResetPasswordDialog.this.passwordEdit, ResetPasswordDialog.this.passwordToggle);
                ResetPasswordDialog.this.passwordVisible = !ResetPasswordDialog.this.passwordVisible;
            }
        });
        // Switches the confirmation field between a visible-password and a masked input type and
        // swaps the icon between the "rg_canc" and "rg_cantc" drawables. It then flips
        // passwordShown so the next tap reverses the change.
        this.passwordToggle.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ClickTracker.track(ResetPasswordDialog.this.context);
                if (!ResetPasswordDialog.this.passwordShown) {
                    ResetPasswordDialog.this.passwordToggle.setImageResource(ResourceUtil.getDrawableId(ResetPasswordDialog.this.context, "rg_canc"));
                    ResetPasswordDialog.this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type can move the cursor, so the cursor is put back after
                    // the last character. The length check skips this for an empty field.
                    if (ResetPasswordDialog.this.passwordEdit.getText().length() > 0) {
                        ResetPasswordDialog.this.passwordEdit.setSelection(ResetPasswordDialog.this.passwordEdit.getText().length());
                    }
                } else {
                    ResetPasswordDialog.this.passwordToggle.setImageResource(ResourceUtil.getDrawableId(ResetPasswordDialog.this.context, "rg_cantc"));
                    ResetPasswordDialog.this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (ResetPasswordDialog.this.passwordEdit.getText().length() > 0) {
                        ResetPasswordDialog.this.passwordEdit.setSelection(ResetPasswordDialog.this.passwordEdit.getText().length());
                    }
                }

                ResetPasswordDialog.this.passwordShown = !ResetPasswordDialog.this.passwordShown;
            }
        });
        // Runs the same reveal and mask cycle for the new-password field, driven by
        // newPasswordShown.
        this.newPasswordToggle.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ClickTracker.track(ResetPasswordDialog.this.context);
                if (!ResetPasswordDialog.this.newPasswordShown) {
                    ResetPasswordDialog.this.newPasswordToggle.setImageResource(ResourceUtil.getDrawableId(ResetPasswordDialog.this.context, "rg_canc"));
                    ResetPasswordDialog.this.newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (ResetPasswordDialog.this.newPasswordEdit.getText().length() > 0) {
                        ResetPasswordDialog.this.newPasswordEdit.setSelection(ResetPasswordDialog.this.newPasswordEdit.getText().length());
                    }
                } else {
                    ResetPasswordDialog.this.newPasswordToggle.setImageResource(ResourceUtil.getDrawableId(ResetPasswordDialog.this.context, "rg_cantc"));
                    ResetPasswordDialog.this.newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (ResetPasswordDialog.this.newPasswordEdit.getText().length() > 0) {
                        ResetPasswordDialog.this.newPasswordEdit.setSelection(ResetPasswordDialog.this.newPasswordEdit.getText().length());
                    }
                }

                ResetPasswordDialog.this.newPasswordShown = !ResetPasswordDialog.this.newPasswordShown;
            }
        });
    }

    /**
     * Shows or hides a field's characters by swapping its TransformationMethod rather than its
     * input type. With toggle true the field shows plain text and the "rg_cant" icon; with false
     * it is masked by PasswordMaskTransformation and shows "rg_cantc". Both branches make the
     * field focusable and request focus, so the toggled field becomes the active one. The caller
     * flips its own flag after this returns.
     */
    private final void toggleVisibility(boolean toggle, EditText editText, ImageView imageView) {
        if (toggle) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            imageView.setImageResource(ResourceUtil.getDrawableId(this.context, "rg_cant"));
            // Identity transformation: it returns the text unchanged, so every character is drawn
            // as typed.
            editText.setTransformationMethod(new TransformationMethod() {
                public CharSequence getTransformation(CharSequence charSequence, View view) {
                    return charSequence;
                }

                public void onFocusChanged(View view, CharSequence charSequence, boolean b, int i, Rect rect) {
                }
            });
            // After the transformation is replaced, the cursor is explicitly placed after the last
            // character.
            editText.setSelection(editText.getText().length());
        } else {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            imageView.setImageResource(ResourceUtil.getDrawableId(this.context, "rg_cantc"));
            editText.setTransformationMethod(new PasswordMaskTransformation());
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a single toast and stops: empty new
     * password, empty confirmation, mismatch, length outside 6 to 16 characters (both bounds
     * inclusive), then character mix. For example "abc12" entered twice fails the length check.
     * "abc123" entered twice passes every check and reaches requestReset.
     */
    private final void checkAndSubmit() {
        String newPassword = this.newPasswordEdit.getText().toString();
        String confirmPassword = this.passwordEdit.getText().toString();
        if ("".equals(newPassword)) {
            ToastUtil.show(this.context, "请输入您的新密码");
        } else if ("".equals(confirmPassword)) {
            ToastUtil.show(this.context, "请再次输入密码");
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtil.show(this.context, "两次输入的密码不一致，请重新输入");
        } else if (newPassword.length() < 6 || newPassword.length() > 16 || confirmPassword.length() < 6
                || confirmPassword.length() > 16) {
            ToastUtil.show(this.context, "密码长度为8-20位字符，由字母、数字和符号的两种以上组合");
        } else if (this.isValidPassword(newPassword) && this.isValidPassword(confirmPassword)) {
            // Both strings are equal by this point, so the two isValidPassword calls always agree.
            this.requestReset();
        } else {
            ToastUtil.show(this.context, "密码长度为8-20位字符，由字母、数字和符号的两种以上组合");
        }
    }

    /**
     * Builds a PasswordResetRequest that parses the reply as BaseProtocal and gives it the SDK's
     * shared dialog. It fills the request with the verification code, the new password text and
     * the shortened phone value. The password is read from the field again here, after
     * checkAndSubmit validated the same text.
     */
    private final void requestReset() {
        PasswordResetRequest passwordResetRequest = new PasswordResetRequest(BaseProtocal.class);
        passwordResetRequest.setDialog(AndroidSdk.getInstance().getDialog());
        passwordResetRequest.prepareForget(this.code, this.newPasswordEdit.getText().toString(), this.phone);
        passwordResetRequest.request(new ResultListener() {
            public void success(BaseProtocal baseProtocal) {
                // Only the exact status string "10000" counts as success; any other status shows
                // the server's message instead.
                if ("10000".equals(baseProtocal.status)) {
                    ResetPasswordDialog.this.dialog.dismiss();
                    ToastUtil.show(ResetPasswordDialog.this.context, "您的账户密码设置成功");
                    // Login is started only after this dialog has been dismissed.
                    AndroidSdk.getInstance().goLogin();
                } else {
                    // Clearing the fields fires the watchers, which disable the submit button
                    // until both fields are filled again.
                    ResetPasswordDialog.this.newPasswordEdit.setText("");
                    ResetPasswordDialog.this.passwordEdit.setText("");
                    ToastUtil.show(ResetPasswordDialog.this.context, baseProtocal.message);
                }

            }

            // The failure path ignores the passed string and shows a fixed toast. It also clears
            // both fields, which disables submit.
            public void error(String s) {
                ToastUtil.show(ResetPasswordDialog.this.context, "您的账户密码设置失败，请重新设置");
                ResetPasswordDialog.this.newPasswordEdit.setText("");
                ResetPasswordDialog.this.passwordEdit.setText("");
            }
        });
    }

    /**
     * Accepts a password only if it has no space and is not made of one character class alone: all
     * digits, all ASCII letters, or all characters that are neither. So "abc123" and "abc!!!"
     * return true, while "123456", "abcdef" and "!!!!!!" return false. An empty string matches the
     * digit pattern, because its * allows zero characters, and so returns false.
     */
    private final boolean isValidPassword(String string) {
        boolean booleanValue = false;
        if (!string.contains(" ")) {
            Pattern numberPattern = Pattern.compile("^[0-9]*$");
            Matcher numberMatcher = numberPattern.matcher(string);
            boolean isNumberMatched = numberMatcher.matches();
            System.out.println(isNumberMatched);
            if (!numberMatcher.matches()) {
                Pattern letterPattern = Pattern.compile("^[A-Za-z]+$");
                Matcher letterMatcher = letterPattern.matcher(string);
                boolean isLetterMatched = letterMatcher.matches();
                System.out.println(isLetterMatched);
                // Reached only for strings that are neither all digits nor all letters. The last
                // test rejects strings that contain no digit or letter at all.
                if (!letterMatcher.matches() && !string.matches("^[^0-9A-Za-z]+$")) {
                    booleanValue = true;
                }
            }
        }
        return booleanValue;
    }

    /**
     * Keeps the submit button's enabled state and background in step with the two fields; only
     * onTextChanged does any work.
     */
    public final class PasswordWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Reads both fields rather than the changed text, because the same watcher type serves
            // both fields.
            if (!"".equals(ResetPasswordDialog.this.newPasswordEdit.getText().toString()) && !"".equals(ResetPasswordDialog.this.passwordEdit.getText().toString())) {
                ResetPasswordDialog.this.submitButton.setEnabled(true);
                // The background drawable is switched along with the enabled state: "shape_ff9c00"
                // when enabled, "shape_cjf_gray" when disabled.
                ResetPasswordDialog.this.submitButton.setBackgroundResource(ResourceUtil.getDrawableId(ResetPasswordDialog.this.context, "shape_ff9c00"));
            } else {
                ResetPasswordDialog.this.submitButton.setEnabled(false);
                ResetPasswordDialog.this.submitButton.setBackgroundResource(ResourceUtil.getDrawableId(ResetPasswordDialog.this.context, "shape_cjf_gray"));
            }

        }

        public void afterTextChanged(Editable editable) {
        }
    }
}
