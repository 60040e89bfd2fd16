/*
 * One row of a pronunciation result list: the sentence is rebuilt from per-word results with
 * incorrect words in red, and a light icon reflects a state code. For state 2, a grow animation
 * starts after a delay based on the row index; when it ends, a sound plays, the icon changes and a
 * shrink animation runs.
 */
package com.iflytek.autonomlearning.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamificationForestNormalResultLineView extends LinearLayout {
    private Context mContext;
    private RelativeLayout rl_main;
    private TextView tv_sentence;
    private ImageView iv_light;

    private AnimationDrawable phonetic_animation;
    private int mIndex;

    public GamificationForestNormalResultLineView(Context context) {
        super(context);
        initView(context);
    }

    public GamificationForestNormalResultLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GamificationForestNormalResultLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        mContext = context;
        this.setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_forest_normal_result_line, this);

        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        tv_sentence = (TextView) findViewById(R.id.tv_sentence);
        iv_light = (ImageView) findViewById(R.id.iv_light);
    }

    public void setData(boolean hasColor, int index, JSONObject content, int state) {
        // Staggers rows by index: row 0 waits 300 ms and row 2 waits 900 ms.
        long delayTime = (index + 1) * 300;
        mIndex = index;
        // Only a row with hasColor set gets a colour band. Any other row is transparent.
        if (hasColor) {
            rl_main.setBackgroundColor(Color.parseColor("#00bc92"));
        } else {
            rl_main.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // content must carry a "wordResult" array, because the loops below call length() on the
        // result.
        JSONArray wordResults = content.optJSONArray("wordResult");
        String separatorString = "";
        for (int i = 0; i < wordResults.length(); i++) {
            separatorString += wordResults.optJSONObject(i).optString("word") + " ";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(separatorString);
        // n is the start offset of the current word. It advances by the word length plus one for
        // its space, so "I" covers 0–1 and "go" covers 2–4.
        int n = 0;
        for (int i = 0; i < wordResults.length(); i++) {
            // optBoolean returns false when "isCorrect" is missing, so such a word is also
            // coloured red.
            if (!wordResults.optJSONObject(i).optBoolean("isCorrect")) {
                // set stringbuider color
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5050")),
                        n,
                        n + wordResults.optJSONObject(i).optString("word").length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            n += wordResults.optJSONObject(i).optString("word").length() + 1;
        }
        tv_sentence.setText(builder);
        // State 2 animates in a new light, state 1 shows a lit icon, and any other value shows an
        // unlit one.
        if (state == 2) {
            runWaterAnim(iv_light, delayTime);
        } else if (state == 1) {
            iv_light.setImageResource(R.drawable.forest_light_result_has);
        } else {
            iv_light.setImageResource(R.drawable.forest_light_result_none);
        }
    }

    private void runWaterAnim(final ImageView imageView, long delayTime) {
        Animation waterAnim = AnimationUtils.loadAnimation(mContext, R.anim.result_water_scale_large);
        // Applies the per-row delay so rows light up one after another.
        waterAnim.setStartOffset(delayTime);
        waterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The sound and the image swap happen at the peak of the grow, just before it
                // shrinks back.
                ATSoundPlayer.instance(mContext).play(ATSoundPlayer.RingerTypeEnum.RESULT_LIGHT);
                imageView.setImageResource(R.drawable.forest_light_result_new);
                runWaterAnimRevert(imageView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(waterAnim);
    }

    private void runWaterAnimRevert(final ImageView imageView) {
        // Started straight from the grow animation's end callback, so the two play back to back.
        Animation waterAnim = AnimationUtils.loadAnimation(mContext, R.anim.result_water_scale_small);
        imageView.startAnimation(waterAnim);
    }
}
