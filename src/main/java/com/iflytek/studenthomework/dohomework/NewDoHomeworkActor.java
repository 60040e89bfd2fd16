/*
 * Drives the screen where a student works through one homework assignment. It loads the assignment
 * JSON from a local draft or the server, pages through the attached materials (images, documents
 * in a web view, audio) and builds one view per big question through a wrapper chosen by question
 * type. Photos, voice recordings and auto-fill answers are queued to a background upload thread,
 * and the answers are packed to JSON and saved as a local draft after each change and on close.
 * Submitting first asks the server whether the homework has been archived, then hands the saved
 * record to the upload binder and finishes the activity. Worker threads and the question wrappers
 * post to the shared Handler so that UI updates and saves run on its thread. The fields
 * mCurrADDMainid, mCurADDIndex, isAddSmallPic and mCurrAddPicInfos decide where a newly added
 * picture lands.
 */
package com.iflytek.studenthomework.dohomework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.http.CheckStuHomeWorkIsOverHttp;
import com.iflytek.commonlibrary.http.CheckStuHomeWorkIsOverModel;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.RevisalPicInfo;
import com.iflytek.commonlibrary.module.webviewDoc.WebviewFragment;
import com.iflytek.commonlibrary.question.layouts.ViewWrapper;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.HomeworkTimeView;
import com.iflytek.commonlibrary.views.NoScrollGridView;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.studenthomework.HomeworkDetailFragmentShell;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.common_ui.SaveSubmitDialog;
import com.iflytek.studenthomework.dao.HomeworkLocalDao;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.dohomework.interfaces.AutoFillWrapperEx;
import com.iflytek.studenthomework.dohomework.interfaces.ChoiceWrapperEx;
import com.iflytek.studenthomework.dohomework.interfaces.FillWrapperEx;
import com.iflytek.studenthomework.dohomework.interfaces.JudgeWrapperEx;
import com.iflytek.studenthomework.dohomework.interfaces.VoiceEvalWrapperEx;
import com.iflytek.studenthomework.model.DoHomeWorkBingQuesInfo;
import com.iflytek.studenthomework.model.DoHomeWorkInfo;
import com.iflytek.studenthomework.model.DoHomeWorkSmallQuesInfo;
import com.iflytek.studenthomework.threads.UploadFileThread;
import com.iflytek.studenthomework.utils.LanUrlFactory;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;
import com.iflytek.studenthomework.utils.jsonparse.PackJson;
import com.mobile.customcamera.CameraActivity;
import com.uraroji.garage.android.lame.Mp3Recorder;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.bither.util.NativeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Plain view controller rather than an Activity: the context it is given is cast to Activity in
 * several places, so it must be hosted by an activity that forwards onActivityResult here.
 */
public class NewDoHomeworkActor extends BaseViewWrapperEx implements View.OnClickListener {
    public static final String MS_SERVER = "http://office.example/op/view.aspx?src=";
    private LoadingView mLoadingView = null;
    private BaseBinder mUpLoadBinder = null;
    public final static int SUBMIT_STATUS_CHANGED = 3000;
    private FrameLayout fl_content;
    private RelativeLayout drag_layout;
    private TextView imgToast_text, imgToast_total;
    private TextView tips;
    private LinearLayout tips_layout;
    private LoadingDialog loadingDialog;
    private LinearLayout loading;
    private ImageView drag_button;
    private View drag_divider;
    private View toast_pager;
    private PhotoView img;
    private ImageView left, right;
    /**
     * Materials shown in the pager, indexed by imgIndex. It starts empty, so the arrow listeners
     * do nothing before handleSucData replaces it.
     */
    private List<MaterialInfoItem> mQuestionPicList = new ArrayList<MaterialInfoItem>();
    private LinearLayout mContent_lly;
    /**
     * True when the next picture belongs to a small question (set by an ADDFILLPIC message). It is
     * false after the add cell of a big-question grid is clicked, and addPicInfos picks its target
     * from it.
     */
    private boolean isAddSmallPic = false;
    private SaveSubmitDialog mSaveDialog = null;
    /**
     * Created lazily by postSingleFile. saveHomeWork interrupts it and sets it to null when its
     * stopSingleThread flag is true, and the next queued file then starts a new thread.
     */
    private UploadFileThread mUpThread = null;
    private String mShwid, mWorkId, mTtile;
    private static String subject;
    /**
     * Message codes handled by mHandle. ADDFILLPIC and ADDVOICE are public so that the question
     * wrappers that receive the handler can send them; code 2 redraws the last clicked picture
     * grid.
     */
    public static final int ADDFILLPIC = 1;
    public static final int ADDVOICE = 3;
    public static final int SAVEDATABYSTEP = 5;
    /**
     * Private codes that the picture worker threads send to report a failed compression and to
     * show or hide the loading dialog.
     */
    private static final int HANDLE_LOAD_FATIl = 10000;
    private static final int HANDLE_LOADING_SHOW = 10001;
    private static final int HANDLE_LOADING_DISMISS = 10086;
    /**
     * Read from the intent at creation and refreshed from the server by the archive check that
     * runs before each submit.
     */
    private boolean mIsOver;
    private SafeDialog mTipsInfoDialog;
    private HomeworkTimeView homeworkTimeView;

