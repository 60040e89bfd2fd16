/*
 * A horizontal scroll view whose single child is one LinearLayout row holding a view for every
 * adapter item. setAdapter moves the observer from the old adapter to the new one and rebuilds the
 * row, and each change the adapter reports rebuilds it again.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row that shows every item of its adapter, redrawn on each change.
 */
public class HorizontalListViewNew extends HorizontalScrollView {
	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HorizontalListViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fill();
	}

	private void fill() {
		// Each rebuild throws away all row views and asks the adapter for new ones with a null
		// convertView, so nothing is recycled and the cost grows with the item count.
		mRow.removeAllViews();
		// A null adapter leaves the row empty.
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			mRow.addView(mAdapter.getView(i, null, mRow));
		}
	}
}
