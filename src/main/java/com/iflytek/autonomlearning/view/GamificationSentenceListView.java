/*
 * Shows a stage's practice sentences as a vertical list in which one row at a time is expanded,
 * and mirrors audio playback and speech evaluation onto that selected row. setData must run first:
 * it builds the adapter that every later call reads, and it hands the adapter a callback that
 * routes play, stop and evaluate requests out to the ForestFightListener. The host then calls the
 * state methods in turn: playSound/stopSound, then onEvaluating, stopEvaluating, showEvaluating,
 * showEvaluateResult and resetEvaluateState. Each of these looks up the selected row's holder,
 * which exists only while that row is laid out. nextQuestion collapses the current row, expands
 * the next one and scrolls the list.
 */
package com.iflytek.autonomlearning.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.forest.AtForestFightNormalActivity;
import com.iflytek.autonomlearning.adapter.SentenceListAdapter;
import com.iflytek.autonomlearning.model.ForestStageInfoModel;
import com.iflytek.autonomlearning.utils.SentenceListExpandAnimation;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user cannot drag or fling the list; only moveToNext scrolls it.
 */
public class GamificationSentenceListView extends LinearLayout {
    private static final int ANIM_TIME = 500;
    private Context mContext;
    private RecyclerView recycler_view;
    private SentenceListAdapter mAdapter;
    private List<ForestStageInfoModel.SentenceListBean> mList;
    private LinearLayoutManager mLayoutManager;
    private AtForestFightNormalActivity.ForestFightListener forestFightListener;
    private OnSentenceItemClickListener sentenceItemClickListener;
    private boolean isBusy = false;
    /**
     * The adapter's rows call this when their play or record buttons are used; the instance built
     * in initView turns each call into a view update or a listener call.
     */
    public interface OnSentenceItemClickListener {
        void playSound(String url);

        void stopSound();

        void onEvaluate(String sentence);

        void onStopEvaluate();
    }

    public void setForestFightListener(AtForestFightNormalActivity.ForestFightListener forestFightListener) {
        this.forestFightListener = forestFightListener;
    }

    public GamificationSentenceListView(Context context) {
        super(context);
        initView(context);
    }

