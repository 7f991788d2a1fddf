/*
 * An item-click listener that keeps a reference to a BKSurveyMultipleSliderView; its onItemClick
 * body is empty, so a click through it changes nothing.
 */
package com.quadavan.activity.survey.views;

import android.view.View;
import android.widget.AdapterView;

// Referenced classes of package com.quadavan.activity.survey.views:
//            BKSurveyMultipleSliderView

class MultipleSliderItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final BKSurveyMultipleSliderView sliderView;

    MultipleSliderItemClickListener(BKSurveyMultipleSliderView surveymutiplesliderview) {
        sliderView = surveymutiplesliderview;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
    }
}
