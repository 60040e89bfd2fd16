/*
 * Carries the user's own pass and word counts; the pass ranking posts it for type 0.
 */
package com.iflytek.autonomlearning.event;

public class RankLoadDataEvent {

    public int pass_count;
    public int words_count;

    public RankLoadDataEvent(int pass_count, int words_count) {
        this.pass_count = pass_count;
        this.words_count = words_count;
    }
}
