/*
 * Four-page help pager with dot indicators. initUI builds one full-screen ImageView per help
 * drawable, loaded through Glide, and hands the list to HelpPagerAdapter. The adapter adds and
 * removes those same views as the ViewPager asks. A page-change listener moves the current dot and
 * shows the go button on the last page, and tapping go or close finishes the activity.
 */
package com.iflytek.smartmarking.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.smartmarking.R;

import java.util.ArrayList;
import java.util.List;

public class SmartHelpActivity extends BaseShell implements View.OnClickListener{

    /**
     * Dot views in page order; index i must match page i, because onPageSelected indexes this list
     * by page position.
     */
    private List<ImageView> dots = new ArrayList<>();
    private ViewPager viewpager;
    private TextView tv_go;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_help);
        initUI();
    }

    private void initUI(){
        findViewById(R.id.iv_close).setOnClickListener(this);
        tv_go = (TextView)findViewById(R.id.tv_go);
        tv_go.setOnClickListener(this);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        dots.add((ImageView) findViewById(R.id.iv_dot1));
        dots.add((ImageView) findViewById(R.id.iv_dot2));
        dots.add((ImageView) findViewById(R.id.iv_dot3));
        dots.add((ImageView) findViewById(R.id.iv_dot4));
        List<View> views = new ArrayList<View>();
        views.add(buildImageView(R.drawable.smart_help_1));
        views.add(buildImageView(R.drawable.smart_help_2));
        views.add(buildImageView(R.drawable.smart_help_3));
        views.add(buildImageView(R.drawable.smart_help_4));
        HelpPagerAdapter adapter = new HelpPagerAdapter(views);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(helpPageChangeListener);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_close || v.getId() == R.id.tv_go){
            finish();
        }
    }

    /**
     * Serves prebuilt views. instantiateItem adds the view for a position to the container and
     * returns that view as the page key. isViewFromObject matches by identity, so each page object
     * is its own view.
     */
    private class HelpPagerAdapter extends PagerAdapter {

        private List<View> views;

        private HelpPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing a view does not discard it: the list keeps it, and the same view is added
            // again when its page comes back.
            container.removeView((View) object);
        }
    }

    private ImageView buildImageView(int img) {
        ImageView iv = new ImageView(this);
        // Glide loads the drawable into the view asynchronously, tied to this activity's
        // lifecycle.
        Glide.with(this).load(img).into(iv);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(params);
        // FIT_XY stretches the image to fill the page without keeping its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        return iv;
    }

    private ViewPager.OnPageChangeListener helpPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // show the "go" button only on the last page
            tv_go.setVisibility(position==3 ? View.VISIBLE : View.GONE);
            // All dots are reset first and then the one at the new position is marked, so exactly
            // one dot is current. For example, moving to page 2 clears dots 0 to 3 and then marks
            // dot 2.
            for(int index = 0 ; index<dots.size();index++){
                dots.get(index).setImageResource(R.drawable.shape_smart_dot_normal);
            }
            dots.get(position).setImageResource(R.drawable.shape_smart_dot_current);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener that initUI added.
        viewpager.removeOnPageChangeListener(helpPageChangeListener);
    }
}
