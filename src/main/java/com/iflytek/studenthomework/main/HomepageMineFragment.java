/*
 * Builds the "mine" tab, which shows the current user's avatar, nickname, mobile, balance and
 * local cache size. It also offers entries for update checks, cache clearing, feedback, cash and
 * changing the avatar. The layout choice and several click branches read the global current user's
 * isreg value. The balance is fetched over HTTP in onCreateView and again in every onResume, and
 * the response callback writes it into tv_money. An avatar change runs from the picker dialog to
 * onActivityResult; uploadUserHead then stores the path, shows a progress dialog and posts a
 * message. MyHandler turns that message into resized copies and an upload, and its result messages
 * dismiss the dialog and show a toast.
 */
package com.iflytek.studenthomework.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.AppUpdate.AfterUpdateActionListener;
import com.iflytek.AppUpdate.AppUpdate;
import com.iflytek.AppUpdate.UpdateDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.helpers.UserHeadUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.DataCleanManager;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.account.AccountSurplusActivity;
import com.iflytek.studenthomework.common_ui.ChooseDialog;
import com.iflytek.studenthomework.setting.EditNickNameShell;
import com.iflytek.studenthomework.setting.FeedBackShell;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @des 首页-我的界面
 */
public class HomepageMineFragment extends Fragment implements View.OnClickListener {
    private LinearLayout userinfo;

    private Button login;
    private Button logout;

    private TextView cache_size;
    private LinearLayout register_layout;// 注册用户后显示的内容
    private LinearLayout visitor_layout;// 游客则隐藏相关内容

    private ImageView mUpdateIv;

    private ImageView avatar;
    private TextView name;
    private TextView mobile;
    private TextView tv_money; // 创建余额文本

    /**
     * Relative directory whose size is added to the cache total in onResume and which
     * clickClearCache empties. The local variable named path in onActivityResult hides this field.
     */
    private static final String path = "/HomeWork/com.iflytek.studenthomework/"; // SD地址

    /**
     * Created on the first upload and reused for every later upload.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Written by uploadUserHead and read later by MyHandler for resizing, uploading and finally
     * displaying the image. It must therefore be set before the upload message is posted.
     */
    private String mUserHeadPath = null; // 头像地址

