/*
 * Handles rating-bar changes on a rating row. It stores the new rating in the row's option,
 * updates the option's free-form flag and the question's required flag, then notifies the row's
 * callback. For plain and emoji rating questions both flags follow this one rating; for other
 * types, required is worked out from all of the question's options.
 */
package com.quadavan.activity.survey.views;

import com.quadavan.activity.survey.QuestionKinds;
import com.quadavan.activity.survey.pojos.SurveyOption;
import com.quadavan.uicomponents.BKUIAbsRatingBar;

// Referenced classes of package com.quadavan.activity.survey.views:
//            BKSurveyRatingResponseRow

class RatingChangeListener implements BKUIAbsRatingBar.OnRatingChangeListener {


    final BKSurveyRatingResponseRow row;

    RatingChangeListener(BKSurveyRatingResponseRow surveyratingresponserow) {
        row = surveyratingresponserow;
    }

    @Override
    public void onRatingChanged(BKUIAbsRatingBar ratingbar, float f, boolean flag) {
        row.option.setRating(f);
        if (row.question.getType() == QuestionKinds.QuestionType.Q_RATING
                || row.question.getType() == QuestionKinds.QuestionType.Q_EMOJI_RATING) {
            // Any positive rating, e.g. 0.5, marks the option free-form and the question required;
            // zero clears both.
            if (f > 0) {
                row.option.setFreeForm(true);
                row.question.setRequired(true);
                row.callback.onResponseReceived();
            } else {
                row.question.setRequired(false);
                row.option.setFreeForm(false);
                row.callback.onResponseReceived();
            }


        } else {
            Object obj = ratingbar.getTag();

            // Without an Integer tag on the bar, only the rating is stored and the callback is not
            // called.
            if (obj instanceof Integer) {
                ((Integer) obj).intValue();
                row.option.setFreeForm(f > 0);

                // The question is required as soon as any of its options is free-form.
                boolean flag2 = false;
                // With three options where only the second is free-form, flag2 ends true; once no
                // option has a positive rating, it ends false.
                for (SurveyOption surveyOption : row.question.getOptions()) {
                    flag2 |= surveyOption.isFreeForm();
                }
                row.question.setRequired(flag2);
                row.callback.onResponseReceived();
            }
        }
    }
}
