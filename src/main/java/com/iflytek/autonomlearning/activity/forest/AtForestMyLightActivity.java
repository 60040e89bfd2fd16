/*
 * Shows a learner's reading progress one chapter at a time, for the book in the user's profile.
 * onCreate registers for events, binds views and calls getInfoList, which fetches the chapter list
 * and counts chapters per module. It then calls getInfoDetail for the first chapter, and loadData
 * fills the screen from the reply. The previous and next buttons and AtMyLightEvent change
 * mCurrentChapterIndex and fetch details again, so that index, mChapterList, mRegionStageNumMap
 * and mCurrentStageInfo are shared state that must stay consistent.
 */
package com.iflytek.autonomlearning.activity.forest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.AtWebViewActivity;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.dialog.AtToastUtil;
import com.iflytek.autonomlearning.dialog.DialogAtForbidden;
import com.iflytek.autonomlearning.dialog.DialogAtLoading;
import com.iflytek.autonomlearning.event.AtMyLightEvent;
import com.iflytek.autonomlearning.net.MyLightChapterInfoHttp;
import com.iflytek.autonomlearning.net.MyLightForestLightHttp;
import com.iflytek.autonomlearning.net.UrlFactoryAt;
import com.iflytek.autonomlearning.net.response.MyLightChapterInfoResponse;
import com.iflytek.autonomlearning.net.response.MyLightForestLightResponse;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.view.AtMyLightLineView;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.services.MediaService;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AtForestMyLightActivity extends AtBaseActivity implements View.OnClickListener {

    private LinearLayout ll_normal;
    private LinearLayout ll_empty;
    private TextView tv_chapter_title;
    private TextView tv_chapter_name;
    private TextView tv_total_light;
    private TextView tv_need_light;
    private TextView tv_has_light;
    private TextView tv_word;
    private LinearLayout ll_sentence;

    private DialogAtLoading mLoadingDialog;
    private DialogAtForbidden mForbiddenDialog;
    // 当前学科每个模块关卡个数
    private HashMap<Integer, Integer> mRegionStageNumMap = new HashMap<>();
    // 关卡列表
    private List<MyLightChapterInfoResponse.DataBean.PassInfoBean> mChapterList = new ArrayList<>();
    // 当前关卡索引
    private int mCurrentChapterIndex = 0;

    // 关卡详细信息
    private MyLightForestLightResponse mCurrentStageInfo;
    // 闯关句子列表
    private List<MyLightForestLightResponse.DataBean.SentenceListBean> mSentenceList = new ArrayList<>();
    // 生词列表
    private List<String> mWordList = new ArrayList<>();

    /**
     * Launches this screen with no extras; all data is fetched after creation.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AtForestMyLightActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so onMyLightEvent can reload a chapter
        // after work done in another screen.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        getInfoList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forest_mylight;
    }

    private void initView() {
        ll_normal = findViewById(R.id.ll_normal);
        ll_empty = findViewById(R.id.ll_empty);
        tv_chapter_title = findViewById(R.id.tv_chapter_title);
        tv_chapter_name = findViewById(R.id.tv_chapter_name);
        tv_total_light = findViewById(R.id.tv_total_light);
        tv_need_light = findViewById(R.id.tv_need_light);
        tv_has_light = findViewById(R.id.tv_has_light);
        tv_word = findViewById(R.id.tv_word);
        ll_sentence = findViewById(R.id.ll_sentence);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        tv_word.setOnClickListener(this);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.iv_pre).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_help) {
            MediaService.stopReading(this);
            AtWebViewActivity.startActivity(this, UrlFactoryAt.getWebViewForestMyLight(), "小畅悄悄话", 2);
        } else if (id == R.id.tv_word) {
            MediaService.stopReading(this);
            // The cast holds because mWordList is created as an ArrayList and only ever cleared
            // and refilled.
            AtForestMyLightWordActivity.startActivity(this, (ArrayList<String>) mWordList);
        } else if (id == R.id.btn_start) {
            MediaService.stopReading(this);
            // mCurrentStageInfo is set only after a detail reply parses, so this button relies on
            // a chapter having loaded; the tag joins publish code and book code with a slash.
            String tag = mCurrentStageInfo.getData().getPublishCode() + "/" + mCurrentStageInfo.getData().getBookCode();
            AtForestMyLightFightActivity.startActivity(AtForestMyLightActivity.this, mSentenceList
                    , mCurrentStageInfo.getData().getTotalLightCount(), mCurrentStageInfo.getData().getNeedLightCount(), mCurrentStageInfo.getData().getPassScore(), tag);
        } else if (id == R.id.iv_pre) {
            if (mCurrentChapterIndex > 0) {
                // Pre-decrement moves the index first, then fetches that chapter, so the index
                // already points at the new chapter while the request runs.
                getInfoDetail(mChapterList.get(--mCurrentChapterIndex).getChaptercode());
            } else {
                AtToastUtil.showNoticeToast(this, "已经是第一关了");
            }
        } else if (id == R.id.iv_next) {
            if (mCurrentChapterIndex < mChapterList.size() - 1) {
                // Pre-increment is bounded by size minus one, so the index never passes the last
                // chapter.
                getInfoDetail(mChapterList.get(++mCurrentChapterIndex).getChaptercode());
            } else {
                AtToastUtil.showNoticeToast(this, "已经是最后一关了");
            }
        } else if (id == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        MediaService.stopReading(this);
        // Unregistering before super.onDestroy keeps events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void showLoadingDialog() {
        // Skips dialog work once the activity is destroyed; the loading dialog is created lazily
        // on first use and reused for every later request.
        if (!CommonUtils.isActivityDestroyed((Activity) getContext())) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new DialogAtLoading(this);
            }

            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (!CommonUtils.isActivityDestroyed((Activity) getContext())) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * 获取关卡列表
     */
    private void getInfoList() {
        MyLightChapterInfoHttp chapterInfoHttp = new MyLightChapterInfoHttp();
        chapterInfoHttp.getChapterInfo(GlobalInfo.USERID, GlobalInfo.getUserInfoModel().getData().getBookcode(), new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                showLoadingDialog();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                dismissLoadingDialog();

                // Reply codes: -10 shows the forbidden dialog, -2 shows the empty view, 1 is
                // success, and any other code shows an error toast and closes the screen.
                if (model.getCode() == -10) {
                    if (mForbiddenDialog == null) {
                        // this reply has no play periods: null gives the dialog's fixed notice
                        mForbiddenDialog = DialogAtForbidden.newInstance(null);
                    }

                    // The visibility check keeps repeated -10 replies from showing the same dialog
                    // twice or replaying the sound.
                    if (!mForbiddenDialog.isVisible()) {
                        ATSoundPlayer.instance(getContext()).play(ATSoundPlayer.RingerTypeEnum.STAGE_NO_POWER);
                        mForbiddenDialog.show(getSupportFragmentManager(), "");
                        mForbiddenDialog.setDialogButtonClickListener(new DialogAtForbidden.DialogButtonClickListener() {
                            @Override
                            public void onOk() {
                                mForbiddenDialog.dismiss();
                                // Pressing OK dismisses the dialog and then calls killAll rather
                                // than just finishing this screen.
                                killAll();
                            }
                        });
                    }
                } else if (model.getCode() == -2) {
                    showEmptyView();
                } else if (model.getCode() != 1) {
                    AtToastUtil.showErrorToast(AtForestMyLightActivity.this, "获取章节列表失败，请稍后再试");
                    finish();
                } else {
                    MyLightChapterInfoResponse response = (MyLightChapterInfoResponse) model;
                    mChapterList.clear();
                    // The reply's chapter order is kept as is; both the counting loop and
                    // prev/next navigation rely on it.
                    mChapterList.addAll(response.getData().getPassInfo());

                    mRegionStageNumMap.clear();
                    // tempRegion 0 means no module seen yet; a module's count is written to the
                    // map only when a chapter from a different module follows it.
                    int tempRegion = 0;
                    int tempStageNum = 0;
                    for (int i = 0; i < mChapterList.size(); i++) {
                        // Assumes chapters of one module are adjacent. Example modules
                        // 1,1,2,2,2,3: i=0 sets region 1, count 1; i=1 makes count 2; i=2 stores
                        // 1→2 and restarts at 1; i=3,4 make count 3; i=5 stores 2→3; the map ends
                        // as {1:2, 2:3}.
                        if (mChapterList.get(i).getModule() == tempRegion) {
                            tempStageNum++;
                        } else if (tempRegion == 0) {
                            tempRegion = mChapterList.get(i).getModule();
                            tempStageNum++;
                        } else {
                            mRegionStageNumMap.put(tempRegion, tempStageNum);
                            tempRegion = mChapterList.get(i).getModule();
                            tempStageNum = 0;
                            tempStageNum++;
                        }

                    }

                    // An empty list is handled like code -2, showing the empty view instead of a
                    // chapter.
                    if (mChapterList.size() > 0) {
                        getInfoDetail(mChapterList.get(0).getChaptercode());
                    } else {
                        showEmptyView();
                    }
                }
            }
        });
    }

    private void getInfoDetail(String chapterCode) {
        MyLightForestLightHttp forestLightHttp = new MyLightForestLightHttp();
        forestLightHttp.getForestLight(GlobalInfo.USERID, GlobalInfo.getUserInfoModel().getData().getBookcode(), chapterCode
                , new BaseHttp.HttpRequestListener() {
                    @Override
                    public void onHttpRequestStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model) {
                        dismissLoadingDialog();

                        // Any failure code on a detail reply closes the screen, including when it
                        // comes from navigation or an event.
                        if (model.getCode() != 1) {
                            AtToastUtil.showErrorToast(AtForestMyLightActivity.this, "获取章节详情失败，请稍后再试");
                            finish();
                        } else {
                            // The cast and all of loadData run inside this try, so a reply of the
                            // wrong type or with missing lists shows a parse-failure toast and
                            // closes the screen.
                            try {
                                mCurrentStageInfo = (MyLightForestLightResponse) model;
                                loadData(mCurrentStageInfo);
                            } catch (Exception e) {
                                AtToastUtil.showErrorToast(AtForestMyLightActivity.this, "解析章节详情失败，请稍后再试");
                                finish();
                            }
                        }
                    }
                });
    }

    private void loadData(MyLightForestLightResponse response) {
        mSentenceList.clear();
        // The sentence list is indexed in parallel with the read-result list below, so entry j of
        // each must describe the same sentence.
        mSentenceList.addAll(response.getData().getSentenceList());

        HashSet<String> wrongWordSet = new HashSet<>();
        // Old sentence rows are removed so switching chapters does not stack rows from the
        // previous one.
        ll_sentence.removeAllViews();
        List<MyLightForestLightResponse.DataBean.ReadResultListBean> readResultList = response.getData().getReadResultList();
        for (int j = 0; j < readResultList.size(); j++) {
            List<MyLightForestLightResponse.DataBean.ReadResultListBean.WordResultBean> wordResultList = readResultList.get(j).getWordResult();
            String sentenceStr = "";
            // Each word is followed by one space, so every word starts right after the previous
            // word plus its space.
            for (int i = 0; i < wordResultList.size(); i++) {
                sentenceStr += (wordResultList.get(i).getWord() + " ");
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(sentenceStr);
            int strIndex = 0;
            for (int i = 0; i < wordResultList.size(); i++) {
                // Only words marked incorrect and not empty get the red span and go into the set,
                // so a word missed in several sentences appears once in the word list.
                if (!wordResultList.get(i).isIsCorrect() && !StringUtil.isEmpty(wordResultList.get(i).getWord())) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5050")), strIndex
                            , strIndex + wordResultList.get(i).getWord().length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    wrongWordSet.add(wordResultList.get(i).getWord());
                }
                strIndex += (wordResultList.get(i).getWord().length() + 1);
            }
            AtMyLightLineView view = new AtMyLightLineView(AtForestMyLightActivity.this);
            // Each row gets the highlighted sentence, the book code, the matching sentence's audio
            // field and whether that sentence passed.
            view.setData(builder, GlobalInfo.getUserInfoModel().getData().getBookcode(), mSentenceList.get(j).getVedio(), readResultList.get(j).isIsPass());
            ll_sentence.addView(view);
        }

        mWordList.clear();
        mWordList.addAll(wrongWordSet);

        // The stage number counts through earlier modules: level plus the chapter counts of
        // modules 1 up to the current module minus one, so each of those module numbers needs an
        // entry in mRegionStageNumMap. Example with {1:2, 2:3}: a chapter at level 2 of module 3
        // shows stage 2+2+3=7.
        int stageIndex = mChapterList.get(mCurrentChapterIndex).getLevel();
        if (mChapterList.get(mCurrentChapterIndex).getModule() > 1) {
            for (int n = 1; n < mChapterList.get(mCurrentChapterIndex).getModule(); n++) {
                stageIndex += mRegionStageNumMap.get(n);
            }
        }
        tv_chapter_title.setText("第" + String.valueOf(stageIndex) + "关");
        tv_chapter_name.setText(mChapterList.get(mCurrentChapterIndex).getChapterName());
        tv_total_light.setText(String.valueOf(response.getData().getTotalLightCount()));
        tv_need_light.setText(String.valueOf(response.getData().getNeedLightCount()));
        tv_has_light.setText(String.valueOf(response.getData().getHasLisghtCount()));
        // The count shown is the number of distinct wrong words, matching what the word button
        // passes on.
        tv_word.setText("漏网单词" + String.valueOf(mWordList.size()) + "个");
    }

    private void showEmptyView() {
        // Hides the chapter view and shows the empty layout; nothing switches it back while this
        // activity lives.
        ll_normal.setVisibility(View.GONE);
        ll_empty.setVisibility(View.VISIBLE);
    }

    @Subscriber
    public void onMyLightEvent(AtMyLightEvent event) {
        // Type 0 reloads the current chapter to refresh its counts and results; type 1 moves to
        // the next chapter with the same bound as the next button; any other type is ignored.
        switch (event.getType()) {
            case 0:
                getInfoDetail(mChapterList.get(mCurrentChapterIndex).getChaptercode());
                break;
            case 1:
                if (mCurrentChapterIndex < mChapterList.size() - 1) {
                    getInfoDetail(mChapterList.get(++mCurrentChapterIndex).getChaptercode());
                } else {
                    AtToastUtil.showNoticeToast(this, "已经是最后一关了");
                }
                break;
        }
    }
}
