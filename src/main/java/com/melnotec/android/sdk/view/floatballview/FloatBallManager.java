/*
 * Keeps one floating button per activity. It is created on the first show and added to the
 * activity's content view, a FrameLayout, whose params place it at the left edge, centred
 * vertically. After that, show and hide only switch its visibility, so the view and its click
 * listener are built once. A tap records a click and opens a three-item menu whose index chooses
 * between the user center, LibaoDialog's gift packs and CustomerServiceDialog.
 */
package com.melnotec.android.sdk.view.floatballview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.view.CustomerServiceDialog;
import com.melnotec.android.sdk.view.LibaoDialog;

/**
 * The float ball: a small button over the game's screen; tapping it offers the user center, the
 * gift packs and customer service.
 */
public class FloatBallManager {
    private final Activity activity;
    /**
     * Null until the first show; after that it stays attached to the content view, and this class
     * never removes it.
     */
    private TextView ball;

    public FloatBallManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the ball, adding it to the game's screen the first time.
     */
    public void show() {
        if (ball == null) {
            ball = new TextView(activity);
            ball.setText("用户");
            ball.setTextColor(Color.WHITE);
            ball.setGravity(Gravity.CENTER);
            ball.setBackgroundResource(ResourceUtil.getDrawableId(activity, "shape_ff9c00"));
            // 48 dp converted to pixels: at density 3.0 the ball is 144 by 144 px, and the cast
            // drops any fraction.
            int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(ball, params);
            ball.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.track(activity);
                    showMenu();
                }
            });
        }
        ball.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (ball != null) {
            // GONE takes the ball out of layout but keeps it attached, so the next show only makes
            // it visible again.
            ball.setVisibility(View.GONE);
        }
    }

    private void showMenu() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"用户中心", "礼包", "客服"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index follows the items array: 0 is the user center and 1 is the
                        // gift packs. Anything else, which here can only be 2, opens customer
                        // service.
                        if (which == 0) {
                            AndroidSdk.getInstance().showUserCenterDialog();
                        } else if (which == 1) {
                            new LibaoDialog(activity).init(activity);
                        } else {
                            new CustomerServiceDialog().init(activity);
                        }
                    }
                })
                .show();
    }
}
