package com.galsario.tahmin.fontsUtils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontsText {
    /**
     * Sets the typeface on every TextView under the group, buttons and edit fields included.
     */
    public static void setFontToAllChilds(ViewGroup group, Typeface typeface) {
        // Recursion reaches every depth of the tree. Button and EditText extend TextView, so the
        // second branch covers them as well.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setFontToAllChilds((ViewGroup) child, typeface);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