    public GamificationSentenceListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GamificationSentenceListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_gm_sentence_list, this);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(mLayoutManager);
        // Returning true for ACTION_MOVE consumes drag events before the RecyclerView can handle
        // them, so a finger cannot scroll the list.
        recycler_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        // Consumes every fling so that no inertial scroll starts.
        recycler_view.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return true;
            }
        });
        // Only playSound updates the row UI here; the other three go straight to
        // forestFightListener, so that listener must be set before any row button is used.
        sentenceItemClickListener = new OnSentenceItemClickListener() {
            @Override
            public void playSound(String url) {
                GamificationSentenceListView.this.playSound(url);
            }

            @Override
            public void stopSound() {
                forestFightListener.onStopSound();
            }

            @Override
            public void onEvaluate(String sentence) {
                forestFightListener.onEvaluating(sentence);
            }

            @Override
            public void onStopEvaluate() {
                forestFightListener.onStopEvaluating();
            }
        };
    }

    /**
     * Builds a fresh adapter on every call, so the selection and playback state of earlier data is
     * dropped.
     */
    public void setData(ForestStageInfoModel stageInfoModel) {
        isBusy = false;
        mList = stageInfoModel.getSentenceList();
        // Each bean's sentence is rewritten in place on the model's own list.
        for (int i = 0; i < mList.size(); i++) {
            //去掉tag
            String src = mList.get(i).getSentence();
            // Keeps the text after the first "]", e.g. "[a1]Good morning" becomes "Good morning";
            // with no "]", indexOf gives -1, the index becomes 0 and the whole sentence is kept.
            int tagEndIndex = src.indexOf("]") + 1;
            src = src.substring(tagEndIndex, src.length());
            mList.get(i).setSentence(src);
        }
        mAdapter = new SentenceListAdapter(mList);
        mAdapter.setSentenceTag(stageInfoModel.getPublishCode() + "/" + stageInfoModel.getBookCode());
        mAdapter.setListener(sentenceItemClickListener);
        recycler_view.setAdapter(mAdapter);
        // The guard stops repeated setData calls from stacking one more negative offset per call.
        if (recycler_view.getItemDecorationCount() == 0) {
            recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // A negative bottom offset pulls each following row up by dimen_32, so
                    // neighbouring rows overlap.
                    outRect.bottom = -getContext().getResources().getDimensionPixelSize(R.dimen.dimen_32);
                }
            });
        }
    }

    /**
     * Sets STATE_NORMAL and, if the selected row is laid out, restores its play icon and record button.
     * The fight timer resumes in either case.
     */
    public void stopSound(){
        mAdapter.setCurrentState(SentenceListAdapter.STATE_NORMAL);
        SentenceListAdapter.ItemViewHolder holder = (SentenceListAdapter.ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if (holder != null) {
            holder.btn_play.setBackgroundResource(R.drawable.at_icon_play_normal);
            holder.btn_record.setEnabled(true);
        }
        forestFightListener.onResumeTime();
    }

    /**
     * Feeds the recorder's volume to the selected row's wave line at five times scale, e.g. volume
     * 6 is drawn as 30; nothing happens if the row is off screen.
     */
    public void onEvaluating(int volume) {
        SentenceListAdapter.ItemViewHolder holder = (SentenceListAdapter.ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if (holder != null) {
            holder.wave_line_view.setVolume(volume * 5);
        }
    }

    /**
     * Switches to the result-loading state and stops the wave animation. The listener is told 100
     * ms later through the wave view's message queue. The holder is used without a null check, so
     * the selected row must be laid out when this is called.
     */
    public void stopEvaluating() {
        mAdapter.setCurrentState(SentenceListAdapter.STATE_LOADING_RESULT);
        SentenceListAdapter.ItemViewHolder holder = (SentenceListAdapter.ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        holder.wave_line_view.stopAnim();
        holder.wave_line_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                forestFightListener.onStopEvaluating();
            }
        }, 100);
    }

    /**
     * Shows the waiting look: record area visible, wave hidden, play and record disabled, light
     * mask and progress spinner shown, score hidden.
     */
    public void showEvaluating() {
        mAdapter.setCurrentState(SentenceListAdapter.STATE_LOADING_RESULT);
        SentenceListAdapter.ItemViewHolder holder = (SentenceListAdapter.ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if (holder != null) {
            holder.rl_record.setVisibility(VISIBLE);
            holder.wave_line_view.setVisibility(View.GONE);
            holder.rl_wave.setVisibility(View.GONE);
            holder.btn_play.setEnabled(false);
            holder.btn_play.setBackgroundResource(R.drawable.at_icon_play_disable);
            holder.btn_record.setEnabled(false);
            holder.iv_light_mask.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.tv_score.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the row text with the evaluated words, paints the wrong ones red and shows the
     * sentence score; optInt gives 0 when "sentenceScore" is missing.
     */
    public void showEvaluateResult(JSONObject json) {
        mAdapter.setCurrentState(SentenceListAdapter.STATE_SHOW_RESULT);
        SentenceListAdapter.ItemViewHolder holder = (SentenceListAdapter.ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if (holder != null) {
            //展示分数
            holder.tv_score.setVisibility(View.VISIBLE);
            JSONArray array = json.optJSONArray("wordResult");
            // Each word is followed by one space, so the text always ends with a trailing space.
            String src = "";
            //拼接src
            for (int i = 0; i < array.length(); i++) {
                src += (array.optJSONObject(i).optString("word") + " ");
            }
            SpannableStringBuilder style = new SpannableStringBuilder(src);
            int start = 0;
            for (int i = 0; i < array.length(); i++) {
                // optBoolean gives false when "isCorrect" is absent, so a non-empty word without
                // that flag is painted red as well.
                if (!array.optJSONObject(i).optBoolean("isCorrect") &&
                        !StringUtil.isEmpty(array.optJSONObject(i).optString("word"))) {
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5050")),
                            start, start + array.optJSONObject(i).optString("word").length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start += array.optJSONObject(i).optString("word").length() + 1;
            }
            holder.tv_content.setText(style);
            holder.progress.setVisibility(View.GONE);
            holder.tv_score.setText(String.valueOf(json.optInt("sentenceScore")));
        }
    }

    /**
     * Puts the selected row back to the idle look of showEvaluating's views, with play and record
     * enabled again, and sets STATE_NORMAL.
     */
    public void resetEvaluateState() {
        mAdapter.setCurrentState(SentenceListAdapter.STATE_NORMAL);
        SentenceListAdapter.ItemViewHolder holder = (SentenceListAdapter.ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if (holder != null) {
            holder.rl_record.setVisibility(VISIBLE);
            holder.wave_line_view.setVisibility(View.GONE);
            holder.rl_wave.setVisibility(View.GONE);
            holder.btn_play.setEnabled(true);
            holder.btn_play.setBackgroundResource(R.drawable.at_icon_play_normal);
            holder.btn_record.setEnabled(true);
            holder.iv_light_mask.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.tv_score.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the current state first, then moves the selection forward one row.
     */
    public void nextQuestion(){
        mAdapter.setCurrentState(SentenceListAdapter.STATE_NORMAL);
        moveToNext();
    }

    /**
     * Stops the selected row's wave animation if that row is laid out; other rows are left as they
     * are.
     */
    public void destroy(){
        SentenceListAdapter.ItemViewHolder holder = (SentenceListAdapter.ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if(holder!=null)
            holder.wave_line_view.stopAnim();
    }
    /**
     * Holds the url of the last playSound call so that the fight timer is paused only once per
     * distinct audio.
     */
    private String pauseUrl = "";
    private void playSound(String url) {
        mAdapter.setCurrentState(SentenceListAdapter.STATE_PLAYING);
        SentenceListAdapter.ItemViewHolder holder = (SentenceListAdapter.ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if (holder != null) {
            holder.btn_play.setBackgroundResource(R.drawable.at_icon_play_checked);
            holder.btn_record.setEnabled(false);
        }
        forestFightListener.onPlaySound(url);
        // Playing the same url again does not call onPauseTime a second time; a different url
        // does.
        if(!pauseUrl.equals(url))
            forestFightListener.onPauseTime();
        pauseUrl = url;
    }

    /**
     * Collapses the previously selected row, if it is a different valid row at or below the first
     * visible one. It then toggles selection: choosing the already selected row sets the selection
     * to -1, and any other index becomes the new selection. Last, it animates the target row if it
     * is laid out.
     */
    private void moveToItem(int i) {
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int oldP = mAdapter.getSelectedPosition();
        //先收取原来展开的
        if (oldP != i && oldP > -1 && oldP - first >= 0) {
            SentenceListAdapter.ItemViewHolder holder = (SentenceListAdapter.ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(oldP);
            if (holder != null) {
                final SentenceListExpandAnimation animation = new SentenceListExpandAnimation(holder.rl_hidden, ANIM_TIME);
                final int finalOldPosition = oldP;
                final SentenceListAdapter.ItemViewHolder finalHolder1 = holder;
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        //背景渐变闭合
                        Resources r = getResources();
                        TransitionDrawable d = (TransitionDrawable) r.getDrawable(R.drawable.at_sentence_item_close);
                        // Row 0 uses the no-edge drawable variants, both here and in the expand
                        // branch below.
                        if (finalOldPosition == 0) {
                            d = (TransitionDrawable) r.getDrawable(R.drawable.at_sentence_item_noedge_close);
                        }
                        finalHolder1.ll_main.setBackgroundDrawable(d);
                        d.startTransition(ANIM_TIME);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //修改字色
                        finalHolder1.tv_content.setTextColor(Color.parseColor("#999999"));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                holder.rl_hidden.startAnimation(animation);
            }
        }
        // Must run after the collapse step above, because that step reads the old selection
        // through oldP.
        if (oldP == i)
            mAdapter.setSelectedPosition(-1);
        else
            mAdapter.setSelectedPosition(i);
        if (i - first >= 0) {
            SentenceListAdapter.ItemViewHolder holder = (SentenceListAdapter.ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(i);
            if (holder != null) {
                // Visibility is read before the animation starts, so an already open row gets the
                // closing background and a closed row gets the opening one.
                boolean isOpen = holder.rl_hidden.getVisibility() == VISIBLE;
                SentenceListExpandAnimation expandAnim = new SentenceListExpandAnimation(holder.rl_hidden, ANIM_TIME);
                final boolean finalIsOpen = isOpen;
                final int finalPosition = i;
                final SentenceListAdapter.ItemViewHolder finalHolder = holder;
                expandAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        //改色，背景渐入
                        //修改字色
                        finalHolder.tv_content.setTextColor(Color.parseColor("#222222"));
                        if (!finalIsOpen) {
                            //背景渐变展开
                            Resources r = getResources();
                            TransitionDrawable d = (TransitionDrawable) r.getDrawable(R.drawable.at_sentence_item_open);
                            if (finalPosition == 0) {
                                d = (TransitionDrawable) r.getDrawable(R.drawable.at_sentence_item_noedge_open);
                            }
                            finalHolder.ll_main.setBackgroundDrawable(d);
                            d.startTransition(ANIM_TIME);
                        } else {
                            //背景渐变闭合
                            Resources r = getResources();
                            TransitionDrawable d = (TransitionDrawable) r.getDrawable(R.drawable.at_sentence_item_close);
                            if (finalPosition == 0) {
                                d = (TransitionDrawable) r.getDrawable(R.drawable.at_sentence_item_noedge_close);
                            }
                            finalHolder.ll_main.setBackgroundDrawable(d);
                            d.startTransition(ANIM_TIME);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                holder.rl_hidden.startAnimation(expandAnim);
            }
        }
    }

    /**
     * Moves the selection one row down and scrolls so that row can be seen. With no selection (-1)
     * it selects row 0.
     */
    private void moveToNext() {
        int next = mAdapter.getSelectedPosition() + 1;
        if (next >= 0) {
            // Past the last row, next becomes size + 1, e.g. 6 for 5 rows. No holder exists at
            // that index, so moveToItem only collapses the current row and stores that
            // out-of-range selection.
            if (next > mList.size() - 1) {
                next = mList.size() + 1;
            }
            // For the last row the smooth scroll of 800 px is delayed by ANIM_TIME, so it runs
            // after the row has had time to expand.
            if (next == mList.size() - 1) {
                recycler_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recycler_view.smoothScrollBy(0, 800);
                    }
                }, ANIM_TIME);
                moveToItem(next);
            } else {
                int pH = getResources().getDimensionPixelOffset(R.dimen.dimen_32);
                int dy;
                // Index of the next row among the layout manager's children, counted from the
                // first visible position.
                int pos = next - mLayoutManager.findFirstVisibleItemPosition();
                View nextView = mLayoutManager.getChildAt(pos);
                if (nextView != null) {
                    int position = nextView.getBottom();
                    int listBottom = recycler_view.getBottom() - recycler_view.getPaddingBottom();
                    // dy is the row's bottom minus the list's bottom edge less its bottom padding,
                    // plus dimen_32. For example, a bottom of 900, a list bottom of 800 and a
                    // dimen_32 of 32 give a scroll of 132.
                    dy = position - listBottom + pH;
                    recycler_view.smoothScrollBy(0, dy);
                } else {
                    // A row that is not laid out has no bounds to measure, so the list jumps to it
                    // without animation instead.
                    recycler_view.scrollToPosition(next);
                }
                moveToItem(next);
            }
        }
    }
}
