/*
 * Shows a popup with a timer and a microphone image that toggles MP3 recording. The first tap
 * starts the timer and records into a new file under the temp path. The second tap dismisses the
 * popup and posts the file path and duration to the caller's handler. The isRecord flag chooses
 * which branch a tap takes, and onDismiss stops the timer and any recording still running, however
 * the popup is closed.
 */
package com.iflytek.studenthomework.common_ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studenthomework.R;
import com.uraroji.garage.android.lame.Mp3Recorder;

/**
 * 音频录制PopupWindow
 * 
 */
public class RecordMP3PopupWindow extends PopupWindow implements OnClickListener, OnDismissListener{

	private Context mContext = null;
	private Chronometer mAudio_time_cr ;// 录音计时
	private ImageView mRecord_iv;//麦克风
	private Handler mHandler;
	private boolean isRecord = false;//是否在录音
	private Mp3Recorder mMp3Recorder = null;
	public String mAudioPath = "";
	public int mAudioDuration = 0; 
	private boolean isDismiss = false;
	
	public RecordMP3PopupWindow(Context ctx,Handler handler) {
		super(ctx);
		mContext = ctx;
		mHandler = handler;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mp3record_main, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(false);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		setOnDismissListener(this);
		setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the outside touch, so setOutsideTouchable cannot dismiss
                // the popup once isDismiss has been set at the start of recording.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE && isDismiss) {
                	return true;
                }
                return false;
            }
        });
		mAudio_time_cr = (Chronometer) view.findViewById(R.id.audio_time_cr);
		mRecord_iv = (ImageView) view.findViewById(R.id.record_iv);
		mRecord_iv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.record_iv:
				recordMP3();
				break;
				
		}
		
	}
	
	/**
	 * 录制MP3
	 */
	private void recordMP3(){
		if(!isRecord){
			isDismiss = true;
			mAudio_time_cr.setBase(SystemClock.elapsedRealtime());
			mRecord_iv.setImageResource(R.drawable.closerecord);
			mAudio_time_cr.start();
			// Each recording gets a file name built from the current time in milliseconds, so a
			// new recording gets its own file.
			mAudioPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3";
			// A new recorder built with the argument 16000 is created only when none exists or the
			// current one reports zero duration; otherwise the old instance is reused and pointed
			// at the new path.
			if(null == mMp3Recorder || mMp3Recorder.getDuration() == 0){  
                mMp3Recorder = Mp3Recorder.instance(mAudioPath,16000);
			}  
			mMp3Recorder.setFilePath(mAudioPath);
			mMp3Recorder.start(mContext);
			isRecord = true;
		}else{
			this.dismiss();
			
			// dismiss() has already stopped the recorder through onDismiss; the duration is read
			// then and sent with the path.
			mAudioDuration = mMp3Recorder.getDuration();
			
			// The handler receives what 3 and a bundle holding "path" and "duration"; isRecord is
			// then cleared so the next tap starts a new recording.
			Message msg = new Message();
			msg.what = 3;
			Bundle bundle = new Bundle();
			bundle.putString("path", mAudioPath);
			bundle.putInt("duration", mAudioDuration);
			msg.setData(bundle);
			mMp3Recorder.stop();
			mHandler.sendMessage(msg);/* 在弹框销毁时发送了Handler数据 */
			isRecord = false;
		}
	}

	@Override
	public void onDismiss() {
		mAudio_time_cr.stop();
		if(mMp3Recorder != null && Mp3Recorder.isRecording()){
			mMp3Recorder.stop();
		}
	}
}
