/*
 * Shows a question-card homework and lets the student start it, save it or submit it. On creation
 * it binds an upload service and checks the work and homework ids. It then builds the homework
 * from JSON, read from the local database through SubmitBankCardMethods when a copy exists and
 * fetched from the server otherwise. parseBankDetail splits up to five big questions into the
 * shared section lists and big-question models, which are reached through static accessors of the
 * base class, and fills five grids from them. Grid taps and the button open BankCardPageShell at a
 * flat question position. Submitting checks with the server whether the homework is archived,
 * counts unanswered questions, writes the answers back into oriJson and hands it to
 * SubmitBankCardMethods.
 */
package com.iflytek.studenthomework.bank;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.bank.model.BankQuestionAccessoryModel;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.BankChooseDialog;
import com.iflytek.commonlibrary.http.CheckStuHomeWorkIsOverHttp;
import com.iflytek.commonlibrary.http.CheckStuHomeWorkIsOverModel;
import com.iflytek.commonlibrary.module.bank.model.BankBigQuestionModel;
import com.iflytek.commonlibrary.module.bank.model.BankCardGridModel;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.commonlibrary.views.HomeworkTimeView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.bank.adapter.BankCardGridAdapter;
import com.iflytek.studenthomework.bank.adapter.SubmitBankCardMethods;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 题卡作业 主界面
 */
public class BankCardMainShell extends BankCardBaseShell {

    //5大块题目
    private LinearLayout layout1, layout2, layout3, layout4, layout5;
    //5大块标题
    private TextView layout1_title, layout2_title, layout3_title, layout4_title, layout5_title;
    //标题右边
    private TextView layout1_title2, layout2_title2, layout3_title2, layout4_title2, layout5_title2;
    /**
     * One grid per big question; grid N shows the entries of the matching section list N from the
     * base class.
     */
    private AllSizeGridView layout1_grid, layout2_grid, layout3_grid, layout4_grid, layout5_grid;

    /**
     * Each adapter wraps the section list object created in initUI, so entries that
     * parseBankDetail adds later appear once the adapter is notified.
     */
    private BankCardGridAdapter adapter1, adapter2, adapter3, adapter4, adapter5;

    /**
     * Its label and action depend on isDo: before the work is started it opens the first question,
     * and afterwards it reads "提交作业" and starts the submit check.
     */
    private Button button;
    /**
     * Built at the end of onCreateShell and used only to confirm a submit while some questions are
     * unanswered.
     */
    private BankChooseDialog chooseDialog = null;
    //加载中
    private LoadingView loading;

    /**
     * Counts elapsed answering seconds; the value is passed to each opened question page and
     * stored under a key built from the shwid.
     */
    private HomeworkTimeView homeworkTimeView;

    /**
     * Starts from the "isOver" intent extra and is replaced by the server's isover flag on each
     * submit check.
     */
    private boolean mIsOver;
    /**
     * Created on first use by showTipsInfoDialog and reused afterwards.
     */
    private SafeDialog mTipsInfoDialog;
    /**
     * 数据处理
     */
    private SubmitBankCardMethods submitBankCardMethods;

    /**
     * Both are epoch milliseconds parsed by getLongTime; 0 when the server string cannot be
     * parsed.
     */
    private long deadLine = 0, answerTime = 0;
    private SimpleDateFormat sdf = null;

    /**
     * 初始作业数据，大json
     */
    private JSONObject oriJson = null;

    /**
     * True once any answer or attachment is found at load time, or once the student opens a
     * question; it switches the button from "start" to "submit".
     */
    private boolean isDo = false;

    /**
     * Seconds already spent, from the "excutetime" extra; parseBankDetail raises it to the stored
     * value when that is larger.
     */
    private int mExcuteTime = 0;

    /**
     * Reads the ids from the intent, binds the upload service, builds the UI, then loads the
     * homework JSON from the local database or the server and decides the initial button state.
     */
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        setContentView(R.layout.bank_card_main);

        // The work id and shwid are stored in the base class; the shwid also keys the local
        // database entry and the stored timer value.
        setWorkId(getIntent().getStringExtra("workid"));
        setShwId(getIntent().getStringExtra("shwid"));
        mIsOver = getIntent().getExtras().getBoolean("isOver");
        mExcuteTime = getIntent().getIntExtra("excutetime", 0);
        // The upload service is bound by explicit component; its binder reaches
        // submitBankCardMethods through conn once the connection is made.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.iflytek.studenthomework", "com.iflytek.studenthomework.service.StuCheckHwUploadService"));
        intent.setPackage(getPackageName());
        bindService(intent, conn, BIND_AUTO_CREATE);
        // Bad ids end the activity here, before initUI, so no view or dialog is set up on this
        // path.
        if (getWorkId().length() == 0 || StringUtils.isEmpty(getShwId())) {
            showToast("错误的作业信息");
            finish();
            return;
        }
        // Must run before parseBankDetail, which writes into the views, adapters, lists and timer
        // view created here.
        initUI();

