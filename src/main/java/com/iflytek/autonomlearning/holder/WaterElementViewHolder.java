/*
 * Binds one word row with its phonetic mark, a pronunciation icon and a row of water-drop images
 * that show a light count. A study section read from the global user info decides whether three or
 * four drops are used, and the row's adapter position sets an alternating background. Clicks on
 * the word, the mark or the icon are passed to the listener given at construction, together with
 * the row's current position. The model's isPlaying flag decides whether the icon shows the
 * looping animation or a still drawable, so the on-screen state changes only when the row is bound
 * again.
 */
package com.iflytek.autonomlearning.holder;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.model.WaterElementModel;
import com.iflytek.autonomlearning.utils.DisplayUtil;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.IOnPronumciationClickListener;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

public class WaterElementViewHolder extends BaseViewHolder<WaterElementModel> {

    private ImageView iv_water1;

    private ImageView iv_water2;

    private ImageView iv_water3;

    private ImageView iv_water4;

    private TextView tv_sound_mark;

    private TextView tv_word;

    private ImageView iv_pronunciation;


    /**
     * May be null. The click handler checks it before calling.
     */
    private IOnPronumciationClickListener mIOnPronumciationClickListener;

    private LinearLayout ll_root;

    /**
     * Created once per holder and reused across binds. It is set to repeat rather than stop after
     * one pass.
     */
    private AnimationDrawable animation_pronumciation;

