/*
 * An item-click listener that keeps a reference to a BKSurveyRatingResponseView; its onItemClick
 * body is empty, so item clicks do nothing through it.
 */
package com.quadavan.activity.survey.views;

import android.view.View;
import android.widget.AdapterView;

// Referenced classes of package com.quadavan.activity.survey.views:
//            BKSurveyRatingResponseView

class RatingItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final BKSurveyRatingResponseView responseView;

    RatingItemClickListener(BKSurveyRatingResponseView surveyratingresponseview) {
        responseView = surveyratingresponseview;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
    }
}
