/*
 * A Dialog whose only content is an indeterminate ProgressBar, themed with the style named
 * "dialog3" that ResourceUtil looks up.
 */
package com.melnotec.android.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.melnotec.android.sdk.util.ResourceUtil;

/**
 * A progress wheel shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "dialog3"));
        setContentView(new ProgressBar(context));
        // Touches outside the dialog don't close it, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
    }
}
