/*
 * Shows one battle question card, either a word or a sentence, and moves its recording area
 * through idle, recording, waiting and result states. Start and stop requests go to the host's
 * ForestBattleListener, and the cleaned question content is passed on start. The host then sends
 * back the volume, the waiting state and the score through the public methods, and
 * resetEvaluateView returns the card to idle. isReady turns true only once onCreateView has read
 * the arguments, and the start, stop, volume and wait methods do nothing before then.
 */
package com.iflytek.autonomlearning.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.forest.AtForestFightBattleActivity;
import com.iflytek.autonomlearning.model.ForestPkQuestionModel;
import com.iflytek.autonomlearning.view.WaveLineView;

public class CardFragment extends Fragment {

    private static final String INDEX_KEY = "index_key";
    private static final String DATA_KEY = "data_key";
    private TextView tv_sentence;
    private TextView tv_word;
    private RelativeLayout rl_record;
    private RelativeLayout rl_wave;
    private WaveLineView wave_line_view;
    private Button btn_record;
    private ImageView iv_mask;
    private ImageView iv_word_result;
    private TextView tv_score;
    private ProgressBar progress;
    private TextView tv_record_tip;

    private int index = 0;
    private ForestPkQuestionModel model;

    private AtForestFightBattleActivity.ForestBattleListener mListener;

    /**
     * isReady stays false while the views and model are still null; isEvaluating is true from
     * startEvaluating until stopEvaluating or resetEvaluateView, so the two click handlers cannot
     * start or stop twice.
     */
    private boolean isReady = false;
    private boolean isEvaluating = false;

    /**
     * Index and model go into the arguments Bundle, so they are read again whenever the view is
     * created.
     */
    public static CardFragment newInstance(int index, ForestPkQuestionModel model) {
        CardFragment fragment = new CardFragment();
        Bundle bdl = new Bundle();
        bdl.putInt(INDEX_KEY, index);
        bdl.putSerializable(DATA_KEY, model);
        fragment.setArguments(bdl);
        return fragment;
    }

    public void setListener(AtForestFightBattleActivity.ForestBattleListener listener) {
        mListener = listener;
    }

    public void removeListener() {
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_card, container, false);
        tv_sentence = (TextView) v.findViewById(R.id.tv_sentence);
        tv_word = (TextView) v.findViewById(R.id.tv_word);
        rl_record = (RelativeLayout) v.findViewById(R.id.rl_record);
        rl_wave = (RelativeLayout) v.findViewById(R.id.rl_wave);
        btn_record = (Button) v.findViewById(R.id.btn_record);
        iv_mask = (ImageView) v.findViewById(R.id.iv_mask);
        iv_word_result = (ImageView) v.findViewById(R.id.iv_word_result);
        tv_score = (TextView) v.findViewById(R.id.tv_score);
        progress = (ProgressBar) v.findViewById(R.id.progress);
        tv_record_tip = (TextView) v.findViewById(R.id.tv_record_tip);
        wave_line_view = (WaveLineView) v.findViewById(R.id.wave_line_view);

