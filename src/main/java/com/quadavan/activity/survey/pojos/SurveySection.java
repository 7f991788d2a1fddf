/*
 * Serializable, mutable holder for one survey section: title, description, footer, completion flag
 * and its questions. The constructor sets the strings to empty and completed to false, and the
 * questions list stays null until setQuestions is called; getQuestions hands back that same list.
 */
package com.quadavan.activity.survey.pojos;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveySection implements Serializable {

	public boolean completed;
	public String title;
	public String description;
	public String footer;
	public ArrayList<SurveyQuestion> questions;

	public SurveySection() {
		completed = false;
		title = "";
		description = "";
		footer = "";
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setQuestions(ArrayList<SurveyQuestion> questions) {
		this.questions = questions;
	}

	public void setCompleted(boolean c) {
		completed = c;
	}

	public boolean isCompleted() {
		return completed;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public String getDescription() {
		return description;
	}

	public void setFooter(String ft) {
		footer = ft;
	}

	public String getFooter() {
		return footer;
	}

	public ArrayList<SurveyQuestion> getQuestions() {
		return questions;
	}

}
