package com.iflytek.studenthomework.app.ranking;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 *成绩排行-周榜
 *
 * @see StudentRankingActor
 */
public class WeekRanking extends StudentRankingActor {

    /**
     * The board type goes into the arguments, where getType reads it for each request.
     */
    public WeekRanking() {
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, WEEK);
        setArguments(args);
    }

    @Override
    protected void OnItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
