/*
 * Shows banner pictures in a pager it builds itself and turns to the next page every four seconds
 * through a Runnable that reposts itself. initData replaces the banner list, refreshes the pager
 * and restarts the timer. Attaching to a window restarts the timer when there are banners, and
 * detaching stops it. Each page loads its picture through Glide and, when tapped, opens the
 * banner's link with ACTION_VIEW.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.models.BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner: its pictures in a pager that turns every 4 s; a tap opens the picture's link.
 */
public class SlideShowView extends FrameLayout {

    /**
     * Delay in milliseconds between page turns; the first turn after initData or attach also waits
     * this long.
     */
    private static final long INTERVAL = 4000;

    private final ViewPager mPager;
    private final List<BannerInfo> mBanners = new ArrayList<>();

    /**
     * Posts itself again every time it runs, so once started it repeats until removeCallbacks
     * stops it. With one banner or none it only reposts without turning.
     */
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mBanners.size() > 1) {
                // Wraps from the last page to the first: with 3 banners, page 2 becomes (2+1)%3 =
                // 0.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mBanners.size());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public SlideShowView(Context context) {
        super(context);
        // Fixed height of 150 dp, converted to pixels with the screen density.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (150 * getResources().getDisplayMetrics().density)));
        setBackgroundColor(Color.parseColor("#DDDDDD"));
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mBanners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final BannerInfo banner = mBanners.get(position);
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setContentDescription(banner.getTitle());
                Glide.with(getContext()).load(banner.getImageUrl()).into(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(banner.getLinkUrl())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLinkUrl()));
                            // A view's context need not be an activity, so a new task is requested
                            // when opening the link.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new banner
                // list replaces the pictures even at positions that already existed.
                return POSITION_NONE;
            }
        });
    }

    public void initData(List<BannerInfo> banners) {
        mBanners.clear();
        if (banners != null) {
            mBanners.addAll(banners);
        }
        mPager.getAdapter().notifyDataSetChanged();
        // Removing first leaves a single pending turn, however often initData is called.
        removeCallbacks(mTurn);
        postDelayed(mTurn, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when there is data. With an empty list the timer stays off until initData
        // runs.
        if (!mBanners.isEmpty()) {
            removeCallbacks(mTurn);
            postDelayed(mTurn, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the Runnable does not keep reposting itself for a detached view.
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
