/*
 * Keeps a slider row's value label in step with its seek bar. On release it stores the value as
 * the option's rating, sets the free-form and required flags, and notifies the row's callback. The
 * progress field carries the last offset value from onProgressChanged to onStopTrackingTouch.
 */
package com.quadavan.activity.survey.views;

import android.widget.SeekBar;

import com.quadavan.utils.BKUtilLogger;

class SliderSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final BKSurveySliderResponseRow row;
    int progress;

    SliderSeekBarListener(BKSurveySliderResponseRow slider) {
        this.row = slider;
        progress = 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Raw progress counts from zero, so adding getMaxLength gives the shown value, e.g. 1 + 4
        // = 5.
        this.progress = row.option.getMaxLength() + progress;
        row.selectedPositionView.setText(String.valueOf(this.progress));
        // Example: a 600px bar with max 9 and progress 4 gives (600 - 88) * 4/9 ≈ 227.6, then
        // minus half the label's width, plus 44.
        int seekBarWidth = seekBar.getWidth();
        float KEY_WIDTH = 44F;
        // Keep the value label centred above the thumb, inside the bar's side padding.
        row.selectedPositionView.setX((seekBarWidth - KEY_WIDTH * 2) * (1.0f * progress / seekBar.getMax())
                - (row.selectedPositionView.getWidth() / 2) + KEY_WIDTH);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        BKUtilLogger.showErrorLog("bk", "Slider rating value::" + progress);
        row.selectedPositionView.setText(String.valueOf(progress));
        row.option.setRating(this.progress);
        // After any onProgressChanged, progress is at least getMaxLength because raw progress is
        // not negative. The else branch is reached only if release comes before any change while
        // getMaxLength is positive, since progress starts at 0.
        if (progress >= row.option.getMaxLength()) {
            row.option.setFreeForm(true);
            row.question.setRequired(true);
            row.callback.onResponseReceived();
        } else {
            row.question.setRequired(false);
            row.option.setFreeForm(false);
            row.callback.onResponseReceived();
        }
    }
}
