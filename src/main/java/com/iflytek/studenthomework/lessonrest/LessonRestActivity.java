/*
 * Shows a paged, pull-to-refresh list fetched from the server while a countdown runs. onCreate
 * registers with the EventBus, builds the views, starts a one-second countdown and requests the
 * first page. Building the views also reads a stored count from shared preferences and either
 * opens a prompt or finishes the screen. The page counter is shared by the pull handlers, the
 * request and the parser callback. Events tagged "isLesson" update one row's counts, and onDestroy
 * cancels the timers, clears the saved seconds and unregisters.
 */
package com.iflytek.studenthomework.lessonrest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.dialogs.NewBgWhiteCornerDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.LessonRestPromptModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.TimerWithDialogUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.lessonrest.lesson_adapter.LessonRestAdapter;
import com.iflytek.studenthomework.lessonrest.lessonbean.LessonRestVO;
import com.iflytek.studenthomework.lessonrest.lessondetail.FirstEvent;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * @ClassName: LessonRestActivity
 * @Description:课间十分钟
 */
public class LessonRestActivity extends BaseShellEx implements View.OnClickListener {
    private LoadingView mLoadingView;
    private ListView mListView = null;
    private TextView mTvTitle;
    private PullToRefreshListView mPullToRefreshListView;
    private LessonRestAdapter adapter;
    /**
     * Backing list shared with the adapter. Pull-down clears it, and the parser fills it from each
     * successful response.
     */
    private ArrayList<LessonRestVO> vos = new ArrayList<>();
    private ArrayList<LessonRestVO> vos2 = new ArrayList<>();
    /**
     * Next page to request. It starts at 1, is reset to 1 on pull-down, and is advanced only
     * through the parser's changindex callback.
     */
    private int page = 1;
    private int pageSize = 10;
    //记录剩余次数
    public static final String LESSON_REST_COUNT = "LESSON_REST_COUNT";
    //记录剩余次数
    public static final String COUNT = "COUNT";

    //倒计时

    private Timer timer;
    /**
     * Timer returned for the remaining-count prompt. It is cancelled in onDestroy.
     */
    private Timer mTimer1;
    /**
     * Timer returned by startTimer. It is cancelled in onDestroy.
     */
    private Timer mTimer2;
    private Integer mRestTimes = 0;

