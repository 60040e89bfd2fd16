/*
 * Shows a pull-to-refresh list whose single row holds a banner, four lecture slots and six teacher
 * slots, filled from one network response. onCreateView inflates the root once and keeps it, then
 * either fetches through getCenterInfo or, when lists are already cached, rebinds them through
 * loadUI. getCenterInfo keeps at most four lectures in mcvList and six teachers in teacherList and
 * calls loadUI, which copies them into the slot holders that the adapter's getView built when it
 * inflated its row. mcvViews and teacherViews are shared between getView and loadUI, so loadUI can
 * bind a slot only after that row has been inflated.
 */
package com.iflytek.studycenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.common.StudyCenterApplication;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BannerInfo;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.models.TeacherModel;
import com.iflytek.commonlibrary.studycenter.StudyCenterTextView;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.BannerUtils;
import com.iflytek.commonlibrary.utils.BuyData;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.views.SlideShowView;
import com.iflytek.elpmobile.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyCenterCenterFragment extends Fragment implements View.OnClickListener{
	
	private TextView mcv_button;
	private TextView teacher_button;
	
	private View root;
	private CenterAdapter centerAdapter;
	private PullToRefreshListView listview;
	
	
	private SlideShowView banner;
	private BannerUtils mBannerUtils;
	
	/**
	 * Slot holders in screen order; loadUI binds entry i of a cached list to holder i, so list
	 * order decides slot order.
	 */
	private List<McvItem> mcvViews = new ArrayList<McvItem>();
	private List<TeacherItem> teacherViews = new ArrayList<TeacherItem>();
	
	/**
	 * Both stay null until the first response with code 1, and onCreateView reads "both null" as
	 * "never loaded".
	 */
	private List<JSONObject> mcvList = null;
	private List<JSONObject> teacherList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view lives in a field and is reused when the view is recreated, so the adapter,
		// refresh listener and banner helper are set up once per fragment instance.
		if(root == null){
			root = inflater.inflate(R.layout.studycenter_center_fragment_root, container, false);	
			
			mBannerUtils = new BannerUtils(getActivity());
			
			listview = (PullToRefreshListView)root.findViewById(R.id.listview);
			CenterAdapter ca = new CenterAdapter(getActivity());
			listview.setAdapter(ca);
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				@Override
				public void onRefresh(PullToRefreshBase refreshView) {
					getCenterInfo();
				}
			});
		}
		// Returning to an already loaded fragment rebinds from the cached lists without a network
		// request; only a pull gesture refetches.
		if(mcvList == null && teacherList == null){
			getCenterInfo();
		}else{
			loadUI();
		}
		return root;
	}
	
	@Override
	public void onDestroy() {
		// Clears the shared BuyData singleton when the fragment itself is destroyed, not when only
		// its view goes away.
		BuyData.INSTANCE.clear();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Both buttons get this fragment as their listener in the adapter's getView.
		if(v.getId() == R.id.mcv_button){
			Intent intent = new Intent(getActivity(),StudyCenterLectureListShell.class);
			startActivity(intent);
		}else if(v.getId() == R.id.teacher_button){
			Intent intent = new Intent(getActivity(),StudyCenterTeacherListShell.class);
			startActivity(intent);
		}
	}
	
	class CenterAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater layoutInflater;

		public CenterAdapter(Context context) {
			this.context = context;
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Exactly one row, which holds the whole screen layout; the list is used only for its
			// pull-to-refresh behaviour.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holders, buttons and the banner are created only when the row is inflated; a
			// recycled convertView keeps the holders already built for it.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.studycenter_center_fragment, parent, false);
				
				// Clearing first stops a new inflation from appending a second set of holders
				// after the first, which would break loadUI's index-to-slot mapping.
				mcvViews.clear();
				mcvViews.add(new McvItem(convertView, R.id.mcv_layout1, R.id.mcv_pic1, R.id.mcv_text1));
				mcvViews.add(new McvItem(convertView, R.id.mcv_layout2, R.id.mcv_pic2, R.id.mcv_text2));
				mcvViews.add(new McvItem(convertView, R.id.mcv_layout3, R.id.mcv_pic3, R.id.mcv_text3));
				mcvViews.add(new McvItem(convertView, R.id.mcv_layout4, R.id.mcv_pic4, R.id.mcv_text4));
				
				teacherViews.clear();
				teacherViews.add(new TeacherItem(convertView, R.id.teacher_layout1, R.id.teacher_pic1, R.id.teacher_recommend1, R.id.teacher_name1, R.id.teacher_school1, R.id.teacher_subject1));
				teacherViews.add(new TeacherItem(convertView, R.id.teacher_layout2, R.id.teacher_pic2, R.id.teacher_recommend2, R.id.teacher_name2, R.id.teacher_school2, R.id.teacher_subject2));
				teacherViews.add(new TeacherItem(convertView, R.id.teacher_layout3, R.id.teacher_pic3, R.id.teacher_recommend3, R.id.teacher_name3, R.id.teacher_school3, R.id.teacher_subject3));
				teacherViews.add(new TeacherItem(convertView, R.id.teacher_layout4, R.id.teacher_pic4, R.id.teacher_recommend4, R.id.teacher_name4, R.id.teacher_school4, R.id.teacher_subject4));
				teacherViews.add(new TeacherItem(convertView, R.id.teacher_layout5, R.id.teacher_pic5, R.id.teacher_recommend5, R.id.teacher_name5, R.id.teacher_school5, R.id.teacher_subject5));
				teacherViews.add(new TeacherItem(convertView, R.id.teacher_layout6, R.id.teacher_pic6, R.id.teacher_recommend6, R.id.teacher_name6, R.id.teacher_school6, R.id.teacher_subject6));
				
				mcv_button = (TextView) convertView.findViewById(R.id.mcv_button);
				teacher_button = (TextView) convertView.findViewById(R.id.teacher_button);
				mcv_button.setOnClickListener(StudyCenterCenterFragment.this);
				teacher_button.setOnClickListener(StudyCenterCenterFragment.this);
				
				LinearLayout showviewll = (LinearLayout) convertView.findViewById(R.id.banner);
				banner = new SlideShowView(getActivity());
				showviewll.addView(banner);
				// The banner is loaded on its own request with the key "vzs" once per inflation,
				// separate from the lecture and teacher request and not repeated on
				// pull-to-refresh.
				mBannerUtils.getBannerInfo("vzs", new BannerUtils.BannerOnCompletionListener() {
					@Override
					public void onCompleteAction(List<BannerInfo> bannerInfos) {
						banner.initData(bannerInfos);
					}
				});
			}
			return convertView;
		}
	}
	
	private void getCenterInfo(){
		// Sent with empty parameters; the response is expected to carry both "lectureList" and
		// "teacherList".
		RequestParams params = new RequestParams();
		String mUrl = UrlFactoryEx.getBannerInfo();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				// A detached fragment touches no views, so the refresh indicator is not stopped in
				// that case.
				if(CommonUtils.isFragmentDetached(StudyCenterCenterFragment.this)){
					return;
				}
				// Only code 1 replaces the cached lists; any other code keeps the previous lists
				// on screen and just ends the refresh.
				if(CommonJsonParse.getRequestCode(result) == 1){
					if(mcvList == null)mcvList = new ArrayList<JSONObject>();
					if(teacherList == null)teacherList = new ArrayList<JSONObject>();
					// Cleared in place so a refresh replaces entries rather than appending to
					// them.
					mcvList.clear();
					teacherList.clear();
					
					// Any exception during parsing skips loadUI, leaving the lists filled only up
					// to the failing entry.
					try {
						JSONObject obj = new JSONObject(result);
						JSONArray lectureArray = obj.optJSONArray("lectureList");
						JSONArray teacherArray = obj.optJSONArray("teacherList");
						if(lectureArray != null && lectureArray.length() > 0){
							for(int i=0;i<lectureArray.length();i++){
								// Caps lectures at four to match the four slots; with seven
								// entries only indexes 0 to 3 are kept.
								if(i > 3){
									break;
								}
								mcvList.add(lectureArray.optJSONObject(i));
							}
						}
						if(teacherArray != null && teacherArray.length() > 0){
							for(int i=0;i<teacherArray.length();i++){
								// Caps teachers at six, one per teacher slot.
								if(i > 5){
									break;
								}
								teacherList.add(teacherArray.optJSONObject(i));
							}
						}
						loadUI();
					} catch (Exception e) {}
				}
				// Reached after both code 1 and other codes, so the pull indicator always stops
				// once a live fragment gets a response.
				listview.onRefreshComplete();
			}

			@Override
			public void fail(String result) {
				if(CommonUtils.isFragmentDetached(StudyCenterCenterFragment.this)){
					return;
				}
				listview.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Copies the cached lists into the slots. Slots with no matching entry are hidden.
	 */
	private void loadUI(){
		// All slots are hidden before binding so a shorter new list leaves no stale entries; with
		// two lectures, slots three and four stay hidden.
		for(McvItem item : mcvViews)item.mcv_layout.setVisibility(View.GONE);
		for(TeacherItem item : teacherViews)item.teacher_layout.setVisibility(View.GONE);
		if(!CommonUtils.isEmpty(mcvList)){
			for(int i=0;i<mcvList.size();i++){
				if(i > 3)break;
				// Stops binding when the row has not been inflated yet and no holders exist.
				if(mcvViews.size() < 1)break;
				final JSONObject subObj = mcvList.get(i);
				McvItem mcvItem = mcvViews.get(i);
				if(mcvItem != null)mcvViews.get(i).mcv_layout.setVisibility(View.VISIBLE);
				String thumb = subObj.optString("Thumbnail");
				ImageLoader.getInstance().displayImage(thumb, mcvViews.get(i).mcv_pic, StudyCenterApplication.getLectureDisplayOption());
				mcvViews.get(i).mcv_text.setAll(subObj.optString("Title"), subObj.optString("BankName"), false);
				mcvViews.get(i).mcv_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// When the current user's registration flag equals 2, a dialog is shown
						// whose button finishes the host activity, instead of opening the lecture.
						if(GlobalVariables.getCurrentUserInfo().getIsreg() == 2){
							XrxDialogUtil.createTouristDialog(getActivity(), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getActivity().finish();
								}
							}).show();
						}else{
							Intent intent = new Intent(getActivity(),StudyCenterMcvThemeShellEx.class);
							Bundle bundle = new Bundle();
							// subObj is final and captured per iteration, so each slot's listener
							// opens its own lecture.
							bundle.putParcelable("lecture", new LectureModel(subObj));
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
			}
			
		}
		
		// Teachers are bound independently of the lecture list.
		if(!CommonUtils.isEmpty(teacherList)){
			for(int i=0;i<teacherList.size();i++){
				// Same six-entry cap as in getCenterInfo, so indexes never run past the six
				// teacher holders.
				if(i > 5)break;
				if(teacherViews.size() < 1)break;
				final JSONObject subObj = teacherList.get(i);
				
				teacherViews.get(i).teacher_layout.setVisibility(View.VISIBLE);
				
				String thumb = subObj.optString("Avatar");
				ImageLoader.getInstance().displayImage(thumb, teacherViews.get(i).teacher_pic, StudyCenterApplication.getTeacherDisplayOption());
				teacherViews.get(i).teacher_name.setText(subObj.optString("TeacherName"));
				// The recommend icon is hidden in every bound teacher slot.
				teacherViews.get(i).teacher_recommend.setVisibility(View.GONE);
				teacherViews.get(i).teacher_school.setText(subObj.optString("SchoolName"));
				// Phase and bank names are joined by a bar; "X" and "Y" show as "X|Y".
				teacherViews.get(i).teacher_subject.setText(subObj.optString("PhaseName")+"|"+subObj.optString("BankName"));
				
				teacherViews.get(i).teacher_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same registration-flag check as the lecture slots: flag 2 gets the
						// dialog, any other value opens the teacher detail screen.
						if(GlobalVariables.getCurrentUserInfo().getIsreg() == 2){
							XrxDialogUtil.createTouristDialog(getActivity(), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getActivity().finish();
								}
							}).show();
						}else{
							Intent intent = new Intent(getActivity(),StudyCenterTeacherDetailShell.class);
							intent.putExtra("teacher", new TeacherModel(subObj));
							startActivity(intent);
						}
					}
				});
			}
			
		}
	}
	
	/**
	 * Views of one lecture slot; the constructor hides the slot so it stays invisible until loadUI
	 * binds an entry to it.
	 */
	private class McvItem{
		public LinearLayout mcv_layout;
		public ImageView mcv_pic;
		public StudyCenterTextView mcv_text;
		public McvItem(View root,int mcv_layout_id,int mcv_pic_id,int mcv_text_id){
			this.mcv_layout = (LinearLayout)root.findViewById(mcv_layout_id);
			this.mcv_pic = (ImageView)root.findViewById(mcv_pic_id);
			this.mcv_text = (StudyCenterTextView)root.findViewById(mcv_text_id);
			this.mcv_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Views of one teacher slot, hidden on construction for the same reason as lecture slots.
	 */
	private class TeacherItem{
		public LinearLayout teacher_layout;
		public ImageView teacher_pic;
		public ImageView teacher_recommend;
		public TextView teacher_name;
		public TextView teacher_school;
		public TextView teacher_subject;
		public TeacherItem(View root,int teacher_layout_id,int teacher_pic_id,int teacher_recommend_id,int teacher_name_id,int teacher_school_id,int teacher_subject_id){
			this.teacher_layout = (LinearLayout)root.findViewById(teacher_layout_id);
			this.teacher_pic = (ImageView)root.findViewById(teacher_pic_id);
			this.teacher_recommend = (ImageView)root.findViewById(teacher_recommend_id);
			this.teacher_name = (TextView)root.findViewById(teacher_name_id);
			this.teacher_school = (TextView)root.findViewById(teacher_school_id);
			this.teacher_subject = (TextView)root.findViewById(teacher_subject_id);
			this.teacher_layout.setVisibility(View.GONE);
		}
	}
}
