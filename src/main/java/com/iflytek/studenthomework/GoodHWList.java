/*
 * Hosts the excellent homework list: it sets up a title bar, places a GoodHWFragment into
 * fragment_content, and offers a subject picker in a drop-down popup. The bank list is loaded
 * through ScreenInIts into mDatas, and until it arrives the picker's triggers do nothing. Opening
 * the popup posts an ExcellentStatusEvent with true, and dismissing it posts one with false and
 * the chosen bank id, both under the tag ExcellentStatusEvent. The chosen row index is kept in pos
 * so the check mark comes back the next time the popup opens.
 */
package com.iflytek.studenthomework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.dialogs.SubjectPopupWindow;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studenthomework.model.BankInfo;
import com.iflytek.studenthomework.model.GradeInfo;
import com.iflytek.studenthomework.model.Tags;
import com.iflytek.studenthomework.utils.ScreenInIts;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GoodHWList extends FragmentBaseShellEx implements View.OnClickListener{

	private SubJectClassAdapter subJectClassAdapter;
	private TextView mOther;
	private ImageView mIvOther;
	private View mPopContentView;
	private View mOverlap;
	private SubjectPopupWindow mPopList;
	private List<BankInfo> mDatas = new ArrayList<BankInfo>();
	private BankInfo mSelectBankInfo;
	private View mTopView;
	/**
	 * Stays -1 until a row is chosen, which leaves every row unchecked.
	 */
	private int pos = -1;
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.goodhwlist);
		initView();
		Fragment finishFragment = new GoodHWFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_content, finishFragment);
		fragmentTransaction.commit();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.center_title);
		title.setText("优秀作业列表");
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.finish).setVisibility(View.GONE);
		
		mTopView = findViewById(R.id.lly_title);
		mOther = (TextView) findViewById(R.id.other);
		mIvOther = (ImageView) findViewById(R.id.iv_other);
		mOther.setVisibility(View.VISIBLE);
		mIvOther.setVisibility(View.VISIBLE);
		mOther.setText(R.string.subjects_title);

		// Inflated once and reused by every popup that clickSwitchClass builds.
		mPopContentView = LayoutInflater.from(getContext()).inflate(R.layout.new_popupwindow_list, null);
		mOverlap = findViewById(R.id.overlap);
		
		initDataList();
		mOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(CommonUtils.isEmpty(mDatas)){
					return;
				}
				clickSwitchClass();
			}
		});

		mIvOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(CommonUtils.isEmpty(mDatas)){
					return;
				}
				clickSwitchClass();
			}
		});
		
	}

	private void initDataList(){
		final ScreenInIts scrennList = new ScreenInIts();
		scrennList.initGradeList(new ScreenInIts.CallBack() {
			@Override
			public void execute(List<GradeInfo> gradeLists, List<BankInfo> bankinfolist, List<Tags> tagList) {
				if(bankinfolist!=null){
					// Clears the old list and then swaps in the callback's list, so mDatas refers
					// to the list the callback received.
					mDatas.clear();
					mDatas = bankinfolist;
				}
			}
		});


	}

	/**
	 * 切换科目
	 */
	private void clickSwitchClass() {
		iniPopData();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		// A new popup is built on each open around the same content view; the -1 and -2 in the
		// later size call are the values of MATCH_PARENT and WRAP_CONTENT.
		mPopList = new SubjectPopupWindow.PopupWindowBuilder(this).setView(mPopContentView)
				.size(w_screen, getResources().getDimensionPixelSize(R.dimen.dimen_700))
				.setOnDissmissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Stays an empty string when no subject has been chosen yet.
						String bankId = "";
						if (mSelectBankInfo != null){
							bankId = String.valueOf(mSelectBankInfo.getId());
						}
						EventBus.getDefault().post(new ExcellentStatusEvent(false, bankId), "ExcellentStatusEvent");
					}
				})
				.setAnimationStyle(R.style.subject_popwindow_anim)
				.size(-1, -2)
				.create()
				.showAsDropDown(mTopView);

		// Posted after showAsDropDown, so subscribers learn that the popup is open.
		EventBus.getDefault().post(new ExcellentStatusEvent(true), "ExcellentStatusEvent");
	}


	private void iniPopData() {
		// Restores a single check mark on the saved row; the bounds test skips this when nothing
		// was chosen or the list has shrunk below pos.
		if(mDatas.size()> pos&&pos>=0){
			for (int i = 0; i < mDatas.size(); i++) {
				mDatas.get(i).setCheck(false);
			}
			mDatas.get(pos).setCheck(true);
		}

		ListView classListView = (ListView) mPopContentView.findViewById(R.id.list_view);

		// The adapter is created once and is later given the current mDatas, which may be a new
		// list after loading.
		if (subJectClassAdapter == null) {
			subJectClassAdapter = new SubJectClassAdapter(mDatas);
		} else {
			subJectClassAdapter.setSubJectClassDatas(mDatas);
		}
		classListView.setAdapter(subJectClassAdapter);
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// pos is saved before the empty check, so the next iniPopData marks this row.
				pos = position;
				if(CommonUtils.isEmpty(mDatas)){
					return;
				}
				BankInfo bankinfo = mDatas.get(position);
				mSelectBankInfo = bankinfo;
				String str = bankinfo.getTitle();
				// The label shows the last two characters of the title, e.g. a five-character
				// title gives substring(3, 5); every title needs at least two characters.
				mOther.setText(""+str.substring(str.length()-2,str.length()));
				mPopList.hidePopupWindow();
			}
		});

	}



	/**
	 * Each row shows a bank's title and a check mark that follows its isCheck flag; row views are
	 * recycled through a ClassViewHolder tag.
	 */
	class SubJectClassAdapter extends BaseAdapter {

		private List<BankInfo> mClasslist;

		public SubJectClassAdapter(List<BankInfo> classlist) {
			mClasslist = classlist;
		}

		public void setSubJectClassDatas(List<BankInfo> classlist) {
			mClasslist = classlist;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mClasslist.size();
		}

		@Override
		public Object getItem(int position) {
			return mClasslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClassViewHolder holder;
			BankInfo bankInfo = mClasslist.get(position);
			if (convertView == null) {
				holder = new ClassViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.new_popupwindow_list_item, null);
				holder.mSubJectTvItem = (TextView) convertView
						.findViewById(R.id.item_tv);
				holder.mIvChecked = (ImageView) convertView
						.findViewById(R.id.iv_checked);
				convertView.setTag(holder);
			} else {
				holder = (ClassViewHolder) convertView.getTag();
			}
			holder.mSubJectTvItem.setText(bankInfo.getTitle());

			if(bankInfo.isCheck()){
				holder.mIvChecked.setVisibility(View.VISIBLE);
			}else{
				holder.mIvChecked.setVisibility(View.GONE);
			}


			return convertView;
		}

		class ClassViewHolder {
			TextView mSubJectTvItem;
			ImageView mIvChecked;
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here, and it closes the screen.
		if(v.getId() == R.id.back){
			finish();
		}
	}

}