        // Created after the service is bound; connection callbacks run on the main thread after
        // this method returns, so conn normally finds it set.
        submitBankCardMethods = new SubmitBankCardMethods(this, getShwId());
        String jsonstr = submitBankCardMethods.getHomeworkJson(getShwId());
        Log.e("数据库读取数据", "" + jsonstr);
        try {
            // A non-empty stored copy is parsed right away; with no stored copy the data comes
            // from the server and the loading view is shown.
            if (jsonstr != null && jsonstr.length() != 0) {//说明数据库里有
                oriJson = new JSONObject(jsonstr);
                parseBankDetail(oriJson);
                //做刚进去有无完成的判断
                List<BankCardGridModel> templist = new ArrayList<>();
                templist.addAll(getList1());
                templist.addAll(getList2());
                templist.addAll(getList3());
                templist.addAll(getList4());
                templist.addAll(getList5());

                for (BankCardGridModel model : templist) {//第一个有答案，就可以结束循环了
                    // Multi-blank answers are stored as "[a][b]..."; the outer brackets are cut
                    // off and the rest is split on "][". For "[A][-1]" this gives ["A", "-1"], and
                    // "A" counts as answered, while "[-1][-1]" has no answered blank.
                    if (model.getObj().getAccessorycount() > 1 && model.getObj().getStuAnswer().length() > 1) {//多空
                        boolean isClozeDo = false;
                        String[] anws = model.getObj().getStuAnswer().substring(1, model.getObj().getStuAnswer().length() - 1).split("\\]\\[");
                        // Only a split with at least two parts is inspected, so a one-blank string
                        // such as "[A]" is not counted as done here.
                        if (anws.length > 1) {
                            for (String t : anws) {
                                if (t != null && t.length() > 0 && !t.equals("-1")) {
                                    isClozeDo = true;
                                }
                            }
                        }
                        if (isClozeDo) {
                            isDo = true;
                            button.setText("提交作业");
                            break;
                        }

                    } else if (model.getObj().getStuAnswer().length() > 0 || model.getObj().getAttach().size() > 0) {//只要不空，就算做过
                        isDo = true;
                        button.setText("提交作业");
                        break;
                    } else {
                        // Only resets the flag; the loop keeps scanning the remaining questions.
                        isDo = false;
                    }
                }

            } else {
                getBankDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取作业详情错误，请重新尝试");
            finish();
        }
        // Created only on the success path; the early return above skips it.
        chooseDialog = new BankChooseDialog(this);
    }

    /**
     * Hands the service binder to submitBankCardMethods when the connection is made; the null
     * check covers the path where it was never created.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (submitBankCardMethods != null) {
                submitBankCardMethods.setUpLoadBinder((BaseBinder) service);
            }
        }
    };

    @Override
    public void onReleaseShell() {
        // Unbinds before the base class releases its state.
        unbindService(conn);

        super.onReleaseShell();
    }

    /**
     * 控件的初始化
     */
    private void initUI() {
        // Finds all views, creates fresh section lists and big-question models, attaches the
        // adapters and sets the click handlers.
        homeworkTimeView = (HomeworkTimeView) findViewById(R.id.homework_time_view);
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);

