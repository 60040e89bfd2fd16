package com.iflytek.recinbox.bl.dal;

import java.io.IOException;

/**
 * Keeps the copy of a recording that is sent for evaluation. No Speex encoder is available here
 * (the maker's was native), so it is written like AacFileWriter's; "last" marks the end.
 */
public class SpeexFileWriter extends AacFileWriter {
	public void appendPcmData(byte[] data, int length, boolean last) {
		appendPcmData(data, length);
		if (last) {
			try {
				close();
			} catch (IOException e) {
				// the file keeps what was written
			}
		}
	}
}