    /**
     * Position in mQuestionPicList; the arrow listeners keep it within 0 to size minus 1.
     */
    private int imgIndex = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADDFILLPIC:
                    // Remembers the small question that the next picture belongs to: obj carries
                    // its main id and arg1 its index. getPicInfo reads both when the camera result
                    // arrives.
                    isAddSmallPic = true;
                    mCurrADDMainid = (String) msg.obj;
                    mCurADDIndex = msg.arg1;
                    break;
                case 2:
                    // Sent 500 ms after pictures were appended to a big question's list; redraws
                    // the adapter of the grid that was clicked last.
                    mCurrClick.notifyDataSetChanged();
                    break;
                case ADDVOICE:
                    // Path and duration come from the message's Bundle; an empty path means
                    // nothing was recorded and the message is ignored.
                    String path = msg.getData().getString("path", "");
                    int time = msg.getData().getInt("duration", 0);
                    if (!path.isEmpty()) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("audiopath", path);
                            obj.put("totaltime", time);
                        } catch (Exception e) {

                        }
                        // setVoicEval stores the recording and returns the id used as the upload's
                        // question id. The draft is saved with false so the upload thread
                        // survives, then the audio file is queued under index 0.
                        String id = Director.getAddSmallPicInf().setVoicEval(obj.toString());
                        saveHomeWork(-1, 1050, false);
                        mCurADDIndex = 0;
                        postSingleFile(mCurADDIndex, path, id);
                    }
                    break;
                case SAVEDATABYSTEP:
                    saveHomeWork(-1, 1050, false);
                    break;
                case HANDLE_LOAD_FATIl:
                    Toast.makeText(getContext(), "图片压缩失败，请重新选择", Toast.LENGTH_SHORT).show();
                    break;
                // The dialog is created only by HANDLE_LOADING_SHOW. Each sender posts SHOW before
                // DISMISS on this same handler, and messages are handled in order, so the dialog
                // exists when DISMISS arrives.
                case HANDLE_LOADING_DISMISS:
                    loadingDialog.dismiss();
                    break;
                case HANDLE_LOADING_SHOW:
                    if (loadingDialog == null) {
                        loadingDialog = XrxDialogUtil.createLoadingDialog(getContext(), "添加图片中");
                    }
                    loadingDialog.show();
                    break;
            }
        }

    };
    private AudioPlayView audio;
    private View audio_container;


    /**
     * Implemented outside this class and reached through Director.getAddSmallPicInf().
     * photoRefresh receives pictures added to a small question; setVoicEval stores evaluation JSON
     * and returns the id used when uploading its audio.
     */
    public interface AddSmallPicInf {

        void photoRefresh(ArrayList<RevisalPicInfo> infos);//刷新大题小题

        String setVoicEval(String evalJson);
    }

    private DoHomeWorkInfo mDoHomeWorkInfo = null;
    private ArrayList<RevisalPicInfo> mCurrAddPicInfos;

    /**
     * Taken from the assignment JSON's "isconvert" field. A value of 1, or any LAN room, makes
     * showExitDialog save a draft before leaving.
     */
    private int mIsconvert = 0;
    private Context mContext;

    /**
     * The context is kept for dialogs, adapters and starting activities; several methods cast it
     * to Activity.
     */
    public NewDoHomeworkActor(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    @Override
    public void onCreateView() {
        // The intent must carry extras: shwid keys the draft and timer, workid goes to the upload
        // thread, and title heads the screen. initView runs before getDataByDao because loading
        // the data fills the views it looks up.
        mShwid = getIntent().getExtras().getString("shwid");
        mWorkId = getIntent().getExtras().getString("workid");
        mTtile = getIntent().getExtras().getString("title");
        mIsOver = getIntent().getExtras().getBoolean("isOver");
        initView();
        inithead();
        getDataByDao();
    }

    private void initView() {

        loading = (LinearLayout) findViewById(R.id.loading);
        homeworkTimeView = (HomeworkTimeView) findViewById(R.id.homework_time_view);
        homeworkTimeView.setBlueTheme();
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();
        mContent_lly = (LinearLayout) findViewById(R.id.content_lly);
        tips_layout = (LinearLayout) findViewById(R.id.tips_layout);
        tips = (TextView) findViewById(R.id.tips);
        drag_layout = (RelativeLayout) findViewById(R.id.drag_layout);
        img = (PhotoView) findViewById(R.id.img);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        audio_container = findViewById(R.id.audio_container);
        audio = (AudioPlayView) findViewById(R.id.audio);
        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);
        drag_divider = findViewById(R.id.drag_divider);
        drag_button = (ImageView) findViewById(R.id.drag_button);
        // Stops at the first material; each step reloads the shown item through refreshImg.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgIndex > 0) {
                    imgIndex--;
                    refreshImg();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last material. With an empty list, size minus 1 is -1, so the click
                // does nothing.
                if (imgIndex < mQuestionPicList.size() - 1) {
                    imgIndex++;
                    refreshImg();
                }
            }
        });

        drag_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows or hides the material panel and its page counter together. toast_pager is
                // assigned further down in this method, but clicks can only arrive after initView
                // has returned.
                if (drag_layout.getVisibility() == View.VISIBLE) {
                    drag_layout.setVisibility(View.GONE);
                    toast_pager.setVisibility(View.GONE);
                    drag_button.setImageResource(R.drawable.bank_icon_up);
                } else {
                    drag_layout.setVisibility(View.VISIBLE);
                    toast_pager.setVisibility(View.VISIBLE);
                    drag_button.setImageResource(R.drawable.bank_icon_down);
                }
            }
        });
        toast_pager = findViewById(R.id.toast_pager);
        // The page counter stays hidden until refreshImg first shows a material.
        toast_pager.setVisibility(View.GONE);
        imgToast_text = (TextView) toast_pager.findViewById(R.id.img_toast_text);
        imgToast_total = (TextView) toast_pager.findViewById(R.id.img_toast_total);
    }

    private void getDataByDao() {
        // A locally saved draft for this shwid is loaded in preference to the server copy; the
        // request is made only when no draft exists.
        HomeworkLocalDao dao = new HomeworkLocalDao(null);
        HomeWorkInfoLocal info = dao.find(mShwid);
        if (info == null)
            httpRequest();
        else handleSucData(info.getWorkJson());
    }

    private void httpRequest() {
        mLoadingView.startLoadingView();
        // The URL depends on whether LAN room info is present, so the same screen can work against
        // a classroom server or the regular one.
        RequestParams params = new RequestParams();
        params.put("shwid", mShwid);
        params.put("encode", "0");
        String url;
        if (GlobalVariables.getLanRoomInfo() != null) {
            url = LanUrlFactory.getDoHomework();
        } else {
            url = UrlFactoryEx.getHomeworkInfolUrl();
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                // The callback can arrive after the host activity has been destroyed; returning
                // early avoids touching its views.
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed(((Activity) mContext)))
                    return;
                mLoadingView.stopLoadingView();
                // Any request code other than 1 is a failure. On success, only the "json" field is
                // passed on, the same entry point a local draft's stored JSON uses.
                if (CommonJsonParse.getRequestCode(result) != 1) {
                    ToastUtil.showShort(getContext(), "数据获取失败,请重新尝试!");
                } else {
                    handleSucData(CommonJsonParse.getObjectValue("json", result));
                }
            }

            @Override
            public void fail(String result) {
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed(((Activity) mContext)))
                    return;
                mLoadingView.stopLoadingView();

                ToastUtil.showShort(getContext(), "数据获取失败,请重新尝试!");
            }

        });
    }

    private int excutetime = 0;

    private void handleSucData(String json) {

        // handleSucData receives either a draft's JSON or the server's "json" field and rebuilds
        // the whole screen from it.
        mIsconvert = CommonJsonParse.getRequestCode(json, "isconvert");
        excutetime = CommonJsonParse.getRequestCode(json, "excutetime");
        // The larger of the server value and the value stored on every tick wins, so time spent
        // since the last upload is not lost. For example, server 120 and stored 300 resume at 300.
        excutetime = Math.max(excutetime, IniUtils.getInt("homework_execute_time_key_" + mShwid, 0));
        homeworkTimeView.start(excutetime, 1, new HomeworkTimeView.CallBackListener() {
            @Override
            public void onTick(int millis) {
                // Persisted on every tick under a per-shwid key; onCloseView and onReleaseView
                // write the same key when the screen closes.
                IniUtils.putInt("homework_execute_time_key_" + mShwid, millis);
            }
        });
        // A new model is parsed on each load and replaces the previous one; every save and the
        // unanswered-question check read from it.
        mDoHomeWorkInfo = new DoHomeWorkInfo();
        JsonParse.parseDoHomeWorkInfo(mDoHomeWorkInfo, json, mShwid);
        if (!StringUtils.isEmpty(mDoHomeWorkInfo.getTipsInfo())) {
            tips_layout.setVisibility(View.VISIBLE);
            tips.setVisibility(View.VISIBLE);
            tips.setText(mDoHomeWorkInfo.getTipsInfo());
        } else {
            tips_layout.setVisibility(View.GONE);
            tips.setVisibility(View.GONE);
        }
        mQuestionPicList = mDoHomeWorkInfo.getQuestionPicList();
        // With no materials the pager controls are hidden completely; otherwise the item at the
        // current imgIndex is shown at once.
        if (mQuestionPicList == null || mQuestionPicList.size() == 0) {
            drag_button.setVisibility(View.GONE);
            drag_divider.setVisibility(View.GONE);
            drag_layout.setVisibility(View.GONE);
        } else {
            drag_button.setVisibility(View.VISIBLE);
            drag_divider.setVisibility(View.VISIBLE);
            drag_layout.setVisibility(View.VISIBLE);
            refreshImg();
        }
        setBingQuesViewValues();
    }

    private void refreshImg() {
        // Any audio from the previous item is released before the next one is shown.
        audio.release();
        switch (mQuestionPicList.get(imgIndex).getMaterialType()) {
            case Normal:
                audio_container.setVisibility(View.GONE);
                // A convert status of "3" shows the thumbnail in the zoomable PhotoView. Any other
                // status loads the download URL into a WebviewFragment inside fl_content, which
                // happens only when the context is an Activity.
                if ("3".equals(mQuestionPicList.get(imgIndex).getConvertstatus())) {
                    fl_content.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    Glide.with(getContext())
                            .load(mQuestionPicList.get(imgIndex).getThumbUrl())
                            .dontAnimate().placeholder(R.drawable.send_do_hw_load)
                            .into(img);
                } else {
                    fl_content.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                    String url = mQuestionPicList.get(imgIndex).getDownloadurl();
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fl_content, WebviewFragment.newInstance(url))
                                .commitAllowingStateLoss();
                    }
                }
                break;
            case Music:
                fl_content.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
                audio_container.setVisibility(View.VISIBLE);
                // Music items play through AudioPlayView, which receives the item's thumbnail URL
                // as its source.
                audio.initData(0,
                        mQuestionPicList.get(imgIndex).getThumbUrl(),
                        mQuestionPicList.get(imgIndex).getThumbUrl(), true);
                break;
            default:
        }

        // The counter is 1-based: imgIndex 0 of 4 materials shows "1" and "/4". Material types
        // other than Normal and Music leave the views as they were but still update the counter.
        imgToast_text.setText(String.valueOf(imgIndex + 1));
        imgToast_total.setText("/" + String.valueOf(mQuestionPicList.size()));
        toast_pager.setVisibility(View.VISIBLE);
    }

    private void setBingQuesViewValues() {
        if (mContent_lly != null) {
            // Rebuilds every question view from scratch; it runs on load and again after an
            // auto-fill answer returns, so stale views are removed first.
            mContent_lly.removeAllViews();
        }
        List<DoHomeWorkBingQuesInfo> queinfos = mDoHomeWorkInfo.getQuesList();
        int size = queinfos.size();
        for (int i = 0; i < size; i++) {
            DoHomeWorkBingQuesInfo bInfo = queinfos.get(i);
            View view = View.inflate(getContext(),
                    R.layout.improve_item, null);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 10, 10, 10);
            mContent_lly.addView(view, p);

            // Only installs the tap listener on the shared material view. Each call replaces the
            // previous listener, so the loop leaves exactly one.
            setQuestionPicGridView();

            TextView titleTxt = (TextView) view
                    .findViewById(R.id.title_text);

            TextView view1 = (TextView) view
                    .findViewById(R.id.score_txt);

            TextView view2 = (TextView) view
                    .findViewById(R.id.result_txt);
            LinearLayout contents_lly = (LinearLayout) view
                    .findViewById(R.id.report_contents_lly);
            // The content container is tagged with the big question's index in the list.
            contents_lly.setTag(i);

            NoScrollGridView bigPicGridView = (NoScrollGridView) view
                    .findViewById(R.id.oldpic_gridview);

            // Hidden by default; setBigPic shows it only for photo-answered questions.
            bigPicGridView.setVisibility(View.GONE);

            titleTxt.setText(bInfo.getMaintitle());

            setBigPic(bigPicGridView, bInfo);

            ViewWrapper viewwrapper = null;
            // Type ids pick the wrapper: 1 choice, 2 true or false, 3 and 6 fill-in, 4 and 5 voice
            // evaluation, 7 auto-fill. Any other type gets a title but no content. Only type 7
            // receives the question index and this actor; the others get the handler.
            switch (bInfo.getTypeid()) {
                case 1:
                    viewwrapper = new ChoiceWrapperEx(getContext(), true);
                    ((ChoiceWrapperEx) viewwrapper)
                            .setHandler(mHandle);
                    break;
                case 2:
                    viewwrapper = new JudgeWrapperEx(getContext(), true);
                    ((JudgeWrapperEx) viewwrapper)
                            .setHandler(mHandle);
                    break;
                case 3:
                case 6:
                    viewwrapper = new FillWrapperEx(getContext(), true);
                    ((FillWrapperEx) viewwrapper)
                            .setHandler(mHandle);
                    break;
                case 4:
                case 5:
                    viewwrapper = new VoiceEvalWrapperEx(getContext(), true,
                            mHandle, mShwid, mTtile);
                    break;
                case 7:
                    viewwrapper = new AutoFillWrapperEx(getContext(), true, i, this);
                    break;
                default:
                    break;
            }
            if (viewwrapper != null) {
                viewwrapper.setViewValues(bInfo, contents_lly);

                // 添加分割线
                View line = new View(getContext());
                line.setBackgroundColor(Color.parseColor("#BCBCBC"));
                contents_lly.addView(line);
                LinearLayout.LayoutParams lineparam = (LinearLayout.LayoutParams) line
                        .getLayoutParams();
                lineparam.width = LinearLayout.LayoutParams.MATCH_PARENT;
                lineparam.height = 1;
            }
        }
    }

    private void setBigPic(NoScrollGridView bigPicGridView,
                           final DoHomeWorkBingQuesInfo bInfo) {
        // The picture grid appears only for questions answered by photo (isphoto "1"), and never
        // for auto-fill type 7.
        if (bInfo.getIsphoto().equals("1") && bInfo.getTypeid() != 7) {
            bigPicGridView.setVisibility(View.VISIBLE);

            final DoHomeWorkPicAdapter gAdapter = new DoHomeWorkPicAdapter(
                    mContext, mHandle);
            gAdapter.setDingPicInfo(bInfo.getBigPicInfo());
            bigPicGridView.setAdapter(gAdapter);
            SetBigPicGridView(bigPicGridView, gAdapter, bInfo);
        }
    }

    /**
     * Time of the last opened music dialog; taps within 1000 ms of it are ignored.
     */
    private long mLastTime;

    private void setQuestionPicGridView() {
        img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                if (mQuestionPicList.get(imgIndex).getMaterialType() == MaterialInfoItem.MaterialType.Music) {
                    // Debounces the music dialog: taps at 0 ms and 600 ms open one dialog, and a
                    // tap at 1200 ms opens a second.
                    long now = System.currentTimeMillis();
                    if (now - mLastTime >= 1000) {
                        MusicPlayDialog playDialog = new MusicPlayDialog(getContext());
                        playDialog.start(mQuestionPicList.get(imgIndex).getThumbUrl());
                        mLastTime = now;
                    }
                } else {
                    // Converts the pager index to an index in the image-only list by counting the
                    // Music items up to the current one. For [Normal, Music, Normal] with imgIndex
                    // 2, number is 1, so the viewer opens at index 1.
                    int number = 0;
                    for (int i = 0; i < imgIndex + 1; i++) {
                        if (mQuestionPicList.get(i).getMaterialType() == MaterialInfoItem.MaterialType.Music) {
                            number++;
                        }
                    }
                    Intent intent = new Intent(getContext(), PhotoItemShell.class);
                    intent.putStringArrayListExtra("urls", getImgPathList());
                    intent.putExtra("index", imgIndex - number);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Only Normal materials are included, and in pager order, which is what the index arithmetic
     * in the tap listener relies on.
     */
    private ArrayList<String> getImgPathList() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0, size = mQuestionPicList.size(); i < size; i++) {
            MaterialInfoItem item = mQuestionPicList.get(i);
            if (item.getMaterialType() == MaterialInfoItem.MaterialType.Normal) {
                paths.add(item.getThumbUrl());
            }
        }
        return paths;
    }

    /**
     * Adapter of the grid clicked last; the code-2 message redraws it after pictures are appended
     * to its list.
     */
    private DoHomeWorkPicAdapter mCurrClick;

    private void SetBigPicGridView(NoScrollGridView bigPicGridView,
                                   final DoHomeWorkPicAdapter gAdapter, final DoHomeWorkBingQuesInfo bInfo) {
        bigPicGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        mCurrClick = gAdapter;
                        // A click at the position equal to the picture count is handled as the add
                        // cell; any lower position is an existing picture.
                        if (position == bInfo.getBigPicInfo().size()) {
                            // Records the target for the camera result: a big question, the list
                            // to append to, its main id, and its current picture count as the
                            // index.
                            isAddSmallPic = false;
                            mCurrAddPicInfos = bInfo.getBigPicInfo();
                            mCurrADDMainid = bInfo.getMainid();
                            mCurADDIndex = bInfo.getBigPicInfo().size();
                            String uuid = UUID.randomUUID().toString();

                            // A fresh UUID-named file in the temp folder is passed as
                            // EXTRA_OUTPUT; a leftover file with that name is deleted first.
                            String path = GlobalVariables.getTempPath() + uuid+ ".jpg";
                            Intent intent = new Intent(mContext,
                                    CameraActivity.class);
                            File temp = new File(path);
                            if(temp.exists()){
                                temp.delete();
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(temp));
                            // The padding extras are sent only when hosted by these two
                            // activities.
                            if (mContext instanceof NewDohomeWorkShell || mContext instanceof HomeworkDetailFragmentShell) {
                                intent.putExtra(mContext.getString(R.string.widthpadding), 0.1f);
                                intent.putExtra(mContext.getString(R.string.heightpadding), 0.2f);
                            }
                            intent.putExtra("isshowalbum", true);
                            // The total per question is capped at 9: with 3 pictures already, the
                            // camera may add up to 6. Request code 2001 is matched in
                            // onActivityResult.
                            intent.putExtra("picsize", 9 - mCurrAddPicInfos.size());
                            ((Activity) mContext).startActivityForResult(
                                    intent, 2001);

                        } else {
                            // Any other position opens a full-screen viewer of this question's
                            // pictures at the clicked position, and the picture list is also
                            // passed as "revise".
                            ArrayList<String> list = new ArrayList<>();
                                for (int i = 0; i < bInfo.getBigPicInfo().size(); i++) {
                                    list.add(bInfo.getBigPicInfo().get(i).getPath());
                                }
                                Intent intent = new Intent(getContext(), PhotoItemShell.class);
                                intent.putStringArrayListExtra("urls", list);
                                intent.putExtra("index", position);
                            intent.putExtra("revise", bInfo.getBigPicInfo());
                            getContext().startActivity(intent);
                        }
                    }
                });
    }

    private void inithead() {
        findViewById(R.id.fh).setOnClickListener(this);

        Button checkbtn = (Button) findViewById(R.id.finish);

        // The right-hand header button becomes the submit button; both it and the back button
        // route to onClick.
        TextView center_title = (TextView) findViewById(R.id.center_title);
        center_title.setText(mTtile);
        checkbtn.setText("提交");
        checkbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fh:
                clickBack();
                break;
            case R.id.finish:
                //检测本地试卷是否被老师归档
                checkStuHomeWorkIsOverHttp(mShwid);
                break;
            default:
                break;
        }
    }

    private void checkStuHomeWorkIsOverHttp(final String shwid) {
        CheckStuHomeWorkIsOverHttp http = new CheckStuHomeWorkIsOverHttp();
        http.checkStuHomeWorkIsOverHttp(shwid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                CheckStuHomeWorkIsOverModel mHomeWorkModel;
                // If the request fails or returns no data, a message is shown and nothing is
                // submitted.
                if (!baseModel.isOk() || ((CheckStuHomeWorkIsOverModel) baseModel).getData() == null) {
                    ToastUtil.showShort(getContext(), "检查作业状态失败，请重新尝试");
                    return;
                }
                if (baseModel.isOk() && (mHomeWorkModel = (CheckStuHomeWorkIsOverModel) baseModel) != null) {
                    CheckStuHomeWorkIsOverModel.DataBean dataBean;
                    if ((dataBean = mHomeWorkModel.getData()) != null) {
                        // Archived homework only shows a notice. Otherwise submitting waits while
                        // a recording is running and then opens the save-or-submit dialog.
                        mIsOver = dataBean.isIsover();//true-已归档false-未归档
                        if (mIsOver) {
                            showTipsInfoDialog();
                        } else {
                            //判断是否在录音
                            if (Mp3Recorder.isRecording()) {
                                ToastUtil.showShort(getContext(), "请完成录音");
                            } else {
                                showSaveworkDialog();
                            }
                        }
                    }
                }
            }
        });
    }

    private void showTipsInfoDialog() {
        // Built once and reused; it is not shown again while already visible.
        if (mTipsInfoDialog == null) {
            mTipsInfoDialog = new SafeDialog(mContext);
            mTipsInfoDialog.setCancelViewVisible(false);
            mTipsInfoDialog.setConfirmText("我知道啦");
            mTipsInfoDialog.setContentText("很遗憾,该作业已被老师归档,你只能查看作业,不能提交作业哦!");
            mTipsInfoDialog.setListener(new SafeDialog.Callback() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onConfirmClick() {
                    mTipsInfoDialog.dismiss();
                }
            });
        }
        if (!mTipsInfoDialog.isShowing()) {
            mTipsInfoDialog.show();
        }
    }

    public void clickBack() {
        //判断是否在录音
        if (Mp3Recorder.isRecording()) {
            ToastUtil.showShort(getContext(), "请完成录音");
        } else {
            ((Activity) getContext()).finish();
        }
    }

    // 离开前询问是否保存到本地
    private void showExitDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        final Dialog dialog = confirmDialog
                .createDialog("离开之前，是否将本次作业保存到本地呢?");
        confirmDialog.setLeftRightTxt("取消", "保存");
        dialog.show();
        confirmDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

            @Override
            public void onSureClick() {

                // The draft is written on save only when isconvert is 1 or a LAN room is active.
                // Both buttons finish the activity.
                if (mIsconvert == 1 || GlobalVariables.getLanRoomInfo() != null) {
                    saveHomeWork(-1, -1);
                }
                ((Activity) getContext()).finish();
            }

            @Override
            public void onCancelClick() {
                ((Activity) getContext()).finish();
            }
        });

    }

    // 显示提交dialog
    private void showSaveworkDialog() {
        // Submitting needs the parsed homework; this early return also keeps saveHomeWork from
        // returning null in the submit callback.
        if (mDoHomeWorkInfo == null) {
            ToastUtil.showShort(getContext(), "数据获取失败,请重新尝试!");
            return;
        }
        mSaveDialog = new SaveSubmitDialog(getContext());
        String sortorder = checkUnDoWork();
        String title = "";
        // checkUnDoWork ends every entry with a comma, so the last character is dropped. For
        // "1大题,3," the title reads "第1大题,3题没做,".
        if (!sortorder.isEmpty()) {
            title = "第"
                    + sortorder.substring(0, sortorder.length() - 1)
                    + "题没做,";
        }

        Dialog dialog = mSaveDialog.createDialog(title + "是否确认提交?",
                "保存", "提交");
        dialog.show();
        setSaveDialogListenner();

    }

    private void setSaveDialogListenner() {
        mSaveDialog.setClickListenner(new SaveSubmitDialog.ClickListenner() {

            @Override
            public void submit(int action) {
                // Saving with the default overload collects the uploaded-file map and then stops
                // the upload thread, so the record holds the final file list. Action 0 submits
                // with upload type 1, any other action with type 2.
                HomeWorkInfoLocal info = saveHomeWork(1,
                        1050);
                if (action == 0) {
                    submitHomeWork(info, 1);
                } else {
                    submitHomeWork(info, 2);
                }
            }

            @Override
            public void close() {

            }

            @Override
            public void OnKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            }
        });
    }

    private void submitHomeWork(HomeWorkInfoLocal info, int submitType) {
        // The fields are set again before the record goes to the binder. mUpLoadBinder must have
        // been set through setUpLoadBinder before this runs.
        info.setUploadtype(submitType);
        info.setState(1050);
        info.setWorkType(1);
        info.setLanHw(GlobalVariables.getLanRoomInfo() != null);
        mUpLoadBinder.setDoworkInfo(info);
        ((Activity) getContext()).finish();
        Logging.writeLog("------DoHomeWork----- submitHomeWork"
                + submitType);
    }

    private HomeWorkInfoLocal saveHomeWork(int submitType, int state) {
        // Default overload that also stops the upload thread; used when the screen closes or the
        // homework is submitted.
        return saveHomeWork(submitType, state, true);
    }

    /**
     * Synchronized with postSingleFile on this instance, because worker threads queue files while
     * this thread saves. It returns null only before any homework data has loaded.
     */
    private synchronized HomeWorkInfoLocal saveHomeWork(int submitType, int state, boolean stopSingleThread) {
        if (mDoHomeWorkInfo == null) {
            return null;
        }

        HashMap<String, String> uploadedinfos = null;
        // The map of files the thread has already uploaded is packed into the JSON. When
        // stopSingleThread is true, the thread is interrupted and dropped, and the next
        // postSingleFile starts a new one.
        if (mUpThread != null) {
            uploadedinfos = mUpThread.getFileInfo();
            if (stopSingleThread) {
                mUpThread.interrupt();
                mUpThread = null;
            }
        }

        boolean issuc;
        JSONObject obj = new JSONObject();
        issuc = PackJson.packDoHomeWorkSave(obj, mDoHomeWorkInfo, uploadedinfos);

        HomeWorkInfoLocal info = new HomeWorkInfoLocal();
        info.setShwid(mShwid);
        info.setWorkJson(obj.toString());
        info.setUploadtype(submitType);
        info.setWorkType(1);
        info.setState(state);
        info.setLanHw(GlobalVariables.getLanRoomInfo() != null);
        // The DAO is written only if packing succeeded; an existing draft for this shwid is
        // updated, otherwise one is inserted. The record is returned either way.
        if (issuc) {
            HomeworkLocalDao dao = new HomeworkLocalDao(null);
            HomeWorkInfoLocal temp = dao.find(mShwid);
            if (temp == null) {
                dao.insert(info);
            } else {
                dao.update(info);
            }
        }
        Logging.writeLog("------DoHomeWork-----savedata"
                + obj.toString());
        return info;
    }

    // 检测有没有没做的试卷
    private String checkUnDoWork() {
        // Builds a list of unanswered items, each followed by a comma. An empty string means
        // everything counted as answered.
        String sortorder = "";
        List<DoHomeWorkBingQuesInfo> queinfos = mDoHomeWorkInfo.getQuesList();
        if (queinfos == null) {
            return sortorder;
        }
        int size = queinfos.size();
        for (int i = 0; i < size; i++) {
            DoHomeWorkBingQuesInfo binfo = queinfos.get(i);

            // 检测大题照片
            if (binfo.getTypeid() == 3 && binfo.getIsphoto().equals("1")) {
                ArrayList<RevisalPicInfo> bPicinfos = binfo.getBigPicInfo();
                if (bPicinfos.size() <= 0) {
                    sortorder += binfo.getSortorder() + "大题,";
                }
            }
            List<DoHomeWorkSmallQuesInfo> sinfos = binfo.getSmallInfo();
            String tmpStr = "";
            for (int j = 0; j < sinfos.size(); j++) {
                DoHomeWorkSmallQuesInfo info = sinfos.get(j);
                switch (info.getTypeid()) {
                    case 1:
                    case 2:
                        String anwser = "";
                        // Choice and true-or-false items count as answered when any option is
                        // selected; the collected text matters only for being non-empty.
                        for (int k = 0; k < info.getOptionInfo().size(); k++) {
                            if (info.getOptionInfo().get(k).getIsSelected()) {
                                anwser += info.getOptionInfo().get(k)
                                        .getText() + ",";
                            }
                        }
                        if (anwser.isEmpty()) {
                            sortorder += info.getSortorder() + ",";
                        }
                        break;

                    case 3:
                    case 6:
                        // Fill-in small items need their own pictures only when the big question
                        // is not answered by photo.
                        if (!binfo.getIsphoto().equals("1")) {
                            ArrayList<RevisalPicInfo> sPicinfos = info
                                    .getSmallPicInfo();
                            if (sPicinfos.size() <= 0) {
                                sortorder += info.getSortorder() + ",";
                            }
                        }
                        break;

                    case 4:
                    case 5:
                        if (info.getHasaudio() == 0) {
                            sortorder += info.getSortorder() + ",";
                        }
                        break;
                    case 7:
                        // Auto-fill entries sharing a sort order are reported once: empty entries
                        // "2", "2", "3" give "2,3,". tmpStr changes only on empty entries, so a
                        // filled entry between two empty "2"s still yields one "2".
                        if (info.getAutoFillAnswer().getStr() == null || info.getAutoFillAnswer().getStr().length() == 0) {
                            if (!tmpStr.equals(info.getSortorder())) {//同一小题只记录一次
                                sortorder += info.getSortorder() + ",";
                            }
                            tmpStr = info.getSortorder();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
        return sortorder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dohomework_main;
    }

    @Override
    public void onLoadView() {

    }

    @Override
    public void onCloseView() {

        // Closing saves the draft, stopping the upload thread, and stores the timer's seconds
        // under the same key onTick uses.
        saveHomeWork(-1, -1);
        IniUtils.putInt("homework_execute_time_key_" + mShwid, homeworkTimeView.getResultTimingSeconds());
    }

    @Override
    public void onReleaseView() {
        // The timer value is stored before the timer is cancelled, and any playing material audio
        // is released.
        IniUtils.putInt("homework_execute_time_key_" + mShwid, homeworkTimeView.getResultTimingSeconds());

        if (homeworkTimeView != null) {
            homeworkTimeView.cancel();
        }
        if (audio != null) {
            audio.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 1000 returns a single picture path in "result"; no data means the choice was
            // cancelled.
            case 1000:
                // 图库

                if (data == null) {
                    Toast.makeText(getContext(), "取消选择", Toast.LENGTH_SHORT).show();
                    return;
                }

                addSinglePicInfo(data.getStringExtra("result"));

                break;
            case 2001:
                // Result code 2002 is an album multi-selection, compressed and queued on a worker
                // thread between loading-dialog messages. Any other result is a single photo whose
                // path is in the "uri" extra.
                if (resultCode == 2002) {
                    if (data != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mHandle.sendEmptyMessage(HANDLE_LOADING_SHOW);
                                ArrayList<String> imagePath = data.getStringArrayListExtra("select_result");
                                if (imagePath != null && !imagePath.isEmpty()) {
                                    List<String> paths = new ArrayList<>();
                                    paths.addAll(imagePath);
                                    setBigSmallPicforAlbum(paths);
                                }
                                mHandle.sendEmptyMessage(HANDLE_LOADING_DISMISS);
                            }
                        }).start();
                    }
                } else {
                    if (data == null) {
                        Toast.makeText(getContext(), "取消拍照", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    addSinglePicInfo(data.getExtras().getString("uri"));
                }
                break;

            case 4355:

                if (null != data) {
                    // The voice evaluation result is stored through setVoicEval, and the audio
                    // path read from the same JSON is queued for upload under the returned id at
                    // index 0.
                    String content = data.getStringExtra("eval_result_data");
                    if(content != null && !content.isEmpty()){
                        String id = Director.getAddSmallPicInf().setVoicEval(content);
                        String path = CommonJsonParse.getObjectValue("audiopath",content);
                        mCurADDIndex = 0;
                        postSingleFile(mCurADDIndex,path,id);
                    }
                }
                break;
            case 4230://自动填空
                // A missing index gives -1, and a parse or index failure is caught below, leaving
                // the answer unchanged. Backing out of the keyboard returns no data.
                if (data == null) {
                    break;
                }
                int sIndex = data.getIntExtra("sIndex", -1);
                int bIndex = data.getIntExtra("bIndex", -1);
                String dataStr = data.getStringExtra("data");
                try {
                    JSONArray array = new JSONArray(dataStr);
                    // Only the first array element is used. Its text becomes the answer, and
                    // serverpath is preferred over localpath when non-empty. The draft is then
                    // saved without stopping uploads, and all question views are rebuilt to show
                    // the answer. This case falls through into the empty default.
                    JSONObject obj = array.optJSONObject(0);
                    mDoHomeWorkInfo.getQuesList().get(bIndex).getSmallInfo().get(sIndex).getAutoFillAnswer().setStr(obj.optString("text"));
                    if (obj.optString("serverpath").length() > 0) {
                        mDoHomeWorkInfo.getQuesList().get(bIndex).getSmallInfo().get(sIndex).getAutoFillAnswer().setPath(obj.optString("serverpath"));
                    } else {
                        mDoHomeWorkInfo.getQuesList().get(bIndex).getSmallInfo().get(sIndex).getAutoFillAnswer().setPath(obj.optString("localpath"));
                    }
                    saveHomeWork(-1, 1050, false);
                    setBingQuesViewValues();
                } catch (Exception e) {

                }

            default:
        }
    }

    private void addSinglePicInfo(final String path) {
        // Existence is checked on the calling thread; compression and upload queueing run on a
        // worker thread, and the result is applied back through mHandle.
        File temp = new File(path);
        if (temp == null || !temp.exists()) {
            Toast.makeText(getContext(), "找不到图片", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandle.sendEmptyMessage(HANDLE_LOADING_SHOW);
                RevisalPicInfo info = getPicInfo(path);
                if (info == null) {
                    mHandle.sendEmptyMessage(HANDLE_LOAD_FATIl);
                    return;
                }
                final ArrayList<RevisalPicInfo> infos = new ArrayList<>();
                infos.add(info);
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        addPicInfos(infos);
                        mHandle.sendEmptyMessage(HANDLE_LOADING_DISMISS);
                    }
                });
            }
        }).start();
    }

    // 添加相册选择的图片
    private void setBigSmallPicforAlbum(List<String> paths) {
        String path;
        RevisalPicInfo info;
        final ArrayList<RevisalPicInfo> infos = new ArrayList<>();
        // Runs on the worker thread started in onActivityResult; the whole batch is handed to
        // addPicInfos in one main-thread call.
        for (int i = 0; i < paths.size(); i++) {
            path = paths.get(i);
            info = getPicInfo(path);
            if (info == null) {
                mHandle.sendEmptyMessage(HANDLE_LOAD_FATIl);
                return;
            }
            infos.add(info);
        }
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                addPicInfos(infos);
            }
        });
    }

    /**
     * Runs on the main thread: the pictures go to the big-question list, whose grid redraw is
     * posted 500 ms later, or to the small question, and then the draft is saved. False keeps the
     * upload thread that getPicInfo just fed.
     */
    private void addPicInfos(ArrayList<RevisalPicInfo> infos) {
        if (!isAddSmallPic) {
            mCurrAddPicInfos.addAll(infos);
            mHandle.sendEmptyMessageDelayed(2, 500);
        } else {
            Director.getAddSmallPicInf().photoRefresh(infos);
        }
        saveHomeWork(-1, 1050, false);
    }

    /**
     * Target question id and index for the next queued file. They are set by ADDFILLPIC, the
     * grid's add cell and the voice paths, and read by getPicInfo on worker threads.
     */
    private String mCurrADDMainid = "";
    private int mCurADDIndex = -1;

    private RevisalPicInfo getPicInfo(String path) {
        RevisalPicInfo info = new RevisalPicInfo();
        // Files over 102400 bytes are compressed into a timestamp-named JPEG in the temp folder.
        // If the native compressor throws, BitmapUtils is tried, and an empty result keeps the
        // original path. For example, a 250 KB photo is replaced by its compressed copy, while an
        // 80 KB one is kept.
        if (getFileSizes(path) > 100 * 1024) {
            String temp;
            try{
                temp = GlobalVariables.getTempPath()
                        + System.currentTimeMillis() + ".JPEG";
                NativeUtil.compressBitmap(path, temp);
            } catch (Exception e){
                temp = getCompressPath(path);
            }
            if (!temp.isEmpty()) {
                path = temp;
            }
        }
        info.setPath(path);
        info.setIsserver(0);
        info.setTempid(mCurrADDMainid);
        info.setIndex(mCurADDIndex);
        // Each picture is queued for upload as soon as its record is built, before it is added to
        // any question list.
        postSingleFile(mCurADDIndex, path, mCurrADDMainid);
        return info;
    }

    private String getCompressPath(String path) {
        String temp;
        temp = GlobalVariables.getTempPath()
                + System.currentTimeMillis() + ".JPEG";
        boolean isSave = BitmapUtils.preparePicList(path,
               temp);
        // An empty string signals that the fallback compression failed, and getPicInfo then keeps
        // the original path.
        if (!isSave) {
            temp = "";
        }
        return temp;
    }

    // 获取图片大小
    private static long getFileSizes(String path) {
        FileInputStream fis;
        long s = 0;
        try {
            File f = new File(path);
            if (f.exists()) {
                fis = new FileInputStream(f);
                // available() on a freshly opened stream is used as the file size. A missing file
                // or any exception gives 0, so such files are never compressed.
                s = fis.available();
                fis.close();
            }
        } catch (Exception e) {

        }

        return s;
    }

    // 上传一张图片
    private synchronized void postSingleFile(int index, String path, String qid) {
        // At most one upload thread runs at a time; it is told whether a LAN room is in use, plus
        // the work id and the current user's id. Each call then queues one (index, path, question
        // id) entry.
        if (mUpThread == null) {
            mUpThread = new UploadFileThread("", GlobalVariables.getLanRoomInfo() != null, mWorkId,
                    GlobalVariables.getCurrentUserInfo().getUserId());
            mUpThread.start();
        }
        mUpThread.setFilePath(index, path, qid);
    }

    public void handleMessage(Context context, int what, Object obj) {

    }

    public BaseBinder getUpLoadBinder() {
        return mUpLoadBinder;
    }

    /**
     * Must be set before the student submits, because submitHomeWork passes the record to this
     * binder.
     */
    public void setUpLoadBinder(BaseBinder upLoadBinder) {
        mUpLoadBinder = upLoadBinder;
    }
}
