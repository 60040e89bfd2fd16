/*
 * Header with two label grids, good labels from type 0 and labels to correct from type 1, both
 * filled from a TeaWallHeadLablesModel. The constructor inflates the layout, finds the grids and
 * sets their column counts once from device size and orientation. setDetail builds each adapter on
 * its first call and afterwards passes the new label lists to the same adapters.
 */
package com.iflytek.studenthomework.app.ranking.views;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.BadTeaComWallHeadAdapter;
import com.iflytek.studenthomework.adapter.GoodTeaComWallHeadAdapter;
import com.iflytek.studenthomework.model.TeaWallHeadLablesModel;

public class TeaCommentsWallHeaderView extends LinearLayout {

    private GridView mGvGood;           // 好评热点
    private GridView mGvBad;            // 待改正
    private GoodTeaComWallHeadAdapter mGoodLablesAdapter;
    private BadTeaComWallHeadAdapter mBadLablesAdapter;


    public TeaCommentsWallHeaderView(Context context) {
        super(context);
        // The layout is inflated with this as root, then the header is set to vertical with a
        // white background.
        LayoutInflater.from(context).inflate(R.layout.tea_com_wall_head_item, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.white);
        // Skipped in the layout editor preview, where the grid lookup and device check are not
        // run.
        if (!isInEditMode()) {
            // Must run before fitBigOrSmallScreen, which only sets columns when both grids were
            // found.
            initView();
            fitBigOrSmallScreen();
        }
    }

    private void initView() {
        mGvGood = (GridView) findViewById(R.id.good_lables);
        mGvBad = (GridView) findViewById(R.id.bad_lables);
    }

    // 填充数据
    public void setDetail(TeaWallHeadLablesModel headModel) {

        // A null model is ignored, so the header keeps whatever it showed before.
        if (headModel != null) {
            if (mGoodLablesAdapter == null) {
                // The first call creates and attaches the adapter; later calls hand the new list
                // to the existing adapter.
                mGoodLablesAdapter = new GoodTeaComWallHeadAdapter(getContext(), headModel.getTypeLabels(0));
                mGvGood.setAdapter(mGoodLablesAdapter);
            } else {
                mGoodLablesAdapter.setmDetail(headModel.getTypeLabels(0));
            }

            if (mBadLablesAdapter == null) {
                mBadLablesAdapter = new BadTeaComWallHeadAdapter(getContext(), headModel.getTypeLabels(1));
                mGvBad.setAdapter(mBadLablesAdapter);
            } else {
                mBadLablesAdapter.setmDetail(headModel.getTypeLabels(1));
            }
            // An empty list hides its grid; a later non-empty model (another bank) shows it again.
            mGvGood.setVisibility(headModel.getTypeLabels(0).size() == 0 ? View.GONE : View.VISIBLE);
            mGvBad.setVisibility(headModel.getTypeLabels(1).size() == 0 ? View.GONE : View.VISIBLE);

        }

    }

    /**
     * 根据手机及横竖屏适应
     */
    private void fitBigOrSmallScreen() {

        // Orientation and size are read only here, at construction, so the columns follow the
        // configuration at that time.
        Configuration configuration = getContext().getResources().getConfiguration();
        int ori = configuration.orientation;
        boolean isBigScreen = CommonUtils.isLargeDevice(getContext());
        if (mGvGood != null && mGvBad != null) {
            if (isBigScreen) {
                                // Large devices get 6 columns in landscape and 4 in portrait.
                                if (ori== Configuration.ORIENTATION_LANDSCAPE) {
                     //横屏
                    mGvGood.setNumColumns(6);
                    mGvBad.setNumColumns(6);
                } else{
                    //竖屏
                    mGvGood.setNumColumns(4);
                    mGvBad.setNumColumns(4);
                }
            } else {
                // Other devices get 6 columns only in landscape; in portrait the grids keep
                // whatever count they already have.
                if (ori== Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    mGvGood.setNumColumns(6);
                    mGvBad.setNumColumns(6);
                }
            }

        }
    }

}
