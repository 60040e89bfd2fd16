// Stand-in for MobileIMSDK's client core (the open-source UDP IM client, shipped as a jar, not on Maven): one UDP
// socket to the game server at serverIP:serverUDPPort, a receiver thread and a keep-alive. Datagrams are UTF-8 lines:
// to the server "LOGIN\n<uid>\n<token>", "DATA\n<from>\n<to>\n<content>", "LOGOUT\n<uid>", "KEEPALIVE\n<uid>";
// from it "LOGIN\n<code>", "DATA\n<from>\n<content>", "KEEPALIVE". Events reach the listeners on the main thread.
package net.openmob.mobileimsdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ClientCoreSDK {
	public static String serverIP = "";
	public static int serverUDPPort;

	private static final long KEEP_ALIVE_MS = 3000;
	private static final long LINK_LOST_MS = 10000;
	private static final ClientCoreSDK INSTANCE = new ClientCoreSDK();

	private final Handler main = new Handler(Looper.getMainLooper());
	private DatagramSocket socket;
	private ChatBaseEvent baseEvent;
	private ChatTransDataEvent transDataEvent;
	private volatile String loginUserId;
	private volatile String loginToken;
	private volatile long lastHeard;
	private volatile boolean linkLost;

	public static ClientCoreSDK getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context) {
		if (socket != null) {
			return;
		}
		try {
			final DatagramSocket s = new DatagramSocket();
			socket = s;
			Thread receiver = new Thread(() -> receive(s), "udp-receiver");
			receiver.setDaemon(true);
			receiver.start();
			Thread keepAlive = new Thread(() -> keepAlive(s), "udp-keepalive");
			keepAlive.setDaemon(true);
			keepAlive.start();
		} catch (IOException e) {
			socket = null;
		}
	}

	public synchronized void release() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
		loginUserId = null;
	}

	public void setChatBaseEvent(ChatBaseEvent event) {
		baseEvent = event;
	}

	public void setChatTransDataEvent(ChatTransDataEvent event) {
		transDataEvent = event;
	}

	public String getCurrentLoginUserId() {
		return loginUserId;
	}

	/** Sends one datagram; 0 when sent, 1 when not initialised, 2 when the socket failed. */
	public int send(String text) {
		DatagramSocket s;
		synchronized (this) {
			s = socket;
		}
		if (s == null) {
			return 1;
		}
		try {
			byte[] b = text.getBytes(StandardCharsets.UTF_8);
			s.send(new DatagramPacket(b, b.length, new InetSocketAddress(serverIP, serverUDPPort)));
			return 0;
		} catch (IOException | IllegalArgumentException e) {
			return 2;
		}
	}

	public int sendLogin(String userId, String token) {
		loginUserId = userId;
		loginToken = token;
		lastHeard = System.currentTimeMillis();
		return send("LOGIN\n" + userId + "\n" + token);
	}

	public int sendLogout() {
		String uid = loginUserId;
		loginUserId = null;
		return uid == null ? 0 : send("LOGOUT\n" + uid);
	}

	private void receive(DatagramSocket s) {
		byte[] buf = new byte[65507];
		while (!s.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				s.receive(p);
			} catch (IOException e) {
				return;
			}
			lastHeard = System.currentTimeMillis();
			String[] f = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\n", 3);
			if ("LOGIN".equals(f[0]) && f.length > 1) {
				final int code = Integer.parseInt(f[1].trim());
				linkLost = false;
				main.post(() -> {
					if (baseEvent != null) {
						baseEvent.onLoginMessage(code);
					}
				});
			} else if ("DATA".equals(f[0]) && f.length > 2) {
				final String from = f[1];
				final String content = f[2];
				main.post(() -> {
					if (transDataEvent != null) {
						transDataEvent.onTransBuffer(from, content);
					}
				});
			}
		}
	}

	/** While logged in: a keep-alive every 3 s; 10 s without a word from the server closes the link, and the
	 * next keep-alive then logs in again (its answer reopens the link). */
	private void keepAlive(DatagramSocket s) {
		while (!s.isClosed()) {
			try {
				Thread.sleep(KEEP_ALIVE_MS);
			} catch (InterruptedException e) {
				return;
			}
			String uid = loginUserId;
			if (uid == null || s.isClosed()) {
				continue;
			}
			if (!linkLost && System.currentTimeMillis() - lastHeard > LINK_LOST_MS) {
				linkLost = true;
				main.post(() -> {
					if (baseEvent != null) {
						baseEvent.onLinkCloseMessage(-1);
					}
				});
			}
			send(linkLost ? "LOGIN\n" + uid + "\n" + loginToken : "KEEPALIVE\n" + uid);
		}
	}
}
