/*
 * setFilters replaces every filter the field already had, such as a length limit, with this single
 * one.
 */
package com.melnotec.android.sdk.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class EditTextFilter {

    /**
     * Drops every space typed or pasted into the field.
     */
    public static void disableSpaces(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                // Returning null keeps the input as it is; otherwise the text without spaces is
                // used, so pasting "a b" inserts "ab".
                return text.contains(" ") ? text.replace(" ", "") : null;
            }
        }});
    }
}
