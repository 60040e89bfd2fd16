/*
 * Shows a vertical list of practice sentences in which one item at a time is selected and
 * expanded, and drives that item's play, record and score display. setData converts the response
 * sentences and builds the adapter, and it must run before any other public method, since they all
 * read mAdapter. Item events from the adapter arrive through sentenceItemClickListener, which
 * forwards them to playSound here or to forestFightListener. The host then calls the state
 * methods, each of which sets the adapter state and updates the selected holder only if it is laid
 * out. nextQuestion advances the selection with a scroll and expand/collapse animations.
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
import com.iflytek.autonomlearning.activity.forest.AtForestMyLightFightActivity;
import com.iflytek.autonomlearning.adapter.MyLightSentenceListAdapter;
import com.iflytek.autonomlearning.adapter.MyLightSentenceListAdapter.ItemViewHolder;
import com.iflytek.autonomlearning.model.ForestStageInfoModel;
import com.iflytek.autonomlearning.net.response.MyLightForestLightResponse;
import com.iflytek.autonomlearning.utils.SentenceListExpandAnimation;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtMyLightSentenceListView extends LinearLayout {
    /**
     * Duration in milliseconds shared by the expand/collapse animation and the background
     * TransitionDrawable, so both finish together.
     */
    private static final int ANIM_TIME = 500;

    private Context mContext;
    private RecyclerView recycler_view;
    private LinearLayoutManager mLayoutManager;
    private MyLightSentenceListAdapter mAdapter;
    private OnSentenceItemClickListener sentenceItemClickListener;
    /**
     * Host callback, which must be set before any item callback fires or before a state method
     * that reaches it runs, because it is dereferenced without a null check.
     */
    private AtForestMyLightFightActivity.ForestFightListener forestFightListener;

    private List<ForestStageInfoModel.SentenceListBean> mList = new ArrayList<>();
    private boolean isBusy = false;
    /**
     * Last URL passed to onPlaySound. It starts empty, so the first play always pauses the timer.
     */
    private String pauseUrl = "";

    public AtMyLightSentenceListView(Context context) {
        super(context);
        initView(context);
    }

    public AtMyLightSentenceListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AtMyLightSentenceListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setForestFightListener(AtForestMyLightFightActivity.ForestFightListener forestFightListener) {
        this.forestFightListener = forestFightListener;
    }

    private void initView(Context context) {
        mContext = context;
        this.setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_gm_sentence_list, this);
        recycler_view = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(mLayoutManager);

        // swallow move events so the list can only be scrolled programmatically
        recycler_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes only ACTION_MOVE, so down and up still reach the items: taps work while
                // drags do nothing.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        recycler_view.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {

                // Reporting the fling as handled stops RecyclerView from starting a fling scroll.
                return true;
            }
        });
        // Bridges adapter item events. Play is handled here so the selected holder's buttons
        // update before the host plays audio, and the other three go straight to
        // forestFightListener.
        sentenceItemClickListener = new OnSentenceItemClickListener() {
            @Override
            public void playSound(String url) {
                AtMyLightSentenceListView.this.playSound(url);
            }

            @Override
            public void stopSound() {
                forestFightListener.onStopSound();
            }

            @Override
            public void onEvaluate(String content) {
                forestFightListener.onEvaluating(content);

            }

            @Override
            public void onStopEvaluate() {
                forestFightListener.onStopEvaluating();
            }

        };

    }

    /**
     * Rebuilds everything on each call: it clears mList, creates a fresh adapter that carries no
     * old selection or state, and marks every sentence as not passed.
     */
    public void setData(List<MyLightForestLightResponse.DataBean.SentenceListBean> list, String sentenceTag) {
        isBusy = false;
        mList.clear();
        for (MyLightForestLightResponse.DataBean.SentenceListBean sentence : list) {
            ForestStageInfoModel.SentenceListBean temp = new ForestStageInfoModel.SentenceListBean();
            String sentence_text = sentence.getSentence();
            // Drops everything up to and including the first ']'. For example, "[A]Hello" gives
            // index 2, count 3 and "Hello". Without a ']', indexOf returns -1, count becomes 0 and
            // the text is kept whole.
            int count = sentence_text.indexOf("]") + 1;
            sentence_text = sentence_text.substring(count, sentence_text.length());
            temp.setSentence(sentence_text);
            temp.setVedio(sentence.getVedio());
            temp.setPass(false);
            mList.add(temp);
        }

        mAdapter = new MyLightSentenceListAdapter(mList);
        mAdapter.setSentenceTag(sentenceTag);
        mAdapter.setListener(sentenceItemClickListener);
        recycler_view.setAdapter(mAdapter);
        // Guarded so that repeated setData calls do not stack decorations and multiply the
        // overlap.
        if (recycler_view.getItemDecorationCount() == 0) {
            recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // A negative bottom offset pulls each following item up by dimen_32, so
                    // neighbouring items overlap by that amount.
                    outRect.bottom = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_32) * -1;

                }
            });
        }
    }

    /**
     * 停止播放状态
     *
     */
    public void stopSound() {
        // Clears the playing state set by playSound and restores the play icon and record button
        // if the selected holder is laid out. It then resumes the host timer that playSound
        // paused.
        mAdapter.setCurrentState(MyLightSentenceListAdapter.STATE_NORMAL);
        ItemViewHolder viewHolder = (ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if (viewHolder != null) {
            viewHolder.btn_play.setBackgroundResource(R.drawable.at_icon_play_normal);
            viewHolder.btn_record.setEnabled(true);
        }
        forestFightListener.onResumeTime();
    }

    public void onEvaluating(int volume) {
        // Only the selected item's wave reacts, and the volume is scaled by 5, so 6 becomes 30.
        // Nothing happens if that holder is not laid out.
        ItemViewHolder viewHolder = (ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if (viewHolder != null) {
            viewHolder.wave_line_view.setVolume(volume * 5);
        }
    }

    public void stopEvaluating() {
        // Puts the selected item into the loading-result state and stops its wave. It then
        // notifies the host 100 ms later by posting to the RecyclerView's queue rather than
        // calling it directly.
        mAdapter.setCurrentState(MyLightSentenceListAdapter.STATE_LOADING_RESULT);
        ItemViewHolder viewHolder = (ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if (viewHolder != null) {
            viewHolder.wave_line_view.stopAnim();
        }
        recycler_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                forestFightListener.onStopEvaluating();
            }
        }, 100);
    }

    public void showEvaluating() {
        // Switches the selected item from the wave back to the record row. It locks play and
        // record while the score is pending, shows the mask and progress, and hides any old score.
        mAdapter.setCurrentState(MyLightSentenceListAdapter.STATE_LOADING_RESULT);
        ItemViewHolder viewHolder = (ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if (viewHolder != null) {
            viewHolder.rl_record.setVisibility(View.VISIBLE);
            viewHolder.wave_line_view.setVisibility(View.GONE);
            viewHolder.rl_wave.setVisibility(View.GONE);
            //disable
            viewHolder.btn_play.setEnabled(false);
            viewHolder.btn_play.setBackgroundResource(R.drawable.at_icon_play_disable);
            viewHolder.btn_record.setEnabled(false);
            viewHolder.iv_light_mask.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.VISIBLE);
            viewHolder.tv_score.setVisibility(GONE);
        }
    }

    public void showEvaluateResult(JSONObject contentResult) {
        mAdapter.setCurrentState(MyLightSentenceListAdapter.STATE_SHOW_RESULT);
        ItemViewHolder viewHolder = (ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if (viewHolder != null) {
            viewHolder.tv_score.setVisibility(View.VISIBLE);

            JSONArray word_array = contentResult.optJSONArray("wordResult");
            String str = "";
            for (int i = 0; i < word_array.length(); i++) {
                str = str + word_array.optJSONObject(i).optString("word") + " ";
            }
            SpannableStringBuilder proposal = new SpannableStringBuilder(str);
            // nowLength is the start offset of the current word in str. It advances by word length
            // plus one for every word, correct or not, so offsets stay aligned: "I" starts at 0
            // and "am" at 2.
            int nowLength = 0;
            for (int i = 0; i < word_array.length(); i++) {
                if (!word_array.optJSONObject(i).optBoolean("isCorrect")) {
                    // Empty words get no span because it would have zero length, but they still
                    // add their separator space below.
                    if (!StringUtil.isEmpty(word_array.optJSONObject(i).optString("word"))) {
                        proposal.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5050")), nowLength, nowLength + word_array.optJSONObject(i).optString("word").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                nowLength = nowLength + word_array.optJSONObject(i).optString("word").length() + 1;
            }
            viewHolder.tv_content.setText(proposal);
            viewHolder.progress.setVisibility(GONE);
            // optInt gives 0 when sentenceScore is absent, and a missing isPass shows the
            // not-passed icon.
            viewHolder.tv_score.setText(String.valueOf(contentResult.optInt("sentenceScore")));
            viewHolder.iv_pass.setVisibility(View.VISIBLE);
            if (contentResult.optBoolean("isPass")) {
                viewHolder.iv_pass.setBackgroundResource(R.drawable.at_sentence_item_pass);
            } else {
                viewHolder.iv_pass.setBackgroundResource(R.drawable.at_sentence_item_notpass);
            }
        }
    }

    public void resetEvaluateState() {
        // Undoes showEvaluating and any shown result on the selected holder, re-enabling both
        // buttons. Unlike stopSound, it leaves the host timer alone.
        mAdapter.setCurrentState(MyLightSentenceListAdapter.STATE_NORMAL);
        ItemViewHolder viewHolder = (ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if (viewHolder != null) {
            viewHolder.rl_record.setVisibility(View.VISIBLE);
            viewHolder.wave_line_view.setVisibility(View.GONE);
            viewHolder.rl_wave.setVisibility(View.GONE);
            viewHolder.btn_play.setEnabled(true);
            viewHolder.btn_play.setBackgroundResource(R.drawable.at_icon_play_normal);
            viewHolder.btn_record.setEnabled(true);
            viewHolder.iv_light_mask.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(GONE);
            viewHolder.tv_score.setVisibility(GONE);
        }
    }

    public void nextQuestion() {
        // Resets the state before moveToNext changes the selection, so the newly selected item
        // starts in the normal state.
        mAdapter.setCurrentState(MyLightSentenceListAdapter.STATE_NORMAL);
        moveToNext();
    }

    public void destroy() {
        // Only stops the selected item's wave animation, and skips it if that holder is not laid
        // out.
        ItemViewHolder viewHolder = (ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if (viewHolder != null) {
            viewHolder.wave_line_view.stopAnim();
        }
    }

    private void playSound(String url) {
        // Marks the selected holder as playing and disables recording during playback. The timer
        // is paused only when the URL differs from the last one played, so replaying the same
        // sentence does not pause it again. pauseUrl is only ever updated here.
        mAdapter.setCurrentState(MyLightSentenceListAdapter.STATE_PLAYING);
        ItemViewHolder viewHolder = (ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(mAdapter.getSelectedPosition());
        if (viewHolder != null) {
            viewHolder.btn_play.setBackgroundResource(R.drawable.at_icon_play_checked);
            viewHolder.btn_record.setEnabled(false);
        }
        forestFightListener.onPlaySound(url);
        if (!pauseUrl.equals(url)) {
            forestFightListener.onPauseTime();
        }
        pauseUrl = url;
    }

    /**
     * Collapses the previously selected item, moves the selection and then animates the target
     * item. Choosing the position that is already selected sets the selection to -1. Items above
     * the first visible position, or whose holder is not laid out, change selection without
     * animation.
     */
    private void moveToItem(final int position) {
        int headPosition = mLayoutManager.findFirstVisibleItemPosition();
        final int oldPosition = mAdapter.getSelectedPosition();
        // The old item is animated only if it differs from the target, a selection existed, and it
        // is not above the first visible item.
        if (oldPosition != position && oldPosition > -1 && oldPosition - headPosition >= 0) {
            final ItemViewHolder viewHolder = (ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(oldPosition);
            if (viewHolder != null) {
                SentenceListExpandAnimation animation = new SentenceListExpandAnimation(viewHolder.rl_hidden, ANIM_TIME);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Resources resources = getResources();
                        TransitionDrawable transitionDrawable = (TransitionDrawable) resources.getDrawable(R.drawable.at_sentence_item_close);
                        // Position 0 uses the no-edge variant of the background, and the target
                        // branch below does the same.
                        if (oldPosition == 0) {
                            transitionDrawable = (TransitionDrawable) resources.getDrawable(R.drawable.at_sentence_item_noedge_close);
                        }
                        viewHolder.ll_main.setBackgroundDrawable(transitionDrawable);
                        transitionDrawable.startTransition(ANIM_TIME);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Greys the collapsed item's text once its animation finishes.
                        viewHolder.tv_content.setTextColor(Color.parseColor("#999999"));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                viewHolder.rl_hidden.startAnimation(animation);
            }
        }
        if (oldPosition == position)
            mAdapter.setSelectedPosition(-1);
        else
            mAdapter.setSelectedPosition(position);
        if (position - headPosition >= 0) {
            final ItemViewHolder viewHolder = (ItemViewHolder) recycler_view.findViewHolderForLayoutPosition(position);
            if (viewHolder != null) {
                // Read before the animation starts. If the hidden row is already showing, as when
                // the same position is chosen again, the close transition is used; otherwise the
                // open one is used.
                final boolean hiddenVisible = viewHolder.rl_hidden.getVisibility() == VISIBLE;

                SentenceListExpandAnimation animation = new SentenceListExpandAnimation(viewHolder.rl_hidden, ANIM_TIME);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        viewHolder.tv_content.setTextColor(Color.parseColor("#222222"));

                        if (!hiddenVisible) {
                            Resources resources = getResources();
                            TransitionDrawable transitionDrawable = (TransitionDrawable) resources.getDrawable(R.drawable.at_sentence_item_open);
                            if (position == 0) {
                                transitionDrawable = (TransitionDrawable) resources.getDrawable(R.drawable.at_sentence_item_noedge_open);
                            }
                            viewHolder.ll_main.setBackgroundDrawable(transitionDrawable);
                            transitionDrawable.startTransition(ANIM_TIME);
                        } else {
                            Resources resources = getResources();
                            TransitionDrawable transitionDrawable = (TransitionDrawable) resources.getDrawable(R.drawable.at_sentence_item_close);
                            if (position == 0) {
                                transitionDrawable = (TransitionDrawable) resources.getDrawable(R.drawable.at_sentence_item_noedge_close);
                            }
                            viewHolder.ll_main.setBackgroundDrawable(transitionDrawable);
                            transitionDrawable.startTransition(ANIM_TIME);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                viewHolder.rl_hidden.startAnimation(animation);
            }
        }
    }

    /**
     * Selects the item after the current one, so from -1 the next item is 0.
     */
    private void moveToNext() {
        int oldPosition = mAdapter.getSelectedPosition();
        int newPosition = oldPosition + 1;
        if (newPosition >= 0) {
            // Past the end, the position becomes size + 1, which fails the last-item test and so
            // takes the general path.
            if (newPosition > mList.size() - 1)
                newPosition = mList.size() + 1;
            if (newPosition == mList.size() - 1) {
                // For the last item, the code waits 500 ms and then scrolls down a fixed 800 px
                // instead of measuring the item's view.
                recycler_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recycler_view.smoothScrollBy(0, 800);
                    }
                }, 500);
                moveToItem(newPosition);
            } else {
                // Scrolls so the target's bottom sits dimen_32 above the RecyclerView's bottom
                // less its padding. For example, viewBottom 1200, bottom 1000, padding 0 and
                // margin 32 give a scroll of 232 px. A target with no attached view is jumped to
                // with scrollToPosition instead.
                int margin = getResources().getDimensionPixelOffset(R.dimen.dimen_32);
                int linearPosition = newPosition - mLayoutManager.findFirstVisibleItemPosition();
                // getChildAt takes an index among the attached children, which is why the first
                // visible position is subtracted.
                View view = mLayoutManager.getChildAt(linearPosition);
                if (view != null) {
                    int viewBottom = view.getBottom();
                    int recyclerViewHeight = recycler_view.getBottom() - recycler_view.getPaddingBottom();
                    int needScroll = viewBottom - recyclerViewHeight + margin;
                    recycler_view.smoothScrollBy(0, needScroll);
                } else {
                    recycler_view.scrollToPosition(newPosition);
                }
                moveToItem(newPosition);
            }
        }
    }

    /**
     * Callbacks an adapter item raises for its own sentence. The view implements them once in
     * initView and hands that instance to every new adapter.
     */
    public interface OnSentenceItemClickListener {
        void playSound(String url);

        void stopSound();

        void onEvaluate(String content);

        void onStopEvaluate();
    }
}
