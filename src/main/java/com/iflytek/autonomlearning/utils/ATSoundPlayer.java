/*
 * Process-wide sound-effect player: a lazily created singleton maps each RingerTypeEnum to a raw
 * resource and plays it through one shared SoundPool. Playback is asynchronous. play only loads
 * the sample, and the load-complete listener starts the stream once loading succeeds and the
 * ringer is in normal mode. One-shot and looping sounds keep separate sample and stream ids, so a
 * new one-shot sound stops and unloads only the previous one-shot, and a new loop replaces only
 * the previous loop. The on/off flag is persisted through IniUtils under sound_on.
 */
package com.iflytek.autonomlearning.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.iflytek.autonomlearning.R;
import com.iflytek.elpmobile.utils.IniUtils;

public class ATSoundPlayer {

	public enum RingerTypeEnum {
		BUTTON_NORMAL,						// 按钮单击
		BUTTON_OK,							// 确定、提交按钮
		SELECT_CHOOSE,				    	// 选中项目
		SELECT_CORRECT,						// 判断正确
		SELECT_WRONG,						// 判断错误
		STAGE_DIALOG,						// 关卡对话音频
		STAGE_NO_POWER,						// 电池电量不足
		STAGE_LOCK,							// 关卡未解锁
		RESULT_WIN,							// 胜利
		RESULT_LOSS,						// 失败
		RESULT_ZHIDOU,						// 智斗
		RESULT_WATER,                       // 宝藏水滴音频
		RESULT_LIGHT,                       // 宝藏点亮
		MAP_STAR_ADD,
		CLOCK_TICK,

	}
	private static final String KEY_SOUND = "sound_on";

	/**
	 * Starts false, but instance() overwrites it right after construction with the stored setting,
	 * which defaults to true.
	 */
	private boolean mSoundOn = false;

	public boolean isSoundOn() {
		return mSoundOn;
	}

	/**
	 * Persists the value immediately, so instance() restores the same choice the next time the
	 * singleton is created.
	 */
	public void setSoundOn(boolean mSoundOn) {
		this.mSoundOn = mSoundOn;
		IniUtils.putBoolean(KEY_SOUND, this.mSoundOn);
	}

	/**
	 * volatile lets the double-checked locking in instance() publish a fully constructed object to
	 * other threads.
	 */
	private volatile static ATSoundPlayer instance = null;

	private SoundPool soundPool;
	private AudioManager audioManager;
	private int streamId;					// 音效流ID
	private int soundId;					// 音效特征码
	private int loopStreamId;				// 循环音效流ID
	private int loopSoundId;				// 循环音效特征码
	private boolean loop;					// 循环标志

	/**
	 * Holds the Context from the first instance() call; contexts passed to later calls are
	 * ignored.
	 */
	private Context context;

	private ATSoundPlayer(Context context) {
		this.context = context;
	}

	public static ATSoundPlayer instance(Context context) {
		if (null == instance) {
			synchronized (ATSoundPlayer.class){
				if (null == instance) {
					instance = new ATSoundPlayer(context);
					instance.setSoundOn(IniUtils.getBoolean(KEY_SOUND, true));
				}
			}
		}

		return instance;
	}

