/*
 * Part of the game-server stand-in (GameServer): a stand-in for the server's card desk of 斗地主 (game 13) and
 * 赖子斗地主 (game 29). A sit-down seats the user (seat flag 1) with two stand-in opponents (flags 2 and 4), sends the
 * seat records (cmd 20) and the desk state (16), shuffles (Tables.random is seedable) and deals 17 cards each and 3
 * bottom cards (cmd 1, with the wild rank for 赖子斗地主), runs the bidding (cmd 4), then asks the farmers in turn
 * whether they shovel (铲, cmd 5) and, if one did, the landlord whether it counters (反铲), each yes doubling the
 * hand's score, echoes every play with the next seat to act (cmd 6), lets the opponents bid, shovel, follow and lead
 * by a simple rule, and ends the hand with the result (cmd 9), the game-over state (16) and the user's new coins
 * (849). It keeps each hand's cards and takes the client's call and shovel answer (3), play (7), ready (15) and pass
 * (18); a leave or a change of desk drops the table. Frames are laid out as the client's DeskController and
 * DealMessageHandler read them; card int = suit | rank<<8 | wild<<16 | id<<24.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import standin.GameServer.Frame;
import standin.GameServer.Session;

public final class DeskTable {
	// desk commands, the same as the client's DeskMessageBuilder and DeskController
	public static final short DEAL = 1, CALL = 3, BID = 4, SHOVEL = 5, PLAYED = 6, PLAY = 7, RESULT = 9, READY = 15,
			STATE = 16, PASS = 18, USER = 20;
	// play types as the client's RuleChecker numbers them
	static final int SINGLE = 1, PAIR = 2, TRIPLE = 5, SOFT_BOMB = 10;
	static final String[] NAMES = { "张三", "李四", "王五", "赵六", "孙七", "周八" };

	/** The tables of one server, one for each seated session; the shuffle and the opponents' pause. */
	public static final class Tables {
		final GameServer server;
		final Map<Session, DeskTable> tables = new LinkedHashMap<>();
		/** Shuffles every deal; a test sets a seeded one to deal a known hand. */
		public Random random = new Random();
		/** Milliseconds a stand-in opponent waits before it acts; 0 acts at once. */
		public long delay = 800;
		private Timer timer;
		private int opponents;

		Tables(GameServer server) {
			this.server = server;
		}

		/** After a successful sit-down (or a change of desk): a new table with two new opponents. */
		public void sitDown(Session s) {
			synchronized (server) {
				leave(s);
				DeskTable t = new DeskTable(this, s);
				tables.put(s, t);
				t.start();
			}
		}

		/** The user left the desk (room request, logout or a dropped connection). */
		public void leave(Session s) {
			synchronized (server) {
				DeskTable t = tables.remove(s);
				if (t != null) {
					t.quit();
				}
			}
		}

		public void handle(Session s, Frame f) {
			synchronized (server) {
				DeskTable t = tables.get(s);
				if (t != null) {
					t.handle(f);
				}
			}
		}

		/** The table where the user sits, or null. */
		public DeskTable table(String user) {
			synchronized (server) {
				for (DeskTable t : tables.values()) {
					if (user.equals(t.account.user)) {
						return t;
					}
				}
				return null;
			}
		}

		void later(final DeskTable t, final Runnable action) {
			final int generation = t.generation;
			Runnable checked = () -> {
				synchronized (server) {
					if (tables.get(t.session) == t && t.generation == generation) {
						action.run();
					}
				}
			};
			if (delay <= 0) {
				checked.run();
				return;
			}
			if (timer == null) {
				timer = new Timer("desk-opponents", true);
			}
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					checked.run();
				}
			}, delay);
		}
	}

	enum Phase { WAITING, BIDDING, SHOVELING, PLAYING }

	final Tables tables;
	final Session session;
	final GameServer.Account account;
	final GameServer.Room room;
	final String[] names = new String[3];
	final long[] coins = new long[3];
	public final List<List<Integer>> hands = new ArrayList<>();
	final List<Integer> bottom = new ArrayList<>();
	Phase phase = Phase.WAITING;
	public int wildRank;
	int firstBidder, bidder, bids, bid, landlord = -1;
	int turn, lastSeat, lastType, bombs, shovels, asked;
	int[] lastRanks = new int[0];
	int generation;

	DeskTable(Tables tables, Session session) {
		this.tables = tables;
		this.session = session;
		this.account = session.account;
		this.room = session.room;
		names[0] = account.nickname;
		coins[0] = account.coins;
		for (int i = 1; i < 3; i++) {
			names[i] = NAMES[tables.opponents++ % NAMES.length];
			coins[i] = 10000;
		}
		for (int i = 0; i < 3; i++) {
			hands.add(new ArrayList<Integer>());
		}
	}

	static int flag(int seat) {
		return 1 << seat;
	}

	static int rank(int card) {
		return card >> 8 & 0xff;
	}

	static boolean wild(int card) {
		return (card >> 16 & 0xf) == 1;
	}

	static int id(int card) {
		return card >>> 24;
	}

	Frame frame(int cmd, int seatFlag) {
		Frame f = new Frame(cmd);
		f.head[0] = (byte) seatFlag;
		return f;
	}

	void send(Frame f) {
		session.send(f);
	}

	void start() {
		for (int i = 0; i < 3; i++) {
			Frame f = frame(USER, flag(i));
			f.put(0, names[i]).putInt(80, 2000 + i).put(152, i == 0 ? account.user : "robot" + i)
					.putInt(218, (int) coins[i]);
			f.data[48] = (byte) (i == 2 ? 1 : 0);
			f.data[210] = (byte) flag(i);
			send(f);
		}
		deal();
	}

	/** Shuffles and deals 17 cards each; the rest are the bottom cards; then the bidding starts. */
	void deal() {
		generation++;
		List<Integer> deck = new ArrayList<>();
		wildRank = room.gameId == 29 ? 3 + tables.random.nextInt(13) : 0;
		int id = 1;
		for (int r = 3; r <= 15; r++) {
			for (int suit = 1; suit <= 8; suit <<= 1) {
				deck.add(suit | r << 8 | (r == wildRank ? 1 << 16 : 0) | id++ << 24);
			}
		}
		deck.add(1 | 16 << 8 | id++ << 24);
		deck.add(1 | 17 << 8 | id << 24);
		Collections.shuffle(deck, tables.random);
		for (int i = 0; i < 3; i++) {
			hands.get(i).clear();
			hands.get(i).addAll(deck.subList(17 * i, 17 * i + 17));
		}
		bottom.clear();
		bottom.addAll(deck.subList(51, 54));
		Frame started = frame(STATE, 1);
		started.valueB = 2;
		send(started);
		Frame f = frame(DEAL, 1);
		f.valueA = wildRank == 0 ? 0 : 1 | wildRank << 8;
		for (int i = 0; i < 17; i++) {
			f.putInt(4 * i, hands.get(0).get(i));
		}
		send(f);
		phase = Phase.BIDDING;
		bids = 0;
		bid = 0;
		landlord = -1;
		bombs = 0;
		shovels = 0;
		bidder = firstBidder;
		firstBidder = (firstBidder + 1) % 3;
		Frame open = frame(BID, flag(bidder));
		open.valueB = 2;
		send(open);
		nextBidder();
	}

	void nextBidder() {
		if (bidder != 0) {
			tables.later(this, () -> call(bidder, opponentBid(hands.get(bidder))));
		}
	}

	/** A stand-in opponent calls by its high cards (2s and jokers), higher than the bid so far, or not at all. */
	int opponentBid(List<Integer> hand) {
		int high = high(hand);
		int want = high >= 4 ? 3 : high >= 3 ? 2 : high >= 2 ? 1 : 0;
		return want > bid ? want : 0;
	}

	/** The 2s and jokers in a hand; a stand-in shovels (or counters) with three or more. */
	static int high(List<Integer> hand) {
		int high = 0;
		for (int card : hand) {
			high += rank(card) >= 15 ? 1 : 0;
		}
		return high;
	}

	void call(int seat, int score) {
		bids++;
		if (score > bid) {
			bid = score;
			landlord = seat;
		}
		if (bid == 3 || bids == 3) {
			if (landlord < 0) {
				tables.later(this, this::deal);
				return;
			}
			Frame f = frame(BID, flag(landlord));
			f.valueA = bid;
			f.valueB = 1;
			for (int i = 0; i < 3; i++) {
				f.putInt(4 * i, bottom.get(i));
			}
			send(f);
			hands.get(landlord).addAll(bottom);
			phase = Phase.SHOVELING;
			ask(landlord, 0, (landlord + 1) % 3);
			return;
		}
		Frame f = frame(BID, flag(seat));
		f.valueA = score;
		send(f);
		bidder = (seat + 1) % 3;
		nextBidder();
	}

	/** cmd 5: the actor's answer (1 = shoveled, doubling) and the seat asked next; none left, the landlord leads. */
	void ask(int actor, int answer, int next) {
		Frame f = frame(SHOVEL, flag(actor));
		f.valueA = answer;
		f.valueB = next < 0 ? 0 : flag(next);
		send(f);
		asked = next;
		if (next > 0) {
			tables.later(this, () -> shovel(next, high(hands.get(next)) >= 3 ? 1 : 0));
		} else if (next < 0) {
			phase = Phase.PLAYING;
			turn = landlord;
			lastSeat = landlord;
			lastType = 0;
			Frame lead = frame(PLAYED, flag(landlord));
			lead.valueA = flag(landlord);
			lead.valueB = 1;
			send(lead);
			nextTurn();
		}
	}

	/** The farmers answer in turn after the landlord, then the landlord, only if one of them shoveled. */
	void shovel(int seat, int answer) {
		shovels += answer;
		int after = (seat + 1) % 3;
		ask(seat, answer, seat == landlord ? -1 : after != landlord ? after : shovels > 0 ? landlord : -1);
	}

	void nextTurn() {
		if (turn != 0) {
			tables.later(this, () -> opponentTurn(turn));
		}
	}

	void handle(Frame f) {
		switch (f.cmd) {
		case CALL:
			if (phase == Phase.BIDDING && bidder == 0) {
				call(0, f.valueA > bid ? f.valueA : 0);
			} else if (phase == Phase.SHOVELING && asked == 0) {
				shovel(0, f.valueA > 0 ? 1 : 0);
			}
			break;
		case PLAY:
			if (phase == Phase.PLAYING && turn == 0) {
				userPlay(f);
			}
			break;
		case PASS:
			if (phase == Phase.PLAYING && turn == 0 && lastSeat != 0) {
				pass(0);
			}
			break;
		case READY:
			if (phase == Phase.WAITING) {
				deal();
			}
			break;
		default:
			break;
		}
	}

	/** The user's play: the cards by their ids, a wild card read as the rank the client put beside it. */
	void userPlay(Frame f) {
		int n = f.data[1];
		List<Integer> cards = new ArrayList<>();
		int[] ranks = new int[n];
		for (int i = 0; i < n; i++) {
			Integer card = null;
			for (int c : hands.get(0)) {
				if (id(c) == (f.data[4 + i] & 0xff)) {
					card = c;
				}
			}
			if (card == null || cards.contains(card)) {
				tables.server.log("出牌中没有这张牌: " + (f.data[4 + i] & 0xff));
				return;
			}
			cards.add(card);
			ranks[i] = rank(card);
			for (int k = 0; wild(card) && k < 8; k++) {
				if ((f.data[27 + 4 * k] & 0xff) == id(card)) {
					ranks[i] = (f.data[24 + 4 * k] & 0xff) >> 4;
				}
			}
		}
		play(0, cards, ranks, f.data[2]);
	}

	void play(int seat, List<Integer> cards, int[] ranks, int type) {
		hands.get(seat).removeAll(cards);
		bombs += type >= SOFT_BOMB ? 1 : 0;
		lastSeat = seat;
		lastType = type;
		lastRanks = ranks;
		turn = (seat + 1) % 3;
		boolean over = hands.get(seat).isEmpty();
		Frame f = frame(PLAYED, flag(seat));
		f.data[1] = (byte) cards.size();
		f.data[2] = (byte) type;
		for (int i = 0; i < cards.size(); i++) {
			int card = cards.get(i);
			f.data[4 + 4 * i] = (byte) ((card & 0xf) | (wild(card) ? ranks[i] << 4 : 0));
			f.data[5 + 4 * i] = (byte) rank(card);
			f.data[6 + 4 * i] = (byte) (wild(card) ? 1 : 0);
			f.data[7 + 4 * i] = (byte) id(card);
		}
		f.valueA = over ? 0 : flag(turn);
		send(f);
		if (over) {
			finish(seat);
		} else {
			nextTurn();
		}
	}

	void pass(int seat) {
		turn = (seat + 1) % 3;
		boolean lead = turn == lastSeat;
		Frame f = frame(PLAYED, flag(seat));
		f.valueA = flag(turn);
		f.valueB = lead ? 1 : 0;
		send(f);
		if (lead) {
			lastType = 0;
		}
		nextTurn();
	}

	/**
	 * A stand-in opponent leads its lowest card; it follows a single, a pair or a triple of the other side with the
	 * lowest one that beats it, and passes otherwise (and always on its partner's play).
	 */
	void opponentTurn(int seat) {
		List<Integer> hand = hands.get(seat);
		List<Integer> sorted = new ArrayList<>(hand);
		sorted.sort((a, b) -> rank(a) - rank(b));
		if (lastType == 0 || lastSeat == seat) {
			play(seat, sorted.subList(0, 1), new int[] { rank(sorted.get(0)) }, SINGLE);
			return;
		}
		int size = lastType == SINGLE ? 1 : lastType == PAIR ? 2 : lastType == TRIPLE && lastRanks.length == 3 ? 3 : 0;
		boolean partner = seat != landlord && lastSeat != landlord;
		for (int i = 0; size > 0 && !partner && i + size <= sorted.size(); i++) {
			int r = rank(sorted.get(i));
			if (r > lastRanks[0] && rank(sorted.get(i + size - 1)) == r && (size == 1 || r < 16)) {
				int[] ranks = new int[size];
				java.util.Arrays.fill(ranks, r);
				play(seat, new ArrayList<>(sorted.subList(i, i + size)), ranks, lastType);
				return;
			}
		}
		pass(seat);
	}

	/** The hand is over: farmers win or lose base x bid x 2 per bomb, rocket or shovel each, the landlord twice that. */
	void finish(int winner) {
		phase = Phase.WAITING;
		long unit = (long) room.base * bid << bombs + shovels;
		long[] score = new long[3];
		for (int i = 0; i < 3; i++) {
			long s = i == landlord ? 2 * unit : unit;
			score[i] = (i == landlord) == (winner == landlord) ? s : -s;
			coins[i] += score[i];
		}
		account.coins = Math.max(0, account.coins + score[0]);
		Frame f = frame(RESULT, 1);
		f.valueA = room.base;
		f.valueB = 1;
		for (int i = 1; i < 3; i++) {
			f.data[159 + i] = (byte) flag(i);
			for (int k = 0; k < hands.get(i).size(); k++) {
				f.putInt(80 * (i - 1) + 4 * k, hands.get(i).get(k));
			}
		}
		for (int i = 0; i < 3; i++) {
			f.data[168 + i] = (byte) flag(i);
			f.data[172 + i] = f.data[200 + i] = (byte) (score[i] < 0 ? 0 : 1);
			f.putLong(176 + 8 * i, Math.abs(score[i])).putLong(204 + 8 * i, Math.abs(score[i]));
		}
		send(f);
		send(frame(STATE, 1));
		sendCoins();
	}

	void sendCoins() {
		Frame f = new Frame(GameServer.COINS);
		f.valueA = 1;
		send(f.putLong(0, account.coins));
	}

	/** Leaving during a hand costs the user what losing it would. */
	void quit() {
		generation++;
		if (phase != Phase.WAITING) {
			long loss = ((long) room.base * Math.max(bid, 1) << bombs + shovels) * (landlord == 0 ? 2 : 1);
			account.coins = Math.max(0, account.coins - loss);
			sendCoins();
		}
	}
}
