/*
 * Builds the voice answer rows of a big question and records, plays or deletes each row's audio.
 * setViewValues inflates one row per small question, shows the play area and duration only when
 * the question already has audio, shows an evaluation score for type 5 questions with audio, and
 * wires the record, delete and play buttons. Tapping record on a type 4 question saves that row in
 * the mCurr fields, opens a recording popup and registers this wrapper with Director; the
 * recording result later arrives in setVoicEval as JSON, which fills the saved row's question data
 * and view. Delete and other save points notify the handler with SAVEDATABYSTEP.
 */
package com.iflytek.studenthomework.dohomework.interfaces;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.models.RevisalPicInfo;
import com.iflytek.commonlibrary.question.layouts.ViewWrapper;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.common_ui.RecordMP3PopupWindow;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.dohomework.NewDoHomeworkActor;
import com.iflytek.studenthomework.model.DoHomeWorkBingQuesInfo;
import com.iflytek.studenthomework.model.DoHomeWorkSmallQuesInfo;
import com.uraroji.garage.android.lame.Mp3Recorder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceEvalWrapperEx extends ViewWrapper implements NewDoHomeworkActor.AddSmallPicInf {

    /**
     * These four fields hold the row whose record button was tapped last; setVoicEval writes into
     * them, so it must only run after setOnClickRecordVoice has set them.
     */
    private DoHomeWorkSmallQuesInfo mCurrInfo;
    private TextView mCurrAudiotime;
    private View mCurrView;
    private RelativeLayout mCurrAudioplay_rly;
    public static final int ADDVOICE = 1;
    /**
     * At most one popup is kept; each record tap dismisses the previous one before showing a new
     * one.
     */
    private RecordMP3PopupWindow mRecordMP3PopupWindow;
    private String shwId;
    private String mTitle;
    private Context mContext;
    /**
     * Time of the last playback that was started, used to ignore repeat taps within one second.
     */
    private long mLastTime;
    private Handler mHandler;

    public VoiceEvalWrapperEx(Context cxt, boolean isCanEdit, Handler handler) {
        super(cxt, isCanEdit);
        mContext = cxt;
        mHandler = handler;
    }

    public VoiceEvalWrapperEx(Context cxt, boolean isCanEdit, Handler handler, String shwId, String title) {
        super(cxt, isCanEdit);
        mContext = cxt;
        mHandler = handler;
        this.shwId = shwId;
        mTitle = title;
    }

    @Override
    public void setViewValues(Object obj, LinearLayout v) {
        DoHomeWorkBingQuesInfo bInfo = (DoHomeWorkBingQuesInfo)obj;
        int smallQuestionSize = bInfo.getSmallInfo().size();
        for(int i = 0; i < smallQuestionSize; i++){
            DoHomeWorkSmallQuesInfo sInfo = bInfo.getSmallInfo().get(i);
            View view = View.inflate(v.getContext(), R.layout.voice_lly, null);
            v.addView(view);
            TextView sub_sorderTxt = (TextView) view.findViewById(R.id.sub_sorder_txt);
            TextView click_record = (TextView)view.findViewById(R.id.click_record);
            ImageView del_iv = (ImageView) view.findViewById(R.id.del_iv);
            TextView audiotime = (TextView) view.findViewById(R.id.audiotime);
            RelativeLayout audioplay_rly = (RelativeLayout) view.findViewById(R.id.audioplay_rly);
            // INVISIBLE rather than GONE keeps the play area's space in the layout when there is
            // no audio.
            if (sInfo.getHasaudio() ==1) {
                audioplay_rly.setVisibility(View.VISIBLE);
                audiotime.setText(sInfo.getSmallVoice().getTotalTime() + "s");
            } else {
                audioplay_rly.setVisibility(View.INVISIBLE);
            }
            sub_sorderTxt.setText(sInfo.getSortorder());
            //设置朗读测评得分
            setEvalPlayScore(view, sInfo);

            setRecordClick(click_record, audiotime, audioplay_rly, sInfo, view);

            setdelClick(del_iv, audioplay_rly, sInfo);

            setPlayClick(audiotime, sInfo);

            // The dashed separator is drawn only between rows, not after the last one.
            if (i == smallQuestionSize - 1) {
                view.findViewById(R.id.iv_choice_dashline).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.iv_choice_dashline).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deleting hides the play area and sets hasaudio to 0; the stored audio path stays on the
     * voice object, and the handler is asked to save the change.
     */
    private void setdelClick(ImageView del_iv, final RelativeLayout audioplay_rly, final DoHomeWorkSmallQuesInfo sInfo) {
        del_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioplay_rly.setVisibility(View.INVISIBLE);
                sInfo.setHasaudio(0);
                if(mHandler != null) {
                	mHandler.sendEmptyMessage(NewDoHomeworkActor.SAVEDATABYSTEP);
                }
            }
        });
    }

    private void setPlayClick(TextView audiotime, final DoHomeWorkSmallQuesInfo sInfo) {
        audiotime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = sInfo.getSmallVoice().getAudioPath();
                // An empty path does nothing. Example of the guard: a play at t=0 ms, a tap at 600
                // ms is ignored, a tap at 1200 ms plays again; mLastTime moves only when a dialog
                // is actually started.
                if (!StringUtils.isEmpty(url)) {
                    long now = System.currentTimeMillis();
                    if (now - mLastTime < 1000) {
                        return;
                    }
                    MusicPlayDialog playDialog = new MusicPlayDialog(mContext);
                    playDialog.start(url);
                    mLastTime = now;
                }
            }
        });
    }

    private void setRecordClick(TextView click_record, TextView audiotime, RelativeLayout audioplay_rly, final DoHomeWorkSmallQuesInfo sInfo, View view) {
        click_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder state is checked through a static call, so any recording still
                // running blocks a new one with a toast.
                if (Mp3Recorder.isRecording()) {
                    ToastUtil.showShort(mContext, "请完成录音");
                } else {
                    // Only type 4 questions open the recorder; every other type just shows a
                    // toast.
                    if (sInfo.getTypeid() == 4) {
                        setOnClickRecordVoice(sInfo, audiotime, view, audioplay_rly);
                    } else {
                        setOnClickRecordEval(sInfo, audiotime, view, audioplay_rly);
                    }
                }
            }
        });
    }

    private void setOnClickRecordEval(DoHomeWorkSmallQuesInfo sInfo, TextView audiotime, View view, RelativeLayout audioplay_rly) {
        ToastUtil.showShort(mContext, "今后版本已移除答题卡中评测作业，请使用朗读作业类型完成。");
    }

    private void setOnClickRecordVoice(DoHomeWorkSmallQuesInfo sInfo, TextView audiotime, View view, RelativeLayout audioplay_rly) {
        mCurrInfo = sInfo;
        mCurrAudiotime = audiotime;
        mCurrView = view;
        mCurrAudioplay_rly = audioplay_rly;

        if (mRecordMP3PopupWindow != null) {
            mRecordMP3PopupWindow.dismiss();
        }
        mRecordMP3PopupWindow = new RecordMP3PopupWindow(mContext, mHandler);
        // The popup is anchored to the row's grandparent view at the bottom centre of the window.
        mRecordMP3PopupWindow.showAtLocation((View) view.getParent().getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Registering this wrapper lets the recording result be delivered back through
        // setVoicEval.
        Director.setAddSmallPicInf(this);
    }

    private void setEvalPlayScore(View view, DoHomeWorkSmallQuesInfo sInfo) {
        LinearLayout evalscore_lly = (LinearLayout) view.findViewById(R.id.evalscore_lly);
        TextView evalscore = (TextView) view.findViewById(R.id.evalscore);
        // The score area is shown only for type 5 questions that have audio; otherwise it is
        // removed from the layout.
        if(sInfo.getTypeid() == 5 && sInfo.getHasaudio() == 1){
            evalscore_lly.setVisibility(View.VISIBLE);
            evalscore.setText(sInfo.getSmallVoice().getEvaScore());
        }else{
            evalscore_lly.setVisibility(View.GONE);
        }
    }

    @Override
    public void photoRefresh(ArrayList<RevisalPicInfo> mArrayPictures) {
    }

    @Override
    public String setVoicEval(String voice) {
        // Missing keys default to empty strings. For example, {"score":"85","totaltime":"0"} sets
        // hasaudio to 1, score "85", duration "1" and the label "1S", so a recording under one
        // second still shows a length.
        try {
            JSONObject obj = new JSONObject(voice);
            mCurrInfo.getSmallVoice().setAudioPath(obj.optString("audiopath", ""));
            mCurrInfo.setHasaudio(1);
            mCurrInfo.getSmallVoice().setEvaScore(obj.optString("score", ""));
            String totaltime = obj.optString("totaltime", "");
            if (StringUtils.isEqual(totaltime,"0")) {
                totaltime = "1";
            }
            mCurrInfo.getSmallVoice().setTotalTime(totaltime);
            // A fresh recording sets the question's isserver flag to "0".
            mCurrInfo.setIsserver("0");
            mCurrAudiotime.setText(totaltime + "S");
            mCurrAudiotime.setVisibility(View.VISIBLE);
            mCurrAudioplay_rly.setVisibility(View.VISIBLE);
            setEvalPlayScore(mCurrView, mCurrInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The option id is returned even when the JSON cannot be parsed, after the stack trace is
        // printed.
        return mCurrInfo.getOptionid();
    }

}
