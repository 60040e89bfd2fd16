/*
 * Test screen for the comment view and image picking. onCreate registers this activity as a
 * message handler, puts the CommentView in input mode and binds a grid adapter to mDatas. Camera
 * or album results append a file path to mDatas and refresh the grid. The adapter shows each path
 * as a local file URI.
 */
package com.iflytek.studenthomework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.iflytek.commonlibrary.views.CommentView;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TestActivity extends Activity implements IMsgHandler {

	private CommentView mCommentView = null;
	private GridView mGridView = null;
	private MyAdatper mAdapter = null;
	/**
	 * Image file paths in the order they were picked; this is the list handed to the adapter.
	 */
	private List<String> mDatas = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test);
		// Registers this activity with AppModule so that handleMessage can receive framework
		// messages.
		AppModule.instace().RegisterShell(this);
        
        mCommentView = (CommentView)findViewById(R.id.cv_iv);
        mGridView = (GridView)findViewById(R.id.test_gv);
        
        mCommentView.showViewType("input", inputListener);
        
        mAdapter = new MyAdatper(this, mDatas, R.layout.gridview_item);
        mGridView.setAdapter(mAdapter);
        
        // Uses the application context, which stays valid longer than this activity.
        NetworkUtils.onInitContext(getApplicationContext());
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		// 40962: reply comment message carrying the recorded audio
		if(what == 40962)
		{
			JSONObject json = (JSONObject)obj;
			json.optString("filepath");
			json.optString("time");
		}
		return false;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2001: image from camera, 2002: image from photo album
		if (requestCode == 2001)
		{
			String path = mCommentView.getCameraPath();
			mDatas.add(path);
			// After the path is appended, notifyDataSetChanged makes the grid show the new image.
			mAdapter.notifyDataSetChanged();
		} 
		else if (requestCode == 2002)
		{
			String path = mCommentView.getPhotoPath(data);
			mDatas.add(path);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	 /**
	  * A field initializer runs at construction, so this listener already exists when onCreate
	  * passes it to showViewType.
	  */
	 View.OnClickListener inputListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
	
		}
	 };
	
	 class MyAdatper extends BaseAdapterEx<String>
	 {

		public MyAdatper(Context context, List<String> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, String item, boolean isselected,
				int position) {
			ImageView iv = (ImageView)helper.getView(R.id.test_iv);
			ImageLoader.getInstance().displayImage("file://" + item, iv, StudentHomeworkApplication.getDisplayOption());
		}
		 
	 }
}
