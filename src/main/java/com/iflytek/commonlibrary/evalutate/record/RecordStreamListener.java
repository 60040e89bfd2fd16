/*
 * Callback contract receiving recorded byte chunks with their size and sample rate, plus a finish
 * signal.
 */
package com.iflytek.commonlibrary.evalutate.record;

public interface RecordStreamListener {
    public void onRecording(byte[] inputBuffer, int size, int samplesPerSec);
    public void finishRecord();
}
