// Stand-in for android-lame's Mp3Recorder (com.uraroji.garage.android.lame.Mp3Recorder; open source, a LAME JNI
// library on no registry). Records 16-bit mono PCM through AudioRecord and writes it as a WAV file under the path the
// app gives (no MP3 encoder here; players read the WAV header). Recording errors go to the handler as what = 2..8.
package com.uraroji.garage.android.lame;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp3Recorder {
    /** Handler codes: no buffer size, recorder didn't start, reading failed, file not written. */
    private static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 2;
    private static final int MSG_ERROR_REC_START = 4;
    private static final int MSG_ERROR_AUDIO_RECORD = 5;
    private static final int MSG_ERROR_WRITE_FILE = 7;

    private static volatile boolean sRecording;
    private static Mp3Recorder sInstance;

    private final int mSampleRate;
    private String mFilePath;
    private Handler mHandler;
    private volatile long mStartedAt;
    private volatile long mStoppedAt;
    private Thread mThread;

    private Mp3Recorder(String filePath, int sampleRate) {
        mFilePath = filePath;
        mSampleRate = sampleRate;
    }

    /** The recorder (one for the app); its file path and rate are taken when it is first made. */
    public static synchronized Mp3Recorder instance(String filePath, int sampleRate) {
        if (sInstance == null || sInstance.mSampleRate != sampleRate) {
            sInstance = new Mp3Recorder(filePath, sampleRate);
        }
        return sInstance;
    }

    public static boolean isRecording() {
        return sRecording;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setHandle(Handler handler) {
        mHandler = handler;
    }

    /** Seconds recorded by the running or last recording, by the device clock (0 before the first). */
    public int getDuration() {
        long end = sRecording ? SystemClock.elapsedRealtime() : mStoppedAt;
        return (int) ((end - mStartedAt) / 1000);
    }

    public synchronized void start(Context context) {
        if (sRecording) {
            return;
        }
        sRecording = true;
        mStartedAt = SystemClock.elapsedRealtime();
        final String path = mFilePath;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(path);
            }
        }, "Mp3Recorder");
        mThread.start();
    }

    public void stop() {
        if (sRecording) {
            mStoppedAt = SystemClock.elapsedRealtime();
        }
        sRecording = false;
        Thread t = mThread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(String path) {
        int minBuffer = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minBuffer <= 0) {
            fail(MSG_ERROR_GET_MIN_BUFFERSIZE);
            return;
        }
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer * 2);
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        try {
            recorder.startRecording();
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                fail(MSG_ERROR_REC_START);
                return;
            }
            long begin = System.nanoTime();
            byte[] buffer = new byte[mSampleRate / 10 * 2];
            while (sRecording) {
                int n = recorder.read(buffer, 0, buffer.length);
                if (n < 0) {
                    fail(MSG_ERROR_AUDIO_RECORD);
                    return;
                }
                pcm.write(buffer, 0, n);
                // Keep to real time even when the source answers at once.
                long ahead = pcm.size() * 1000L / (mSampleRate * 2) - (System.nanoTime() - begin) / 1000000;
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            recorder.release();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(wavHeader(pcm.size()));
            pcm.writeTo(out);
        } catch (IOException e) {
            fail(MSG_ERROR_WRITE_FILE);
        }
    }

    private byte[] wavHeader(int dataLength) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(mSampleRate)
                .putInt(mSampleRate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataLength);
        return b.array();
    }

    private void fail(int what) {
        mStoppedAt = SystemClock.elapsedRealtime();
        sRecording = false;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }
}
