/*
 * Turns a poll's "data" JSON into an OpinionPoll, copying the question and graph type and building
 * one OpinionPollOption per "options" entry in order. Missing keys become "" or 0, and a missing
 * array gives an empty option list.
 */
package com.quadavan.activity.opinionpoll;

import com.quadavan.activity.opinionpoll.pojos.OpinionPoll;
import com.quadavan.activity.opinionpoll.pojos.OpinionPollOption;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a poll from the "data" object of an activity: "question", "graphType" (0 bar, 1 pie) and
 * "options" with "id", "text" and "voteCount".
 */
public class OpinionPollParser {

    public static OpinionPoll parse(JSONObject data) {
        OpinionPoll poll = new OpinionPoll();
        poll.setQuestion(data.optString("question"));
        poll.setGraphType(data.optInt("graphType"));
        ArrayList<OpinionPollOption> options = new ArrayList<>();
        JSONArray array = data.optJSONArray("options");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            OpinionPollOption option = new OpinionPollOption();
            option.setId(o.optString("id"));
            option.setText(o.optString("text"));
            option.setVoteCount(o.optInt("voteCount"));
            // Each option starts unchecked, and parse never sets the poll's optionSelected flag.
            options.add(option);
        }
        poll.setOptions(options);
        return poll;
    }
}
