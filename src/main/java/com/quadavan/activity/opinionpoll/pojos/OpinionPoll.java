package com.quadavan.activity.opinionpoll.pojos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An opinion poll: the question, its options, how the result is drawn (OpinionGraph.GraphType
 * value) and whether the user has chosen an option.
 */
public class OpinionPoll implements Serializable {
    private String question = "";
    private int graphType;
    private ArrayList<OpinionPollOption> options = new ArrayList<>();
    private boolean optionSelected;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getGraphType() {
        return graphType;
    }

    public void setGraphType(int graphType) {
        this.graphType = graphType;
    }

    public ArrayList<OpinionPollOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<OpinionPollOption> options) {
        this.options = options;
    }

    public boolean isOptionSelected() {
        return optionSelected;
    }

    public void setOptionSelected(boolean optionSelected) {
        this.optionSelected = optionSelected;
    }
}
