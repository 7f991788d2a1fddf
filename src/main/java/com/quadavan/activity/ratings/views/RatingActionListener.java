/*
 * Callback that receives the clicked view for a negative or a positive action.
 */
package com.quadavan.activity.ratings.views;

import android.view.View;

public interface RatingActionListener {

	void onNegativeClick(View view);

	void onPositiveClick(View view);

}
