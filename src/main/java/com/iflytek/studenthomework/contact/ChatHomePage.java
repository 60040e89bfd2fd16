/*
 * Chat screen between the current student and one teacher: it loads the message history page by
 * page from the server, lets the user send text with emoji or a photo from the camera or album,
 * and shows each outgoing message in the list before the server answers. Text goes straight to
 * sendRequest, while a picture is first uploaded through OSSUploadHelper and the returned URL is
 * then sent the same way. Outgoing entries are found again by their one-based position in mList,
 * and the server reply sets or clears their upload and send-fail flags. A Handler redraws the
 * list, ends the pull gesture and scrolls to the last entry after panel or keyboard changes.
 * Teacher fields and the camera path are kept in the instance state so a photo result can still be
 * handled after the page is rebuilt.
 */
package com.iflytek.studenthomework.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.commonui.ImageTextContentImageButton;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.AlbumBitmapUtils;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.studenthomework.common_ui.ChooseDialog;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.json.JSONTokener;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Page wrapper for the chat screen; it is the click listener for the send, emoji and picture
 * buttons and receives retry calls from ChatAdapter through clickSendFail.
 */
public class ChatHomePage extends BaseViewWrapperEx implements View.OnClickListener, IMsgHandler, ChatAdapter.SendFailInterfaces {

    /**
     * Pull-to-refresh wrapper around mListView; pulling down loads an older page of history,
     * pulling up only ends the gesture.
     */
    protected PullToRefreshListView mPullToRefreshListView;
    /**
     * Spinner for pull-down history requests; it is stopped in both the success and the fail
     * callback of getRequest.
     */
    protected LoadingView mLoadingView;
    /**
     * 内部的listview
     */
    protected ListView mListView;
    /**
     * Page number sent with each history request; it starts at 1 and is raised by the parse
     * callback in getRequest, so the next pull-down asks for the following page.
     */
    protected int mCurrentPageNum;
    /**
     * 编辑框
     */
    protected EditText mEditMessage;
    /**
     * 表情
     */
    private ImageTextContentImageButton mChatFace;
    /**
     * 表情的容器
     */
    private View mFaceContainerView;
    /**
     * 发送的按钮
     */
    private TextView mSendBtn;
    /**
     * 表情或者主画面
     */
    private boolean isVisbilityFace;
    /**
     * Built on the first successful history load, so it stays null until then and each notify call
     * checks for null first.
     */
    protected ChatAdapter mAdapter;
    /**
     * 数据的集合
     */
    protected List<ChatInfo> mList = new ArrayList<ChatInfo>();
    /**
     * Hosting context; initHead casts it to Activity to close the screen.
     */
    private Context mContext;
    /**
     * 表情显示的控件
     */
    private EmojiGrid mEmojiGrid;
    /**
     * Teacher on the other side of the chat, read from the intent extras "reuserid", "avator" and
     * "rename"; the id goes with every history and send request.
     */
    private String mCurrTeacherID;
    private String mCurrTeacherAvator;
    private String mCurrTeacherName;
    /**
     * Dialog for choosing camera or album; it is given mCameraPath, and the camera result (request
     * 2001) is read back from that file.
     */
    private ChooseDialog mPhotoDialog;
    /**
     * Temp file path for the next camera photo; it is saved in onSaveInstanceState so the 2001
     * result can still find the photo after the page is rebuilt.
     */
    private String mCameraPath;
    /**
     * Text of the last message the server accepted, or "[图片]" for a picture; broadcast in
     * onReleaseView and null if nothing was accepted.
     */
    private String mCurrSendContent;

    /**
     * The page number starts at 1 so the first history request asks for page 1.
     */
    public ChatHomePage(Context context, int id) {
        super(context, id);
        mPullToRefreshListView = null;
        mLoadingView = null;
        mListView = null;
        mCurrentPageNum = 1;
        isVisbilityFace = false;
        mContext = context;
    }

