/*
 * Shows the detail pages of one student's excellent homework and lets the user step to the
 * previous or next student. On creation it flattens the serialized subject groups from the intent
 * into infos, then requests the detail for the mainid, studentid and shwid it was opened with.
 * parseJson fills datas and then picks either the image pager (voiceType "0") or the audio
 * adapter. Previous and next look up the current mainid and shwid in infos, replace those ids and
 * the shared mParams, and fetch again through getDataFromNet, whose reply goes through the same
 * parseJson.
 */
package com.iflytek.studenthomework.webviewfragment.excellentstu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.commonlibrary.views.RotaImage;
import com.iflytek.commonlibrary.views.ViewPagerCompat;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

import uk.co.senab.photoview.PhotoView;

/**
 * 精彩作业的详情界面，包括语音与图片作业
 */
public class ExcellentStuHomeWorkDetailActivity extends BaseShellEx implements View.OnClickListener {

	private ImageButton back;
	private ImageButton rotate;
	private ImageView pre_btn;
	private ImageView next_btn;
	private MarqueeTextView center_title;
	private TextView title_count_tv; //作业标题
	private TextView tv_page;//作业分页计数
	private ViewPagerCompat viewpager;

	/**
	 * Pages of the student now shown, rebuilt by each parseJson; both adapters and the page
	 * counter read from it.
	 */
	private ArrayList<ExStudentInfo> datas = new ArrayList<ExStudentInfo>();
	private String name;//标题
	/**
	 * These identify the shown homework: prev and next compare mainid and shwid against infos and
	 * replace them on a move, and voiceType picks the adapter in parseJson.
	 */
	private String shwid, voiceType, studentid,mainid ;
	private String type ;
	/**
	 * Subject groups received in the intent; only getAllStuInfo reads them.
	 */
	private ArrayList<ExcellentStuVo> list;
	/**
	 * Flattened navigation order holding every entry of every group, group by group, so two groups
	 * with 2 and 3 entries give indices 0 to 4.
	 */
	private ArrayList<InfoVo> infos = new ArrayList<InfoVo>();

