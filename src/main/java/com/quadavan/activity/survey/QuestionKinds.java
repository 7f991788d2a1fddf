package com.quadavan.activity.survey;

/**
 * Kinds of survey question. The server sends a question's "type" as the ordinal of QuestionType.
 */
public class QuestionKinds {

    public enum QuestionType {
        Q_SINGLE_SELECTION_WITHOUT_FREE_FORM,
        Q_SINGLE_SELECTION_WITH_FREE_FORM,
        Q_MULTIPLE_SELECTION_WITHOUT_FREE_FORM,
        Q_MULTIPLE_SELECTION_WITH_FREE_FORM,
        Q_TEXT,
        Q_RATING,
        Q_EMOJI_RATING,
        Q_MULTIPLE_RATING,
        Q_MULTIPLE_EMOJI,
        Q_SLIDER,
        Q_MULTIPLE_SLIDER
    }
}
