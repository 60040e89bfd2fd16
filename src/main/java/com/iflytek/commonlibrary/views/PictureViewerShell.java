/*
 * Shows a pager of error-book question pictures taken from a serialized list extra, with a caption
 * strip laid over the bottom edge of the pager. Each page loads its item's page URL through Glide.
 * The caption gives the one-based position, the total and the item's mark; it is refreshed on
 * every page change and set once for the starting index.
 */
package com.iflytek.commonlibrary.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.models.ErrorBookCollectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through collected error-book questions ("list", starting at "index"): each page shows the
 * question's picture, with its number and note below.
 */
public class PictureViewerShell extends Activity {

    /**
     * Starts empty so the adapter and caption still work when the extra is missing or is not a
     * List. Otherwise it is replaced by the list from the intent itself.
     */
    private List<ErrorBookCollectionInfo> mList = new ArrayList<>();
    private TextView mCaption;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object list = getIntent().getSerializableExtra("list");
        if (list instanceof List) {
            // The cast is unchecked and elements are not checked here, so an element of another
            // type fails later, when a page or the caption reads it.
            mList = (List<ErrorBookCollectionInfo>) list;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        ViewPager pager = new ViewPager(this);
        root.addView(pager);
        mCaption = new TextView(this);
        mCaption.setTextColor(0xFFFFFFFF);
        mCaption.setPadding(24, 24, 24, 24);
        // Gravity.BOTTOM in a FrameLayout places the caption over the lower edge of the pager
        // rather than below it.
        root.addView(mCaption, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PictureViewerShell.this);
                Glide.with(PictureViewerShell.this).load(mList.get(position).getPageurl()).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCaption(position);
            }
        });
        // Clamps the index into range: with 3 items an index of 10 becomes 2, and with none it
        // becomes 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), mList.size() - 1));
        pager.setCurrentItem(index);
        showCaption(index);
    }

    private void showCaption(int position) {
        // Guards the empty list, where the clamped index 0 is still out of range; the caption then
        // stays blank.
        if (position < mList.size()) {
            String mark = mList.get(position).getMark();
            // Position 1 of 4 with mark "note" gives "2/4  note". A null mark also drops the two
            // spaces.
            mCaption.setText((position + 1) + "/" + mList.size() + (mark == null ? "" : "  " + mark));
        }
    }
}
