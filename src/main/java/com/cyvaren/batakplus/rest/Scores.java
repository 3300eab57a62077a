/*
 * Holds one score entry, with its value, date, comment and date key all kept as plain Strings. No
 * parsing or validation happens here, so the format is whatever the caller supplies.
 */
package com.cyvaren.batakplus.rest;

import java.io.Serializable;

public class Scores implements Serializable {
    /**
     * Kept as a String, unlike the Long score in Login, so any conversion between the two is up to
     * callers.
     */
    private String score;
    private String date;
    private String comment;
    private String dateKey;

    public Scores()
    {

    }

    public Scores(String score, String date, String comment, String dateKey) {
        this.score = score;
        this.date = date;
        this.comment = comment;
        this.dateKey = dateKey;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public String getDateKey() {
        return dateKey;
    }

    public String getScore() {
        return score;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
