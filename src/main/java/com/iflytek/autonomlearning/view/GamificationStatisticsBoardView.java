/*
 * Draws a fight's progress board: a star counter shown as "× current/needed" and a progress track
 * on which a numbered balloon slides and a filled bar grows as the question number rises. The
 * setDataFor* methods choose the look for stage, battle or accumulated-light mode, then set the
 * star fields and the question maximum. Each then calls setCurrentQuesNum(1), and that call has to
 * come after setMaxQuesCount because both the clamp and the distance read mMaxQuesCount.
 * addCurrentStarNum and addCurrentQuesNum then advance the counters one step at a time. Each
 * question change starts two 500 ms ValueAnimators, one for the balloon's left margin and one for
 * the bar's width.
 */
package com.iflytek.autonomlearning.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.model.CheckpointInfoModel;
import com.iflytek.autonomlearning.model.ForestPkInfoModel;
import com.iflytek.autonomlearning.model.ForestStageInfoModel;

public class GamificationStatisticsBoardView extends RelativeLayout {
    private Context mContext;
    private TextView tv_statistic_num;//每组第一个星数
    private ImageView iv_statistic_icon;//每组第一个星星图标
    private ImageView iv_statistic_icon_forest;//森林版每组第一个星星图标
    private TextView tv_fight_statistic_thumb;//战斗第一题下标气球
    private View view_fight_statistic_bg, view_fight_statistic_fg;//战斗题目进度图标背景和戳处
    private int mBasicStarNum = 0;//原始星星数
    private int mCurrentStarNum = 0;//当前星星数
    private int mMaxQuesCount = 0;//题数最大值
    private int mCurrentQuesCount = 0;//题数当前值
    /**
     * Computed lazily from laid-out widths. While it is still 0 it is recomputed on every refresh,
     * and once non-zero it is never updated, even if the view is resized.
     */
    private int mAvaliableLength = 0;//气球可移动的线性长度
    /**
     * Kept so that a running animation can be cancelled before a new one starts, which stops two
     * animators writing the same layout parameter.
     */
    private ValueAnimator mThumbAnimator, mFgAnimator;

    public GamificationStatisticsBoardView(Context context) {
        super(context);
        initView(context);
    }