    /**
     * 余额
     */
    private String balance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_homepage_mine, container, false);
        LinearLayout cash = (LinearLayout)rootView.findViewById(R.id.cash);
        cash.setOnClickListener(this);

        tv_money = (TextView)rootView.findViewById(R.id.tv_money);

        LinearLayout update = (LinearLayout)rootView.findViewById(R.id.update);
        update.setOnClickListener(this);

        LinearLayout clear = (LinearLayout)rootView.findViewById(R.id.clear);
        clear.setOnClickListener(this);

        LinearLayout feedback = (LinearLayout)rootView.findViewById(R.id.feedback);
        feedback.setOnClickListener(this);

        register_layout = (LinearLayout)rootView.findViewById(R.id.register_layout);
        visitor_layout = (LinearLayout)rootView.findViewById(R.id.visitor_layout);
        userinfo = (LinearLayout)rootView.findViewById(R.id.userinfo);
        avatar = (ImageView)rootView.findViewById(R.id.avatar);
        name = (TextView)rootView.findViewById(R.id.name);
        mobile = (TextView)rootView.findViewById(R.id.mobile);
        login = (Button)rootView.findViewById(R.id.login);
        logout = (Button)rootView.findViewById(R.id.logout);
        mUpdateIv = (ImageView)rootView.findViewById(R.id.update_iv);
        userinfo.setOnClickListener(this);
        avatar.setOnClickListener(this);
        login.setOnClickListener(this);
        logout.setOnClickListener(this);
        cache_size = (TextView)rootView.findViewById(R.id.cache_size);
        // Only an isreg of 1 shows the registered layout and the logout button; any other value,
        // for example 2 or 0, gets the visitor layout. Avatar, name and mobile are filled once
        // here, and onResume refreshes only the nickname.
        if (GlobalVariables.getCurrentUserInfo().getIsreg() == 1) {
            register_layout.setVisibility(View.VISIBLE);
            visitor_layout.setVisibility(View.GONE);
            logout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(GlobalVariables.getCurrentUserInfo().getAvator(), avatar,
                    StudentHomeworkApplication.getDisplayOption(), null);
            name.setText(GlobalVariables.getCurrentUserInfo().getNickName());
            mobile.setText(GlobalVariables.getCurrentUserInfo().getMobile());
        } else {
            register_layout.setVisibility(View.GONE);
            visitor_layout.setVisibility(View.VISIBLE);
            logout.setVisibility(View.GONE);
        }
        // Passing true takes the automatic update path, while the update entry in onClick passes
        // false for the manual one.
        clickUpdate(true);

        // 请求网络获得余额
        getInitDataFromNet();
        return rootView;
    }


    // 当前页面显示后再刷新余额
    @Override
    public void onResume() {
        super.onResume();

        // 获得缓存
        try {
            // The displayed total is the app cache file size plus the size of the path directory,
            // formatted together. If either measurement throws, the previous label text stays.
            long size = DataCleanManager.getFileSize(GlobalVariables.getCacherFile());
            long sizeTwo = CommonUtils.getCacheLength(path);
            String length = DataCleanManager.convertFileSize(size + sizeTwo);
            cache_size.setText(length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Re-reads the nickname so an edit made in EditNickNameShell shows after returning here.
        if (GlobalVariables.getCurrentUserInfo().getIsreg() == 1) {
            name.setText(GlobalVariables.getCurrentUserInfo().getNickName());
        }
        // Runs on every resume, so on first display the balance request is sent twice: once from
        // onCreateView and once here.
        getInitDataFromNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
			// Stores the persisted logout flag before finishing the hosting activity, whereas the
			// login case below finishes without storing anything.
			case R.id.logout:
				IniUtils.putBoolean("logout", true);
				getActivity().finish();
				break;
			case R.id.clear:
				clickClearCache();
				break;
            case R.id.avatar:
                clickPhoto();
                break;
            case R.id.userinfo: // 修改昵称Activity
                Intent i = new Intent(getActivity(), EditNickNameShell.class);
                startActivity(i);
                break;

            case R.id.login:
                getActivity().finish();
                break;

        case R.id.cash: // 如果用户是游客模式，则显示对应的dialog 并且无法进入 “提现”模块
            // The check is != 2, so any isreg other than 2 opens AccountSurplusActivity. That
            // includes 0, even though 0 shows the visitor layout.
            if (GlobalVariables.getCurrentUserInfo().getIsreg() != 2) {
                Intent i_cash = new Intent(getActivity(), AccountSurplusActivity.class);
                startActivity(i_cash);
            } else {
                // Confirming the tourist dialog finishes the hosting activity.
                XrxDialogUtil.createTouristDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }).show();
            }
            break;

        case R.id.update: // 更新app
            // Filters rapid repeated taps so they do not each start a manual update check.
            if (!CommonUtilsEx.isFastDoubleClick()) {
                clickUpdate(false);
            }
            break;

        case R.id.feedback: // 意见反馈（用户反馈）
            // Applies the cash entry's rule in reverse: only an isreg of 2 is blocked, and every
            // other value opens FeedBackShell.
            if ((GlobalVariables.getCurrentUserInfo().getIsreg() == 2)) {
                XrxDialogUtil.createTouristDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }).show();
            } else {
                Intent intent = new Intent(getActivity(), FeedBackShell.class);
                startActivity(intent);
            }
            break;
		}
    }

    // 检查app更新，有新版本时显示提示图标
    private void clickUpdate(boolean isauto) {
        // Builds a new updater and dialog on every call and wires them to each other. The dialog
        // gets the updater as its listener, and the updater gets the dialog to show.
        AppUpdate update = new AppUpdate(getActivity(), true);
        UpdateDialog dialog = new UpdateDialog(getActivity());
        dialog.setTitle("应用更新");
        dialog.setPositiveButton("更新");
        dialog.setNegativeButton("取消");
        dialog.setUpdateDialogListener(update);
        // The back key cannot dismiss the dialog, so the user has to choose one of the two
        // buttons.
        dialog.setCancelable(false);
        update.setUpdateDialog(dialog);
        // The callback only makes mUpdateIv visible; nothing in this class hides it again.
        update.setUpdateUIListener(new AfterUpdateActionListener() {

            @Override
            public void updateUI() {
                mUpdateIv.setVisibility(View.VISIBLE);
            }
        });

        // isauto is true only from onCreateView, which calls update; the update entry passes
        // false, which calls manualUpdate. Both pass the same argument.
        if (isauto) {
            update.update(1);
        } else {
            update.manualUpdate(1);
        }
    }

    private void clickClearCache() {
        DataCleanManager.cleanCustomCache(GlobalVariables.getCacherFile().getAbsolutePath());
        CommonUtils.clearCache(path);
        // Sets the label to zero directly instead of measuring again; the next onResume measures
        // the real size.
        String s = "0 B";
        cache_size.setText(s);
        // Clearing ImageLoader's caches can throw IllegalStateException. It is caught, so the file
        // clearing above still stands and the label keeps its zero value.
        try {
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    //选择照片操作
    private void clickPhoto() {
        // Hands the picker a fixed file name, cache.jpg, under the global temp directory.
        ChooseDialog dialog = new ChooseDialog(getActivity(), GlobalVariables.getTempPath() + "cache.jpg", true);
        dialog.popSelectDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent returns before any progress dialog or upload starts.
        if (data == null) {
            return;
        }
        // Starts empty and stays empty when the request code matches neither case, or when the
        // gallery result is not OK or contains no entries.
        String path = "";
        // 回调
        switch (requestCode) {
            // Reads the "uri" extra as a file path and stops with a toast if that file does not
            // exist; resultCode is not read in this branch.
            case 2001: // 拍照
                path = data.getStringExtra("uri");
                if (!new File(path).exists()) {
                    Toast.makeText(getActivity(), "获取图片失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 2002: // 相册选图
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first selected entry is used, and an empty entry stops with a
                    // toast.
                    ArrayList<String> imagePath = data.getStringArrayListExtra("select_result");
                    if (imagePath != null&&!imagePath.isEmpty()) {
                        // 获得返回图片地址
                        path = imagePath.get(0);
                        // 排除空path
                        if (TextUtils.isEmpty(path)) {
                            Toast.makeText(getActivity(), "获取图片失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Receives whatever path was set above, including the empty starting value.
        uploadUserHead(path);
    }

    /**
     * Created without a Looper argument, so each instance handles its messages on the thread that
     * constructs it.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:// 上传头像
                    // 将要上传的图片缩小
                    Bitmap bmp30 = BitmapUtils.getBitmapPath(mUserHeadPath, 30, 30);
                    // The 30- and 50-pixel copies of the chosen image are saved under fixed file
                    // names in the temp directory, alongside the full-size original.
                    String path30 = GlobalVariables.getTempPath() + "cache30.jpg";
                    FileUtils.saveBitmap(bmp30, path30);

                    Bitmap bmp50 = BitmapUtils.getBitmapPath(mUserHeadPath, 50, 50);
                    String path50 = GlobalVariables.getTempPath() + "cache50.jpg";
                    FileUtils.saveBitmap(bmp50, path50);

                    // 上传
                    List<String> paths = new ArrayList<String>();
                    // The list is ordered original, 30, then 50, and each entry has a ?N.png tag
                    // appended, with 180 used for the unscaled original.
                    paths.add(mUserHeadPath + "?180.png");
                    paths.add(path30 + "?30.png");
                    paths.add(path50 + "?50.png");

                    // The helper is given a new MyHandler, so any messages it sends are handled by
                    // this same switch.
                    UserHeadUploadHelper helper = new UserHeadUploadHelper(paths, new MyHandler());
                    helper.startUpload();
                    break;
                case 1049:// 上传头像成功
                    dismissProgressDialog();
                    XrxToastUtil.showHookToast(getActivity(), "头像上传成功!");
                    ImageLoader.getInstance().displayImage("file:///" + mUserHeadPath, avatar,
                            StudentHomeworkApplication.getDisplayOption(), null);
                    break;
                case 1048:// 上传头像失败
                    dismissProgressDialog();
                    XrxToastUtil.showHookToast(getActivity(), "头像上传失败，请重试!");
                    break;
            }
        }
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // The content view is replaced after show(), and msg_txt is looked up only after that so
        // it resolves inside login_dialog. The message text is set again on every call.
        mProgressDialog.show();
        mProgressDialog.setContentView(R.layout.login_dialog);
        TextView msg = ((TextView)mProgressDialog.findViewById(R.id.msg_txt));
        msg.setText("正在上传头像中。。。");
    }

    private void dismissProgressDialog() {
        // The null check covers a result message arriving when showProgressDialog has never
        // created the dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 上传头像
     */
    private void uploadUserHead(String path) {
        // The path has to be stored first, because MyHandler reads it from this field and not from
        // the message.
        mUserHeadPath = path;
        showProgressDialog();
        new MyHandler().sendEmptyMessage(256);
    }

    /**
     * 获取钱数
     */
    private void getInitDataFromNet() {
        RequestParams params = new RequestParams();
        // Sends only the studentId parameter, taken from the global current user.
        params.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
        String url = UrlFactoryEx.getNEStudent();

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                // The callback can arrive after the fragment is detached, and returning here keeps
                // it from touching views in that state.
                if (CommonUtils.isFragmentDetached(HomepageMineFragment.this)) {
                    return;
                }

                int code = CommonJsonParse.getRequestCode(result);
                // Any other code, like the empty fail callback, leaves tv_money unchanged.
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject neUser = data.getJSONObject("neUser");

                        // optString returns "" when balance is absent, which shows as ￥0.0元; a
                        // value of 12.5 shows as ￥12.5元. A missing data or neUser object throws
                        // inside the try, the exception is ignored, and the old text stays.
                        balance = neUser.optString("balance");
                        if ("".equals(balance)) {
                            tv_money.setText("￥0.0元");
                        } else {
                            tv_money.setText("￥" + balance + "元");
                        }
                    } catch (Exception e) {
                    }

                }
            }

            @Override
            public void fail(String result) {
            }
        });
    }
}
