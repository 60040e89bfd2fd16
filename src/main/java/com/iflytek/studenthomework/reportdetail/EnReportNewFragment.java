/*
 * Shows a scored report for the homework named by the "shwid" argument. When the view is created,
 * it sends shwid and client=0 to the report-detail URL and parses the JSON reply into ReportEnVo
 * rows and score labels. It then sets a praise message and a star rating from the overall score.
 * Parsing refills the datas list that EnAnalysisAdapter reads directly, and it also stores the
 * audio URL that the duration label's click handler plays in a MusicPlayDialog. The onLoadView,
 * onActivityResult, onCloseView and unRegisterIHandler methods have empty bodies.
 */
package com.iflytek.studenthomework.reportdetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.report.ReportVo.ReportEnVo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnReportNewFragment extends Fragment implements View.OnClickListener {
    private ImageView mIv_star1 ;
    private ImageView mIv_star2 ;
    private ImageView mIv_star3 ;
    private TextView tv_score ;
    private TextView tv_level ;
    private AllSizeListView list_content ;
    private View view ;
    private TextView mAudiotime;
    private long mLastTime;
    private TextView tv_flu;
    private TextView tv_intege;
    private TextView tv_qingxi;
    private TextView tv_tone;
    private String mShwid;
    private ScrollView scrollow;
    /**
     * Shared by reference with EnAnalysisAdapter; praseJson clears and refills it in place, so the
     * adapter shows the new rows once notifyDataSetChanged is called.
     */
    private ArrayList<ReportEnVo> datas = new ArrayList<>();
    /**
     * Set during parsing. When the reply holds several questions, each one overwrites these
     * fields, so the values of the last question parsed remain.
     */
    private int audiotime;
    private String audio;
    private int cerScore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.report_en_detail,null);
        initView();
        return view;
    }

    private void initView() {

        // Requires the host to have set arguments, because getArguments() returns null when none
        // were given.
        mShwid = getArguments().getString("shwid");
        scrollow = (ScrollView) view.findViewById(R.id.scrollow);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        tv_level = (TextView) view.findViewById(R.id.tv_level);
        mIv_star1 = (ImageView) view.findViewById(R.id.iv_star1);
        mIv_star2 = (ImageView) view.findViewById(R.id.iv_star2);
        mIv_star3 = (ImageView) view.findViewById(R.id.iv_star3);
        list_content = (AllSizeListView) view.findViewById(R.id.list_content);
        mAudiotime = (TextView) view.findViewById(R.id.audiotime);
        tv_intege = (TextView) view.findViewById(R.id.tv_intege);
        tv_flu = (TextView) view.findViewById(R.id.tv_flu);
        tv_qingxi = (TextView) view.findViewById(R.id.tv_qingxi);
        tv_tone = (TextView) view.findViewById(R.id.tv_tone);
        mAudiotime.setOnClickListener(this);

       // The request is sent from initView, which onCreateView calls, so it fires each time the
       // fragment's view is created.
       InitData();
    }

    private void InitData() {
        RequestParams params = new RequestParams();
        params.put("shwid",mShwid);
        params.put("client", "0");
        String url =  UrlFactoryEx.getReportDetail();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            // Belongs to this callback instance: the first successful reply creates it and binds
            // it to datas, and a later success on the same callback only notifies it.
            private EnAnalysisAdapter adapter;

            @Override
            public void success(String result) {
                // Returns when CommonUtils.isFragmentDetached reports the fragment as detached,
                // before any view or getActivity() is used.
                if (CommonUtils.isFragmentDetached(EnReportNewFragment.this)) {
                    return;
                }
                if(StringUtils.isEmpty(result)){
                    ToastUtil.showShort(getActivity(),"数据加载失败，请稍后再试");
                }else{
                    praseJson(result);

                    // Runs even if praseJson failed; cerScore then keeps whatever value it last
                    // received, which is 0 before any parse.
                    showPuTongHuaLevel(cerScore);
                    showScoreView(cerScore);
                    if(adapter==null){
                        adapter = new EnAnalysisAdapter(getActivity(),datas);
                        list_content.setAdapter(adapter);
                        scrollow.smoothScrollTo(0,20);
                    }else{
                        adapter.notifyDataSetChanged();
                        scrollow.smoothScrollTo(0,20);
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(EnReportNewFragment.this)) {
                    return;
                }
                ToastUtil.showShort(getActivity(),"请求失败，请稍后重试");
            }
        });
    }
    private void praseJson(String result) {
        datas.clear();
        try {
            // obj and evalDetail are read with optString and parsed again, so each may arrive
            // either as a nested object or as JSON text.
            JSONObject json = new JSONObject(result);
            String obj = json.optString("obj");
            JSONObject jsonObj = new JSONObject(obj);
            // A missing queslist or cerSectionList yields null and then a NullPointerException.
            // Like any JSON error, it lands in the catch, which shows a toast and leaves datas
            // holding the rows added so far.
            JSONArray queslist = jsonObj.optJSONArray("queslist");
            for (int i = 0; i < queslist.length(); i++) {
                JSONObject jsonObject = queslist.getJSONObject(i);
                JSONArray jsonArray = jsonObject.getJSONArray("ques");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                    audiotime = jsonObject1.optInt("audiotime");
                    audio = jsonObject1.optString("audio");
                    cerScore = jsonObject1.optInt("sourcescore");
                    String evalDetail = jsonObject1.optString("evalDetail");
                    JSONObject evalDetailJson = new JSONObject(evalDetail);
                    int standard_score = evalDetailJson.optInt("standard_score");
                    evalDetailJson.optInt("tone_score");
                    evalDetailJson.optInt("phone_score");
                    int fluency_score = evalDetailJson.optInt("fluency_score");
                    evalDetailJson.optInt("speed_score");
                    int integrity_score = evalDetailJson.optInt("integrity_score");
                    int accuracy_score = evalDetailJson.optInt("accuracy_score");
                    // The score labels are rewritten for every question, so they end up showing
                    // the last question's values.
                    tv_score.setText(String.valueOf(cerScore));
                    tv_qingxi.setText("标准度(" + String.valueOf(standard_score) + ")分");
                    tv_tone.setText("准确度(" + String.valueOf(accuracy_score) + ")分");
                    tv_intege.setText("完整度(" + String.valueOf(integrity_score) + ")分");
                    tv_flu.setText("流畅度(" + String.valueOf(fluency_score) + ")分");
                    mAudiotime.setText(audiotime + "s");
                    JSONArray cerSectionList = evalDetailJson.optJSONArray("cerSectionList");
                    for (int k = 0; k < cerSectionList.length(); k++) {
                        JSONObject cerSectionJsonObject = cerSectionList.getJSONObject(k);
                        JSONArray cerCellListJson = cerSectionJsonObject.getJSONArray("cerCellList");
                        for (int x = 0; x < cerCellListJson.length(); x++) {
                            JSONObject jsonObject2 = cerCellListJson.getJSONObject(x);
                            String cerCellWord = jsonObject2.optString("cerCellWord");
                            String cerCellWordStatus = jsonObject2.optString("cerCellWordStatus");
                            if (cerCellWord.contains("\n")) {
                                cerCellWord = cerCellWord.replace("\n", "");
                            }
                            int cerCellResultNum = jsonObject2.optInt("cerCellResultNum");
                            // Each cell becomes one row holding its text, its cerCellResultNum as
                            // the score string, and cerCellWordStatus as the per-word flag string
                            // the adapter reads.
                            ReportEnVo vo = new ReportEnVo(cerCellWord, String.valueOf(cerCellResultNum), cerCellWordStatus);
                            datas.add(vo);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(getActivity(), "数据加载失败，请稍后再试");
        }
    }

    /**
     * Thresholds are checked from the top: 85 fails >= 90 and passes >= 80, giving "非常棒的朗读". Any
     * score below 60, including 0 after a failed first parse, gets the last message. Every branch
     * uses the same colour.
     */
    private void showPuTongHuaLevel(int score) {
        if (score >= 90) {
            tv_level.setText("你的声音让我陶醉");
            tv_level.setTextColor(Color.parseColor("#ef4349"));
        } else if (score >= 80) {
            tv_level.setText("非常棒的朗读");
            tv_level.setTextColor(Color.parseColor("#ef4349"));
        } else if (score >= 70) {
            tv_level.setText("还不错嘛，加油");
            tv_level.setTextColor(Color.parseColor("#ef4349"));
        } else if (score >= 60) {
            tv_level.setText("继续努力，加油");
            tv_level.setTextColor(Color.parseColor("#ef4349"));
        } else {
            tv_level.setText("啊哦，要加油了哦");
            tv_level.setTextColor(Color.parseColor("#ef4349"));

        }
    }

    /**
     * 显示星星
     */
    private void showScoreView(int score) {
        // Maps the score to stars: 80 and above gives 3, 70–79 gives 2, 60–69 gives 1 and anything
        // lower gives 0, so 75 gives 2.
        if (score >= 80) {
            showStar(3);
        } else if (score >= 70) {
            showStar(2);
        } else if (score >= 60) {
            showStar(1);
        } else {
            showStar(0);
        }
    }
    /**
     * 显示star的个数
     */
    private void showStar(int count) {
        // All three stars are first reset to set_xing1, then the first count stars switch to
        // set_xing2, so count 2 changes stars 1 and 2. A negative count changes nothing, and a
        // count above 3 leaves all three at set_xing1.
        if (count >= 0) {
            mIv_star1.setBackgroundResource(R.drawable.set_xing1);
            mIv_star2.setBackgroundResource(R.drawable.set_xing1);
            mIv_star3.setBackgroundResource(R.drawable.set_xing1);
            if (count == 1) {
                mIv_star1.setBackgroundResource(R.drawable.set_xing2);
                mIv_star2.setBackgroundResource(R.drawable.set_xing1);
                mIv_star3.setBackgroundResource(R.drawable.set_xing1);
            }

            if (count == 2) {
                mIv_star1.setBackgroundResource(R.drawable.set_xing2);
                mIv_star2.setBackgroundResource(R.drawable.set_xing2);
                mIv_star3.setBackgroundResource(R.drawable.set_xing1);
            }

            if (count == 3) {
                mIv_star1.setBackgroundResource(R.drawable.set_xing2);
                mIv_star2.setBackgroundResource(R.drawable.set_xing2);
                mIv_star3.setBackgroundResource(R.drawable.set_xing2);
            }

        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audiotime:
                // audio stays empty until a parse sets it, and while it is empty a tap does
                // nothing.
                String urlAudio = audio;
                if (StringUtils.isEmpty(urlAudio)) {
                    return;
                }
                long now = System.currentTimeMillis();
                // mLastTime starts at 0, so the first tap plays. After that, a tap 600 ms after
                // the last played one is ignored and one at 1000 ms plays. Only a tap that opens a
                // dialog updates mLastTime.
                if (now - mLastTime >= 1000) {
                    MusicPlayDialog playDialog = new MusicPlayDialog(getActivity());
                    playDialog.start(urlAudio);
                    mLastTime = now;
                }
           break;
        }
    }

    public void onLoadView() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCloseView() {
    }

    public void unRegisterIHandler() {
    }
}
