/*
 * Shows the scored report for a piece of writing, and has two entry paths. The marking path sends
 * the original text and image URL to the text-correction service; the history path fetches a
 * stored result by its correct id. Both paths show the progress dialog, parse the response into
 * mSmartData and call generateReport. generateReport fills in the score views, places clickable
 * coloured spans over the marked text and adds one correction item per result line. Tapping a span
 * places the arrow and the bubble under that text; tapping the bubble hides them again.
 */
package com.iflytek.smartmarking.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.smartmarking.R;
import com.iflytek.smartmarking.dialog.SmartCorrectDialog;
import com.iflytek.smartmarking.model.SmartLineResultModel;
import com.iflytek.smartmarking.model.SmartMainData;
import com.iflytek.smartmarking.view.SmartReportCorrectTitleTextView;
import com.iflytek.smartmarking.view.SmartRoundView;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartReportActivity extends BaseShell implements View.OnClickListener {

    /**
     * Intent extra keys, written by the static launchers and read back in onCreate and
     * onNewIntent.
     */
    private static final String ORI_STR = "original_string";

    private static final String ORI_IMG = "original_img";

    private static final String CORRECT_ID = "correct_id";

    /**
     * Selects the flow in onCreate; backToEdit also reads mFrom to decide which text to hand back
     * to the edit screen.
     */
    public static final String KEY_FROM = "from";

    public static final String FROM_MARKING = "from_marking";

    public static final String FROM_HISTORY = "from_history";

    /**
     * Span types set by addSpan: a level of "Error" or "Warn" maps to TYPE_FLUNK, and any other
     * level maps to TYPE_EXCELLENT. updateDrawState picks the colour from the type.
     */
    public static final int TYPE_EXCELLENT = 1;

    public static final int TYPE_FLUNK = 2;

    /**
     * Stays null until a request succeeds and parses; generateReport and the history branch of
     * backToEdit both dereference it.
     */
    private SmartMainData mSmartData;

    private String mOriStr = "";

    private String mOriImg = "";

    private String mCorrectId;

    private String mFrom;

    private SmartCorrectDialog correctDialog;

    private TextView pop_body;

    private View pop_arrow;

    private TextView tv_content;

    private int screenWidth;

    private int screenHeight;

    /**
     * -1 means the bubble bounds are not yet computed. SmartClickText.onClick fills them on the
     * first tap, when view widths and paddings are known, and reuses them afterwards.
     */
    private int popMinX = -1;

    private int popMaxX = -1;

    private int popLeftMargin = 0;

    private int popTopMargin = 0;

    /**
     * Marking launch: the image URL and the text are required by onCreate. The correct id may be
     * empty, in which case markingText leaves it out of the request.
     */
    public static void startActivityFromMarking(Context context, String imgStr, String oriStr, String correctId) {
        Intent intent = new Intent();
        intent.setClass(context, SmartReportActivity.class);
        intent.putExtra(KEY_FROM, FROM_MARKING);
        intent.putExtra(ORI_IMG, imgStr);
        intent.putExtra(ORI_STR, oriStr);
        intent.putExtra(CORRECT_ID, correctId);
        context.startActivity(intent);
    }

    /**
     * History launch: only the correct id is passed; the image URL and text are restored from the
     * fetched record.
     */
    public static void startActivityFromHistory(Context context, String correctId) {
        Intent intent = new Intent();
        intent.setClass(context, SmartReportActivity.class);
        intent.putExtra(KEY_FROM, FROM_HISTORY);
        intent.putExtra(CORRECT_ID, correctId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_report);
        initUI();
        // Any missing or unknown "from" value closes the activity before a request is sent.
        mFrom = getIntent().getStringExtra(KEY_FROM);
        if (FROM_MARKING.equals(mFrom)) {
            mOriStr = getIntent().getStringExtra(ORI_STR);
            mOriImg = getIntent().getStringExtra(ORI_IMG);
            mCorrectId = getIntent().getStringExtra(CORRECT_ID);
            if (StringUtils.isEmpty(mOriStr) || StringUtils.isEmpty(mOriImg)) {
                finish();
                return;
            }
            markingText();
        } else if (FROM_HISTORY.equals(mFrom)) {
            mCorrectId = getIntent().getStringExtra(CORRECT_ID);
            if (StringUtils.isEmpty(mCorrectId)) {
                finish();
                return;
            }
            getMarkingInfo();
        } else {
            finish();
        }
    }

    /**
     * Re-runs the marking request with the new extras. mFrom is not re-read here, so it keeps its
     * current value.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mOriStr = intent.getStringExtra(ORI_STR);
        mOriImg = intent.getStringExtra(ORI_IMG);
        mCorrectId = intent.getStringExtra(CORRECT_ID);
        if (StringUtils.isEmpty(mOriStr) || StringUtils.isEmpty(mOriImg)) {
            finish();
            return;
        }
        markingText();
    }

    private void initUI() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.smart_report_title);
        View leftImg = findViewById(R.id.leftImg);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(this);
        TextView rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.smart_report_right_button_text);
        rightText.setOnClickListener(this);
        findViewById(R.id.tv_bottom).setOnClickListener(this);
        // screenWidth is later used as the right limit for the bubble.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        if (correctDialog == null) {
            correctDialog = new SmartCorrectDialog(this);
        }
    }

    /**
     * Requires mSmartData to be parsed. It can run again on a later marking result, so the
     * per-line list is cleared before it is rebuilt.
     */
    private void generateReport() {
        // 综合评分
        int score = mSmartData.getScore();
        ((SmartRoundView)findViewById(R.id.round_view)).setProgress(score);
        ((TextView)findViewById(R.id.tv_score)).setText(String.valueOf(score));
        // 分项评分
        ((ProgressBar)findViewById(R.id.progressbar_target1)).setProgress((int)mSmartData.getWordFea().getValue());
        ((ProgressBar)findViewById(R.id.progressbar_target2)).setProgress((int)mSmartData.getSentFea().getValue());
        ((ProgressBar)findViewById(R.id.progressbar_target3)).setProgress((int)mSmartData.getPaperFea().getValue());
        ((ProgressBar)findViewById(R.id.progressbar_target4)).setProgress((int)mSmartData.getContentFea().getValue());
        // 个性化评语
        ((TextView)findViewById(R.id.tv_remark)).setText(mSmartData.getPersonalizedComments());

        pop_arrow = findViewById(R.id.pop_arrow);
        pop_body = (TextView) findViewById(R.id.pop_body);
        pop_body.setOnClickListener(this);

        tv_content = (TextView)findViewById(R.id.tv_content);
        // The spans index into the display result string. Each startPos/endPos pair must lie
        // inside that string, or SpannableString.setSpan throws.
        SpannableString str = new SpannableString(mSmartData.getDisplayResultStr());
        // 添加标色
        for (int i = 0; i < mSmartData.getResultList().size(); ++i) {
            SmartLineResultModel lineResult = mSmartData.getResultList().get(i);
            for (int j = 0; j < lineResult.getPosList().size(); ++j) {
                addSpan(str, lineResult.getPosList().get(j).startPos, lineResult.getPosList().get(j).endPos,
                        lineResult.getComment(), lineResult.getLevel());
            }
        }

        tv_content.setText(str);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());//必须设置，不然点击事件无效
        tv_content.setHighlightColor(Color.TRANSPARENT);//去除点击后文字的背景色

        LinearLayout correctLayout = (LinearLayout)findViewById(R.id.ll_correct);
        // Without this, a second report would append its items after the old ones.
        correctLayout.removeAllViews();
        for (int i = 0; i < mSmartData.getResultList().size(); ++i) {
            SmartLineResultModel lineResult = mSmartData.getResultList().get(i);
            View flunkView = LayoutInflater.from(this).inflate(R.layout.view_report_correct_item, null);
            SmartReportCorrectTitleTextView srctv = (SmartReportCorrectTitleTextView) flunkView.findViewById(R.id.tv_sent);
            // Numbering is 1-based, following the order of the result list.
            srctv.setSort(String.valueOf(i + 1));
            srctv.setContent(lineResult.getResult());
            srctv.setFlunk(lineResult.getLevel().equals("Error") || lineResult.getLevel().equals("Warn"));
            SpannableStringBuilder builder = new SpannableStringBuilder(lineResult.getComment());
            // Only the bracketed part of the comment is coloured. endIndex is moved past the ']'
            // because the span end is exclusive; a comment without brackets stays plain.
            int startIndex = lineResult.getComment().indexOf("[");
            // Example: for "ok [good] x", '[' is at 3 and ']' at 8, so endIndex becomes 9 and the
            // span covers "[good]".
            int endIndex = lineResult.getComment().indexOf("]");
            if (endIndex != -1) {
                ++endIndex;
            }
            if (startIndex == -1 || endIndex == -1) {
            } else if (lineResult.getLevel().equals("Error") || lineResult.getLevel().equals("Warn")) {
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.smart_report_flunk_color)),
                        startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.smart_report_excellent_color)),
                        startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ((TextView)flunkView.findViewById(R.id.tv_comment)).setText(builder);
            correctLayout.addView(flunkView);
        }

        ((TextView)findViewById(R.id.tv_flunk)).setText(String.valueOf(mSmartData.getResultFlunkNum()));
        ((TextView)findViewById(R.id.tv_excellent)).setText(String.valueOf(mSmartData.getResultExcellentNum()));

        //手动设置演示字体大小为44sp
        ((TextView) findViewById(R.id.tv_excellent)).getTextSize();
        ((TextView)findViewById(R.id.tv_excellent)).setTextSize(44f);
    }

    /**
     * Dispatches the title-bar back, the image button, the bottom edit button and taps on the
     * bubble.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImg) {
            finish();
        } else if (v.getId() == R.id.rightText) {
            // In the history flow mOriImg is empty until getMarkingInfo succeeds.
            SmartReportImageActivity.startActivity(this, mOriImg);
        } else if (v.getId() == R.id.tv_bottom) {
            // false keeps this report open behind the edit screen.
            backToEdit(false);
        } else if (v.getId() == R.id.pop_body) {
            pop_arrow.setVisibility(View.GONE);
            pop_body.setVisibility(View.GONE);
        }
    }

    /**
     * The marking flow hands back the text exactly as it was sent. The history flow hands back the
     * corrected display string. finishLevel true, used by the failure path, also closes the
     * report. Otherwise mFrom is switched to FROM_MARKING, so any later return sends mOriStr
     * instead.
     */
    private void backToEdit(boolean finishLevel) {
        if (mFrom.equals(FROM_MARKING)) {
            // 如果是批注直接过来的，返回就要传返回数据
            SmartEditActivity.startActivity(this, mOriImg, mOriStr, mCorrectId);
        } else if (mFrom.equals(FROM_HISTORY)){
            // 如果是历史的，返回就传最新的返回数据
            SmartEditActivity.startActivity(this, mOriImg, mSmartData.getDisplayResultStr(), mCorrectId);
        }
        if (finishLevel) {
            finish();
        } else {
            // 消耗掉这个intent中的值
            mFrom = FROM_MARKING;
        }

    }

    /**
     * On a response code of 1, the "data" object is parsed. Any other code, and any JSON error,
     * goes to fail. The dialog is cancelled on every outcome.
     */
    private void markingText() {
        correctDialog.show();
        RequestParams params = new RequestParams();
        String mUrl = UrlFactory.getTextCorrectInfo();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("text", mOriStr);
        params.put("imgurl", mOriImg);
        if (!StringUtils.isEmpty(mCorrectId)) {
            params.put("correctid", mCorrectId);
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                correctDialog.cancel();
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    mSmartData = new SmartMainData();
                    try {
                        JSONObject obj = new JSONObject(result);
                        mSmartData.parseMain(obj.optJSONObject("data"));
                        generateReport();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fail(result);
                    }


                } else {
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                correctDialog.cancel();
                // With a correct id present the failure is silent. In both cases the user is sent
                // back to editing with the original inputs, and this screen closes.
                if (StringUtils.isEmpty(mCorrectId)) {
                    XrxToastUtil.showErrorToast(SmartReportActivity.this, "批改作文失败");
                }
                backToEdit(true);
            }
        });
    }

    /**
     * Besides the report data, it restores mOriImg and mOriStr from "imgurl" and "imgtext", so the
     * image button and backToEdit have them. On failure it shows a toast and closes.
     */
    private void getMarkingInfo() {
        correctDialog.show();
        RequestParams params = new RequestParams();
        String mUrl = UrlFactory.getCorrectInfoById();
        params.put("correctid", mCorrectId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                correctDialog.cancel();
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    mSmartData = new SmartMainData();
                    try {
                        JSONObject obj = new JSONObject(result).optJSONObject("data");
                        mOriImg = obj.optString("imgurl");
                        mOriStr = obj.optString("imgtext");
                        mSmartData.parseMain(obj);
                        generateReport();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fail(result);
                    }
                } else {
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                correctDialog.cancel();
                XrxToastUtil.showErrorToast(SmartReportActivity.this.getApplicationContext(), "获取评测结果失败，请稍候再试");
                finish();
            }
        });
    }

    /**
     * Click span that remembers the character offset to point at, the comment to show in the
     * bubble, whether the span has an odd length and which colour type to draw.
     */
    private class SmartClickText extends ClickableSpan {
        private int middleIndex = 0;
        private String hintText = "";
        private boolean isHalf = false;
        private int spanType = 0;
        private Context context = null;

        private SmartClickText(Context context, int middleIndex, String hintText, boolean isHalf, int spanType) {
            this.context = context;
            this.middleIndex = middleIndex;
            this.hintText = hintText;
            this.isHalf = isHalf;
            this.spanType = spanType;
        }

        /**
         * Types other than the two constants keep the default link colour set by super; all spans
         * are underlined.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (spanType == TYPE_EXCELLENT) {
                ds.setColor(getResources().getColor(R.color.smart_report_excellent_color));
            } else if (spanType == TYPE_FLUNK) {
                ds.setColor(getResources().getColor(R.color.smart_report_flunk_color));
            }
            ds.setUnderlineText(true);
        }

        /**
         * Places the arrow and the bubble under the middle of the tapped span, in the parent's
         * margin coordinates.
         */
        @Override
        public void onClick(View widget) {
            // 显示气泡
            if (popMinX == -1 || popMaxX == -1) {
                // Example: with screenWidth 1080, a bubble 400 wide and a right padding of 40,
                // popMaxX = 1080 - 400 - 20 = 660.
                popMinX = tv_content.getPaddingLeft() / 2;
                popMaxX = screenWidth - pop_body.getWidth() - tv_content.getPaddingRight() / 2;
                popLeftMargin = tv_content.getPaddingLeft();
                popTopMargin = tv_content.getPaddingTop();
            }
            int position = middleIndex;
            Layout layout = tv_content.getLayout();
            Rect bound = new Rect ();
            // The bottom of the line that holds the middle character becomes the top of the arrow;
            // getPrimaryHorizontal gives that character's leading x.
            int line = layout.getLineForOffset(position);
            layout.getLineBounds(line, bound);
            int yAxisBottom = bound.bottom;
            float xAxisLeft = layout.getPrimaryHorizontal(position);
            int middle = (int)xAxisLeft;
            Paint paint = new Paint();
            paint.setTextSize(((TextView)widget).getTextSize());
            // Half the width of the middle character. For an odd-length span the middle offset
            // lands on a character, and adding this half width centres the arrow on it.
            int text_width = (int)paint.measureText(String.valueOf(tv_content.getText().charAt(position))) / 2;
            //绘制小三角
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pop_arrow.getLayoutParams();
            // Layout coordinates start at the text area, so the TextView's left and top padding
            // are added. Subtracting half the arrow's width centres it on x.
            params.setMargins(middle + (isHalf ? text_width : 0) + popLeftMargin - pop_arrow.getWidth() / 2,
                    yAxisBottom + popTopMargin, 0 ,0);
            pop_arrow.setLayoutParams(params);
            //绘制框
            int popX = middle + (isHalf ? text_width : 0) + popLeftMargin - pop_body.getWidth() / 2;
            if (popX < popMinX) {
                popX = popMinX;
            }
            if (popX > popMaxX) {
                popX = popMaxX;
            }
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) pop_body.getLayoutParams();
            params2.setMargins(popX,
                    yAxisBottom + pop_arrow.getHeight() + popTopMargin,0,0);
            pop_body.setLayoutParams(params2);

            pop_arrow.setVisibility(View.VISIBLE);
            pop_body.setText(hintText);
            pop_body.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: startPos 4 and endPos 7 give an odd length of 3, so isHalf is true, and middleIndex
     * is (4+7)/2 = 5, the centre character. For 4 to 8, middleIndex is 6, whose leading edge
     * already falls between the two middle characters.
     */
    private void addSpan(SpannableString str, int startPos, int endPos, String hintText, String level) {
        int middleIndex;
        boolean isHalf = false;
        if ((endPos - startPos) % 2 != 0) {
            isHalf = true;
        }
        // The int division truncates before Math.round is called, so the result is the lower
        // middle offset.
        middleIndex = Math.round((endPos + startPos) / 2);
        if (level.equals("Error") || level.equals("Warn")) {
            str.setSpan(new SmartClickText(this, middleIndex, hintText, isHalf, TYPE_FLUNK),
                    startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            str.setSpan(new SmartClickText(this, middleIndex, hintText, isHalf, TYPE_EXCELLENT),
                    startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }
}
