/*
 * Builds three ConcretRankFragment children each time the view is created, one per range, and
 * shows the class range first. Tapping a radio button finds its index in BUTTONS and swaps the
 * matching child into fl_rank_content. TYPES and BUTTONS must therefore keep the same order and
 * length.
 */
package com.iflytek.autonomlearning.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.net.PassRankHttp;

/**
 * One rank tab of RankActivity (outType 0 pass rank, 1 challenge rank) with three ranges, class,
 * school and nation, each a ConcretRankFragment shown one at a time.
 */
public class RankFragment extends Fragment {

    private static final int[] TYPES = {PassRankHttp.TYPE_CLASS, PassRankHttp.TYPE_SCHOOL, PassRankHttp.TYPE_NATION};
    private static final int[] BUTTONS = {R.id.rb_class, R.id.rb_school, R.id.rb_nation};

    /**
     * Refilled each time the view is created; index i matches TYPES[i] and BUTTONS[i].
     */
    private Fragment[] mFragments = new Fragment[TYPES.length];

    public static RankFragment newInstance(int outType) {
        Bundle args = new Bundle();
        args.putInt("outType", outType);
        RankFragment fragment = new RankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on creation through newInstance, which stores outType in the arguments.
        int outType = getArguments().getInt("outType");
        for (int i = 0; i < TYPES.length; i++) {
            mFragments[i] = ConcretRankFragment.newInstance(outType, TYPES[i]);
        }
        // After a restore the child manager already holds a fragment in the container; the check
        // keeps a second one from being stacked on it.
        if (getChildFragmentManager().findFragmentById(R.id.fl_rank_content) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_rank_content, mFragments[0])
                    .commitAllowingStateLoss();
        }
        ((RadioGroup) view.findViewById(R.id.rg_rank_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < BUTTONS.length; i++) {
                    if (BUTTONS[i] == checkedId) {
                        // replace drops the child currently shown, so only one range is visible.
                        // commitAllowingStateLoss lets the switch go through even after state has
                        // been saved.
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fl_rank_content, mFragments[i])
                                .commitAllowingStateLoss();
                    }
                }
            }
        });
    }
}
