/*
 * Read-aloud evaluation actor: registers itself as the engine callback listener and runs one
 * chapter-type evaluation over the whole passage. Recording start and end toggle mIsLearning and
 * the volume image. The result with sentence index -1 stores the average score and broadcasts
 * EVAL_END. onTrackSentence fills and shows the report dialog and saves the recording.
 */
package com.talvevo.englisheval;

import android.app.Activity;
import android.content.Context;

import com.talvevo.model.EvalConstDef;
import com.talvevo.model.GlobalVariables;
import com.iflytek.elpmobile.engines.spell.impl.AiET;
import com.iflytek.elpmobile.engines.spell.model.ErrorInfo;
import com.iflytek.elpmobile.engines.spell.model.EvalType;
import com.iflytek.elpmobile.engines.spell.model.ScoreInfo;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.logicmodule.engine.aiet.AiETEngine;

/**
 * 跟读评测
 *
 */
public class EvalReadModule extends EnglishEvalActor implements AiETEngine.IAiETCallBack {

    @Override
    public void onCreateView() {
        // super must run first because it creates mRecorderAdapter.
        super.onCreateView();
        mRecorderAdapter.setListen(EvalReadModule.this);
    }

    @Override
    public void onStartEval(String json) {
    }

    @Override
    public void onRecordBegin(Object event) {
        mIsLearning = true;
    }

    @Override
    public void onRecordEnd(Object event) {
        if (mVoiceImg != null) {
            mVoiceImg.setBackgroundResource(R.drawable.footer_voiceno);
        }
        mIsLearning = false;
    }

    @Override
    public void onTrackInfo(AiET.AiETTrackInfo[] trackInfos) {
    }

    @Override
    public void onEvalResult(ScoreInfo scoreInfo) {
        int sentIndex = scoreInfo.getSentIndex();
        // Only the result with index -1 is used; other indices are ignored. The mAllScore set here
        // is the score onTrackSentence passes to the report.
        if (sentIndex == -1) {
            scrollToTop();

            int totalPhrase = mSentences == null ? 0 : mSentences.length;
            mEngine.visitSentScore(totalPhrase);

            mAllScore = scoreInfo.avgScore();

            AppModule.instace().broadcast(getContext(), EvalConstDef.EVAL_END, null);
        }
    }

    @Override
    public void onError(ErrorInfo[] errors) {
    }

    @Override
    public void onSoundEnergy(int energy) {
        // While not recording, level 0 selects footer_voiceno, so energy reported after a stop
        // leaves the indicator empty.
        if (mIsLearning && mVoiceImg != null) {
            mVoiceImg.setBackgroundResource(getVoiceSize(energy));
        } else if (!mIsLearning && mVoiceImg != null) {
            mVoiceImg.setBackgroundResource(getVoiceSize(0));
        }
    }

    @Override
    public void onCancelSpeech() {
    }

    @Override
    public void onInvalidSpeech() {
    }

    @Override
    public void onCompleteLearn(String json) {
    }

    @Override
    public void onPendingLearnNext(String json) {
    }

    @Override
    public void onTrackSentence(String json) {
        int finishsize = parseSentJson(json);
        // parseSentJson gives 0 for a missing field or bad JSON, so only a negative index skips
        // the report.
        if (finishsize > -1) {
            // One dialog is reused for every attempt; initData overwrites its values each time.
            if (mReportDialog == null) {
                mReportDialog = new ScoreReportDialog(getContext(), R.style.MyDialog);
            }

            setDialogAttri(mReportDialog);

            int size = mSentences == null ? 0 : mSentences.length;
            mReportDialog.initData(mAllScore, size, finishsize);

            saveAudioFile();

            // Skipped when the activity is finishing, so no dialog window is attached to a closing
            // activity.
            if (!((Activity) getContext()).isFinishing()) {
                mReportDialog.show();
            }
        }
    }

    @Override
    protected void clickStartEval() {
        // The same path goes to the recorder and later to saveAudioFile and the result JSON.
        mAudioPath = GlobalVariables.getAudioPath();
        mEngine.setRecorderPath(mAudioPath);

        mIsLearning = true;
        StringBuilder builder = new StringBuilder();
        builder.append(mEvalContent);
        mEngine.startEval(EvalType.Chapter, builder);
    }

    @Override
    protected void clickEval() {
        mIsLearning = false;
        mRecorderAdapter.stopEval();
        mRecorderAdapter.stopRecord();
    }

    @Override
    protected void clickCancelEval() {
        mEngine.terminateEval();
        mIsLearning = false;
        mRecorderAdapter.cancelEval();
    }

    public EvalReadModule(Context context, int resID) {
        super(context, resID);

    }
}
