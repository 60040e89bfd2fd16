/*
 * Shows one lesson-rest article and its comment list. It lets the user like or unlike the article
 * and post comments that can contain emoji. onCreate reads the article id from the Intent, then
 * fetches the detail, which is rendered into a bundled HTML template in a WebView, and the first
 * comment page, which later pages are appended to on pull-up. Every HomeworkHttpHandler callback
 * except the page-view one first checks that the activity is not destroyed and only then touches
 * views. The like, unlike, comment-submit and comment-page requests all fill the one shared
 * mParams object, which this class never recreates. On leaving by the back button or back key it
 * posts an "isRefresh" event carrying the list position and the last like action; a prompt timer
 * started at creation instead posts "backToMainPage" and finishes when it runs out.
 */
package com.iflytek.studenthomework.lessonrest.lessondetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LessonRestPromptModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.TimerWithDialogUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.lessonrest.lesson_adapter.LessonRestDetailAdapter;
import com.iflytek.studenthomework.lessonrest.lessonbean.LessonDetailCommentVo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class LessonRestDetailActivity extends BaseShellEx implements View.OnClickListener, View.OnTouchListener {
    private TextView mTvCenterTitle;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvDescribe;
    private WebViewEx mWvContain;
    private ImageView mIvPraise;
    private ImageView mIvPraise2;
    private TextView mTvPraiseNum;
    private TextView mTvCommentNum;
    private LinearLayout mLlIv;
    private AllSizeListView mLv;
    private EditText mEdit;
    private Button mBtnSend;
    private ImageView mIvEmoji;
    private View mFaceRootView;
    /**
     * 1-based comment page number. onLoadmore increments it before requesting, and a failed
     * request steps it back, so the next pull-up retries the same page; it is never stepped below
     * 1.
     */
    private int page = 1;
    private LessonRestDetailAdapter mAdapter;
    private String id;
    private ImageButton mIbBack;
    private LinearLayout mLlContent;
    /**
     * Server-reported comment count for this user, compared against 3. For example, 2 gives 3 - 2
     * = 1 > 0, so commenting is allowed, while 3 gives 0 and shows the limit dialog instead. A
     * successful submit overwrites it with the response's data value.
     */
    private Integer personCount = 0;
    /**
     * One params object shared by the praise, cancel-praise, submit and comment-page requests.
     * Each request only puts its own keys, so keys from earlier requests remain in it.
     */
    private RequestParams mParams = new RequestParams();
    /**
     * All loaded comments, across pages. parseJson appends to it, and the adapter is built over
     * this same list, so notifyDataSetChanged shows the appended items.
     */
    private ArrayList<LessonDetailCommentVo> mDatas = new ArrayList<>();
    private LinearLayout mLlEdit;
    private LinearLayout mLlHint;
    /**
     * Records the last successful like action (true after a like, false after an unlike); both
     * flags stay false when neither happened. Both are sent in the back-navigation event.
     */
    private boolean isClickPraise;
    private boolean isClickCancelPraise;
    private int tempPos;   //传过来的position，为了刷新lesson
    /**
     * Toggled only by clickFace to decide whether the next emoji-button press opens or closes the
     * panel.
     */
    private boolean isVisbilityFace = false;
    private EmojiGrid mEmojiGrid;
    /**
     * Obtained in onCreate and used by JsToWeb and onTouchEvent to hide the soft keyboard.
     */
    private InputMethodManager manager;
    /**
     * Written only by the OnScrollListener inner class: set when the last row is in view and
     * cleared once scrolling goes idle.
     */
    private boolean isLastRow = false;
    private int count = 0;
    /**
     * Marker inside the asset template that replaceHtmlContent swaps for the article HTML from the
     * server.
     */
    private static final String mReplaceContent = "<-- lts -->";
    /**
     * Timer from startTimer; cancelled in onDestroy if it was started.
     */
    private Timer mTimer1;
    /**
     * Holds the timer from the most recent commentCountNotEnough call; cancelled in onDestroy if
     * set.
     */
    private Timer mTimer2;
    /**
     * Combined with URL_READ to give the WebView a base URL inside the assets folder, so relative
     * paths in the article resolve against the template's folder.
     */
    private static final String mUrl = "file:///android_asset/";
    /**
     * Total comment count from the detail response. onLoadmore compares mDatas.size() against it
     * to detect the end of the list, and an isRefreshData event decrements it.
     */
    private int checkCount;
    private RefreshLayout mRefreshLayout;
    private static final String URL_READ = "detail/lesson_content.html";


    /**
     * Registered on the EmojiGrid in clickFace; it edits mEdit at the cursor when an emoji is
     * picked or the panel's delete key is pressed.
     */
    private EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {
        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if (spanEmojiStr != null) {
                // getSelectionStart returns -1 when there is no cursor, which falls through to
                // append.
                int selection = mEdit.getSelectionStart();
                String text = mEdit.getText().toString();
                // A cursor inside the text or at 0 inserts in place; a cursor at the end appends.
                if (selection >= 0 && selection < text.length()) {
                    mEdit.getEditableText().insert(selection, spanEmojiStr);
                } else {
                    mEdit.append(spanEmojiStr);
                }
            }
        }

        @Override
        public void onFaceDeleted() {
            int selection = mEdit.getSelectionStart();
            String text = mEdit.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1);
                if (text2.indexOf("]") == 0) {
                    int start = text.substring(0, selection - 1).lastIndexOf("[");
                    if (start < 0) {   //没有匹配的"["时只删除一个字符
                        start = selection - 1;
                    }
                    mEdit.getText().delete(start, selection);
                } else {
                    mEdit.getText().delete(selection - 1, selection);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus registration happens before anything else so the subscriber methods below can
        // receive events during the first requests.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail);

        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        EventBus.getDefault().register(this);
        startTimer();
        // initView must run before the two requests: it reads the id they send and binds the views
        // their callbacks update.
        initView();
        getInitDataFromNet();
        httpRequestComment();
    }

    /**
     * 获取浏览量，记录浏览的次数
     */
    private void getPageViewNum() {
        // Sends the article id to the page-view endpoint. The response code is read but nothing is
        // done with it, and failures are ignored.
        RequestParams params = new RequestParams();
        params.put("id", id);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getPageView(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int requestCode = CommonJsonParse.getRequestCode(result);
                if (requestCode == 1) {

                }
            }

            @Override
            public void fail(String result) {

            }
        });
    }

    /**
     * 获取详情数据
     */
    private void getInitDataFromNet() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // The detail response depends on the current user, since it carries whether this user
        // liked the article and their comment count.
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getLessonRestDetail(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(LessonRestDetailActivity.this))
                    return;
                int requestCode = CommonJsonParse.getRequestCode(result);
                // Only a request code of 1 is parsed. Any other code, or a failed request, leaves
                // the header views as laid out.
                if (requestCode == 1) {
                    parseData(result);
                }
            }

            @Override
            public void fail(String result) {

            }
        });
    }

    /**
     * 解析json格式数据
     *
     * @param result
     */
    private void parseData(String result) {
        try {
            // A missing "data" object makes dataJsonObject null, so the first optString throws;
            // that is caught here and no view is updated. Missing numbers default to 0 through
            // optInt.
            JSONObject jsonObject = new JSONObject(result);
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            String title = dataJsonObject.optString("title");
            String createTime = dataJsonObject.optString("sendTime");
            String type = dataJsonObject.optString("typeName");
            String content = dataJsonObject.optString("content");
            int liked = dataJsonObject.optInt("liked");
            int likeCount = dataJsonObject.optInt("likeCount");
            // Stored on the fields rather than locals because load-more, the comment limit and the
            // refresh event read them later.
            checkCount = dataJsonObject.optInt("checkCount");
            personCount = dataJsonObject.optInt("personCount");
            setViewData(title, createTime, type, content, liked, likeCount, checkCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViewData(String title, String createTime, String type, String content, int liked, int likeCount, int checkCount) {
        mTvTitle.setText(title);
        mTvTime.setText(createTime);
        mTvDescribe.setText(type);
        // A liked value of 0 shows praise2, whose click sends a like; any other value shows
        // praise, whose click cancels it. Only one of the two icons is visible at a time.
        if (liked == 0) {
            mIvPraise.setVisibility(View.GONE);
            mIvPraise2.setVisibility(View.VISIBLE);
        } else {
            mIvPraise.setVisibility(View.VISIBLE);
            mIvPraise2.setVisibility(View.GONE);
        }
        mTvPraiseNum.setText(String.valueOf(likeCount));
        String data = replaceHtmlContent(content);
        // The article is loaded as data into the template rather than by URL. The template's base
        // URL lets the page reference assets relatively; the UTF-8 encoding matches the Chinese
        // content.
        mWvContain.loadDataWithBaseURL(mUrl + URL_READ, data, "text/html", "UTF-8", "");
        // Every link the page tries to follow is opened in NewUrlActivity instead. Returning true
        // stops the WebView from navigating away from the article.
        mWvContain.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(LessonRestDetailActivity.this,NewUrlActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);
                return true;
            }
        });
        // Exposes JsToWeb to page scripts under the name ltsh, so the page can call
        // ltsh.hideKeyBoard().
        mWvContain.addJavascriptInterface(new JsToWeb(), "ltsh");
        mTvCommentNum.setText("评论" + String.valueOf(checkCount));
    }

    private String replaceHtmlContent(String content) {
        // Reads the template from assets on every call and replaces every occurrence of the marker
        // with the content.
        return FileUtils.getContent(getResources().getAssets(), URL_READ).replace(mReplaceContent, content);
    }

    private void initView() {
        Intent intent = getIntent();
        // The article id sent by every request here; it is null if the caller put no "id" extra.
        id = intent.getStringExtra("id");
        tempPos = intent.getIntExtra("position", 0);   //获取传递过来的position
        mIbBack = (ImageButton) findViewById(R.id.back);
        mTvCenterTitle = (TextView) findViewById(R.id.center_title);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        LinearLayout ll_web = (LinearLayout) findViewById(R.id.ll_web);
        mLlHint = (LinearLayout) findViewById(R.id.ll_hint);
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.GONE);                        //先把评论框先隐藏
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvDescribe = (TextView) findViewById(R.id.describe);
        mWvContain = (WebViewEx) findViewById(R.id.web_contain);
        mIvPraise = (ImageView) findViewById(R.id.praise);
        mIvPraise2 = (ImageView) findViewById(R.id.praise2);
        mTvPraiseNum = (TextView) findViewById(R.id.tv_praise_num2);
        mTvCommentNum = (TextView) findViewById(R.id.comment_num);
        mLlIv = (LinearLayout) findViewById(R.id.ll_iv);
        mLv = (AllSizeListView) findViewById(R.id.listview);
        mIvEmoji = (ImageView) findViewById(R.id.emoj);
        mEdit = (EditText) findViewById(R.id.edit);
        mBtnSend = (Button) findViewById(R.id.send);
        mFaceRootView = findViewById(R.id.chat_bottom_face_container);
        initTitle();
        // Called here, after the id has been read, so the page-view request carries it.
        getPageViewNum();
        mIbBack.setOnClickListener(this);
        mIvEmoji.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mEdit.setOnTouchListener(this);              //设置评论点击监听
        mIvPraise.setOnClickListener(this);
        mIvPraise2.setOnClickListener(this);
        mLlContent.setOnClickListener(this);
        ll_web.setOnClickListener(this);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down refresh is off; only pull-up load-more is used, to fetch the next comment
        // page.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Stops when the loaded count equals the server total. For example, with
                // checkCount 23, pages of 10, 10 and 3 bring mDatas to 23, and the next pull-up
                // just ends the loading state. The toast is skipped when there are no comments at
                // all.
                if (mDatas != null && mDatas.size() == checkCount) {
                    if (mRefreshLayout != null)
                        mRefreshLayout.finishLoadmore();
                    if (mDatas.size() != 0)
                        ToastUtil.showShort(LessonRestDetailActivity.this, "已经是最后一条评论了");
                } else {
                    page++;
                    httpRequestComment();
                }
            }
        });
        // Keeps the comment box from taking focus, and so from raising the keyboard, when the
        // screen opens.
        mEdit.clearFocus();
    }

    private void initTitle() {
        mTvCenterTitle.setText("课间十分钟");
    }

    @Override
    public void onClick(View v) {
        // The praise and praise2 icons match the two states set in setViewData, so each click
        // sends the request that flips the current state.
        switch (v.getId()) {
            case R.id.ll_content://只要点击网页或者emoji框以外的地方，都要隐藏软键盘
            case R.id.ll_web://只要点击网页或者emoji框以外的地方，都要隐藏软键盘
                CommonUtils.hideKeyboard(mEdit);
                break;
            case R.id.praise://课间十分钟的取消点赞
                // Disabled to block repeat requests while one is pending. setPraiseNum, after
                // a successful praise, or a failed cancel enables this icon again.
                mIvPraise.setEnabled(false);
                mIvPraise.setClickable(false);
                httpCancelPraise(null, "1");
                break;
            case R.id.praise2://课间十分钟的点赞
                // setPraiseNum2, after a successful cancel, or a failed praise enables this icon again.
                mIvPraise2.setEnabled(false);
                mIvPraise2.setClickable(false);
                httpPraise(null, "1");
                break;
            case R.id.emoj://emoj表情点击
                clickFace();
                break;
            case R.id.edit://如果输入框点击了就隐藏emoj框
                hideFace();
                break;
            case R.id.send:
                sendCommnetContent();
                break;
            case R.id.back:
                // Same event as onKeyDown posts for the hardware back key, so the list screen gets
                // the position and like state either way.
                EventBus.getDefault().post(new FirstEvent("isRefresh", tempPos, isClickPraise, isClickCancelPraise), "isLesson");
                finish();
                break;
        }
    }

    /**
     * 点赞
     *
     * @param lessonDetailCommentVo
     * @param type
     */
    private void httpPraise(final LessonDetailCommentVo lessonDetailCommentVo, String type) {
        // Type "1" targets the article itself, so a null comment is passed; setPraiseParams then
        // uses the article id as parentId.
        setPraiseParams(lessonDetailCommentVo, type);
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getPraise(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void fail(String result) {
                if (CommonUtils.isActivityDestroyed(LessonRestDetailActivity.this))
                    return;
                mIvPraise2.setEnabled(true);
                mIvPraise2.setClickable(true);
                Toast.makeText(LessonRestDetailActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(LessonRestDetailActivity.this))
                    return;
                int requestCode = CommonJsonParse.getRequestCode(result);
                if (requestCode == 1) {
                    try {
                        // setPraiseNum swaps the icons and re-enables the unlike icon. The flags
                        // are set after it, so they record the action only when it completes
                        // without throwing.
                        setPraiseNum();
                        isClickPraise = true;
                        isClickCancelPraise = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mIvPraise2.setEnabled(true);
                    mIvPraise2.setClickable(true);
                    Toast.makeText(LessonRestDetailActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 设置点赞所需要的参数
     *
     * @param lessonDetailCommentVo
     * @param type
     */
    private void setPraiseParams(LessonDetailCommentVo lessonDetailCommentVo, String type) {
        // parentId is the article id for any type other than "2". Type "2" needs a non-null
        // comment, whose id is used instead.
        mParams.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        if (type == null || type.length() == 0 || !type.equals("2")) {
            mParams.put("parentId", id);
        } else {
            mParams.put("parentId", lessonDetailCommentVo.getId());
        }
        mParams.put("type", type);  //userid、type、parentid
    }

    /**
     * 取消点赞
     */
    private void httpCancelPraise(final LessonDetailCommentVo lessonDetailCommentVo, String type) {
        // Uses the same params builder as httpPraise, so the like and unlike endpoints receive
        // identical keys.
        setPraiseParams(lessonDetailCommentVo, type);
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getCancelPraise(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void fail(String result) {
                if (CommonUtils.isActivityDestroyed(LessonRestDetailActivity.this))
                    return;
                mIvPraise.setEnabled(true);
                mIvPraise.setClickable(true);
                Toast.makeText(LessonRestDetailActivity.this, "取消赞失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(LessonRestDetailActivity.this))
                    return;
                int requestCode = CommonJsonParse.getRequestCode(result);
                if (requestCode == 1) {
                    try {
                        // setPraiseNum2 switches back to the like icon and lowers the shown count.
                        setPraiseNum2();
                        isClickPraise = false;
                        isClickCancelPraise = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mIvPraise.setEnabled(true);
                    mIvPraise.setClickable(true);
                    Toast.makeText(LessonRestDetailActivity.this, "取消赞失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 取消赞成功修改点赞数
     */
    private void setPraiseNum2() {
        // The count comes from the text on screen, not from the server. Unparsable text counts as
        // 0, and the result is floored at 0: "5" becomes "4", while "1" and "0" both become "0".
        int count = StringUtils.parseInt(mTvPraiseNum.getText().toString(), 0);
        count = count - 1 <= 0 ? 0 : count - 1;
        String s = String.valueOf(count);
        mTvPraiseNum.setText(s);
        mIvPraise.setVisibility(View.GONE);
        mIvPraise2.setVisibility(View.VISIBLE);
        mIvPraise2.setEnabled(true);
        mIvPraise2.setClickable(true);
    }

    /**
     * 点赞成功设置点赞数
     */
    private void setPraiseNum() {
        // Adds one to the displayed count, so "5" becomes "6"; unparsable text is treated as 0,
        // giving "1".
        int count = StringUtils.parseInt(mTvPraiseNum.getText().toString(), 0);
        mTvPraiseNum.setText(count + 1 + "");
        mIvPraise.setVisibility(View.VISIBLE);
        mIvPraise2.setVisibility(View.GONE);
        mIvPraise.setEnabled(true);
        mIvPraise.setClickable(true);
    }

    private void hideFace() {
        // Switches from the emoji panel back to the keyboard when the text box is clicked.
        // isVisbilityFace is not changed here.
        mFaceRootView.setVisibility(View.GONE);//隐藏emoj布局
        CommonUtils.showKeyboard(LessonRestDetailActivity.this, mEdit);//显示键盘
    }

    /**
     * 发送评论内容
     */
    private void sendCommnetContent() {
        // count is a double-tap guard. Only the press that takes it from 0 to 1 does any work, and
        // later presses are ignored until the Runnable below sets it back to 0, 2000 ms after it
        // is posted (on every path, an empty comment too).
        count++;
        // Only the press that brings count to 1 does any work; see the comment above for the 2000
        // ms reset.
        if (count == 1) {
            Log.i("testcount", count + "");
            // The editor text goes through ParseEmojiMessage.convertToMsg and then
            // EmojiParser.parseEmoji. The resulting string is what gets length-checked and sent.
            String msg = ParseEmojiMessage.convertToMsg(mEdit.getText(), this);
            String content = EmojiParser.getInstance(this).parseEmoji(msg);
            if (3 - personCount > 0) {    //限制评论条数，小于3条的时候都可以评论
                if (!judgeContentBeforeHttp(content)) submitCommentContent(content);
            } else {
                commentCountNotEnough();
            }
            // The Handler is created on the main thread here, so the reset runs on the main thread
            // too and needs no synchronisation with onClick.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    count = 0;
                }
            }, 2000);
        }

    }

    /**
     * 提交评论之前的数据判断
     *
     * @param content
     * @return
     */
    private boolean judgeContentBeforeHttp(String content) {
        // Returns true when the comment must not be sent, so callers submit only on false. Empty
        // text fails, and more than 150 characters of the parsed string fails: 150 passes, 151 is
        // rejected.
        if (content == null || content.length() == 0) {
            ToastUtil.showShort(this, "请输入评论内容");
            return true;
        }
        if (content.length() > 150) {
            ToastUtil.showShort(this, "评论内容不能超过150字哦");
            return true;
        }
        return false;
    }

    /**
     * 提交评论
     *
     * @param content
     */
    private void submitCommentContent(String content) {
        // These keys go into the shared mParams alongside whatever an earlier request left there.
        mParams.put("messageId", id);
        mParams.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        mParams.put("content", content);
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.submitComment(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(LessonRestDetailActivity.this))
                    return;
                int requestCode = CommonJsonParse.getRequestCode(result);
                int requestData = CommonJsonParse.getRequestData(result);
                // A successful submit does not add the comment to mDatas; the toast says it will
                // appear after review. The editor is cleared and the new count from the response
                // replaces personCount, which may block the next comment.
                if (requestCode == 1) {
                    ToastUtil.showShort(LessonRestDetailActivity.this, "审核通过后才能公开哦");
                    mEdit.setText("");
                    personCount = requestData;
                } else {
                    ToastUtil.showShort(LessonRestDetailActivity.this, "评论失败");
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isActivityDestroyed(LessonRestDetailActivity.this))
                    return;
                ToastUtil.showShort(LessonRestDetailActivity.this, "评论失败");
            }
        });
    }

    /**
     * 上拉的时候，加载新的网络数据
     */
    private void setParams() {
        // Asks for one page of ten comments, using the current page number. "front" and "check"
        // are fixed values sent with every page request.
        mParams.put("front", "true");
        mParams.put("id", id);
        mParams.put("page", "" + page);
        int pageSize = 10;
        mParams.put("pageSize", "" + pageSize);
        mParams.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        mParams.put("check", "1");
    }

    /**
     * 获取评论内容
     */
    private void httpRequestComment() {
        setParams();
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getCommentContent(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(LessonRestDetailActivity.this))
                    return;
                // The comment box was hidden in initView. It is revealed after the first page
                // response whether or not that request succeeded.
                mLlEdit.setVisibility(View.VISIBLE);         //评论框框显示
                if (mRefreshLayout != null)
                    mRefreshLayout.finishLoadmore();
                int requestCode = CommonJsonParse.getRequestCode(result);
                if (requestCode == 1) {
                    parseJson(result);
                } else {
                    // Rolls back the page that onLoadmore advanced, so the next pull-up asks for
                    // the same page again.
                    if (page > 1) page--;
                    ToastUtil.showShort(LessonRestDetailActivity.this, "获取评论失败");
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isActivityDestroyed(LessonRestDetailActivity.this))
                    return;
                mLlEdit.setVisibility(View.VISIBLE);         //评论框框显示
                if (mRefreshLayout != null)
                    mRefreshLayout.finishLoadmore();
                if (page > 1) page--;
                ToastUtil.showShort(LessonRestDetailActivity.this, "获取评论失败");
            }
        });
    }

    private void parseJson(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing "data" array throws on length() and is caught below. The view updates
            // after the catch still run, so the placeholder appears when nothing has been loaded.
            JSONArray dataArray = jsonObject.optJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObject = dataArray.optJSONObject(i);
                String id = dataObject.optString("id");
                String messageId = dataObject.optString("messageId");
                String userId = dataObject.optString("userId");
                String avator = dataObject.optString("avator");
                String userName = dataObject.optString("userName");
                int likeCount = dataObject.optInt("likeCount");
                int liked = dataObject.optInt("liked");
                String checkTime = dataObject.optString("createTime");
                String content = dataObject.optString("content");
                String response = dataObject.optString("response", "");
                // Any sticked value other than "0" marks the comment as pinned; a missing key
                // defaults to "0", meaning not pinned.
                String sticked = dataObject.optString("sticked", "0");
                boolean isSticked = false;
                if (!sticked.equals("0")) {
                    isSticked = true;
                }
                LessonDetailCommentVo vo = new LessonDetailCommentVo(id, messageId, userId, avator, userName, likeCount, liked, checkTime, content, isSticked);
                // Every comment gets a response object, empty when there is none, so the adapter
                // never finds it null.
                LessonDetailCommentVo reTemp = new LessonDetailCommentVo();
                // The literal "null" is skipped as well as empty text, because optString turns a
                // JSON null into that string. Otherwise the value is itself JSON and is parsed
                // again; malformed text throws and ends the loop, keeping the comments added so
                // far.
                if (!TextUtils.isEmpty(response) && !response.equals("null")) {
                    JSONObject object = new JSONObject(response);
                    String megidAlias = object.optString("id", "");
                    int liked1 = object.optInt("liked", 0);
                    int likeCount1 = object.optInt("likeCount", 0);
                    String createTimeAlias = object.optString("createTime", "");
                    String content1 = object.optString("content", "");
                    reTemp.setId(megidAlias);
                    reTemp.setLiked(liked1);
                    reTemp.setLikedNum(likeCount1);
                    reTemp.setCommentTime(createTimeAlias);
                    reTemp.setCommmentContent(content1);
                }
                vo.setResponse(reTemp);
                mDatas.add(vo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no comments at all, the placeholder image replaces the list and the hint row is
        // hidden.
        if (mDatas == null || mDatas.size() == 0) {  //数据源为空，显示异常图片
            mLlIv.setVisibility(View.VISIBLE);
            mLv.setVisibility(View.GONE);
            mLlHint.setVisibility(View.GONE);
        } else {
            mLv.setVisibility(View.VISIBLE);
            mLlIv.setVisibility(View.GONE);
            mLlHint.setVisibility(View.VISIBLE);
        }
        // The adapter is created once over mDatas; later pages only notify it, since they were
        // appended to the same list.
        if (mAdapter == null) {
            mAdapter = new LessonRestDetailAdapter(this, mDatas);
            mLv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();   //刷新list列表
        }

    }

    private void clickFace() {
        // The emoji grid is built lazily on first use, inside the face container, and wired to the
        // insert/delete listener.
        if (null == mEmojiGrid) {
            mEmojiGrid = new EmojiGrid(this, mFaceRootView);
            mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);
        }
        // Alternates between the emoji panel and the keyboard so only one of them is open at a
        // time.
        if (isVisbilityFace == true) {
            isVisbilityFace = false;
            mFaceRootView.setVisibility(View.GONE);//隐藏emoj布局
            CommonUtils.showKeyboard(LessonRestDetailActivity.this, mEdit);//显示键盘
        } else {
            isVisbilityFace = true;
            mFaceRootView.setVisibility(View.VISIBLE);//显示emoj布局
            CommonUtils.hideKeyboard(mEdit);//隐藏键盘
        }
    }

    private void startTimer() {//第一个提示框
        // The two prompt lines are padded with spaces and joined by a newline into one dialog
        // message.
        String line1 = "  " + getString(R.string.pro_tenMitueLine1) + "  \n";
        String line2 = "  " + getString(R.string.pro_tenMitueLine2);
        String content = line1 + line2;
        LessonRestPromptModel model = new LessonRestPromptModel();
        model.setTitle(getString(R.string.warming_prompt));
        model.setContent(content);
        // Started with a count of 10. When it runs out, the main page is told to come back and
        // this screen closes.
        mTimer1 = TimerWithDialogUtils.startCommonTimer(getContext(), model, 10, new TimerWithDialogUtils.TimeOverListener() {
            @Override
            public void onTimeOver() {
                EventBus.getDefault().post(new FirstEvent("backToMainPage"), "isLesson");
                LessonRestDetailActivity.this.finish();
            }
        });

    }

    private void commentCountNotEnough() {//评论次数不够提示框
        String line3 = getString(R.string.pro_tenMitueLine3);
        String content = line3;
        LessonRestPromptModel model = new LessonRestPromptModel();
        model.setTitle(getString(R.string.warming_prompt));
        model.setContent(content);
        // Started with a count of 0. When it is over, the editor is emptied, unfocused and the
        // keyboard is closed, so no comment can be typed past the limit. Each call replaces
        // mTimer2 with a new timer.
        mTimer2 = TimerWithDialogUtils.startCommonTimer(getContext(), model, 0, new TimerWithDialogUtils.TimeOverListener() {
            @Override
            public void onTimeOver() {
                mEdit.setText("");
                mEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.edit://点击评论输入框的时候，先判断是否可以评论
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Uses the same limit of 3 as sendCommnetContent, but shows the dialog as soon
                    // as the box is touched.
                    if (3 - personCount <= 0) {
                        commentCountNotEnough();
                    }
                }
                break;
        }
        // Returning false leaves the touch unconsumed, so the EditText still gets focus and click
        // handling.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  //返回键的监听
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Posts the same refresh event as the back button, then passes the key on to super.
            EventBus.getDefault().post(new FirstEvent("isRefresh", tempPos, isClickPraise, isClickCancelPraise), "isLesson");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus and cancels whichever timers were started, before handing over
        // to super.
        EventBus.getDefault().unregister(this);
        if (mTimer1 != null) {
            mTimer1.cancel();
        }
        if (mTimer2 != null) {
            mTimer2.cancel();
        }
        super.onDestroy();
    }

    private class JsToWeb {
        /**
         * Called from page scripts as ltsh.hideKeyBoard(). It hides the keyboard only when some
         * view has focus and is attached to a window.
         */
        @JavascriptInterface
        public void hideKeyBoard() {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Subscriber(tag = "isLessonDetail")
    public void onEventREfresh(FirstEvent event) {
        // Only the "isRefreshData" message is handled. It redraws the list and placeholder from
        // mDatas as it stands, and lowers the comment total by one: "评论12" becomes "评论11".
        if (event.getMsg().equals("isRefreshData")) {
            if (mDatas == null || mDatas.size() == 0) {  //数据源为空，显示异常图片
                mLlIv.setVisibility(View.VISIBLE);
                mLv.setVisibility(View.GONE);
                mLlHint.setVisibility(View.GONE);
            } else {
                mLv.setVisibility(View.VISIBLE);
                mLlIv.setVisibility(View.GONE);
                mLlHint.setVisibility(View.VISIBLE);
            }
            --checkCount;
            mTvCommentNum.setText("评论" + checkCount);
            if (mAdapter == null) {
                mAdapter = new LessonRestDetailAdapter(this, mDatas);
                mLv.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    class OnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True once the last row is in view. For example, first visible 5 plus 5 visible
            // equals a total of 10; an empty list never sets it.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                isLastRow = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                isLastRow = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for touch-downs that no child view consumed, closing the keyboard of whichever view
        // has focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Subscriber(tag = "LessonRestDetailActivityfinish")
    public void onLessonRestDetailActivityFinish(FirstEvent event) {
        // TextUtils.equals accepts a null message without throwing; only "finish" closes the
        // screen.
        if (TextUtils.equals(event.getMsg(), "finish")) {
            finish();
        }
    }
}
