/*
 * Drives a screen for adding or editing one error-book entry: two horizontal picture grids
 * (original question and correct answer), an error-cause radio group filled from the server, and a
 * remark field. onCreateView reads the launch intent, switches to edit mode when a collection
 * object was passed, and then requests the cause list. Picking a picture sets mCurrChoseType,
 * which decides the grid the result joins in onActivityResult. Confirming runs a chain on fresh
 * threads through checkUpload: first pending original-question pictures go to OSS, then answer
 * pictures, then the JSON and form fields are posted. Background steps reach the UI through
 * myHandler messages.
 */
package com.iflytek.studenthomework.app.errorbook.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ErrorBookCollectionInfo;
import com.iflytek.commonlibrary.models.ErrorBookPicImage;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.errorbook.adapter.AddErrorBookAdapter;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.studenthomework.common_ui.ChooseDialog;
import com.iflytek.studenthomework.model.CauseofErrorInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题新增、编辑
 */
public class ErrorBookAddActor extends BaseViewWrapperEx implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Cast to Activity for finish, setResult, the window manager and ChooseDialog, so the wrapper
     * must be built with an Activity context.
     */
    private Context mContext;
    /**原始题目*/
    private GridView mOTitle_gridView;
    /**正答内容*/
    private GridView mRAnswer_gridView;

    /**
     * Lists backing the two adapters; in edit mode initView replaces both with the lists held by
     * the collection object.
     */
    private List<ErrorBookPicImage> mOTitleList = new ArrayList<ErrorBookPicImage>();
    private List<ErrorBookPicImage> mRAnswerList = new ArrayList<ErrorBookPicImage>();

    /**
     * Values of mCurrChoseType, which both routes a picked picture to a grid and marks which
     * upload phase is running.
     */
    private static final int ADDOLDPIC = 0;
    private static final int ADDRIGHTANSWER = 2;
    private ErrorBookCollectionInfo mErrorBookCollectionInfo;
    private RadioGroup mRadioGroup;
    /**当前操作的图片类型*/
    private int mCurrChoseType = ADDOLDPIC;
    /**拍照或者为没有上传的路径*/
    private String mCurrPicPath;
    private ProgressDialog mSaveDialog = null;
    private AddErrorBookAdapter mOldPicAdapter, mRightAnswerAdapter;
    /**
     * Id of the selected error cause; empty means none is chosen, and the finish button refuses to
     * save in that case.
     */
    private String mCurrErrorCause = "";
    private List<CauseofErrorInfo> mErrorCauseList = new ArrayList<CauseofErrorInfo>();
    /**
     * Bank id from the "bankid" intent extra, 0 when absent, sent as a string with every save.
     */
    private int mBankid;
    private TextView mDialogTitle = null;
    /**
     * The Handler is created with the no-argument constructor, so it runs on the thread that
     * builds this object; upload threads send it 1 to show the progress dialog, 2 to hide it, and
     * 3 or 4 to refresh the question or answer grid.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showDialog("正在上传");
                    break;
                case 2:
                    dismissDialog();
                    break;
                case 3:
                    mOldPicAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    mRightAnswerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    private EditText mMark_et;

    /**
     * Phase flags for checkUpload; each turns true once its list has nothing left to upload, and a
     * failed upload leaves it false so the next confirm retries that phase.
     */
    private boolean isOldPicUpload = false;
    private boolean isRAnswerPicUpload = false;
    /**
     * Only the most recently started step thread is kept, because every checkUpload call replaces
     * it.
     */
    private Thread mThread;
    private boolean isEdit = false;

    /**正确答案Json格式化*/
    private JSONArray mRAnwserArray = new JSONArray();
    /**原始题目Json格式化*/
    private JSONArray mQuestionArray = new JSONArray();

    public ErrorBookAddActor(Context context, int id) {
        super(context, id);
        this.mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.errorbook_add;
    }

    @Override
    public void onLoadView() {

    }

    @Override
    public void onCreateView() {
        // initHead must run before initView, because initView reads the collection object taken
        // from the intent; getErrorCause runs last since it fills mRadioGroup and reads isEdit.
        initHead();
        initView();
        getErrorCause();
    }

    private void initHead() {
        TextView title = (TextView) findViewById(R.id.center_title);
        title.setText("增加-" + "错题");
        Button finish = (Button) findViewById(R.id.finish);
        findViewById(R.id.back).setOnClickListener(this);
        finish.setBackgroundColor(Color.TRANSPARENT);
        finish.setText("确定");
        finish.setOnClickListener(this);
        Intent intent = getIntent();
        // Title switches to edit only when an "update" extra exists, while edit mode itself is
        // chosen later by whether "CollectionInfo" was passed.
        mBankid = intent.getIntExtra("bankid", 0);
        mErrorBookCollectionInfo = (ErrorBookCollectionInfo) intent.getExtras().getSerializable("CollectionInfo");
        String update = intent.getStringExtra("update");
        if (update != null) {
            title.setText("编辑-" + "错题");
        }
    }

    private void getErrorCause() {
        HomeworkHttpHandler.getInstance().sendRequestUrl(null, UrlFactoryEx.getErrorCause(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        // A request code of 1 counts as success; any other code or a network
                        // failure closes the screen, since no entry can be saved without a cause.
                        if (CommonJsonParse.getRequestCode(result) == 1) {
                            JsonParse.ParseErrorCause(mErrorCauseList, result);
                            setRadioGroup();
                        } else {
                            ((Activity) mContext).finish();
                            ToastUtil.showShort(mContext, "错因获取失败请重试");
                        }
                    }

                    @Override
                    public void fail(String result) {
                        ((Activity) mContext).finish();
                        ToastUtil.showShort(mContext, "网络连接异常，请检查您的网络");
                    }
                });
    }

    private void setRadioGroup() {
        // One LayoutParams object is shared by every generated button.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 20;
        lp.gravity = Gravity.CENTER;
        for (int i = 0; i < mErrorCauseList.size(); i++) {
            RadioButton rb = new RadioButton(mContext);
            rb.setBackgroundResource(R.drawable.radiobutton);
            rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            rb.setPadding(10, 5, 10, 5);
            rb.setTextSize(20);
            rb.setTextColor(getResources().getColorStateList(R.color.color_radiobutton));
            rb.setLayoutParams(lp);
            // The tag carries the cause id that gets sent, and the text shows the cause label.
            rb.setTag(mErrorCauseList.get(i).getId());
            rb.setText(mErrorCauseList.get(i).getTag());
            mRadioGroup.addView(rb);
            // 编辑时对错因选中
            if (isEdit) {
                // In edit mode the stored source is compared with each cause label, and a match
                // preselects that button and records its id.
                if (StringUtils.isEqual(mErrorBookCollectionInfo.getSource(), mErrorCauseList.get(i).getTag())) {
                    mCurrErrorCause = mErrorCauseList.get(i).getId();
                    ((RadioButton) mRadioGroup.getChildAt(i)).setChecked(true);
                }
            }
        }
        // Registered after the loop, so the programmatic preselect does not pass through it; that
        // is why the loop sets mCurrErrorCause itself.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mCurrErrorCause = (String) group.findViewById(checkedId).getTag();
            }
        });
    }

    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.wrongtype_rg);
        mMark_et = (EditText) findViewById(R.id.remark_et);
        // 原始题目
        RelativeLayout originalTitle_rlt = (RelativeLayout) findViewById(R.id.errorbook_add_originalTitle_rlt);
        // 正答内容
        RelativeLayout rightAnswers_rlt = (RelativeLayout) findViewById(R.id.errorbook_add_rightAnswers_rlt);
        // 原始题目图片
        mOTitle_gridView = (GridView) findViewById(R.id.errorbook_add_otitle_pic_gridview);
        // 正答内容图片
        mRAnswer_gridView = (GridView) findViewById(R.id.errorbook_add_rAnswer_pic_gridview);

        // A non-null collection object means edit mode: its picture lists and remark become the
        // starting data.
        if (mErrorBookCollectionInfo != null) {
            isEdit = true;
            mOTitleList = mErrorBookCollectionInfo.getOriginalTitle();
            mRAnswerList = mErrorBookCollectionInfo.getRightAnswers();
            mMark_et.setText(mErrorBookCollectionInfo.getMark());
        }
        mSaveDialog = new ProgressDialog(mContext);
        mOldPicAdapter = new AddErrorBookAdapter(mContext, mOTitleList, R.layout.gridview_item);
        // Each grid is sized before its adapter is set, so existing pictures fill one row of the
        // right width.
        setGridViewParams(mOTitleList, mOTitle_gridView);
        mOTitle_gridView.setAdapter(mOldPicAdapter);
        mOTitle_gridView.setOnItemClickListener(this);
        mRightAnswerAdapter = new AddErrorBookAdapter(mContext, mRAnswerList, R.layout.gridview_item);
        setGridViewParams(mRAnswerList, mRAnswer_gridView);
        mRAnswer_gridView.setAdapter(mRightAnswerAdapter);
        mRAnswer_gridView.setOnItemClickListener(this);
        originalTitle_rlt.setOnClickListener(this);
        rightAnswers_rlt.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's view id tells which list was tapped; clickPic sends all paths of that list
        // plus the tapped index to PhotoItemShell.
        switch (parent.getId()) {
            case R.id.errorbook_add_otitle_pic_gridview:
                clickPic(mOTitleList, position);
                break;
            case R.id.errorbook_add_rAnswer_pic_gridview:
                clickPic(mRAnswerList, position);
                break;
        }
    }

    /**
     * 点击图片
     * @param list
     * @param position
     */
    private void clickPic(List<ErrorBookPicImage> list, int position) {
        ArrayList<String> piclist = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            piclist.add(list.get(i).getPath());
        }
        Intent intent = new Intent(mContext, PhotoItemShell.class);
        intent.putStringArrayListExtra("urls", piclist);
        intent.putExtra("index", position);
        intent.putExtra("IS", 1);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ((Activity) mContext).finish();
                break;
            case R.id.finish:
                // 没有选中错因

                if (!mCurrErrorCause.isEmpty()) {
                    // At least one picture in either list is enough; for example 0 question
                    // pictures and 2 answer pictures passes.
                    if (mOTitleList.size() + mRAnswerList.size() >= 1) {
                        // Shows the "uploading" dialog through the handler before the background
                        // chain starts.
                        myHandler.sendEmptyMessage(1);
                        checkUpload();
                    } else {
                        ToastUtil.showShort(mContext, "至少上传一张错题");
                    }
                } else {
                    ToastUtil.showShort(mContext, "请选择错因");
                }
                break;
            case R.id.errorbook_add_originalTitle_rlt:
                // 原始题目
                mCurrChoseType = ADDOLDPIC;
                showChoseDialog();
                break;
            case R.id.errorbook_add_rightAnswers_rlt:
                // 正答内容
                mCurrChoseType = ADDRIGHTANSWER;
                showChoseDialog();
                break;
        }
    }

    /**
     * 创建上传的json数据
     */
    private void upLoadJson() {
        RequestParams params = setParams();
        String url;
        // 编辑错题
        if (isEdit) {
            url = UrlFactoryEx.editErrorBook();
            params.put("wrongbookid", mErrorBookCollectionInfo.getId());
        } else {
            url = UrlFactoryEx.addErrorBook();
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        // The dialog is dismissed on both outcomes; only request code 1 returns
                        // RESULT_OK and closes the screen.
                        myHandler.sendEmptyMessage(2);
                        if (CommonJsonParse.getRequestCode(result) == 1) {
                            ((Activity) mContext).setResult(Activity.RESULT_OK, null);
                            ((Activity) mContext).finish();
                        } else {
                            ToastUtil.showLong(mContext, "上传失败请重试");
                        }
                    }

                    @Override
                    public void fail(String result) {
                        myHandler.sendEmptyMessage(2);
                        ToastUtil.showLong(mContext, "上传失败请重试");
                    }
                });
    }

    /**
     * 设置上传参数
     *
     * @return
     */
    private RequestParams setParams() {
        RequestParams params = new RequestParams();
        params.put("userid", (GlobalVariables.getCurrentUserInfo().getUserId()));
        params.put("bankid", "" + mBankid);
        // The remark text goes through both emoji helpers before it is sent as "mark".
        String unicode = ParseEmojiMessage.convertToMsg(mMark_et.getText(), mContext);
        // 表情转换
        String content = EmojiParser.getInstance(mContext).parseEmoji(
                unicode);
        params.put("mark", content);
        // picJson holds the two arrays under "question" and "rightanwser", built during the upload
        // phases; a list that never uploads keeps its array as last built.
        JSONObject obj = new JSONObject();
        try {
            obj.put("question", mQuestionArray);
            obj.put("rightanwser", mRAnwserArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "tag" carries the selected cause id, not its label.
        params.put("tag", "" + mCurrErrorCause);
        params.put("picJson", obj.toString());
        return params;
    }

    /**
     * 更新状态，推动上传的进行
     */
    private void checkUpload() {
        // Each call starts a new thread that runs one step, and that step calls checkUpload again
        // when done, so the chain keeps its order: question pictures, then answer pictures, then
        // the JSON post. For example, 2 question pictures and no answer pictures give an upload,
        // then a skip of the answer phase, then the post.
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // An empty list counts as finished, so its phase is skipped without setting its
                // flag.
                if (!isOldPicUpload && mOTitleList.size() > 0) {
                    mCurrChoseType = ADDOLDPIC;
                    uplaodPicAliyun();
                } else if (!isRAnswerPicUpload && mRAnswerList.size() > 0) {
                    mCurrChoseType = ADDRIGHTANSWER;
                    uplaodPicAliyun();
                } else {
                    upLoadJson();
                }
            }
        });
        mThread.start();
    }

    /**
     * 上传图片
     */
    private void uplaodPicAliyun() {
        OSSUploadHelper ossHelper = new OSSUploadHelper();
        // Every picture goes under the "familyschool/" upload type.
        ossHelper.setUploadType("familyschool/");
        List<String> list = new ArrayList<String>();
        switch (mCurrChoseType) {
            case ADDOLDPIC:
                for (int i = 0; i < mOTitleList.size(); i++) {
                    // Only pictures not yet on the server are sent; pictures already uploaded are
                    // skipped here and later reported by setDelOnlinePicArray.
                    if (!mOTitleList.get(i).isUpload()) {
                        list.add(mOTitleList.get(i).getPath());
                    }
                }
                // 不管列表中是否有未上传的图片都要将需要删除的在线图片添加到json中，
                if (list.size() > 0) {
                    aLiyunUploadListener(ossHelper);
                    ossHelper.startUpload(list);
                } else {

                    setDelOnlinePicArray(mOTitleList, mQuestionArray);
                    isOldPicUpload = true;
                    checkUpload();
                }
                break;
            case ADDRIGHTANSWER:
                for (int i = 0; i < mRAnswerList.size(); i++) {
                    if (!mRAnswerList.get(i).isUpload()) {
                        list.add(mRAnswerList.get(i).getPath());
                    }
                }
                if (list.size() > 0) {
                    aLiyunUploadListener(ossHelper);
                    ossHelper.startUpload(list);
                } else {
                    // 不管列表中是否有未上传的图片都要将需要删除的在线图片添加到json中
                    setDelOnlinePicArray(mRAnswerList, mRAnwserArray);
                    isRAnswerPicUpload = true;
                    checkUpload();
                }
                break;
        }
    }

    private void aLiyunUploadListener(OSSUploadHelper ossHelper) {
        ossHelper.setOSSUploadListener(new OSSUploadListener() {

            @Override
            public void onProcess(int currentSize) {
            }

            @Override
            public void onSuccess(List<String> urls) {
                // mCurrChoseType tells which phase finished, so it must not change between
                // starting an upload and this callback.
                switch (mCurrChoseType) {
                    case ADDOLDPIC:
                        isOldPicUpload = true;
                        getquestionJson(urls);
                        checkUpload();
                        break;
                    case ADDRIGHTANSWER:
                        isRAnswerPicUpload = true;
                        getRanwserJson(urls);
                        checkUpload();
                        break;
                }
            }

            @Override
            public void onFail() {
                // On failure the flags stay unchanged, so pressing confirm again restarts from the
                // same phase.
                myHandler.sendEmptyMessage(2);
                ToastUtil.showLong(mContext, "上传失败请重试");
            }
        });
    }

    private void showDialog(String msg) {
        // A dialog already showing only gets its text updated; otherwise it is shown first and
        // then given the inflated custom layout, whose message view is kept in mDialogTitle.
        if (mSaveDialog.isShowing()) {
            mDialogTitle.setText(msg);
            return;
        }
        mSaveDialog.setCanceledOnTouchOutside(false);
        // Back can cancel the dialog, but a touch outside cannot.
        mSaveDialog.setCancelable(true);
        mSaveDialog.show();
        View view = View.inflate(getContext(), R.layout.login_dialog, null);
        mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
        mDialogTitle.setText(msg);
        mSaveDialog.setContentView(view);
    }

    private void dismissDialog() {
        if (mSaveDialog.isShowing()) {
            mSaveDialog.dismiss();
        }
    }

    private void getRanwserJson(List<String> urls) {
        // The array is rebuilt from the returned URLs, each marked isadd "1", and then online
        // entries are appended; for example 2 new uploads plus 1 kept online picture give 3
        // entries.
        mRAnwserArray = new JSONArray();
        for (int i = 0; i < urls.size(); i++) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("path", urls.get(i));
                obj.put("isadd", "1");
                mRAnwserArray.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 将需要删除在线图片的信息存到json中
        setDelOnlinePicArray(mRAnswerList, mRAnwserArray);
    }

    /**
     * 判断列表中图片是不是网络图片，
     *
     * @param list
     * @param arry
     */
    private void setDelOnlinePicArray(List<ErrorBookPicImage> list, JSONArray arry) {
        // Only pictures with isAdd 0 that are already uploaded are written, each with its path,
        // its id and isadd "0"; pictures picked here have isAdd 1 and are never written by this
        // method.
        for (int i = 0; i < list.size(); i++) {
            // 判断图片是否是需要删除的在线图片
            if (list.get(i).getIsAdd() == 0) {
                if (list.get(i).isUpload()) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("path", list.get(i).getPath());
                        obj.put("isadd", "0");
                        obj.put("id", list.get(i).getId());
                        arry.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 原始题目json数据
     *
     * @param urls
     */
    private void getquestionJson(List<String> urls) {
        // Same layout as the answer array: new URLs marked isadd "1", then the question list's
        // online entries.
        mQuestionArray = new JSONArray();
        for (int i = 0; i < urls.size(); i++) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("path", urls.get(i));
                obj.put("isadd", "1");
                mQuestionArray.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setDelOnlinePicArray(mOTitleList, mQuestionArray);
    }

    /**
     * 拍照或者本地选择
     */
    private void showChoseDialog() {
        // A temp-dir path named by the current millisecond plus ".png" is handed to ChooseDialog;
        // onActivityResult later checks that this file exists.
        mCurrPicPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".png";
        ChooseDialog dialog = new ChooseDialog((Activity) mContext, mCurrPicPath, false);
        dialog.setData(-1);
        dialog.popSelectDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Case 1000 has no break on purpose: it swaps in the path returned in "result" and
            // then falls into the same existence check as 2001.
            case 1000:
                if (data != null) {
                    mCurrPicPath = data.getStringExtra("result");
                }
            case 2001:
                //检测相机拍照结果
                File temp = new File(mCurrPicPath);
                // A picture is added only if the file exists and a result intent came back;
                // otherwise the toast reports the capture as cancelled.
                if (null != temp && temp.exists() && data != null) {
                    ErrorBookPicImage info = new ErrorBookPicImage();
                    info.setId("");
                    info.setPath(mCurrPicPath);
                    info.setIsUpload(false);
                    // New pictures get an empty id, are marked not uploaded and isAdd 1, so the
                    // upload phase sends them and setDelOnlinePicArray skips them.
                    info.setIsAdd(1);
                    // 给列表赋值
                    setPic(info);
                } else {
                    Toast.makeText(mContext, "取消拍照", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2002:
                // Gallery selection can return several paths under "select_result", each added to
                // the grid chosen by mCurrChoseType.
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> imagePath = data.getStringArrayListExtra("select_result");
                    if (imagePath != null && !imagePath.isEmpty()) {
                        List<String> paths = new ArrayList<String>();
                        paths.addAll(imagePath);
                        for (int i = 0; i < paths.size(); i++) {
                            ErrorBookPicImage info = new ErrorBookPicImage();
                            info.setId("");
                            info.setPath(paths.get(i));
                            info.setIsUpload(false);
                            info.setIsAdd(1);
                            if (mCurrChoseType == ADDOLDPIC) {
                                mOldPicAdapter.addData(info);
                            } else {
                                mRightAnswerAdapter.addData(info);
                            }
                            if (mCurrChoseType == ADDOLDPIC) {
                                setGridViewParams(mOTitleList, mOTitle_gridView);
                                // The grid is resized at once, but its refresh is posted 300 ms
                                // later through the handler, one message for each added picture.
                                myHandler.sendEmptyMessageDelayed(3, 300);
                            } else {
                                setGridViewParams(mRAnswerList, mRAnswer_gridView);
                                myHandler.sendEmptyMessageDelayed(4, 300);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Camera and single-result path: adds one picture to the current grid, resizes it and
     * refreshes it right away.
     */
    private void setPic(ErrorBookPicImage info) {
        switch (mCurrChoseType) {
            case ADDOLDPIC:
                mOldPicAdapter.addData(info);
                setGridViewParams(mOTitleList, mOTitle_gridView);
                mOldPicAdapter.notifyDataSetChanged();
                break;
            case ADDRIGHTANSWER:
                mRightAnswerAdapter.addData(info);
                setGridViewParams(mRAnswerList, mRAnswer_gridView);
                mRightAnswerAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 动态设置gridview的宽度，避免图片太多划出屏幕外
     *
     * @param list
     * @param gridView
     */
    private void setGridViewParams(List<ErrorBookPicImage> list, GridView gridView) {
        // The grid has one column per picture, so it stays a single row whose width grows with the
        // count.
        int size = list.size();
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // gridview的总宽度
        int allWidth = (int) (size * 160 * density);
        int itemWidth = (int) (150 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params);
        // 设置列宽度
        gridView.setColumnWidth(itemWidth);
        // 设置间距
        gridView.setHorizontalSpacing(10);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(list.size());
    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {
        // Interrupts only the latest step thread, since mThread is replaced on every checkUpload
        // call.
        if (mThread != null) {
            mThread.interrupt();
        }
    }
}
