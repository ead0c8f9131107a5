/*
 * Shows a login-in-progress banner at the top of the screen. The dialog is built lazily on the
 * first show from the dj_toast_login_ing layout and kept, so later calls only refresh the account
 * name. Its width follows the orientation at build time, and when a navigation bar is configured
 * the window is pushed down by the bar's height. The iv_change view abandons this login: it
 * dismisses the banner and reopens the SDK login.
 */
package com.melnotec.android.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.util.ScreenUtil;

public class LoginProgressDialog {

	private Context context;
	private Dialog dialog;
	private View view;

	public LoginProgressDialog(Context context) {
		this.context = context;
	}

	public final void show(String accountName) {
		// Built only once, so a rotation after the first show doesn't change the width.
		if (dialog == null) {
			dialog = new Dialog(context, ResourceUtil.getStyleId(context, "dialog3"));
			view = LayoutInflater.from(context).inflate(
					ResourceUtil.getLayoutId(context, "dj_toast_login_ing"), null);
			dialog.setContentView(view);
			// The layout was inflated with no parent, so the view gets its layout params only from
			// setContentView; this cast must stay after that call.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
					.getLayoutParams();
			Resources resources = context.getResources();
			Configuration configuration = context.getResources()
					.getConfiguration();
			int orientation = configuration.orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) // 横屏
			{
				// A landscape screen 1920 px wide gives 1920 * 2 / 5 = 768 px; the multiplication
				// comes before the integer division.
				params.width = resources.getDisplayMetrics().widthPixels * 2 / 5;
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) // 竖屏
			{
				// A portrait screen 1080 px wide gives 720 px. Any other orientation value keeps
				// the width from the layout.
				params.width = resources.getDisplayMetrics().widthPixels * 2 / 3;
			}
			view.setLayoutParams(params);

			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			if (ScreenUtil.hasNavigationBar(context)) {
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				// With the TOP gravity set below, y is an offset from the top edge, so the banner
				// moves down by the navigation bar's height.
				layoutParams.y = ScreenUtil.getNavigationBarHeight(context);
				window.setAttributes(layoutParams);
			}

			window.setGravity(Gravity.TOP);

			bindSwitchListener();
		}
		// Runs on every show, so a reused dialog displays the current account name.
		TextView name = ((TextView) view.findViewById(ResourceUtil.getId(context, "name")));
		name.setText(accountName);
		dialog.show();
	}

	public void dismiss() {
		// Does nothing if show was never called.
		if (dialog != null)
			dialog.dismiss();
	}

	private void bindSwitchListener() {
		view.findViewById(ResourceUtil.getId(context, "iv_change")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the click, then closes the banner and sends the user back to the SDK
				// login.
				ClickTracker.track(context);
				dialog.dismiss();
				AndroidSdk.getInstance().goLogin();
			}
		});
	}
	
}
