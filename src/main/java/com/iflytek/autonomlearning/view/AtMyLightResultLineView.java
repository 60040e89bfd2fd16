/*
 * A result row for one read sentence. setData rebuilds the sentence from a JSON word list, colours
 * each word marked incorrect in red, and shows a pass or not-pass icon. isShowBackground chooses
 * between a light grey and a white background for the row.
 */
package com.iflytek.autonomlearning.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtMyLightResultLineView extends LinearLayout {

    private Context mContext;
    private RelativeLayout rl_main;
    private TextView tv_sentence;
    private ImageView iv_pass;
    private int mIndex;

    public AtMyLightResultLineView(Context context) {
        super(context);
        initView(context);
    }

    public AtMyLightResultLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AtMyLightResultLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_my_light_result_line, this);

        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        tv_sentence = (TextView) findViewById(R.id.tv_sentence);
        iv_pass = (ImageView) findViewById(R.id.iv_pass);
    }

    public void setData(boolean isShowBackground, int index, JSONObject obj) {
        mIndex = index;
        if (isShowBackground) {
            rl_main.setBackgroundColor(Color.parseColor("#f8f8f8"));
        } else {
            rl_main.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // obj must contain a "wordResult" array. optJSONArray returns null when it is missing, and
        // the loop below would then throw.
        JSONArray wordResult = obj.optJSONArray("wordResult");
        String sentence = "";
        // Each word is followed by one space, so the text ends with a trailing space. A missing
        // word gives an empty string, which adds only the space.
        for (int i = 0; i < wordResult.length(); i++) {
            sentence += wordResult.optJSONObject(i).optString("word") + " ";
        }
        SpannableStringBuilder contentSp = new SpannableStringBuilder(sentence);
        int count = 0;
        for (int i = 0; i < wordResult.length(); i++) {
            if (!wordResult.optJSONObject(i).optBoolean("isCorrect")) {
                contentSp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5050")), count,
                        count + wordResult.optJSONObject(i).optString("word").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            count += wordResult.optJSONObject(i).optString("word").length() + 1;
        }
        tv_sentence.setText(contentSp);
        if (obj.optBoolean("isPass")) {
            iv_pass.setBackgroundResource(R.drawable.at_my_light_item_pass);
        } else {
            iv_pass.setBackgroundResource(R.drawable.at_my_light_item_notpass);
        }
    }
}
