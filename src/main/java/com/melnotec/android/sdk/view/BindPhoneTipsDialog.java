/*
 * Tip dialog that shows itself from init and offers three buttons: close, continue and bind. Close
 * and continue only dismiss it. Bind opens a SetPasswordDialog on the same context and then
 * dismisses this one.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.view.View;

import com.melnotec.android.sdk.util.ResourceUtil;

public final class BindPhoneTipsDialog extends BaseDialog {
    private View closeButton;

    @Override
    public String getLayoutName() {
        return "dj_dialog_bind_phone_tips";
    }

    @Override
    public void init(Context context) {
        super.init(context);

        this.closeButton = contentView.findViewById(ResourceUtil.getId(this.context, "iv_cancel"));

        bindClickListeners();

        dialog.show();
    }

    public final void bindClickListeners() {

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        contentView.findViewById(ResourceUtil.getId(this.context, "bind")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SetPasswordDialog setPasswordDialog = new SetPasswordDialog();

                // The new dialog is built and set non-cancellable before this one is dismissed, so
                // the user sees it as soon as this one closes.
                setPasswordDialog.init(context);
                setPasswordDialog.dialog.setCancelable(false);
                dialog.dismiss();
            }
        });

        // Continue behaves exactly like the close icon: it only dismisses.
        contentView.findViewById(ResourceUtil.getId(this.context, "btn_goon")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
