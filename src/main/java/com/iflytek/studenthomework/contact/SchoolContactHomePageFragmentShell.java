/*
 * Activity for the school contact home page. It swaps a notice list fragment and a message
 * fragment into R.id.content when the user taps two tab labels. On creation it fires two
 * independent requests. The first sets an unread-message badge from "mcount". The second reads
 * rank and level data, then shows a level-up dialog and, after that dialog is dismissed, one medal
 * screen per honor entry. Both exit paths clear the current user's "isShow" ini key before
 * leaving.
 */
package com.iflytek.studenthomework.contact;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.dialogs.WishlevelDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.expandmedalmodel.HornorModel;
import com.iflytek.commonlibrary.expandmedalmodel.LevelModel;
import com.iflytek.commonlibrary.expandmedalmodel.ObtainMedalDialogActivity;
import com.iflytek.commonlibrary.expandmedalmodel.UserLevelInfo;
import com.iflytek.commonlibrary.expandmedalmodel.UserRankModel;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 学校联系消息主页
 */
public class SchoolContactHomePageFragmentShell extends FragmentBaseShellEx implements View.OnClickListener
{
    private FragmentManager mFm;
    private TextView mMessage, mNotice;
    private MessageFragmentMain mMessageFragmentMain;
    private NoticeListFrament mNoticeListFrament;
    private View mNewMessageFlag;
    private UserRankModel model;// 获取用户排名的返回
    private HornorModel hornorModel;/* 奖杯 */
    private UserLevelInfo info;
    private List<UserLevelInfo> infos = new ArrayList<UserLevelInfo>();

    @Override
    public void onCreateShell(Bundle savedInstanceState)
    {
        super.onCreateShell(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.schoolcontact_homepageoriginal);
        // When global room info is missing, CommonUtilsEx rebuilds it from the login JSON. This
        // happens before initFragment and the requests read GlobalVariables.
        if (GlobalVariables.getLanRoomInfo() == null)
        {
            CommonUtilsEx.InitLoginJsonToParse();
        }
        initFragment();
        getUserRankAndExp();// 获取用户排名
    }

    /**
     * Creates both fragments once, so switching tabs re-attaches the same instances instead of
     * building new ones.
     */
    private void initFragment()
    {
        mFm = getSupportFragmentManager();
        mMessageFragmentMain = new MessageFragmentMain();
        mNoticeListFrament = new NoticeListFrament();
        findViewById(R.id.back).setOnClickListener(this);
        mMessage = (TextView) findViewById(R.id.message_tv);
        mNotice = (TextView) findViewById(R.id.notice_tv);
        // The labels do not match the field names. The view held in mMessage shows the notice text
        // and opens the notice list. The view held in mNotice shows the message text and opens
        // MessageFragmentMain.
        mMessage.setText("公告");
        mNotice.setText("消息");
        mNewMessageFlag = findViewById(R.id.newmessageflag);
        mMessage.setOnClickListener(this);
        mNotice.setOnClickListener(this);
        getNewMessage();
        // The notice list is the starting page, which matches the first tab label.
        mFm.beginTransaction().replace(R.id.content, mNoticeListFrament).commit();// beginTransaction
        // 开启事务
        // replace
        // 重置Fragment
        // commit 提交事务
    }

