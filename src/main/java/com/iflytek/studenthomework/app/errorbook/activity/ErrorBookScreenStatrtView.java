/*
 * Builds a filter panel for collecting wrong questions: a date range with three preset radio
 * buttons, the cause_* and quetype_* checkboxes, and a section (mCause_llt) shown only in mode 2.
 * Checkbox listeners copy each box's state into boolean flags, and radio listeners copy a preset
 * start date plus today into mStartTime and mEndTime. Date-field clicks and OK/cancel go to a
 * ClickInterface, which must be set before any click. Picked dates come back through
 * handleMessage, which checks their order and re-selects a matching preset. On OK the flags are
 * joined into comma-separated code strings and packed into a Bundle for the listener.
 */
package com.iflytek.studenthomework.app.errorbook.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;

import java.util.Calendar;
import java.util.Date;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 错题收集筛选
 */
public class ErrorBookScreenStatrtView extends FrameLayout implements View.OnClickListener {

    private RadioGroup mTimeRange_rg;
    private RadioButton time0_rb, time1_rb, time2_rb;
    private CheckBox cause0_cb, cause1_cb, cause2_cb, cause3_cb;
    private CheckBox quetype0_cb, quetype1_cb, quetype2_cb;
    private TextView mStartDate_tv, mEndDate_tv;
    private LinearLayout mCause_llt;
    private Context mContext;
    /**
     * All date strings use "yyyy-MM-dd". initData sets mOneMouth one week back, mTwoMouth two
     * weeks back, mThreeMouth one calendar month back and mNowTime to today. mStartTime and
     * mEndTime hold the current selection.
     */
    private String mOneMouth, mTwoMouth, mThreeMouth, mNowTime, mStartTime,
            mEndTime;
    /**
     * Mode switch: only the value 2 shows mCause_llt, resets the panel to a one-month range with
     * all boxes checked, requires both code strings to be non-empty on OK and adds "cause" to the
     * bundle.
     */
    private int mSelectPopWin = 0;
    private LoadingView mLoadingView = null;

    //---------获取选择结果使用----------
    private boolean cause0cb = false;
    /**
     * These flags track the cause_* checkboxes only through the listeners installed in
     * setOnCheckBok, so they stay false until those listeners exist and a box changes state.
     */
    private boolean cause1cb = false;
    private boolean cause2cb = false;
    private boolean cause3cb = false;

    /**
     * Same for the quetype_* checkboxes; getCause reads these three, while getSource reads the
     * cause flags.
     */
    private boolean quetype0cb = false;
    private boolean quetype1cb = false;
    private boolean quetype2cb = false;

    /**
     * The whole panel is built here, so it starts in mode 0 with the cause section hidden until
     * setSelectPopWin is called.
     */
    public ErrorBookScreenStatrtView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Re-applies the mode at once; passing 2 also resets the date range and re-checks every box,
     * discarding earlier choices.
     */
    public void setSelectPopWin(int select) {
        mSelectPopWin = select;
        groupDataInit();
    }

    public void setClickInterface(ClickInterface listener) {
        mListener = listener;
    }

