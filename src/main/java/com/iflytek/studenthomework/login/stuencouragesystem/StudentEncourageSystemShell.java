/*
 * Hosts the student encouragement screen, which swaps one container between an experience-ranking
 * fragment and a medal fragment. Callers open it through startActivity, which packs the rank model
 * and level list into the intent. onCreate reads them back, shows the experience fragment first,
 * and wires the two tabs, the back button and the rules view to onClick. Each tab click logs an
 * analytics event, swaps the highlight colours and text sizes between the two tab labels, and
 * replaces the fragment in the container. The rules view passes along the flag that records which
 * tab is active.
 */
package com.iflytek.studenthomework.login.stuencouragesystem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.expandmedalmodel.UserLevelInfo;
import com.iflytek.commonlibrary.expandmedalmodel.UserRankModel;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.studentranking.CommonWebViewShell;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studenthomework.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 学生经验值排名容器
 *
 */
public class StudentEncourageSystemShell extends FragmentBaseShellEx implements View.OnClickListener {
    private ImageButton mBack;
    /**
     * These keys must match the literal keys StudentExperialValueFragment reads from its
     * arguments, because the same model and level list are forwarded to it under them.
     */
    private static final String KEY_MODEL = "model";
    private static final String KEY_LEVELS = "levels";
    private StudentExperialValueFragment studentExperialValueFragment;
    private UserRankModel model;
    private List<UserLevelInfo> userLevelInfoList;
    private TextView mTvExperialValue;
    private TextView mTvMedal;
    private TextView mTvRegular;
    private StudentMedalFragment studentMedalFragment;
    /**
     * True while the experience tab is showing. It is set in initView and onClick and handed to
     * CommonWebViewShell when the rules view is tapped.
     */
    private boolean isToStudentExperialValueFragment = false;

    public static void startActivity(Context context, UserRankModel model, List<UserLevelInfo> datas) {
        Intent intent = new Intent(context, StudentEncourageSystemShell.class);
        intent.putExtra(KEY_MODEL, model);
        // The level list is stored as a Serializable and read back in initView as an ArrayList, so
        // callers should pass an ArrayList.
        intent.putExtra(KEY_LEVELS, (Serializable) datas);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up the tab and back views
        // in it and initListener then attaches this activity as their click listener.
        setContentView(R.layout.fragmentshell_stu_encourage_sysytem);
        initView();
        initListener();
    }

    private void initView() {
        Intent intent = getIntent();
        model = (UserRankModel) intent.getSerializableExtra(KEY_MODEL);
        userLevelInfoList = (ArrayList<UserLevelInfo>) intent.getSerializableExtra(KEY_LEVELS);
        // The experience tab is the first one shown, so the flag starts as true to match it.
        isToStudentExperialValueFragment = true;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (studentExperialValueFragment == null) {
            studentExperialValueFragment = new StudentExperialValueFragment();
        }
        // The model and level list are forwarded as arguments so the fragment can fill its header.
        // setArguments runs before commit, while the fragment is not yet attached.
        transaction.replace(R.id.encpurage_fragment, studentExperialValueFragment);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MODEL, model);
        bundle.putSerializable(KEY_LEVELS, (Serializable) userLevelInfoList);
        studentExperialValueFragment.setArguments(bundle);
        transaction.commit();

        // Opening the screen logs the same experience-ranking event that a click on the experience
        // tab logs.
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickExperienceRanking(),
            BigDataModulelID.newInstance().getModuleIdPart2012(), true);

        mTvExperialValue = (TextView) findViewById(R.id.experial_value);
        mTvMedal = (TextView) findViewById(R.id.medal);
        mBack = (ImageButton) findViewById(R.id.back);
        mTvRegular = (TextView) findViewById(R.id.tv_regular);
    }

    private void initListener() {
        mTvExperialValue.setOnClickListener(this);
        mTvMedal.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTvRegular.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.experial_value:
                CommonUtils.prepareBigData(BigDataEventID.newInstance().clickExperienceRanking(),
                    BigDataModulelID.newInstance().getModuleIdPart2012(), true);
                isToStudentExperialValueFragment = true;
                // The highlight swaps between the labels. The chosen tab gets white text and the
                // tv_experial_value size, and the other tab gets the lighter colour and the
                // tv_medal size; the medal case mirrors this.
                mTvExperialValue.setTextColor(Color.parseColor("#ffffff"));
                mTvMedal.setTextColor(Color.parseColor("#a4ceff"));
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel values from
                // getDimensionPixelSize.
                mTvExperialValue.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.tv_experial_value));
                mTvMedal.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.tv_medal));
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // A fresh experience fragment is made on every click of this tab, so its header
                // and pager are rebuilt from the stored model and list rather than reused.
                if (studentExperialValueFragment != null) {
                    studentExperialValueFragment = null;
                    studentExperialValueFragment = new StudentExperialValueFragment();
                }
                transaction.replace(R.id.encpurage_fragment, studentExperialValueFragment);
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_MODEL, model);
                bundle.putSerializable(KEY_LEVELS, (Serializable) userLevelInfoList);
                studentExperialValueFragment.setArguments(bundle);
                transaction.commit();
                break;

            case R.id.medal:
                CommonUtils.prepareBigData(BigDataEventID.newInstance().clickMedalWall(),
                    BigDataModulelID.newInstance().getModuleIdPart2012(), true);
                isToStudentExperialValueFragment = false;
                mTvExperialValue.setTextColor(Color.parseColor("#a4ceff"));
                mTvMedal.setTextColor(Color.parseColor("#ffffff"));
                mTvExperialValue.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.tv_medal));
                mTvMedal.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.tv_experial_value));
                FragmentManager fm1 = getSupportFragmentManager();
                FragmentTransaction transaction1 = fm1.beginTransaction();
                // Unlike the experience fragment, the medal fragment is created once and reused.
                // replace still recreates its view, so its onCreateView sends a new medal request
                // each time it is shown.
                if (studentMedalFragment == null) {
                    studentMedalFragment = new StudentMedalFragment();
                }
                transaction1.replace(R.id.encpurage_fragment, studentMedalFragment);
                transaction1.commit();
                break;

            case R.id.back:
                onBackPressed();
                break;

            case R.id.tv_regular:
                // Passes whether the experience tab is active, so the page that opens depends on
                // the current tab.
                CommonWebViewShell.start(this, isToStudentExperialValueFragment);
                break;

            default:

                break;
        }

    }
}
