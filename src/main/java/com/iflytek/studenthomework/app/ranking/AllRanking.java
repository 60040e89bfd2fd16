/*
 * Day-agnostic ranking board that shows the all-time scores.
 */
package com.iflytek.studenthomework.app.ranking;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * 成绩排行-总榜
 *
 * @see StudentRankingActor
 */
public class AllRanking extends StudentRankingActor {

    /**
     * Stores ALL under KEY_TYPE, which getType reads for the request and header caption.
     */
    public AllRanking() {
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, ALL);
        setArguments(args);
    }

    @Override
    protected void OnItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
