/*
 * Drops a full-width popup list below an anchor view so the user can pick one SelectModel,
 * reporting the pick through OnItemClickedListener. init fills the adapter with three default
 * models, builds the list view and sets the popup's sizing and touch behaviour. Clicking a row
 * marks that model checked, unchecks the one picked before, notifies the listener and dismisses
 * the popup. setSelectModels replaces the rows shown.
 */
package com.iflytek.autonomlearning.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.adapter.SelectPopupAdapter;
import com.iflytek.autonomlearning.model.SelectModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectPopupWindow extends PopupWindow {
    private Context mContext;
    private EasyRecyclerView mEasyRecyclerView;
    private SelectPopupAdapter mSelectPopupAdapter;
    private View mRootView;
    /**
     * The model picked by the last click; it is the only one unchecked on the next pick.
     */
    private SelectModel checkedModel;
    private List<SelectModel> mSelectModels;
    /**
     * Paired by index with the default models built in init.
     */
    private String[] displayNames = {"小学", "初中", "高中"};
    private OnItemClickedListener mOnItemClickedListener;

    public SelectPopupWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        mSelectPopupAdapter = new SelectPopupAdapter(mContext);
        List<SelectModel> selectModels = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SelectModel selectModel = new SelectModel();
            selectModel.isChecked = false;
            selectModel.displayName = displayNames[i];
            // Phase codes come out as "01", "02" and "03" in the order of displayNames.
            selectModel.phasecode = "0" + (i + 1);
            selectModels.add(selectModel);
        }
        mSelectPopupAdapter.addAll(selectModels);
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_select_popup, null);
        mEasyRecyclerView = (EasyRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mEasyRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mEasyRecyclerView.setAdapter(mSelectPopupAdapter);
        setContentView(mRootView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popup_select);
        // A non-null background lets outside touches reach the popup so setOutsideTouchable can
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());

        setOutsideTouchable(true);
        setFocusable(true);
        mSelectPopupAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter returns the same model instance it holds, so setting isChecked here
                // changes the row's data directly.
                SelectModel selectModel = mSelectPopupAdapter.getItem(position);
                selectModel.isChecked = true;
                // Clicking the already checked row leaves it checked, since the previous model is
                // only cleared when it differs.
                if (checkedModel != null && checkedModel != selectModel) {
                    checkedModel.isChecked = false;
                }
                checkedModel = selectModel;
                if (mOnItemClickedListener != null)
                    mOnItemClickedListener.onItemClicked(checkedModel);
                dismiss();
            }
        });
    }

    public void setSelectModels(List<SelectModel> selectModels) {
        mSelectModels = selectModels;
        // Clears first so the new list replaces the rows rather than being appended to them.
        mSelectPopupAdapter.clear();
        mSelectPopupAdapter.addAll(selectModels);
    }

    public void show(View anchor) {
        // Refreshes rows before showing so check marks set by earlier clicks are drawn.
        mSelectPopupAdapter.notifyDataSetChanged();
        showAsDropDown(anchor);
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.mOnItemClickedListener = listener;
    }

    public interface OnItemClickedListener {
        void onItemClicked(SelectModel selectModel);
    }
}
