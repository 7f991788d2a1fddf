/*
 * Styles one section title as bold accent-colored text on the panel color. It pads the text by 8
 * dp, doubled on the left so the title sits indented.
 */
package com.quadavan.inbox.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.quadavan.preferences.UiThemeManager;

/**
 * The title of one day's section of the inbox.
 */
public class BKInboxHeaderRow extends TextView {

    public BKInboxHeaderRow(Context context, String sectionName) {
        super(context);
        UiThemeManager.ThemeConfig theme = UiThemeManager.getInstance().newConfig();
        theme.applyDefaults();
        // 8 dp in pixels, for example 24 px at density 3.0. That gives 48 px on the left and 24 px
        // on the other sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding * 2, padding, padding, padding);
        setText(sectionName);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(theme.accentColor);
        setBackgroundColor(theme.panelColor);
    }
}
