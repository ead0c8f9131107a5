/*
 * Masks the text shown in an Android text view. It returns a view of the source in which every
 * character reads as '*', while the length and the slicing follow the original, so the field shows
 * one star per typed character.
 */
package com.melnotec.android.sdk.util;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class PasswordMaskTransformation extends PasswordTransformationMethod
{

    @Override
    public CharSequence getTransformation(CharSequence source, View view)
    {
        return new MaskedCharSequence(source);
    }
    
    private class MaskedCharSequence implements CharSequence
    {
        private CharSequence text;

        public MaskedCharSequence(CharSequence text)
        {
            this.text = text;
        }

        @Override
        public char charAt(int index)
        {
            return '*';
        }

        @Override
        public int length()
        {
            return text.length();
        }

        @Override
        public CharSequence subSequence(int start, int end)
        {
            // Slices are wrapped again so they stay masked.
            return new MaskedCharSequence(text.subSequence(start, end));
        }
    }
}
