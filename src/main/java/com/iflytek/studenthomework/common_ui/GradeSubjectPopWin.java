/*
 * A drop-down popup for picking a subject and a grade from two grids, confirmed with a button.
 * Lists come from ScreenInIts.initGradeList, whose callback stores them and builds both
 * CommonAdapters with the stored positions highlighted. Grid taps update those positions only when
 * a listener is set. The button passes the items at the stored positions to the listener and
 * dismisses. init runs in the constructor and again on each showPopupWindow, re-finding the views,
 * reloading the lists and re-attaching the listeners.
 */
package com.iflytek.studenthomework.common_ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.CommonAdapter;
import com.iflytek.studenthomework.adapter.ViewHolder;
import com.iflytek.studenthomework.model.BankInfo;
import com.iflytek.studenthomework.model.GradeInfo;
import com.iflytek.studenthomework.model.Tags;
import com.iflytek.studenthomework.utils.ScreenInIts;

import java.util.List;

/**
 * 
 * Title:GradeSubjectPopWin.java
 * 科目年级的选择框
 */
public class GradeSubjectPopWin extends PopupWindow {
    private View mConentView;
    private Context mCtx                                           = null;
    private ItemClickListener mListener                                  = null;
    private Button mGradesubject_btn                                       = null;
    private GridView mSubjectView,mGradeView;
    private List<BankInfo> mSubjectInfos;
    private List<GradeInfo> mGradeInfos;
    private CommonAdapter<BankInfo> mSubjectAdapter;
    private CommonAdapter<GradeInfo> mGradeAdapter;
    /**
     * Indexes into the adapters, seeded from the constructor so the earlier choice is highlighted;
     * they are read by the confirm button.
     */
    private int mSubjectPostion = 0;
    private int mGradePostion = 0;

    public GradeSubjectPopWin(Context mContext, int mSubjectPos, int mGradePos) {
        mCtx = mContext;
        mSubjectPostion = mSubjectPos;
        mGradePostion = mGradePos;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mConentView = inflater.inflate(R.layout.subject_listview_grade, null);
        setContentView(mConentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00);
        this.setBackgroundDrawable(dw);
        init();
    }

    public void initScreenList() {
        ScreenInIts scrennList = new ScreenInIts();
        scrennList.initGradeList(new ScreenInIts.CallBack() {
            @Override
            public void execute(List<GradeInfo> gradeInfos, List<BankInfo> bankInfos,
                    List<Tags> tags) {
                // A null list keeps the one stored before, but initAdapter runs either way.
                if (gradeInfos != null) {
                    mGradeInfos = gradeInfos;
                }
                if (bankInfos != null) {
                    mSubjectInfos = bankInfos;
                }
                //界面化list
                initAdapter();
            }
        });
    }

    private void initAdapter(){
        // Any exception while building the adapters is printed and swallowed, and the adapter
        // fields may be left null; the confirm button checks for that.
        try{
            mSubjectAdapter = new CommonAdapter<BankInfo>(mCtx, mSubjectInfos,
                    R.layout.subject_item) {
                @Override
                public void convert(ViewHolder helper, BankInfo bankInfo, boolean isSelected) {
                    // For each cell the selected item is drawn white on the blue rounded
                    // rectangle, and the others are gray. setBackgroundResource(0) clears a
                    // background left on a reused cell.
                    mSubjectView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    TextView mText = (TextView) helper.getView(R.id.subject_item_text);
                    if (isSelected) {
                        mText.setTextColor(Color.WHITE);
                        mText.setBackgroundResource(R.drawable.subject_blue_round_rect);
                    } else {
                        mText.setBackgroundResource(0);
                        mText.setTextColor(Color.parseColor("#7E8283"));
                    }
                    mText.setText(bankInfo.getTitle());
                }
            };
            // The highlight is set before the adapter is attached, so the first layout already
            // shows the stored choice.
            mSubjectAdapter.setSelectedPosition(mSubjectPostion);
            mSubjectView.setAdapter(mSubjectAdapter);
            mGradeAdapter = new CommonAdapter<GradeInfo>(mCtx, mGradeInfos,
                    R.layout.subject_item) {
                @Override
                public void convert(ViewHolder helper, GradeInfo info, boolean isselected) {
                    // Same styling as the subject grid, but it shows the grade name.
                    mGradeView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    TextView mText = (TextView) helper.getView(R.id.subject_item_text);
                    if(isselected){
                        mText.setTextColor(Color.WHITE);
                        mText.setBackgroundResource(R.drawable.subject_blue_round_rect);
                    }else{
                        mText.setBackgroundResource(0);
                        mText.setTextColor(Color.parseColor("#7E8283"));
                    }
                    mText.setText(info.getGradeName());
                }
            };
            mGradeAdapter.setSelectedPosition(mGradePostion);
            mGradeView.setAdapter(mGradeAdapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void init() {
        mGradesubject_btn = (Button) mConentView
                .findViewById(R.id.gradesubject_but);
        mSubjectView = (GridView)mConentView.findViewById(R.id.id_subjectview);
        mGradeView = (GridView)mConentView.findViewById(R.id.id_grideview);
        // The adapters exist only once the ScreenInIts callback has run initAdapter.
        initScreenList();
        mSubjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Without a listener the tap changes neither the stored position nor the
                // highlight.
                if (mListener != null) {
                    mSubjectPostion = position;
                    mSubjectAdapter.setSelectedPosition(position);
                    mSubjectAdapter.notifyDataSetChanged();

                }
            }
        });
        mGradeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (mListener != null) {
                    // Example: tapping the third grade sets mGradePostion to 2 and redraws the
                    // grid with that cell highlighted.
                    mGradePostion = position;
                    mGradeAdapter.setSelectedPosition(position);
                    mGradeAdapter.notifyDataSetChanged();
                }
            }
        });

        mGradesubject_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the pair only when the listener and both adapters exist; otherwise it
                // just dismisses.
                if(mListener != null && mGradeAdapter != null && mSubjectAdapter != null){
                    GradeInfo mCurGrade = mGradeAdapter.getItem(mGradePostion);
                    BankInfo mCurSubject = mSubjectAdapter.getItem(mSubjectPostion);
                    mListener.itemGradeClick(mCurGrade,mCurSubject);
                    dismiss();
                }else{
                    dismiss();
                }

            }
        });
    }

    /**
     * 显示popupWindow
     * 
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Each call rebuilds the bindings and reloads the lists before toggling the popup.
        init();
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent,parent.getLayoutParams().width/2,18);
        } else {
            this.dismiss();
        }
    }

    /**
     * 点击事件监听接口
     */
    public interface ItemClickListener {
        /**
         * Called with the grade and the subject at the stored positions when the confirm button is
         * pressed.
         */
        void itemGradeClick(GradeInfo mGrade, BankInfo mSubject);
    }

    /**
     * 添加点击事件监听接口
     */
    public void setItemClickListener(ItemClickListener l) {
        this.mListener = l;
    }
}
