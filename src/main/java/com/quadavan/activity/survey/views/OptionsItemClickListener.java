/*
 * An item-click listener that keeps a reference to a BKSurveyOptionsResponseView; its onItemClick
 * body is empty, so item clicks have no effect through it.
 */
package com.quadavan.activity.survey.views;

import android.view.View;
import android.widget.AdapterView;

// Referenced classes of package com.quadavan.activity.survey.views:
//            BKSurveyOptionsResponseView

class OptionsItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final BKSurveyOptionsResponseView responseView;

    OptionsItemClickListener(BKSurveyOptionsResponseView surveyoptionsresponseview) {
        responseView = surveyoptionsresponseview;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
    }
}
