/*
 * One tappable sentence row. setData shows a pre-styled sentence, shows or hides the light icon,
 * and makes a tap on the sentence play its audio through MediaService.
 */
package com.iflytek.autonomlearning.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.utils.VedioPathUtil;
import com.iflytek.commonlibrary.services.MediaService;

public class AtMyLightLineView extends LinearLayout {

    private Context mContext;
    private RelativeLayout rl_main;
    private TextView tv_sentence;
    private ImageView iv_light;

    public AtMyLightLineView(Context context) {
        super(context);
        initView(context);
    }

    public AtMyLightLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AtMyLightLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_forest_my_light_line, this);

        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        tv_sentence = (TextView) findViewById(R.id.tv_sentence);
        iv_light = (ImageView) findViewById(R.id.iv_light);
    }

    public void setData(SpannableStringBuilder contentSp, final String bookCode, final String vedio, boolean isLight) {
        tv_sentence.setText(contentSp);
        if (isLight) {
            iv_light.setVisibility(VISIBLE);
        } else {
            // GONE is used rather than INVISIBLE, so a row that is not lit leaves no space for the
            // icon.
            iv_light.setVisibility(GONE);
        }
        tv_sentence.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The book code's dashes become path separators before the URL is built. For
                // example, bookCode "a-b" with vedio "s1" gives the upload domain followed by
                // "book/enaudio/a/b/sentence/s1.mp3". bookCode and vedio are final because the
                // click listener captures them.
                MediaService.startReading(mContext,
                        VedioPathUtil.getVedioPath(bookCode.replaceAll("-", "/"), vedio));
            }
        });
    }
}
