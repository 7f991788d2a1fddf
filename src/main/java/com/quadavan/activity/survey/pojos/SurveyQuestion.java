/*
 * Serializable, mutable holder for one survey question: its type, text, hints, stored free-form
 * answer, required flag, order and option list. The constructor sets the strings to empty, but
 * type and options stay null until their setters are called.
 */
package com.quadavan.activity.survey.pojos;

import java.io.Serializable;
import java.util.ArrayList;

import com.quadavan.activity.survey.QuestionKinds.QuestionType;

public class SurveyQuestion implements Serializable {
	public QuestionType type;
	/**
	 * Must stay non-null, because the free-text view calls length() on it. Passing null to
	 * setFreeFormAnswer would make building that view throw.
	 */
	public String freeFormAnswer;
	public String question;
	public String hint;
	public String freeFormHint;
	private boolean required;
	public int sequence;
	/**
	 * Null until setOptions is called. getOptions returns this same list, not a copy, so changes
	 * made through it change the question.
	 */
	public ArrayList<SurveyOption> options;

	public SurveyQuestion() {
		freeFormAnswer = "";
		question = "";
		hint = "";
		freeFormHint = "";
		required = false;
		sequence = 0;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int s) {
		this.sequence = s;
	}

	public void setType(QuestionType qt) {
		type = qt;
	}

	public void setFreeFormHint(String freeFormHint) {
		this.freeFormHint = freeFormHint;
	}

	public void setOptions(ArrayList<SurveyOption> opts) {
		options = opts;
	}

	public void setRequired(boolean req) {
		required = req;
	}

	public String getFreeFormHint() {
		return freeFormHint;
	}

	public void setFreeFormAnswer(String freeFormAnswer) {
		this.freeFormAnswer = freeFormAnswer;
	}

	public QuestionType getType() {
		return type;
	}

	public void setQuestion(String q) {
		question = q;
	}

	public String getFreeFormAnswer() {
		return freeFormAnswer;
	}

	public void setHint(String h) {
		hint = h;
	}

	public String getQuestion() {
		return question;
	}

	public String getHint() {
		return hint;
	}

	public ArrayList<SurveyOption> getOptions() {
		return options;
	}

	public boolean isRequired() {
		return required;
	}

}
