/*
 * Shows a list of sentences in a RecyclerView where one selected row expands to reveal play and
 * record controls, and drives those controls through the STATE_ values. The owner sets the
 * selected position and the current state, then rebinds. onBindViewHolder styles each row by
 * whether it is first and whether it is selected, and sets the selected row's controls from
 * currentState. Button taps call the listener to play, stop, evaluate or stop evaluating, and
 * update currentState. The record tap also switches views directly between rebinds.
 */
package com.iflytek.autonomlearning.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.model.ForestStageInfoModel;
import com.iflytek.autonomlearning.utils.VedioPathUtil;
import com.iflytek.autonomlearning.view.GamificationSentenceListView;
import com.iflytek.autonomlearning.view.WaveLineView;

import java.util.List;

public class SentenceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference as passed to the constructor, and getList returns this same object, so
     * edits made through it change what the adapter shows once it is notified.
     */
    private List<ForestStageInfoModel.SentenceListBean> mList;
    /**
     * The values follow the selected row's cycle: NORMAL, PLAYING while sound plays, EVALUATING
     * while recording, LOADING_RESULT while awaiting a score, and SHOW_RESULT once the score is
     * visible.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_EVALUATING = 2;
    public static final int STATE_LOADING_RESULT = 3;
    public static final int STATE_SHOW_RESULT = 4;
    /**
     * Holds one of the STATE_ values and affects only the selected row.
     */
    @CurrentState
    private int currentState = STATE_NORMAL;

    /**
     * -1 selects no row, since positions start at 0; every row, the first included, then takes the
     * collapsed grey styling.
     */
    private int selectedPosition = -1;
    /**
     * Combined with each item's vedio value by VedioPathUtil.getVedioPath to build the path given
     * to playSound; it is empty until setSentenceTag is called.
     */
    private String sentenceTag = "";

    /**
     * Called from the click handlers without a null check, so it must be set before any row is
     * tapped.
     */
    private GamificationSentenceListView.OnSentenceItemClickListener listener;

    public SentenceListAdapter(List<ForestStageInfoModel.SentenceListBean> list) {
        this.mList = list;
    }

    public void setSentenceTag(String sentenceTag) {
        this.sentenceTag = sentenceTag;
    }

    public void setListener(GamificationSentenceListView.OnSentenceItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Stores the index only, with no notify call, so rows change only after the owner rebinds
        // them.
        this.selectedPosition = selectedPosition;
    }

    public List<ForestStageInfoModel.SentenceListBean> getList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, so explicit
        // MATCH_PARENT width and WRAP_CONTENT height are set next to make the row span the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gm_sentence_list, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder myHolder = (ItemViewHolder) holder;

        myHolder.tv_content.setText(mList.get(position).getSentence());
        // Row 0 uses the no-edge backgrounds and other rows the edged ones. The selected row shows
        // rl_hidden with zero bottom margin and dark text; other rows hide it, take the
        // at_sentence_list_hidden_margin bottom margin and use grey text. With selectedPosition 2,
        // row 0 takes the second branch, row 2 the third and row 5 the fourth.
        if (position == 0 && position == selectedPosition) {
            myHolder.ll_main.setBackgroundResource(R.drawable.at_sentence_item_noedge_normal);
            myHolder.rl_hidden.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams hiddenParams = (LinearLayout.LayoutParams) myHolder.rl_hidden.getLayoutParams();
            hiddenParams.bottomMargin = 0;
            myHolder.tv_content.setTextColor(Color.parseColor("#222222"));
        } else if (position == 0) {
            myHolder.ll_main.setBackgroundResource(R.drawable.at_sentence_item_noedge_disable);
            myHolder.rl_hidden.setVisibility(View.GONE);
            LinearLayout.LayoutParams hiddenParams = (LinearLayout.LayoutParams) myHolder.rl_hidden.getLayoutParams();
            hiddenParams.bottomMargin = myHolder.rl_hidden.getContext().getResources().getDimensionPixelSize(R.dimen.at_sentence_list_hidden_margin);
            myHolder.tv_content.setTextColor(Color.parseColor("#999999"));
        } else if (position == selectedPosition) {
            myHolder.ll_main.setBackgroundResource(R.drawable.at_sentence_item_normal);
            myHolder.rl_hidden.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams hiddenParams = (LinearLayout.LayoutParams) myHolder.rl_hidden.getLayoutParams();
            hiddenParams.bottomMargin = 0;
            myHolder.tv_content.setTextColor(Color.parseColor("#222222"));
        } else {
            myHolder.ll_main.setBackgroundResource(R.drawable.at_sentence_item_disable);
            myHolder.rl_hidden.setVisibility(View.GONE);
            LinearLayout.LayoutParams hiddenParams = (LinearLayout.LayoutParams) myHolder.rl_hidden.getLayoutParams();
            hiddenParams.bottomMargin = myHolder.rl_hidden.getContext().getResources().getDimensionPixelSize(R.dimen.at_sentence_list_hidden_margin);
            myHolder.tv_content.setTextColor(Color.parseColor("#999999"));
        }

        // Only the selected row reflects currentState. Every other row is reset to the idle
        // controls, so a recycled holder never carries another row's wave, progress or score
        // views.
        if (position == selectedPosition) {
            // The default case covers STATE_NORMAL and any unknown value. STATE_PLAYING,
            // STATE_EVALUATING and STATE_SHOW_RESULT set only some views, so the rest keep
            // whatever this holder last showed. That works only when the states are bound in order.
            switch (currentState) {
                default:
                    myHolder.rl_record.setVisibility(View.VISIBLE);
                    myHolder.wave_line_view.setVisibility(View.GONE);
                    myHolder.rl_wave.setVisibility(View.GONE);
                    myHolder.btn_play.setEnabled(true);
                    myHolder.btn_play.setBackgroundResource(R.drawable.at_icon_play_normal);
                    myHolder.btn_record.setEnabled(true);
                    myHolder.iv_light_mask.setVisibility(View.GONE);
                    myHolder.progress.setVisibility(View.GONE);
                    myHolder.tv_score.setVisibility(View.GONE);
                    break;
                case STATE_PLAYING:
                    myHolder.rl_record.setVisibility(View.VISIBLE);
                    myHolder.wave_line_view.setVisibility(View.GONE);
                    myHolder.rl_wave.setVisibility(View.GONE);
                    myHolder.btn_play.setBackgroundResource(R.drawable.at_icon_play_checked);
                    myHolder.btn_record.setEnabled(false);
                    break;
                case STATE_EVALUATING:
                    myHolder.rl_record.setVisibility(View.GONE);
                    myHolder.wave_line_view.setVisibility(View.VISIBLE);
                    myHolder.rl_wave.setVisibility(View.VISIBLE);
                    myHolder.wave_line_view.startAnim();
                    break;
                case STATE_LOADING_RESULT:
                    // The animation stops at once, but the wave view is hidden 100 ms later
                    // through its own postDelayed. The record controls, the disabled play button
                    // and the progress over the light mask appear immediately.
                    myHolder.wave_line_view.stopAnim();
                    myHolder.wave_line_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myHolder.wave_line_view.setVisibility(View.GONE);
                        }
                    }, 100);

                    myHolder.rl_record.setVisibility(View.VISIBLE);
                    myHolder.rl_wave.setVisibility(View.GONE);
                    myHolder.btn_play.setEnabled(false);
                    myHolder.btn_play.setBackgroundResource(R.drawable.at_icon_play_disable);
                    myHolder.btn_record.setEnabled(false);
                    myHolder.iv_light_mask.setVisibility(View.VISIBLE);
                    myHolder.progress.setVisibility(View.VISIBLE);
                    myHolder.tv_score.setVisibility(View.GONE);
                    break;
                case STATE_SHOW_RESULT:
                    myHolder.progress.setVisibility(View.GONE);
                    myHolder.tv_score.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            myHolder.rl_record.setVisibility(View.VISIBLE);
            myHolder.wave_line_view.setVisibility(View.GONE);
            myHolder.rl_wave.setVisibility(View.GONE);
            myHolder.btn_play.setEnabled(true);
            myHolder.btn_play.setBackgroundResource(R.drawable.at_icon_play_normal);
            myHolder.btn_record.setEnabled(true);
            myHolder.iv_light_mask.setVisibility(View.GONE);
            myHolder.progress.setVisibility(View.GONE);
            myHolder.tv_score.setVisibility(View.GONE);
        }

        // Handlers read mList at the position captured at this bind, so they rely on the row being
        // rebound when items shift. Play checks the adapter-wide state: in STATE_PLAYING it asks
        // the listener to stop, otherwise to play this item's path.
        myHolder.btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentState == STATE_PLAYING)
                    listener.stopSound();
                else
                    listener.playSound(VedioPathUtil.getVedioPath(sentenceTag, mList.get(position).getVedio()));
            }
        });
        myHolder.btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is set before the listener call, and the views switch to the wave
                // layout here without a rebind. Starting the animation is posted 100 ms later
                // instead of running inside the click.
                currentState = STATE_EVALUATING;
                listener.onEvaluate(mList.get(position).getSentence());
                myHolder.rl_record.setVisibility(View.GONE);
                myHolder.rl_wave.setVisibility(View.VISIBLE);
                myHolder.wave_line_view.setVisibility(View.VISIBLE);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    myHolder.wave_line_view.startAnim();

                    }
                }, 100);
            }
        });
        myHolder.wave_line_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the state and the animation change here. onStopEvaluate runs 100 ms later,
                // and the loading layout appears only when the owner rebinds this row.
                currentState = STATE_LOADING_RESULT;
                myHolder.wave_line_view.stopAnim();
                myHolder.wave_line_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStopEvaluate();
                    }
                }, 100);
            }
        });
    }

    /**
     * Finds every child view once per holder, so each bind only sets properties.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_main;
        public TextView tv_content;
        public RelativeLayout rl_hidden;
        public RelativeLayout rl_record;
        public RelativeLayout rl_wave;
        public WaveLineView wave_line_view;
        public Button btn_play;
        public Button btn_record;
        public ImageView iv_light_mask;
        public ProgressBar progress;
        public TextView tv_score;

        private ItemViewHolder(View v) {
            super(v);
            ll_main = (LinearLayout) v.findViewById(R.id.ll_main);
            tv_content = (TextView) v.findViewById(R.id.content);
            rl_hidden = (RelativeLayout) v.findViewById(R.id.rl_hidden);
            rl_record = (RelativeLayout) v.findViewById(R.id.rl_record);
            rl_wave = (RelativeLayout) v.findViewById(R.id.rl_wave);
            btn_play = (Button) v.findViewById(R.id.btn_play);
            btn_record = (Button) v.findViewById(R.id.btn_record);
            iv_light_mask = (ImageView) v.findViewById(R.id.iv_light_mask);
            tv_score = (TextView) v.findViewById(R.id.tv_score);
            progress = (ProgressBar) v.findViewById(R.id.progress);
            wave_line_view = (WaveLineView) v.findViewById(R.id.wave_line_view);
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Stores the value without notifying; the selected row shows it only after the owner rebinds
     * it.
     */
    public void setCurrentState(@CurrentState int currentState) {
        this.currentState = currentState;
    }

    /**
     * Marks an int as holding a STATE_ constant. With no members, it places no limit on the value
     * itself.
     */
    public @interface CurrentState {
    }
}
