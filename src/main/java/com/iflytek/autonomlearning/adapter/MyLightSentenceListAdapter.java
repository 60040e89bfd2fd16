/*
 * Drives a sentence practice list in which the selected row expands to show play and record
 * controls. A single currentState shared by all rows says what the selected row is doing: normal,
 * playing, evaluating, loading a score or showing a score. onBindViewHolder restyles each row from
 * selectedPosition and that state. The click handlers change the state and call the listener to
 * play or stop audio and to start or stop evaluation. Changes made through the setters appear only
 * after rows are rebound, because nothing here calls notify.
 */
package com.iflytek.autonomlearning.adapter;

import android.graphics.Color;
import android.support.annotation.IntDef;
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
import com.iflytek.autonomlearning.view.AtMyLightSentenceListView;
import com.iflytek.autonomlearning.view.WaveLineView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class MyLightSentenceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The IntDef makes lint restrict setCurrentState's argument to the five STATE_ constants.
     * SOURCE retention means it leaves nothing behind at runtime.
     */
    @IntDef({STATE_NORMAL, STATE_PLAYING, STATE_EVALUATING, STATE_LOADING_RESULT, STATE_SHOW_RESULT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CurrentState {
    }

    public static final int STATE_NORMAL = 0;//正常状态
    public static final int STATE_PLAYING = 1;//试听状态
    public static final int STATE_EVALUATING = 2;//测评状态
    public static final int STATE_LOADING_RESULT = 3;//分数获取中
    public static final int STATE_SHOW_RESULT = 4;//展示分数

    /**
     * One state for the whole list. It affects only the row at selectedPosition; every other row
     * is always drawn in the normal state.
     */
    @CurrentState
    private int currentState = STATE_NORMAL;

    private List<ForestStageInfoModel.SentenceListBean> mList;
    private AtMyLightSentenceListView.OnSentenceItemClickListener listener;

    /**
     * -1 means no row is selected, so every row is drawn collapsed with its controls in the normal
     * state.
     */
    private int selectedPosition = -1;
    /**
     * Prefix handed to VedioPathUtil together with each sentence's audio name to build the
     * playback path. It is an empty string until set.
     */
    private String sentenceTag = "";

    public void setSentenceTag(String sentenceTag) {
        this.sentenceTag = sentenceTag;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in getItemCount and
     * binding once rows are redrawn.
     */
    public MyLightSentenceListAdapter(List<ForestStageInfoModel.SentenceListBean> list) {
        mList = list;
    }

    public void setListener(AtMyLightSentenceListView.OnSentenceItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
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
        // Inflating with a null parent drops the root layout params from the XML, so full width
        // and wrap height are set explicitly on the next line.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gm_mylight_sentence_list, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder myHolder = (ItemViewHolder) holder;
        myHolder.tv_content.setText(mList.get(position).getSentence());
        // Row 0 uses the no-edge backgrounds and the other rows use the regular ones. Within each
        // group, the selected row shows the hidden panel with zero bottom margin and dark text,
        // while the rest hide it, restore the dimension margin and use grey text. With
        // selectedPosition 2: row 0 gets noedge_disable, row 1 gets disable, and row 2 gets normal
        // and expanded.
        if (position == 0 && position == selectedPosition) {
            myHolder.ll_main.setBackgroundResource(R.drawable.at_sentence_item_noedge_normal);
            myHolder.rl_hidden.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) myHolder.rl_hidden.getLayoutParams()).bottomMargin = 0;
            myHolder.tv_content.setTextColor(Color.parseColor("#222222"));
        } else if (position == 0) {
            myHolder.ll_main.setBackgroundResource(R.drawable.at_sentence_item_noedge_disable);
            myHolder.rl_hidden.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) myHolder.rl_hidden.getLayoutParams()).bottomMargin = myHolder.rl_hidden.getContext().getResources().getDimensionPixelSize(R.dimen.at_sentence_list_hidden_margin);
            myHolder.tv_content.setTextColor(Color.parseColor("#999999"));
        } else if (position == selectedPosition) {
            myHolder.ll_main.setBackgroundResource(R.drawable.at_sentence_item_normal);
            myHolder.rl_hidden.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) myHolder.rl_hidden.getLayoutParams()).bottomMargin = 0;
            myHolder.tv_content.setTextColor(Color.parseColor("#222222"));
        } else {
            myHolder.ll_main.setBackgroundResource(R.drawable.at_sentence_item_disable);
            myHolder.rl_hidden.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) myHolder.rl_hidden.getLayoutParams()).bottomMargin = myHolder.rl_hidden.getContext().getResources().getDimensionPixelSize(R.dimen.at_sentence_list_hidden_margin);
            myHolder.tv_content.setTextColor(Color.parseColor("#999999"));
        }

        // Visibility and enabled flags are set explicitly because holders are recycled across rows
        // and states. STATE_SHOW_RESULT only swaps the progress bar for the score and keeps the
        // other views as the previous bind left them.
        if (position == selectedPosition) {
            switch (currentState) {
                case STATE_EVALUATING:
                    myHolder.rl_record.setVisibility(View.GONE);
                    myHolder.wave_line_view.setVisibility(View.VISIBLE);
                    myHolder.rl_wave.setVisibility(View.VISIBLE);
                    // The wave animation is restarted on every rebind of the selected row while it
                    // is evaluating.
                    myHolder.wave_line_view.startAnim();
                    break;
                case STATE_PLAYING:
                    myHolder.rl_record.setVisibility(View.VISIBLE);
                    myHolder.wave_line_view.setVisibility(View.GONE);
                    myHolder.rl_wave.setVisibility(View.GONE);
                    myHolder.btn_play.setBackgroundResource(R.drawable.at_icon_play_checked);
                    myHolder.btn_record.setEnabled(false);
                    break;
                case STATE_LOADING_RESULT:
                    myHolder.rl_record.setVisibility(View.VISIBLE);
                    myHolder.wave_line_view.stopAnim();
                    myHolder.wave_line_view.setVisibility(View.GONE);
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
                case STATE_NORMAL:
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
            }
        }else{
            myHolder.rl_record.setVisibility(View.VISIBLE);
            myHolder.wave_line_view.setVisibility(View.GONE);
            myHolder.rl_wave.setVisibility(View.GONE);
            myHolder.btn_play.setEnabled(true);
            myHolder.btn_play.setBackgroundResource(R.drawable.at_icon_play_normal);
            myHolder.btn_record.setEnabled(true);
            myHolder.iv_light_mask.setVisibility(View.GONE);
            myHolder.progress.setVisibility(View.GONE);
            myHolder.tv_score.setVisibility(View.GONE);
            myHolder.iv_pass.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind, so each one captures this row's position and
        // holder. While playing, a click stops the sound; in any other state it plays this row's
        // sentence audio.
        myHolder.btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentState == STATE_PLAYING) {
                    listener.stopSound();
                } else {
                    listener.playSound(VedioPathUtil.getVedioPath(sentenceTag, mList.get(position).getVedio()));
                }
            }
        });

        // Sets the evaluating state and changes this row's views directly rather than rebinding.
        // The wave animation starts 100 ms later through a post on the clicked view.
        myHolder.btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                },100);
            }
        });

        // Tapping the wave ends recording: the state becomes loading-result, the animation stops,
        // and onStopEvaluate fires 100 ms later. No other view changes here, so the loading layout
        // appears only when the row is next bound.
        myHolder.wave_line_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentState = STATE_LOADING_RESULT;
                myHolder.wave_line_view.stopAnim();
                myHolder.wave_line_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStopEvaluate();
                    }
                },100);
            }
        });
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Only stores the value; the views follow it on the next bind.
     */
    public void setCurrentState(@CurrentState int currentState) {
        this.currentState = currentState;
    }

    /**
     * Looks up the row's child views once per holder, so binding does no findViewById calls.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_main;
        public TextView tv_content;
        public RelativeLayout rl_hidden;
        public RelativeLayout rl_record;
        public RelativeLayout rl_wave;
        public WaveLineView wave_line_view;
        public Button btn_record;
        public ImageView iv_light_mask;
        public Button btn_play;
        public TextView tv_score;
        public ImageView iv_pass;
        public ProgressBar progress;

        private ItemViewHolder(View itemView) {
            super(itemView);
            ll_main = itemView.findViewById(R.id.ll_main);
            tv_content = itemView.findViewById(R.id.content);
            rl_hidden = itemView.findViewById(R.id.rl_hidden);
            rl_record = itemView.findViewById(R.id.rl_record);
            rl_wave = itemView.findViewById(R.id.rl_wave);
            btn_play = itemView.findViewById(R.id.btn_play);
            btn_record = itemView.findViewById(R.id.btn_record);
            iv_light_mask = itemView.findViewById(R.id.iv_light_mask);
            tv_score = itemView.findViewById(R.id.tv_score);
            progress = itemView.findViewById(R.id.progress);
            wave_line_view = itemView.findViewById(R.id.wave_line_view);
            iv_pass = itemView.findViewById(R.id.iv_pass);
        }
    }
}
