/*
 * Shows one student's homework result (objective, subjective and total scores, grader name,
 * avatar, teacher comment text and audio) and lets the teacher write or record a comment and move
 * on to the next student. onCreateView parses the intent's "list" JSON into mStudentListInfos and
 * pops the current student with setCurStuInfo. It then builds an empty ReportInfo with
 * setReportInfo, binds views in initView and fetches the report with getReport. On success,
 * getReport fills mReportInfo through parseReport and setViewValues. Confirming a comment with a
 * new local recording first uploads it with uploadMp3, whose success stores mUploadPath and calls
 * sendComments; next() repeats the pop, reset and fetch steps.
 */
package com.iflytek.studenthomework.module.answerpreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.helpers.VoiceAniManager;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.ReportInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.module.answerpreview.detail.AnswerDetailShell;
import com.iflytek.commonlibrary.module.answerpreview.notation.AnswerNotationShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AudioRecordView;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.ImageViewAniEx;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class AnswerPreviewActor extends BaseViewWrapperEx {

    /**
     * Pop-up comment editing panel. It is hidden at start, toggled by showCommentsLly and hidden
     * again by any touch on the preview frame, and it holds mAudioRecordView at child index 1.
     */
    private LinearLayout commentLly = null;

    private EditText mComment_edt = null;

    /**
     * Bound to result_preview_curScore_tv but filled with the objective score in setViewValues.
     */
    private TextView mObjectScore_text = null;

    /**
     * Bound to result_preview_aveScore_tv but filled with the subjective score.
     */
    private TextView mSubjectScore_text = null;

    private TextView mTotalScore_text = null;

    private TextView mComment_text = null;

    private TextView mStudentName_text = null;

    private TextView mCommentStudentName_text = null;

    private CircleProgressBar mAvator_img = null;

    /**
     * Created in code rather than inflated; its mAudioPath and mAudioDuration are read by the
     * confirm click, sendComments and showCommentsLly.
     */
    private AudioRecordView mAudioRecordView = null;
    private RelativeLayout mVoice_rly;
    private ImageViewAniEx mVoice_ani_img;
    private TextView mVoice_time_tv;
    // 评语dialog
    private SetCommentDialog mCommentDialog = null;

    /**
     * Students not yet shown, stored in reverse JSON order so setCurStuInfo can take and remove
     * the last element.
     */
    private ArrayList<StudentListItemInfo> mStudentListInfos = null;

    /**
     * Student now on screen; its getStuHwId value is the "shwid" parameter for both the report
     * fetch and the comment save.
     */
    private StudentListItemInfo mCurrentStudentInfo = null;

    private LoadingView mLoadingView = null;

    /**
     * Replaced for every student by setReportInfo, filled by parseReport, passed as an extra to
     * the notation and detail screens, and updated after a comment save.
     */
    private ReportInfo mReportInfo = null;

    private Context mContext;

    public AnswerPreviewActor(Context vg, int id) {
        super(vg, id);
        mContext = vg;
    }

    /**
     * 批注
     */
    private void enterNotation() {
        // 进入批注
        Intent intent = new Intent(getContext(), AnswerNotationShell.class);
        // The notation screen receives the whole report under "pic" and a fixed "ID" of 0.
        intent.putExtra("pic", mReportInfo);
        intent.putExtra("ID", 0);
        startActivity(intent);
    }

    /**
     * Starts the loading view, then posts the current "shwid" to the LAN preview URL when
     * GlobalVariables.getLanRoomInfo() is non-null, or to the normal stat-info URL otherwise. A
     * failure or timeout toasts and finishes the hosting Activity, so getContext() must be an
     * Activity.
     */
    private void getReport() {
        mLoadingView.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("shwid", mCurrentStudentInfo.getStuHwId());
        String url;
        if (GlobalVariables.getLanRoomInfo() == null) {
            url = UrlFactory.getGetStatInfoUrl();
        } else {
            url = UrlFactoryEx.getLanAnsPreviewUrl();
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
                new HomeworkHttpHandler.HttpCallBack() {

                    @Override
                    public void fail(String result) {
                        ToastUtil.showShort(getContext(), "作业成果获取失败,请重试!");
                        mLoadingView.stopLoadingView();
                        ((Activity) getContext()).finish();
                    }

                    @Override
                    public void success(String result) {
                        // Any response body containing the substring "timeout" is treated as a
                        // timeout rather than parsed.
                        if (result.contains("timeout")) {
                            ToastUtil.showShort(getContext(), "作业成果获取超时,请重试!");
                            mLoadingView.stopLoadingView();
                            ((Activity) getContext()).finish();
                            return;
                        }
                        // The report is parsed and shown before the loading view is stopped.
                        parseReport(result);
                        mLoadingView.stopLoadingView();
                    }

                });
    }

    public void initView() {
        findViewById(R.id.result_preview_frame_xml).setOnTouchListener(
                new View.OnTouchListener() {
                    // 触摸预览区域时隐藏评语。

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets the touch continue to the views beneath; the
                        // listener only closes the panel.
                        if (commentLly.isShown())
                            commentLly.setVisibility(View.GONE);
                        return false;
                    }
                });
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();

        commentLly = (LinearLayout) findViewById(R.id.pop_layout);

        mComment_edt = (EditText) findViewById(R.id.comment_edt);
        mObjectScore_text = (TextView) findViewById(R.id.result_preview_curScore_tv);
        mSubjectScore_text = (TextView) findViewById(R.id.result_preview_aveScore_tv);
        mTotalScore_text = (TextView) findViewById(R.id.totalscore_fullscore_tv);
        mVoice_rly = (RelativeLayout) findViewById(R.id.voice_rela);
        mVoice_ani_img = (ImageViewAniEx) findViewById(R.id.voice_ani_img);
        mVoice_time_tv = (TextView) findViewById(R.id.voice_time_tv);
        mAudioRecordView = new AudioRecordView(mContext);
        // Index 1 places the recorder after the panel's first child.
        commentLly.addView(mAudioRecordView, 1);
        mComment_text = (TextView) findViewById(R.id.result_preview_teacher_remark);
        mStudentName_text = (TextView) findViewById(R.id.studentname_text);
        mCommentStudentName_text = (TextView) findViewById(R.id.bottom_studentname_txt);
        mAvator_img = (CircleProgressBar) findViewById(R.id.avator);
        // 默认没有评语
        LinearLayout student_comments = (LinearLayout) findViewById(R.id.student_comments);
        // Both the comment row and the edit panel start hidden; setViewValues shows the comment
        // row once the report arrives.
        student_comments.setVisibility(View.GONE);
        commentLly.setVisibility(View.GONE);
        student_comments.setOnClickListener(this);
        // 标题
        findViewById(R.id.fh).setOnClickListener(this);

        // 点评。
        findViewById(R.id.insert_btn).setOnClickListener(this);

        findViewById(R.id.result_preview_improveItem_rela).setOnClickListener(
                this);
        mVoice_rly.setOnClickListener(this);
        findViewById(R.id.notation_rela).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.center_title)).setText("作业成果预览");
        Button nextBtn = (Button) findViewById(R.id.finish);
        // The next-student button appears only when the global completion status equals marked.
        if(GlobalVariables.s_IsCompleted !=  StudentListItemInfo.HomeWorkStatus.marked){
            nextBtn.setVisibility(View.GONE);
        }else{
            nextBtn.setVisibility(View.VISIBLE);
        }
        nextBtn.setOnClickListener(this);
    }

    /**
     * Guards against an empty list, because setCurStuInfo would otherwise call get(-1). It clears
     * the comment box and mUploadPath so nothing from the previous student is sent with the next
     * one.
     */
    private void next() {
        if (mStudentListInfos == null || mStudentListInfos.size() == 0) {
            ToastUtil.showShort(getContext(), "已经是最后一个了！");
            return;
        }
        setCurStuInfo();
        mComment_edt.setText("");
        mUploadPath = "";
        setReportInfo();
        getReport();

    }

    @Override
    public void onClick(View v) {
        // While offline, every click except the back button is refused.
        if (!GlobalVariables.getNetWorkStatu() && v.getId() != R.id.fh) {
            ToastUtil.showShort(getContext(), "网络连接不可用,请连接网络!");
            return;
        }
        if (v.getId() == R.id.fh) {
            ((Activity) getContext()).finish();
        } else if (v.getId() == R.id.student_comments) {
            showCommentsLly();
        } else if (v.getId() == R.id.insert_btn) {
            mCommentDialog.onLoadView();
        } else if (v.getId() == R.id.finish) {
            next();
        } else if (v.getId() == R.id.result_preview_improveItem_rela) {
            // 答题详情
            startImprovve();
        } else if (v.getId() == R.id.notation_rela) {
            enterNotation();
        } else if (v.getId() == R.id.confirm_btn) {
            // 确认
            if (mAudioRecordView.mAudioPath != null
                    && !mAudioRecordView.mAudioPath.isEmpty()
                    && !CommonUtils.isURL(mAudioRecordView.mAudioPath)) {
                uploadMp3();
                return;
            }
            sendComments();
        } else if (v.getId() == R.id.voice_rela) {
            playVoice();
        }

    }

    private void playVoice() {
        // Plays the report's stored comment audio. The completion listener stops the animation and
        // restores the idle voice icon only if the animation is still running.
        mVoice_ani_img.setMp3Path(mReportInfo.getCommentAudio(),
                new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mVoice_ani_img.isPlaying()) {
                            mVoice_ani_img.stopAnimation();
                            mVoice_ani_img
                                    .setBackgroundResource(R.drawable.chatto_voice_playing);
                        }
                    }
                });
        VoiceAniManager.getInstance().startImageAni(mVoice_ani_img);
    }

    private void startImprovve() {
        Intent intent = new Intent(getContext(), AnswerDetailShell.class);
        intent.putExtra("improveinfo", mReportInfo);
        startActivity(intent);
    }

    /**
     * Server key of the audio uploaded for the current student, formatted as "/" plus the key; an
     * empty string means no new upload.
     */
    private String mUploadPath = "";

    /**
     * Requires comment text or an uploaded audio key. CommentAudio is the upload key when one
     * exists, an empty string when the recorder has no path, and omitted when the recorder holds a
     * URL. AudioTime is always the recorder's duration.
     */
    private void sendComments() {
        if (StringUtils.isEmpty(mComment_edt) && mUploadPath.isEmpty()) {
            ToastUtil.showShort(getContext(), "请输入评语或者上传新的音频");
            return;
        }
        RequestParams param = new RequestParams();
        param.put("shwid", mCurrentStudentInfo.getStuHwId());
        param.put("comments", mComment_edt.getText().toString());
        if (!mUploadPath.isEmpty()) {
            param.put("CommentAudio", mUploadPath);
        } else if (StringUtils.isEmpty(mAudioRecordView.mAudioPath) && mUploadPath.isEmpty()) {
            param.put("CommentAudio", "");
        }
        param.put("AudioTime", "" + mAudioRecordView.mAudioDuration);
        String url = UrlFactory.getSaveCommentsUrl();
        if (GlobalVariables.getLanRoomInfo() != null) {
            url = UrlFactoryEx.saveLanCommentsUrl();
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, url,
                new HomeworkHttpHandler.HttpCallBack() {

                    @Override
                    public void success(String result) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            int code = obj.optInt("code");
                            // Only code 1 updates the screen. Other codes, JSON errors and the
                            // empty fail callback leave the panel open and the views unchanged.
                            if (code == 1) {// 成功
                                commentLly.setVisibility(View.GONE);
                                ((LinearLayout) mComment_text.getParent())
                                        .setVisibility(View.VISIBLE);
                                mComment_text.setText(mComment_edt.getText()
                                        .toString());
                                // Copying the recorder's duration and path into mReportInfo lets
                                // showCommentsLly restore them when the panel is reopened.
                                mReportInfo.setAudiotime(""+mAudioRecordView.mAudioDuration);
                                mReportInfo.setCommentAudio(mAudioRecordView.mAudioPath);
                                if (mAudioRecordView.mAudioPath != null
                                        && !mAudioRecordView.mAudioPath
                                        .isEmpty()) {//有录音
                                    mVoice_time_tv.setText(mAudioRecordView.mAudioDuration + "s");
                                    mVoice_rly.setVisibility(View.VISIBLE);
                                }else{
                                    mVoice_rly.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail(String result) {
                    }

                });
    }

    /**
     * Uploads the recorder's file under the "homework/" type. Success takes only the first
     * returned key, prefixes "/" and sends the comment; failure toasts and sends nothing.
     */
    private void uploadMp3() {

        String path = mAudioRecordView.mAudioPath;
        if (StringUtils.isEmpty(path)) {
            return;
        }

        OSSUploadHelper helper = new OSSUploadHelper();
        helper.setUploadType("homework/");
        helper.setOSSUploadListener(new OSSUploadListener() {

            @Override
            public void onSuccess(List<String> keyPostfixs) {
                // For example, a returned key "abc.mp3" becomes "/abc.mp3".
                mUploadPath = "/" + keyPostfixs.get(0);
                sendComments();
            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onFail() {
                ToastUtil.showShort(mContext, "上传失败请重试");
            }
        });

        helper.startSingleUpload(path);
    }

    private void parseReport(String result) {
        // JsonParse fills the existing object, so the avatar and name set in setReportInfo stay;
        // shwid is set afterwards from the current student.
        JsonParse.parseReport(mReportInfo, result);
        mReportInfo.setShwid(mCurrentStudentInfo.getStuHwId());
        setViewValues();
    }

    /**
     * Replaces the whole comment box text rather than appending to it.
     */
    public void setCommentContent(String content) {
        mComment_edt.setText(content);
    }

    /**
     * Creates a new ReportInfo seeded with the current student's avatar and name; if the student
     * or its StudentInfo is null, it finishes the hosting Activity.
     */
    private void setReportInfo() {
        mReportInfo = new ReportInfo();
        if (mCurrentStudentInfo != null
                && mCurrentStudentInfo.getStudent() != null) {
            mReportInfo.setAvator(mCurrentStudentInfo.getStudent().getAvator());
            mReportInfo.setStudentName(mCurrentStudentInfo.getStudent()
                    .getName());
        } else {
            ((Activity) getContext()).finish();
        }
    }

    private void setViewValues() {
        mObjectScore_text.setText(mReportInfo.getObjectiveScore() + "分");
        mSubjectScore_text.setText(mReportInfo.getSubjectiveScore() + "分");
        // The comment row is hidden only when the comment equals "" and the audio is null. A
        // comment of "" with audio "" still shows the row, but with empty text and no voice entry.
        if (StringUtils.isEqual("", mReportInfo.getComment())
                && mReportInfo.getCommentAudio() == null) {
            ((LinearLayout) mComment_text.getParent()).setVisibility(View.GONE);
            mVoice_rly.setVisibility(View.GONE);
        } else {
            ((LinearLayout) mComment_text.getParent())
                    .setVisibility(View.VISIBLE);
            mComment_text.setText(mReportInfo.getComment());
            if (mReportInfo.getCommentAudio() != null
                    && !mReportInfo.getCommentAudio().isEmpty()) {
                mVoice_rly.setVisibility(View.VISIBLE);
                mVoice_time_tv.setText(mReportInfo.getAudiotime() + "s");
            } else {
                mVoice_rly.setVisibility(View.GONE);
            }
        }
        TextView checkername = ((TextView) findViewById(R.id.checkername));
        // getCheckName() must not be null here; an empty name gives the plain "答题详情：" label.
        if (!mReportInfo.getCheckName().isEmpty()) {
            checkername.setText("答题详情(" + mReportInfo.getCheckName()
                    + "批改)：");
        } else {
            checkername.setText("答题详情：");
        }
        // For example, a total of 8 and a full score of 10 display as "8分/10分".
        mTotalScore_text.setText(mReportInfo.getTotalScore() + "分/"
                + mReportInfo.getFullScore() + "分");
        mStudentName_text.setText(mReportInfo.getStudentName());
        mCommentStudentName_text.setText(mReportInfo.getStudentName());
        ImageLoader.getInstance().displayImage(mReportInfo.getAvator(),
                mAvator_img, CommonLibraryApplication.getDisplayOption(), null);
    }

    /**
     * 显示，隐藏评语。
     */
    public void showCommentsLly() {
        // When hiding, the recorder's current audio and duration are saved into mReportInfo. When
        // showing, the recorder is loaded from mReportInfo, with a duration of 0 when the stored
        // audio time is null.
        if (commentLly.isShown()) {
            mReportInfo.setAudiotime(""+mAudioRecordView.mAudioDuration);
            mReportInfo.setCommentAudio(mAudioRecordView.mAudioPath);
            commentLly.setVisibility(View.GONE);
        } else {
            if (mReportInfo.getAudiotime() != null) {
                mAudioRecordView.setData(mReportInfo.getCommentAudio(),
                        StringUtils.parseInt(mReportInfo.getAudiotime()), true , true);
            } else {
                mAudioRecordView.setData(mReportInfo.getCommentAudio(), 0 , true , true);
            }
            commentLly.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.result_preview_frame;
    }

    @Override
    public void onLoadView() {

    }

    /**
     * Stops any voice animation and deletes the recorder's file when the view closes;
     * onReleaseView deletes the file again.
     */
    @Override
    public void onCloseView() {
        if (mVoice_ani_img != null) {
            mVoice_ani_img.stopAnimation();
        }
        if(mAudioRecordView != null){
            mAudioRecordView.deleteRecorderFile();
        }
    }

    @Override
    public void onReleaseView() {
        if(mAudioRecordView != null){
            mAudioRecordView.deleteRecorderFile();
        }
    }

    @Override
    public void onCreateView() {
        // The order matters: the list must be parsed before a student is popped, and the student
        // must exist before setReportInfo. initView must run before getReport, which uses
        // mLoadingView.
        super.onCreateView();
        Intent intent = getIntent();
        if (intent != null) {
            // The "list" extra is a JSON array of student entries with a nested "student" object.
            setStuListInfos(intent.getStringExtra("list"));
        }
        setCurStuInfo();
        setReportInfo();
        mCommentDialog = new SetCommentDialog(getContext(), this);
        initView();
        getReport();
    }

    /**
     * Reuses or creates the list, then parses each entry into a StudentListItemInfo with a nested
     * StudentInfo. Any exception, such as invalid JSON or an entry without "student", stops
     * parsing and keeps the entries added so far.
     */
    private void setStuListInfos(String json) {
        if (mStudentListInfos == null) {
            mStudentListInfos = new ArrayList<StudentListItemInfo>();
        } else {
            mStudentListInfos.clear();
        }
        try {
            JSONArray array = new JSONArray(json);
            int size = array.length();
            for (int i = 0; i < size; ++i) {
                JSONObject obj = array.optJSONObject(i);
                StudentListItemInfo info = new StudentListItemInfo();
                info.setKey(obj.optString("key"));
                info.setQueTitle(obj.optString("quetitle"));
                info.setScore(obj.optInt("score"));
                info.setStatus(getStatus(obj.optInt("status")));
                info.setStuHwId(obj.optString("shwid"));
                info.setUploadStatus(obj.optInt("uploadstatus"));

                StudentInfo stuInfo = new StudentInfo();
                JSONObject stuobj = obj.optJSONObject("student");
                stuInfo.setAvator(stuobj.optString("avator"));
                stuInfo.setBean(stuobj.optInt("bean"));
                stuInfo.setClassId(stuobj.optString("classid"));
                stuInfo.setClassName(stuobj.optString("classname"));
                stuInfo.setCollection(stuobj.optInt("collection"));
                stuInfo.setGender(getGender(stuobj.optInt("gender")));
                stuInfo.setId(stuobj.optString("id"));
                stuInfo.setName(stuobj.optString("name"));
                stuInfo.setRank(stuobj.optInt("rank"));
                info.setStudent(stuInfo);
                // 倒序存放，取当前学生时从末尾取出
                mStudentListInfos.add(0, info);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Compares the JSON integer with each enum ordinal; values matching neither fall back to MAN.
     */
    private StudentInfo.GENDER getGender(int value) {
        StudentInfo.GENDER gender = StudentInfo.GENDER.MAN;
        if (value == StudentInfo.GENDER.MAN.ordinal()) {
            gender = StudentInfo.GENDER.MAN;
        } else if (value == StudentInfo.GENDER.WOMAN.ordinal()) {
            gender = StudentInfo.GENDER.WOMAN;
        }
        return gender;
    }

    /**
     * Maps the status integer by enum ordinal; unmatched values fall back to unmarked.
     */
    private StudentListItemInfo.HomeWorkStatus getStatus(int value) {
        StudentListItemInfo.HomeWorkStatus status = StudentListItemInfo.HomeWorkStatus.unmarked;
        if (value == StudentListItemInfo.HomeWorkStatus.marked.ordinal()) {
            status = StudentListItemInfo.HomeWorkStatus.marked;
        } else if (value == StudentListItemInfo.HomeWorkStatus.marking.ordinal()) {
            status = StudentListItemInfo.HomeWorkStatus.marking;
        } else if (value == StudentListItemInfo.HomeWorkStatus.unmarked.ordinal()) {
            status = StudentListItemInfo.HomeWorkStatus.unmarked;
        }
        return status;
    }

    /**
     * Takes and removes the last element; the list must be non-null and non-empty, or get throws.
     */
    private void setCurStuInfo() {
        mCurrentStudentInfo = mStudentListInfos
                .get(mStudentListInfos.size() - 1);
        mStudentListInfos.remove(mStudentListInfos.size() - 1);
    }

}
