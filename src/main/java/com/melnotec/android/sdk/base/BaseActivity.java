/*
 * Base activity that adds a lookup of the status bar height in pixels, read through reflection on
 * the platform's internal dimension resources.
 */
package com.melnotec.android.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.Field;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final int getStatusBarHeight() {
        int result = 0;
        try {
            // The static field holds a resource ID, which is read as text, parsed back to an int
            // and resolved to pixels; any failure along the way is logged and the method returns
            // 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = this.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
