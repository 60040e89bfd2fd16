/*
 * Shows the detail page for one courseware video. The title and thumbnail come from the launch
 * extras. A playback-length label is filled in from a background thread. The learned and flower
 * states are loaded from the server. `start` packs four strings into the Intent, and the private
 * getters read them back on every call. `onCreate` hands off to `initView`, which wires the
 * clicks, starts the duration thread, shows the loading dialog and fetches the state. Taps on the
 * learn-state label or the flower post `requestDynamic` with a type code, and its success path
 * sets the same views the first fetch sets.
 */
package com.iflytek.studenthomework.Grammar;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.courseware.CoursewareStudentComment;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.CommonUtilsEx;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件学习mp4类型详情
 */

public class CoursewareMp4DisplayActivity extends BaseShellEx implements View.OnClickListener {

    /**
     * Intent extra keys shared by `start` and the getters below. Changing a key on only one side
     * makes its getter return null.
     */
    private static final String EXTRA_DYNAMIC_ID = "extra_dynamic_id";
    private static final String EXTRA_MP4_URL = "extra_mp4_url";
    private static final String EXTRA_DOC_TITLE = "extra_doc_title";
    private static final String EXTRA_THUMB_PATH = "extra_thumb_path";
    /**
     * Sent as the `type` request parameter by `requestDynamic`. Its success branch treats any
     * value other than `TYPE_FINISH_HOMEWORK` as a flower.
     */
    private static final int TYPE_FINISH_HOMEWORK = 1;
    private static final int TYPE_SEND_FLOWER = 2;
    private ImageView flower_img;
    private TextView learnState;
    private LoadingDialog loading;
    private TextView tv_totaltime;
    /**
     * Assigned and started once in `initView`, and interrupted in `onDestroy`.
     */
    private Thread totalTimeThread;

    /**
     * Static launcher that stores the four strings as given, nulls included. Nothing is cached;
     * the getters read each extra back from the Intent when called.
     */
    public static void start(Context context, String dynamicId, String mp4Url, String docTitle, String thumbPath) {
        Intent intent = new Intent(context, CoursewareMp4DisplayActivity.class);
        intent.putExtra(EXTRA_DYNAMIC_ID, dynamicId);
        intent.putExtra(EXTRA_MP4_URL, mp4Url);
        intent.putExtra(EXTRA_DOC_TITLE, docTitle);
        intent.putExtra(EXTRA_THUMB_PATH, thumbPath);
        context.startActivity(intent);
    }

    private String getDynamicId() {
        return getIntent().getStringExtra(EXTRA_DYNAMIC_ID);
    }

    private String getMp4Url() {
        return getIntent().getStringExtra(EXTRA_MP4_URL);
    }

    private String getDocTitle() {
        return getIntent().getStringExtra(EXTRA_DOC_TITLE);
    }

    private String getThumbPath() {
        return getIntent().getStringExtra(EXTRA_THUMB_PATH);
    }