    private void initView() {
        LayoutInflater factory = LayoutInflater.from(mContext);
        final View conentView = factory.inflate(
                R.layout.errorbook_collect_statrt_screen, null);
        mLoadingView = (LoadingView) conentView.findViewById(R.id.loadview);
        mLoadingView.loadView();
        mStartDate_tv = (TextView) conentView.findViewById(R.id.start_date);
        mEndDate_tv = (TextView) conentView.findViewById(R.id.end_date);
        conentView.findViewById(R.id.screen_ok).setOnClickListener(this);
        conentView.findViewById(R.id.screen_off).setOnClickListener(this);
        mTimeRange_rg = (RadioGroup) conentView
                .findViewById(R.id.time_range_rg);
        mCause_llt = (LinearLayout) conentView.findViewById(R.id.cause_llt);
        mCause_llt.setVisibility(View.GONE);
        time0_rb = (RadioButton) conentView.findViewById(R.id.time_0_rb);
        time1_rb = (RadioButton) conentView.findViewById(R.id.time_1_rb);
        time2_rb = (RadioButton) conentView.findViewById(R.id.time_2_rb);
        cause0_cb = (CheckBox) conentView.findViewById(R.id.cause_0_cb);
        cause1_cb = (CheckBox) conentView.findViewById(R.id.cause_1_cb);
        cause2_cb = (CheckBox) conentView.findViewById(R.id.cause_2_cb);
        cause3_cb = (CheckBox) conentView.findViewById(R.id.cause_3_cb);
        quetype0_cb = (CheckBox) conentView.findViewById(R.id.quetype_0_cb);
        quetype1_cb = (CheckBox) conentView.findViewById(R.id.quetype_1_cb);
        quetype2_cb = (CheckBox) conentView.findViewById(R.id.quetype_2_cb);
        mStartDate_tv.setOnClickListener(this);
        mEndDate_tv.setOnClickListener(this);
        // The inflated layout is added as this FrameLayout's only child, and only then are groups
        // initialised, since initGroup uses the views found above.
        addView(conentView);
        initGroup();
    }

    /**
     * Order matters: initData must fill the date strings before any radio listener can copy them.
     * Checkbox listeners are attached before allCheck so that checking the boxes also sets the
     * flags to true. Radio listeners are attached before time2_rb is checked, so the default range
     * becomes one month back to today. The loading view is left started; groupDataInit, reached
     * again through setSelectPopWin, is what stops it.
     */
    private void initGroup() {
        initData();
        setOnCheckBok();
        setOnRadioGroup();
        groupDataInit();
        allCheck();
        time2_rb.setChecked(true);
        mLoadingView.startLoadingView();
    }

