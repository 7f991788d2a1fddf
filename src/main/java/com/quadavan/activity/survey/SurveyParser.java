package com.quadavan.activity.survey;

import com.quadavan.activity.survey.pojos.SurveyOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activity.survey.pojos.SurveySection;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a survey from the "data" object of an activity. Keys are the model's field names; a
 * question's "type" is the ordinal of QuestionKinds.QuestionType. As the slider rows read them, a
 * slider option's "maxLength" is its start (left) value and "minLength" its end (right) value.
 */
public class SurveyParser {

    public static SurveySection parse(JSONObject data) {
        SurveySection section = new SurveySection();
        section.setTitle(data.optString("title"));
        section.setDescription(data.optString("description"));
        section.setFooter(data.optString("footer"));
        ArrayList<SurveyQuestion> questions = new ArrayList<>();
        JSONArray questionArray = data.optJSONArray("questions");
        for (int i = 0; questionArray != null && i < questionArray.length(); i++) {
            JSONObject q = questionArray.optJSONObject(i);
            SurveyQuestion question = new SurveyQuestion();
            question.setType(QuestionKinds.QuestionType.values()[q.optInt("type")]);
            question.setQuestion(q.optString("question"));
            question.setHint(q.optString("hint"));
            question.setFreeFormHint(q.optString("freeFormHint"));
            question.setSequence(q.optInt("sequence"));
            ArrayList<SurveyOption> options = new ArrayList<>();
            JSONArray optionArray = q.optJSONArray("options");
            for (int j = 0; optionArray != null && j < optionArray.length(); j++) {
                JSONObject o = optionArray.optJSONObject(j);
                SurveyOption option = new SurveyOption();
                option.setPosition(o.optInt("position", j));
                option.setLabel(o.optString("label"));
                option.setValue(o.optString("value"));
                option.setText(o.optString("text"));
                option.setSelected(o.optBoolean("selected"));
                option.setMaxLength(o.optInt("maxLength"));
                option.setMinLength(o.optInt("minLength"));
                options.add(option);
            }
            question.setOptions(options);
            questions.add(question);
        }
        section.setQuestions(questions);
        return section;
    }
}
