/*
 * Collects a new password twice, validates it locally and sends it with a verification code and
 * phone value to reset the account password. init calls super.init, finds the fields and eye
 * icons, attaches a PasswordWatcher to both fields, blocks spaces and wires the handlers through
 * bindListeners. Nothing in init shows the dialog. Submit runs checkAndSubmit, which either shows
 * one toast for the first failed check or calls requestReset. On the success status the dialog is
 * dismissed with a toast and nothing else follows. On any other status or an error, both fields
 * are cleared, which disables submit through the watchers.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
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
 * Reads the context, contentView and dialog fields from BaseDialog after super.init. The submit
 * button is not kept in a field; it is looked up by id wherever it is needed.
 */
public class ResetPasswordV2Dialog extends BaseDialog {
    private ImageView passwordToggle;
    /**
     * passwordShown and newPasswordShown track whether the input-type handlers have made their
     * field visible. Both start false, so the first tap reveals the text.
     */
    private boolean passwordShown;
    private ImageView newPasswordToggle;
    /**
     * Passed to toggleVisibility and flipped after each call. It starts true, so the first call
     * shows the text in plain form.
     */
    private boolean newPasswordVisible = true;
    private boolean newPasswordShown;
    private boolean confirmVisible = true;
    private EditText newPasswordEdit;
    private EditText passwordEdit;
    private String code;
    /**
     * Kept exactly as passed to the constructor and sent with the reset request.
     */
    private String phone;

    @Override
    public String getLayoutName() {
        return "dj_dialog_reset_psw2";
    }

    @Override
    public void init(Context context) {
        // Has to run before the lookups, which read contentView and context.
        super.init(context);
        this.passwordToggle = (ImageView) this.contentView.findViewById(ResourceUtil.getId(this.context, "imageYan"));
        this.newPasswordToggle = (ImageView) this.contentView.findViewById(ResourceUtil.getId(this.context, "imageNewYan"));
        this.newPasswordEdit = (EditText) this.contentView.findViewById(ResourceUtil.getId(this.context, "et_NewPSW"));
        this.passwordEdit = (EditText) this.contentView.findViewById(ResourceUtil.getId(this.context, "et_PSW"));
        // Both watchers run the same check over both fields, so a change in either field
        // re-evaluates the submit button.
        this.newPasswordEdit.addTextChangedListener(new PasswordWatcher());
        this.passwordEdit.addTextChangedListener(new PasswordWatcher());
        EditTextFilter.disableSpaces(this.newPasswordEdit);
        EditTextFilter.disableSpaces(this.passwordEdit);
        this.bindListeners();
    }