    /**
     * Each preset keeps today as the end date and only differs in its start: one week, two weeks
     * or one month back. Unchecking (isChecked false, e.g. from clearCheck) changes nothing.
     */
    private void setOnRadioGroup() {
        time0_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    mStartTime = mOneMouth;
                    mEndTime = mNowTime;
                    mStartDate_tv.setText(mStartTime);
                    mEndDate_tv.setText(mNowTime);
                }

            }
        });
        time1_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    mStartTime = mTwoMouth;
                    mEndTime = mNowTime;
                    mStartDate_tv.setText(mStartTime);
                    mEndDate_tv.setText(mNowTime);
                }
            }
        });
        time2_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    mStartTime = mThreeMouth;
                    mEndTime = mNowTime;
                    mStartDate_tv.setText(mStartTime);
                    mEndDate_tv.setText(mNowTime);
                }
            }
        });
    }

    private void setOnCheckBok() {
        cause0_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                cause0cb = isChecked;
            }
        });

        cause1_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                cause1cb = isChecked;
            }
        });

        cause2_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                cause2cb = isChecked;
            }
        });

        cause3_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                cause3cb = isChecked;
            }
        });

        quetype0_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                quetype0cb = isChecked;
            }
        });

        quetype1_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                quetype1cb = isChecked;
            }
        });
        quetype2_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                quetype2cb = isChecked;
            }
        });
    }

    /**
     * Date fields only notify the listener, with true for the start date and false for the end
     * date; the chosen date is expected back through handleMessage.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_date:
                mListener.clickItem(true);
                break;
            case R.id.end_date:
                mListener.clickItem(false);
                break;
            case R.id.screen_ok:
                setOk();
                break;
            case R.id.screen_off:
                mListener.clickOff();
                break;
        }
    }

    /**
     * setChecked fires the listeners from setOnCheckBok, so this also sets every flag to true.
     */
    private void allCheck() {
        cause0_cb.setChecked(true);
        cause1_cb.setChecked(true);
        cause2_cb.setChecked(true);
        cause3_cb.setChecked(true);

        quetype0_cb.setChecked(true);
        quetype1_cb.setChecked(true);
        quetype2_cb.setChecked(true);
    }

    /**
     * Validation runs only in mode 2: with no box checked in either group a toast is shown and
     * clickOk is skipped. In other modes an empty source selection is still passed on as "-1".
     */
    private void setOk() {
        String scource = getSource();
        String cause = getCause();
        if (mSelectPopWin == 2) {
            if ("-1".equals(scource) || "-1".equals(cause)) {
                ToastUtil.showShort(mContext, "请选择条件打印！");
                return;
            }
        }
        mListener.clickOk(getBundle());
    }

    /**
     * The source string is computed again here rather than reused from setOk. Keys are
     * "starttime", "endtime", "source" and, in mode 2 only, "cause".
     */
    private Bundle getBundle() {
        Bundle bundle = new Bundle();
        String scource = getSource();
        bundle.putString("starttime", mStartTime);
        bundle.putString("endtime", mEndTime);
        bundle.putString("source", scource);
        if (mSelectPopWin == 2) {
            String cause = getCause();
            bundle.putString("cause", cause);
        }
        return bundle;

    }

    /**
     * Always returns false; commands other than 1068 and 1069, and null data, leave the state
     * untouched.
     */
    public boolean handleMessage(Context context, int command, Object data) {
        switch (command) {
            // 选择开始日期
            case 1068:
                if (data != null) {
                    mStartTime = data.toString();
                    // On a bad order the start is pulled back to the end date. The radio group
                    // is cleared in that branch too.
                    if (!CompareDate()) {
                        ToastUtil.showShort(mContext, "开始日期不能大于结束日期");
                        mStartTime = mEndTime;
                        // Both branches clear the presets because a manually picked date may not
                        // match one; matchDateSelect below re-checks a preset when the range
                        // happens to fit, e.g. end equal to today and start equal to mTwoMouth
                        // checks time1_rb.
                        mTimeRange_rg.clearCheck();
                    } else {
                        mTimeRange_rg.clearCheck();
                    }
                    mStartDate_tv.setText(mStartTime);
                    mEndDate_tv.setText(mEndTime);
                    matchDateSelect();
                }
                break;
            // 选择结束日期
            case 1069:
                if (data != null) {
                    mEndTime = data.toString();
                    // A rejected end date is set equal to the start date, giving a one-day range
                    // instead of an inverted one.
                    if (!CompareDate()) {
                        ToastUtil.showShort(mContext, "结束日期不能小于开始日期");
                        mEndTime = mStartTime;
                        mTimeRange_rg.clearCheck();
                    } else {
                        mTimeRange_rg.clearCheck();
                    }
                    // Only the end text changes here because mStartTime is not modified in this
                    // branch.
                    mEndDate_tv.setText(mEndTime);
                    matchDateSelect();
                }
                break;
        }
        return false;
    }

    /**
     * A preset is re-selected only when the end is exactly today and the start equals one of the
     * three preset starts; any other range leaves all radios unchecked. A parse failure is printed
     * and no radio changes.
     */
    private void matchDateSelect() {
        try {
            Date startTime = CommonUtils.ConverToDate(mStartTime, "yyyy-MM-dd");
            Date endTime = CommonUtils.ConverToDate(mEndTime, "yyyy-MM-dd");
            Date nowTime = CommonUtils.ConverToDate(mNowTime, "yyyy-MM-dd");
            Date oneTime = CommonUtils.ConverToDate(mOneMouth, "yyyy-MM-dd");
            Date twoTime = CommonUtils.ConverToDate(mTwoMouth, "yyyy-MM-dd");
            Date threeTime = CommonUtils.ConverToDate(mThreeMouth, "yyyy-MM-dd");
            if (endTime.equals(nowTime)) {
                if (startTime.equals(oneTime)) {
                    time0_rb.setChecked(true);
                } else if (startTime.equals(twoTime)) {
                    time1_rb.setChecked(true);
                } else if (startTime.equals(threeTime)) {
                    time2_rb.setChecked(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 比较开始日期与结束日期的先后
    private boolean CompareDate() {
        // Starts as true, so equal dates (neither before nor after) count as a valid order, and a
        // parse failure also passes. Only a start strictly after the end returns false.
        boolean r = true;
        try {
            Date firsTime = CommonUtils.ConverToDate(mStartTime, "yyyy-MM-dd");
            Date endTime = CommonUtils.ConverToDate(mEndTime, "yyyy-MM-dd");
            if (firsTime.before(endTime)) {
                r = true;
            } else if (firsTime.after(endTime)) {
                r = false;
            }
        } catch (Exception e) {

        }
        return r;
    }

    private void initData() {
        long systime = System.currentTimeMillis();
        Date d = new Date(systime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // Subtracting two single weeks from the same calendar gives the two-week start; the
        // calendar is then reset to now before subtracting one month.
        calendar.add(Calendar.WEEK_OF_MONTH, -1);
        mOneMouth = CommonUtils.getStringDate(calendar.getTime().getTime(), "yyyy-MM-dd");
        calendar.add(Calendar.WEEK_OF_MONTH, -1);
        mTwoMouth = CommonUtils.getStringDate(calendar.getTime().getTime(), "yyyy-MM-dd");
        calendar.setTime(d);
        calendar.add(Calendar.MONTH, -1);
        mThreeMouth = CommonUtils.getStringDate(calendar.getTime().getTime(), "yyyy-MM-dd");
        mNowTime = CommonUtils.getStringDate(systime, "yyyy-MM-dd");

        // Start and end begin equal to today, which matches no preset, so matchDateSelect here
        // leaves the radios unchecked; the radio listeners are not yet attached either.
        mStartTime = mNowTime;
        mEndTime = mNowTime;
        mStartDate_tv.setText(mNowTime);
        mEndDate_tv.setText(mNowTime);
        matchDateSelect();
    }

    /**
     * In mode 2, checking time2_rb only fires its listener if it was not already checked, so an
     * earlier manual range may persist in that case. Both branches end by stopping the loading
     * view.
     */
    private void groupDataInit() {
        if (mSelectPopWin == 2) {
            mLoadingView.startLoadingView();
            time2_rb.setChecked(true);
            allCheck();
            mCause_llt.setVisibility(View.VISIBLE);
        } else {
            mCause_llt.setVisibility(View.GONE);
        }
        mLoadingView.stopLoadingView();
    }

    // 获取错题来源
    private String getSource() {

        // Boxes map to codes in reverse order: cause0 gives 3, cause1 gives 2, cause2 gives 1,
        // cause3 gives 0. For example, with cause1 and cause3 checked the buffer is "2,0," and the
        // result is "2,0".
        StringBuffer stringBuffer = new StringBuffer();
        if (cause0cb) {
            stringBuffer.append("3,");
        }
        if (cause1cb) {
            stringBuffer.append("2,");
        }
        if (cause2cb) {
            stringBuffer.append("1,");
        }
        if (cause3cb) {
            stringBuffer.append("0,");
        }

        String str = "";
        try {
            str = stringBuffer.toString();
        } catch (Exception e) {

        }
        // The trailing comma is dropped; an empty buffer becomes "-1", the value setOk checks for
        // in mode 2.
        if (!"".equals(str)) {
            str = str.substring(0, str.length() - 1);
        } else {
            str = "-1";
        }

        return str;
    }

    // 获取错题原因
    private String getCause() {

        // Codes follow box order: quetype0 gives 0, quetype1 gives 1, quetype2 gives 2. With
        // quetype0 and quetype2 checked the result is "0,2"; with none checked it is "-1".
        StringBuffer stringBuffer = new StringBuffer();
        if (quetype0cb) {
            stringBuffer.append("0,");
        }
        if (quetype1cb) {
            stringBuffer.append("1,");
        }
        if (quetype2cb) {
            stringBuffer.append("2,");
        }
        String str = "";
        try {
            str = stringBuffer.toString();
        } catch (Exception e) {

        }
        if (!"".equals(str)) {
            str = str.substring(0, str.length() - 1);
        } else {
            str = "-1";
        }
        return str;
    }

    /**
     * Set through setClickInterface; onClick calls it without a null check, so it has to be
     * assigned before the panel takes clicks.
     */
    private ClickInterface mListener;

    /**
     * clickOk receives the bundle built by getBundle; clickItem's flag is true for the start date
     * and false for the end date; clickOff is sent for the cancel button.
     */
    public interface ClickInterface {
        void clickOk(Bundle data);

        void clickItem(boolean falg);

        void clickOff();
    }
}
