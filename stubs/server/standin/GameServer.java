/*
 * A stand-in for the game (hall) server, which cannot be had here. A plain program on 127.0.0.1 that keeps
 * accounts (user, password, nickname, coins, banked coins), rooms per game id, the jade task list, the notice
 * and the subsidy from stubs/data/gameserver.txt
 * and answers the client's 272-byte little-endian frames from that state. It is not the game's server: it
 * only answers the hall's commands (login, heartbeat, room list, sit-down, coins, safe box, logout, resume,
 * reconnect, jade task list). After a login it sends the notice (840) and, to a user with fewer coins than the
 * subsidy line, the subsidy (849 valueB 1), credited to the account; no request is answered with 850.
 * Start it with `main` (optional arguments: port, data file) or from a test with start(port)/stop().
 * The desk's and the arena file's commands are added as further cases of handle().
 */
package standin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameServer {
	public static final int FRAME = 272;
	public static final int DEFAULT_PORT = 8500;
	public static final String DATA_FILE = "stubs/data/gameserver.txt";
	static final Charset GBK = Charset.forName("GBK");

	// command numbers, the same as the client's MessageBuilder
	public static final short LOGIN = 833, LOGOUT = 834, RESUME = 835, ROOMS = 836, RECONNECT_OK = 837,
			SIT_DOWN = 838, HEARTBEAT = 839, NOTICE = 840, COINS = 849, BOUGHT = 854, JADE_LIST = 857, RECONNECT = 864;

	public static final class Account {
		public String user, password, nickname;
		public long coins, banked, pending;
		public int uid, token;
	}

	public static final class Room {
		public int gameId, id, base, min;
		public String name;
	}

	/** One frame as the client reads and writes it. */
	public static final class Frame {
		public short flag = -1, cmd, index;
		public byte[] head = new byte[4];
		public int valueA, valueB, num;
		public byte[] data = new byte[240];

		public Frame(int cmd) {
			this.cmd = (short) cmd;
		}

		public static Frame read(byte[] b) {
			Frame f = new Frame(readShort(b, 2));
			f.flag = readShort(b, 0);
			System.arraycopy(b, 4, f.head, 0, 4);
			f.valueA = readInt(b, 8);
			f.valueB = readInt(b, 12);
			System.arraycopy(b, 16, f.data, 0, 240);
			f.num = readInt(b, 256);
			f.index = readShort(b, 260);
			return f;
		}

		public byte[] encode() {
			byte[] b = new byte[FRAME];
			writeShort(b, 0, flag);
			writeShort(b, 2, cmd);
			System.arraycopy(head, 0, b, 4, 4);
			writeInt(b, 8, valueA);
			writeInt(b, 12, valueB);
			System.arraycopy(data, 0, b, 16, 240);
			writeInt(b, 256, num);
			writeShort(b, 260, index);
			return b;
		}

		public String text(int off, int len) {
			int end = off;
			while (end < off + len && data[end] != 0) {
				end++;
			}
			return new String(data, off, end - off, GBK);
		}

		public Frame put(int off, String s) {
			byte[] t = s.getBytes(GBK);
			System.arraycopy(t, 0, data, off, Math.min(t.length, data.length - off - 1));
			return this;
		}

		public Frame putInt(int off, int v) {
			writeInt(data, off, v);
			return this;
		}

		public Frame putLong(int off, long v) {
			writeInt(data, off, (int) v);
			writeInt(data, off + 4, (int) (v >>> 32));
			return this;
		}
	}

	/** One client connection, read on its own thread. */
	public final class Session implements Runnable {
		final Socket socket;
		final OutputStream out;
		public Account account;
		public Room room;
		short index;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		public synchronized void send(Frame f) {
			f.index = ++index;
			try {
				out.write(f.encode());
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		@Override
		public void run() {
			byte[] b = new byte[FRAME];
			try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
				while (true) {
					in.readFully(b);
					Frame f = Frame.read(b);
					log("收到 cmd=" + f.cmd + " valueA=" + f.valueA + " valueB=" + f.valueB);
					synchronized (GameServer.this) {
						handle(this, f);
					}
				}
			} catch (IOException e) {
				log("连接结束");
			} finally {
				close();
				synchronized (sessions) {
					sessions.remove(this);
				}
				desks.leave(this);
			}
		}
	}

	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final List<Room> rooms = new ArrayList<>();
	private final List<String[]> jadeTasks = new ArrayList<>();
	private final List<Session> sessions = new ArrayList<>();
	private final Random random = new Random();
	private String notice;
	private long subsidyLine, subsidy;
	public final DeskTable.Tables desks = new DeskTable.Tables(this);
	private ServerSocket serverSocket;
	public boolean verbose;

	public GameServer(String dataFile) throws IOException {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8))) {
			String line;
			int uid = 1001;
			while ((line = r.readLine()) != null) {
				String[] p = line.trim().split("\\s+");
				if ("account".equals(p[0])) {
					Account a = new Account();
					a.user = p[1];
					a.password = p[2];
					a.nickname = p[3];
					a.coins = Long.parseLong(p[4]);
					a.banked = Long.parseLong(p[5]);
					a.uid = uid++;
					accounts.put(a.user, a);
				} else if ("room".equals(p[0])) {
					Room room = new Room();
					room.gameId = Integer.parseInt(p[1]);
					room.name = p[2];
					room.id = Integer.parseInt(p[3]);
					room.base = Integer.parseInt(p[4]);
					room.min = Integer.parseInt(p[5]);
					rooms.add(room);
				} else if ("jade".equals(p[0])) {
					jadeTasks.add(p);
				} else if ("notice".equals(p[0])) {
					notice = p[1];
				} else if ("subsidy".equals(p[0])) {
					subsidyLine = Long.parseLong(p[1]);
					subsidy = Long.parseLong(p[2]);
				}
			}
		}
	}

	/** Starts a server with the default data file on 127.0.0.1; port 0 picks a free port. */
	public static GameServer start(int port) throws IOException {
		GameServer server = new GameServer(DATA_FILE);
		server.listen(port);
		return server;
	}

	public void listen(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Session s = new Session(serverSocket.accept());
					synchronized (sessions) {
						sessions.add(s);
					}
					Thread t = new Thread(s, "game-session");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "game-accept");
		accept.setDaemon(true);
		accept.start();
		log("游戏服务器替身已启动: 127.0.0.1:" + getPort());
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		synchronized (sessions) {
			for (Session s : new ArrayList<>(sessions)) {
				s.close();
			}
		}
	}

	/** Drops every client connection (the server stays up), as a broken network would. */
	public void dropConnections() {
		synchronized (sessions) {
			for (Session s : new ArrayList<>(sessions)) {
				s.close();
			}
		}
	}

	/** A purchase made in the billing module: the coins arrive with the user's next coin query. */
	public synchronized void addPurchase(String user, long coins) {
		accounts.get(user).pending += coins;
	}

	public synchronized Account account(String user) {
		return accounts.get(user);
	}

	void log(String s) {
		if (verbose) {
			System.out.println("[GameServer] " + s);
		}
	}

	/** Answers one frame from the server's state. */
	protected void handle(Session s, Frame f) {
		switch (f.cmd) {
		case LOGIN: {
			Account a = accounts.get(f.text(0, 32));
			Frame r = new Frame(LOGIN);
			if (a == null) {
				r.valueA = 2;
				r.put(0, "用户名不存在");
			} else if (!a.password.equals(f.text(32, 32))) {
				r.valueA = 2;
				r.put(0, "密码错误,请重新输入");
			} else {
				s.account = a;
				a.token = random.nextInt(Integer.MAX_VALUE);
				r.valueA = 1;
				r.valueB = a.uid;
				r.putInt(0, a.token).put(32, a.nickname).putLong(64, a.coins);
			}
			s.send(r);
			if (r.valueA == 1 && notice != null) {
				s.send(new Frame(NOTICE).put(0, notice));
			}
			if (r.valueA == 1 && a.coins < subsidyLine) {
				a.coins += subsidy;
				Frame c = new Frame(COINS);
				c.valueA = c.valueB = 1;
				s.send(c.putLong(0, a.coins));
			}
			break;
		}
		case HEARTBEAT:
			s.send(new Frame(HEARTBEAT));
			break;
		case ROOMS: {
			// the client asks with a game id, or with the room id of the desk it leaves
			int gameId = f.valueA;
			for (Room room : rooms) {
				if (room.id == f.valueA) {
					gameId = room.gameId;
					s.room = null;
					desks.leave(s);
				}
			}
			List<Room> list = new ArrayList<>();
			for (Room room : rooms) {
				if (room.gameId == gameId) {
					list.add(room);
				}
			}
			int frames = Math.max(1, (list.size() + 7) / 8);
			for (int i = 0; i < frames; i++) {
				Frame r = new Frame(ROOMS);
				List<Room> part = list.subList(i * 8, Math.min(list.size(), i * 8 + 8));
				r.valueA = part.size();
				r.valueB = gameId;
				r.num = frames - 1 - i;
				for (int j = 0; j < part.size(); j++) {
					Room room = part.get(j);
					r.put(28 * j, room.name).putInt(28 * j + 16, room.id).putInt(28 * j + 20, room.base).putInt(28 * j + 24, room.min);
				}
				s.send(r);
			}
			break;
		}
		case SIT_DOWN: {
			Frame r = new Frame(SIT_DOWN);
			Room found = null;
			for (Room room : rooms) {
				if (room.id == f.valueA && room.gameId == f.valueB) {
					found = room;
				}
			}
			if (s.account == null) {
				r.valueA = 2;
				r.put(0, "请先登录");
			} else if (found == null) {
				r.valueA = 2;
				r.put(0, "房间不存在");
			} else if (s.account.coins < found.min) {
				r.valueA = 2;
				r.put(0, "您的金币不足" + found.min + ",不能进入" + found.name);
			} else {
				s.room = found;
				r.valueA = 1;
				r.valueB = found.id;
			}
			s.send(r);
			if (r.valueA == 1) {
				desks.sitDown(s);
			}
			break;
		}
		case COINS:
			if (s.account == null) {
				break;
			}
			if (f.valueA == 5) {
				Frame r = new Frame(COINS);
				r.valueA = 5;
				r.putLong(0, s.account.banked).data[8] = 1;
				s.send(r);
				break;
			}
			s.account.coins += s.account.pending;
			sendCoins(s);
			if (s.account.pending > 0) {
				Frame r = new Frame(BOUGHT);
				r.valueA = 1;
				s.send(r.putLong(0, s.account.pending));
				s.account.pending = 0;
			}
			break;
		case RESUME:
			if (s.account != null) {
				sendCoins(s);
			}
			break;
		case LOGOUT:
			s.account = null;
			s.close();
			break;
		case RECONNECT: {
			Frame r = new Frame(RECONNECT_OK);
			int token = readInt(f.data, 0);
			Account found = null;
			for (Account a : accounts.values()) {
				if (a.uid == f.valueA && a.token == token && a.token != 0) {
					found = a;
				}
			}
			if (found == null) {
				r.valueA = 2;
				r.put(0, "登录已失效");
			} else {
				s.account = found;
				r.valueA = 1;
				r.valueB = found.uid;
				r.putInt(0, found.token);
				writeShort(r.data, 4, s.index);
			}
			s.send(r);
			break;
		}
		case JADE_LIST: {
			// 48 bytes a task: id (long), count, prize, type, text[28]; five a frame
			int frames = Math.max(1, (jadeTasks.size() + 4) / 5);
			for (int i = 0; i < frames; i++) {
				Frame r = new Frame(JADE_LIST);
				List<String[]> part = jadeTasks.subList(i * 5, Math.min(jadeTasks.size(), i * 5 + 5));
				r.valueA = part.size();
				r.num = frames - 1 - i;
				for (int j = 0; j < part.size(); j++) {
					String[] t = part.get(j);
					r.putLong(48 * j, Long.parseLong(t[1])).putInt(48 * j + 8, Integer.parseInt(t[2]))
							.putInt(48 * j + 12, Integer.parseInt(t[3])).putInt(48 * j + 16, Integer.parseInt(t[4]))
							.put(48 * j + 20, t[5]);
				}
				s.send(r);
			}
			break;
		}
		case DeskTable.CALL:
		case DeskTable.PLAY:
		case DeskTable.READY:
		case DeskTable.PASS:
			desks.handle(s, f);
			break;
		case MatchFile.CMD:
			MatchFile.answer(s, f);
			break;
		default:
			log("未处理的命令 " + f.cmd);
			break;
		}
	}

	private void sendCoins(Session s) {
		Frame r = new Frame(COINS);
		r.valueA = 1;
		s.send(r.putLong(0, s.account.coins));
	}

	static short readShort(byte[] b, int off) {
		return (short) ((b[off] & 0xff) | (b[off + 1] << 8));
	}

	static int readInt(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | b[off + 3] << 24;
	}

	static void writeShort(byte[] b, int off, short v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}

	static void writeInt(byte[] b, int off, int v) {
		for (int i = 0; i < 4; i++) {
			b[off + i] = (byte) (v >> (8 * i));
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		GameServer server = new GameServer(args.length > 1 ? args[1] : DATA_FILE);
		server.verbose = true;
		server.listen(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		Thread.currentThread().join();
	}
}
