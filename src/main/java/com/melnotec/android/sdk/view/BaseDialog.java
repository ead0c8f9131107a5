/*
 * Base for the SDK's modal dialogs: init builds one Dialog from the layout named by the subclass
 * and sizes it to the screen orientation. It also makes the dialog non-cancellable and creates the
 * loading dialog that subclasses pass to their requests. Subclasses call super.init first and then
 * look up their views in contentView.
 */
package com.melnotec.android.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnotec.android.sdk.util.ResourceUtil;

public abstract class BaseDialog {
    public Dialog dialog;

    public Context context;

    public View contentView;

    public LoadingDialog loadingDialog;

    public void init(Context context) {
        this.context = context;
        // Everything below runs once per instance; later init calls only update context, keeping
        // the existing window, views and loading dialog.
        if (this.dialog == null) {
            this.dialog = new Dialog(this.context, ResourceUtil.getStyleId(context, "dialog3"));
            loadingDialog = new LoadingDialog(this.context);

            contentView = LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(context, getLayoutName()), null);
            dialog.setContentView(contentView);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The view was inflated with a null parent, so these params exist only because
            // setContentView attached it; reading them before that call would return null.
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();

            Resources resources = this.context.getResources();

            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                // Landscape takes half the width and four fifths of the height, e.g. 1920x1080
                // gives 960x864 pixels.
                layoutParams.width = (resources.getDisplayMetrics().widthPixels / 2);
                layoutParams.height = (resources.getDisplayMetrics().heightPixels * 4 / 5);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                // Portrait keeps a 30dp margin in total and half the height; at density 3 on a
                // 1080x1920 screen, 1080-90=990 wide and 960 high. Any other orientation value
                // leaves the params as attached.
                layoutParams.width = (resources.getDisplayMetrics().widthPixels -  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics()));
                layoutParams.height = (resources.getDisplayMetrics().heightPixels / 2);
            }

            if (contentView != null) {
                contentView.setLayoutParams(layoutParams);
            }

            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setGravity(Gravity.CENTER);

            dialog.setCanceledOnTouchOutside(false);
            // Neither outside touches nor the back key close the dialog, so each subclass must
            // offer its own button that calls dismiss.
            dialog.setCancelable(false);
        }
    }

    public abstract String getLayoutName();
}