        /**
         * Created on the first response that is not an image homework, then reused for later
         * students.
         */
        private AudioAdapter audioAdapter;
        
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excellent_studetail);
		initView();
	}

	protected LoadingView mLoadingView = null;
	private void initView() {
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		type = intent.getStringExtra("type");
		shwid = intent.getStringExtra("shwid") ;
		mainid = intent.getStringExtra("mainid") ;
		studentid = intent.getStringExtra("studentid") ;
		voiceType = intent.getStringExtra("voiceType") ;
		list = (ArrayList<ExcellentStuVo>) intent.getSerializableExtra("list");
		
		back = (ImageButton) findViewById(R.id.back);
		rotate = (ImageButton) findViewById(R.id.rotate);
		pre_btn = (ImageView) findViewById(R.id.iv_switch_pre_student);
		pre_btn.setVisibility(View.VISIBLE);
		next_btn = (ImageView) findViewById(R.id.iv_switch_next_student);
		next_btn.setVisibility(View.VISIBLE);
		
		center_title = (MarqueeTextView) findViewById(R.id.tv_head_title);
		viewpager = (ViewPagerCompat) findViewById(R.id.viewpager);

		center_title.setVisibility(View.VISIBLE);
		
		title_count_tv = (TextView) findViewById(R.id.title_count_tv);
		tv_page = (TextView) findViewById(R.id.tv_page) ;

		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		mLoadingView.loadView();

		title_count_tv.setAlpha(0.8f);

		back.setOnClickListener(this);
                pre_btn.setOnClickListener(this);
                next_btn.setOnClickListener(this);
		
		// infos must be built here, because initData only fetches the opening homework with the
		// intent ids, while prev and next depend on infos.
		getAllStuInfo();
		initData();
	}

	private void getAllStuInfo() {
		infos.clear();
		// With no groups infos stays empty, so previous and next both answer with a toast, while
		// the opening request still runs.
		if (list == null || list.size() == 0) {
			ToastUtil.showShort(ExcellentStuHomeWorkDetailActivity.this, "暂无数据");
			return;
		}
		for (int i=0;i<list.size();i++) {
			ExcellentStuVo excellentStuVo = list.get(i) ;
			
			String id = excellentStuVo.getTypeId() ;
			String type = excellentStuVo.getType() ;
			List<ExcellentStu> dats = excellentStuVo.getDats() ;
			for (int j=0;j<dats.size();j++) {
				ExcellentStu excellentStu = dats.get(j) ;
				String studentId = excellentStu.getStudentId() ;
				String shwId = excellentStu.getShwId() ;
				
				String workType = excellentStu.getWorkType() ;
				String voiceType = excellentStu.getVoiceType() ;
				// The group's typeId goes in as the id that is later compared with mainid, and the
				// group's subject goes in as type.
				InfoVo vo = new InfoVo(id, studentId, shwId, workType, voiceType, type) ;
				infos.add(vo) ;
			}
		}
	}

	private void initData() {
		if (mLoadingView != null) {
			mLoadingView.startLoadingView();
		}

		// mParams is the shared request body: prev and next put these same keys again before
		// getDataFromNet sends this object.
		mParams.put("mainid", mainid);
		mParams.put("studentid", studentid);
		mParams.put("shwid", shwid) ;
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getExcellentStuListDetail(), new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				// The reply can arrive after the screen is closed; returning here keeps the
				// callback from touching views of a destroyed activity.
				if (CommonUtils.isActivityDestroyed(ExcellentStuHomeWorkDetailActivity.this)) {
					return;
				}
				if (mLoadingView != null) {
					mLoadingView.stopLoadingView();
				}
				// Only code 1 counts as success; any other code shows a failure toast and leaves
				// the pages as they were.
				int code = CommonJsonParse.getRequestCode(result);
				if (code == 1) {
					parseJson(result);
				} else {
					ToastUtil.showShort(ExcellentStuHomeWorkDetailActivity.this, "获取数据失败");
				}

			}
			@Override
			public void fail(String result) {
				if (CommonUtils.isActivityDestroyed(ExcellentStuHomeWorkDetailActivity.this)) {
					return;
				}
				if (mLoadingView != null) {
					mLoadingView.stopLoadingView();
				}
				Toast.makeText(ExcellentStuHomeWorkDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		});
		
		// Keeps the title and the "n/total" counter in step with the page; with 3 pages, selecting
		// position 1 shows the title of datas[1] and "2/3".
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int pos = position % datas.size();
				title_count_tv.setText(datas.get(pos).getWorkTitle());
				tv_page.setText((pos+1)+"/"+datas.size()) ;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
	}

	private void parseJson(String json) {

		if (StringUtils.isEmpty(json)) {
			ToastUtil.showShort(ExcellentStuHomeWorkDetailActivity.this, "暂无数据");
			return;
		}
		// Old pages are discarded before the new list is read.
		datas.clear();
		try {

			JSONObject jsonObject2 = new JSONObject(json);
			// Expected reply shape: an obj object holding displayname and a list array whose items
			// carry title, url and totaltime, with totaltime defaulting to 0.
			JSONObject jsonObject = jsonObject2.optJSONObject("obj") ;
			String displayname = jsonObject.optString("displayname") ;
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			for (int i=0; i< jsonArray.length(); i++) {
				JSONObject info = jsonArray.optJSONObject(i);
				String workTitle = info.optString("title");
				String workUrl = info.optString("url");
				int time = info.optInt("totaltime", 0) ;
				ExStudentInfo excellentStu = new ExStudentInfo(displayname,workTitle, workUrl, time);
				datas.add(excellentStu);
			}
			
			center_title.setText(displayname) ;
			
			// An empty list gets one placeholder whose title is the subject type and whose url is
			// null, so the image pager shows its no-content text and the counter reads 1/1.
			if (datas.size() == 0) {
				datas.add(new ExStudentInfo(null, type, null, 0));
			}
			
			title_count_tv.setText(datas.get(0).getWorkTitle());
			tv_page.setText("1/"+datas.size()) ;
			// voiceType "0" selects the image pager with the rotate button; any other value, null
			// included, selects the audio adapter and hides rotate.
			if (voiceType != null && voiceType.equals("0")) {
				rotate.setVisibility(View.VISIBLE);
				viewpager.setAdapter(mPagerAdapter_history);
			}else {
				rotate.setVisibility(View.GONE);
				
				if(audioAdapter == null){
		                    audioAdapter = new AudioAdapter(datas,this) ;
		                    viewpager.setAdapter(audioAdapter);
		                }else {
		                    viewpager.setAdapter(audioAdapter);
		                    // The reused adapter is set again and told the data changed, so pages
		                    // for the new student are built.
		                    audioAdapter.notifyDataSetChanged() ;
                                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_switch_pre_student://上一学生
			getPreStuHomeHomeWork() ;
			break ;
		case R.id.iv_switch_next_student:
			getNextStuHomeHomeWork() ;
			break ;
		default:
			break;
		}
	}
	
	private void getPreStuHomeHomeWork() {
		
		// If the current ids are not found in infos, index stays 0, so previous reports the first
		// student.
		int index = 0 ;
		for (int i=0;i<infos.size();i++) {
			if (infos.get(i).getMianId().equals(mainid) && infos.get(i).getShwId().equals(shwid)) {
				index = i ;
				break ;
			}
		}
		if (index == 0) {
			ToastUtil.showShort(ExcellentStuHomeWorkDetailActivity.this, "已经是第一个学生了");
		} else {
			// The screen's ids move to the neighbour at once, so a second tap steps on from the
			// new position even before the reply arrives.
			mainid = infos.get(index-1).getMianId() ;
			shwid = infos.get(index-1).getShwId() ;
			
			mParams.put("mainid", infos.get(index-1).getMianId());
			mParams.put("studentid", infos.get(index-1).getStudentId());
			mParams.put("shwid", infos.get(index-1).getShwId()) ;
			// voiceType and type come from the neighbour, so parseJson picks the right adapter and
			// placeholder title for it.
			voiceType = infos.get(index-1).getVoiceType() ;
			type = infos.get(index-1).getType() ;
			getDataFromNet() ;
		}
	}


	/**
	 * Same request and reply handling as initData but without registering the page listener again;
	 * it sends whatever mParams holds at the time.
	 */
	private void getDataFromNet() {
		if (mLoadingView != null) {
			mLoadingView.startLoadingView();
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getExcellentStuListDetail(), new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				if (CommonUtils.isActivityDestroyed(ExcellentStuHomeWorkDetailActivity.this)) {
					return;
				}
				if (mLoadingView != null) {
					mLoadingView.stopLoadingView();
				}
				int code = CommonJsonParse.getRequestCode(result);
				if (code == 1) {
					parseJson(result);
				} else {
					ToastUtil.showShort(ExcellentStuHomeWorkDetailActivity.this, "获取数据失败");
				}

			}
			@Override
			public void fail(String result) {
				if (CommonUtils.isActivityDestroyed(ExcellentStuHomeWorkDetailActivity.this)) {
					return;
				}
				if (mLoadingView != null) {
					mLoadingView.stopLoadingView();
				}
				Toast.makeText(ExcellentStuHomeWorkDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void getNextStuHomeHomeWork() {
		// As in the previous case, ids not found in infos leave index at 0, so next moves to index
		// 1.
		int index = 0 ;
		for (int i=0;i<infos.size();i++) {
			if (infos.get(i).getMianId().equals(mainid) && infos.get(i).getShwId().equals(shwid)) {
				index = i ;
				break ;
			}
		}
		// With 4 entries and index 3, 3 >= 3 stops here; with empty infos, 0 >= -1 also stops.
		if (index >= infos.size()-1) {
			ToastUtil.showShort(ExcellentStuHomeWorkDetailActivity.this, "已经是最后一个学生了");
		} else {
			mainid = infos.get(index+1).getMianId() ;
			shwid = infos.get(index+1).getShwId() ;
			mParams.put("mainid", infos.get(index+1).getMianId());
			mParams.put("studentid", infos.get(index+1).getStudentId());
			mParams.put("shwid", infos.get(index+1).getShwId()) ;
			voiceType = infos.get(index+1).getVoiceType() ;
			type = infos.get(index+1).getType() ;
			getDataFromNet() ;
		}
	}

	/**
	 * Request body shared by the opening request and every switch between students.
	 */
	protected RequestParams mParams = new RequestParams();

	/**
	 * Image pager used when voiceType is "0": one page per datas entry, showing an image when its
	 * url is set and the no-content text otherwise.
	 */
	PagerAdapter mPagerAdapter_history = new PagerAdapter() {

		// PhotoView of the page in front, refreshed in setPrimaryItem.
		private ImageView mImageView;

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Called for the page in front; it binds the single rotate button to this page's
			// image, and hides the button for text-only pages.
			String url = datas.get(position).getWorkUrl();
			if (TextUtils.isEmpty(url)) {
				rotate.setVisibility(View.GONE);
			} else {
				rotate.setVisibility(View.VISIBLE);
				if (object != null ) {
					mImageView = (ImageView) ((View) object).findViewById(R.id.zoom_image_view);
					final RotaImage rota = new RotaImage((PhotoView) mImageView);
					rotate.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							rota.rotateImage();
						}
					});
				}
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View v = null;
			String url = datas.get(position).getWorkUrl();
			if (TextUtils.isEmpty(url)) {
				// getContentView returns the inner view; its parent, the inflated root, is what
				// gets added to the pager and returned as the page key.
				TextView tvContent = (TextView)getContentView(position,true);
				final View view = (View)tvContent.getParent();
				container.addView(view);
				v = view;
			} else {
				ImageView imageView = (ImageView)getContentView(position,false);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
				if (CommonUtils.isURL(url)) {
					ImageLoader.getInstance().displayImage(url, imageView, CommonLibraryApplication.getDisplayOption(), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							ToastUtil.showShort(getContext(), "加载失败");
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				} else {
					ImageLoader.getInstance().displayImage("file://" + url, imageView, CommonLibraryApplication.getDisplayOption());
				}
				final View view = (View)imageView.getParent();
				container.addView(view);
				v = view;
			}
			return v;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so images of
			// the previous student are not kept.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key is the root view itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

	};



	/**
	 * Inflates a fresh page layout and returns either its zoomable image or its no-content text,
	 * with the other hidden; callers use getParent() to reach the root. The save button is hidden
	 * in both cases.
	 */
	public View getContentView(int position, boolean isEmpty) {
		View view = View.inflate(this, R.layout.rote_img2, null);
		final View saveImageBtn = view.findViewById(R.id.save_image_btn);
		saveImageBtn.setVisibility(View.GONE);
		ImageButton roteBtn = (ImageButton) view.findViewById(R.id.rote_btn);
		TextView tvNoPicOrAudio = (TextView) view.findViewById(R.id.tv_no_pic_or_audio);
		PhotoView zoomImageView = (PhotoView) view.findViewById(R.id.zoom_image_view);
		zoomImageView.setWillNotCacheDrawing(false);
		zoomImageView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		zoomImageView.setDrawingCacheEnabled(false);
		View resultView= zoomImageView;

		if (!isEmpty) {
			tvNoPicOrAudio.setVisibility(View.GONE);
			zoomImageView.setVisibility(View.VISIBLE);
		} else {
			tvNoPicOrAudio.setVisibility(View.VISIBLE);
			zoomImageView.setVisibility(View.GONE);
			resultView= tvNoPicOrAudio;
		}
		
		return resultView;
	}
}
