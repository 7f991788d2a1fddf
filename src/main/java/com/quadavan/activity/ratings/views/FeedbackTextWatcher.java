/*
 * Logs the feedback text of a BKRatingFeedbackView as it stood before each edit; the after-change
 * and on-change callbacks do nothing.
 */
package com.quadavan.activity.ratings.views;

import android.text.Editable;
import android.text.TextWatcher;

import com.quadavan.utils.BKUtilLogger;

final class FeedbackTextWatcher implements TextWatcher {
    
    final BKRatingFeedbackView feedbackView;
    
    FeedbackTextWatcher(BKRatingFeedbackView view)
    {
        super();
        this.feedbackView = view;
    }
    
    public void afterTextChanged(Editable editable) {
    }
    
    /**
     * Android calls this before the edit is applied, so the log shows the old content, not the new
     * text.
     */
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        BKUtilLogger.showErrorLog("bk_test", " submit feedback text changed" + (text));
    }
    
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
