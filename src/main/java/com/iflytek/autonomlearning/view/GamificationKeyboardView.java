/*
 * Shows a fill-in-the-blank question as a row of text pieces and blank slots above a grid of
 * answer keys, and grades the filled answer when confirm is pressed. setData parses the question,
 * option and answer strings into mKeyList, mBlankList and mCorrectAnswerList, and builds one
 * TextView per mBlankList entry, tagged with that entry's index. Tapping a key flies its text
 * through tv_temp into the first empty blank; tapping a filled blank flies it back to its key.
 * mIsBusy blocks taps during animations and stays set after checkAnswer or abandon until the next
 * setData; the result animation ends by calling onNext on the listener.
 */
package com.iflytek.autonomlearning.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.AppUpdate.utils.StringUtils;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.river.AtRiverFightActivity;
import com.iflytek.autonomlearning.adapter.KeyboardGridAdapter;
import com.iflytek.autonomlearning.model.CheckpointInfoModel;
import com.iflytek.autonomlearning.model.GamificationBlankModel;
import com.iflytek.autonomlearning.model.GamificationKeyModel;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Requires setData before any key or blank tap, because the adapter and blank row start empty and
 * every tap handler indexes into the lists it fills.
 */
public class GamificationKeyboardView extends LinearLayout {

    private Context mContext;
    /**
     * One entry per comma-separated option; the grid adapter reads this same list, so edits here
     * need notifyDataSetChanged to show.
     */
    private List<GamificationKeyModel> mKeyList = new ArrayList<GamificationKeyModel>();
    /**
     * Holds text pieces and blank slots in question order, and each child of ll_keyboard_blank
     * sits at the same index as its entry; findBlankView and checkConfirmStatus use the child
     * index directly as the list index.
     */
    private List<GamificationBlankModel> mBlankList = new ArrayList<GamificationBlankModel>();
    /**
     * The i-th entry is compared with the i-th blank-type entry of mBlankList, counting blanks
     * only and skipping text pieces.
     */
    private List<String> mCorrectAnswerList = new ArrayList<String>();

    private KeyboardGridAdapter mAdapter;
    private boolean mIsBusy = false;//正在动画，无法进行其它操作

    private float blankTextSize;
    private int blankTextColor;

    private int blankSpecialPaddingBottom;
    /**
     * This one LayoutParams object is shared by every blank TextView made in setData;
     * blankNormalParams is likewise shared by all text pieces.
     */
    private LinearLayout.LayoutParams blankSpecialParams;
    private LinearLayout.LayoutParams blankNormalParams;

    private AtRiverFightActivity.OnConfirmListener onConfirmListener;

    private TextView tv_keyboard_text;
    private LinearLayout ll_keyboard_blank;
    private GridView gridview_keyboard;
    private Button btn_keyboard_confirm;
    private TextView tv_keyboard_blank_normal;
    private TextView tv_keyboard_blank_special;
    private TextView tv_temp;
    private ImageView iv_result;

    public GamificationKeyboardView(Context context) {
        super(context);
        initView(context);
    }

