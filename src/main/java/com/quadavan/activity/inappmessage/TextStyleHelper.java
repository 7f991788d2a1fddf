/*
 * Static helpers that style a TextView for a message: one swaps the font family while keeping the
 * current style, and the other applies a numeric style code and then sets the text.
 */
package com.quadavan.activity.inappmessage;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Applies a message's font family ("serif", "monospace", "sans-serif"...) and text style (1 bold,
 * 2 italic, 3 bold italic, 4 underlined) to a text view.
 */
public class TextStyleHelper {

    public static void applyFont(String font, TextView textView) {
        if (!TextUtils.isEmpty(font)) {
            // Keeps the view's current style (for example bold) when changing the family; with no
            // current typeface it uses normal. An empty font leaves the view as it is.
            textView.setTypeface(Typeface.create(font, textView.getTypeface() != null ? textView.getTypeface().getStyle() : Typeface.NORMAL));
        }
    }

    public static void applyTextStyle(int style, TextView textView, String text) {
        switch (style) {
            case 1:
                // Applies the style on top of the current typeface, so a family set through
                // applyFont is kept.
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                break;
            case 2:
                textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                break;
            case 3:
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
                break;
            case 4:
                // Adds the underline flag to the existing paint flags, so earlier flags stay and
                // the typeface is not touched.
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            // Any other code changes no style, but the text below is still set.
            default:
                break;
        }
        textView.setText(text);
    }
}
