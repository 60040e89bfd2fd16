/*
 * Carries the user's own win and loss counts; the challenge ranking posts it for type 0.
 */
package com.iflytek.autonomlearning.event;

public class ChallengeLoadDataEvent {

    public int win_count;
    public int loss_count;

    public ChallengeLoadDataEvent(int win_count, int loss_count) {
        this.win_count = win_count;
        this.loss_count = loss_count;
    }
}
