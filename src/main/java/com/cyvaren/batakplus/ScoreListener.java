/*
 * Callback contract with a start notification and a delivery of a list of Top25Score entries.
 */
package com.cyvaren.batakplus;

import com.cyvaren.batakplus.rest.Top25Score;

import java.util.List;

public interface ScoreListener {

    void onStart();

    void onScoresLoaded(List<Top25Score> scores);
}
