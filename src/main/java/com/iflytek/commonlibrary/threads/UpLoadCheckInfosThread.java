/*
 * getInterface gives producers an add-only view of mQueue. run polls the queue every 300 ms and
 * takes the head only while mUploading is false, so at most one request is in flight. upload's
 * callback, not run, removes the item and clears the flag; on failure it clears only the flag, so
 * the same head is taken again on a later poll. onDestroy ends the loop by setting mStop and
 * interrupting the sleep.
 */
package com.iflytek.commonlibrary.threads;

import android.content.Context;

import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads, one at a time, the marks students give to classmates' homework. Each homework's row in
 * the checking table (key "shwid,") is dropped once its marks are sent, or set to 1048 when the
 * server refuses them; a failed request stays queued and is tried again. Each answer is broadcast
 * (3000) so the checking lists refresh.
 */
public class UpLoadCheckInfosThread extends Thread {

	public interface CheckInfoInterface {
		void setCheckInfo(String shwid, String checkJson);
	}

	private final Context mContext;
	private final boolean mIsLan;
	private final List<String[]> mQueue = new ArrayList<String[]>();
	private volatile boolean mStop = false;
	/**
	 * Set under the queue lock when an item is taken, and cleared by the HTTP callback.
	 */
	private volatile boolean mUploading = false;

	public UpLoadCheckInfosThread(Context context, boolean isLan) {
		mContext = context;
		mIsLan = isLan;
		setName("UpLoadCheckInfosThread");
	}

	public CheckInfoInterface getInterface() {
		return new CheckInfoInterface() {
			@Override
			public void setCheckInfo(String shwid, String checkJson) {
				synchronized (mQueue) {
					mQueue.add(new String[]{shwid, checkJson});
				}
			}
		};
	}

	@Override
	public void run() {
		while (!mStop) {
			String[] next = null;
			synchronized (mQueue) {
				if (!mUploading && !mQueue.isEmpty()) {
					next = mQueue.get(0);
					mUploading = true;
				}
			}
			if (next != null) {
				upload(next);
			}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// An interrupt during the sleep ends the thread at once, without checking mStop.
				return;
			}
		}
	}

	private void upload(final String[] item) {
		RequestParams params = new RequestParams();
		params.put("shwid", item[0]);
		params.put("checkjson", item[1]);
		// islan is sent as "1" or "0", following the constructor's flag.
		params.put("islan", mIsLan ? "1" : "0");
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getBaseUrl() + "homework/StudentHome-submitCheck",
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						CheckHwInfoDAO dao = new CheckHwInfoDAO(null);
						if (CommonJsonParse.getRequestCode(result) == 1) {
							dao.deleteById(item[0] + ",");
						} else {
							CheckHwInfo info = dao.find(item[0] + ",");
							if (info != null) {
								info.setStatus(1048);
								dao.update(info);
							}
						}
						synchronized (mQueue) {
							// remove compares arrays by identity, so exactly this entry goes even
							// if the same shwid was queued again.
							mQueue.remove(item);
							mUploading = false;
						}
						// The broadcast goes out whether the server accepted or refused the marks.
						AppModule.instace().broadcast(mContext, 3000, item[0]);
					}

					@Override
					public void fail(String result) {
						mUploading = false;
					}
				});
	}

	public void onDestroy() {
		mStop = true;
		interrupt();
	}
}