    /**
     * Restores saved values, removes their keys, then builds the views and loads the first history
     * page. intentValue runs after the restore and replaces the three teacher fields with the
     * intent extras, so here only mCameraPath depends on the saved state. The order matters:
     * initHead needs mCurrTeacherName and getRequest needs mCurrTeacherID, both set by
     * intentValue.
     */
    @Override
    public void onCreateView() {
        super.onCreateView();
        if (savedInstanceState != null) {
            Serializable teacherId = savedInstanceState.getSerializable("currteacherid");
            Serializable teacherAvator = savedInstanceState.getSerializable("currteacheravator");
            Serializable teacherName = savedInstanceState.getSerializable("currteachername");
            Serializable cameraPath = savedInstanceState.getSerializable("camerapath");
            if (teacherId != null) {
                mCurrTeacherID = teacherId.toString();
            }
            if (teacherAvator != null) {
                mCurrTeacherAvator = teacherAvator.toString();
            }
            if (teacherName != null) {
                mCurrTeacherName = teacherName.toString();
            }
            if (cameraPath != null) {
                mCameraPath = cameraPath.toString();
            }
            savedInstanceState.remove("currteacherid");
            savedInstanceState.remove("currteacheravator");
            savedInstanceState.remove("currteachername");
            savedInstanceState.remove("camerapath");
        }
        intentValue();
        initView();
        initHead();
        getRequest(false);
    }

    /**
     * 获取传递进来的值
     */
    protected void intentValue() {
        // These extras overwrite any teacher values restored from the saved state.
        Intent intent = getIntent();
        mCurrTeacherID = intent.getStringExtra("reuserid");
        mCurrTeacherAvator = intent.getStringExtra("avator");
        mCurrTeacherName = intent.getStringExtra("rename");
    }


    @Override
    public int getLayoutId() {
        return R.layout.chat_homepage;
    }

    @Override
    public void onLoadView() {
    }

    @Override
    public void onCloseView() {
    }

    /**
     * Sends mCurrSendContent out through the AppModule broadcast under code 6552 when the view is
     * released; the value is null if no message was accepted.
     */
    @Override
    public void onReleaseView() {
        AppModule.instace().broadcast(mContext, 6552, mCurrSendContent);
    }

