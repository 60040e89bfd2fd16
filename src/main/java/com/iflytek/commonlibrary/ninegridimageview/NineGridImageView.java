/*
 * Lays out up to nine images as square cells in a three-column grid; a single image is drawn at
 * the size given to setSingleImgSize, when one was given. setImagesData rebuilds the children
 * through the adapter, which must be set first. onMeasure and onLayout both use cellSize, so
 * measured and placed cells match.
 */
package com.iflytek.commonlibrary.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to nine pictures in a grid of three columns; a single picture is shown larger.
 */
public class NineGridImageView<T> extends ViewGroup {

    private static final int MAX = 9;
    private static final int COLUMNS = 3;

    private NineGridImageViewAdapter<T> mAdapter;
    private List<T> mData = new ArrayList<T>();
    /**
     * A non-positive value means a lone image is sized like any other grid cell.
     */
    private int mSingleImgSize = -1;
    private int mGap;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is 4dp in pixels, for example 8 at density 2.
        mGap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        mAdapter = adapter;
    }

    public void setSingleImgSize(int size) {
        mSingleImgSize = size;
    }

    public void setImagesData(List<T> data) {
        removeAllViews();
        // Null becomes an empty list; a given list is kept as it is and passed to the click
        // handlers.
        mData = data == null ? new ArrayList<T>() : data;
        setVisibility(mData.isEmpty() ? GONE : VISIBLE);
        // Items after the ninth are not shown, and no cells are created while there is no adapter.
        for (int i = 0; i < mData.size() && i < MAX && mAdapter != null; i++) {
            final int index = i;
            ImageView imageView = mAdapter.generateImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is fixed per cell, while mData is read when the click happens.
                    mAdapter.onItemImageClick(getContext(), index, mData);
                }
            });
            addView(imageView);
            mAdapter.onDisplayImage(getContext(), imageView, mData.get(i));
        }
        requestLayout();
    }

    private int cellSize(int width) {
        if (getChildCount() == 1 && mSingleImgSize > 0) {
            return Math.min(mSingleImgSize, width);
        }
        // Splits the width minus two gaps into three: 300 wide with a gap of 8 gives (300-16)/3 =
        // 94.
        return (width - mGap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int size = cellSize(width);
        // Ceiling division: 4 images give (4+2)/3 = 2 rows.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
        // No images means zero height; 2 rows of 94 with a gap of 8 give 196 plus padding.
        int height = rows == 0 ? 0 : rows * size + (rows - 1) * mGap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            // The column is i % 3 and the row is i / 3, and each step moves one cell plus one gap.
            int left = getPaddingLeft() + (i % COLUMNS) * (size + mGap);
            int top = getPaddingTop() + (i / COLUMNS) * (size + mGap);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }
}
