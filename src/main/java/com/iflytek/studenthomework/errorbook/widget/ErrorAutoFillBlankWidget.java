/*
 * Draws one row of a fill-in-the-blank answer on the wrong-question detail screen: the question
 * number, the blank number, and the answer as either an image or text. Callers fill an
 * ErrorAutoFillBlankVo through its chained setters and pass it to the public setValue, which
 * unpacks it into the private overload. An image address takes priority over a text answer. When
 * both are empty, neither content view is made visible.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.studenthomework.R;

/**
 * 错题详情界面自定义填空widget
 */

public class ErrorAutoFillBlankWidget extends LinearLayout {
    private TextView indexTv;
    private TextView subIndexTv;
    private TextView contentTv;
    private ImageView contentImg;

    public ErrorAutoFillBlankWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_error_auto_fill_blank,this);
        if(!isInEditMode()){
            indexTv = (TextView) findViewById(R.id.tv_index);
            subIndexTv = (TextView) findViewById(R.id.tv_sub_index);
            contentTv = (TextView) findViewById(R.id.tv_content);
            contentImg = (ImageView) findViewById(R.id.iv_content);
        }
    }

    /**
     * The value object must be non-null; its fields are passed through unchanged.
     */
    public void setValue(ErrorAutoFillBlankVo value){
        setValue(value.isShowIndex(),value.getIndex(),value.getSubIndex(),value.getAnswerAddress(),value.getBlankAnswer());
    }

    private void setValue(boolean showIndex,int index,int subIndex,String answerAddress,String blankAnswer){
        // INVISIBLE rather than GONE keeps the number's space, so rows without a number stay
        // aligned with numbered rows.
        indexTv.setVisibility(showIndex?VISIBLE:INVISIBLE);
        indexTv.setText(String.valueOf(index));
        // The blank label is "空" followed by the sub-index, e.g. subIndex 2 shows "空2".
        subIndexTv.setText("空"+subIndex);
        if(!TextUtils.isEmpty(answerAddress)){
            // Relative paths get the file host (which ends in "/") prepended, a leading slash
            // dropped first. Any other address is loaded unchanged.
            if(answerAddress.startsWith("/aliba")){
                answerAddress = UrlFactory.getFileUploadDomain() + answerAddress.substring(1);
            }else if(answerAddress.startsWith("aliba")){
                answerAddress = UrlFactory.getFileUploadDomain() + answerAddress;
            }
            contentImg.setVisibility(VISIBLE);
            // FIT_START scales the image to fit and aligns it to the start edge instead of
            // centering it.
            contentImg.setScaleType(ImageView.ScaleType.FIT_START);
            // Glide loads the image asynchronously, showing the loading drawable meanwhile and the
            // failure drawable if the load fails.
            Glide.with(getContext()).load(answerAddress).crossFade().dontAnimate().placeholder(R.drawable.loading).error(R.drawable.loaded_failed).into(contentImg);
        }else if(!TextUtils.isEmpty(blankAnswer)){
            // Text is used only when there is no image address; the text view stays hidden
            // otherwise.
            contentTv.setText(blankAnswer);
            contentTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Row data for the widget. Each setter returns this so calls chain, e.g. new
     * ErrorAutoFillBlankVo().setIndex(3).setSubIndex(1).setBlankAnswer(text).
     */
    public static class ErrorAutoFillBlankVo{
        boolean showIndex;
        private int index;
        private int subIndex;
        private String blankAnswer;
        private String answerAddress;

        public ErrorAutoFillBlankVo setShowIndex(boolean showIndex) {
            this.showIndex = showIndex;
            return this;
        }

        public ErrorAutoFillBlankVo setIndex(int index) {
            this.index = index;
            return this;
        }

        public ErrorAutoFillBlankVo setSubIndex(int subIndex) {
            this.subIndex = subIndex;
            return this;
        }

        public ErrorAutoFillBlankVo setBlankAnswer(String blankAnswer) {
            this.blankAnswer = blankAnswer;
            return this;
        }

        public ErrorAutoFillBlankVo setAnswerAddress(String answerAddress) {
            this.answerAddress = answerAddress;
            return this;
        }

        public boolean isShowIndex() {
            return showIndex;
        }

        public int getIndex() {
            return index;
        }

        public int getSubIndex() {
            return subIndex;
        }

        public String getBlankAnswer() {
            return blankAnswer;
        }

        public String getAnswerAddress() {
            return answerAddress;
        }
    }

}