	/**
	 * Does nothing while sound is off. Only CLOCK_TICK loops, and the load listener compares
	 * the loaded sample id with loopSoundId to decide which stream to start.
	 */
	public synchronized void play(RingerTypeEnum type) {
		if (!mSoundOn) {
			return;
		}
		// Zero means no resource matched, in which case nothing is loaded or stopped.
		int resId = 0;
		switch (type) {
			case BUTTON_NORMAL:
				resId = R.raw.button_normal;
				this.loop = false;
				break;
			case BUTTON_OK:
				resId = R.raw.button_ok;
				this.loop = false;
				break;
			case SELECT_CHOOSE:
				resId = R.raw.select_choose;
				this.loop = false;
				break;
			case SELECT_CORRECT:
				resId = R.raw.select_correct;
				this.loop = false;
				break;
			case SELECT_WRONG:
				resId = R.raw.select_wrong;
				this.loop = false;
				break;
			case STAGE_DIALOG:
				resId = R.raw.stage_dialog;
				this.loop = false;
				break;
			case STAGE_NO_POWER:
				resId = R.raw.stage_nopower;
				this.loop = false;
				break;
			case STAGE_LOCK:
				resId = R.raw.stage_lock;
				this.loop = false;
				break;
			case RESULT_WIN:
				resId = R.raw.result_win;
				this.loop = false;
				break;
			case RESULT_LOSS:
				resId = R.raw.result_loss;
				this.loop = false;
				break;
			case RESULT_ZHIDOU:
				resId = R.raw.result_zhidou;
				this.loop = false;
				break;
			case RESULT_WATER:
				resId = R.raw.result_water;
				this.loop = false;
				break;
			case RESULT_LIGHT:
				resId = R.raw.result_light;
				this.loop = false;
				break;
			case MAP_STAR_ADD:
				resId = R.raw.map_star_add;
				this.loop = false;
				break;
			case CLOCK_TICK:
				resId = R.raw.clock_tick;
				this.loop = true;
				break;
			default:
				break;
		}

		if (resId != 0) {
			play(resId, this.loop);
		}
	}

	/**
	 * Stops and unloads the current one-shot sound. Zero ids mean nothing is active, so a repeated
	 * call does nothing.
	 */
	public void stop() {
		if (null != soundPool) {
			if (streamId != 0) {
				soundPool.stop(streamId);
				streamId = 0;
			}
			if (0 != soundId) {
				soundPool.unload(soundId);
				soundId = 0;
			}
		}
	}

	/**
	 * Same as stop but for the looping sound, such as CLOCK_TICK; any one-shot sound keeps
	 * playing.
	 */
	public void stopLoop() {
		if (null != soundPool) {
			if (loopStreamId != 0) {
				soundPool.stop(loopStreamId);
				loopStreamId = 0;
			}
			if (0 != loopSoundId) {
				soundPool.unload(loopSoundId);
				loopSoundId = 0;
			}
		}
	}

	/**
	 * Stores the sample id returned by load so the listener can tell a loop from a one-shot. In
	 * silent or vibrate mode nothing is loaded, though initSoundPool has already stopped the
	 * previous sound of the same kind.
	 */
	private void play (int resId, boolean loop) {
		initSoundPool(loop);

		if (this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			if (loop) {
				this.loopSoundId = this.soundPool.load(this.context, resId, 1);
			} else {
				this.soundId = this.soundPool.load(this.context, resId, 1);
			}
		}
	}

	private void initSoundPool (boolean loop) {
		if (loop) {
			stopLoop();
		} else {
			stop();
		}

		if (null == this.soundPool) {
			this.soundPool = new SoundPool(5, AudioManager.STREAM_RING, 0); // 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
			this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				// 当SoundPool中的资源加载至进程时SoundPool会调用这接口
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					// Skips starting a stream when both sample ids are zero, which happens if stop
					// and stopLoop cleared them before loading finished.
					if (0 != soundId || 0!= loopSoundId) {
						// 如果status为0 表示加载成功
						if (status == 0) {
							if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
								int vol = audioManager.getStreamVolume(AudioManager.STREAM_RING);
								// A zero ring volume index is replaced by 1, so the play calls
								// below never pass zero volume.
								if (0 == vol) {
									vol = 1;
								}
								// A sample matching loopSoundId plays with loop -1, which repeats
								// until stopped. Any other loaded sample plays once using soundId.
								if (sampleId == loopSoundId) {
									loopStreamId = soundPool.play(loopSoundId, vol, vol, 1, -1, 1);//显示设置音量大小
								} else {
									streamId = soundPool.play(soundId, vol, vol, 1, 0, 1);//显示设置音量大小
								}
							}
						}
					}
				}
			});
			// Fetched only when the pool is first created. play reads it right after initSoundPool
			// returns, so initSoundPool must run first.
			this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		}
	}

}
