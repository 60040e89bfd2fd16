/*
 * Fills one result row with a word, its phonetic text, a speaker icon and up to four water-drop
 * icons. setData fills the row. Drops the player already had are drawn filled at once. Drops newly
 * earned pop with a scale-up then scale-down animation, delayed by the row index so that later
 * rows animate later. A click on the word area reports the row index and word to the listener
 * given to setOnSpeakListener. startPhoneticAnim and stopPhoneticAnim swap the speaker icon
 * between the animation captured in setData and the static icon.
 */
package com.iflytek.autonomlearning.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.AppUpdate.utils.StringUtils;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.river.AtRiverFightStrongHolderResultActivity;
import com.iflytek.autonomlearning.net.response.FightSettlementResponse;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;

public class GamificationResultLineView extends LinearLayout {

    private Context mContext;
    private RelativeLayout rl_main;
    private ImageView iv_collect, iv_water1, iv_water2, iv_water3, iv_water4, iv_phonetic;
    private TextView tv_word, tv_phonetic;
    private LinearLayout   ll_water, ll_word;

    /**
     * Makes the water sound play once per view instance, when the first scale-up animation ends;
     * it is never reset, so a later setData on the same view plays no sound.
     */
    private boolean mFirstVoice = true;
    /**
     * Row position kept for the click callback; each setData overwrites it.
     */
    private int mIndex;

    private AtRiverFightStrongHolderResultActivity.OnSpeakListener onSpeakListener;

    public GamificationResultLineView(Context context) {
        super(context);
        initView(context);
    }