    public GamificationStatisticsBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GamificationStatisticsBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context context){
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_gmstatisticsboard, this);
        tv_statistic_num = (TextView) findViewById(R.id.tv_statistic_num);
        view_fight_statistic_bg = findViewById(R.id.view_fight_statistic_bg);
        view_fight_statistic_fg = findViewById(R.id.view_fight_statistic_fg);
        tv_fight_statistic_thumb = (TextView) findViewById(R.id.tv_fight_statistic_thumb);
        iv_statistic_icon = (ImageView) findViewById(R.id.iv_statistic_icon);
        iv_statistic_icon_forest = (ImageView) findViewById(R.id.iv_statistic_icon_forest);
    }

    /**
     * 关卡版数据设置
     *
     * @param checkpointInfoModel
     */
    public void setDataForStage(CheckpointInfoModel checkpointInfoModel){
        // setBasicStarNum does not redraw the text; the setCurrentStarNum call after it does.
        setBasicStarNum(checkpointInfoModel.getCheckpointinfo().getNeedlightcount());
        setCurrentStarNum(0);
        setMaxQuesCount(checkpointInfoModel.getCheckpointinfo().getQuestioncount());
        setCurrentQuesNum(1);
    }

    /**
     * PK版数据设置
     * @param checkpointInfoModel
     */
    public void setDataForBattle(CheckpointInfoModel checkpointInfoModel){
        // Battle mode shows no star counter, and the question maximum is the number of questions
        // in the model.
        iv_statistic_icon.setVisibility(View.GONE);
        tv_statistic_num.setVisibility(View.GONE);
        setMaxQuesCount(checkpointInfoModel.getQuestions().size());
        setCurrentQuesNum(1);
    }

    /**
     * Forest stage mode switches the track drawables and uses the forest star icon. The question
     * maximum is the stage's total light count.
     */
    public void setDataForStage(ForestStageInfoModel stageInfoModel) {
        view_fight_statistic_bg.setBackgroundResource(R.drawable.at_fight_forest_statistic_bg);
        view_fight_statistic_fg.setBackgroundResource(R.drawable.at_fight_forest_statistic_fg);
        iv_statistic_icon.setVisibility(View.GONE);
        iv_statistic_icon_forest.setVisibility(View.VISIBLE);
        setBasicStarNum(stageInfoModel.getNeedLightCount());
        setCurrentStarNum(0);
        setMaxQuesCount(stageInfoModel.getTotalLightCount());
        setCurrentQuesNum(1);
    }

    /**
     * PK版数据设置
     *
     * @param stageInfoModel
     */
    public void setDataForBattle(ForestPkInfoModel stageInfoModel) {
        view_fight_statistic_bg.setBackgroundResource(R.drawable.at_fight_forest_statistic_bg);
        view_fight_statistic_fg.setBackgroundResource(R.drawable.at_fight_forest_statistic_fg);
        iv_statistic_icon.setVisibility(View.GONE);
        tv_statistic_num.setVisibility(View.GONE);
        setMaxQuesCount(stageInfoModel.getQuestionList().size());
        setCurrentQuesNum(1);
    }

    /**
     * 累计点亮点数设置
     *
     * @param basicLightNum 总累计点亮点数
     * @param needLightNum  挑战需要点亮点数
     */
    public void setDataForMyLight(int basicLightNum, int needLightNum) {
        // The parameter roles are swapped onto the board: needLightNum becomes the star
        // denominator and basicLightNum becomes the track maximum.
        view_fight_statistic_bg.setBackgroundResource(R.drawable.at_fight_forest_statistic_bg);
        view_fight_statistic_fg.setBackgroundResource(R.drawable.at_fight_forest_statistic_fg);
        iv_statistic_icon.setVisibility(View.GONE);
        iv_statistic_icon_forest.setVisibility(View.VISIBLE);
        setBasicStarNum(needLightNum);
        setCurrentStarNum(0);
        setMaxQuesCount(basicLightNum);
        setCurrentQuesNum(1);
    }

    /**
     * 刷新星数
     */
    private void refreshStar() {
        // Displays, for example, "× 3/5" for 3 stars collected out of 5 needed.
        tv_statistic_num.setText("×"+" "+String.valueOf(mCurrentStarNum) + "/" + String.valueOf(mBasicStarNum));
    }


    /**
     * 刷新题数
     */
    private void refreshQuesTo(int newNum) {
        //计算气球走动距离
        if (mAvaliableLength == 0) {
            // The balloon can travel the track's width less its own width, so it never runs past
            // the right end.
            mAvaliableLength = view_fight_statistic_bg.getWidth() - tv_fight_statistic_thumb.getWidth();
        }
        // Spreads the positions evenly from 0 to the full length. With a maximum of 5 and a length
        // of 400, question 3 sits at 2 * 400 / 4 = 200. The divisor is held at least 1, so a
        // maximum of 0 or 1 cannot divide by zero.
        int distance = (newNum - 1) * mAvaliableLength / (mMaxQuesCount - 1 <= 0 ? 1 : mMaxQuesCount - 1);
        // Starts from the balloon's current margin, so each move continues from where the last one
        // left off.
        int start = ((RelativeLayout.LayoutParams)tv_fight_statistic_thumb.getLayoutParams()).leftMargin;
        runThumbAnim(start,distance);
        // The bar ends at the balloon's centre, half the balloon's width plus the distance.
        runFgAnim(view_fight_statistic_fg.getWidth(),tv_fight_statistic_thumb.getWidth()/2 + distance);
        mCurrentQuesCount = newNum;
        String str = String.valueOf(newNum)+"/"+String.valueOf(mMaxQuesCount);
        Spannable ss = new SpannableString(str);
        // Only the question number is resized: three or more digits use font_28, two use font_32
        // and one uses font_40. The "/max" part keeps the view's own size.
        if (String.valueOf(newNum).length() > 2){
            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_28)), 0, String.valueOf(newNum).length(), 0);//字号
        }else if(String.valueOf(newNum).length() > 1){
            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_32)), 0, String.valueOf(newNum).length(), 0);//字号
        }else{
            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_40)), 0, String.valueOf(newNum).length(), 0);//字号
        }

        tv_fight_statistic_thumb.setText(ss);
    }

    /**
     * 气球位移
     *
     * @param start
     * @param end
     */
    private void runThumbAnim(int start, int end){
        if (mThumbAnimator != null) mThumbAnimator.cancel();
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        mThumbAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ((RelativeLayout.LayoutParams)tv_fight_statistic_thumb.getLayoutParams()).leftMargin = (Integer) animation.getAnimatedValue();
                // The margin is changed in place on the existing layout params, so requestLayout
                // is needed to apply it each frame.
                tv_fight_statistic_thumb.requestLayout();
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * 戳处长度增长
     *
     * @param start
     * @param end
     */
    private void runFgAnim(int start, int end){
        if (mFgAnimator != null) mFgAnimator.cancel();
        // Both ends are held at least half the balloon's width, so the bar never ends left of the
        // balloon's centre.
        ValueAnimator animator = ValueAnimator.ofInt(start<tv_fight_statistic_thumb.getWidth()/2?tv_fight_statistic_thumb.getWidth()/2:start, end<tv_fight_statistic_thumb.getWidth()/2?tv_fight_statistic_thumb.getWidth()/2:end);
        mFgAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view_fight_statistic_fg.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                view_fight_statistic_fg.requestLayout();
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * 外部传递参数
     *
     * @param num
     */
    public void setBasicStarNum(int num) {
        // Only stores the value; it appears on screen at the next setCurrentStarNum or
        // addCurrentStarNum.
        mBasicStarNum = num;
    }


    /**
     * Overwrites the count and redraws it at once; there is no animation.
     */
    public void setCurrentStarNum(int num) {
        mCurrentStarNum = num;
        refreshStar();
    }

    public void addCurrentStarNum() {
        mCurrentStarNum++;
        refreshStar();
    }

    public void setMaxQuesCount(int count) {
        mMaxQuesCount = count;
    }

    public void setCurrentQuesNum(int num) {
        // Only the upper bound is enforced: values above the maximum are held at it, and smaller
        // values pass through unchanged.
        num = num > mMaxQuesCount ? mMaxQuesCount : num;
        refreshQuesTo(num);
    }

    public void addCurrentQuesNum() {
        // Counts from the last value shown, and stops at the maximum, so extra calls at the last
        // question redraw the same position.
        int newNum = mCurrentQuesCount + 1;
        newNum = newNum > mMaxQuesCount ? mMaxQuesCount : newNum;
        refreshQuesTo(newNum);
    }
}
