/*
 * Contract for styling the built-in activity screens: each method receives a widget or value
 * holder, the activity type it belongs to, and a slot enum that names which element is being
 * styled, and the implementer applies its look to it. The nested holder classes are mutable
 * containers with public fields and getter/setter pairs, handed to the matching colour, checkbox
 * and rating methods. The slot enums carry a private int code with no accessor, so outside the
 * enum only their identity matters.
 */
package com.quadavan;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadavan.activitymanager.BKActivityTypes;

public interface BKUIPrefComponents
{
    /**
     * The boolean's meaning is not given by its name; implementers go by the call site.
     */
    void setCheckBoxRadioSelectorResource(BKUICheckBox bkuiCheckBox, BKActivityTypes bkActivityTypes, boolean b);
    
    void setPreferencesForButton(Button button, BKActivityTypes bkActivityTypes, BKActivityButtonTypes bkActivityButtonTypes);
    
    void setPreferencesForImageView(ImageView imageView, BKActivityTypes bkActivityTypes, BKActivityImageViewType bkActivityImageViewType);
    
    void setPreferencesForTextView(TextView textView, BKActivityTypes bkActivityTypes, BKActivityTextViewTypes bkActivityTextViewTypes);
    
    void setPreferencesForUIColor(BKBGColors bkbgColors, BKActivityTypes bkActivityTypes, BKActivityColorTypes bkActivityColorTypes);
    
    void setRatingSelectorResource(BKUIRating bkuiRating, BKActivityTypes bkActivityTypes, BKActivityRatingTypes bkActivityRatingTypes);
    
    /**
     * Buttons that can be styled; the two rating constants keep the "BACTIVITY" prefix as written,
     * so lookups must use those exact names.
     */
    public enum BKActivityButtonTypes
    {
        BKACTIVITY_SURVEY_NEXT_BUTTON(0), 
        BKACTIVITY_SURVEY_PREVIOUS_BUTTON(1), 
        BKACTIVITY_SURVEY_CONTINUE_BUTTON(2), 
        BKACTIVITY_SUBMIT_BUTTON(3), 
        BACTIVITY_RATING_LIKE_BUTTON(4), 
        BACTIVITY_RATING_DISLIKE_BUTTON(5);
        
        /**
         * Private and never exposed, so this code cannot be read through the enum; ordinal() is
         * the only number available from outside.
         */
        private final int value;
        
        private BKActivityButtonTypes(final int value) {
            this.value = value;
        }
    }
    
    public enum BKActivityColorTypes
    {
        BKACTIVITY_BG_COLOR(0);
        
        private final int value;
        
        private BKActivityColorTypes(final int value) {
            this.value = value;
        }
    }
    
    public enum BKActivityImageViewType
    {
        BKACTIVITY_LOGO(0), 
        BKACTIVITY_ADS_DEFAULT_IMAGE(1);
        
        private final int value;
        
        private BKActivityImageViewType(final int value) {
            this.value = value;
        }
    }
    
    public enum BKActivityRatingTypes
    {
        BKACTIVITY_RATING(0);
        
        private final int value;
        
        private BKActivityRatingTypes(final int value) {
            this.value = value;
        }
    }
    
    /**
     * Codes are not in declaration order and 4 is not used: BKACTIVITY_HEADER_TV has ordinal 3 but
     * code 2, and BKACTIVITY_SURVEY_DESC_TV has ordinal 2 but code 3, so code and ordinal must not
     * be treated as the same.
     */
    public enum BKActivityTextViewTypes
    {
        BKACTIVITY_QUESTION_TV(0), 
        BKACTIVITY_OPTION_TV(1), 
        BKACTIVITY_SURVEY_DESC_TV(3), 
        BKACTIVITY_HEADER_TV(2), 
        BKACTIVITY_RATING_LIKE_CAPTION_TV(5), 
        BKACTIVITY_RATING_DISLIKE_CAPTION_TV(6), 
        BKACTIVITY_THANK_YOU_TV(7), 
        BKActivityThankyouAppStoreHint(8);
        
        private final int value;
        
        private BKActivityTextViewTypes(final int value) {
            this.value = value;
        }
    }
    
    /**
     * Holder for one colour int, 0 until set; passed to setPreferencesForUIColor.
     */
    public static class BKBGColors
    {
        public int color;
        
        public int getColor() {
            return color;
        }
        
        public void setColor(final int color) {
            this.color = color;
        }
    }
    
    /**
     * Pair of bitmaps for the checked and unchecked states, both null until set; passed to
     * setCheckBoxRadioSelectorResource.
     */
    public static class BKUICheckBox
    {
        public Bitmap selectedCheckBox;
        public Bitmap unselectedCheckBox;
        
        public Bitmap getSelectedCheckBox() {
            return selectedCheckBox;
        }
        
        public Bitmap getUnselectedCheckBox() {
            return unselectedCheckBox;
        }
        
        public void setSelectedCheckBox(final Bitmap selectedCheckBox) {
            this.selectedCheckBox = selectedCheckBox;
        }
        
        public void setUnselectedCheckBox(final Bitmap unselectedCheckBox) {
            this.unselectedCheckBox = unselectedCheckBox;
        }
    }
    
    /**
     * Pair of bitmaps for the selected and unselected rating states, null until set; passed to
     * setRatingSelectorResource.
     */
    public static class BKUIRating
    {
        public Bitmap selectedRating;
        public Bitmap unSelectedRating;
        
        public Bitmap getSelectedRating() {
            return selectedRating;
        }
        
        public Bitmap getUnSelectedRating() {
            return unSelectedRating;
        }
        
        public void setSelectedRating(final Bitmap selectedRating) {
            this.selectedRating = selectedRating;
        }
        
        public void setUnSelectedRating(final Bitmap unSelectedRating) {
            this.unSelectedRating = unSelectedRating;
        }
    }
}
