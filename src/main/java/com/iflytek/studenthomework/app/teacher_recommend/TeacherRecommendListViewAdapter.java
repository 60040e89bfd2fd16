/*
 * Binds TeacherRecommendInfo rows to list items showing photo, name, question bank and
 * description, with a follow icon that toggles on tap. A tap records the row and its icon and
 * sends a follow or unfollow request; the HTTP callback then posts the result to myHandler. On
 * success handleSwitchCareSuc flips the row's isFocused, swaps the icon and tells the
 * CareListenner. The data list comes from setData by reference, and removeData edits it in place.
 */
package com.iflytek.studenthomework.app.teacher_recommend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.model.TeacherRecommendInfo;
import com.iflytek.studenthomework.utils.UrlFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:老师推荐列表adapter
 */


public class TeacherRecommendListViewAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<TeacherRecommendInfo> mTeaRecommendInfos = null;
	private static final int CARE_FAILED = 20;
	private static final int CARE_SUCCESS = 21;
	/**
	 * Row and icon of the most recent follow tap, read back when the reply arrives; -1 before any
	 * tap, which getItem maps to null.
	 */
	private int mCurIndex = -1;
	private ImageView mCurImV = null;
	private CareListenner mListenner;
	public interface CareListenner{
		/**
		 * 关注/取消关注成功
		 * @param position 位置
		 * @param isFoucs 是否关注，true：关注，false：取消关注
		 *
		 */
		public void  careOrcancelSuccess(int position,boolean isFoucs);
	}

	/**
	 * Created without a Looper, so it is bound to the thread that builds the adapter; the HTTP
	 * callbacks post through it so results are handled on that thread.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CARE_FAILED:
				ToastUtil.showShort(mContext, "操作失败，请重试");
				break;
			case CARE_SUCCESS:
				// A null payload counts as empty and is reported as an error; arg1 carries the
				// focus state the request was sent from.
				String resultStr = "";
				if(msg.obj == null){
					resultStr = "";
				}else{
					resultStr = msg.obj.toString();
				}
				if(StringUtils.isEmpty(resultStr)){
				   ToastUtil.showShort(mContext, "操作异常，请重试");
				}else{
					handleSwitchCareSuc(resultStr, msg.arg1);
				}
				
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Positions at or past the current count are ignored; the row is removed from the list given
	 * to setData, since that list is held by reference.
	 */
	public void removeData(int pos){
		if(getCount() > pos){
			mTeaRecommendInfos.remove(pos);
			notifyDataSetChanged();
		}
	}
	public TeacherRecommendListViewAdapter(Context context, CareListenner listenner){
		mContext = context;
		mListenner = listenner;
	}
	public void setData(List<TeacherRecommendInfo> tInfos){
		// The list is kept by reference, so later changes made by the caller appear on the next
		// refresh.
		mTeaRecommendInfos = tInfos;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mTeaRecommendInfos != null ? mTeaRecommendInfos.size() : 0;
	}

	@Override
	public TeacherRecommendInfo getItem(int position) {
		// Returns null when no data is set or the position lies outside 0..count-1.
		return (mTeaRecommendInfos != null && position > -1 && position < getCount()) ?
				mTeaRecommendInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The item's views are looked up once per new View and cached in a holder; a recycled View
		// gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ActivityCenter.getView(mContext, R.layout.teacherrecommend_listview_item);
			holder.mTeaPhotoCpb = (CircleProgressBar)convertView.findViewById(R.id.tea_photo_cpb);
			holder.mTeaNameTv = (TextView)convertView.findViewById(R.id.tea_name_tv);
			holder.mTeaLevelTv = (TextView)convertView.findViewById(R.id.tea_level_tv);
			holder.mTeaFoucesIv = (ImageView)convertView.findViewById(R.id.tea_focuse_iv);
			holder.mTeaBankTv = (TextView)convertView.findViewById(R.id.tea_bank_tv);
			holder.mTeaDescTv = (TextView)convertView.findViewById(R.id.tea_desc_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		initItemData(holder, position);
		return convertView;
	}
	
	private void initItemData(ViewHolder holder, int position) {
		// An out-of-range position leaves the row's earlier contents in place.
		if (holder == null || position < 0 || position > getCount() - 1) {
			return;
		}
		TeacherRecommendInfo teaInfo = getItem(position);
		if(teaInfo!=null){
			//老师头像
			ImageLoader.getInstance().displayImage(teaInfo.getTeaPhoto(), holder.mTeaPhotoCpb, StudentHomeworkApplication.getDisplayOption());
		//老师等级
		initTeaLevel(holder.mTeaLevelTv, teaInfo.getTeaLevel());
		//关注状态
		initTeaFocuse(holder.mTeaFoucesIv, teaInfo, position);
		//老师姓名
		holder.mTeaNameTv.setText(teaInfo.getTeaName());
		//老师题库
		holder.mTeaBankTv.setText(teaInfo.getBank());
		//老师个人描述
		holder.mTeaDescTv.setText(teaInfo.getTeaDescription());
		}
		
	}
	/**
	 * 老师等级（默认隐藏）
	 * @param tv 老师等级textview
	 * @param level 老师等级
	 */
	private void initTeaLevel(TextView tv, String level) {
		// The level argument is not used; the label is hidden for every row.
		tv.setVisibility(View.GONE);
	}
	
	/**
	 * 处理老师关注
	 * @param iv 关注imagview
	 * @param teaInfo 老师信息实体类
	 * @param position 当前位置
	 */
	private void initTeaFocuse(final ImageView iv,final TeacherRecommendInfo teaInfo, final int position) {
		final int isMyTea = teaInfo.getIsMyTea();
		final int isFocused = teaInfo.getIsFocused();
		final String teaId = teaInfo.getTeaId();
		// A teacher with isMyTea 1 always shows the focused icon and gets no click listener. For
		// other teachers isFocused 0 or 1 picks the icon, and any other value leaves the
		// background as it was.
		if (1 == isMyTea) {
			iv.setBackgroundResource(R.drawable.focused);
		}else {
			if (isFocused == 0) {//暂未关注
				iv.setBackgroundResource(R.drawable.unfocuse);
			}else if (isFocused == 1) {//已经关注
				iv.setBackgroundResource(R.drawable.cancel_foucused);
			}
		}
		//自己老师不能切换关注状态
		if (1 != isMyTea) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//关注或者取消关注切换
					mCurIndex = position;
					mCurImV = iv;
					// Reads the state at tap time rather than the captured isFocused, so after a
					// successful toggle the next tap sends the new state.
					setSwitchCare(teaInfo.getIsFocused(), teaId);
				}
			});
		}
	}
	
	private void setSwitchCare(final int iscare, String teaid){
		String url = UrlFactory.getTeaIsCareUrl();
		RequestParams param = new RequestParams();
		param.put("userid", Director.getCurrentUserInfo().getUserId());
		param.put("teacherid", teaid);
		// Asks for the opposite of the current state: iscare 0 sends type "1", and iscare 1 (or
		// any non-zero value) sends type "0".
		param.put("type", (iscare == 0 ? 1 : 0) + "");
		HomeworkHttpHandler.getInstance().sendRequestUrl(param, url, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String response) {
				Message msg = new Message();
				msg.what = CARE_SUCCESS;
				msg.obj = response;
				// The state the request was sent from travels with the reply, so
				// handleSwitchCareSuc can drop replies that no longer match the row.
				msg.arg1 = iscare;
				myHandler.sendMessage(msg);
			}

			@Override
			public void fail(String msg) {					
				myHandler.sendEmptyMessage(CARE_FAILED);
			}
		});
	}
	private void handleSwitchCareSuc(String response, int iscare){
		TeacherRecommendInfo info = getItem(mCurIndex);
		// A reply to a request sent from a state that has since been flipped is ignored.
		if (info != null && info.getIsFocused() == iscare) {

		
		    try {
			    JSONObject jo=new JSONObject(response);
		    	int code=jo.getInt("code");
		    	// Any code other than 1 shows the server's msg and leaves the row unchanged; a
		    	// missing code or msg field raises JSONException, which is only printed.
		    	if(1!=code){
		    		String msg=jo.getString("msg");
		    		
		    		 ToastUtil.showShort(mContext, msg);
		    	}else{
		    		int isFocused = info.getIsFocused();
					if (isFocused == 0) {//之前未关注
						mCurImV.setBackgroundResource(R.drawable.cancel_foucused);
						info.setIsFocused(1);
					}else if (isFocused == 1) {//已经关注的切换
						mCurImV.setBackgroundResource(R.drawable.unfocuse);
						info.setIsFocused(0);
					}
					if(mListenner!=null){
						// isFocused still holds the value from before the toggle, so true here
						// means the teacher was just followed: for example 0 sets the
						// cancel_foucused icon, stores 1 and passes true.
						mListenner.careOrcancelSuccess(mCurIndex, isFocused==0?true:false);
					}
		    	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			    
			
		}
	}
	
	class ViewHolder{
		/**
		 * 老师头像
		 */
		CircleProgressBar mTeaPhotoCpb;
		/**
		 * 老师姓名
		 */
		TextView mTeaNameTv;
		/**
		 * 老师等级
		 */
		TextView mTeaLevelTv;
		/**
		 * 老师关注
		 */
		ImageView mTeaFoucesIv;
		/**
		 * 老师题库
		 */
		TextView mTeaBankTv;
		/**
		 * 老师描述
		 */
		TextView mTeaDescTv;
	}
}