    public WaterElementViewHolder(View itemView, IOnPronumciationClickListener iOnPronumciationClickListener) {
        super(itemView);
        mIOnPronumciationClickListener = iOnPronumciationClickListener;
        ll_root = $(R.id.ll_root);
        iv_pronunciation = $(R.id.iv_pronunciation);
        tv_word = $(R.id.tv_word);
        tv_sound_mark = $(R.id.tv_sound_mark);
        iv_water1 = $(R.id.iv_water1);
        iv_water2 = $(R.id.iv_water2);
        iv_water3 = $(R.id.iv_water3);
        iv_water4 = $(R.id.iv_water4);
        // The cast requires at_pronumciation_list to be an animation drawable resource, otherwise
        // construction throws ClassCastException.
        animation_pronumciation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.at_pronumciation_list);
        animation_pronumciation.setOneShot(false);

    }

    @Override
    public void setData(WaterElementModel data) {
        super.setData(data);
        // Even positions use gray_bg_color_water_element_odd and odd positions use
        // gray_bg_color_water_element_even, so neighbouring rows alternate.
        ll_root.setBackgroundResource(getAdapterPosition() % 2 == 0 ? R.color.gray_bg_color_water_element_odd : R.color.gray_bg_color_water_element_even);
        tv_word.setText(data.word);
        // A TextView scrolls marquee text only while selected, so both text views are marked
        // selected on every bind in case their layout uses marquee ellipsizing.
        tv_word.setSelected(true);
        tv_sound_mark.setSelected(true);
        // The section is prefixed with "0", so section 1 gives "01" and takes the three-drop
        // display. Section 2 gives "02" and 12 gives "012", and both use four drops.
        String studyLevel = "0" + GlobalInfo.getUserInfoModel().getData().getStudysection();
        if(studyLevel.equals("01")){
            showPrimaryLightWater(data.lightCount);
        }else{
            showLightWater(data.lightCount);
        }


        // The icon's layout params are edited in place. The margin is set in both branches, so a
        // recycled row never keeps the other case's offset.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_pronunciation.getLayoutParams();

        // A null, empty or "[]" mark (ignoring surrounding spaces) hides the phonetic view and
        // puts the icon at zero margin.
        if (TextUtils.isEmpty(data.soundmark) || "[]".equals(data.soundmark.trim())) {
            tv_sound_mark.setVisibility(View.GONE);
            layoutParams.leftMargin = 0;
        } else {
            // With a visible mark, a negative margin pulls the icon 35dp to the left.
            layoutParams.leftMargin = DisplayUtil.dp2px(getContext(), -35.0F);
            tv_sound_mark.setText(data.soundmark);
            tv_sound_mark.setVisibility(View.VISIBLE);
        }
        tv_sound_mark.setSelected(true);
        // When isPlaying is true, the shared animation becomes the background and is started. When
        // false, the background becomes the still at_pronunciation3 frame.
        if (data.isPlaying) {
            iv_pronunciation.setBackgroundDrawable(animation_pronumciation);
            animation_pronumciation.start();
        } else {
            iv_pronunciation.setBackgroundResource(R.drawable.at_pronunciation3);
        }
        // A new listener is attached on each bind. It reads getAdapterPosition at click time, so
        // it reports the row's current place even after items above it have moved.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIOnPronumciationClickListener != null) {
                    // If the row is no longer bound to the adapter, getAdapterPosition returns -1
                    // (RecyclerView.NO_POSITION), and that value is passed on unchanged.
                    mIOnPronumciationClickListener.onPronumciationClick(getAdapterPosition());
                }
            }
        };
        tv_sound_mark.setOnClickListener(listener);
        tv_word.setOnClickListener(listener);
        iv_pronunciation.setOnClickListener(listener);
    }

    /**
     * Lights the first lightCount drops out of four. For example, 2 lights drops 1 and 2 and
     * leaves 3 and 4 unlit. Any value outside 0 to 4 leaves all four unlit.
     */
    private void showLightWater(int lightCount){
        switch (lightCount) {
            case 0:
                iv_water1.setImageResource(R.drawable.at_water_unlight);
                iv_water2.setImageResource(R.drawable.at_water_unlight);
                iv_water3.setImageResource(R.drawable.at_water_unlight);
                iv_water4.setImageResource(R.drawable.at_water_unlight);
                break;
            case 1:
                iv_water1.setImageResource(R.drawable.at_water_element);
                iv_water2.setImageResource(R.drawable.at_water_unlight);
                iv_water3.setImageResource(R.drawable.at_water_unlight);
                iv_water4.setImageResource(R.drawable.at_water_unlight);
                break;
            case 2:
                iv_water1.setImageResource(R.drawable.at_water_element);
                iv_water2.setImageResource(R.drawable.at_water_element);
                iv_water3.setImageResource(R.drawable.at_water_unlight);
                iv_water4.setImageResource(R.drawable.at_water_unlight);
                break;
            case 3:
                iv_water1.setImageResource(R.drawable.at_water_element);
                iv_water2.setImageResource(R.drawable.at_water_element);
                iv_water3.setImageResource(R.drawable.at_water_element);
                iv_water4.setImageResource(R.drawable.at_water_unlight);
                break;
            case 4:
                iv_water1.setImageResource(R.drawable.at_water_element);
                iv_water2.setImageResource(R.drawable.at_water_element);
                iv_water3.setImageResource(R.drawable.at_water_element);
                iv_water4.setImageResource(R.drawable.at_water_element);
                break;
            default:
                iv_water1.setImageResource(R.drawable.at_water_unlight);
                iv_water2.setImageResource(R.drawable.at_water_unlight);
                iv_water3.setImageResource(R.drawable.at_water_unlight);
                iv_water4.setImageResource(R.drawable.at_water_unlight);
                break;
        }
    }

    private void showPrimaryLightWater(int lightCount){
        // The fourth drop is hidden, so only three are shown. A count of 3 lights all of them, and
        // 4 or more falls to the default and shows none lit.
        iv_water4.setVisibility(View.GONE);
        switch (lightCount) {
            case 0:
                iv_water1.setImageResource(R.drawable.at_water_unlight);
                iv_water2.setImageResource(R.drawable.at_water_unlight);
                iv_water3.setImageResource(R.drawable.at_water_unlight);
                iv_water4.setImageResource(R.drawable.at_water_unlight);
                break;
            case 1:
                iv_water1.setImageResource(R.drawable.at_water_element);
                iv_water2.setImageResource(R.drawable.at_water_unlight);
                iv_water3.setImageResource(R.drawable.at_water_unlight);
                iv_water4.setImageResource(R.drawable.at_water_unlight);
                break;
            case 2:
                iv_water1.setImageResource(R.drawable.at_water_element);
                iv_water2.setImageResource(R.drawable.at_water_element);
                iv_water3.setImageResource(R.drawable.at_water_unlight);
                iv_water4.setImageResource(R.drawable.at_water_unlight);
                break;
            case 3:
                iv_water1.setImageResource(R.drawable.at_water_element);
                iv_water2.setImageResource(R.drawable.at_water_element);
                iv_water3.setImageResource(R.drawable.at_water_element);
                iv_water4.setImageResource(R.drawable.at_water_unlight);
                break;
            default:
                iv_water1.setImageResource(R.drawable.at_water_unlight);
                iv_water2.setImageResource(R.drawable.at_water_unlight);
                iv_water3.setImageResource(R.drawable.at_water_unlight);
                iv_water4.setImageResource(R.drawable.at_water_unlight);
                break;
        }
    }
}