    /**
     * One parameter set reused by every request; each call overwrites the same three keys.
     */
    protected RequestParams mParams = new RequestParams();

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LessonRestActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_rest);
        // Registered before any request or timer starts, so tagged events reach this screen; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initView();

        // Runs even when initView has already called finish because the stored count was not
        // positive.
        startTime();

        getDataFromNet();

    }

    /**
     * 倒计时
     */
    private long timeLength = 600;

    private void startTime() {
        if (timer == null) {
            timer = new Timer();
        }
        // Restores the seconds saved by earlier ticks. A stored 125 resumes the countdown at 125,
        // while a missing or non-positive value keeps 600. The first tick comes one second later,
        // after the field is set.
        long timelen = IniUtils.getLong("timeLength", timeLength);
        // First tick after one second, then one tick every second.
        timer.schedule(timerTask, 1000, 1000);
        if (timelen > 0) {
            timeLength = timelen;
        }
    }

    TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            // Decremented on the timer thread; all view and dialog work is posted to the UI
            // thread.
            timeLength--;
            runOnUiThread(new Runnable() {
                public void run() {
                    // onDestroy nulls the timer, so a tick already posted to the UI thread stops
                    // here.
                    if (timer == null) {
                        return;
                    }
                    // Saved on every tick so the remaining time can be restored.
                    IniUtils.putLong("timeLength", timeLength);
                    if (timeLength <= 0) {
                        // At zero, subscribers tagged "LessonRestDetailActivityfinish" are told to
                        // close. The dialog is shown only if this screen is not already finishing,
                        // and cancelling stops further ticks.
                        EventBus.getDefault().post(new FirstEvent("finish"), "LessonRestDetailActivityfinish");
                        if (!isFinishing())
                            showDialog();
                        timer.cancel();
                    }
                }
            });
        }
    };


    /**
     * The dialog cannot be cancelled and has no cancel text, so its confirm button, which finishes
     * the screen, is the only way out.
     */
    private void showDialog() {
        new NewBgWhiteCornerDialog.Builder(this).setCancelable(false)
                .setCancelTextVisible(false)
                .setTitle(getString(R.string.warming_prompt))
                .setMessage("  " + getString(R.string.pro_tenMitueLine1) + "  " + "\n "
                        + getString(R.string.pro_tenMitueLine2) + "  ")
                .setConfirmClickListener(new NewBgWhiteCornerDialog.ConfirmClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        finish();
                    }
                })
                .build()
                .show();
    }

    private void initView() {
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickLessonRest(), BigDataModulelID.newInstance().getModuleIdPart2006(), true);
        ImageButton mBtn = (ImageButton) findViewById(R.id.back);
        mTvTitle = (TextView) findViewById(R.id.center_title);
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mLoadingView.loadView();
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        initTitle();
        mBtn.setOnClickListener(this);
        //设置监听事件
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (vos != null) {
                    vos.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                pageSize = 10;
                getDataFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getDataFromNet();
            }
        });
        // Runs last in initView and may finish the screen immediately.
        setDialog();
    }

    private void initTitle() {
        mTvTitle.setText("课间十分钟");
    }


    /**
     * Sends userId, page and pageSize. Both callbacks return early once the activity is destroyed,
     * and otherwise always end the refresh and the loading view. Only request code 1 is parsed;
     * any other code, or a failure, shows a toast.
     */
    private void getDataFromNet() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        mParams.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        mParams.put("page", "" + page);
        mParams.put("pageSize", "" + pageSize);
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getLessonRestList(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(LessonRestActivity.this)) {
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    ToastUtil.showShort(LessonRestActivity.this, "获取数据失败");
                }
            }

            @Override
            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(LessonRestActivity.this)) {
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    int request = CommonJsonParse.getRequestCode(result);
                    if (request == 1) {
                        parseJson(result);
                    } else {
                        ToastUtil.showShort(LessonRestActivity.this, "获取数据失败");
                    }
                }
            }
        });
    }

    /**
     * The adapter is created on the first successful parse, wrapping vos; later responses only
     * notify it. For example, the first load with page 1 creates the adapter, changindex moves
     * page to 2, and the next pull-up asks for page 2.
     */
    private void parseJson(String result) {
        JsonParse.parseLessonRestList(vos, result, new JsonParse.ChangIndexListenner() {
            @Override
            public void changindex() {
                page++;
            }
        });
        if (adapter == null) {
            adapter = new LessonRestAdapter(this, vos);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Prompt timers are cancelled first, then the bus is unregistered. Clearing "timeLength"
        // makes the next launch start from 600. Nulling the timer makes any queued tick runnable
        // return early.
        if (mTimer1 != null) {
            mTimer1.cancel();
        }
        if (mTimer2 != null) {
            mTimer2.cancel();
        }
        EventBus.getDefault().unregister(this);
        IniUtils.clear("timeLength");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        super.onDestroy();

    }

    @Subscriber(tag = "isLesson")
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        if (msg.equals("isRefresh")) {
            int temPos = event.getTemPos();
            boolean clickPraise = event.isClickPraise();
            boolean clickCancelPraise = event.isClickCancelPraise();
            LessonRestVO lessonRestVO = vos.get(temPos);
            // Browse always rises by one. A praise adds one to praise and to liked; a cancel
            // changes both only when liked is 1. For example, browse "7", praise "3" and liked 0
            // with a praise become "8", "4" and 1.
            lessonRestVO.setBrowse(String.valueOf(Integer.parseInt(lessonRestVO.getBrowse()) + 1));
            if (clickPraise) {
                lessonRestVO.setPraise(String.valueOf(Integer.parseInt(lessonRestVO.getPraise()) + 1));
                lessonRestVO.setLiked(lessonRestVO.getLiked() + 1);
            } else if (lessonRestVO.getLiked() == 1 && clickCancelPraise) {
                lessonRestVO.setPraise(String.valueOf(Integer.parseInt(lessonRestVO.getPraise()) - 1));
                lessonRestVO.setLiked(lessonRestVO.getLiked() - 1);
            }
            // The same object is removed and reinserted at its index, then the whole list is
            // handed back to the adapter.
            vos.remove(temPos);
            vos.add(temPos, lessonRestVO);
            adapter.setData(vos);
        }
        //点击返回
        if (msg.equals("backToMainPage"))
            finish();
    }


    /**
     * Reads COUNT from the LESSON_REST_COUNT preferences, so an integer string must already be
     * stored there. A positive count opens the prompt; zero or less finishes the screen.
     */
    private void setDialog() {

        SharedPreferences msharedPreferences = getSharedPreferences(LESSON_REST_COUNT, 0);
        mRestTimes = null;
        mRestTimes = Integer.parseInt(msharedPreferences.getString(COUNT, "none"));
        if (mRestTimes > 0) {
            showDialogAboutRestCount();
        } else {
            finish();
        }

    }

    private void showDialogAboutRestCount() {

        LessonRestPromptModel model = new LessonRestPromptModel();
        // The title places 3 minus the stored count between two string resources; a stored 2 gives
        // 1. The prompt is started with 0 and a listener that does nothing.
        model.setTitle(getResources().getString(R.string.pro_tTimesHelper1) + (3 - mRestTimes) + getResources().getString(R.string.pro_tTimesHelper2));
        model.setContent("  " + getResources().getString(R.string.pro_tTimesLine1) + "  \n  " + getResources().getString(R.string.pro_tTimesLine2) + "  ");
        mTimer1 = TimerWithDialogUtils.startCommonTimer(getContext(), model, 0, new TimerWithDialogUtils.TimeOverListener() {
            @Override
            public void onTimeOver() {
            }
        });
    }


    /**
     * Builds the same title and two-line message as showDialog, passes 10 to the timer utility,
     * and finishes the screen when that timer reports it is over.
     */
    private void startTimer() {

        String content = "  " + getString(R.string.pro_tenMitueLine1) + "  " + "\n " + getString(R.string.pro_tenMitueLine2) + "  ";

        LessonRestPromptModel model = new LessonRestPromptModel();
        model.setTitle(getString(R.string.warming_prompt));
        model.setContent(content);

        mTimer2 = TimerWithDialogUtils.startCommonTimer(getContext(), model, 10, new TimerWithDialogUtils.TimeOverListener() {
            @Override
            public void onTimeOver() {
                finish();
            }
        });
    }
}
