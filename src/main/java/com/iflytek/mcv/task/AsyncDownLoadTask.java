/*
 * Downloads a list of URLs one after another into a destination folder and reports each stage to a
 * Handler as message codes. startDownLoad resets the shared DataInfo and starts the first URL on
 * the single reused DownloadRequest. Each onSuccess records the URL-to-path pair and calls
 * httpNextDL, which either starts the next URL or sends FILE_DL_FIN after the last one. After a
 * FILE_DL_FAI message the caller picks downLoadSingle(true) to skip ahead or downLoadSingle(false)
 * to retry. Every stage message carries the same live DataInfo instance; progress messages carry
 * an Integer instead.
 */
package com.iflytek.mcv.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.elpmobile.utils.asynhttp.DownloadRequest;
import com.iflytek.elpmobile.utils.io.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsyncDownLoadTask implements DownloadRequest.IDownloadCallback {
	
	/**
	 * Sent with no payload when startDownLoad finds the URL list null.
	 */
	public static final int FILE_PATH_NULL = 0x100;
	
	/**
	 * Sent with DataInfo each time a download is started or restarted.
	 */
	public static final int FILE_DL_ING = 0x101;
	
	public static final int FILE_DL_FAI = 0x102;
	
	public static final int FILE_DL_FIN = 0x103;
	
	/**
	 * Progress code whose obj is an Integer from 0 to 100, not DataInfo.
	 */
	public static final int FILE_DL_PRO = 0x104;
	
	/**
	 * Sent when recording a success or starting the next download throws.
	 */
	public static final int FILE_DL_UNUSUAL = 0x105;
	
	/**
	 * Held weakly so the task does not keep the context alive; get() may return null once the
	 * context is collected.
	 */
	private WeakReference<Context> mContextWf = null;
	
	private Handler myHandler = null;
	
	private List<String> mUrlList = null;
	
	/**
	 * Created lazily and reused across restarts; handlers read its current index and path to know
	 * which file a message refers to.
	 */
	private DataInfo mDataInfo = null;
	
	private DownloadRequest mDownLoad = null;
	
	/**
	 * Joined directly to the file name in getDesPath, so it must end with a separator, e.g.
	 * "/sdcard/x/" + "a.mp3".
	 */
	private String mDesRootPath = null;
	
	
	public AsyncDownLoadTask(List<String> urllist ,String desrootpath, Handler handler, Context context) {
		mUrlList = urllist;
		mDesRootPath = desrootpath;
		myHandler = handler;
		mContextWf = new WeakReference<Context>(context);
	}
	
	// 开始下载
	public void startDownLoad(){
		// A non-null list must still hold at least one URL, because httpDownLoad reads index 0
		// right away.
		if(mUrlList == null) {
			myHandler.sendEmptyMessage(FILE_PATH_NULL);
		} else {
			if(mDataInfo == null) {
				mDataInfo = new DataInfo();
			}
			mDataInfo.setTotalCount(mUrlList.size());
			// Clears results from an earlier run, since DataInfo is reused.
			mDataInfo.getSucUrlList().clear();
			if(mDownLoad == null) {
				mDownLoad = new DownloadRequest(null,
						mContextWf.get());
			}
			mDownLoad.setRangeDownload(true);
			// Registers this object so onSuccess, onFailure and onProcess drive the chain of
			// downloads.
			mDownLoad.setIDownloadCallback(this);
			httpDownLoad(true);
			Message msg = new Message();
			msg.what = FILE_DL_ING;
			msg.obj = mDataInfo;
			myHandler.sendMessage(msg);
		}
	 }
	
	/**
	 * HTTP单文件下载
	 * @param isfirst
	 */
	private void httpDownLoad(boolean isfirst) {
		// A first call resets to index 0; later calls come only from httpNextDL, which advances
		// only while the index is below totalCount - 1.
		if(isfirst) {
			mDataInfo.setCurIndex(0);
		} else {
			mDataInfo.setCurIndex(mDataInfo.getCurIndex() + 1);
		}
		String url = mUrlList.get(mDataInfo.getCurIndex());
		String path = this.getDesPath(url);
		mDataInfo.setCurPath(path);
		mDownLoad.setUrlAndDesPath(url, path);
		mDownLoad.HttpDownLoad();
	}
	
	
	
	/**
	 * 下载单个:down --True 继续下载; False 重试当前下载
	 * @param down
	 */
	public void downLoadSingle(boolean down) {
		// True moves on to the next URL, or sends FILE_DL_FIN if the current one is last; false
		// keeps the same index and URL.
		if(down) {
			httpNextDL();
		} else {
			String path = mDownLoad.getDesPath();
			// Removes whatever was written to the current destination before the same request is
			// issued again.
			FileUtils.deleteAllFiles(new File(path));
			mDownLoad.HttpDownLoad();
			Message msg = new Message();
			msg.what = FILE_DL_ING;
			msg.obj = mDataInfo;
			myHandler.sendMessage(msg);
		}
	}
	 
	// 由URL的文件名得到本地保存路径
	private String getDesPath(String sourceurl) {
		String path = mDesRootPath;
		String url = sourceurl.trim();
		if(url.lastIndexOf("?") >-1 && url.lastIndexOf("?")<url.length() ){
			url = url.substring(0, url.lastIndexOf("?"));
		}
		String[] urlarray = url.split("/");
		return path + urlarray[ urlarray.length -1 ];
	}

	@Override
	public void setDownloadState(boolean value) {

	}

	@Override
	public boolean cancelDownLoad() {
		return false;
	}

	// 下载成功
	@Override
	public void onSuccess() {
		try{
			// Keyed by source URL, so a URL listed twice keeps only one entry. Any exception here,
			// including one from starting the next download, becomes FILE_DL_UNUSUAL.
			mDataInfo.getSucUrlList().put(mUrlList.get(mDataInfo.getCurIndex()), mDataInfo.getCurPath());
			httpNextDL();
		}catch(Exception e) {
			Message msg = new Message();
			msg.what = FILE_DL_UNUSUAL;
			msg.obj = mDataInfo;
			myHandler.sendMessage(msg);
		}
	}
	
	private void httpNextDL() {
		// With 3 URLs, index 0 starts 1, index 1 starts 2, and index 2 sends FILE_DL_FIN. An index
		// above totalCount - 1 sends nothing.
		if (mDataInfo.getCurIndex() == mDataInfo.getTotalCount() - 1) {
			Message msg = new Message();
			msg.what = FILE_DL_FIN;
			msg.obj = mDataInfo;
			myHandler.sendMessage(msg);
		} else if (mDataInfo.getCurIndex() < mDataInfo.getTotalCount() - 1) {
			httpDownLoad(false);
			Message msg = new Message();
			msg.what = FILE_DL_ING;
			msg.obj = mDataInfo;
			myHandler.sendMessage(msg);
		}
	}
	
	// 下载进度

	@Override
	public void onProcess(int position) {
		// Values outside 0–100 are dropped; the int is boxed into an Integer for msg.obj.
		if (0 <= position && position <= 100) {
			Message msg = new Message();
			msg.what = FILE_DL_PRO;
			msg.obj = position;
			myHandler.sendMessage(msg);
		}
	}

	// 下载失败

	@Override
	public void onFailure(int httpcode, String error) {
		// The HTTP code and error text are not forwarded; the handler identifies the failed file
		// from DataInfo's current index and path.
		Message msg = new Message();
		msg.what = FILE_DL_FAI;
		msg.obj = mDataInfo;
		myHandler.sendMessage(msg);
	}
	
	/**
	 * Inner class holding run state: total count, current index, current destination path and the
	 * map of finished downloads.
	 */
	public class DataInfo{
		
		public DataInfo() {
			this.setSucUrlList(new HashMap<String, String>());
		}
		
		private int mTotalCount = 0;
		
		private int mCurIndex = 0;
		
		private String mCurPath = null;
		
		/**
		 * Maps each successfully downloaded URL to its local path; a HashMap, so iteration order
		 * does not follow download order.
		 */
		private Map<String, String> mSucUrlList = null;

		public int getTotalCount() {
			return mTotalCount;
		}

		public void setTotalCount(int mTotalCount) {
			this.mTotalCount = mTotalCount;
		}

		public int getCurIndex() {
			return mCurIndex;
		}

		public void setCurIndex(int mCurIndex) {
			this.mCurIndex = mCurIndex;
		}

		public Map<String, String> getSucUrlList() {
			return mSucUrlList;
		}

		public void setSucUrlList(Map<String, String> mSucUrlList) {
			this.mSucUrlList = mSucUrlList;
		}

		public String getCurPath() {
			return mCurPath;
		}

		public void setCurPath(String mCurPath) {
			this.mCurPath = mCurPath;
		}
		
	}

}
