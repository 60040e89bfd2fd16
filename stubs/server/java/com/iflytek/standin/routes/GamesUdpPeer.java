// Stand-in for the game server's UDP side (PK battles), on 127.0.0.1 at a free port that game/getSocketAddress hands
// out. It speaks the line protocol of the MobileIMSDK stand-in (stubs/sdk net.openmob.mobileimsdk): logins, data to
// the server ("0") or to another user, keep-alives. It matches two players searching the same region, or a player
// with the stand-in opponent of the record game_peer, who answers each question as the player does (right for a
// share "skill" of them). It starts a PK when the players are ready and keeps the results (game_pk_results, wins).
package com.iflytek.standin.routes;

import com.iflytek.standin.State;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GamesUdpPeer {
	private static GamesUdpPeer running;

	private final State state;
	private final DatagramSocket socket;
	private final Map<String, SocketAddress> sessions = new HashMap<>();
	/** Players waiting for an opponent: user id to the region they search in. */
	private final Map<String, Integer> searching = new LinkedHashMap<>();
	private final Map<String, Pk> pks = new HashMap<>();

	private static final class Pk {
		final String id;
		final List<String> players = new ArrayList<>();
		final List<String> ready = new ArrayList<>();
		long startTime;
		boolean ended;
		int peerRight;
		int peerScore;

		Pk(String id) {
			this.id = id;
		}
	}

	private GamesUdpPeer(State state) throws IOException {
		this.state = state;
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		Thread t = new Thread(this::serve, "games-udp-peer");
		t.setDaemon(true);
		t.start();
	}

	static synchronized GamesUdpPeer start(State state) throws IOException {
		if (running == null) {
			running = new GamesUdpPeer(state);
		}
		return running;
	}

	static synchronized GamesUdpPeer running() {
		return running;
	}

	int port() {
		return socket.getLocalPort();
	}

	private void serve() {
		byte[] buf = new byte[65507];
		while (!socket.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
				String[] f = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\n", 4);
				synchronized (state) {
					handle(f, p.getSocketAddress());
				}
			} catch (IOException | JSONException | RuntimeException e) {
				System.err.println("stand-in UDP peer: " + e);
			}
		}
	}

	private void handle(String[] f, SocketAddress from) throws IOException, JSONException {
		switch (f[0]) {
			case "LOGIN":
				boolean known = state.find("students", "id", f[1]) != null;
				if (known) {
					sessions.put(f[1], from);
				}
				send(from, "LOGIN\n" + (known ? 0 : 1));
				break;
			case "KEEPALIVE":
				if (sessions.containsKey(f[1])) {
					sessions.put(f[1], from);
					send(from, "KEEPALIVE");
				}
				break;
			case "LOGOUT":
				offline(f[1]);
				break;
			case "DATA":
				if (f.length == 4 && sessions.containsKey(f[1])) {
					data(f[1], f[2], f[3]);
				}
				break;
			default:
				break;
		}
	}

	private void data(String from, String to, String content) throws IOException, JSONException {
		JSONObject msg = new JSONObject(content);
		String peerId = state.record("game_peer").optString("userid");
		if ("0".equals(to)) {
			String action = msg.optString("action");
			if ("client search begin".equals(action)) {
				search(from, msg.optInt("module"));
			} else if ("client search end".equals(action)) {
				searching.remove(from);
				toUser(from, new JSONObject().put("action", action("no pk user")));
			} else if ("client begin pk ready".equals(action)) {
				ready(from, msg.optString("pkid"));
			} else if ("client end pk".equals(action)) {
				end(msg);
			}
		} else if (to.equals(peerId)) {
			JSONObject action = msg.optJSONObject("action");
			if (action != null && "pk message".equals(action.optString("action"))) {
				answer(from, msg.getJSONObject("messageContent"));
			}
		} else if (sessions.containsKey(to)) {
			send(sessions.get(to), "DATA\n" + from + "\n" + content);
		}
	}

	private void search(String uid, int module) throws IOException, JSONException {
		searching.remove(uid);
		String other = null;
		for (Map.Entry<String, Integer> e : searching.entrySet()) {
			if (e.getValue() == module && sessions.containsKey(e.getKey())) {
				other = e.getKey();
			}
		}
		JSONObject peer = state.record("game_peer");
		Pk pk = new Pk(state.newId());
		pk.players.add(uid);
		JSONObject me = player(uid, module);
		JSONObject opponent;
		if (other != null) {
			searching.remove(other);
			pk.players.add(other);
			opponent = player(other, module);
		} else {
			opponent = new JSONObject().put("userid", peer.optString("userid")).put("username", peer.optString("username"))
					.put("avator", peer.optString("avator")).put("school", peer.optString("school")).put("level", peer.optInt("level"))
					.put("bean", 0).put("module", module).put("userLevel", peer.optInt("userLevel"));
		}
		pks.put(pk.id, pk);
		JSONObject found = new JSONObject().put("pkid", pk.id).put("action", action("server search end"))
				.put("userFrom", me).put("userTo", opponent);
		for (String p : pk.players) {
			toUser(p, found);
		}
	}

	private JSONObject player(String uid, int module) throws JSONException {
		JSONObject st = GamesRoutes.student(state, uid);
		JSONObject u = GamesRoutes.user(state, uid);
		return new JSONObject().put("userid", uid).put("username", st.optString("displayname")).put("avator", st.optString("avator"))
				.put("school", st.optString("schoolname")).put("level", u.optInt("level")).put("bean", u.optInt("smartbeans"))
				.put("module", module).put("userLevel", u.optInt("level"));
	}

	/** When every real player is ready the PK starts and each spends one of today's chances. */
	private void ready(String uid, String pkid) throws IOException, JSONException {
		Pk pk = pks.get(pkid);
		if (pk == null || !pk.players.contains(uid) || pk.ready.contains(uid)) {
			return;
		}
		pk.ready.add(uid);
		if (pk.ready.size() == pk.players.size()) {
			pk.startTime = System.currentTimeMillis();
			for (String p : pk.players) {
				JSONObject u = GamesRoutes.user(state, p);
				u.put("chance", Math.max(0, u.optInt("chance") - 1));
				toUser(p, new JSONObject().put("pkid", pk.id).put("action", action("server beign pk")));
			}
		}
	}

	/** The stand-in opponent answers the question the player just answered. */
	private void answer(String uid, JSONObject mine) throws IOException, JSONException {
		Pk pk = null;
		for (Pk p : pks.values()) {
			pk = p.players.contains(uid) && p.startTime > 0 && !p.ended ? p : pk;
		}
		if (pk == null) {
			return;
		}
		int done = mine.optInt("done_count");
		double skill = state.record("game_peer").optDouble("skill", 0.6);
		boolean right = Math.floor(done * skill) > Math.floor((done - 1) * skill);
		int score = right ? 85 : 40;
		pk.peerRight += right ? 1 : 0;
		pk.peerScore += score;
		// the forest game counts scores (right_count is the total score), the river game right answers: the game is the
		// one the player's canPk named
		boolean forest = GamesRoutes.user(state, uid).optInt("pkgame") == GamesRoutes.FOREST;
		JSONObject content = new JSONObject().put("isCorrect", right).put("score", score)
				.put("right_count", forest ? pk.peerScore : pk.peerRight).put("wrong_count", done - pk.peerRight).put("done_count", done)
				.put("userFromId", state.record("game_peer").optString("userid")).put("userToId", uid)
				.put("startTime", pk.startTime).put("currTime", System.currentTimeMillis());
		toUser(uid, new JSONObject().put("action", action("pk message")).put("messageContent", content));
	}

	/** A player reports the end: the first report of a PK counts a win and a loss for the players among the users. */
	private void end(JSONObject msg) throws IOException, JSONException {
		Pk pk = pks.get(msg.optString("pkid"));
		if (pk == null || pk.ended) {
			return;
		}
		pk.ended = true;
		JSONObject a = msg.getJSONObject("userFrom");
		JSONObject b = msg.getJSONObject("userTo");
		state.insert("game_pk_results", new JSONObject().put("pkid", pk.id).put("userFrom", a.optString("id")).put("fromResult", a.optInt("result"))
				.put("userTo", b.optString("id")).put("toResult", b.optInt("result")).put("time", System.currentTimeMillis()));
		if (a.optInt("result") != b.optInt("result")) {
			JSONObject winner = a.optInt("result") > b.optInt("result") ? a : b;
			JSONObject loser = winner == a ? b : a;
			JSONObject w = state.find("game_users", "userid", winner.optString("id"));
			JSONObject l = state.find("game_users", "userid", loser.optString("id"));
			if (w != null) {
				w.put("wingames", w.optInt("wingames") + 1);
			}
			if (l != null) {
				l.put("losegames", l.optInt("losegames") + 1);
			}
		}
		for (String p : pk.players) {
			toUser(p, new JSONObject().put("pkid", pk.id).put("action", action("server common end pk")));
		}
	}

	/** A player leaves: out of the search, and the other player of an unfinished PK is told it ended. */
	synchronized void offline(String uid) {
		try {
			searching.remove(uid);
			sessions.remove(uid);
			for (Pk pk : pks.values()) {
				if (pk.players.contains(uid) && !pk.ended) {
					pk.ended = true;
					for (String p : pk.players) {
						if (!p.equals(uid)) {
							toUser(p, new JSONObject().put("pkid", pk.id).put("action", action("server exception end pk")));
						}
					}
				}
			}
		} catch (IOException | JSONException e) {
			System.err.println("stand-in UDP peer: " + e);
		}
	}

	private static JSONObject action(String name) throws JSONException {
		return new JSONObject().put("type", 0).put("action", name);
	}

	private void toUser(String uid, JSONObject content) throws IOException {
		SocketAddress a = sessions.get(uid);
		if (a != null) {
			send(a, "DATA\n0\n" + content);
		}
	}

	private void send(SocketAddress to, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(b, b.length, to));
	}
}