    /**
     * Framework messages are not handled here: returning false reports each one as unhandled.
     */
    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        return false;
    }

    /**
     * 初始化界面
     */
    private void initView() {

        // loadView is called and the loading view is stopped at once, so no spinner runs during
        // the first history load; only onPullDownToRefresh starts it.
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.material_list);
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();
        mLoadingView.stopLoadingView();
        mListView = mPullToRefreshListView.getRefreshableView();
        mChatFace = (ImageTextContentImageButton) findViewById(R.id.chat_face);
        mEditMessage = (EditText) findViewById(R.id.chat_message);
        mFaceContainerView = findViewById(R.id.chat_bottom_face_container);
        mSendBtn = (TextView) findViewById(R.id.chat_send);
        mChatFace.setOnClickListener(this);
        findViewById(R.id.chat_picture).setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        refresh();
        editListener();
        // Any touch on the list closes the emoji panel and the keyboard; returning false lets the
        // list still scroll and handle the touch.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setContainerInit();
                CommonUtilsEx.hideKeyboard(mEditMessage);
                return false;
            }
        });
    }

    /**
     * 文本编辑框的监听
     */
    private void editListener() {
        // Tapping the text field hides the emoji panel and, 300 ms later, message 2 scrolls to the
        // last entry; returning false leaves normal focus and cursor handling to the EditText.
        mEditMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isVisbilityFace = false;
                mFaceContainerView.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(2, 300);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_send:
                sendMessage();  //发送消息
                break;
            case R.id.chat_face:
                //显示表情或者隐藏表情
                showFace();
                break;
            case R.id.chat_picture:
                //照相
                String imagePath = UUID.randomUUID().toString();
                mCameraPath = GlobalVariables.getTempPath() + imagePath + ".jpg";
                mPhotoDialog = new ChooseDialog((Activity) getContext(), mCameraPath, true);
                mPhotoDialog.popSelectDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // Empty input only shows a toast. Otherwise the text goes through both emoji parsers, is
        // appended to mList as an outgoing text entry (type "0") and shown, then sent.
        // mList.size() after the add is the entry's one-based position: with 4 entries before, the
        // new one sits at index 4, sendRequest gets 5 and its callbacks read mList.get(4). The
        // input is cleared and panel and keyboard closed after the request starts.
        if (!mEditMessage.getText().toString().isEmpty()) {
            String content = ParseEmojiMessage.convertToMsg(mEditMessage.getText(), mContext);
            //转换Unicode编码成emoji里的编对应的字符串文字，以便保证向服务器传的时候不混乱
            content = EmojiParser.getInstance(mContext).parseEmoji(content);
            //转换后：		[0x1f60d][烦恼][0x1f602][0x1f44d][已读不回][0x1f618]
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setAvator(Director.getCurrentUserInfo().getAvator());
            chatInfo.setMsgtype("0");
            chatInfo.setContent(content);
            chatInfo.setTime(System.currentTimeMillis());
            chatInfo.setType("0");
            chatInfo.setUserid(Director.getCurrentUserInfo().getUserId());
            chatInfo.setReuserid(mCurrTeacherID);
            mList.add(chatInfo);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mListView.setSelection(mList.size());
            sendRequest(mList.size(), false, content);
            mEditMessage.setText("");
            setContainerInit();
            CommonUtilsEx.hideKeyboard(mEditMessage);
        } else {
            Toast.makeText(mContext, "请输入消息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 表情显示和隐藏的事件
     */
    public void showFace() {
        // The emoji grid is built on first use and reused after that. Each call flips between
        // panel shown with keyboard hidden and panel hidden with keyboard shown; message 2 after
        // 300 ms then scrolls the list to the last entry.
        if (mEmojiGrid == null) {
            mEmojiGrid = new EmojiGrid(mContext, mFaceContainerView);
            mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);

        }
        if (isVisbilityFace) {
            isVisbilityFace = false;
            mFaceContainerView.setVisibility(View.GONE);
            CommonUtilsEx.showKeyboard(mContext, mEditMessage);
        } else {
            isVisbilityFace = true;
            mFaceContainerView.setVisibility(View.VISIBLE);
            CommonUtilsEx.hideKeyboard(mEditMessage);
        }
        mHandler.sendEmptyMessageDelayed(2, 300);
    }

    /**
     * Listener given to EmojiGrid; a picked emoji is appended to the end of the text, not inserted
     * at the cursor.
     */
    EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {

        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if (spanEmojiStr != null) {
                mEditMessage.append(spanEmojiStr);
            }
        }

        // Backspace from the emoji grid. substring(selection - 1) runs to the end of the text, so
        // it equals "]" only when the cursor is at the end and the last character is "]"; then
        // everything from the last "[" to the cursor is removed. Example: "hi[smile]" with cursor
        // 9 gives "]", the last "[" is at 2, so 2..9 is deleted and "hi" remains. In every other
        // case one character before the cursor is deleted; at position 0 nothing happens.
        @Override
        public void onFaceDeleted() {
            //删除的事件
            int selection = mEditMessage.getSelectionStart();
            String text = mEditMessage.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1);
                if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
                    int start = text.lastIndexOf("[");
                    int end = selection;
                    mEditMessage.getText().delete(start, end);
                    return;
                }
                mEditMessage.getText().delete(selection - 1, selection);
            }

        }

    };


    /**
     * 刷新的控件
     */
    private void refresh() {
        // Pull-down asks for older history with isRefresh true, which keeps the list position.
        // Pull-up loads nothing: it closes the panel, opens the keyboard and ends the pull gesture
        // 100 ms later through message 1.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mLoadingView.startLoadingView();
                getRequest(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setContainerInit();
                CommonUtilsEx.showKeyboard(mContext, mEditMessage);
                mHandler.sendEmptyMessageDelayed(1, 100);
            }
        });
    }

    /**
     * 底下的容器初始化
     */
    public void setContainerInit() {
        // Resetting the flag together with the panel keeps showFace in step, so its next call
        // opens the panel again.
        isVisbilityFace = false;
        mFaceContainerView.setVisibility(View.GONE);
    }

    /**
     * Codes: 3 redraws the list, 1 ends the pull refresh, 2 scrolls to the last entry. Built with
     * the no-argument constructor, so messages run on the looper of the thread that creates this
     * page, which lets upload callbacks redraw through code 3.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //更新对话框显示数据
                case 3:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    mPullToRefreshListView.onRefreshComplete();
                    break;
                case 2:
                    mListView.setSelection(mList.size());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化头布局
     */
    protected void initHead() {
        // Title shows the teacher name from the intent; the finish button is hidden and back
        // closes the hosting Activity.
        TextView title = (TextView) findViewById(R.id.center_title);
        title.setText(mCurrTeacherName);
        findViewById(R.id.finish).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
    }

    /**
     * 请求对话记录
     */
    protected void getRequest(final boolean isRefresh) {
        // Loads one page of history. The page number and, once the list has entries, the time of
        // mList.get(0) are sent as the paging keys. parseChatRecord is given mList, the teacher
        // avatar and isRefresh to fill the list, and raises mCurrentPageNum through changindex.
        // The adapter is created on the first success and refreshed after that. A first load
        // (isRefresh false) scrolls to the bottom; a pull-down keeps the position. A failure only
        // stops the spinner and the pull, leaving mList unchanged.
        RequestParams params = new RequestParams();
        params.put("studentid", Director.getCurrentUserInfo().getUserId());
        params.put("teacherid", mCurrTeacherID);
        params.put("userid", Director.getCurrentUserInfo().getUserId());
        params.put("page", String.valueOf(mCurrentPageNum));
        if (mList.size() > 0) {
            params.put("time", String.valueOf(mList.get(0).getTime()));
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getChatRecord(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
                JsonParse.parseChatRecord(mList, result, new JsonParse.ChangIndexListenner() {

                    @Override
                    public void changindex() {
                        mCurrentPageNum++;
                    }
                }, mCurrTeacherAvator, isRefresh);
                if (mAdapter == null) {
                    mAdapter = new ChatAdapter(mContext, ChatHomePage.this);
                    mAdapter.setData(mList);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(mList);
                    mAdapter.notifyDataSetChanged();
                }
                if (!isRefresh) {
                    mListView.setSelection(mList.size());
                }

            }

            @Override
            public void fail(String result) {
                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * Handles the two results of the picture dialog: 2001 for the camera, 2002 for the album. Each
     * asks for confirmation; on confirm the image is loaded with BitmapUtils.revitionBitmap and
     * saved under a new temp name built from the current milliseconds, and that copy is inserted
     * and uploaded, not the source file. If loading or saving fails, nothing is sent and no entry
     * is added.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2001:
                final File temp = new File(mCameraPath);
                // The photo counts only if its file exists and an Intent came back; in every other
                // case, including a cancel, the toast below is shown. The break inside the if
                // skips that toast.
                if (temp != null && temp.exists() && data != null) {
                    final ConfirmDialog dialog = new ConfirmDialog(mContext);
                    String text = "确定发送图片？";
                    dialog.createDialog(text, null, null, null).show();
                    dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

                        @Override
                        public void onSureClick() {
                            Bitmap bm = BitmapUtils.revitionBitmap(mCameraPath);
                            if (bm != null) {
                                String temppath = GlobalVariables.getTempPath() + System.currentTimeMillis()
                                        + ".jpg";
                                if (BitmapUtils.saveFile(bm, temppath)) {
                                    insertImageFromCamera(temppath);
                                }
                            }
                        }

                        @Override
                        public void onCancelClick() {
                            dialog.dismiss();
                        }
                    });
                    break;
                }
                Toast.makeText(mContext, "取消拍照", Toast.LENGTH_SHORT).show();
                break;
            case 2002:
                // A null Intent means nothing was picked; otherwise the picked Uri is turned into
                // a file path once the user confirms.
                if (data == null) {
                    Toast.makeText(mContext, "取消选择", Toast.LENGTH_SHORT).show();
                } else {
                    final ConfirmDialog dialog = new ConfirmDialog(mContext);
                    String text = "确定发送图片？";
                    dialog.createDialog(text, null, null, null).show();
                    dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

                        @Override
                        public void onSureClick() {
                            String path = AlbumBitmapUtils.getPath(mContext, data.getData());
                            Bitmap bm = BitmapUtils.revitionBitmap(path);
                            if (bm != null) {
                                BitmapUtils.Bitmap2Bytes(bm, Bitmap.CompressFormat.JPEG, 100);
                                String temppath = GlobalVariables.getTempPath() + System.currentTimeMillis()
                                        + ".jpg";
                                if (BitmapUtils.saveFile(bm, temppath)) {
                                    insertImageFromAlbum(temppath);
                                }
                            }

                        }

                        @Override
                        public void onCancelClick() {
                            dialog.dismiss();
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    /**
     * 插入图片
     */
    private void insertImageFromCamera(String path) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setAvator(Director.getCurrentUserInfo().getAvator());
        chatInfo.setMsgtype("0");
        chatInfo.addPiclist("file://" + path);
        chatInfo.setTime(System.currentTimeMillis());
        chatInfo.setType("1");
        chatInfo.setUserid(Director.getCurrentUserInfo().getUserId());
        chatInfo.setReuserid(mCurrTeacherID);
        chatInfo.setUpload(true);
        mList.add(chatInfo);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mListView.setSelection(mList.size());
        sendPicture(path);
    }

    /**
     * 从相册选择图片
     */
    private void insertImageFromAlbum(String path) {
        // Same steps as insertImageFromCamera, but a null path adds nothing.
        if (path != null) {
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setAvator(Director.getCurrentUserInfo().getAvator());
            chatInfo.setMsgtype("0");
            chatInfo.addPiclist("file://" + path);
            chatInfo.setTime(System.currentTimeMillis());
            chatInfo.setType("1");
            chatInfo.setUserid(Director.getCurrentUserInfo().getUserId());
            chatInfo.setReuserid(mCurrTeacherID);
            chatInfo.setUpload(true);
            mList.add(chatInfo);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mListView.setSelection(mList.size());
            sendPicture(path);
        }
    }

    /**
     * 发送图片
     */
    private void sendPicture(final String filepath) {
        // Uploads the file with upload type "familyschool/". Progress is ignored; on success the
        // returned URL is sent as a picture message, and on failure the entry is marked failed
        // without any send request.
        OSSUploadHelper helper = new OSSUploadHelper();
        helper.setUploadType("familyschool/");
        helper.setOSSUploadListener(new OSSUploadListener() {
            @Override
            public void onSuccess(List<String> urls) {
                // A single upload was started, so only the first URL is used. It is sent as a
                // picture message for the list position of the uploaded file.
                sendRequest(indexOfPicture(filepath), true, urls.get(0));
            }

            @Override
            public void onProcess(int progress) {
            }

            @Override
            public void onFail() {
                // The failure flag goes on the entry of the uploaded file. Message 3 redraws the
                // list on the main thread, because this callback may come from the upload thread.
                mList.get(indexOfPicture(filepath) - 1).setSendFail(true);
                mHandler.sendEmptyMessageDelayed(3, 0);
            }
        });
        helper.startSingleUpload(filepath);
    }

    private int indexOfPicture(String filepath) {
        for (int i = mList.size() - 1; i >= 0; i--) {
            List<String> pics = mList.get(i).getPiclist();
            if (pics != null && pics.contains("file://" + filepath)) {
                return i + 1;
            }
        }
        return mList.size();
    }

    /**
     * 发送对话请求
     */
    protected void sendRequest(final int index, final boolean ispic, final String content) {
        // Posts one message: type "1" sends content as a picture URL, "0" as text. index is
        // one-based, so each callback reads mList.get(index - 1). A reply code other than 1 marks
        // the entry failed and toasts the server text; mes + "" turns a null text into "null". On
        // code 1 the entry time is replaced by the server's "datestr" (optLong gives 0 when
        // absent), and the upload and fail flags are cleared. A network failure marks the entry
        // failed and redraws.
        RequestParams params = new RequestParams();
        params.put("userid", Director.getCurrentUserInfo().getUserId());
        params.put("reuserid", mCurrTeacherID);
        params.put("content", content);
        if (ispic) {
            params.put("type", "1");
        } else {
            params.put("type", "0");
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.sendChatMessage(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                int code = CommonJsonParse.getRequestCode(result);
                if (code != 1) {
                    mList.get(index - 1).setSendFail(true);
                    String mes = CommonJsonParse.getRequestMsg(result);
                    ToastUtil.showShort(mContext, mes + "");
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    JSONTokener jsonTokener = new JSONTokener(result);
                    // If the reply is not a JSON object, the parse or the cast throws and is
                    // caught here, and the local send time stays on the entry.
                    try {
                        JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();
                        long datestr = jsonObj.optLong("datestr");
                        mList.get(index - 1).setTime(datestr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Kept for the broadcast in onReleaseView; a picture is stored as the fixed
                    // label, not as its URL.
                    if (ispic) {
                        mCurrSendContent = "[图片]";
                    } else {
                        mCurrSendContent = content;

                    }
                    mList.get(index - 1).setUpload(false);
                    mList.get(index - 1).setSendFail(false);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void fail(String result) {
                mList.get(index - 1).setSendFail(true);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Saves the teacher fields and the camera path under the keys read back in onCreateView and
     * onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currteacherid", mCurrTeacherID);
        outState.putSerializable("currteacheravator", mCurrTeacherAvator);
        outState.putSerializable("currteachername", mCurrTeacherName);
        outState.putSerializable("camerapath", mCameraPath);
    }

    /**
     * Reads the same four keys; an absent or null value leaves the current field unchanged.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Serializable teacherId = savedInstanceState.getSerializable("currteacherid");
        Serializable teacherAvator = savedInstanceState.getSerializable("currteacheravator");
        Serializable teacherName = savedInstanceState.getSerializable("currteachername");
        Serializable cameraPath = savedInstanceState.getSerializable("camerapath");
        if (teacherId != null) {
            mCurrTeacherID = teacherId.toString();
        }
        if (teacherAvator != null) {
            mCurrTeacherAvator = teacherAvator.toString();
        }
        if (teacherName != null) {
            mCurrTeacherName = teacherName.toString();
        }
        if (cameraPath != null) {
            mCameraPath = cameraPath.toString();
        }
    }

    @Override
    public void clickSendFail(ChatInfo chatinfo, int index) {
        chatinfo.setSendFail(false);
        mHandler.sendEmptyMessageDelayed(3, 0);
        if (chatinfo.getPiclist().size() >= 1) {
            String filepath = chatinfo.getPiclist().get(0);
            String path = filepath.substring(7, filepath.length());
            sendPicture(path);
        } else {
            sendRequest(index + 1, false, chatinfo.getContent());
        }
    }
}
