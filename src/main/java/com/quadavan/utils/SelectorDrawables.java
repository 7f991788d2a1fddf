/*
 * Builds checkbox and radio-button state drawables from the SDK's default bitmaps, letting the
 * app's UI preferences replace them. Each builder first decodes the default selected and
 * unselected images and records the default selected image's size. It offers both images to
 * uiPrefComponents, which may swap in custom bitmaps. Any replacement larger than that size in
 * either dimension is shrunk by scaleBitmap. The two results are wrapped as BitmapDrawables and
 * mapped to checked and unchecked view states.
 */
package com.quadavan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activitymanager.BKActivityTypes;

public class SelectorDrawables {


	/**
	 * Scales the image to fit within the given width and height, keeping the image's own aspect
	 * ratio. Filtering is on.
	 */
	public static Bitmap scaleBitmap(Bitmap image, int width, int height) {
		float bitmapRatio = Math.min((float) width / (float) image.getWidth(),
				(float) height / (float) image.getHeight());
		width = Math.max(1, (int) (bitmapRatio * image.getWidth()));
		height = Math.max(1, (int) (bitmapRatio * image.getHeight()));
		return Bitmap.createScaledBitmap(image, width, height, true);
	}

	public static StateListDrawable createCheckBoxSelector(Context context, boolean isFromSurvey) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.check_selected);
		Bitmap bmpn = BitmapFactory.decodeResource(context.getResources(), R.drawable.check_unselected);

		// The default selected bitmap's size is the limit for both custom images, including the
		// unselected one.
		int height = bmp.getHeight();
		int width = bmp.getWidth();

		BKUIPrefComponents.BKUICheckBox uiCheckBox = new BKUIPrefComponents.BKUICheckBox();
		uiCheckBox.setSelectedCheckBox(bmp);
		uiCheckBox.setUnselectedCheckBox(bmpn);

		// Without UI preferences, the decoded default bitmaps stay in uiCheckBox and are used as
		// they are.
		if (AppState.getInstance().uiPrefComponents != null) {

			AppState.getInstance().uiPrefComponents.setCheckBoxRadioSelectorResource(uiCheckBox,
					BKActivityTypes.ACTIVITY_SURVEY, isFromSurvey);

		} else {

			BKUtilLogger.showErrorLog("bk_test", "uiPreferences null");
		}

		if (uiCheckBox.getSelectedCheckBox() != null) {

			bmp = uiCheckBox.getSelectedCheckBox();

			// Scales only when the custom image is taller or wider than the default. A smaller
			// custom image is kept at its own size.
			if (height < bmp.getHeight() || width < bmp.getWidth()) {

				bmp = scaleBitmap(bmp, width, height);
			}

		} else {

			BKUtilLogger.showErrorLog("bk_test", "getSelectedCheckBox null");
		}

		if (uiCheckBox.getUnselectedCheckBox() != null) {

			bmpn = uiCheckBox.getUnselectedCheckBox();
			if (height < bmpn.getHeight() || width < bmpn.getWidth()) {

				bmpn = scaleBitmap(bmpn, width, height);
			}

		} else {

			BKUtilLogger.showErrorLog("bk_test", "getUnselectedCheckBox null");
		}

		BitmapDrawable checkedBitmap, uncheckedBitmap;
		// From Lollipop on, the Resources-based constructor is used so the drawable takes the
		// display's density. Older devices use the constructor without Resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			checkedBitmap = new BitmapDrawable(context.getResources(), bmp);
			uncheckedBitmap = new BitmapDrawable(context.getResources(), bmpn);
		} else {
			checkedBitmap = new BitmapDrawable(bmp);
			uncheckedBitmap = new BitmapDrawable(bmpn);
		}

		// StateListDrawable shows the first added state set that matches the view's current state,
		// so the order of these addState calls decides which bitmap appears.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_checked,
				android.R.attr.state_enabled }, checkedBitmap);

		states.addState(new int[] { android.R.attr.state_enabled }, uncheckedBitmap);

		states.addState(
				new int[] { android.R.attr.state_checked, android.R.attr.state_pressed, android.R.attr.state_enabled },
				checkedBitmap);

		states.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, uncheckedBitmap);

		states.addState(
				new int[] { android.R.attr.state_checked, android.R.attr.state_focused, android.R.attr.state_enabled },
				checkedBitmap);

		states.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled }, uncheckedBitmap);

		states.addState(new int[] { android.R.attr.state_enabled }, uncheckedBitmap);

		states.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_enabled }, checkedBitmap);

		return states;
	}


	/**
	 * isFromSurvey1 picks which activity type's preferences apply: survey when true, opinion poll
	 * when false. isFromSurvey is passed through unchanged.
	 */
	public static StateListDrawable createRadioSelector(Context context, boolean isFromSurvey, boolean isFromSurvey1) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.radio_selected);
        Bitmap bmpn = BitmapFactory.decodeResource(context.getResources(), R.drawable.radio_unselected);

        // As in the checkbox builder, the default selected radio image's size caps both custom
        // images.
        int height = bmp.getHeight();
        int width = bmp.getWidth();

        BKUIPrefComponents.BKUICheckBox uiCheckbox = new BKUIPrefComponents.BKUICheckBox();
        uiCheckbox.setSelectedCheckBox(bmp);
        uiCheckbox.setUnselectedCheckBox(bmpn);

        if (AppState.getInstance().uiPrefComponents != null) {

            if(!isFromSurvey1) {

                AppState.getInstance().uiPrefComponents.setCheckBoxRadioSelectorResource(uiCheckbox,
                        BKActivityTypes.ACTIVITY_OPINION_POLL, isFromSurvey);

            } else {

                AppState.getInstance().uiPrefComponents.setCheckBoxRadioSelectorResource(uiCheckbox,
                        BKActivityTypes.ACTIVITY_SURVEY, isFromSurvey);
            }

        } else {

            BKUtilLogger.showErrorLog("bk_test", "uiPreferences null");
        }

        if (uiCheckbox.getSelectedCheckBox() != null) {

            bmp = uiCheckbox.getSelectedCheckBox();

            if (height < bmp.getHeight() || width < bmp.getWidth()) {

                bmp = scaleBitmap(bmp, width, height);
            }

        } else {

            BKUtilLogger.showErrorLog("bk_test", "getSelectedCheckBox null");
        }

        if (uiCheckbox.getUnselectedCheckBox() != null) {

            bmpn = uiCheckbox.getUnselectedCheckBox();
            if (height < bmpn.getHeight() || width < bmpn.getWidth()) {

                bmpn = scaleBitmap(bmpn, width, height);
            }

        } else {

            BKUtilLogger.showErrorLog("bk_test", "getUnselectedCheckBox null");
        }

        BitmapDrawable checkedBitmap, uncheckedBitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkedBitmap = new BitmapDrawable(context.getResources(), bmp);
            uncheckedBitmap = new BitmapDrawable(context.getResources(), bmpn);
        } else {
            checkedBitmap = new BitmapDrawable(bmp);
            uncheckedBitmap = new BitmapDrawable(bmpn);
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{
                android.R.attr.state_checked, android.R.attr.state_enabled}, checkedBitmap);

        states.addState(new int[]{android.R.attr.state_enabled}, uncheckedBitmap);

        states.addState(new int[]{android.R.attr.state_checked,
                android.R.attr.state_pressed, android.R.attr.state_enabled}, checkedBitmap);

        states.addState(new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, uncheckedBitmap);

        states.addState(new int[]{android.R.attr.state_checked,
                android.R.attr.state_focused, android.R.attr.state_enabled}, checkedBitmap);

        states.addState(new int[]{android.R.attr.state_focused,
                android.R.attr.state_enabled}, uncheckedBitmap);

        states.addState(new int[]{android.R.attr.state_enabled}, uncheckedBitmap);

        states.addState(new int[]{android.R.attr.state_checked,
                android.R.attr.state_enabled}, checkedBitmap);

        return states;
    }
}
