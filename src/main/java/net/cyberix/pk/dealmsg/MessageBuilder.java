package net.cyberix.pk.dealmsg;

import java.nio.charset.Charset;

import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.ConstVar;

/**
 * Builds the hall's requests to the game server as whole frames. Command numbers: login 833, logout 834,
 * resume 835, room list 836, sit down 838, coins 849 (valueA 1 coins, 5 safe box), jade task list 857,
 * chat 19.
 */
public final class MessageBuilder {
	static final short LOGIN = 833;
	static final short LOGOUT = 834;
	static final short RESUME = 835;
	static final short ROOM_LIST = 836;
	static final short SIT_DOWN = 838;
	static final short COINS = 849;
	static final short JADE_LIST = 857;
	static final short CHAT = 19;

	static GameMessage create(short cmd, int valueA, int valueB) {
		GameMessage m = new GameMessage();
		m.flag = -1;
		m.cmd = cmd;
		m.valueA = valueA;
		m.valueB = valueB;
		m.index = (short) (ConstVar.msgIndex++ % 65535);
		return m;
	}

	private static void putString(byte[] data, int offset, int max, String text) {
		if (text != null) {
			byte[] bytes = text.getBytes(Charset.forName("GBK"));
			System.arraycopy(bytes, 0, data, offset, Math.min(bytes.length, max - 1));
		}
	}

	/** User name, password and device id in fields of 32, 32 and 64 bytes. */
	public static byte[] buildLogin(String userName, String password, String imei) {
		GameMessage m = create(LOGIN, 0, 0);
		putString(m.data, 0, 32, userName);
		putString(m.data, 32, 32, password);
		putString(m.data, 64, 64, imei);
		return ByteUtil.pack(m);
	}

	public static byte[] buildLogout(int uid) {
		return ByteUtil.pack(create(LOGOUT, uid, 0));
	}

	public static byte[] buildExitMessage(int uid) {
		return buildLogout(uid);
	}

	/** Asks for the rooms of a game id, or, leaving a desk, for the rooms beside the given room id. */
	public static byte[] buildRoomRequest(int id) {
		return ByteUtil.pack(create(ROOM_LIST, id, 0));
	}

	public static byte[] buildSitDown(int roomId, int gameId) {
		return ByteUtil.pack(create(SIT_DOWN, roomId, gameId));
	}

	public static byte[] buildResumeRequest(int token) {
		GameMessage m = create(RESUME, 0, 0);
		m.data = ByteUtil.writeInt(m.data, 0, token);
		return ByteUtil.pack(m);
	}

	public static byte[] buildCoinQuery(int token) {
		GameMessage m = create(COINS, 1, 0);
		m.data = ByteUtil.writeInt(m.data, 0, token);
		return ByteUtil.pack(m);
	}

	public static byte[] buildSafeBoxQuery(int token) {
		GameMessage m = create(COINS, 5, 0);
		m.data = ByteUtil.writeInt(m.data, 0, token);
		return ByteUtil.pack(m);
	}

	public static byte[] buildJadeListRequest() {
		return ByteUtil.pack(create(JADE_LIST, 0, 0));
	}

	/** A chat line at the desk: state in valueA's high half, the preset phrase in valueB, the text in data. */
	public static byte[] buildChatMessage(byte state, String text, int phrase) {
		GameMessage m = create(CHAT, state << 16, phrase);
		putString(m.data, 0, 200, text);
		return ByteUtil.pack(m);
	}
}