    /**
     * Attaches the back, show/hide and submit handlers. Each one reports the click to ClickTracker
     * before acting.
     */
    public final void bindListeners() {
        this.contentView.findViewById(ResourceUtil.getId(this.context, "back")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClickTracker.track(ResetPasswordV2Dialog.this.context);
                // Back only dismisses the dialog; no request is sent.
                ResetPasswordV2Dialog.this.dialog.dismiss();
            }
        });
        ((ImageView) this.contentView.findViewById(ResourceUtil.getId(this.context, "imageNewYan"))).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ClickTracker.track(ResetPasswordV2Dialog.this.context);
                // The flag is read before the call and inverted afterwards, so toggleVisibility
                // always sees the state from before this tap.
                boolean toggle = ResetPasswordV2Dialog.this.newPasswordVisible;
                ResetPasswordV2Dialog.this.toggleVisibility(toggle, ResetPasswordV2Dialog.this.newPasswordEdit, (ImageView) ResetPasswordV2Dialog.this.contentView.findViewById(ResourceUtil.getId(ResetPasswordV2Dialog.this.context, "imageNewYan")));
                ResetPasswordV2Dialog.this.newPasswordVisible = !ResetPasswordV2Dialog.this.newPasswordVisible;
            }
        });
        ((Button) this.contentView.findViewById(ResourceUtil.getId(this.context, "submit"))).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ClickTracker.track(ResetPasswordV2Dialog.this.context);
                // Submitting always goes through the local checks. The button's enabled state only
                // reflects whether both fields are non-empty.
                ResetPasswordV2Dialog.this.checkAndSubmit();
            }
        });
        // Switches the confirmation field between visible-password and masked input types and
        // swaps the icon between "rg_canc" and "rg_cantc". It then flips passwordShown so the next
        // tap reverses the change.
        this.passwordToggle.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ClickTracker.track(ResetPasswordV2Dialog.this.context);
                if (!ResetPasswordV2Dialog.this.passwordShown) {
                    ResetPasswordV2Dialog.this.passwordToggle.setImageResource(ResourceUtil.getDrawableId(ResetPasswordV2Dialog.this.context, "rg_canc"));
                    ResetPasswordV2Dialog.this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type can move the cursor, so the cursor is put back after
                    // the last character. Empty fields skip this.
                    if (ResetPasswordV2Dialog.this.passwordEdit.getText().length() > 0) {
                        ResetPasswordV2Dialog.this.passwordEdit.setSelection(ResetPasswordV2Dialog.this.passwordEdit.getText().length());
                    }
                } else {
                    ResetPasswordV2Dialog.this.passwordToggle.setImageResource(ResourceUtil.getDrawableId(ResetPasswordV2Dialog.this.context, "rg_cantc"));
                    ResetPasswordV2Dialog.this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (ResetPasswordV2Dialog.this.passwordEdit.getText().length() > 0) {
                        ResetPasswordV2Dialog.this.passwordEdit.setSelection(ResetPasswordV2Dialog.this.passwordEdit.getText().length());
                    }
                }

                ResetPasswordV2Dialog.this.passwordShown = !ResetPasswordV2Dialog.this.passwordShown;
            }
        });
        // Runs the same reveal and mask cycle for the new-password field, driven by
        // newPasswordShown.
        this.newPasswordToggle.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ClickTracker.track(ResetPasswordV2Dialog.this.context);
                if (!ResetPasswordV2Dialog.this.newPasswordShown) {
                    ResetPasswordV2Dialog.this.newPasswordToggle.setImageResource(ResourceUtil.getDrawableId(ResetPasswordV2Dialog.this.context, "rg_canc"));
                    ResetPasswordV2Dialog.this.newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (ResetPasswordV2Dialog.this.newPasswordEdit.getText().length() > 0) {
                        ResetPasswordV2Dialog.this.newPasswordEdit.setSelection(ResetPasswordV2Dialog.this.newPasswordEdit.getText().length());
                    }
                } else {
                    ResetPasswordV2Dialog.this.newPasswordToggle.setImageResource(ResourceUtil.getDrawableId(ResetPasswordV2Dialog.this.context, "rg_cantc"));
                    ResetPasswordV2Dialog.this.newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (ResetPasswordV2Dialog.this.newPasswordEdit.getText().length() > 0) {
                        ResetPasswordV2Dialog.this.newPasswordEdit.setSelection(ResetPasswordV2Dialog.this.newPasswordEdit.getText().length());
                    }
                }

                ResetPasswordV2Dialog.this.newPasswordShown = !ResetPasswordV2Dialog.this.newPasswordShown;
            }
        });
    }

    /**
     * Shows or hides a field's characters by swapping its TransformationMethod. With toggle true
     * the field shows plain text and the "rg_cant" icon; with false it is masked by
     * PasswordMaskTransformation and shows "rg_cantc". Both branches make the field focusable and
     * request focus, so the toggled field becomes the active one.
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
            // Once the transformation is replaced, the cursor is explicitly placed after the last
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
     * Checks run in a fixed order, and the first failure shows one toast and stops: empty new
     * password, empty confirmation, mismatch, length outside 6 to 16 characters, then character
     * mix. For example "abc12" fails on length, "abcdefg" fails the mix check, and "abc123"
     * entered twice reaches requestReset.
     */
    private final void checkAndSubmit() {
        String newPassword;
        String confirmPassword;
        newPassword = this.newPasswordEdit.getText().toString();
        confirmPassword = this.passwordEdit.getText().toString();
        if ("".equals(newPassword)) {
            ToastUtil.show(this.context, "请输入您的新密码");
        } else if ("".equals(confirmPassword)) {
            ToastUtil.show(this.context, "请再次输入密码");
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtil.show(this.context, "两次输入的密码不一致，请重新输入");
        } else if (newPassword.length() < 6 || newPassword.length() > 16 || confirmPassword.length() < 6 || confirmPassword.length() > 16) {
            // Both bounds are inclusive: 6 and 16 characters pass, 5 and 17 fail. Since the
            // strings are equal here, checking both lengths gives the same answer as checking one.
            ToastUtil.show(this.context, "密码长度为8-20位字符，由字母、数字和符号的两种以上组合");
        } else if (this.isValidPassword(newPassword) && this.isValidPassword(confirmPassword)) {
            // The two isValidPassword calls see equal strings, so they always agree.
            this.requestReset();
        } else {
            ToastUtil.show(this.context, "密码长度为8-20位字符，由字母、数字和符号的两种以上组合");
        }
    }

    /**
     * Builds a PasswordResetRequest that parses the reply as BaseProtocal and gives it the SDK's
     * shared dialog. It fills the request with the code, the current new-password text and the
     * phone value.
     */
    private final void requestReset() {
        PasswordResetRequest request = new PasswordResetRequest(BaseProtocal.class);
        request.setDialog(AndroidSdk.getInstance().getDialog());
        request.prepareForget(this.code, this.newPasswordEdit.getText().toString(), this.phone);
        request.request(new ResultListener() {
            public void success(BaseProtocal baseProtocal) {
                // Only the exact status string "10000" counts as success; any other status shows
                // the server's message.
                if ("10000".equals(baseProtocal.status)) {
                    // Success closes the dialog and shows a toast; no login or other step is
                    // started from here.
                    ResetPasswordV2Dialog.this.dialog.dismiss();
                    ToastUtil.show(ResetPasswordV2Dialog.this.context, "您的账户密码设置成功");
                } else {
                    // Clearing the fields fires the watchers, which disable the submit button
                    // until both fields are filled again.
                    ResetPasswordV2Dialog.this.newPasswordEdit.setText("");
                    ResetPasswordV2Dialog.this.passwordEdit.setText("");
                    ToastUtil.show(ResetPasswordV2Dialog.this.context, baseProtocal.message);
                }

            }

            // The error path ignores the passed string, shows a fixed toast and clears both
            // fields, which also disables submit.
            public void error(String s) {
                ToastUtil.show(ResetPasswordV2Dialog.this.context, "您的账户密码设置失败，请重新设置");
                ResetPasswordV2Dialog.this.newPasswordEdit.setText("");
                ResetPasswordV2Dialog.this.passwordEdit.setText("");
            }
        });
    }

    /**
     * Accepts a password only if it has no space and is not made of one character class alone: all
     * digits, all ASCII letters, or all non-alphanumeric characters. So "abc123" passes while
     * "123456", "abcdef" and "!!!!!!" fail. An empty string matches the digit pattern, because its
     * * allows zero characters, and so returns false.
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
                // test rejects strings with no digit or letter at all.
                if (!letterMatcher.matches() && !string.matches("^[^0-9A-Za-z]+$")) {
                    booleanValue = true;
                }
            }
        }

        return booleanValue;
    }

    /**
     * Stores both values unchanged; neither is checked here, and both reach prepareForget as
     * given.
     */
    public ResetPasswordV2Dialog(String code, String phone) {
        this.code = code;
        this.phone = phone;
    }

    /**
     * Keeps the submit button's enabled state and background in step with the two fields; only
     * onTextChanged does any work.
     */
    public final class PasswordWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Reads both fields rather than the changed text. The layout must contain a Button
            // with the id "submit", because it is looked up and cast on every change. Its
            // background switches between "shape_ff9c00" when enabled and "shape_cjf_gray" when
            // disabled.
            if (!"".equals(ResetPasswordV2Dialog.this.newPasswordEdit.getText().toString()) && !"".equals(ResetPasswordV2Dialog.this.passwordEdit.getText().toString())) {
                ((Button) ResetPasswordV2Dialog.this.contentView.findViewById(ResourceUtil.getId(ResetPasswordV2Dialog.this.context, "submit"))).setEnabled(true);
                ((Button) ResetPasswordV2Dialog.this.contentView.findViewById(ResourceUtil.getId(ResetPasswordV2Dialog.this.context, "submit"))).setBackgroundResource(ResourceUtil.getDrawableId(ResetPasswordV2Dialog.this.context, "shape_ff9c00"));
            } else {
                ((Button) ResetPasswordV2Dialog.this.contentView.findViewById(ResourceUtil.getId(ResetPasswordV2Dialog.this.context, "submit"))).setEnabled(false);
                ((Button) ResetPasswordV2Dialog.this.contentView.findViewById(ResourceUtil.getId(ResetPasswordV2Dialog.this.context, "submit"))).setBackgroundResource(ResourceUtil.getDrawableId(ResetPasswordV2Dialog.this.context, "shape_cjf_gray"));
            }

        }

        public void afterTextChanged(Editable editable) {
        }
    }
}
