/*
 * A CountDownTimer that writes the whole seconds left onto a TextView on each tick. On finish it
 * enables the view again and puts back the text it had when the timer was built.
 */
package com.melnotec.android.sdk.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a code button's text, then gives the button back its own text.
 */
public class CodeCountDownTimer extends CountDownTimer {
    private final TextView button;
    private final boolean lockButton;
    private final CharSequence originalText;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView button) {
        this(millisInFuture, countDownInterval, button, false);
    }

    /**
     * With lockButton the button can't be pressed while the count runs.
     */
    public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView button, boolean lockButton) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.lockButton = lockButton;
        // Captured here, so text set on the button after construction is not what onFinish
        // restores. A null button makes every callback do nothing.
        this.originalText = button == null ? "" : button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (button != null) {
            button.setEnabled(!lockButton);
            // Integer division drops the fraction, so 4500 ms left shows "4s". Without lockButton
            // the button is set enabled on every tick.
            button.setText(millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    public void onFinish() {
        if (button != null) {
            button.setEnabled(true);
            button.setText(originalText);
        }
    }
}
