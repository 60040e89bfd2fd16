/*
 * Backs a picture grid for adding error-book images, showing clones while keeping the caller's
 * list in step. getCount and getItem read only mTempDatas, and addData appends to all three lists
 * so their indexes stay aligned. The delete button either clears the add mark on an uploaded
 * picture, leaving it in the caller's list, or removes a local picture from that list.
 */
package com.iflytek.studenthomework.app.errorbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.commonlibrary.models.ErrorBookPicImage;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明:添加错题本
 */
public class AddErrorBookAdapter extends BaseAdapterEx<ErrorBookPicImage> {

	/*存放数据*/
	private List<ErrorBookPicImage> mTempDatas = new ArrayList<ErrorBookPicImage>();

	/*与mTempDatas下标对应的mDatas原始对象*/
	private List<ErrorBookPicImage> mOrigins = new ArrayList<ErrorBookPicImage>();

	/**
	 * mDatas is the caller's list, and mTempDatas holds clones of it. The grid counts and shows
	 * mTempDatas only. mOrigins keeps, at each index of mTempDatas, the caller's object, so a delete
	 * acts on the right entry of mDatas.
	 */
	public AddErrorBookAdapter(Context context, List<ErrorBookPicImage> mDatas, int mLayoutId) {
		super(context, mDatas, mLayoutId);
		// Each clone and its source are added at the same index, so index i of both lists refers
		// to one picture.
		for(ErrorBookPicImage img : mDatas){
			mTempDatas.add(img.clone());
			mOrigins.add(img);
		}
	}

	@Override
	public int getCount() {
		return mTempDatas == null?0:mTempDatas.size();
	}

	public void addData(ErrorBookPicImage img){
		this.mDatas.add(img);
		this.mTempDatas.add(img.clone());
		this.mOrigins.add(img);
	}

	@Override
	public ErrorBookPicImage getItem(int position) {
		return mTempDatas == null?null:mTempDatas.get(position);
	}

	@Override
	public void convert(ViewHolder helper, final ErrorBookPicImage item, boolean isselected, final int position) {
		ImageView iv = helper.getView(R.id.test_iv);
		ImageView del_pic = helper.getView(R.id.del_pic);
		if(item.isUpload()){
			ImageLoader.getInstance().displayImage(item.getPath(), iv, StudentHomeworkApplication.getDisplayOption());
		}else{
			ImageLoader.getInstance().displayImage("file://" + item.getPath(), iv, StudentHomeworkApplication.getDisplayOption());
		}
		del_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the index captured at bind time. Both index lists drop it together,
				// and notifyDataSetChanged rebinds the rows with fresh positions.
				ErrorBookPicImage origin = mOrigins.remove(position);
				if(item.isUpload()){
					origin.setIsAdd(0);
					mTempDatas.remove(position);
				}else{
					// A local picture is removed from the caller's list by identity, using the
					// original object kept in mOrigins.
					mDatas.remove(origin);
					mTempDatas.remove(position);
				}
				notifyDataSetChanged();
			}
		});
	}
}
