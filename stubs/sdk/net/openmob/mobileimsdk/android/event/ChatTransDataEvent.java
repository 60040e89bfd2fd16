// Stand-in for MobileIMSDK's data event (the open-source UDP IM client, shipped as a jar, not on Maven).
package net.openmob.mobileimsdk.android.event;

/** Delivered on the main thread: a message from another user, or from the server ("0"). */
public interface ChatTransDataEvent {
	void onTransBuffer(String fromUserId, String dataContent);
}
