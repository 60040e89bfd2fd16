/*
 * Feeds a list whose first row is a header view and whose second row is a filter/sort bar,
 * followed by one row for each teacher in the supplied list. The caller passes the teacher list
 * and the two bar labels through setData, and registers a ClickScreen that the bar's labels call.
 * Tapping a teacher row opens a detail screen. Tapping the call button of an available teacher
 * fetches the student's balance, logs in to NIM, and then starts an outgoing session carrying a
 * model built from the teacher and the current user. Users whose isreg value is 2 get a tourist
 * dialog instead, and tapping it finishes the host activity.
 */
package com.iflytek.studenthomework.ConnectTeacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.nimsdk.activity.MeetingActivity;
import com.iflytek.nimsdk.model.RtsInfoModel;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.common_ui.StylesDialog;
import com.iflytek.studenthomework.model.TeacherListInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllTeacherListAdapter extends BaseAdapter {
    /**
     * Rows from position 2 onward. setData swaps in the caller's list reference, so later changes
     * to that list show up on the next redraw; a null list makes getCount return 0, which hides
     * even the two fixed rows.
     */
    private List<TeacherListInfo> mList = new ArrayList<>();
    private Context mContext;
    /**
     * The label shown in the bar's filter and sort views. Each is concatenated with an empty
     * string, so a null label appears as the text "null".
     */
    private String mFilter_name;
    private String mSort_name;
    /**
     * Set through setInterface before the user can tap the bar; the bar's listeners call it
     * directly.
     */
    private ClickScreen mClickScreen;
    private LoadingDialog mLoadingDialog;
    /**
     * A one-shot request set by freshenHeadView. getView clears it after the first head-view
     * refresh, so scrolling does not repeat the refresh.
     */
    private boolean isFreshenHeadView = false;

    /**
     * View-type ids returned by getItemViewType. They stay within 0..2 because ListView expects
     * ids below getViewTypeCount, which is 3.
     */
    public interface PostViewType {
        int TOP_VIEW = 0;
        int SCREEN_VIEW = 1;
        int LIST_VIEW = 2;
    }

    public AllTeacherListAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<TeacherListInfo> data, String filter_text, String sort_text) {
        this.mList = data;
        this.mFilter_name = filter_text;
        this.mSort_name = sort_text;
    }

    public void setInterface(ClickScreen clickScreen) {
        mClickScreen = clickScreen;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and position 1 is the bar; every higher position is a teacher
        // row.
        int type = PostViewType.LIST_VIEW;
        if (position == 0) {
            type = PostViewType.TOP_VIEW;
        } else if (position == 1) {
            type = PostViewType.SCREEN_VIEW;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        // Two extra rows for the header and the bar; for example, 5 teachers give 7 rows.
        return mList != null ? mList.size() + 2 : 0;
    }

    @Override
    public TeacherListInfo getItem(int position) {
        // Shifts by the two fixed rows, so position 2 maps to index 0 and position 6 to index 4;
        // positions 0 and 1 give null.
        return (mList != null && position > 1 && position < getCount()) ? mList.get(position - 2) : null;
    }

    @Override
    public long getItemId(int position) {
        return position + 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Builds a new row for each position kind and keeps its child views in a ViewHolder tag,
        // so a recycled view only needs rebinding.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Branches on position in the same way getItemViewType does, so a recycled view handed
            // back by ListView has the same layout as the row it is reused for.
            if (position == 0) {
                AllTeacherListHeadView allTeacherListHeadView = new AllTeacherListHeadView(mContext);
                convertView = allTeacherListHeadView;
                holder.mAllTeacherListHeadView = allTeacherListHeadView;
                convertView.setTag(holder);
            } else if (position == 1) {
                convertView = ActivityCenter.getView(mContext, R.layout.allteacherlist_screen_view);
                holder.mFilter_text = (TextView) convertView.findViewById(R.id.filter_text);
                holder.mSort_text = (TextView) convertView.findViewById(R.id.sort_text);
                convertView.setTag(holder);
            } else {
                convertView = ActivityCenter.getView(mContext, R.layout.allteacherlist_item);
                holder.mMain_rly = (RelativeLayout) convertView.findViewById(R.id.main_rly);
                holder.mName = (TextView) convertView.findViewById(R.id.name);
                holder.mGrade = (TextView) convertView.findViewById(R.id.grade);
                holder.mSubject = (TextView) convertView.findViewById(R.id.subject);
                holder.mRates = (TextView) convertView.findViewById(R.id.rates);
                holder.mScore = (TextView) convertView.findViewById(R.id.score);
                holder.mCount = (TextView) convertView.findViewById(R.id.count);
                holder.mShout_btn = (Button) convertView.findViewById(R.id.shout_btn);
                holder.mCircleProgressBar = (CircleProgressBar) convertView.findViewById(R.id.avator_menu);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //头部刷新
        if (GlobalVariables.getCurrentUserInfo().getIsreg() != 2) {
            // The refresh runs only when the flag is set and the holder belongs to the header,
            // because only that holder has mAllTeacherListHeadView filled in.
            if (holder != null && isFreshenHeadView && holder.mAllTeacherListHeadView != null) {
                holder.mAllTeacherListHeadView.freshen();
                isFreshenHeadView = false;
            }
        }
        // Teacher rows bind their item data. The bar row resets its labels and listeners on every
        // call, so new setData labels appear after a redraw.
        if (position > 1) {
            initListItemData(holder, position);
        } else if (position == 1) {
            holder.mFilter_text.setText(mFilter_name + "");
            holder.mSort_text.setText(mSort_name + "");
            holder.mFilter_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickScreen.clickFilter();
                }
            });
            holder.mSort_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickScreen.clickSort();
                }
            });
        }
        return convertView;
    }

    /**
     * Takes effect only the next time getView runs for the header row, and not for users whose
     * isreg is 2.
     */
    public void freshenHeadView(boolean isfreshen) {
        this.isFreshenHeadView = isfreshen;
    }

    /**
     * Binds one teacher to a row: the name, price, count, score, grade and subject, the avatar,
     * the call button for the teacher's status, and the row tap.
     */
    private void initListItemData(ViewHolder holder, final int position) {
        final TeacherListInfo info = getItem(position);
        // Free teachers show their full name plus 老师. Other teachers show only the first
        // character, so "Wang" becomes "W老师"; an empty or null name leaves the name view
        // untouched.
        if (info.getmIsFree()) {
            holder.mName.setText(info.getmTeacherName() + "老师");
        } else {
            if (info.getmTeacherName() != null && info.getmTeacherName().length() > 0) {
                holder.mName.setText(info.getmTeacherName().substring(0, 1) + "老师");
            }
        }
        holder.mRates.setText(info.getmTutorPrice() + "元/分钟");
        holder.mCount.setText("答疑" + info.getmTutorCount() + "次");
        holder.mScore.setText("评分 " + info.getmStarLevel() + "分");
        // Splits the bank name into its first two characters for grade and the rest for subject,
        // so "ABCDE" gives "AB" and "CDE". A name of two characters or fewer shows in both views
        // unchanged.
        if (info.getmBankName().length() > 2) {
            holder.mGrade.setText(info.getmBankName().substring(0, 2));
            holder.mSubject.setText(info.getmBankName().substring(2, info.getmBankName().length()));
        } else {
            holder.mGrade.setText(info.getmBankName() + "");
            holder.mSubject.setText(info.getmBankName() + "");
        }
        // A null or empty avatar URL loads a fixed drawable URI instead of a network image.
        if (info.getmAvatorUrl() == null || info.getmAvatorUrl().length() == 0) {
            ImageLoader.getInstance().displayImage("drawable://2130837916", holder.mCircleProgressBar,
                    CommonLibraryApplication.getDisplayOption(), null);
        } else {
            ImageLoader.getInstance().displayImage(info.getmAvatorUrl(), holder.mCircleProgressBar,
                    CommonLibraryApplication.getDisplayOption());
        }
        // Status 2 or 3 shows offline and status 4 shows busy; both clear the click listener, so a
        // recycled row cannot keep an old call action. Only status 5 makes the button callable.
        // Any other status leaves the button as the recycled view had it.
        switch (info.getmStatus()) {
            case 2:
            case 3:
                holder.mShout_btn.setBackgroundResource(R.drawable.circular_offline_button);
                holder.mShout_btn.setText("离线");
                holder.mShout_btn.setTextColor(Color.parseColor("#919191"));
                holder.mShout_btn.setOnClickListener(null);
                break;
            case 4:
                holder.mShout_btn.setBackgroundResource(R.drawable.circular_busy_button);
                holder.mShout_btn.setText("忙碌...");
                holder.mShout_btn.setTextColor(Color.parseColor("#ffffff"));
                holder.mShout_btn.setOnClickListener(null);
                break;
            case 5:
                holder.mShout_btn.setBackgroundResource(R.drawable.circular_shout_button);
                holder.mShout_btn.setText("呼叫老师");
                holder.mShout_btn.setTextColor(Color.parseColor("#ffffff"));
                holder.mShout_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only users whose isreg is not 2 can start a call; the rest get the
                        // tourist dialog.
                        if (GlobalVariables.getCurrentUserInfo().getIsreg() != 2) {
                            getDataFromNet(info);
                        } else {
                            XrxDialogUtil.createTouristDialog(mContext, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((Activity) mContext).finish();
                                }
                            }).show();
                        }
                    }
                });
                break;
        }
        // The teacher is passed as the "info" extra, so TeacherListInfo must be a type that
        // Intent.putExtra accepts, such as Parcelable or Serializable.
        holder.mMain_rly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalVariables.getCurrentUserInfo().getIsreg() != 2) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TeacherDetailsShell.class);
                    intent.putExtra("info", info);
                    mContext.startActivity(intent);
                } else {
                    XrxDialogUtil.createTouristDialog(mContext, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) mContext).finish();
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Fetches the student's balance before calling. For a paid teacher a balance below 3 shows the
     * top-up dialog; anything else goes on to the NIM login.
     */
    private void getDataFromNet(final TeacherListInfo item) {
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
        String Url = UrlFactoryEx.getNEStudent();
        // The request is asynchronous, and one of the callbacks below runs when the server
        // answers.
        HomeworkHttpHandler.getInstance().sendRequestUrl(mRequestParams, Url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Drops the reply if the hosting activity has already been destroyed, so no dialog
                // or toast is raised on a dead window.
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) {
                    return;
                }
                // Only code 200 is handled. Any other code, like the fail path, does nothing and
                // shows no message.
                if (CommonJsonParse.getRequestCode(result) == 200) {
                    try {
                        JSONObject request = new JSONObject(result);
                        JSONObject data = request.getJSONObject("data");
                        JSONObject neUser = data.getJSONObject("neUser");
                        String balance = neUser.optString("balance");
                        // BigDecimal keeps the comparison exact. For example, "2.50" is below 3
                        // and opens the top-up dialog for a paid teacher, while a free teacher
                        // skips the check. An empty or non-numeric balance throws, and the catch
                        // shows the retry toast.
                        BigDecimal tempBalance = new BigDecimal(balance);
                        BigDecimal tempMinBalance = new BigDecimal("3");
                        if (tempBalance.compareTo(tempMinBalance) < 0 && !item.getmIsFree()) {
                            shOwDialog();
                        } else {
                            NimLogin(item, tempBalance.floatValue());
                        }
                    } catch (Exception e) {
                        ToastUtil.showShort(mContext, "用户信息获取失败,请重新呼叫");
                    }
                }
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    /**
     * 金额不足弹窗显示
     */
    private void shOwDialog() {
        // Builds a new dialog each time, so each shortage opens its own instance.
        Dialog dialog = new StylesDialog(mContext);
        dialog.show();
    }

    /**
     * Shows a loading dialog, logs in to NIM with the current user's accid and token, and on
     * success builds the call model and opens the outgoing session. Every callback path closes the
     * loading dialog unless the activity is gone.
     */
    private void NimLogin(final TeacherListInfo item, final float balance) {
        final Dialog dialog = XrxDialogUtil.createLoadingDialog(mContext, "呼叫请求中....");
        dialog.show();
        LoginInfo info = new LoginInfo(GlobalVariables.getCurrentUserInfo().getAccid(), GlobalVariables.getCurrentUserInfo().getToken());
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // Returns before touching the dialog if the activity is gone; the dialog
                        // is then left as is.
                        if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) {
                            return;
                        }
                        XrxDialogUtil.cancelDialog(dialog);
                        RtsInfoModel model = new RtsInfoModel();
                        model.setBankName(item.getmBankName());
                        // The student's class name is sent only for free teachers; paid calls send
                        // an empty string.
                        if (item.getmIsFree()) {
                            model.setClassName(GlobalVariables.getCurrentUserInfo().getClassName());
                        } else {
                            model.setClassName("");
                        }
                        model.setFree(item.getmIsFree());
                        model.setSchoolTeacher(item.getmIsSchoolTeacher());
                        model.setStuAvatar(GlobalVariables.getCurrentUserInfo().getAvator());
                        // Seconds of talk the balance covers at this teacher's per-minute price.
                        // For example, a balance of 12 at 2 per minute gives 6 minutes, which is
                        // 360 seconds. A balance of 0 gives 0; otherwise, because this is float
                        // division, a price of 0 gives Infinity rather than an exception.
                        float su = balance == 0 ? 0 : balance / item.getmTutorPrice() * 60;
                        model.setStubalancesec(su);
                        model.setStuId(GlobalVariables.getCurrentUserInfo().getUserId());
                        model.setTeaAvatar(item.getmAvatorUrl());
                        model.setTeaId(item.getmTeacherId());
                        model.setTeaName(item.getmTeacherName());
                        model.setStuName(GlobalVariables.getCurrentUserInfo().getNickName());
                        // Formats the teacher name the same way the list row does, so "Wang"
                        // becomes "W老师" for a paid teacher and "Wang老师" for a free one.
                        if (model.isFree()) {
                            model.setTeaName(model.getTeaName() + "老师");
                        } else {
                            if (model.getTeaName() != null && model.getTeaName().length() > 0) {
                                model.setTeaName(model.getTeaName().substring(0, 1));
                            }
                            model.setTeaName(model.getTeaName() + "老师");
                        }

                        // Starts the session with the teacher's accid, so that value must be set
                        // on the item for the call to reach the teacher.
                        MeetingActivity.outcomingSession(mContext, item.getmAccid(), 1, model);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Both failure paths share the same guard, dialog dismissal and retry
                        // toast.
                        if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) {
                            return;
                        }
                        XrxDialogUtil.cancelDialog(dialog);
                        ToastUtil.showShort(mContext, "用户信息获取失败,请重新呼叫");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) {
                            return;
                        }
                        XrxDialogUtil.cancelDialog(dialog);
                        ToastUtil.showShort(mContext, "用户信息获取失败,请重新呼叫");
                    }
                };
        // The callback is attached after login is requested; the handlers above run later, when
        // the SDK reports the result.
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);

    }

    /**
     * Only the fields for the row kind are filled: the header sets only the head view, the bar
     * sets only the filter and sort labels, and teacher rows set the rest.
     */
    class ViewHolder {
        AllTeacherListHeadView mAllTeacherListHeadView;
        RelativeLayout mMain_rly;
        TextView mName;
        TextView mGrade;
        TextView mSubject;
        TextView mRates;
        TextView mScore;
        TextView mCount;
        Button mShout_btn;

        TextView mFilter_text;
        TextView mSort_text;

        CircleProgressBar mCircleProgressBar;
    }

    /**
     * Receives taps on the bar's filter label and sort label.
     */
    public interface ClickScreen {
        void clickFilter();

        void clickSort();
    }
}
