/*
 * Holds one poll answer: its server id and text, the vote count read from the server, and a
 * checked flag that starts false and marks the user's choice. OpinionPollView takes the first
 * checked option as the vote.
 */
package com.quadavan.activity.opinionpoll.pojos;

import java.io.Serializable;

/**
 * One answer of an opinion poll with the votes it had before this user's vote.
 */
public class OpinionPollOption implements Serializable {
    private String id = "";
    private String text = "";
    private int voteCount;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
