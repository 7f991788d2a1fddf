/*
 * Holds one lazily created manager that hands out ThemeConfig objects, each a mutable set of
 * texts, sizes, colors and typefaces for a themed screen. getInstance creates the manager on first
 * use and then runs initialize, which builds a config and fills it through applyDefaults. Every
 * newConfig call returns a separate object, so changes to one config never reach another. A
 * config's values are set either through its setters or by writing its public fields directly, and
 * applyDefaults overwrites all of them with the built-in values.
 */
package com.quadavan.preferences;

import android.graphics.Color;
import android.graphics.Typeface;

public class UiThemeManager {

    /**
     * Stays null until the first getInstance call; after that, the object created by that call is
     * returned every time.
     */
    private static UiThemeManager instance = null;

    /**
     * Private, so getInstance is the only way to obtain a manager.
     */
    private UiThemeManager() {

    }

    public static UiThemeManager getInstance() {
        if (instance == null) {
            // The instance must be stored before initialize runs, because initialize calls
            // getInstance again; with the order reversed, each nested call would still see null
            // and recurse without end.
            instance = new UiThemeManager();
            initialize();
        }

        return instance;
    }

    /**
     * Calling this before any getInstance call still works and creates the manager, since it goes
     * through getInstance itself.
     */
    public static void initialize() {
        getInstance().newConfig().applyDefaults();
    }

    /**
     * A new config carries only Java field values until applyDefaults or the setters change them:
     * zero for numbers, and null for strings and typefaces.
     */
    public ThemeConfig newConfig() {
        return new ThemeConfig();
    }

    /**
     * Setters assign without checks, so any int (negatives included) and null strings or typefaces
     * are stored as given. Only some fields have getters; the rest are read through the public
     * fields.
     */
    public static class ThemeConfig {

        public String title;
        public String sectionTitle;
        public String cancelText;
        public String loadMoreText;
        public String actionText;
        /**
         * These explicit zero initializers equal Java's defaults, and applyDefaults sets the
         * fields again anyway.
         */
        public int borderWidth = 0;
        public int dividerHeight;
        public int cancelColor;
        public int cancelTextSize;
        public int backgroundColor;
        public int buttonHeight = 0;
        public int selectedIndex;
        public int subtitleSize;
        public int visibleCount = 0;
        public int titleColor;
        public int style = 0;
        public int buttonWidth;
        public int textColor;
        public int strokeColor;
        public int panelColor;
        public int accentColor;
        public int hintColor;
        public Typeface cancelTypeface;
        public Typeface headerTypeface;
        public Typeface titleTypeface;
        public Typeface buttonTypeface;
        public Typeface loadMoreTypeface;
        public Typeface actionTypeface;

        /**
         * Sets all 28 fields, so running it on a config that was already customized resets every
         * value. Colors come from Color.parseColor, which turns six-digit hex strings into fully
         * opaque ARGB ints and throws IllegalArgumentException on a malformed string.
         */
        public void applyDefaults() {

            setStyle(0);
            setCancelTextSize(-1);
            setTitle("Notifications");
            setTitleTypeface(Typeface.DEFAULT);
            setTitleColor(Color.parseColor("#23A2B3"));
            setCancelText("Cancel");
            setButtonHeight(0);
            setCancelTypeface(Typeface.DEFAULT);
            setCancelColor(Color.parseColor("#23A2B3"));
            setLoadMoreText("Load More");
            setBorderWidth(0);
            setButtonWidth(-1);
            setLoadMoreTypeface(Typeface.DEFAULT);
            // subtitleSize uses -1 like the other sizes, meaning no explicit text size.
            setSubtitleSize(-1);
            setHeaderTypeface(Typeface.DEFAULT);
            setButtonTypeface(Typeface.DEFAULT);
            setBackgroundColor(Color.parseColor("#F2F2F2"));
            setDividerHeight(-1);
            setTextColor(Color.parseColor("#000000"));
            setHintColor(Color.parseColor("#BDBDBD"));
            setActionTypeface(Typeface.DEFAULT);
            setStrokeColor(Color.parseColor("#23A2B3"));
            setPanelColor(Color.parseColor("#F7F7F7"));
            setSectionTitle("ACTIVITIES");
            setAccentColor(Color.parseColor("#23A2B3"));
            setActionText("CANCEL");
            setVisibleCount(0);
            // selectedIndex starts at -1, below any zero-based index.
            setSelectedIndex(-1);

        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public void setCancelText(String cancelText) {
            this.cancelText = cancelText;
        }

        public void setLoadMoreText(String loadMoreText) {
            this.loadMoreText = loadMoreText;
        }

        public void setActionText(String actionText) {
            this.actionText = actionText;
        }

        public void setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
        }

        public void setDividerHeight(int dh) {
            this.dividerHeight = dh;
        }

        public void setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
        }

        public void setCancelTextSize(int cancelTextSize) {
            this.cancelTextSize = cancelTextSize;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setButtonHeight(int buttonHeight) {
            this.buttonHeight = buttonHeight;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setSubtitleSize(int subtitleSize) {
            this.subtitleSize = subtitleSize;
        }

        public void setVisibleCount(int visibleCount) {
            this.visibleCount = visibleCount;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setButtonWidth(int buttonWidth) {
            this.buttonWidth = buttonWidth;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }

        public void setPanelColor(int panelColor) {
            this.panelColor = panelColor;
        }

        public void setAccentColor(int accentColor) {
            this.accentColor = accentColor;
        }

        public void setHintColor(int hintColor) {
            this.hintColor = hintColor;
        }

        public void setCancelTypeface(Typeface cancelTypeface) {
            this.cancelTypeface = cancelTypeface;
        }

        public void setHeaderTypeface(Typeface headerTypeface) {
            this.headerTypeface = headerTypeface;
        }

        public void setTitleTypeface(Typeface titleTypeface) {
            this.titleTypeface = titleTypeface;
        }

        public void setButtonTypeface(Typeface buttonTypeface) {
            this.buttonTypeface = buttonTypeface;
        }

        public void setLoadMoreTypeface(Typeface loadMoreTypeface) {
            this.loadMoreTypeface = loadMoreTypeface;
        }

        public void setActionTypeface(Typeface actionTypeface) {
            this.actionTypeface = actionTypeface;
        }

        public String getSectionTitle() {
            return sectionTitle;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public int getAccentColor() {
            return accentColor;
        }

        public String getActionText() {
            return actionText;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getPanelColor() {
            return panelColor;
        }

        public int getDividerHeight() {
            return dividerHeight;
        }

        public int getVisibleCount() {
            return visibleCount;
        }

        public Typeface getButtonTypeface() {
            return buttonTypeface;
        }

        public Typeface getActionTypeface() {
            return actionTypeface;
        }

        public Typeface getHeaderTypeface() {
            return headerTypeface;
        }
    }

}
