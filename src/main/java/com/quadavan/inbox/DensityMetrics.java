/*
 * Maps the screen density of an Activity context to fixed integer sizes for insets and icons, and
 * reads the display width at construction. Each getter switches on densityDpi and falls back to 10
 * for any density it does not list, so one density can give different sizes from different
 * getters.
 */
package com.quadavan.inbox;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

public class DensityMetrics {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public DensityMetrics(Context context) {
		this.context = context;
		
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		// Below API level 13 the width comes from the older getWidth call; from that level on,
		// getSize fills a Point whose x is the width.
		if (Integer.valueOf(Build.VERSION.SDK_INT) < Build.VERSION_CODES.HONEYCOMB_MR2) {
			screenWidth = display.getWidth();
		} else {
			Point screenSize = new Point();
		    display.getSize(screenSize);
			screenWidth = screenSize.x;
		}
	}
	
	/**
	 * These initializers run before the constructor body even though they appear after it, so they
	 * do not overwrite the values set there.
	 */
	private Context context = null;
	private int screenWidth = 0;
	
	public int getInsetSmall() {
		switch(context.getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			return 5;
		case DisplayMetrics.DENSITY_MEDIUM:
			return 5;
		case DisplayMetrics.DENSITY_XHIGH:
			return 20;	
		case DisplayMetrics.DENSITY_XXHIGH:
			return 20;
		}
		
		// Example: a DENSITY_HIGH device is not listed here and gets 10, between the 5 for low or
		// medium and the 20 for xhigh or xxhigh.
		return 10;
	}
	
	public int getInsetMedium() {
		switch(context.getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			return 8;
		case DisplayMetrics.DENSITY_MEDIUM:
			return 8;
		case DisplayMetrics.DENSITY_XHIGH:
			return 20;	
		case DisplayMetrics.DENSITY_XXHIGH:
			return 20;
		}
		
		return 10;
	}
	
	public int getInsetTiny() {
		switch(context.getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			return 5;
		case DisplayMetrics.DENSITY_MEDIUM:
			return 5;
		}
		
		return 10;
	}
	
	public int getIconSize() {
		switch(context.getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			return 14;
		case DisplayMetrics.DENSITY_MEDIUM:
			return 14;
		case DisplayMetrics.DENSITY_HIGH:
			return 16;	
		}
		
		return 10;
	}
	
	public int getIconSizeLarge() {
		switch(context.getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			return 12;
		case DisplayMetrics.DENSITY_MEDIUM:
			return 12;
		case DisplayMetrics.DENSITY_HIGH:
			return 16;	
		}
		
		return 10;
	}
	
	public int getIconSizeXLarge() {
		switch(context.getResources().getDisplayMetrics().densityDpi) {
		
		case DisplayMetrics.DENSITY_HIGH:
			return 20;	
		case DisplayMetrics.DENSITY_XHIGH:
			return 20;
		case DisplayMetrics.DENSITY_XXHIGH:
			return 20;
		}
		
		return 10;
	}
}
