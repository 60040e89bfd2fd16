package com.iflytek.recinbox.bl.record;

/**
 * Told about a recording of RecorderManager: its start (false refuses it), each chunk of PCM, an
 * interruption, an error, and its end.
 */
public interface IRecorderListener {
	boolean onStart(RecordParams params);

	int onRecordData(byte[] data);

	void onRecordInterrupt();

	void onError(RecordParams params, int errorCode);

	void onFinished(RecordParams params);
}