    /**
     * Runs on `totalTimeThread` because `getTotalTime` calls `MediaPlayer.prepare` on a remote
     * URL, which blocks until the media is ready. The text is posted with `runOnUiThread` because
     * views may only be touched on the UI thread. A null result from a failed prepare is passed
     * straight to `setText`.
     */
    private Runnable getTotalTimeRunnable = new Runnable() {

        @Override
        public void run() {
            final String totalTime = getTotalTime(getMp4Url());
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    tv_totaltime.setText(totalTime);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before `initView` looks up views, or every `findViewById` returns
        // null.
        setContentView(R.layout.activity_courseware_map4);
        initView();
    }

    private void initView() {
        flower_img = (ImageView) findViewById(R.id.flower_img);
        learnState = (TextView) findViewById(R.id.learnstate);
        TextView titleView = (TextView) findViewById(R.id.center_title);
        titleView.setText(getDocTitle());
        ImageView thumbImageView = (ImageView) findViewById(R.id.thumb_img);
        ImageLoadUtil.loadImageFromUrl(this, getThumbPath(), thumbImageView);
        // `tv_totaltime` is assigned before the thread starts, so the posted `setText` never runs
        // against a null field.
        tv_totaltime = (TextView) findViewById(R.id.total_time);
        totalTimeThread = new Thread(getTotalTimeRunnable);
        totalTimeThread.start();
        learnState.setOnClickListener(this);
        findViewById(R.id.discuss_ll).setOnClickListener(this);
        findViewById(R.id.send_flower).setOnClickListener(this);
        findViewById(R.id.play_layout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // Created before `httpRequest`, which calls `show` on it immediately.
        loading = XrxDialogUtil.createLoadingDialog(this, "加载中");
        httpRequest();
    }

    /**
     * Converts milliseconds to h:m:s and drops the hour part when it is zero. For example, 3725000
     * ms gives time 3725, min 62, hour 1, sec 5, then min 2, so the result is "01:02:05". A value
     * of 125000 ms gives "02:05". It returns null on `IOException`, and the `finally` block
     * releases the player on both paths.
     */
    private String getTotalTime(String mp4Url) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mp4Url);
            mediaPlayer.prepare();
            int time = mediaPlayer.getDuration() / 1000;
            int min = time / 60;
            int hour = min / 60;
            int sec = time % 60;
            min = min % 60;

            if (hour == 0) {
                return String.format("%02d:%02d", min, sec);
            } else {
                return String.format("%02d:%02d:%02d", hour, min, sec);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return null;
    }

    /**
     * Posts either the finished or the flower action for this dynamic. The success callback checks
     * that the activity is not destroyed before it touches views. The fail callback only shows a
     * toast.
     */
    private void requestDynamic(final int sendInfo) {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("dynamicid", getDynamicId());
        params.put("type", String.valueOf(sendInfo));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.setCoursewareInfo(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(CoursewareMp4DisplayActivity.this)){
                    int requestCode = CommonJsonParse.getRequestCode(result);
                    // Codes -3 and -4 show the server's message. Any other code is handled as
                    // success and updates the label or the flower icon.
                    if (requestCode == -3) {
                        ToastUtil.showShort(getContext(), CommonJsonParse.getRequestMsg(result));
                    } else if (requestCode == -4) {
                        ToastUtil.showShort(getContext(), CommonJsonParse.getRequestMsg(result));
                    } else {
                        if (sendInfo == TYPE_FINISH_HOMEWORK) {
                            learnState.setText("已学完，离学霸又进一步");
                            learnState.setBackgroundResource(R.drawable.courseware_detail_have_called_round_bg);
                        } else {
                            ToastUtil.showShort(CoursewareMp4DisplayActivity.this, "老师已收到你的鲜花！");
                            flower_img.setImageResource(R.drawable.courseware_flower_fill);
                        }
                    }
                }
            }

            @Override
            public void fail(String result) {
                ToastUtil.showShort(getContext(), "请求发送失败");
            }
        });
    }

    /**
     * Loads the `isflower` and `issee` flags for the current user and dynamic. The loading dialog
     * is shown before sending. It is dismissed on a code other than 1, after the flags are
     * applied, or on failure.
     */
    private void httpRequest() {
        RequestParams param = new RequestParams();
        param.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        param.put("dynamicid", getDynamicId());
        loading.show();
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactory.getCoursewareDynamicData(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                int requestCode = CommonJsonParse.getRequestCode(result);
                if (requestCode != 1) {
                    loading.dismiss();
                    ToastUtil.showShort(getContext(), CommonJsonParse.getRequestMsg(result));
                } else {
                    try {
                        JSONObject root = new JSONObject(result);
                        JSONObject data = root.optJSONObject("data");
                        // `optInt` defaults to 0, so a missing flag leaves the view in its layout
                        // state. Only an exact 1 switches it.
                        if (data.optInt("isflower", 0) == 1) {
                            flower_img.setImageResource(R.drawable.courseware_flower_fill);
                        }
                        if (data.optInt("issee", 0) == 1) {
                            learnState.setText("已学完，离学霸又进一步");
                            learnState.setBackgroundResource(R.drawable.courseware_detail_have_called_round_bg);
                        }
                        loading.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(String result) {
                loading.dismiss();
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Each view that `initView` registered maps to one branch. Any other id falls through and
        // does nothing.
        int i = v.getId();
        if (i == R.id.discuss_ll) {
            CoursewareStudentComment.startFromStudent(this, getDynamicId());
        } else if (i == R.id.send_flower) {
            // The flower and learn-state taps differ only in the type code passed to
            // `requestDynamic`.
            requestDynamic(TYPE_SEND_FLOWER);

        } else if (i == R.id.learnstate) {
            requestDynamic(TYPE_FINISH_HOMEWORK);
        } else if (i == R.id.play_layout) {
            // Hands the same URL used for the duration probe to the video player.
            CommonUtilsEx.startPlayVideoActivity(this, getMp4Url());
        } else if (R.id.back == i) {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Signals the duration thread started in `initView`. The null check covers the field
        // before `initView` has assigned it.
        if (totalTimeThread != null) {
            totalTimeThread.interrupt();
        }
    }
}
