package com.iflytek.commonlibrary.module.classclique.homepage;

import com.iflytek.studenthomework.savantcircle.SavantCircleFragment;

/**
 * The community tab: the posts board, sending posts and my posts, as the circle board has them.
 */
public class CommunityHomePageFragment extends SavantCircleFragment {
}
