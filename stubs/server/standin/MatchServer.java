/*
 * A stand-in for the daily-match (竞技场) server, which cannot be had here. A plain program on 127.0.0.1 that keeps the
 * matches of stubs/data/matchserver.txt (game id 101: ids, type 1 timed or 2 "满N人", players needed, fees, prizes by
 * rank range, hands, relive) and answers the client's frames (12-byte little-endian header) from that state: hall login,
 * heartbeat, match list and applicant counts, prizes, enrolment and quit with the fee taken from and given back to the
 * game-server stand-in's account, leave and resume. Stand-in players enrol after a real one; a match that fills (or whose
 * time comes) is announced (10-6), started (10-7) and played at tables of three: seeded deal, bidding, turns, plays
 * judged with the client's own CardAlgorithm, auto-play on timeouts, hand results, ranking, knock-out with relive and
 * the final place with its prize. Stand-in players bid and play by a simple rule. It is not the game's server.
 * It runs inside the Robolectric host (the stand-in players' hands are judged by the app's own classes): AppRunner and
 * the tests start it with start(port, gameServer) and end it with stop().
 */
package standin;

import com.drateria.net.OutPacket;
import com.drateria.util.ByteReader;
import com.drateria.util.Logger;
import com.melsaro.msg.CardAlgorithm;
import com.melsaro.msg.TypeInfo;
import com.solnodex.Card;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MatchServer {
	public static final String DATA_FILE = "stubs/data/matchserver.txt";
	public static final int GAME_ID = 101;
	static final int ROCKET = 0x1200, BOMB = 0x4100;

	/** Seed of the deal (null: a new random deal each hand); a test may fix it. */
	public Long seed;
	/** Milliseconds between two stand-in players enrolling, and a stand-in player's thinking time at a real player's table. */
	public int fillMillis = 1500, botMillis = 800;
	/** Seconds a real player has for a bid or a play before the server plays for them (auto-play). */
	public int turnSeconds = 20;

	public final class Match {
		public int id, type, needed, bots, start, countdown, wait, hands, relive, out, base;
		public String name;
		final Map<Integer, Integer> fees = new LinkedHashMap<>();
		final List<int[]> prizes = new ArrayList<>();
		// state of the current run
		public final List<Player> applicants = new ArrayList<>();
		public boolean running;
		int hand, botsJoined;
		final List<Table> tables = new ArrayList<>();
		final List<Player> knockedOut = new ArrayList<>();
		ScheduledFuture<?> filling, starting, deadline;
		long startedAt;
		Random random;

		int index() {
			return type == 1 ? start : 0;
		}

		List<Player> ranked() {
			List<Player> in = new ArrayList<>();
			for (Player p : applicants) {
				if (!p.out) {
					in.add(p);
				}
			}
			in.sort((a, b) -> b.score - a.score);
			List<Player> all = new ArrayList<>(in);
			for (int i = knockedOut.size() - 1; i >= 0; i--) {
				all.add(knockedOut.get(i));
			}
			return all;
		}

		int prizeCoins(int place) {
			for (int[] p : prizes) {
				if (place >= p[1] && place <= p[2]) {
					return p[3];
				}
			}
			return 0;
		}
	}

	public final class Player {
		public final GameServer.Account account;
		public final String name;
		public int score, fee, seat, sex = 1;
		public boolean out, auto, entered;
		boolean standIn;
		public final List<Integer> hand = new ArrayList<>();
		Table table;
		ScheduledFuture<?> reliveTimer;

		Player(GameServer.Account account, String name) {
			this.account = account;
			this.name = name;
		}

		Session session() {
			return account == null ? null : online.get(account.user);
		}

		boolean real() {
			return account != null && !standIn;
		}
	}

	final class Table {
		final Match match;
		final Player[] seats = new Player[3];
		final List<Integer> bottom = new ArrayList<>();
		final int[] plays = new int[3];
		int phase, turn, bids, bid, bidSeat, landlord = -1, lastSeat, lastType, bombs, rockets;
		List<Integer> lastCards = new ArrayList<>();
		boolean done;
		ScheduledFuture<?> timer;

		Table(Match match) {
			this.match = match;
		}

		boolean hasReal() {
			for (Player p : seats) {
				if (p.real() && p.session() != null && !p.auto) {
					return true;
				}
			}
			return false;
		}
	}

	/** One client connection; its frames are handled on the server's one state thread. */
	public final class Session implements Runnable {
		final Socket socket;
		final OutputStream out;
		GameServer.Account account;
		short sequence;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		synchronized void send(int cmd, int value, Body body) {
			OutPacket p = new OutPacket();
			p.head = -1;
			p.data = body == null ? new byte[0] : body.bytes();
			p.length = (short) (12 + p.data.length);
			p.sequence = ++sequence;
			p.cmd = (short) cmd;
			p.value = (short) value;
			try {
				out.write(ByteReader.pack(p));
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
			try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
				byte[] head = new byte[12];
				while (true) {
					in.readFully(head);
					byte[] body = new byte[Math.max(0, (ByteReader.readShort(head, 2) & 0xffff) - 12)];
					in.readFully(body);
					int cmd = ByteReader.readShort(head, 6), value = head[11] & 0xff;
					post(() -> handle(this, cmd, value, body));
				}
			} catch (IOException e) {
				post(() -> {
					log("连接结束 " + (account == null ? "" : account.user));
					if (account != null && online.get(account.user) == this) {
						online.remove(account.user);
					}
				});
			} finally {
				close();
			}
		}
	}

	/** A frame body as the client reads it: little-endian, GBK strings. */
	static final class Body {
		final ByteArrayOutputStream b = new ByteArrayOutputStream();

		Body u8(int v) {
			b.write(v);
			return this;
		}

		Body i16(int v) {
			return u8(v).u8(v >> 8);
		}

		Body i32(int v) {
			return i16(v).i16(v >> 16);
		}

		Body text(String s) {
			byte[] t = s.getBytes(GameServer.GBK);
			b.write(t, 0, t.length);
			return this;
		}

		Body cards(List<Integer> codes) {
			for (int c : codes) {
				u8(c >> 8).u8(c);
			}
			return this;
		}

		byte[] bytes() {
			return b.toByteArray();
		}
	}

	final GameServer game;
	final ScheduledExecutorService loop = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "match-server");
		t.setDaemon(true);
		return t;
	});
	final Map<Integer, Match> matches = new LinkedHashMap<>();
	final Map<String, Session> online = new LinkedHashMap<>();
	final List<String> botNames = new ArrayList<>();
	final Random tokens = new Random();
	final List<Session> sessions = new ArrayList<>();
	private ServerSocket serverSocket;
	int botCount;

	/** Reads the matches; accounts, passwords, nicknames and coins are the game-server stand-in's. */
	public MatchServer(String dataFile, GameServer game) throws IOException {
		this.game = game;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8))) {
			int now = LocalTime.now().toSecondOfDay();
			for (String line; (line = r.readLine()) != null;) {
				String[] p = line.trim().split("\\s+");
				if ("match".equals(p[0])) {
					Match m = new Match();
					m.id = Integer.parseInt(p[1]);
					m.type = Integer.parseInt(p[2]);
					m.name = p[3];
					m.needed = Integer.parseInt(p[4]);
					m.bots = Integer.parseInt(p[5]);
					m.start = p[6].startsWith("+") ? (now + Integer.parseInt(p[6].substring(1))) % 86400
							: p[6].contains(":") ? LocalTime.parse(p[6]).toSecondOfDay() : 0;
					m.countdown = Integer.parseInt(p[7]);
					m.wait = Integer.parseInt(p[8]);
					m.hands = Integer.parseInt(p[9]);
					m.relive = Integer.parseInt(p[10]);
					m.out = Integer.parseInt(p[11]);
					m.base = Integer.parseInt(p[12]);
					matches.put(m.id, m);
				} else if ("fee".equals(p[0])) {
					matches.get(Integer.parseInt(p[1])).fees.put(Integer.parseInt(p[2]), Integer.parseInt(p[3]));
				} else if ("prize".equals(p[0])) {
					matches.get(Integer.parseInt(p[1])).prizes.add(new int[] { Integer.parseInt(p[2]), Integer.parseInt(p[3]),
							Integer.parseInt(p[4]), Integer.parseInt(p[5]) });
				} else if ("bots".equals(p[0])) {
					for (int i = 1; i < p.length; i++) {
						botNames.add(p[i]);
					}
				}
			}
		}
	}

	/** Starts a server with the default data file on 127.0.0.1; port 0 picks a free port (below 32768: the client keeps it in a short). */
	public static MatchServer start(int port, GameServer game) throws IOException {
		MatchServer server = new MatchServer(DATA_FILE, game);
		server.listen(port);
		return server;
	}

	public void listen(int port) throws IOException {
		for (int p = 20000 + tokens.nextInt(12000); serverSocket == null; p = 20000 + tokens.nextInt(12000)) {
			try {
				serverSocket = new ServerSocket(port == 0 ? p : port, 50, InetAddress.getLoopbackAddress());
			} catch (BindException e) {
				if (port != 0) {
					throw e;
				}
			}
		}
		Thread accept = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Session s = new Session(serverSocket.accept());
					synchronized (sessions) {
						sessions.add(s);
					}
					Thread t = new Thread(s, "match-session");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "match-accept");
		accept.setDaemon(true);
		accept.start();
		for (Match m : matches.values()) {
			if (m.type == 1) {
				scheduleTimed(m, secondsTo(m.start));
			}
		}
		log("比赛服务器替身已启动: 127.0.0.1:" + getPort());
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
		loop.shutdownNow();
		dropConnections();
	}

	/** Drops every client connection (the server and its matches go on), as a broken network would. */
	public void dropConnections() {
		synchronized (sessions) {
			for (Session s : sessions) {
				s.close();
			}
			sessions.clear();
		}
	}

	/** Runs c on the server's own thread and waits for its answer: a test reads the server's state this way. */
	public <T> T call(Callable<T> c) throws Exception {
		return loop.submit(c).get();
	}

	void post(Runnable r) {
		try {
			loop.execute(r);
		} catch (RejectedExecutionException e) {
			// stopped
		}
	}

	public Match match(int id) {
		return matches.get(id);
	}

	void log(String s) {
		Logger.log("[MatchServer] " + s);
	}

	// ------------------------------------------------------------------ hall

	void handle(Session s, int cmd, int value, byte[] d) {
		log("收到 " + cmd + "-" + value + " " + d.length + " 字节");
		if (cmd == 10 && value == 1) {
			login(s, d);
			return;
		}
		if (s.account == null && !(cmd == 10 && value == 29)) {
			return;
		}
		Player p = s.account == null ? null : playing(s.account);
		switch (cmd << 8 | value) {
		case 18 << 8 | 30:
			s.send(18, 30, new Body().i32(s.account.token));
			break;
		case 3 << 8 | 1:
			log(s.account.user + " 报名确认");
			break;
		case 10 << 8 | 3:
			sendList(s);
			break;
		case 10 << 8 | 13: {
			Match m = matches.get(ByteReader.readInt(d, 8));
			for (int[] r : m == null ? new ArrayList<int[]>() : m.prizes) {
				s.send(10, 13, new Body().i32(GAME_ID).i32(m.id).i32(m.index()).i16(r[0]).i16(r[1]).i16(r[2]).text(r[3] + "金币"));
			}
			break;
		}
		case 10 << 8 | 4:
			enroll(s, matches.get(ByteReader.readInt(d, 8)), d[16]);
			break;
		case 10 << 8 | 5:
			quit(s, matches.get(ByteReader.readInt(d, 8)), true);
			break;
		case 10 << 8 | 9:
			for (Match m : matches.values()) {
				if (!m.running && find(m, s.account) != null) {
					quit(s, m, false);
				}
			}
			online.remove(s.account.user);
			s.close();
			break;
		case 10 << 8 | 29: {
			GameServer.Account a = byToken(ByteReader.readInt(d, 0), ByteReader.readInt(d, 4));
			if (a != null) {
				s.account = a;
				online.put(a.user, s);
			}
			s.send(10, 29, new Body().u8(a != null ? 1 : 0));
			break;
		}
		case 1 << 8 | 1:
			enterMatch(s, p);
			break;
		case 1 << 8 | 3:
			if (p != null) {
				log(p.name + " 弃权");
				knockOut(p, false);
			}
			break;
		case 1 << 8 | 16:
			if (p != null && p.table != null) {
				p.auto = false;
				Table t = p.table;
				boolean mine = t.phase == 2 && t.turn == p.seat;
				to(t, v -> v.session().send(1, 16, new Body().u8(rel(v, p.seat)).u8(0).u8(mine ? turnSeconds : 0).u8(turnSeconds)));
				if (mine) {
					askPlay(t);
				}
			}
			break;
		case 1 << 8 | 32:
			if (p != null && p.reliveTimer != null) {
				relive(p, d[4] == 1);
			}
			break;
		case 8 << 8 | 3:
			if (p != null && p.table != null) {
				bid(p.table, p, d[0]);
			}
			break;
		case 8 << 8 | 6:
			if (p != null && p.table != null) {
				List<Integer> cards = new ArrayList<>();
				for (int i = 0; i < (d[5] & 0xff); i++) {
					cards.add((d[6 + 2 * i] & 0xff) << 8 | d[7 + 2 * i] & 0xff);
				}
				play(p.table, p, cards);
			}
			break;
		default:
			log("未处理的命令 " + cmd + "-" + value);
			break;
		}
	}

	void login(Session s, byte[] d) {
		String[] f = new String[4];
		for (int i = 0, off = 0; i < 4; i++) {
			int len = ByteReader.findStringEnd(d, off, d.length - off);
			f[i] = ByteReader.readString(d, off, len);
			off += len + 1;
		}
		GameServer.Account a = game.account(f[0]);
		String reason = a == null ? "用户名不存在" : !a.password.equals(f[2]) ? "密码错误" : d[d.length - 1] != 1 ? "客户端版本不符" : null;
		if (reason != null) {
			s.send(10, 1, new Body().u8(0).i32(0).i32(0).text(reason));
			return;
		}
		s.account = a;
		if (a.token == 0) {
			a.token = tokens.nextInt(Integer.MAX_VALUE - 1) + 1;
		}
		online.put(a.user, s);
		s.send(10, 1, new Body().u8(1).i32(a.uid).i32(a.token));
		s.send(10, 2, new Body().i32(LocalTime.now().toSecondOfDay()));
		sendList(s);
		Player p = playing(a);
		if (p != null && p.entered) {
			s.send(10, 11, new Body().i32(GAME_ID).i32(p.table.match.id).i32(p.table.match.index()));
		}
	}

	GameServer.Account byToken(int userNo, int token) {
		for (Session s : online.values()) {
			if (s.account.uid == userNo && s.account.token == token) {
				return s.account;
			}
		}
		for (Match m : matches.values()) {
			for (Player p : m.applicants) {
				if (p.real() && p.account.uid == userNo && p.account.token == token) {
					return p.account;
				}
			}
		}
		return null;
	}

	void sendList(Session s) {
		Body b = new Body().i32(GAME_ID).u8(matches.size());
		for (Match m : matches.values()) {
			b.i32(m.id).u8(m.type).u8(1).i32(m.type == 1 ? m.start : m.needed).i32(m.applicants.size());
		}
		s.send(10, 3, b);
	}

	void sendCount(Match m) {
		for (Session s : online.values()) {
			s.send(10, 8, new Body().i32(GAME_ID).u8(1).i32(m.id).i32(m.index()).i32(m.applicants.size()));
		}
	}

	Body result(Match m, int result, String text) {
		return new Body().i32(GAME_ID).i32(m.id).i32(m.index()).i32(m.applicants.size()).u8(result).text(text);
	}

	static Player find(Match m, GameServer.Account a) {
		for (Player p : m.applicants) {
			if (p.account == a && !p.standIn) {
				return p;
			}
		}
		return null;
	}

	Player playing(GameServer.Account a) {
		for (Match m : matches.values()) {
			Player p = find(m, a);
			if (m.running && p != null && !p.out) {
				return p;
			}
		}
		return null;
	}

	void enroll(Session s, Match m, int level) {
		if (m == null) {
			return;
		}
		Integer fee = m.fees.get(level);
		String refused = m.running ? "比赛已经开始,不能报名" : find(m, s.account) != null ? "您已经报名了该比赛"
				: m.applicants.size() >= m.needed && m.type == 2 ? "报名人数已满" : fee == null ? "没有该报名方式" : null;
		synchronized (game) {
			if (refused == null && s.account.coins < fee) {
				refused = "您的金币不足" + fee + ",报名失败";
			}
			if (refused != null) {
				s.send(10, 4, result(m, 1, refused));
				return;
			}
			s.account.coins -= fee;
		}
		Player p = new Player(s.account, s.account.nickname);
		p.fee = fee;
		m.applicants.add(p);
		s.send(10, 4, result(m, 0, fee > 0 ? "报名成功,扣除" + fee + "金币" : "报名成功"));
		sendCount(m);
		if (m.type == 1 && secondsTo(m.start) <= m.countdown) {
			s.send(10, 6, new Body().i32(GAME_ID).i32(m.id).i32(m.index()).i32(m.applicants.size()).i32(secondsTo(m.start)));
		}
		if (m.filling == null) {
			m.filling = loop.scheduleWithFixedDelay(() -> fill(m), fillMillis, Math.max(1, fillMillis), TimeUnit.MILLISECONDS);
		}
		if (m.type == 2 && m.wait > 0 && m.deadline == null) {
			m.deadline = loop.schedule(() -> cancel(m, "在" + m.wait + "秒内报名人数未满" + m.needed + "人"), m.wait, TimeUnit.SECONDS);
		}
		startWhenFull(m);
	}

	/** A stand-in player enrols; a type-2 match that fills is announced and started. */
	void fill(Match m) {
		if (m.running || m.starting != null || m.botsJoined >= m.bots || m.type == 2 && m.applicants.size() >= m.needed) {
			stopFilling(m);
			return;
		}
		m.botsJoined++;
		m.applicants.add(bot());
		sendCount(m);
		startWhenFull(m);
	}

	void startWhenFull(Match m) {
		if (m.type == 2 && !m.running && m.starting == null && m.applicants.size() >= m.needed) {
			stopFilling(m);
			if (m.deadline != null) {
				m.deadline.cancel(false);
				m.deadline = null;
			}
			announce(m, m.countdown);
			m.starting = loop.schedule(() -> startMatch(m), m.countdown, TimeUnit.SECONDS);
		}
	}

	Player bot() {
		Player bot = new Player(null, botNames.get(botCount % botNames.size()));
		bot.sex = 1 + botCount++ % 2;
		return bot;
	}

	void stopFilling(Match m) {
		if (m.filling != null) {
			m.filling.cancel(false);
			m.filling = null;
		}
	}

	void announce(Match m, int seconds) {
		for (Player p : m.applicants) {
			if (p.real() && p.session() != null) {
				p.session().send(10, 6, new Body().i32(GAME_ID).i32(m.id).i32(m.index()).i32(m.applicants.size()).i32(seconds));
			}
		}
	}

	void quit(Session s, Match m, boolean answer) {
		Player p = m == null ? null : find(m, s.account);
		if (p == null || m.running) {
			if (m != null && answer) {
				s.send(10, 5, result(m, 0, m.running ? "比赛已经开始,不能退赛" : "您没有报名该比赛"));
			}
			return;
		}
		m.applicants.remove(p);
		synchronized (game) {
			s.account.coins += p.fee;
		}
		if (m.starting != null && m.applicants.size() < m.needed) {
			m.starting.cancel(false);
			m.starting = null;
		}
		if (answer) {
			s.send(10, 5, result(m, 1, p.fee > 0 ? "退赛成功,已退还" + p.fee + "金币" : "退赛成功"));
		}
		boolean anyReal = false;
		for (Player o : m.applicants) {
			anyReal |= o.real();
		}
		if (!anyReal) {
			reset(m);
		}
		sendCount(m);
	}

	/** The match does not take place: its real players hear why (10-10) and get their fee back. */
	void cancel(Match m, String reason) {
		for (Player p : m.applicants) {
			if (p.real()) {
				synchronized (game) {
					p.account.coins += p.fee;
				}
				if (p.session() != null) {
					p.session().send(10, 10, new Body().i32(GAME_ID).i32(m.id).i32(m.index()).text(reason));
				}
			}
		}
		reset(m);
		sendCount(m);
	}

	void reset(Match m) {
		stopFilling(m);
		for (ScheduledFuture<?> f : new ScheduledFuture<?>[] { m.starting, m.deadline }) {
			if (f != null) {
				f.cancel(false);
			}
		}
		m.starting = m.deadline = null;
		m.applicants.clear();
		m.knockedOut.clear();
		m.tables.clear();
		m.running = false;
		m.botsJoined = 0;
		m.hand = 0;
	}

	static int secondsTo(int secondOfDay) {
		return (secondOfDay - LocalTime.now().toSecondOfDay() + 86400) % 86400;
	}

	/** A timed match, every day: reminded countdown seconds before its time, started or cancelled at it. */
	void scheduleTimed(Match m, int left) {
		loop.schedule(() -> announce(m, Math.min(left, m.countdown)), Math.max(0, left - m.countdown), TimeUnit.SECONDS);
		loop.schedule(() -> {
			scheduleTimed(m, 86400);
			if (m.applicants.size() < m.needed) {
				if (!m.applicants.isEmpty()) {
					cancel(m, "报名人数不足" + m.needed + "人");
				}
			} else {
				startMatch(m);
			}
		}, left, TimeUnit.SECONDS);
	}

	// ------------------------------------------------------------------ the match

	void startMatch(Match m) {
		m.starting = null;
		stopFilling(m);
		m.running = true;
		m.hand = 1;
		m.startedAt = System.currentTimeMillis() / 1000;
		m.random = seed == null ? new Random() : new Random(seed);
		while (m.applicants.size() % 3 != 0) {
			m.applicants.add(bot());
		}
		for (int i = 0; i < m.applicants.size(); i += 3) {
			Table t = new Table(m);
			for (int j = 0; j < 3; j++) {
				Player p = m.applicants.get(i + j);
				t.seats[j] = p;
				p.seat = j;
				p.table = t;
			}
			m.tables.add(t);
		}
		for (Player p : m.applicants) {
			if (p.real() && p.session() != null) {
				p.session().send(10, 7, new Body().i32(GAME_ID).i32(m.id).i32(m.index()).i16(getPort()).text("比赛开始"));
			}
		}
		sendCount(m);
		// a table starts when its real players have entered (1-1), at the latest after 5 seconds
		loop.schedule(() -> {
			for (Table t : m.tables) {
				if (t.phase == 0) {
					startHand(t);
				}
			}
		}, 5, TimeUnit.SECONDS);
		for (Table t : m.tables) {
			if (!t.hasReal()) {
				startHand(t);
			}
		}
	}

	void enterMatch(Session s, Player p) {
		if (p == null) {
			s.send(1, 1, new Body().u8(0).text("您没有正在进行的比赛"));
			return;
		}
		s.send(1, 1, new Body().u8(1));
		Table t = p.table;
		Match m = t.match;
		boolean first = !p.entered;
		p.entered = true;
		if (t.phase == 0) {
			for (Player o : t.seats) {
				if (o.real() && !o.entered && o.session() != null) {
					return;
				}
			}
			startHand(t);
			return;
		}
		// re-entry, or an entry after the table started: the state of the match and of the hand is replayed
		log(p.name + (first ? " 迟到进入比赛" : " 重新进入比赛"));
		Body h = new Body().u8(2).u8(m.hand).u8(m.hands).text(m.name).u8(0).i32(m.base).i32(0).i32((int) m.startedAt)
				.i32(m.applicants.size()).i16(m.hand);
		s.send(1, 81, h);
		sendSeats(t, p);
		Body b = new Body().u8(p.hand.size()).cards(p.hand).u8(2);
		for (int r = 1; r < 3; r++) {
			b.u8(r).u8(t.seats[(p.seat + r) % 3].hand.size());
		}
		s.send(8, 81, b);
		if (t.landlord >= 0) {
			s.send(8, 82, new Body().u8(rel(p, t.landlord)).u8(t.bid).u8(3).cards(t.bottom));
		}
		if (!t.lastCards.isEmpty()) {
			s.send(8, 83, playBody(p, t.lastSeat, t.lastCards, t.lastType));
		}
		sendScore(p);
		s.send(1, 16, new Body().u8(0).u8(p.auto ? 1 : 0).u8(0).u8(0));
		if (t.phase == 1 && t.turn == p.seat) {
			s.send(8, 2, new Body().u8(0).u8(t.bid).u8(turnSeconds).u8(turnSeconds));
		} else if (t.phase == 2 && t.turn == p.seat) {
			s.send(8, 5, new Body().u8(0).u8(t.lastSeat == t.turn ? 1 : 2).u8(turnSeconds).u8(turnSeconds));
		}
	}

	static int rel(Player viewer, int seat) {
		return (seat - viewer.seat + 3) % 3;
	}

	interface Send {
		void to(Player viewer);
	}

	/** Sends to each real player at the table who is connected. */
	void to(Table t, Send send) {
		for (Player p : t.seats) {
			if (p.real() && p.session() != null) {
				send.to(p);
			}
		}
	}

	void sendSeats(Table t, Player v) {
		List<Player> ranked = t.match.ranked();
		for (Player o : t.seats) {
			v.session().send(1, 12, new Body().i32(o.account == null ? 0 : o.account.uid).u8(rel(v, o.seat)).text(o.name).u8(0)
					.i32(0).i32(Math.abs(o.score)).u8(o.score < 0 ? 1 : 0).u8(o.sex)
					.i32(ranked.indexOf(o) + 1));
		}
	}

	void sendScore(Player p) {
		Match m = p.table.match;
		p.session().send(1, 15, new Body().i32(Math.abs(p.score)).u8(p.score < 0 ? 1 : 0).i32(m.ranked().indexOf(p) + 1)
				.i32(m.applicants.size()));
	}

	void startHand(Table t) {
		Match m = t.match;
		t.phase = 1;
		t.done = false;
		t.bids = t.bid = t.bombs = t.rockets = 0;
		t.landlord = -1;
		t.lastCards = new ArrayList<>();
		t.lastType = 0;
		t.plays[0] = t.plays[1] = t.plays[2] = 0;
		List<Integer> deck = new ArrayList<>();
		for (int suit : new int[] { 1, 2, 4, 8 }) {
			for (int v = 3; v <= 15; v++) {
				deck.add(suit << 8 | v);
			}
		}
		deck.add(0x10 << 8 | 17);
		deck.add(0x10 << 8 | 18);
		Collections.shuffle(deck, m.random);
		for (int i = 0; i < 3; i++) {
			t.seats[i].hand.clear();
			t.seats[i].hand.addAll(deck.subList(17 * i, 17 * i + 17));
		}
		t.bottom.clear();
		t.bottom.addAll(deck.subList(51, 54));
		int in = 0;
		for (Player p : m.applicants) {
			in += p.out ? 0 : 1;
		}
		int tablesLeft = 0;
		for (Table o : m.tables) {
			tablesLeft += o.done ? 0 : 1;
		}
		int left = tablesLeft;
		int players = in;
		to(t, p -> {
			Session s = p.session();
			s.send(1, 4, new Body().u8(m.hand).u8(m.hands).u8(2).text(m.name));
			s.send(1, 6, new Body().i32(m.base));
			for (int[] r : m.prizes) {
				s.send(1, 19, new Body().i16(r[0]).i16(r[1]).i16(r[2]).text(r[3] + "金币"));
			}
			sendSeats(t, p);
			sendScore(p);
			s.send(1, 7, new Body().i32(m.applicants.size()).i32(players).i16(left).text("第" + m.hand + "局"));
			s.send(1, 9, null);
			s.send(8, 1, new Body().u8(0).u8(17).cards(p.hand));
		});
		t.turn = m.random.nextInt(3);
		askBid(t);
	}

	void schedule(Table t, Runnable r, long millis) {
		if (t.timer != null) {
			t.timer.cancel(false);
		}
		t.timer = loop.schedule(r, millis, TimeUnit.MILLISECONDS);
	}

	long botDelay(Table t) {
		return t.hasReal() ? botMillis : 0;
	}

	void askBid(Table t) {
		Player p = t.seats[t.turn];
		to(t, v -> v.session().send(8, 2, new Body().u8(rel(v, t.turn)).u8(t.bid).u8(turnSeconds).u8(turnSeconds)));
		if (!p.real() || p.auto || p.session() == null) {
			schedule(t, () -> bid(t, p, botBid(p, t.bid)), botDelay(t));
		} else {
			schedule(t, () -> bid(t, p, 0), turnSeconds * 1000L + 2000);
		}
	}

	/** A stand-in player's bid: by jokers, twos and bombs in the hand, above the highest bid or none. */
	static int botBid(Player p, int highest) {
		int[] cnt = new int[19];
		for (int c : p.hand) {
			cnt[c & 0xff]++;
		}
		int strength = 2 * (cnt[17] + cnt[18]) + cnt[15];
		for (int v = 3; v <= 15; v++) {
			strength += cnt[v] == 4 ? 2 : 0;
		}
		int bid = strength >= 6 ? 3 : strength >= 4 ? 2 : strength >= 2 ? 1 : 0;
		return bid > highest ? bid : 0;
	}

	void bid(Table t, Player p, int bid) {
		if (t.phase != 1 || t.seats[t.turn] != p) {
			return;
		}
		if (bid <= t.bid || bid > 3) {
			bid = 0;
		}
		int b = bid;
		to(t, v -> v.session().send(8, 3, new Body().u8(rel(v, p.seat)).u8(b)));
		if (bid > 0) {
			t.bid = bid;
			t.bidSeat = p.seat;
		}
		if (++t.bids < 3 && bid < 3) {
			t.turn = (t.turn + 1) % 3;
			askBid(t);
			return;
		}
		if (t.bid == 0) {
			to(t, v -> v.session().send(1, 11, new Body().text("无人叫分,重新发牌")));
			startHand(t);
			return;
		}
		t.landlord = t.turn = t.lastSeat = t.bidSeat;
		t.seats[t.landlord].hand.addAll(t.bottom);
		t.phase = 2;
		to(t, v -> v.session().send(8, 4, new Body().u8(rel(v, t.landlord)).u8(t.bid).u8(0).u8(0).u8(3).cards(t.bottom)));
		askPlay(t);
	}

	void askPlay(Table t) {
		Player p = t.seats[t.turn];
		boolean lead = t.lastSeat == t.turn;
		to(t, v -> v.session().send(8, 5, new Body().u8(rel(v, t.turn)).u8(lead ? 1 : 2).u8(turnSeconds).u8(turnSeconds)));
		if (!p.real() || p.auto || p.session() == null) {
			schedule(t, () -> play(t, p, botPlay(t, p)), p.real() ? 1000 : botDelay(t));
		} else {
			schedule(t, () -> {
				p.auto = true;
				to(t, v -> v.session().send(1, 16, new Body().u8(rel(v, p.seat)).u8(1).u8(0).u8(0)));
				play(t, p, botPlay(t, p));
			}, turnSeconds * 1000L + 2000);
		}
	}

	static Card[] cards(List<Integer> codes) {
		Card[] c = new Card[codes.size()];
		for (int i = 0; i < c.length; i++) {
			c[i] = new Card(codes.get(i));
		}
		return c;
	}

	/** A stand-in's play: leads its lowest group; follows an opponent with the lowest hand that beats it, else passes. */
	List<Integer> botPlay(Table t, Player p) {
		boolean lead = t.lastSeat == t.turn;
		List<Integer> none = new ArrayList<>();
		if (!lead && p.seat != t.landlord && t.lastSeat != t.landlord) {
			return none;
		}
		CardAlgorithm algorithm = new CardAlgorithm();
		int type = lead ? 0 : t.lastType;
		int n = algorithm.findHints(cards(p.hand), (byte) p.hand.size(), new TypeInfo((short) type, (byte) (type >> 16)));
		if (n == 0) {
			return none;
		}
		for (short code : algorithm.getHint(0)) {
			if (code != 0) {
				none.add((int) code);
			}
		}
		return none;
	}

	/** Whether a hand of type beats the last one (0: a lead). */
	static boolean beats(int type, int last) {
		int head = type & 0xffff, lastHead = last & 0xffff;
		if (last == 0 || head == ROCKET) {
			return true;
		}
		if (lastHead == ROCKET) {
			return false;
		}
		if (head == BOMB && lastHead != BOMB) {
			return true;
		}
		return head == lastHead && (type >>> 16) > (last >>> 16);
	}

	Body playBody(Player viewer, int seat, List<Integer> cards, int type) {
		int head = type & 0xffff;
		byte main = (byte) (head >> 12), score = (byte) (head >> 8 & 0xf), sub = (byte) (head >> 4 & 0xf);
		Body b = new Body().u8(rel(viewer, seat)).u8(cards.size());
		if (cards.isEmpty()) {
			return b.u8(0).u8(0).u8(0).u8(0).u8(0);
		}
		return b.u8(score).u8(com.pritadex.CardUtils.getSequenceCode(main, score, sub)).u8(com.pritadex.CardUtils.getMeldCode(main, sub))
				.u8((type >>> 16) - score + 1).u8(cards.size()).cards(cards);
	}

	void play(Table t, Player p, List<Integer> cards) {
		if (t.phase != 2 || t.seats[t.turn] != p) {
			return;
		}
		boolean lead = t.lastSeat == t.turn;
		List<Integer> rest = new ArrayList<>(p.hand);
		boolean held = true;
		for (Integer c : cards) {
			held &= rest.remove(c);
		}
		int type = cards.isEmpty() ? 0 : CardAlgorithm.parseCardType(cards(cards), (byte) cards.size());
		if (!held || (cards.isEmpty() ? lead : type == 0 || !beats(type, lead ? 0 : t.lastType))) {
			if (p.real() && p.session() != null) {
				p.session().send(1, 11, new Body().text("出牌不符合规则,请重新出牌"));
			}
			askPlay(t);
			return;
		}
		if (t.timer != null) {
			t.timer.cancel(false);
		}
		p.hand.clear();
		p.hand.addAll(rest);
		to(t, v -> v.session().send(8, 6, playBody(v, p.seat, cards, type)));
		if (!cards.isEmpty()) {
			t.lastSeat = p.seat;
			t.lastType = type;
			t.lastCards = cards;
			t.plays[p.seat]++;
			t.bombs += (type & 0xffff) == BOMB ? 1 : 0;
			t.rockets += (type & 0xffff) == ROCKET ? 1 : 0;
		}
		if (p.hand.isEmpty()) {
			endHand(t, p.seat);
			return;
		}
		t.turn = (t.turn + 1) % 3;
		askPlay(t);
	}

	void endHand(Table t, int winner) {
		Match m = t.match;
		boolean landlordWon = winner == t.landlord;
		int others = 0;
		for (int i = 0; i < 3; i++) {
			others += i == t.landlord ? 0 : t.plays[i];
		}
		boolean spring = landlordWon ? others == 0 : t.plays[t.landlord] == 1;
		int multiple = (1 << (t.bombs + t.rockets)) * (spring ? 2 : 1);
		int points = m.base * t.bid * multiple;
		int[] delta = new int[3];
		for (int i = 0; i < 3; i++) {
			delta[i] = (i == t.landlord ? 2 * points : -points) * (landlordWon ? 1 : -1);
			t.seats[i].score += delta[i];
		}
		t.phase = 3;
		t.done = true;
		List<Player> ranked = m.ranked();
		to(t, v -> {
			Body b = new Body().u8(0).u8(spring ? 1 : 0).u8(t.rockets).u8(t.bombs).u8(t.bid).i32(multiple).u8(3);
			for (int r = 0; r < 3; r++) {
				int d = delta[(v.seat + r) % 3];
				b.u8(r).u8(d < 0 ? 1 : 0).i32(Math.abs(d));
			}
			v.session().send(8, 7, b);
			for (Player o : t.seats) {
				v.session().send(1, 13, new Body().u8(rel(v, o.seat)).i32(Math.abs(o.score)).u8(o.score < 0 ? 1 : 0)
						.i32(ranked.indexOf(o) + 1));
			}
		});
		for (Table o : m.tables) {
			if (!o.done) {
				return;
			}
		}
		afterHand(m);
	}

	/** Every table has finished the hand: ranking, then knock-outs (with relive) and the next hand, or the final places. */
	void afterHand(Match m) {
		List<Player> ranked = m.ranked();
		Body list = new Body().i16(Math.min(10, ranked.size())).i16(1).u8(Math.min(10, ranked.size()));
		for (Player p : ranked.subList(0, Math.min(10, ranked.size()))) {
			list.text(p.name).u8(0).i32(Math.abs(p.score)).u8(p.score < 0 ? 1 : 0);
		}
		for (Player p : m.applicants) {
			if (p.real() && p.session() != null && !p.out) {
				p.session().send(1, 14, list);
				sendScore(p);
			}
		}
		if (m.hand >= m.hands) {
			for (Player p : ranked) {
				if (!p.out) {
					finish(p, ranked.indexOf(p) + 1);
				}
			}
			reset(m);
			sendCount(m);
			return;
		}
		for (Player p : new ArrayList<>(m.applicants)) {
			if (!p.out && p.score < m.out) {
				if (m.relive == 0) {
					knockOut(p, true);
				} else if (!p.real() || p.session() == null) {
					p.score = 0;
				} else {
					p.reliveTimer = loop.schedule(() -> relive(p, false), m.relive + 2, TimeUnit.SECONDS);
					p.session().send(1, 31, new Body().i32(0).i32(0).i16(0).u8(m.relive)
							.text("您的积分" + p.score + "低于" + m.out + ",复活后积分从0开始,确认复活?").u8(0));
				}
			}
		}
		nextHandWhenDecided(m);
	}

	void nextHandWhenDecided(Match m) {
		for (Player p : m.applicants) {
			if (p.reliveTimer != null) {
				return;
			}
		}
		for (Player p : m.applicants) {
			if (p.real() && p.session() != null && !p.out) {
				p.session().send(1, 10, null);
			}
		}
		loop.schedule(() -> {
			m.hand++;
			for (Table t : m.tables) {
				startHand(t);
			}
		}, 3, TimeUnit.SECONDS);
	}

	void relive(Player p, boolean yes) {
		if (p.reliveTimer == null) {
			return;
		}
		p.reliveTimer.cancel(false);
		p.reliveTimer = null;
		if (p.session() != null) {
			p.session().send(1, 32, new Body().u8(yes ? 1 : 0).text(yes ? "复活成功,积分重新从0开始" : "您放弃了复活").u8(0));
		}
		if (yes) {
			p.score = 0;
			if (p.session() != null) {
				p.session().send(1, 33, null);
			}
		} else {
			knockOut(p, true);
		}
		nextHandWhenDecided(p.table.match);
	}

	/** The player leaves the match with their place; a stand-in player takes over the seat. */
	void knockOut(Player p, boolean tell) {
		Match m = p.table.match;
		int place = 0;
		for (Player o : m.applicants) {
			place += o.out ? 0 : 1;
		}
		p.out = true;
		m.knockedOut.add(p);
		Player sub = new Player(p.account, p.name);
		sub.standIn = true;
		sub.out = true;
		sub.score = p.score;
		sub.seat = p.seat;
		sub.table = p.table;
		sub.hand.addAll(p.hand);
		p.table.seats[p.seat] = sub;
		if (tell) {
			finish(p, place);
		}
		Table t = p.table;
		if (t.phase == 1 && t.turn == p.seat) {
			askBid(t);
		} else if (t.phase == 2 && t.turn == p.seat) {
			askPlay(t);
		}
	}

	/** The final place (1-5); a place with a prize adds its coins to the account. */
	void finish(Player p, int place) {
		Match m = p.table.match;
		int coins = m.prizeCoins(place);
		if (p.real()) {
			synchronized (game) {
				p.account.coins += coins;
			}
		}
		if (p.real() && p.session() != null) {
			p.session().send(1, 5, new Body().u8(coins > 0 ? 1 : 0).i32(place).i32(m.applicants.size()).text("比赛结束,感谢您的参与"));
		}
		log(p.name + " 第" + place + "名 奖励" + coins + "金币");
	}
}
