/*
 * Each generateImage call picks four characters, stores them as the current code and draws them
 * onto a new 120 by 48 bitmap. getCode then returns that code, so a check against it must follow
 * the image shown last.
 */
package com.melnotec.android.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a random four-character image code and keeps the code it drew last.
 */
public class CaptchaGenerator {
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final CaptchaGenerator instance = new CaptchaGenerator();
    private final Random random = new Random();
    private String code = "";

    public static CaptchaGenerator getInstance() {
        return instance;
    }

    public Bitmap generateImage() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(32);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Characters sit 28 px apart from x = 8 (8, 36, 64, 92), on a baseline of 32 to 39,
            // since nextInt(8) - 4 runs from -4 to 3. Each character gets a random dark colour
            // with every channel below 150.
            canvas.drawText(String.valueOf(code.charAt(i)), 8 + i * 28, 36 + random.nextInt(8) - 4, paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
