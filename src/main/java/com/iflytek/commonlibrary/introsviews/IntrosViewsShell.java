package com.iflytek.commonlibrary.introsviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.studenthomework.R;

/**
 * 新版本的引导页，看完后记下版本号("showintros")
 */
public class IntrosViewsShell extends Activity {
	private static final String KEY_RES = "resIds";

	public static void startForResult(Activity activity, String type, int[] resIds, int requestCode) {
		Intent intent = new Intent(activity, IntrosViewsShell.class);
		intent.putExtra("type", type);
		intent.putExtra(KEY_RES, resIds);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intros_views);
		final int[] resIds = getIntent().getIntArrayExtra(KEY_RES);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return resIds == null ? 0 : resIds.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(IntrosViewsShell.this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(resIds[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		IniUtils.putInt("showintros", AppInfoUtils.getVersionCode());
		setResult(RESULT_OK);
		super.finish();
	}
}
