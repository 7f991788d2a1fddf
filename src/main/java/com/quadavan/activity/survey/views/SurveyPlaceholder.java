/*
 * A package-private class with no members and no behaviour.
 */
package com.quadavan.activity.survey.views;

class SurveyPlaceholder {
}
