/*
 * Shows three guidance images as full-screen pages in a ViewPager, with a row of dot indicators
 * that track and control the current page. onCreateView runs the base setup and then initView,
 * which builds one ImageView per drawable, wires the adapter and the page listener, and finally
 * calls initDots. initDots takes the dots from children already present in the ll layout.
 * mCurrentIndex records which dot is disabled, and a disabled dot marks the page on screen.
 * Swiping reaches setCurDot through onPageSelected, while tapping a dot calls setCurView and then
 * setCurDot.
 */
package com.iflytek.studenthomework.camera.guidance;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.edu.smartlearning.emoji.ViewPagerAdapter;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.studenthomework.R;

import java.util.ArrayList;
import java.util.List;

public class CameraGuidanceActor extends BaseViewWrapper implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The array order is the page order, and its length sets both the page count and the dot
     * count, so the ll layout needs at least this many ImageView children.
     */
    private int mGuidancePics[] = 
        {
        R.drawable.firstpage,
        R.drawable.secondpage,
        R.drawable.thirdlypage,
        };
   
    
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;
    private List<View> mPicViews;   
    
    private ImageView mDots[];
    /**
     * Index of the dot that is currently disabled; setCurDot keeps it in step with the pager.
     */
    private int mCurrentIndex;
    
    private Context mContext;
    
    public CameraGuidanceActor(Context context, int viewId) {
        super(context, viewId);
        mContext = context;
        
    }

    @Override
    public int getLayoutId() {
    	
        return R.layout.camera_guidance_main;
    }

    @Override
    public void onLoadView() {
    	
    }

    @Override
    public void onCreateView() {
        
        super.onCreateView();
      
        initView();
    }

    @Override
    public void onCloseView() {
    	
    }

    @Override
    public void onReleaseView() {
    	
    }
    
    private void initView() {
  
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        
        // The close button casts mContext to Activity, so this wrapper has to be built with an
        // Activity context.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				((Activity)mContext).finish();
			}
		});
        
        mPicViews = new ArrayList<View>();
        for (int i = 0; i < mGuidancePics.length; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setLayoutParams(params);
            iv.setImageResource(mGuidancePics[i]);
            // FIT_XY stretches each image to fill its page without keeping its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            mPicViews.add(iv);
        }
       
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mAdapter = new ViewPagerAdapter(mPicViews);
        mViewPager.setAdapter(mAdapter);
        // Page changes from swiping arrive in onPageSelected, which moves the dot highlight.
        mViewPager.setOnPageChangeListener(this);
        
        initDots();
    }
    
    private void initDots(){
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

        mDots = new ImageView[mGuidancePics.length];
        for (int i = 0; i < mGuidancePics.length; i++) {
        	// The dots are not created here; they are the first N children of ll, taken by
        	// position.
        	mDots[i] = (ImageView) ll.getChildAt(i);
        	mDots[i].setEnabled(true);
        	mDots[i].setOnClickListener(this);  
        	// The Integer tag is the page index that onClick reads back.
        	mDots[i].setTag(i);//设置位置tag，方便取出与当前位置对应  
        }  

        mCurrentIndex = 0;  
        // Page 0 starts as current, so only its dot is disabled and the rest stay enabled.
        mDots[mCurrentIndex].setEnabled(false); 
    }
    
    
    /** 
     *设置当前展示的View 
     *  
     * @param position 
     */  
    private void setCurView(int position) {
        // Out-of-range positions are ignored, so a bad tag cannot move the pager.
        if (position < 0 || position >= mGuidancePics.length) {
            return;
        }
        mViewPager.setCurrentItem(position);
    }
    
    /** 
     *设置当前的小点的位置 
     *  
     * @param positon 
     */  
    private void setCurDot(int positon){  
        // This also returns when the position is already current, so the same dot is not toggled
        // twice. For example, with current 0 and position 2, dot 2 is disabled, dot 0 is
        // re-enabled and mCurrentIndex becomes 2.
        if (positon < 0 || positon > mGuidancePics.length - 1
                || mCurrentIndex == positon) {
            return;
        }
        
        mDots[positon].setEnabled(false);  
        mDots[mCurrentIndex].setEnabled(true); 
        
        mCurrentIndex = positon;  
    } 

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
		setCurDot(arg0);
	}

	@Override
	public void onClick(View v) {
		
		int position = (Integer)v.getTag();  
        // When the page changes, setCurrentItem triggers onPageSelected, which moves the dot; the
        // setCurDot call that follows then returns early because the index already matches.
        setCurView(position);  
        setCurDot(position); 
		
	}
}
