/*
 * Backs a grid of homework pictures, each with a delete button, and ends the grid with an add tile
 * while fewer than nine pictures are present. The list is shared by reference with whoever calls
 * setDingPicInfo, so a deletion here also changes the caller's list. Tapping delete removes the
 * entry, asks the server to delete the file when its path is an http address, tells the owner's
 * handler through SAVEDATABYSTEP, and then redraws the grid.
 */
package com.iflytek.studenthomework.dohomework;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.RevisalPicInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.utils.LanUrlFactory;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 做作业图片列表适配器
 */
public class DoHomeWorkPicAdapter extends BaseAdapter
{

	private LayoutInflater inflater; // 视图容器
	/**
	 * Must never be null, because getCount calls size() on it for every layout pass.
	 */
	public ArrayList<RevisalPicInfo> mBigDingInfo = new ArrayList<RevisalPicInfo>();// 图片信息集合
	private Handler mSaveDataHandler;

	/**
	 * 构造函数
	 */
	public DoHomeWorkPicAdapter(Context context, Handler saveDataHandler)
	{
		inflater = LayoutInflater.from(context);
		mSaveDataHandler = saveDataHandler;
	}

	/**
	 * 设置图片信息
	 * 
	 * @param arrayList
	 */
	public void setDingPicInfo(ArrayList<RevisalPicInfo> arrayList)
	{
		// Stores the caller's list itself rather than a copy, so later removals in the delete
		// handler show up in that list.
		mBigDingInfo = arrayList;
	}

	/**
	 * 得到item总数
	 */
	@Override
	public int getCount()
	{
		// From 1 to 8 pictures, one extra slot holds the add tile; an empty list shows only that
		// tile; 9 or more show pictures only. For example, 3 pictures give 4 items with the add
		// tile at position 3, while 9 pictures give 9 items and no position equals the size.
		if (mBigDingInfo.size() > 0 && mBigDingInfo.size() < 9)
			return mBigDingInfo.size() + 1;
		else if (mBigDingInfo.size() == 0)
			return 1;
		else if (mBigDingInfo.size() >= 9)
			return mBigDingInfo.size();
		else
			return mBigDingInfo.size();
	}

	/**
	 * 得到每一项
	 */
	@Override
	public RevisalPicInfo getItem(int position)
	{
		// Valid only for picture positions; getView checks for the add-tile position first, so it
		// never asks for the index equal to the size.
		return mBigDingInfo.get(position);
	}

	/**
	 * 得到每一项id
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * 得到每一项的视图，最后一项为添加按钮
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View resultView = convertView;
		if (resultView == null)
		{
			resultView = inflater.inflate(R.layout.item_published_grida, parent, false);
		}

		final ImageView image = ViewHolder.get(resultView, R.id.item_grida_image);// 图片
		ImageView dingImage = ViewHolder.get(resultView, R.id.dingzheng);// 图片上的角标
		final ImageView delete_img = ViewHolder.get(resultView, R.id.pic_delete_img);// 删除按钮

		// The position equal to the list size is the add tile, which can occur only while fewer
		// than nine pictures are present.
		if (position == mBigDingInfo.size())
		{
			delete_img.setVisibility(View.GONE);
			// The add tile is a fixed drawable URI shown with the app's own display option, and it
			// has no delete button.
			ImageLoader.getInstance().displayImage("drawable://2130839426", image,
		            StudentHomeworkApplication.getDisplayOption(), null);
		}
		else
		{
			delete_img.setVisibility(View.VISIBLE);
			String path = getItem(position).getPath();
			if (!CommonUtils.isURL(path)) { // 本地图片
				ImageLoader.getInstance().displayImage("file://" + path, image,
						CommonLibraryApplication.getDisplayOption(), null);
			} else { // 网络图片
				ImageLoader.getInstance().displayImage(path, image, CommonLibraryApplication.getDisplayOption(), null);
			}
			// The listener is set again on each bind because views are recycled, so each click
			// must capture the position currently shown.
			delePicClick(delete_img, position);
		}

		// The corner badge is hidden for every item, including the add tile.
		dingImage.setVisibility(View.GONE);
		return resultView;
	}

	/**
	 * 删除图片
	 * 
	 * @param delImage
	 * @param position
	 */
	private void delePicClick(final ImageView delImage, final int position)
	{
		delImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The entry is read before it is removed so that its ids are still available for
				// the server delete.
				RevisalPicInfo picInf = mBigDingInfo.get(position);
				mBigDingInfo.remove(position);
				doDeleteFile(picInf);
				if (mSaveDataHandler != null)
				{
					// SAVEDATABYSTEP tells the owner's handler that the picture list changed, and it
					// is sent before the grid rebinds.
					mSaveDataHandler.sendEmptyMessage(NewDoHomeworkActor.SAVEDATABYSTEP);
				}
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 删除云端图片
	 * 
	 * @param picInf
	 */
	private void doDeleteFile(RevisalPicInfo picInf)
	{
		if (picInf.getPath().contains("http://"))
		{
			RequestParams params = new RequestParams();
			String url = "";
			// A LAN room selects the LAN endpoint and its field names; otherwise the regular
			// endpoint is sent user, resource and homework ids.
			if (GlobalVariables.getLanRoomInfo() != null)// LAN作业
			{
				url = LanUrlFactory.getDeleteFile();
				params.put("studentid", GlobalVariables.getCurrentUserInfo().getUserId());
				params.put("wrsid", picInf.getWrsId());
				params.put("workid", picInf.getWorkid());
				// For a big question, the temp id goes out as bigid and smallid is empty;
				// otherwise the option id is bigid and the temp id is smallid.
				if (picInf.isDati())
				{
					params.put("bigid", picInf.getTempid());
					params.put("smallid", "");
				}
				else
				{
					params.put("bigid", picInf.getOptionid());
					params.put("smallid", picInf.getTempid());
				}
			}
			else
			{
				url = UrlFactoryEx.getDeleteSourceUrl();
				params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
				params.put("wrsid", picInf.getWrsId());
				params.put("shwid", picInf.getShwid());
			}
			// Both outcomes are only logged: the entry has already left the list whatever the
			// server answers.
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack()
			{

				@Override
				public void success(String result)
				{
					Log.i("DoHomeWorkPicAdapter", "网络图片删除成功！");
				}

				@Override
				public void fail(String result)
				{
					Log.i("DoHomeWorkPicAdapter", "网络图片删除失败！");
				}
			});
		}
	}
}
