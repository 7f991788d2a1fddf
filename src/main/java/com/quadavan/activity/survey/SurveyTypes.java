package com.quadavan.activity.survey;

import com.quadavan.activity.survey.QuestionKinds.QuestionType;

/**
 * Facts about question kinds that the option list needs.
 */
public class SurveyTypes {

    /**
     * Kinds whose last option row carries the question's own free-form text box.
     */
    public static boolean showsLastDivider(QuestionType type) {
        return type == QuestionType.Q_SINGLE_SELECTION_WITH_FREE_FORM || type == QuestionType.Q_MULTIPLE_SELECTION_WITH_FREE_FORM;
    }

    /**
     * Kinds where ticking one option clears the others.
     */
    public static boolean isExclusive(QuestionType type) {
        return type == QuestionType.Q_SINGLE_SELECTION_WITHOUT_FREE_FORM || type == QuestionType.Q_SINGLE_SELECTION_WITH_FREE_FORM;
    }
}
