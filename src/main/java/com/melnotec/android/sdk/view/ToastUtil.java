/*
 * Shows short, centred toasts through one shared Toast instance, so a new message replaces the
 * text of that toast instead of queuing another one. showCustomToast builds a separate toast with
 * a custom view on every call.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {
    private static long currentTime = 0L;
    private static String lastMessage;
    private static long lastShownTime = 0L;
    protected static Toast toast = null;

    public ToastUtil() {
    }

    public static void show(Context context, String message) {
        // The first call creates the shared toast from the application context. lastMessage is not
        // set here, so the next message always takes the setText branch.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            lastShownTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
            if (message.equals(lastMessage)) {
                // A repeated message is shown again whenever at least one millisecond has passed
                // since the previous call.
                if (currentTime - lastShownTime > 0L) {
                    toast.show();
                }
            } else {
                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }

        // currentTime is only updated in the else branch, so after the very first call this stores
        // 0.
        lastShownTime = currentTime;
    }

    public static void showCustomToast(final Context context, View v, String content, int gravity, int x, int y) {
        Toast customToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        customToast.setGravity(gravity, x, y);
        // Overrides the LENGTH_SHORT passed to makeText, so the toast stays up for the long
        // duration.
        customToast.setDuration(Toast.LENGTH_LONG);
        customToast.setView(v);
        customToast.show();
    }
}
