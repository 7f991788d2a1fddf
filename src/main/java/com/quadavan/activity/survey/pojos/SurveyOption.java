/*
 * Serializable, mutable holder for one answer choice of a survey question. The constructor gives
 * every string field an empty value, sets rating to -1 and both lengths and both flags to zero or
 * false, and leaves position at the default 0. The options row reads enabled to check its box and
 * selected to decide whether the note field may appear, and it writes freeForm when the row is
 * selected or cleared.
 */
package com.quadavan.activity.survey.pojos;

import java.io.Serializable;

public class SurveyOption implements Serializable {
	public int position;
	public String label;
	public String value;
	public String hint;
	public String text;
	public boolean freeForm;
	public boolean selected;
	public float rating;
	/**
	 * Package-private, unlike the other fields, so code outside this package must go through
	 * setEnabled and isEnabled.
	 */
	boolean enabled;
	public int maxLength;
	public int minLength;

	public SurveyOption() {
		label = "";
		value = "";
		hint = "";
		text = "";
		freeForm = false;
		selected = false;
		// Holds -1 until setRating stores a caller's value.
		rating = -1;
		enabled = false;
		maxLength = 0;
		minLength = 0;
	}

	public int getMinLength() {
		return minLength;
	}

	public void setRating(float rate) {
		rating = rate;
	}

	public void setMinLength(int length) {
		minLength = length;
	}

	public void setText(String t) {
		text = t;
	}

	public void setSelected(boolean s) {
		selected = s;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int length) {
		maxLength = length;
	}

	public void setLabel(String lb) {
		label = lb;
	}

	public void setFreeForm(boolean ff) {
		freeForm = ff;
	}

	public String getText() {
		return text;
	}

	public void setPosition(int pos) {
		position = pos;
	}

	public void setValue(String v) {
		value = v;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public int getPosition() {
		return position;
	}

	public void setHint(String h) {
		hint = h;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getLabel() {
		return label;
	}

	public boolean isFreeForm() {
		return freeForm;
	}

	public String getValue() {
		return value;
	}

	public String getHint() {
		return hint;
	}

	public float getRating() {
		return rating;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
