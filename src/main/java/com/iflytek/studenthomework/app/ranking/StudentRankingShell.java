/*
 * Activity with two title tabs that switch one container between the grade ranking fragment and
 * the teacher comment wall fragment. Each fragment is added the first time its tab is selected,
 * under the tag gradeRanking or teaCommentWall; later switches only hide one and show the other.
 * The add_btn and the Back key drive the comment wall's subject dialog, with its open state
 * tracked in mIsOpenSubjects, which setIsOpenSubjects resets.
 */
package com.iflytek.studenthomework.app.ranking;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.ranking.fragment.GradeRankingFragment;
import com.iflytek.studenthomework.app.ranking.fragment.TeaCommentWallFragment;

/**
 * 成绩排行主页
 * <p>
 * 包含成绩排行榜与作业评价
 * </p>
 */
public class StudentRankingShell extends FragmentBaseShellEx implements View.OnClickListener{

    /**
     * Stays null until first shown or restored by tag.
     */
    private GradeRankingFragment mGradeRankingFragment;
    private TeaCommentWallFragment mTeaCommentWallFragment;

    private TextView mTvLeft = null;
    private TextView mTvRight = null;

    // 作业评价中需要使用
    private ImageView mIvSubject = null;

    // 作业评价中会使用
    private boolean mIsOpenSubjects = false;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_student_ranking);

        // After recreation the fragment manager has already restored the fragments, so they are
        // found by tag instead of being added a second time.
        if (savedInstanceState != null) {
            mGradeRankingFragment = (GradeRankingFragment) getSupportFragmentManager().findFragmentByTag("gradeRanking");
            mTeaCommentWallFragment = (TeaCommentWallFragment) getSupportFragmentManager().findFragmentByTag("teaCommentWall");
        }

        // initHead ends by selecting the grade ranking tab.
        initHead();

    }

    /**
     * 初始化头部
     */
    private void initHead() {
        TextView mTvTitle = (TextView) findViewById(R.id.center_title);
        // The single title is swapped for the two-tab title row.
        mTvTitle.setVisibility(View.GONE);

        LinearLayout center_title_liner = (LinearLayout) findViewById(R.id.center_title_liner);
        center_title_liner.setVisibility(View.VISIBLE);
        mTvLeft = (TextView) center_title_liner.findViewById(R.id.center_title1);
        mTvLeft.setText("成绩排行榜");
        mTvLeft.setOnClickListener(this);
        mTvRight = (TextView) center_title_liner.findViewById(R.id.center_title2);
        mTvRight.setText("作业评价");
        mTvRight.setOnClickListener(this);

        ImageView mIvSpread = (ImageView) findViewById(R.id.add_btn);
        mIvSpread.setBackgroundResource(R.drawable.spread);
        mIvSpread.setOnClickListener(this);
        // mIvSubject points at the same add_btn view as mIvSpread, and is visible only on the
        // comment wall tab.
        mIvSubject = (ImageView) findViewById(R.id.add_btn);
        mIvSubject.setBackgroundResource(R.drawable.spread);
        mIvSubject.setOnClickListener(this);

        findViewById(R.id.finish).setVisibility(View.GONE);
        // The back view closes the activity through onClick.
        findViewById(R.id.back).setOnClickListener(this);

        initGradeRanking();
    }

    /**
     * 成绩排行榜
     */
    private void initGradeRanking(){
        //大数据-点击进入成绩排行榜
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickGradeRanking(), BigDataModulelID.newInstance().getModuleIdPart2008(), true);

        // The active tab is fully opaque with the larger text size dimension; the inactive one is
        // at half opacity.
        mTvRight.setAlpha(0.5f);
        mTvLeft.setAlpha(1.0f);
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tv_medal));
        mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tv_experial_value));

        // Hides add_btn, since the subject dialog belongs to the comment wall.
        mIvSubject.setVisibility(View.GONE);

        // The first visit adds the fragment; later visits reuse it.
        if (mGradeRankingFragment == null) {
            // 初始化成绩排行榜
            mGradeRankingFragment = new GradeRankingFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mGradeRankingFragment, "gradeRanking").commit();
        }
        // Hide and show are only needed when the other fragment exists; otherwise the new fragment
        // is the only one in the container.
        if (mTeaCommentWallFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mTeaCommentWallFragment)
                    .show(mGradeRankingFragment).commit();
        }
    }

    /**
     * 作业评价
     */
    private void initCommentsWall(){
        //大数据-点击进入老师评论墙
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickTeaCommentWall(), BigDataModulelID.newInstance().getModuleIdPart2008(), true);

        mTvLeft.setAlpha(0.5f);
        mTvRight.setAlpha(1.0f);
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tv_experial_value));
        mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tv_medal));
        mIvSubject.setVisibility(View.VISIBLE);

        // Added on the first visit under its tag, so a restore can find it later.
        if (mTeaCommentWallFragment == null) {
            mTeaCommentWallFragment = new TeaCommentWallFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mTeaCommentWallFragment, "teaCommentWall").commit();
        }
        // Hides the grade fragment, which always exists by now because the activity opens on that
        // tab.
        if (mGradeRankingFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mGradeRankingFragment).show(mTeaCommentWallFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.center_title1:// 成绩排行榜
                initGradeRanking();
                break;
            case R.id.center_title2:// 作业评价
                initCommentsWall();
                break;
            // add_btn is visible only after initCommentsWall has created mTeaCommentWallFragment,
            // so the fragment is set whenever this runs.
            case R.id.add_btn:
                if (!mIsOpenSubjects) {
                    mTeaCommentWallFragment.showDialog();
                    mIsOpenSubjects = true;
                } else {
                    mTeaCommentWallFragment.closeDialog();
                    mIsOpenSubjects = false;
                }
                break;
        }
    }

    /**
     *作业评价-使用
     * 左下角添加按钮-设置为关闭
     */
    public void setIsOpenSubjects(){
        // Resets the flag when the dialog closes some other way, so the next add_btn tap opens it
        // again and Back leaves the screen.
        mIsOpenSubjects = false;
    }


    /**
     * 作业评价-使用
     * 选择科目对话框打开时，返回键先关闭对话框
     */
    @Override
    public void onBackPressed() {
        // While the subject dialog is open, the first Back closes it, and a second Back leaves the
        // activity.
        if (mIsOpenSubjects)// 对话框打开
        {
            mTeaCommentWallFragment.closeDialog();
            mIsOpenSubjects = false;

        } else {

            super.onBackPressed();
        }

    }
}
