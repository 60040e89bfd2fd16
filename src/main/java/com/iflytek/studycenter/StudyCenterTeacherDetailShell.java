/*
 * Shows one teacher taken from the intent: a header with avatar, name, lecture count and a summary
 * line, above a three-page ViewPager of intro, lectures and praise. The tab labels and a sliding
 * underline follow the pager: clicking a label selects its page, selecting a page recolors the
 * labels and records currentIndex, and scrolling moves the underline. When no teacher is passed
 * the screen closes before any views are set up.
 */
package com.iflytek.studycenter;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.common.StudyCenterApplication;
import com.iflytek.commonlibrary.models.TeacherModel;
import com.iflytek.studenthomework.ConnectTeacher.fragment.TeacherDetailInfoFragment;
import com.iflytek.studycenter.fragment.TeacherDetailLectureFragment;
import com.iflytek.studycenter.fragment.TeacherDetailPraiseFragment;
import com.iflytek.studycenter.util.CommonUtilsEX;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 老师详情
 * 
 */
public class StudyCenterTeacherDetailShell extends StudyCenterBaseShell implements
		OnClickListener {

	private TeacherModel teacher;

	private LoadingView loading;

	private TeacherDetailInfoFragment teacherDetailInfoFragment;

	private TeacherDetailLectureFragment teacherDetailLectureFragment;

	private TeacherDetailPraiseFragment teacherDetailPraiseFragment;

	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	private TextView tab1_text, tab2_text, tab3_text;

	private ViewPager pager;

	private FragmentAdapter fragmentAdapter;

	private ImageView tab_line;

	// 屏幕的宽度
	private int screenWidth;

	// 当前的页数
	private int currentIndex;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.studycenter_teacher_detail_shell);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// From KitKat on, the status bar is made translucent and the banner is padded by the
		// status bar height, so its content starts below the bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int mHeight = CommonUtilsEX.getStatusBarHeight(getBaseContext());
			((LinearLayout) findViewById(R.id.banner)).setPadding(0, mHeight,
					0, 0);
		}
		teacher = getIntent().getParcelableExtra("teacher");
		if (teacher == null) {
			showToast("没有正确的教师信息");
			finish();
			// Returning here keeps initUI from reading a null teacher.
			return;
		}
		initUI();
	}

	public void initUI() {
		((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		((ImageButton) findViewById(R.id.leftImg))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(RESULT_CANCELED);
						finish();
					}
				});
		// A null or empty avatar URL falls back to the bundled default drawable, loaded through
		// the image loader's drawable scheme with the same circle options.
		if (teacher.getAvatar() != null && teacher.getAvatar().length() != 0) {
			ImageLoader.getInstance().displayImage(
					teacher.getAvatar(),
					(ImageView) findViewById(R.id.avatar),
					StudyCenterApplication.getCircleImageOptions(), null);
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.user_avatar_default,
					(ImageView) findViewById(R.id.avatar),
					StudyCenterApplication.getCircleImageOptions(), null);
		}
		((TextView) findViewById(R.id.name)).setText(teacher.getTeacherName());
		((TextView) findViewById(R.id.num)).setText(teacher.getLectureNum()
				+ "节");
		((TextView) findViewById(R.id.info)).setText(teacher.getSchoolName()
				+ " | " + teacher.getBankNames() + " | " + "好评率"
				+ teacher.getTeaPraise());
		tab1_text = (TextView) findViewById(R.id.tab1_text);
		tab2_text = (TextView) findViewById(R.id.tab2_text);
		tab3_text = (TextView) findViewById(R.id.tab3_text);
		tab1_text.setOnClickListener(this);
		tab2_text.setOnClickListener(this);
		tab3_text.setOnClickListener(this);
		tab_line = (ImageView) findViewById(R.id.tab_line);
		pager = (ViewPager) findViewById(R.id.view_pager);
		loading = (LoadingView) findViewById(R.id.loading);
		loading.loadView();
		teacherDetailInfoFragment = TeacherDetailInfoFragment
				.newInstance(teacher.getIntro());
		teacherDetailLectureFragment = TeacherDetailLectureFragment
				.newInstance(teacher);
		teacherDetailPraiseFragment = TeacherDetailPraiseFragment
				.newInstance(teacher);
		// The order of this list fixes the page indexes: 0 intro, 1 lectures, 2 praise, matching
		// tab1 to tab3 and the cases in onPageSelected.
		fragmentList.add(teacherDetailInfoFragment);
		fragmentList.add(teacherDetailLectureFragment);
		fragmentList.add(teacherDetailPraiseFragment);
		// A limit of 2 keeps both neighbours of any page alive, so with three pages none of them
		// is destroyed while swiping.
		pager.setOffscreenPageLimit(2);
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(fragmentAdapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// All labels go back to the default colour first, so exactly one label carries the
				// selected colour.
				resetTextView();
				switch (position) {
				case 0:
					tab1_text.setTextColor(Color.parseColor("#34C0DB"));
					break;
				case 1:
					tab2_text.setTextColor(Color.parseColor("#34C0DB"));
					break;
				case 2:
					tab3_text.setTextColor(Color.parseColor("#34C0DB"));
					break;
				}
				currentIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {
				// The underline is moved on every scroll frame, so it slides with the finger
				// instead of jumping on selection.
				changeTabLine(position, offset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		initTabLineWidth();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tab1_text) {
			pager.setCurrentItem(0);
		} else if (v.getId() == R.id.tab2_text) {
			pager.setCurrentItem(1);
		} else if (v.getId() == R.id.tab3_text) {
			pager.setCurrentItem(2);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化顶部tab
	 */
	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab_line
				.getLayoutParams();
		// Example: a 1080-pixel-wide display gives an underline 360 pixels wide.
		lp.width = screenWidth / 3;
		tab_line.setLayoutParams(lp);
	}

	/**
	 * 重置样式
	 */
	private void resetTextView() {
		tab1_text.setTextColor(Color.parseColor("#333333"));
		tab2_text.setTextColor(Color.parseColor("#333333"));
		tab3_text.setTextColor(Color.parseColor("#333333"));
	}

	/**
	 * 修改顶部底部线
	 * 
	 * @param position 正在滑动的页
	 * @param offsetPxPxFrom0To1 滑动偏移比例(0~1)
	 */
	private void changeTabLine(int position, float offsetPxPxFrom0To1) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab_line
				.getLayoutParams();
		// Each case pairs the recorded page with the page being scrolled to place the underline.
		// Example with screenWidth 1080: currentIndex 0, position 0, offset 0.5 gives 0.5*360 + 0
		// = 180; currentIndex 1, position 0, offset 0.25 gives -0.75*360 + 360 = 90. Any other
		// pair, such as currentIndex 2 with position 2, leaves the margin unchanged.
		if (currentIndex == 0 && position == 0) {
			// The first term uses exact division and the second integer division; at a width of
			// 1000 that is 333.33 versus 333 per tab.
			lp.leftMargin = (int) (offsetPxPxFrom0To1 * (screenWidth * 1.0 / 3.0) + currentIndex
					* (screenWidth / 3));
		} else if (currentIndex == 1 && position == 0) {
			lp.leftMargin = (int) ((-(1 - offsetPxPxFrom0To1) * (screenWidth * 1.0 / 3.0)) + currentIndex
					* (screenWidth / 3));
		} else if (currentIndex == 1 && position == 1) {
			lp.leftMargin = (int) (offsetPxPxFrom0To1 * (screenWidth * 1.0 / 3.0) + currentIndex
					* (screenWidth / 3));
		} else if (currentIndex == 2 && position == 1) {
			lp.leftMargin = (int) ((-(1 - offsetPxPxFrom0To1) * (screenWidth * 1.0 / 3.0)) + currentIndex
					* (screenWidth / 3));
		}
		tab_line.setLayoutParams(lp);
	}

	/**
	 * Serves the fragments already built in fragmentList, so page count and order come from that
	 * list.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same prebuilt instance for a position, rather than creating a new
			// fragment each time.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}
}