    public GamificationKeyboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GamificationKeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnConfirmListener(AtRiverFightActivity.OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    private void initView(Context context) {
        mContext = context;
        this.setOrientation(LinearLayout.VERTICAL);
        // The inflated layout supplies the template views, the grid, the confirm button, the
        // flying tv_temp and the result image.
        LayoutInflater.from(context).inflate(R.layout.view_gmkeyboard, this);

        //视图布局
        tv_keyboard_text = (TextView) findViewById(R.id.tv_keyboard_text);
        ll_keyboard_blank = (LinearLayout) findViewById(R.id.ll_keyboard_blank);
        gridview_keyboard = (GridView) findViewById(R.id.gridview_keyboard);
        btn_keyboard_confirm = (Button) findViewById(R.id.btn_keyboard_confirm);
        tv_keyboard_blank_normal = (TextView) findViewById(R.id.tv_keyboard_blank_normal);
        tv_keyboard_blank_special = (TextView) findViewById(R.id.tv_keyboard_blank_special);
        tv_temp = (TextView) findViewById(R.id.tv_temp);
        iv_result = (ImageView) findViewById(R.id.iv_result);

        //记录普通文字与填空样式的布局参数、字号、颜色和底部间距
        blankSpecialParams = (LayoutParams) tv_keyboard_blank_special.getLayoutParams();
        blankTextSize = tv_keyboard_blank_special.getTextSize();
        blankTextColor = tv_keyboard_blank_special.getCurrentTextColor();
        blankSpecialPaddingBottom = tv_keyboard_blank_special.getPaddingBottom();
        blankNormalParams = (LayoutParams) tv_keyboard_blank_normal.getLayoutParams();
        ll_keyboard_blank.removeAllViews();

        //设置按钮事件
        btn_keyboard_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting busy before grading keeps a double tap from grading twice; it is never
                // cleared here, and only setData makes the view usable again.
                if (!mIsBusy) {
                    mIsBusy = true;
                    checkAnswer();
                }
            }
        });

        //初始化数据
        initData();
    }

    /**
     * The adapter is bound once to mKeyList, so setData refills the list in place instead of
     * creating a new adapter.
     */
    private void initData() {
        //填充键盘的文字
        mAdapter = new KeyboardGridAdapter(mContext, mKeyList);
        gridview_keyboard.setAdapter(mAdapter);
        gridview_keyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mIsBusy) {
                    ATSoundPlayer.instance(mContext).play(ATSoundPlayer.RingerTypeEnum.SELECT_CHOOSE);

                    GamificationKeyModel key = mKeyList.get(position);
                    // Keys that are already placed, or marked right or wrong, ignore taps.
                    if (key.isStateUnSelect()) {
                        //查找第一个没有数据的填空
                        View blankView = findBlankView();

                        // A null result means every blank is filled, so the tap does nothing.
                        if (blankView == null || blankView.getTag() == null) {
                            return;
                        }

                        //获取所选键盘项的坐标
                        int blankIndex = (int) blankView.getTag();
                        // Key position is the grid's offset in this view plus the cell's offset in
                        // the grid; it is stored on the key so the unfill animation can fly back
                        // to it.
                        int startX = ((int) (gridview_keyboard.getX() + view.getLeft()));
                        int startY = ((int) (gridview_keyboard.getY() + view.getTop()));

                        //更新键盘数据
                        GamificationKeyModel keyModel = mKeyList.get(position);
                        keyModel.setX(startX);
                        keyModel.setY(startY);
                        keyModel.setIndex(blankIndex);
                        keyModel.setStateSelected();
                        // Redraws the grid so the chosen key shows as selected before the text
                        // starts flying.
                        mAdapter.notifyDataSetChanged();//数据已更新

                        //目标填空的坐标
                        int targetX = (int) blankView.getX();
                        // The target Y is the row's top, not the blank's, because each blank sits
                        // inside ll_keyboard_blank and only its X differs.
                        int targetY = (int) ll_keyboard_blank.getY();

                        //更新填空数据
                        mBlankList.get(blankIndex).setPoint(new Point(targetX, targetY));
                        mBlankList.get(blankIndex).setValue(keyModel.getValue());
                        mBlankList.get(blankIndex).setKeyPosition(position);

                        //设置动画参数并开始动画
                        mIsBusy = true;
                        checkConfirmStatus();
                        tv_temp.setText(keyModel.getValue());
                        runChooseAnim(blankView, new Point(startX, startY), new Point(targetX, targetY));
                    }
                }
            }
        });
    }

    /**
     * Resets the view for a new question; any placement from the previous question is dropped
     * because all three lists are rebuilt.
     */
    public void setData(CheckpointInfoModel.QuestionsBean questionModel) {
        //初始化一些变量
        iv_result.setVisibility(View.INVISIBLE);
        btn_keyboard_confirm.setVisibility(View.VISIBLE);
        mIsBusy = false;
        btn_keyboard_confirm.setEnabled(false);
        // Restores the confirm button's alpha, which runResultAnim fades to 0.
        btn_keyboard_confirm.setAlpha(1f);

        //更新键盘布局 - 数据
        String[] wordList = questionModel.getOpts().split(",");
        mKeyList.clear();
        for (String word : wordList) {
            mKeyList.add(new GamificationKeyModel(word));
        }
        mAdapter.notifyDataSetChanged();

        //解析正确答案
        String[] answers = questionModel.getAnswer().split(",");
        mCorrectAnswerList.clear();
        for (String answer : answers) {
            mCorrectAnswerList.add(answer);
        }

        //更新键盘布局 - 填空
        String word = questionModel.getQuestion();
        mBlankList.clear();
        // Index just past the previous underscore. For "ca_e_": at i=2 it adds text "ca" and a
        // blank, then sets this to 3; at i=4 it adds "e" and a blank and sets it to 5, which
        // equals the length, so no trailing text is added. Adjacent underscores add no empty text
        // between them.
        int lastBlankPosition = 0;
        for (int i = 0; i < word.length(); i++) {
            // Each underscore is one blank, so "__" gives two blanks next to each other.
            if (word.charAt(i) == '_') {
                //上一个填空 -> 这个填空 普通文字
                if (lastBlankPosition != i) {
                    GamificationBlankModel model = new GamificationBlankModel();
                    model.setType(0);
                    model.setValue(word.substring(lastBlankPosition, i));
                    mBlankList.add(model);
                }

                //这个填空 -> 空白
                GamificationBlankModel model = new GamificationBlankModel();
                model.setType(1);
                model.setValue("");

                mBlankList.add(model);
                lastBlankPosition = i + 1;
            }
        }

        //最后一个填空 -> 结束 普通文字
        if (lastBlankPosition != word.length()) {
            GamificationBlankModel model = new GamificationBlankModel();
            model.setType(0);
            model.setValue(word.substring(lastBlankPosition, word.length()));
            mBlankList.add(model);
        }

        //显示翻译文字
        tv_keyboard_text.setText(questionModel.getTranslate());

        //解析内容生成填空TextView
        ll_keyboard_blank.removeAllViews();
        GamificationBlankModel blankModel;
        // One TextView per entry, added in list order, which keeps child index equal to list
        // index.
        for (int i = 0; i < mBlankList.size(); i++) {
            blankModel = mBlankList.get(i);
            if (blankModel.isBlank()) {
                blankModel.setValue("");
                TextView tv = new TextView(mContext);
                tv.setLayoutParams(blankSpecialParams);
                tv.setTextColor(blankTextColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, blankTextSize);
                tv.setPadding(0, 0, 0, blankSpecialPaddingBottom);
                tv.setBackgroundResource(R.drawable.at_blank_empty);
                tv.setGravity(Gravity.CENTER);
                tv.setText("");
                // The tag is the mBlankList index; the click handlers and checkAnswer read it back
                // to find the entry for a view.
                tv.setTag(i);
                tv.setOnClickListener(blankClickListener);
                ll_keyboard_blank.addView(tv);
            } else {
                TextView tv = new TextView(mContext);
                tv.setLayoutParams(blankNormalParams);
                tv.setTextColor(blankTextColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, blankTextSize);
                tv.setText(blankModel.getValue());
                tv.setTag(i);
                ll_keyboard_blank.addView(tv);
            }
        }
    }

    /**
     * Gives up on the question: every blank slot is marked wrong whether filled or not, the
     * listener gets false, and the result animation runs, with no sound and no change to key
     * states.
     */
    public void abandon(){
        //放弃作答，所有填空标为错误
        mIsBusy = true;
        for (int j = 0; j < ll_keyboard_blank.getChildCount(); j++) {
            int position = (int) ll_keyboard_blank.getChildAt(j).getTag();
            if (mBlankList.get(position).isBlank()) {
                ll_keyboard_blank.getChildAt(j).setBackgroundResource(R.drawable.at_blank_wrong);
            }
        }

        iv_result.setBackgroundResource(R.drawable.keyboard_confirm_wrong);
        if (onConfirmListener != null){
            onConfirmListener.onConfirm(false);//回调通知，交由FightActivity处理
        }

        runResultAnim();
    }

    /**
     * Only filled blank slots react; tapping a text piece or an empty blank does nothing.
     */
    private OnClickListener blankClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mIsBusy) {//空闲时才可操作
                //播放音频
                ATSoundPlayer.instance(mContext).play(ATSoundPlayer.RingerTypeEnum.SELECT_CHOOSE);

                int position = ((int) v.getTag());

                //填充过的填空才可以移除
                if (mBlankList.get(position).isBlank()) {
                    if (!StringUtils.isEmpty(mBlankList.get(position).getValue())) {
                        //起点
                        Point startPoint = mBlankList.get(position).getPoint();

                        //终点
                        GamificationKeyModel keyModel = mKeyList.get(mBlankList.get(position).getKeyPosition());
                        // Flies back to the coordinates the key stored when it was chosen, so the
                        // text lands on its original cell.
                        Point endPoint = new Point();
                        endPoint.x = keyModel.getX();
                        endPoint.y = keyModel.getY();

                        //移除动画
                        tv_temp.setText(mBlankList.get(position).getValue());
                        // The key state changes now, but the grid is only redrawn when the
                        // animation ends, so the key reappears as the text arrives.
                        keyModel.setStateUnSelect();
                        mBlankList.get(position).setValue("");
                        mBlankList.get(position).setKeyPosition(-1);

                        mIsBusy = true;
                        checkConfirmStatus();
                        // The blank view is cleared in the animation's start callback, not here.
                        runUnChooseAnim(v, startPoint, endPoint);
                    }
                }
            }
        }
    };

    /**
     * 找到(未填充过的)第一个填空
     */
    private View findBlankView() {
        View blankView = null;
        // Returns the leftmost empty blank, so keys always fill blanks from left to right; a blank
        // emptied in the middle is the next one filled.
        for (int i = 0; i < ll_keyboard_blank.getChildCount(); i++) {
            if (mBlankList.get(i).isBlank() && StringUtils.isEmpty(mBlankList.get(i).getValue())) {
                blankView = ll_keyboard_blank.getChildAt(i);
                break;
            }
        }
        return blankView;
    }

    /**
     * 填充 - 动画
     */
    private void runChooseAnim(final View blankView, Point startPoint, Point endPoint) {
        tv_temp.setVisibility(View.VISIBLE);
        // TranslateAnimation values are offsets from tv_temp's own laid-out position, so the key
        // and blank coordinates are applied to it as offsets.
        TranslateAnimation translateAnimation = new TranslateAnimation(startPoint.x, endPoint.x, startPoint.y, endPoint.y);
        // The set's 200 ms duration is pushed to both the loaded animation and the translation so
        // they finish together.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(200);
        Animation gmBlankAnimation = AnimationUtils.loadAnimation(mContext, R.anim.keyboard_fillblank);
        animationSet.addAnimation(gmBlankAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((TextView)blankView).setText(tv_temp.getText());
                blankView.setBackgroundResource(R.drawable.at_blank_fill);

                tv_temp.setVisibility(GONE);
                mIsBusy = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tv_temp.startAnimation(animationSet);
    }

    /**
     * 移除 - 动画
     */
    private void runUnChooseAnim(final View blankView, Point startPoint, Point endPoint) {
        // Moves from the blank's stored point back to the key's stored point, the reverse of
        // runChooseAnim.
        TranslateAnimation translateAnimation = new TranslateAnimation(startPoint.x, endPoint.x, startPoint.y, endPoint.y);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(200);
        Animation gmBlankAnimation = AnimationUtils.loadAnimation(mContext, R.anim.keyboard_cancleblank);
        animationSet.addAnimation(gmBlankAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Empties the blank at once so only the flying copy shows the letter.
                tv_temp.setVisibility(VISIBLE);
                ((TextView)blankView).setText("");
                blankView.setBackgroundResource(R.drawable.at_blank_empty);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Redraws the grid now so the key turns unselected as the text arrives.
                mAdapter.notifyDataSetChanged();
                mIsBusy = false;
                tv_temp.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tv_temp.startAnimation(animationSet);
    }

    /**
     * 结果 - 动画
     */
    private void runResultAnim() {
        iv_result.setVisibility(View.VISIBLE);
        // Pivot at the bottom-right corner, so the image shrinks toward that corner.
        iv_result.setPivotX(iv_result.getWidth());
        iv_result.setPivotY(iv_result.getHeight());
        // Fades from 0 to 1 while scaling from 3x to 1x over 500 ms.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 0f, 0.5f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 3f, 2f, 1f);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 3f, 2f, 1f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_result, pvhX, pvhY, pvhZ).setDuration(500);
        objectAnimator.start();
        // The listener is attached after start, which still works because the end callback comes
        // later on the main thread.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onConfirmListener != null) {
                    onConfirmListener.onNext();//通知进行下一步
                }
                // Removing the listener on the animator that ran means onNext is reported once per
                // result.
                animation.removeAllListeners();//消除监听，以免重复回调
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Fades the confirm button out alongside the result; setData restores its alpha.
        ObjectAnimator.ofFloat(btn_keyboard_confirm, "alpha", 1f, 0f).setDuration(500).start();
    }

    /**
     * 检查填空是否放满，（控制按钮可用性）
     */
    private void checkConfirmStatus() {
        // With no blanks in the question, this stays true and confirm is enabled.
        boolean isFinish = true;
        for (int j = 0; j < ll_keyboard_blank.getChildCount(); j++) {
            if (mBlankList.get(j).isBlank()
                    && StringUtils.isEmpty(mBlankList.get(j).getValue())) {
                isFinish = false;
            }
        }

        // Confirm is enabled only when every blank slot holds a value.
        if (isFinish) {
            btn_keyboard_confirm.setEnabled(true);
        } else {
            btn_keyboard_confirm.setEnabled(false);
        }
    }

    /**
     * 检查答案（点击确定按钮时调用）
     */
    private void checkAnswer() {
        // Counts blanks seen so far, so the n-th blank is compared with the n-th answer. With
        // answers "b,c" and blanks holding "b" and "x", the first is right, the second wrong, and
        // isAllRight ends false.
        int answerPosition = 0;
        boolean isAllRight = true;
        for (int j = 0; j < ll_keyboard_blank.getChildCount(); j++) {
            int position = (int) ll_keyboard_blank.getChildAt(j).getTag();

            //填空
            if (mBlankList.get(position).isBlank()) {
                //需要对比的正确答案
                String correctBlank;
                // Needs at least as many answers as there are blanks.
                correctBlank = mCorrectAnswerList.get(answerPosition);

                if (correctBlank != null){
                    if (mBlankList.get(position).getValue().equals(correctBlank)) {
                        //判断填空是否与正确答案相等，相等则显示该填空为正确
                        ll_keyboard_blank.getChildAt(j).setBackgroundResource(R.drawable.at_blank_right);
                        //需要将键盘上的该答案同样置为正确
                        mKeyList.get(mBlankList.get(position).getKeyPosition()).setStateRight();
                        mAdapter.notifyDataSetChanged();//数据已更新
                        // Both branches advance to the next answer, so one wrong blank does not
                        // shift the comparison for later blanks.
                        answerPosition++;
                    } else {
                        //不相等则将填空显示为错误
                        ll_keyboard_blank.getChildAt(j).setBackgroundResource(R.drawable.at_blank_wrong);
                        //需要将键盘上的该答案同样置为错误
                        mKeyList.get(mBlankList.get(position).getKeyPosition()).setStateWrong();
                        mAdapter.notifyDataSetChanged();//数据已更新
                        answerPosition++;
                        isAllRight = false;
                    }
                }
            }
        }//结束循环

        // Plays the right or wrong sound and sets the image that runResultAnim then animates.
        if (isAllRight) {
            ATSoundPlayer.instance(mContext).play(ATSoundPlayer.RingerTypeEnum.SELECT_CORRECT);
            iv_result.setBackgroundResource(R.drawable.keyboard_confirm_right);
        } else {
            ATSoundPlayer.instance(mContext).play(ATSoundPlayer.RingerTypeEnum.SELECT_WRONG);
            iv_result.setBackgroundResource(R.drawable.keyboard_confirm_wrong);
        }

        // The listener hears the result before the 500 ms animation; onNext follows when it ends.
        if (onConfirmListener != null){
            onConfirmListener.onConfirm(isAllRight);//回调通知，交由FightActivity处理
        }

        runResultAnim();
    }

}
