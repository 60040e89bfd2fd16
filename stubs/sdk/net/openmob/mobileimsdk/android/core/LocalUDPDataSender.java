// Stand-in for MobileIMSDK's LocalUDPDataSender (the open-source UDP IM client, shipped as a jar, not on Maven):
// sends login, logout and data datagrams through ClientCoreSDK; the tasks report 0 when the datagram was sent.
package net.openmob.mobileimsdk.android.core;

import android.content.Context;
import android.os.AsyncTask;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

public class LocalUDPDataSender {
	private static final LocalUDPDataSender INSTANCE = new LocalUDPDataSender();

	public static LocalUDPDataSender getInstance(Context context) {
		return INSTANCE;
	}

	public int sendLoginout() {
		return ClientCoreSDK.getInstance().sendLogout();
	}

	public int sendCommonData(String dataContent, String toUserId) {
		ClientCoreSDK core = ClientCoreSDK.getInstance();
		String from = core.getCurrentLoginUserId();
		if (from == null) {
			return 3;
		}
		return core.send("DATA\n" + from + "\n" + toUserId + "\n" + dataContent);
	}

	/** Sends data to a user ("0" is the server) off the main thread; onPostExecute gets the code. */
	public static class SendCommonDataAsync extends AsyncTask<Object, Integer, Integer> {
		private final String dataContent;
		private final String toUserId;

		public SendCommonDataAsync(Context context, String dataContent, String toUserId) {
			this.dataContent = dataContent;
			this.toUserId = toUserId;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return INSTANCE.sendCommonData(dataContent, toUserId);
		}

		@Override
		protected void onPostExecute(Integer code) {
		}
	}

	/** Sends the login off the main thread; fireAfterSendLogin gets the send code, the server's answer comes
	 * later as ChatBaseEvent.onLoginMessage. */
	public static class SendLoginDataAsync extends AsyncTask<Object, Integer, Integer> {
		private final String loginUserId;
		private final String loginToken;

		public SendLoginDataAsync(Context context, String loginUserId, String loginToken) {
			this.loginUserId = loginUserId;
			this.loginToken = loginToken;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return ClientCoreSDK.getInstance().sendLogin(loginUserId, loginToken);
		}

		@Override
		protected void onPostExecute(Integer code) {
			fireAfterSendLogin(code);
		}

		protected void fireAfterSendLogin(int code) {
		}
	}
}
