/*
 * Draws one row of the word report and plays the student's recording for that word. setValue must
 * run before any tap, because it supplies the audio path and the selection callback. A play tap
 * notifies the callback, swaps the play button for the stop image and its frame animation, and
 * then starts IflyAudioPlay with the file's folder and name. Completion, a stop tap or a failed
 * start each return the row to its idle look.
 */
package com.iflytek.studenthomework.dohomework.speech.wordsevaluate;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.speech.media.record.IflyAudioPlay;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordBean;
import com.iflytek.studenthomework.dohomework.view.CustomFontTextView;

import java.io.File;

public class WordsItemView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private CustomFontTextView tv_word;
	private TextView tv_yinbiao;
	private TextView tv_meaning;
	private TextView tv_item_score;
	private TextView tv_hint;
	private RelativeLayout re_en_rotate_bg;
	private ImageView example_audio_play;
    private ImageView example_audio_stop;
	private String mAudioPath;
	private CallBack listener;
	private AnimationDrawable animation;
	private IflyAudioPlay audio;

	public WordsItemView(Context context) {
		super(context);
		mContext = context;
		// The child views are looked up and the player is obtained only at run time; in a
		// layout-editor preview they stay null.
		LayoutInflater.from(context).inflate(R.layout.word_report_item, this);

		if(!isInEditMode()){
		audio= IflyAudioPlay.getInstansce(mContext);
		initItemUI();
		}
	}

	private void initItemUI() {
		tv_word = (CustomFontTextView) findViewById(R.id.tv_word);
		tv_yinbiao = (TextView) findViewById(R.id.tv_yinbiao);
		tv_meaning = (TextView) findViewById(R.id.tv_meaning);
		tv_item_score = (TextView) findViewById(R.id.tv_item_score);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		example_audio_play = (ImageView) findViewById(R.id.example_audio_play);
		re_en_rotate_bg = (RelativeLayout) findViewById(R.id.re_en_rotate_bg);
		example_audio_stop = (ImageView) findViewById(R.id.example_audio_stop);
        example_audio_stop.setBackgroundResource(R.drawable.en_play);
		// The background is set first so it can be read back as the frame animation that
		// startSpeakAnim runs; the cast needs en_play to be an animation drawable.
		animation = (AnimationDrawable) example_audio_stop.getBackground();
		initListener();
	}

	private void initListener() {
		example_audio_play.setOnClickListener(this);
		example_audio_stop.setOnClickListener(this);
	}

	public void setValue(WordBean item,CallBack listener) {
		this.listener=listener;
		// Removes every @ followed by digits, e.g. "read@2" shows as "read".
		tv_word.setText(item.getEvaluateWord().replaceAll("@\\d+", ""));
		// Phonetic text made only of empty brackets, in any of the listed spacings, is shown
		// blank; other text is shown as given.
		if(TextUtils.equals("[]",item.getEvaluateWordYInbiao())||TextUtils.equals("[ ]",item.getEvaluateWordYInbiao())||TextUtils.equals(" [] ",item.getEvaluateWordYInbiao())||TextUtils.equals(" [ ] ",item.getEvaluateWordYInbiao())||TextUtils.equals("[] ",item.getEvaluateWordYInbiao())){
            tv_yinbiao.setText("");
		}else{
            tv_yinbiao.setText(item.getEvaluateWordYInbiao());
		}
		tv_meaning.setText(item.getEvaluateWordMeanning());
		tv_item_score.setText(String.valueOf(item.getWordScore()) + "分");
		mAudioPath = item.getWordAudioPath();
		// Only evaluated words offer playback; the others show the hint, and INVISIBLE keeps both
		// views taking space so the row does not shift.
		if (item.isEvaluated()) {
			example_audio_play.setVisibility(View.VISIBLE);
			tv_hint.setVisibility(View.INVISIBLE);
		} else {
			example_audio_play.setVisibility(View.INVISIBLE);
			tv_hint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.example_audio_play:
		   // The callback is told before the player starts.
		   if(listener!=null){
			   listener.onSelect();
		   }

			re_en_rotate_bg.setVisibility(View.VISIBLE);
	        example_audio_stop.setVisibility(View.VISIBLE);
			example_audio_play.setVisibility(View.INVISIBLE);
			startSpeakAnim();
			// A null path or a bare file name with no parent directory throws here. In that case
			// the player is stopped, the play button is restored and the student is told.
			try {
				File mLocalMediaFile = new File(mAudioPath);
				audio.startPlay(mLocalMediaFile.getParentFile().getAbsolutePath(), mLocalMediaFile.getName());			
			} catch (Exception e) {
				if (audio != null) {
					audio.stopPlay();
				}
				stopSpeakAnimation();
				ToastUtil.showShort(mContext, "录音播放失败，请重试！");
				break;
			}
			
			// Set once startPlay has returned. When playback ends it restores the idle look, stops
			// and releases the player, and stores a new MediaPlayer in audio.player for the next
			// play.
			audio.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer arg0) {
					stopSpeakAnimation();
					re_en_rotate_bg.setVisibility(View.INVISIBLE);
					example_audio_stop.setVisibility(View.INVISIBLE);
					example_audio_play.setVisibility(View.VISIBLE);
					audio.player.stop();
					audio.player.release();
					audio.player = new MediaPlayer();
				}
			});
			break;
		case R.id.example_audio_stop:
			// A stop tap hides the stop controls, halts any player and stops the animation.
			re_en_rotate_bg.setVisibility(View.INVISIBLE);
			example_audio_stop.setVisibility(View.INVISIBLE);
			example_audio_play.setVisibility(View.VISIBLE);
			if (audio != null) {
				audio.stopPlay();
				
			}
			stopSpeakAnimation();
			break;
		default:
			break;
		}

	}

	/**
	 * 正在说时，动画
	 */
	private void startSpeakAnim() {
		example_audio_stop.setVisibility(View.VISIBLE);
		// Starts the animation only when it is not already running.
		if (!animation.isRunning()) {
			animation.start();
		}
	}

	/**
	 * 结束说话动画
	 */
	public void stopSpeakAnimation() {
		// Returns the row to its idle look; shared by the stop tap, the failed start and the
		// completion listener.
		re_en_rotate_bg.setVisibility(View.INVISIBLE);
		example_audio_stop.setVisibility(View.INVISIBLE);
		example_audio_play.setVisibility(View.VISIBLE);
		if (animation != null) {
			animation.stop();
		}
	}
	
	/**
	 * Set through setValue; onSelect is called on each play tap.
	 */
	public interface CallBack {

    void onSelect();
		
	}

}
