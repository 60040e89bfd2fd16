// Stand-in for MobileIMSDK's login/link events (the open-source UDP IM client, shipped as a jar, not on Maven).
package net.openmob.mobileimsdk.android.event;

/** Delivered on the main thread: the server's answer to a login (0 = ok) and the loss of the link. */
public interface ChatBaseEvent {
	void onLoginMessage(int errorCode);

	void onLinkCloseMessage(int errorCode);
}
