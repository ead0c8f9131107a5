/*
 * Lazily builds an exit-confirmation dialog on the first call to show() and reuses it on later
 * calls. Its width depends on screen orientation. Cancel reports EXIT_CANCEL through the SDK
 * callback. Confirm clears ClickTracker, logs the stored user out over HTTP, and asks the SDK to
 * finish. The context must be an Activity, because the confirm handler casts it.
 */
package com.melnotec.android.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.callback.SdkCallBack;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.ResourceUtil;

public class ConfirmExitDialog {
     private Context context;
     private Dialog dialog;
     private View contentView;

     public ConfirmExitDialog(Context context)
     {
      this.context = context;
     }

     public final void show()
     {
      // The dialog, views and listeners are created once, and later calls only show the same
      // dialog again.
      if (this.dialog == null) {
       this.dialog = new Dialog(this.context, ResourceUtil.getStyleId(this.context, "dialog3"));
       this.contentView = LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(this.context, "dj_dialog_confirm_exit"), null);
       this.dialog.setContentView(this.contentView);

       // Read after setContentView, which attaches the inflated view to the dialog.
       ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.contentView.getLayoutParams();
       Resources resources = this.context.getResources();
       int orientation = this.context.getResources().getConfiguration().orientation;
       // In landscape the width is two thirds of the screen, e.g. 1920 px gives 1280. In portrait
       // it is the screen width minus 30 dp, e.g. 1080 px at density 3 gives 1080 - 90 = 990. Any
       // other orientation keeps the width unchanged.
       if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        layoutParams.width = (resources.getDisplayMetrics().widthPixels * 2 / 3);
       }
       else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        layoutParams.width = (resources.getDisplayMetrics().widthPixels - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0F, this.context
         .getResources().getDisplayMetrics()));
       }
       this.contentView.setLayoutParams(layoutParams);

       this.dialog.setCanceledOnTouchOutside(true);

       this.dialog.getWindow().setGravity(Gravity.CENTER);

       bindClickListeners();
      }
      this.dialog.show();
     }

    private void bindClickListeners() {
        contentView.findViewById(ResourceUtil.getId(context, "tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                dialog.dismiss();
                // Cancelling is still reported through onSuccess, with the EXIT_CANCEL code, so
                // the caller can tell that the game kept running.
                AndroidSdk.getInstance().getSdkCallBack().onSuccess(SdkCallBack.EXIT_CANCEL, "退出游戏取消回调");

            }
        });
        contentView.findViewById(ResourceUtil.getId(context, "tv_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                // The tracker is cleared before logging out and finishing.
                ClickTracker.clear();
                dialog.dismiss();
                // The cast throws ClassCastException unless the dialog was built with an Activity.
                // Logout passes null for two arguments and uses the user id from the preference
                // manager.
                AndroidSdk.logoutHttp((Activity)context, null, null, AndroidSdk.getInstance().getPreferenceManager().getUserId());
                AndroidSdk.getInstance().doFinish((Activity)context);
            }
        });
    }

 }