    private void getNewMessage()
    {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getNewMessage(),
                new HomeworkHttpHandler.HttpCallBack()
                {
                    @Override
                    public void fail(String result)
                    {
                    }

                    @Override
                    public void success(String result)
                    {
                        // The response must be a JSON object. If it is not, the cast or parse
                        // fails and count stays 0, which hides the badge. The fail callback leaves
                        // the badge unchanged.
                        JSONTokener jsonTokener = new JSONTokener(result);
                        int count = 0;
                        try
                        {
                            JSONObject jsonobject = (JSONObject) jsonTokener.nextValue();
                            count = jsonobject.optInt("mcount");
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if (count > 0)
                        {
                            mNewMessageFlag.setVisibility(View.VISIBLE);
                        } else
                        {
                            mNewMessageFlag.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                // The same key is cleared in onBackPressed, so the key is removed whether the user
                // leaves by the header back button or by the system back button.
                IniUtils.clear(GlobalVariables.getCurrentUserInfo().getUserId() + "isShow");
                finish();
                break;
            case R.id.message_tv://点击是公告
                clickNotice();
                break;
            case R.id.notice_tv://点击是消息
                clickMessage();
                break;
        }
    }

    /**
     * 点击消息
     * 更改状态
     * 加载消息布局MessageFragmentMain
     */
    private void clickMessage()
    {
        mMessage.setTextColor(Color.parseColor("#ffffff"));
        mMessage.setBackgroundResource(R.drawable.left_half_round_blue_button);
        mNotice.setTextColor(getResources().getColor(R.color.head_bg_color));
        mNotice.setBackgroundResource(R.drawable.right_half_round_white_button);
        // Opening the message tab hides the badge at once, without asking the server again.
        mNewMessageFlag.setVisibility(View.GONE);
        mFm.beginTransaction().replace(R.id.content, mMessageFragmentMain).commit();
    }

    /**
     * 点击公告
     * 更改状态
     * 加载公告的布局NoticeListFrament
     */
    private void clickNotice()
    {
        mNotice.setTextColor(Color.parseColor("#ffffff"));
        mNotice.setBackgroundResource(R.drawable.right_half_round_blue_button);
        mMessage.setTextColor(getResources().getColor(R.color.head_bg_color));
        mMessage.setBackgroundResource(R.drawable.left_half_round_white_button);
        mFm.beginTransaction().replace(R.id.content, mNoticeListFrament).commit();
    }

    @Override
    public void onBackPressed()
    {
        IniUtils.clear(GlobalVariables.getCurrentUserInfo().getUserId() + "isShow");
        super.onBackPressed();
    }


    /**
     * 获取我的等级经验信息
     */
    private void getUserRankAndExp()// 获取用户排名
    {
        final RequestParams mParams = new RequestParams();
        mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getUserRank(), new HomeworkHttpHandler
                .HttpCallBack()
        {
            @Override
            public void fail(String result)
            {
                ToastUtil.showShort(SchoolContactHomePageFragmentShell.this, "获取数据失败");
            }

            @Override
            public void success(String result)
            {
                // Only a response code of 1 is parsed. Any other code, like a failed request,
                // shows no level or medal dialog, and only the fail callback shows a toast.
                int code = CommonJsonParse.getRequestCode(result, "code");
                if (code == 1)
                {
                    parsejson(result);
                }
            }
        });
    }

    /**
     * 是否要提示升级弹出奖杯
     *
     * @param result 统一请求解析
     */
    private void parsejson(String result)
    {
        Gson gson = new Gson();
        // Clearing first keeps the list from growing if the request runs more than once.
        infos.clear();
        try
        {
            JSONObject object = new JSONObject(result);
            JSONObject data = object.optJSONObject("data");
            JSONArray levelInfo = data.optJSONArray("levelInfo");
            JSONArray honorList = data.optJSONArray("honorList");
            JSONArray levelList = data.optJSONArray("levelList");
            JSONObject exgUserVoJson = data.optJSONObject("exgUserVo");
            // If "data" or "exgUserVo" is absent, the null dereference throws. The catch below
            // then skips the level and medal handling for this response.
            model = gson.fromJson(exgUserVoJson.toString(), UserRankModel.class);
            parseData(gson, levelInfo);
            isReceiveMedal(gson, levelList, honorList);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Converts each levelInfo element into a UserLevelInfo and appends it to infos. An element
     * that is not a JSON object is logged and skipped. The info field ends up holding the last
     * element parsed.
     */
    private void parseData(Gson gson, JSONArray levelInfo)
    {
        int length = levelInfo.length();
        for (int i = 0; i < length; i++)
        {
            try
            {
                JSONObject jsonObject = levelInfo.getJSONObject(i);
                info = gson.fromJson(jsonObject.toString(), UserLevelInfo.class);
                infos.add(info);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checked case by case, the routing works like this. Whenever levelList has entries, the level
     * dialog is shown, and any honors follow only after it is dismissed. When only honorList has
     * entries, the medals are shown directly. When both lists are null or empty, nothing is shown.
     */
    private void isReceiveMedal(Gson gson, JSONArray levelList, JSONArray honorList)
    {
        if (levelList != null && levelList.length() != 0 || honorList != null && honorList.length() != 0)
        {// 升级列表或奖杯列表至少有一个不为空
            if (levelList == null || levelList.length() == 0 || honorList != null && honorList.length() != 0)
            {
                if (levelList != null && levelList.length() != 0 || honorList == null || honorList.length() == 0)
                {
                    parseLevelList(gson, levelList, honorList);
                } else
                {// 只有奖杯
                    parseHornor(gson, honorList);
                }
            } else
            {
                parseLevelList(gson, levelList, honorList);
            }
        }
    }

    private void parseLevelList(final Gson gson, JSONArray levelList, final JSONArray honorList)
    {
        List<LevelModel> list = new ArrayList<>();/* 提示升级弹框 */
        // levelList is non-null here, because isReceiveMedal routes to this method only when
        // levelList has entries.
        int length = levelList.length();
        for (int i = 0; i < length; i++)
        {
            try
            {
                JSONObject jsonObject = levelList.getJSONObject(i);
                LevelModel levelModel = gson.fromJson(jsonObject.toString(), LevelModel.class);
                list.add(levelModel);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        showLevelDialog(gson, list, honorList);
    }

    private void showLevelDialog(final Gson gson, List<LevelModel> list, final JSONArray honorList)
    {
        if (list != null && list.size() != 0)
        {
            final WishlevelDialog dialog = new WishlevelDialog(this);
            StringBuilder levelUpSb = new StringBuilder();
            int size = list.size();
            // The last entry is the level reached, and its title, name and level number fill the
            // dialog.
            LevelModel levelModel = list.get(size - 1);

            String fromLevel;
            String toLevel;
            // With a single entry of level 5, the text reads "LV4" up to that entry's title. With
            // entries for levels 3, 4 and 5, fromLevel comes from the first entry, so "LV2", and
            // the target is the title of level 5.
            if (size == 1)
            {
                fromLevel = "LV" + (levelModel.getLevel() - 1);
                toLevel = levelModel.getTitle();
            } else
            {
                LevelModel levelbean = list.get(0);
                fromLevel = "LV" + (levelbean.getLevel() - 1);
                toLevel = levelModel.getTitle();
            }

            String levelTitle = levelModel.getName();// 称号为
            levelUpSb.append("您的等级已由").append(fromLevel).append("升级到").append(toLevel).append("，\n称号为").append
                    (levelTitle);
            SpannableStringBuilder ssb = new SpannableStringBuilder(levelUpSb);
            // Each span is placed at the first occurrence of its piece in the text. The title span
            // runs to the end of the text because the title is appended last.
            int fromLevelStartIndex = levelUpSb.indexOf(fromLevel);
            int fromLevelEndIndex = fromLevelStartIndex + fromLevel.length();
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), fromLevelStartIndex, fromLevelEndIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int toLevelStartIndex = levelUpSb.indexOf(toLevel);
            int toLevelEndIndex = toLevelStartIndex + toLevel.length();
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), toLevelStartIndex, toLevelEndIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int levelTitleStartIndex = levelUpSb.indexOf(levelTitle);
            int levelTitleEndIndex = levelUpSb.length();
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), levelTitleStartIndex, levelTitleEndIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            dialog.setTvLevel(ssb);
            dialog.setTvLevelValue(String.valueOf(levelModel.getLevel()));
            // Medals are opened only from this button, so they never appear on top of the level
            // dialog. Closing the dialog by other means skips them.
            dialog.setWishlevel("我知道了", new WishlevelDialog.OnWishlevelClickListener()
            {
                @Override
                public void onWishlevelClick(View view)
                {
                    parseHornor(gson, honorList);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Each honor element opens its own ObtainMedalDialogActivity, so two entries start two
     * screens. A null list returns without showing anything.
     */
    private void parseHornor(Gson gson, JSONArray honorList)
    {
        if (honorList == null)
        {
            return;
        }
        int length = honorList.length();
        for (int i = 0; i < length; i++)
        {
            try
            {
                JSONObject jsonObject = honorList.getJSONObject(i);
                // The hornorModel field is what showDialog reads, so it must be assigned just
                // before each showDialog call.
                hornorModel = gson.fromJson(jsonObject.toString(), HornorModel.class);
                if (hornorModel != null)
                {
                    showDialog();
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 弹出获得奖杯界面
     */
    private void showDialog()
    {
        ObtainMedalDialogActivity.start(this, hornorModel);
    }
}