    public GamificationResultLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GamificationResultLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        setOrientation(VERTICAL);
        // Inflated with this view as root, so the row's children sit directly under this vertical
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_result_line,this);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        ll_word = (LinearLayout) findViewById(R.id.ll_word);
        tv_word = (TextView) findViewById(R.id.tv_word);
        tv_phonetic = (TextView) findViewById(R.id.tv_phonetic);
        iv_phonetic = (ImageView) findViewById(R.id.iv_phonetic);
        ll_water = (LinearLayout) findViewById(R.id.ll_water);
        iv_water1 = (ImageView) findViewById(R.id.iv_water1);
        iv_water2 = (ImageView) findViewById(R.id.iv_water2);
        iv_water3 = (ImageView) findViewById(R.id.iv_water3);
        iv_water4 = (ImageView) findViewById(R.id.iv_water4);
    }

    public void setData(boolean hasColor,int index,FightSettlementResponse.DataBean.WaterBean data, boolean isPrimary){
        // Start offset shared by every new drop in this row: 300 ms per row plus 300, so index 0
        // starts at 300 ms and index 2 at 900 ms.
        final long delay = 300*index+300;
        mIndex = index;
        if (hasColor){
            rl_main.setBackgroundColor(Color.parseColor("#0287d6"));
        }else {
            rl_main.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // Highlightlength counts drops newly earned, so the collect badge shows only when at least
        // one drop is new.
        if (data.getHighlightlength()>0){
            iv_collect.setVisibility(View.VISIBLE);
        }
        else
        {
            iv_collect.setVisibility(View.GONE);
        }
        tv_word.setText(data.getWord());
        // An empty soundmark and the literal "[]" both clear the phonetic text.
        if (StringUtils.isEmpty(data.getSoundmark())||"[]".equals(data.getSoundmark())){
            tv_phonetic.setText("");
        }else {
            tv_phonetic.setText(data.getSoundmark());
        }
        // This must run before the next line replaces the background. A background that is not an
        // AnimationDrawable leaves the earlier captured animation in place.
        if (iv_phonetic.getBackground() instanceof AnimationDrawable) {
            phonetic_animation = (AnimationDrawable) iv_phonetic.getBackground();
        }
        iv_phonetic.setBackgroundResource(R.drawable.at_phonetic_icon2);
        // The fourth drop is only hidden here and never made visible again in this class, so a
        // reused view keeps it hidden.
        if (isPrimary){
            iv_water4.setVisibility(View.GONE);
        }
        // All four drops are reset to empty first, so a reused row does not keep icons from an
        // earlier setData.
        iv_water1.setImageResource(R.drawable.at_water_none);
        iv_water2.setImageResource(R.drawable.at_water_none);
        iv_water3.setImageResource(R.drawable.at_water_none);
        iv_water4.setImageResource(R.drawable.at_water_none);
        int hasNum = data.getLightlength();
        int newNum = data.getHighlightlength() + hasNum;
        // Cases fall through with no break until case 1, so a hasNum of 3 fills drops 3, 2 and 1;
        // 0 or any value above 4 matches no case and leaves every drop empty.
        switch (hasNum){
            case 4:
                iv_water4.setImageResource(R.drawable.at_water_has);
            case 3:
                iv_water3.setImageResource(R.drawable.at_water_has);
            case 2:
                iv_water2.setImageResource(R.drawable.at_water_has);
            case 1:
                iv_water1.setImageResource(R.drawable.at_water_has);
                break;
        }
        // Animates only positions hasNum+1 through newNum, capped at 4. Example: lightlength 1 and
        // highlightlength 2 give newNum 3, so drops 2 and 3 animate while drop 1 is already
        // filled.
        for (int i = 1; i < 5; i++){
            if (i <= hasNum||i>newNum) continue;
            switch (i){
                case 1:
                    runWaterAnim(iv_water1,delay);
                    break;
                case 2:
                    runWaterAnim(iv_water2,delay);
                    break;
                case 3:
                    runWaterAnim(iv_water3,delay);
                    break;
                case 4:
                    runWaterAnim(iv_water4,delay);
                    break;
            }
        }
        // The listener is read at click time, so it may be set after setData but has to be set
        // before the first click.
        ll_word.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpeakListener.onVoiceClick(mIndex,tv_word.getText().toString());
            }
        });
    }

    public void setOnSpeakListener(AtRiverFightStrongHolderResultActivity.OnSpeakListener onSpeakListener) {
        this.onSpeakListener = onSpeakListener;
    }


    /**
     * Animation taken from the speaker icon's earlier background in setData; it stays null until a
     * setData finds an AnimationDrawable there.
     */
    private AnimationDrawable phonetic_animation;

    public void startPhoneticAnim() {
        // Puts the captured drawable back as the background; if none was captured, the background
        // becomes null and nothing starts.
        iv_phonetic.setBackgroundDrawable(phonetic_animation);
        if (phonetic_animation != null && !phonetic_animation.isRunning()) {
            phonetic_animation.start();
        }
    }

    /**
     * 停止音频播放动画
     */
    public void stopPhoneticAnim() {
        if (phonetic_animation != null && phonetic_animation.isRunning())
            phonetic_animation.stop();
        // Restores the same static icon that setData installs.
        iv_phonetic.setBackgroundResource(R.drawable.at_phonetic_icon2);
    }

    /**
     * Plays the scale-up after delay ms; when it ends the drop switches to the new-drop image and
     * scales back down.
     */
    private void runWaterAnim(final ImageView imageView, long delay) {
        Animation anim1  = AnimationUtils.loadAnimation(mContext, R.anim.result_water_scale_large);
        anim1.setStartOffset(delay);
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mFirstVoice) {
                    mFirstVoice = false;
                    ATSoundPlayer.instance(mContext).play(ATSoundPlayer.RingerTypeEnum.RESULT_WATER);
                }
                imageView.setImageResource(R.drawable.at_water_new);
                runWaterAnimRevert(imageView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(anim1);
    }

    /**
     * Loads a fresh animation on each call and runs it at once, with no offset.
     */
    private void runWaterAnimRevert(ImageView imageView2) {
        Animation anim1  = AnimationUtils.loadAnimation(mContext, R.anim.result_water_scale_small);
        imageView2.startAnimation(anim1);
    }




}
