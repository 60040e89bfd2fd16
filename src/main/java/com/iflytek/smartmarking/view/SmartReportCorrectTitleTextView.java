/*
 * Shows a numbered title row: a sort label and an indented content line, both inflated from
 * view_smart_report_title_textview. Each constructor inflates the child views first, reads any XML
 * attributes into the fields, and then renders. Every setter updates the fields and calls draw()
 * again, so the fields alone decide what is shown. The flunk flag switches the sort label between
 * two color and background pairs, and a positive content size is applied to both labels.
 */
package com.iflytek.smartmarking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.smartmarking.R;

public class SmartReportCorrectTitleTextView extends RelativeLayout {

    private String          mSortStr     = "";         //序号
    private String          mContentStr  = "";         //内容
    private boolean         isFlunk;                   //是否不及格
    private int             mContentColor=Color.BLACK; //内容字体颜色
    private float           mContentSize;              //内容字体大小

    private TextView        sortTextView;
    private TextView        contentTextView;

    /**
     * Created from code with no attributes, so it shows an empty sort and content, black content
     * text and the layout's text sizes.
     */
    public SmartReportCorrectTitleTextView(Context context){
        super(context);
        init();
        draw();
    }

    public SmartReportCorrectTitleTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        // init() must run before the attribute loop and draw(), because draw() writes into the
        // TextViews that init() looks up.
        init();
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SmartReportCorrectTitleTextView, 0, 0);
        int indexCount = a.getIndexCount();
        // Visits only the attributes actually set in XML, so any field without an attribute keeps
        // its initializer.
        for (int i=0; i<indexCount; i++){
            int index = a.getIndex(i);
            if (index == R.styleable.SmartReportCorrectTitleTextView_sortText){
                mSortStr = a.getString(index);
            } else if (index == R.styleable.SmartReportCorrectTitleTextView_contentText){
                mContentStr = a.getString(index);
            } else if (index == R.styleable.SmartReportCorrectTitleTextView_isFlunk){
                isFlunk = a.getBoolean(index, false);
            } else if (index == R.styleable.SmartReportCorrectTitleTextView_contentColor) {
                mContentColor = a.getColor(index, Color.BLACK);
            } else if (index == R.styleable.SmartReportCorrectTitleTextView_contentSize) {
                // Value is in pixels here and is turned into sp below. If the attribute is absent,
                // mContentSize stays 0 and draw() keeps the layout's text sizes.
                mContentSize = a.getDimensionPixelSize(index, 32);
            }
        }
        // 将像素转换为 sp 并四舍五入
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Example: 50 px at a scaledDensity of 3.0 gives 16.67 + 0.5 = 17.17, which is cast to 17
        // sp; a 0 stays 0.
        mContentSize = (int) ((mContentSize / scaledDensity) + 0.5f);
        // Returned once reading is done; the TypedArray must not be touched after this.
        a.recycle();
        draw();


    }
    
    /**
     * Reads attributes the same way as the two-argument constructor; defStyle reaches only the
     * superclass.
     */
    public SmartReportCorrectTitleTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SmartReportCorrectTitleTextView, 0, 0);
        int indexCount = a.getIndexCount();
        for (int i=0; i<indexCount; i++){
            int index = a.getIndex(i);
            if (index == R.styleable.SmartReportCorrectTitleTextView_sortText){
                mSortStr = a.getString(index);
            } else if (index == R.styleable.SmartReportCorrectTitleTextView_contentText){
                mContentStr = a.getString(index);
            } else if (index == R.styleable.SmartReportCorrectTitleTextView_isFlunk){
                isFlunk = a.getBoolean(index, false);
            } else if (index == R.styleable.SmartReportCorrectTitleTextView_contentColor) {
                mContentColor = a.getColor(index, Color.BLACK);
            } else if (index == R.styleable.SmartReportCorrectTitleTextView_contentSize) {
                mContentSize = a.getDimensionPixelSize(index, 32);
            }
        }
        // 将像素转换为 sp 并四舍五入
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mContentSize = (int) ((mContentSize / scaledDensity) + 0.5f);
        a.recycle();
        draw();
    }

    /**
     * Inflates the layout with this view as parent, which attaches the children, then keeps the
     * two labels for draw().
     */
    private void init(){
        View view = inflate(getContext(), R.layout.view_smart_report_title_textview, this);
        sortTextView = (TextView) view.findViewById(R.id.tv_sort);
        contentTextView = (TextView) view.findViewById(R.id.tv_content);
    }

    /**
     * 设置序号
     *
     * @param sortStr 序号字符串
     */
    public void setSort(String sortStr){
        // A null sort is ignored: the current text stays and no redraw happens.
        if (sortStr != null) {
            this.mSortStr = sortStr;
            draw();
        }
    }

    /**
     * 设置内容
     *
     * @param contentStr 内容字符串
     */
    public void setContent(String contentStr){
        if (contentStr != null) {
            this.mContentStr = contentStr;
            draw();
        }
    }

    /**
     * 设置是否标红
     *
     * @param isFlunk 标红为true，否则false
     */
    public void setFlunk(boolean isFlunk){
        this.isFlunk = isFlunk;
        draw();
    }

    /**
     * 设置所有的数据
     *
     * @param isFlunk 标红为true，否则false
     */
    public void setAll(String sortStr, String contentStr, boolean isFlunk){
        // Null strings keep their current values while the flunk flag is always replaced, and a
        // single draw() renders all three changes.
        if (sortStr != null) {
            this.mSortStr = sortStr;
        }
        if (contentStr != null) {
            this.mContentStr = contentStr;
        }
        this.isFlunk = isFlunk;
        draw();
    }

    private void draw(){

        // Skipped in the layout editor preview, where the labels keep the text and colors from the
        // layout.
        if (!isInEditMode()) {
            sortTextView.setText(mSortStr);

            // Eight leading spaces indent the first line of the content text.
            String str = "        ";
            contentTextView.setText(str + mContentStr);

            // Each redraw sets both the text color and the background, so switching the flag fully
            // resets the sort label's look.
            if (isFlunk) {
                sortTextView.setTextColor(getResources().
                        getColor(R.color.smart_report_flunk_color));
                sortTextView.setBackgroundResource(R.drawable.smart_report_title_textview_flunk_bg);
            } else {
                sortTextView.setTextColor(getResources().
                        getColor(R.color.smart_report_excellent_color));
                sortTextView.setBackgroundResource(R.drawable.smart_report_title_textview_excellent_bg);
            }
            
            // Both views share one size, in sp, taken from the contentSize attribute when it is set;
            // otherwise the sizes from the inflated layout stay.
            if (mContentSize > 0) {
                sortTextView.setTextSize(mContentSize);
                contentTextView.setTextSize(mContentSize);
            }
            // Applied on every draw; it is black unless contentColor was set.
            contentTextView.setTextColor(mContentColor);
        }
    }
}