        ((LinearLayout) findViewById(R.id.leftButton)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow saves with upload type -1, the same as the hardware back key.
                saveJson(-1);
            }
        });
        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadView();
        loading.setBackgroundColor(Color.parseColor("#ebebeb"));

        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        layout4 = (LinearLayout) findViewById(R.id.layout4);
        layout5 = (LinearLayout) findViewById(R.id.layout5);

        layout1_title = (TextView) findViewById(R.id.layout1_title);
        layout2_title = (TextView) findViewById(R.id.layout2_title);
        layout3_title = (TextView) findViewById(R.id.layout3_title);
        layout4_title = (TextView) findViewById(R.id.layout4_title);
        layout5_title = (TextView) findViewById(R.id.layout5_title);
        layout1_title2 = (TextView) findViewById(R.id.layout1_title2);
        layout2_title2 = (TextView) findViewById(R.id.layout2_title2);
        layout3_title2 = (TextView) findViewById(R.id.layout3_title2);
        layout4_title2 = (TextView) findViewById(R.id.layout4_title2);
        layout5_title2 = (TextView) findViewById(R.id.layout5_title2);

        layout1_grid = (AllSizeGridView) findViewById(R.id.layout1_grid);
        layout2_grid = (AllSizeGridView) findViewById(R.id.layout2_grid);
        layout3_grid = (AllSizeGridView) findViewById(R.id.layout3_grid);
        layout4_grid = (AllSizeGridView) findViewById(R.id.layout4_grid);
        layout5_grid = (AllSizeGridView) findViewById(R.id.layout5_grid);

        // New lists replace whatever the static base-class lists held, so an earlier homework's
        // questions are not shown here.
        setList1(new ArrayList<BankCardGridModel>());
        setList2(new ArrayList<BankCardGridModel>());
        setList3(new ArrayList<BankCardGridModel>());
        setList4(new ArrayList<BankCardGridModel>());
        setList5(new ArrayList<BankCardGridModel>());

        setBig1(new BankBigQuestionModel());
        setBig2(new BankBigQuestionModel());
        setBig3(new BankBigQuestionModel());
        setBig4(new BankBigQuestionModel());
        setBig5(new BankBigQuestionModel());

        // The adapters hold the list objects created just above; replacing a list later without a
        // new adapter would leave that grid showing the old one.
        adapter1 = new BankCardGridAdapter(BankCardMainShell.this, getList1());
        adapter2 = new BankCardGridAdapter(BankCardMainShell.this, getList2());
        adapter3 = new BankCardGridAdapter(BankCardMainShell.this, getList3());
        adapter4 = new BankCardGridAdapter(BankCardMainShell.this, getList4());
        adapter5 = new BankCardGridAdapter(BankCardMainShell.this, getList5());

        layout1_grid.setAdapter(adapter1);
        layout2_grid.setAdapter(adapter2);
        layout3_grid.setAdapter(adapter3);
        layout4_grid.setAdapter(adapter4);
        layout5_grid.setAdapter(adapter5);

        // Each grid handler marks the work as started and opens the page screen at the flat
        // position, with the current timer seconds and the shown title.
        layout1_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isDo = true;
                button.setText("提交作业");
                Intent intent = new Intent(BankCardMainShell.this, BankCardPageShell.class);
                intent.putExtra("position", position);
                intent.putExtra("executetime", homeworkTimeView.getResultTimingSeconds());
                String titleStr = ((TextView) findViewById(R.id.title)).getText().toString();
                intent.putExtra("title", titleStr);
                startActivity(intent);
            }
        });
        layout2_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isDo = true;
                button.setText("提交作业");
                Intent intent = new Intent(BankCardMainShell.this, BankCardPageShell.class);
                // Flat positions run across all sections in order; with 4 questions in section 1,
                // position 2 in this grid becomes 6.
                intent.putExtra("position", BankCardMainShell.getList1().size() + position);//从第二部分开始了，要加上第一部分的量
                intent.putExtra("executetime", homeworkTimeView.getResultTimingSeconds());
                String titleStr = ((TextView) findViewById(R.id.title)).getText().toString();
                intent.putExtra("title", titleStr);
                startActivity(intent);
            }
        });
        layout3_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isDo = true;
                button.setText("提交作业");
                Intent intent = new Intent(BankCardMainShell.this, BankCardPageShell.class);
                // With section sizes 4 and 3, position 1 in the third grid becomes 4 + 1 + 3 = 8.
                intent.putExtra("position", BankCardMainShell.getList1().size() + position + BankCardMainShell.getList2().size());//从第三部分开始了，要加上前两部分的量
                intent.putExtra("executetime", homeworkTimeView.getResultTimingSeconds());
                String titleStr = ((TextView) findViewById(R.id.title)).getText().toString();
                intent.putExtra("title", titleStr);
                startActivity(intent);
            }
        });
        layout4_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isDo = true;
                button.setText("提交作业");
                Intent intent = new Intent(BankCardMainShell.this, BankCardPageShell.class);
                // Adds the sizes of the first three sections to the grid position.
                intent.putExtra("position", BankCardMainShell.getList1().size() + position + BankCardMainShell.getList2().size() + BankCardMainShell.getList3().size());
                intent.putExtra("executetime", homeworkTimeView.getResultTimingSeconds());
                String titleStr = ((TextView) findViewById(R.id.title)).getText().toString();
                intent.putExtra("title", titleStr);
                startActivity(intent);
            }
        });
        layout5_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isDo = true;
                button.setText("提交作业");
                Intent intent = new Intent(BankCardMainShell.this, BankCardPageShell.class);
                intent.putExtra("executetime", homeworkTimeView.getResultTimingSeconds());
                // Adds the sizes of the first four sections; getCurModel maps such a flat position
                // back to its list entry.
                intent.putExtra("position", BankCardMainShell.getList1().size() + position + BankCardMainShell.getList2().size() + BankCardMainShell.getList3().size() + BankCardMainShell.getList4().size());
                String titleStr = ((TextView) findViewById(R.id.title)).getText().toString();
                intent.putExtra("title", titleStr);
                startActivity(intent);
            }
        });

        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first press starts the work at flat position 0; later presses go through the
                // server archive check before any submit.
                if (!isDo) {//直接做
                    isDo = true;
                    button.setText("提交作业");
                    Intent intent = new Intent(BankCardMainShell.this, BankCardPageShell.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("executetime", homeworkTimeView.getResultTimingSeconds());
                    String titleStr = ((TextView) findViewById(R.id.title)).getText().toString();
                    intent.putExtra("title", titleStr);
                    startActivity(intent);
                } else {//提交，要根据答案有无决定弹出什么提醒
                    // Reads the same shwid extra that onCreateShell stored with setShwId.
                    String shwid = getIntent().getStringExtra("shwid");
                    checkStuHomeWorkIsOverHttp(shwid);
                }
            }
        });

    }

    /**
     * Asks the server whether the homework is archived; if it is, only the notice dialog is shown,
     * otherwise unanswered questions are counted and submit is called directly or after
     * confirmation.
     */
    private void checkStuHomeWorkIsOverHttp(String shwid) {
        CheckStuHomeWorkIsOverHttp http = new CheckStuHomeWorkIsOverHttp();
        http.checkStuHomeWorkIsOverHttp(shwid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                // When the request fails or returns no data, a message is shown and nothing is
                // submitted.
                if (!baseModel.isOk() || ((CheckStuHomeWorkIsOverModel) baseModel).getData() == null) {
                    showToast("检查作业状态失败，请重新尝试");
                    return;
                }
                if (baseModel.isOk()) {
                    CheckStuHomeWorkIsOverModel mHomeWorkModel = (CheckStuHomeWorkIsOverModel) baseModel;
                    if (mHomeWorkModel != null) {
                        CheckStuHomeWorkIsOverModel.DataBean dataBean = mHomeWorkModel.getData();
                        if (dataBean != null) {
                            // The server value replaces the intent value for the rest of this
                            // activity's life.
                            mIsOver = dataBean.isIsover();
                            if (mIsOver) {
                                showTipsInfoDialog();
                            } else {
                                // Counts questions, not blanks: a question with any empty blank
                                // adds one.
                                int undo = 0;

                                List<BankCardGridModel> templist = new ArrayList<>();
                                templist.addAll(getList1());
                                templist.addAll(getList2());
                                templist.addAll(getList3());
                                templist.addAll(getList4());
                                templist.addAll(getList5());

                                for (BankCardGridModel model : templist) {
                                    // Questions with more than one blank are checked per blank,
                                    // except section codes "02" and "04", which fall to the plain
                                    // check below. A blank counts as missing when its answer is
                                    // null, empty or "-1".
                                    if (model.getObj().getAccessorycount() > 1 && !model.getObj().getSectionCode().equals("02") && !model.getObj().getSectionCode().equals("04")) {//多空单填
                                        boolean isClozeUndo = false;
                                        for (BankQuestionAccessoryModel bam : model.getObj().getAccessoryModelList()) {
                                            if (bam.getStuAnswer() == null || bam.getStuAnswer().length() == 0 || bam.getStuAnswer().equals("-1")) {
                                                isClozeUndo = true;
                                                break;
                                            }
                                        }

                                        if (isClozeUndo) {
                                            undo++;
                                        }
                                    } else if (model.getObj().getStuAnswer().length() == 0 && model.getObj().getAttach().size() == 0) {
                                        undo++;
                                    }
                                }

                                // With 10 questions and 2 unanswered, the dialog reads "还有2题未完成";
                                // only the right button submits, and the left one leaves the
                                // student on this screen.
                                if (undo == 0) {//全部都做了
                                    submit();
                                } else {//还有未答完的
                                    chooseDialog.createDialog("还有" + undo + "题未完成\n确认要提交吗？", "取消", "确定", new BankChooseDialog.DialogClickListener() {
                                        @Override
                                        public void onLeftClick() {

                                        }

                                        @Override
                                        public void onRightClick() {
                                            submit();
                                        }
                                    }).show();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Tells the student the homework is archived and cannot be submitted; confirming only closes
     * the dialog.
     */
    private void showTipsInfoDialog() {
        if (mTipsInfoDialog == null) {
            mTipsInfoDialog = new SafeDialog(this);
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

        // Prevents a second show when the check is run again while the dialog is still open.
        if (!mTipsInfoDialog.isShowing()) {
            mTipsInfoDialog.show();
        }
    }

    /**
     * 拉取作业
     */
    private void getBankDetail() {
        loading.startLoadingView();
        final RequestParams params = new RequestParams();
        params.put("workid", getWorkId());
        params.put("source", "1");
        params.put("encode", "0");

        String mUrl = UrlFactoryEx.getBankCard();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (loading != null)
                    loading.stopLoadingView();

                try {
                    JSONObject allobj = new JSONObject(result);
                    int code = allobj.optInt("code");
                    JSONObject obj = allobj.optJSONObject("json");
                    // Only code 1 counts as success; any other value finishes the activity before
                    // oriJson is set.
                    if (code != 1) {
                        Toast.makeText(BankCardMainShell.this, "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    // Re-parsing the string gives oriJson its own tree, so later answer
                    // write-backs do not touch obj.
                    oriJson = new JSONObject(obj.toString());
                    /**
                     * 插入数据库
                     */
                    submitBankCardMethods.insertWork(oriJson.toString(), -1);
                    parseBankDetail(obj);
                } catch (Exception e) {
                    Toast.makeText(BankCardMainShell.this, "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void fail(String result) {
                if (loading != null)
                    loading.stopLoadingView();
                Toast.makeText(BankCardMainShell.this, "获取作业详情失败，请重新尝试", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Stores the final timer seconds under the shwid key so the next session resumes from it, then
     * stops the timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (homeworkTimeView != null) {
            IniUtils.putInt("homework_execute_time_key_" + getShwId(), homeworkTimeView.getResultTimingSeconds());
            homeworkTimeView.cancel();
        }
    }

    /**
     * 解析拉取到的题卡作业数据
     */
    private void parseBankDetail(JSONObject obj) throws Exception {
        // Resumes from the larger of the intent value and the stored value; intent 120 and stored
        // 300 start the timer at 300.
        mExcuteTime = Math.max(mExcuteTime, IniUtils.getInt("homework_execute_time_key_" + getShwId(), 0));
        homeworkTimeView.start(mExcuteTime, 1, new HomeworkTimeView.CallBackListener() {
            @Override
            public void onTick(int seconds) {
                // Stores the seconds on each tick, so elapsed time survives even when onDestroy is
                // not reached.
                IniUtils.putInt("homework_execute_time_key_" + getShwId(), seconds);
            }
        });

        // Maps AttachId to PreviewUrl from both "Attachments" and "AnswerAttachs"; an id present
        // in both keeps the "AnswerAttachs" URL because it is put last.
        HashMap<String, String> attachMap = new HashMap<>();
        JSONArray attachments = obj.optJSONArray("Attachments");
        if (attachments != null && attachments.length() > 0) {
            for (int i = 0; i < attachments.length(); i++) {
                JSONObject attachmentObj = attachments.optJSONObject(i);
                attachMap.put(attachmentObj.optString("AttachId"),
                        attachmentObj.optString("PreviewUrl"));
            }
        }
        attachments = obj.optJSONArray("AnswerAttachs");
        if (attachments != null && attachments.length() > 0) {
            for (int i = 0; i < attachments.length(); i++) {
                JSONObject attachmentObj = attachments.optJSONObject(i);
                attachMap.put(attachmentObj.optString("AttachId"),
                        attachmentObj.optString("PreviewUrl"));
            }
        }

        ((TextView) findViewById(R.id.name)).setText(obj.optString("OwnerName"));
        // An empty avatar URL falls back to the bundled default image.
        String avatarUrl = obj.optString("OwnerAvatar");
        if (avatarUrl != null && avatarUrl.length() != 0)
            ImageLoader.getInstance().displayImage(avatarUrl, (ImageView) findViewById(R.id.avatar), StudentHomeworkApplication.getCircleImageOptions());
        else
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_default_avatar, (ImageView) findViewById(R.id.avatar), StudentHomeworkApplication.getCircleImageOptions());

        // Strings that getLongTime cannot parse become 0, so the shown time is the epoch in the
        // device time zone.
        deadLine = getLongTime(obj.optString("Deadline"));
        answerTime = getLongTime(obj.optString("AnsPubTime"));
        ((TextView) findViewById(R.id.time)).setText("截止时间：" + formartDateStr(deadLine));
        ((TextView) findViewById(R.id.time2)).setText("答案公布时间：" + formartDateStr(answerTime));
        String titleStr = obj.optString("Title");
        // The title is URL-decoded as UTF-8; a decoding error keeps the raw string.
        try {
            titleStr = URLDecoder.decode(obj.optString("Title"), "utf-8");
        } catch (Exception e) {
        }
        ((TextView) findViewById(R.id.title)).setText(titleStr);
        // The description view is shown only when the text is non-empty.
        String contentStr = obj.optString("Description");
        if (contentStr.length() > 0) {
            try {
                contentStr = URLDecoder.decode(contentStr, "utf-8");
            } catch (Exception e) {
            }
            ((TextView) findViewById(R.id.content)).setText(contentStr);
            ((TextView) findViewById(R.id.content)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.content)).setVisibility(View.GONE);
        }

        // Running 1-based number across all sections: if section 1 has 3 sub-questions they get 1
        // to 3, and section 2 continues at 4.
        int index = 1;
        // Only indexes 0 to 4 of this array are read, so a sixth big question and any after it are
        // not shown.
        JSONArray queslist = obj.optJSONArray("Questions");
        if (queslist.length() > 0) {
            layout1.setVisibility(View.VISIBLE);
            JSONObject ques = queslist.optJSONObject(0);
            try {
                getBig1().setTitle(URLDecoder.decode(ques.optString("Title"), "utf-8"));
            } catch (Exception e) {
                getBig1().setTitle(ques.optString("Title"));
            }
            // Float.valueOf throws on an empty or non-numeric score, which the caller turns into
            // an error toast and finish.
            getBig1().setScore(Float.valueOf(ques.optString("BigScore")));
            getBig1().setTypeid(ques.optInt("TypeId"));
            getBig1().setSortorder(ques.optInt("StartSort"));
            JSONArray quesArr = ques.optJSONArray("SubQuestions");
            for (int i = 0; i < quesArr.length(); i++) {
                JSONObject subObj = quesArr.getJSONObject(i);
                BankQuestionModel model = new BankQuestionModel();
                model.setOptionId(index++);
                model.setId(subObj.optString("QuestionId"));
                // The section code is the sub-question TypeId kept as a string; the undo count in
                // the submit check compares it with "02" and "04".
                model.setSectionCode(subObj.optString("TypeId"));
                model.setScore(Float.valueOf(subObj.optString("Score")));
                model.setOptionCount(subObj.optInt("OptionCount"));
                model.setTitle(subObj.optString("QuesNumber"));
                model.setObjectiveQuestionAnswer(subObj.optString("Answer"));

                model.setQuesContent(subObj.optString("QuesContent"));

                List<String> contentAttachs = new ArrayList<String>();
                JSONArray contentAttachsArray = subObj
                        .optJSONArray("ContentAttachs");
                if (contentAttachsArray != null) {
                    for (int j = 0; j < contentAttachsArray.length(); j++) {
                        // Ids missing from attachMap add a null entry, so list sizes always match
                        // the id arrays.
                        contentAttachs.add(attachMap.get(contentAttachsArray
                                .getString(j)));
                    }
                }
                model.setContentAttachs(contentAttachs);

                List<String> answerAttachs = new ArrayList<String>();
                JSONArray answerAttachsArray = subObj
                        .optJSONArray("AnswerAttachs");
                if (answerAttachsArray != null) {
                    for (int j = 0; j < answerAttachsArray.length(); j++) {
                        answerAttachs.add(attachMap.get(answerAttachsArray
                                .getString(j)));
                    }
                }
                model.setAnswerAttachs(answerAttachs);

                // Only TypeId 3 and 6 get a section name; other types keep whatever
                // BankQuestionModel defaults to.
                if (subObj.optInt("TypeId") == 3) {
                    model.setSectionName("填空题");
                } else if (subObj.optInt("TypeId") == 6) {
                    model.setSectionName("主观题");
                }

                model.setAccessorycount(subObj.optInt("AccessoryCount"));
                // Kept in its stored form; for multi-blank questions that is the "[a][b]" string
                // written by createJsonProcess.
                model.setStuAnswer(subObj.optString("StuAnswer"));
                List<String> attach = new ArrayList<String>();
                JSONArray attachArray = subObj.optJSONArray("Attach");
                if (attachArray != null) {
                    for (int j = 0; j < attachArray.length(); j++) {
                        // Student attachments are kept as stored strings, not looked up in
                        // attachMap.
                        attach.add(attachArray.getString(j));
                    }
                }
                model.setAttach(attach);

                BankCardGridModel gridModel = new BankCardGridModel();
                gridModel.setObj(model);
                // The grid cell label is the question number string from "QuesNumber".
                gridModel.setTitle(model.getTitle());

                getList1().add(gridModel);
            }
            layout1_title.setText(getBig1().getTitle());
            // The header count comes from "QuesCount" in the JSON, not from the number of entries
            // added to the list.
            layout1_title2.setText(getString(R.string.bank_card_question_head, ques.optInt("QuesCount"), getBig1().getScore()));
        }
        // The second big question is built with the same steps as the first and fills getList2 and
        // getBig2.
        if (queslist.length() > 1) {
            layout2.setVisibility(View.VISIBLE);
            JSONObject ques = queslist.optJSONObject(1);
            try {
                getBig2().setTitle(URLDecoder.decode(ques.optString("Title"), "utf-8"));
            } catch (Exception e) {
                getBig2().setTitle(ques.optString("Title"));
            }
            getBig2().setScore(Float.valueOf(ques.optString("BigScore")));
            getBig2().setTypeid(ques.optInt("TypeId"));
            getBig2().setSortorder(ques.optInt("StartSort"));
            JSONArray quesArr = ques.optJSONArray("SubQuestions");
            for (int i = 0; i < quesArr.length(); i++) {
                JSONObject subObj = quesArr.getJSONObject(i);
                BankQuestionModel model = new BankQuestionModel();
                model.setOptionId(index++);
                model.setId(subObj.optString("QuestionId"));
                model.setSectionCode(subObj.optString("TypeId"));
                model.setScore(Float.valueOf(subObj.optString("Score")));
                model.setOptionCount(subObj.optInt("OptionCount"));
                model.setTitle(subObj.optString("QuesNumber"));
                model.setObjectiveQuestionAnswer(subObj.optString("Answer"));

                model.setQuesContent(subObj.optString("QuesContent"));

                List<String> contentAttachs = new ArrayList<String>();
                JSONArray contentAttachsArray = subObj
                        .optJSONArray("ContentAttachs");
                if (contentAttachsArray != null) {
                    for (int j = 0; j < contentAttachsArray.length(); j++) {
                        contentAttachs.add(attachMap.get(contentAttachsArray
                                .getString(j)));
                    }
                }
                model.setContentAttachs(contentAttachs);

                List<String> answerAttachs = new ArrayList<String>();
                JSONArray answerAttachsArray = subObj
                        .optJSONArray("AnswerAttachs");
                if (answerAttachsArray != null) {
                    for (int j = 0; j < answerAttachsArray.length(); j++) {
                        answerAttachs.add(attachMap.get(answerAttachsArray
                                .getString(j)));
                    }
                }
                model.setAnswerAttachs(answerAttachs);

                if (subObj.optInt("TypeId") == 3) {
                    model.setSectionName("填空题");
                } else if (subObj.optInt("TypeId") == 6) {
                    model.setSectionName("主观题");
                }

                model.setAccessorycount(subObj.optInt("AccessoryCount"));
                model.setStuAnswer(subObj.optString("StuAnswer"));
                List<String> attach = new ArrayList<String>();
                JSONArray attachArray = subObj.optJSONArray("Attach");
                if (attachArray != null) {
                    for (int j = 0; j < attachArray.length(); j++) {
                        attach.add(attachArray.getString(j));
                    }
                }
                model.setAttach(attach);
                BankCardGridModel gridModel = new BankCardGridModel();
                gridModel.setObj(model);
                gridModel.setTitle(model.getTitle());

                getList2().add(gridModel);
            }
            layout2_title.setText(getBig2().getTitle());
            layout2_title2.setText(getString(R.string.bank_card_question_head, ques.optInt("QuesCount"), getBig2().getScore()));
        }
        // The third big question follows the same steps and fills getList3 and getBig3.
        if (queslist.length() > 2) {
            layout3.setVisibility(View.VISIBLE);
            JSONObject ques = queslist.optJSONObject(2);
            try {
                getBig3().setTitle(URLDecoder.decode(ques.optString("Title"), "utf-8"));
            } catch (Exception e) {
                getBig3().setTitle(ques.optString("Title"));
            }
            getBig3().setScore(Float.valueOf(ques.optString("BigScore")));
            getBig3().setTypeid(ques.optInt("TypeId"));
            getBig3().setSortorder(ques.optInt("StartSort"));
            JSONArray quesArr = ques.optJSONArray("SubQuestions");
            for (int i = 0; i < quesArr.length(); i++) {
                JSONObject subObj = quesArr.getJSONObject(i);
                BankQuestionModel model = new BankQuestionModel();
                model.setOptionId(index++);
                model.setId(subObj.optString("QuestionId"));
                model.setSectionCode(subObj.optString("TypeId"));
                model.setScore(Float.valueOf(subObj.optString("Score")));
                model.setOptionCount(subObj.optInt("OptionCount"));
                model.setTitle(subObj.optString("QuesNumber"));
                model.setObjectiveQuestionAnswer(subObj.optString("Answer"));

                model.setQuesContent(subObj.optString("QuesContent"));

                List<String> contentAttachs = new ArrayList<String>();
                JSONArray contentAttachsArray = subObj
                        .optJSONArray("ContentAttachs");
                if (contentAttachsArray != null) {
                    for (int j = 0; j < contentAttachsArray.length(); j++) {
                        contentAttachs.add(attachMap.get(contentAttachsArray
                                .getString(j)));
                    }
                }
                model.setContentAttachs(contentAttachs);

                List<String> answerAttachs = new ArrayList<String>();
                JSONArray answerAttachsArray = subObj
                        .optJSONArray("AnswerAttachs");
                if (answerAttachsArray != null) {
                    for (int j = 0; j < answerAttachsArray.length(); j++) {
                        answerAttachs.add(attachMap.get(answerAttachsArray
                                .getString(j)));
                    }
                }
                model.setAnswerAttachs(answerAttachs);

                if (subObj.optInt("TypeId") == 3) {
                    model.setSectionName("填空题");
                } else if (subObj.optInt("TypeId") == 6) {
                    model.setSectionName("主观题");
                }

                model.setAccessorycount(subObj.optInt("AccessoryCount"));
                model.setStuAnswer(subObj.optString("StuAnswer"));
                List<String> attach = new ArrayList<String>();
                JSONArray attachArray = subObj.optJSONArray("Attach");
                if (attachArray != null) {
                    for (int j = 0; j < attachArray.length(); j++) {
                        attach.add(attachArray.getString(j));
                    }
                }
                model.setAttach(attach);
                BankCardGridModel gridModel = new BankCardGridModel();
                gridModel.setObj(model);
                gridModel.setTitle(model.getTitle());

                getList3().add(gridModel);
            }
            layout3_title.setText(getBig3().getTitle());
            layout3_title2.setText(getString(R.string.bank_card_question_head, ques.optInt("QuesCount"), getBig3().getScore()));
        }
        // The fourth big question follows the same steps and fills getList4 and getBig4.
        if (queslist.length() > 3) {
            layout4.setVisibility(View.VISIBLE);
            JSONObject ques = queslist.optJSONObject(3);
            try {
                getBig4().setTitle(URLDecoder.decode(ques.optString("Title"), "utf-8"));
            } catch (Exception e) {
                getBig4().setTitle(ques.optString("Title"));
            }
            getBig4().setScore(Float.valueOf(ques.optString("BigScore")));
            getBig4().setTypeid(ques.optInt("TypeId"));
            getBig4().setSortorder(ques.optInt("StartSort"));
            JSONArray quesArr = ques.optJSONArray("SubQuestions");
            for (int i = 0; i < quesArr.length(); i++) {
                JSONObject subObj = quesArr.getJSONObject(i);
                BankQuestionModel model = new BankQuestionModel();
                model.setOptionId(index++);
                model.setId(subObj.optString("QuestionId"));
                model.setSectionCode(subObj.optString("TypeId"));
                model.setScore(Float.valueOf(subObj.optString("Score")));
                model.setOptionCount(subObj.optInt("OptionCount"));
                model.setTitle(subObj.optString("QuesNumber"));
                model.setObjectiveQuestionAnswer(subObj.optString("Answer"));

                model.setQuesContent(subObj.optString("QuesContent"));

                List<String> contentAttachs = new ArrayList<String>();
                JSONArray contentAttachsArray = subObj
                        .optJSONArray("ContentAttachs");
                if (contentAttachsArray != null) {
                    for (int j = 0; j < contentAttachsArray.length(); j++) {
                        contentAttachs.add(attachMap.get(contentAttachsArray
                                .getString(j)));
                    }
                }
                model.setContentAttachs(contentAttachs);

                List<String> answerAttachs = new ArrayList<String>();
                JSONArray answerAttachsArray = subObj
                        .optJSONArray("AnswerAttachs");
                if (answerAttachsArray != null) {
                    for (int j = 0; j < answerAttachsArray.length(); j++) {
                        answerAttachs.add(attachMap.get(answerAttachsArray
                                .getString(j)));
                    }
                }
                model.setAnswerAttachs(answerAttachs);

                if (subObj.optInt("TypeId") == 3) {
                    model.setSectionName("填空题");
                } else if (subObj.optInt("TypeId") == 6) {
                    model.setSectionName("主观题");
                }

                model.setAccessorycount(subObj.optInt("AccessoryCount"));
                model.setStuAnswer(subObj.optString("StuAnswer"));
                List<String> attach = new ArrayList<String>();
                JSONArray attachArray = subObj.optJSONArray("Attach");
                if (attachArray != null) {
                    for (int j = 0; j < attachArray.length(); j++) {
                        attach.add(attachArray.getString(j));
                    }
                }
                model.setAttach(attach);
                BankCardGridModel gridModel = new BankCardGridModel();
                gridModel.setObj(model);
                gridModel.setTitle(model.getTitle());

                getList4().add(gridModel);
            }
            layout4_title.setText(getBig4().getTitle());
            layout4_title2.setText(getString(R.string.bank_card_question_head, ques.optInt("QuesCount"), getBig4().getScore()));
        }
        // The fifth big question follows the same steps and fills getList5 and getBig5.
        if (queslist.length() > 4) {
            layout5.setVisibility(View.VISIBLE);
            JSONObject ques = queslist.optJSONObject(4);
            try {
                getBig5().setTitle(URLDecoder.decode(ques.optString("Title"), "utf-8"));
            } catch (Exception e) {
                getBig5().setTitle(ques.optString("Title"));
            }
            getBig5().setScore(Float.valueOf(ques.optString("BigScore")));
            getBig5().setTypeid(ques.optInt("TypeId"));
            getBig5().setSortorder(ques.optInt("StartSort"));
            JSONArray quesArr = ques.optJSONArray("SubQuestions");
            for (int i = 0; i < quesArr.length(); i++) {
                JSONObject subObj = quesArr.getJSONObject(i);
                BankQuestionModel model = new BankQuestionModel();
                model.setOptionId(index++);
                model.setId(subObj.optString("QuestionId"));
                model.setSectionCode(subObj.optString("TypeId"));
                model.setScore(Float.valueOf(subObj.optString("Score")));
                model.setOptionCount(subObj.optInt("OptionCount"));
                model.setTitle(subObj.optString("QuesNumber"));
                model.setObjectiveQuestionAnswer(subObj.optString("Answer"));

                model.setQuesContent(subObj.optString("QuesContent"));

                List<String> contentAttachs = new ArrayList<String>();
                JSONArray contentAttachsArray = subObj
                        .optJSONArray("ContentAttachs");
                if (contentAttachsArray != null) {
                    for (int j = 0; j < contentAttachsArray.length(); j++) {
                        contentAttachs.add(attachMap.get(contentAttachsArray
                                .getString(j)));
                    }
                }
                model.setContentAttachs(contentAttachs);

                List<String> answerAttachs = new ArrayList<String>();
                JSONArray answerAttachsArray = subObj
                        .optJSONArray("AnswerAttachs");
                if (answerAttachsArray != null) {
                    for (int j = 0; j < answerAttachsArray.length(); j++) {
                        answerAttachs.add(attachMap.get(answerAttachsArray
                                .getString(j)));
                    }
                }
                model.setAnswerAttachs(answerAttachs);

                if (subObj.optInt("TypeId") == 3) {
                    model.setSectionName("填空题");
                } else if (subObj.optInt("TypeId") == 6) {
                    model.setSectionName("主观题");
                }

                model.setAccessorycount(subObj.optInt("AccessoryCount"));
                model.setStuAnswer(subObj.optString("StuAnswer"));
                List<String> attach = new ArrayList<String>();
                JSONArray attachArray = subObj.optJSONArray("Attach");
                if (attachArray != null) {
                    for (int j = 0; j < attachArray.length(); j++) {
                        attach.add(attachArray.getString(j));
                    }
                }
                model.setAttach(attach);
                BankCardGridModel gridModel = new BankCardGridModel();
                gridModel.setObj(model);
                gridModel.setTitle(model.getTitle());

                getList5().add(gridModel);
            }
            layout5_title.setText(getBig5().getTitle());
            layout5_title2.setText(getString(R.string.bank_card_question_head, ques.optInt("QuesCount"), getBig5().getScore()));
        }


        // All five adapters are told to redraw, since the lists were filled after the adapters
        // were attached.
        adapter1.notifyDataSetInvalidated();
        adapter2.notifyDataSetInvalidated();
        adapter3.notifyDataSetInvalidated();
        adapter4.notifyDataSetInvalidated();
        adapter5.notifyDataSetInvalidated();
    }

    /**
     * Turns a string like "/Date(1500000000000)/" into 1500000000000 by removing the wrapper.
     * Anything left that is not a plain long, such as "123+0800", makes Long.valueOf fail and
     * gives 0.
     */
    public long getLongTime(String dateStr) {
        String s = dateStr.replace("/Date(", "").replace(")/", "");
        long l = 0;
        try {
            l = Long.valueOf(s).longValue();
        } catch (Exception e) {
        }
        return l;
    }

    /**
     * The format is created on first use and reused; it uses the default locale and time zone and
     * shows only month, day, hour and minute.
     */
    public String formartDateStr(long time) {
        if (sdf == null) {
            sdf = new SimpleDateFormat("MM-dd HH:mm");
        }
        return sdf.format(new Date(time));
    }

    /**
     * 根据位置比较
     */
    private BankQuestionModel getCurModel(int position) {
        BankQuestionModel model;
        if (position < getList1().size()) {
            model = getList1().get(position).getObj();
        } else if (position < getList1().size() + getList2().size()) {
            model = getList2().get(position - getList1().size()).getObj();
        } else if (position < getList1().size() + getList2().size() + getList3().size()) {
            model = getList3().get(position - getList2().size() - getList1().size()).getObj();
        } else if (position < getList1().size() + getList2().size() + getList3().size() + getList4().size()) {
            model = getList4().get(position - getList3().size() - getList2().size() - getList1().size()).getObj();
        } else {
            model = getList5().get(position - getList4().size() - getList3().size() - getList2().size() - getList1().size()).getObj();
        }
        return model;
    }

    /**
     * 收集题目Ids
     */
    private String getQueIds() {
        String ids = "";
        for (BankCardGridModel model : getList1()) {
            ids += model.getObj().getId() + ",";
        }
        for (BankCardGridModel model : getList2()) {
            ids += model.getObj().getId() + ",";
        }
        for (BankCardGridModel model : getList3()) {
            ids += model.getObj().getId() + ",";
        }
        for (BankCardGridModel model : getList4()) {
            ids += model.getObj().getId() + ",";
        }
        for (BankCardGridModel model : getList5()) {
            ids += model.getObj().getId() + ",";
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        adapter3.notifyDataSetChanged();
        adapter4.notifyDataSetChanged();
        adapter5.notifyDataSetChanged();
    }

    /**
     * 提交作业
     */
    private void submit() {
        // Write-back errors are dropped, so oriJson is submitted with whatever sections were
        // written before the error.
        try {
            createJsonProcess(getList1(), 0);
            createJsonProcess(getList2(), 1);
            createJsonProcess(getList3(), 2);
            createJsonProcess(getList4(), 3);
            createJsonProcess(getList5(), 4);
        } catch (Exception e) {
        }
        //和保存不一样的地方，这个是直接确定的，所以会传2
        submitBankCardMethods.oprateWork(oriJson, 2);
        // Runs right after oprateWork, so the shared lists are cleared before the activities
        // close.
        clear();
        killAllActivity();
    }

    /**
     * Writes answers into oriJson and stores it with the given upload type; the back key and the
     * back arrow both pass -1.
     */
    public void saveJson(int uploadType) {
        // oriJson is still null when the server fetch has not finished or failed, so nothing is
        // stored and the screen just closes.
        if (oriJson == null) {
            finish();
            return;
        }
        try {
            createJsonProcess(getList1(), 0);
            createJsonProcess(getList2(), 1);
            createJsonProcess(getList3(), 2);
            createJsonProcess(getList4(), 3);
            createJsonProcess(getList5(), 4);
        } catch (Exception e) {
        }
        // The screen closes either way; only a successful insert clears the shared state, and a
        // failure shows a message first.
        if (submitBankCardMethods.insertWork(oriJson.toString(), uploadType)) {
            clear();
            finish();
        } else {
            showToast("保存已完成信息失败");
            finish();
        }
    }

    /*
    把学生答案和附件写回原始json
     */
    private void createJsonProcess(List<BankCardGridModel> list, int position) throws JSONException {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // The plain answer is written first; for multi-blank questions it is overwritten
                // just below.
                oriJson.getJSONArray("Questions").getJSONObject(position).getJSONArray("SubQuestions").getJSONObject(i).put("StuAnswer", list.get(i).getObj().getStuAnswer());

                // Builds the bracketed form from the blank models; answers "A", empty and "C" give
                // "[A][-1][C]", which the load-time check splits back apart.
                if (list.get(i).getObj().getAccessorycount() > 1) {//多空
                    String stuAnswer = "";//多空预处理
                    for (BankQuestionAccessoryModel bam : list.get(i).getObj().getAccessoryModelList()) {
                        if (bam.getStuAnswer() == null || bam.getStuAnswer().length() == 0) {
                            stuAnswer += "[-1]";
                        } else {
                            stuAnswer += "[" + bam.getStuAnswer() + "]";
                        }
                    }
                    oriJson.getJSONArray("Questions").getJSONObject(position).getJSONArray("SubQuestions").getJSONObject(i).put("StuAnswer", stuAnswer);
                }

                // The stored "Attach" array is rebuilt from the model's current paths and replaces
                // the old one.
                JSONArray attachArray = new JSONArray();
                for (String path : list.get(i).getObj().getAttach()) {
                    attachArray.put(path);
                }
                oriJson.getJSONArray("Questions").getJSONObject(position).getJSONArray("SubQuestions").getJSONObject(i).put("Attach", attachArray);
                oriJson.getJSONArray("Questions").getJSONObject(position).getJSONArray("SubQuestions").getJSONObject(i).put("AccessoryCount", list.get(i).getObj().getAccessorycount());
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveJson(-1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
