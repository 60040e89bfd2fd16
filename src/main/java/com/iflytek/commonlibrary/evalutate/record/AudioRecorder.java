package com.iflytek.commonlibrary.evalutate.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone as 16 kHz 16-bit mono PCM for evaluation. Each chunk goes to the
 * listener as it is read (onRecording) and to <external>/pauseRecordDemo/pcm/<name>.pcm (or to the given
 * path, when the name is a whole .pcm path); on stop a WAV copy is written to .../wav/<name>.wav (or beside
 * that path) and the recorder is ready for the next recording.
 */
public class AudioRecorder {
	public enum Status {
		STATUS_NO_READY, STATUS_READY, STATUS_START
	}

	private static final int SAMPLE_RATE = 16000;

	private Status mStatus = Status.STATUS_NO_READY;
	private volatile RecordStreamListener mListener;
	private AudioRecord mRecord;
	private Thread mThread;
	private volatile boolean mRunning;
	private File mPcmFile;
	private File mWavFile;

	public Status getStatus() {
		return mStatus;
	}

	public void setListener(RecordStreamListener listener) {
		mListener = listener;
	}

	public void createDefaultAudio(String fileName) {
		String base = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pauseRecordDemo/";
		mPcmFile = new File(base + "pcm/" + fileName + ".pcm");
		mWavFile = new File(base + "wav/" + fileName + ".wav");
		if (fileName.endsWith(".pcm")) { // a whole path, as the forest fights give: the wav goes beside it
			mPcmFile = new File(fileName);
			mWavFile = new File(fileName.substring(0, fileName.length() - 4) + ".wav");
		}
		mPcmFile.getParentFile().mkdirs();
		mWavFile.getParentFile().mkdirs();
		int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 1280);
		mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		mStatus = Status.STATUS_READY;
	}

	public void startRecord() {
		if (mStatus != Status.STATUS_READY) {
			throw new IllegalStateException("录音尚未初始化");
		}
		mRecord.startRecording();
		mRunning = true;
		mStatus = Status.STATUS_START;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, "AudioRecorder");
		mThread.start();
	}

	private void record() {
		byte[] buffer = new byte[1280];
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mPcmFile);
			long begin = System.currentTimeMillis();
			long total = 0;
			while (mRunning) {
				int read = mRecord.read(buffer, 0, buffer.length);
				if (read > 0) {
					total += read;
					byte[] chunk = new byte[read];
					System.arraycopy(buffer, 0, chunk, 0, read);
					out.write(chunk);
					RecordStreamListener listener = mListener;
					if (listener != null) {
						listener.onRecording(chunk, read, SAMPLE_RATE);
					}
				}
				// the microphone delivers its samples in real time: wait only when a read came back ahead of it
				Thread.sleep(Math.max(0, total * 1000L / (2L * SAMPLE_RATE) - (System.currentTimeMillis() - begin)));
			}
		} catch (Exception e) {
			// the recording ends with what was read
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to write
				}
			}
		}
	}

	public void stopRecord() {
		if (mStatus != Status.STATUS_START) {
			return;
		}
		mRunning = false;
		try {
			mThread.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		try {
			mRecord.stop();
		} catch (IllegalStateException e) {
			// already stopped
		}
		mRecord.release();
		mRecord = null;
		mStatus = Status.STATUS_NO_READY;
		writeWav();
		RecordStreamListener listener = mListener;
		if (listener != null) {
			listener.finishRecord();
		}
	}

	public void release() {
		stopRecord();
		if (mRecord != null) {
			mRecord.release();
			mRecord = null;
		}
		mStatus = Status.STATUS_NO_READY;
	}

	private void writeWav() {
		try {
			long length = mPcmFile.length();
			RandomAccessFile pcm = new RandomAccessFile(mPcmFile, "r");
			byte[] data = new byte[(int) length];
			pcm.readFully(data);
			pcm.close();
			FileOutputStream out = new FileOutputStream(mWavFile);
			try {
				out.write(com.iflytek.elpmobile.utils.audio.Mp3File.wavHeader(data.length, SAMPLE_RATE));
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// the PCM file stays the recording
		}
	}
}