        // Without arguments the card never becomes ready, and the start, stop, volume and wait
        // methods stay no-ops.
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt(INDEX_KEY, 0);
            model = (ForestPkQuestionModel) bundle.getSerializable(DATA_KEY);
            setData();
            isReady = true;
        }
        return v;
    }

    private void setData() {
        // Strips markup before display and before evaluation. It removes a greedy span from the
        // first '[' to the last ']', '@' followed by digits, parentheses, book-title marks,
        // hyphens, '&', '~' and stray brackets, and turns curly quotes into straight apostrophes.
        // For example "apple [ˈæpl]@2" becomes "apple ".
        String replaceAll = model.getContent().replaceAll("\\[.*\\]", "")
                .replaceAll("@\\d+", "")
                .replaceAll("\\(", "")
                .replaceAll("\\)", "")
                .replaceAll("《", "")
                .replaceAll("》", "")
                .replaceAll("‘", "'")
                .replaceAll("’", "'")
                .replaceAll("-", "")
                .replaceAll("&", "")
                .replaceAll("~", "")
                .replaceAll("\\[", "")
                .replaceAll("]", "");
        // The cleaned text is written back into the model, so the listener later receives it as
        // well.
        model.setContent(replaceAll);

        // A word card shows its paraphrase instead of the word itself, while a sentence card shows
        // the cleaned sentence.
        if (model.isWord()) {
            tv_word.setVisibility(View.VISIBLE);
            tv_sentence.setVisibility(View.GONE);
            tv_word.setText(model.getParaphrase());
        } else {
            tv_word.setVisibility(View.GONE);
            tv_sentence.setVisibility(View.VISIBLE);
            tv_sentence.setText(model.getContent());
        }

        // Only the first card shows its record area at once; the other cards wait for onShow.
        if (index == 0) {
            rl_record.setVisibility(View.VISIBLE);
        }
        btn_record.setVisibility(View.VISIBLE);
        rl_wave.setVisibility(View.GONE);
        wave_line_view.setVisibility(View.GONE);
        btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEvaluating) {
                    startEvaluating();
                }
            }
        });
        wave_line_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEvaluating) {
                    stopEvaluating();
                }
            }
        });

    }

    /**
     * Called when this card becomes current, to reveal a record area that setData shows right away
     * only for index 0.
     */
    public void onShow() {
        rl_record.setVisibility(View.VISIBLE);
    }

    public void startEvaluating() {
        if (isReady) {
            isEvaluating = true;
            rl_record.setVisibility(View.GONE);
            rl_wave.setVisibility(View.VISIBLE);
            wave_line_view.setVisibility(View.VISIBLE);
            // The wave animation starts 100 ms later from the view's message queue, after the wave
            // views have been made visible.
            rl_wave.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wave_line_view.startAnim();
                }
            }, 100);
            // Word cards go to dictation and sentence cards to evaluation; without a listener only
            // the views change.
            if (mListener != null) {
                if (model.isWord()) {
                    mListener.onDictation(model.getContent());
                } else {
                    mListener.onEvaluating(model.getContent());
                }
            }
        }
    }

    /**
     * Lets the host stop without knowing the state; it does nothing unless a recording is running.
     */
    public void stopEvaluatingOutside() {
        if (isEvaluating)
            stopEvaluating();
    }

    /**
     * Only stops the animation and tells the listener; the wave views stay on screen until
     * waitEvaluatingResult or resetEvaluateView changes them.
     */
    public void stopEvaluating() {
        if (isReady) {
            isEvaluating = false;
            wave_line_view.stopAnim();
            if (mListener != null) {
                if (model.isWord()) {
                    mListener.onStopDication();
                } else {
                    mListener.onStopEvaluating();
                }
            }
        }
    }

    /**
     * The volume is scaled by 5 before it reaches the wave view, so a volume of 8 is drawn as 40.
     */
    public void changeEvaluatingVolume(int volume) {
        if (isReady) {
            //尺寸
            wave_line_view.setVolume(volume * 5);
        }
    }

    /**
     * Covers the record area with the mask and a progress spinner, and hides the button, the tip
     * and any old score while the result is pending.
     */
    public void waitEvaluatingResult() {
        if (isReady) {
            rl_record.setVisibility(View.VISIBLE);
            wave_line_view.setVisibility(View.GONE);
            rl_wave.setVisibility(View.GONE);
            btn_record.setVisibility(View.GONE);
            tv_record_tip.setVisibility(View.GONE);
            iv_mask.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            tv_score.setVisibility(View.GONE);
        }
    }

    /**
     * A word card counts as right only for a score of exactly 100, so 99 shows the wrong icon; the
     * icon stays invisible until the pop animation starts. A sentence card shows the number
     * itself, and the mask left by waitEvaluatingResult stays shown.
     */
    public void showEvaluateResult(int score) {
        tv_score.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        if (model.isWord()) {
            iv_word_result.setVisibility(View.INVISIBLE);
            if (score == 100) {
                iv_word_result.setBackgroundResource(R.drawable.at_icon_right);
            } else {
                iv_word_result.setBackgroundResource(R.drawable.at_icon_wrong);
            }
            runWordResultAnim();
        } else {
            tv_score.setText(String.valueOf(score));

        }
    }

    /**
     * Puts the card back in its idle look so it can record again, reapplying the mask background
     * and clearing the score text.
     */
    public void resetEvaluateView() {
        isEvaluating = false;
        rl_record.setVisibility(View.VISIBLE);
        wave_line_view.setVisibility(View.GONE);
        rl_wave.setVisibility(View.GONE);
        btn_record.setVisibility(View.VISIBLE);
        tv_record_tip.setVisibility(View.VISIBLE);
        iv_mask.setBackgroundResource(R.drawable.record_mask_shape);
        iv_word_result.setVisibility(View.GONE);
        iv_mask.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        tv_score.setText("");
        tv_score.setVisibility(View.GONE);
    }

    /**
     * Grows the result icon from 20% to full size on both axes over 200 ms with deceleration; the
     * mask is hidden and the icon shown as the animation starts.
     */
    private void runWordResultAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv_word_result, "scaleX", 0.2f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv_word_result, "scaleY", 0.2f, 1);
        animatorSet.setDuration(200);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                iv_mask.setVisibility(View.GONE);
                iv_word_result.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

}
