/*
 * Judges Dou Dizhu plays. analyse tries every rank the selected wild cards could stand for,
 * classifies each reading and keeps the best one per type as a row of deskInfo.cardTable, counting
 * rows in deskInfo.bgIndex; buildPlay turns the row the caller picks into a play message. canBeat
 * compares two plays by bomb power, or by type, size and key rank. hint builds candidate plays
 * from the hand and reruns analyse and canBeat to drop those that lose. Every analyse call
 * overwrites cardTable, so buildPlay must follow the analyse of the cards being played with no
 * hint in between.
 */
package cyberix.desk;

import java.util.ArrayList;
import java.util.LinkedList;

import net.cyberix.pk.dealmsg.DeskMessageBuilder;
import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.draw.HandView;
import net.cyberix.pk.util.ConstVar;
import net.cyberix.pk.util.GameType;
import net.cyberix.pk.util.DeskGlobals;

/**
 * 斗地主牌型规则：判断选牌牌型(癞子可代任意 3..2 的点数，每种读法一行，存入 cardTable/bgIndex)，
 * 比较大小，组出牌消息，超时出牌，提示。牌值按原始 4 字节(点数在 byte1，byte2 为 1 表示癞子)。
 * cardTable 每行：[0] 牌型，[1] 张数，[2] 关键点数，[3] 用作他点的癞子数，[5+i] 第 i 张牌读作的点数。
 */
public final class RuleChecker {
	public static final int SINGLE = 1; // 单张
	public static final int PAIR = 2; // 对子
	public static final int STRAIGHT = 3; // 顺子
	public static final int PAIR_RUN = 4; // 连对
	public static final int TRIPLE = 5; // 三不带、飞机不带
	public static final int TRIPLE_ONE = 6; // 三带一、飞机带单
	public static final int TRIPLE_PAIR = 7; // 三带二、飞机带对
	public static final int FOUR_TWO = 8; // 四带二
	public static final int FOUR_TWO_PAIRS = 9; // 四带两对
	public static final int SOFT_BOMB = 10; // 软炸(含代牌癞子)
	public static final int BOMB = 11; // 硬炸
	public static final int ROCKET = 12; // 火箭；五癞玩法中为地炸(4张全癞子)
	public static final int WULAI_ROCKET = 13; // 五癞玩法的火箭
	public static final int SKY_BOMB = 14; // 五癞玩法的天炸(5张全癞子)

	/**
	 * classify takes the first type here that fits, so 33334444 reads as TRIPLE_ONE with key 4
	 * before FOUR_TWO_PAIRS is tried; BOMB comes last and SOFT_BOMB is made only by analyse.
	 */
	private static final int[] TYPE_ORDER = { SINGLE, PAIR, TRIPLE, TRIPLE_ONE, TRIPLE_PAIR, STRAIGHT, PAIR_RUN,
			FOUR_TWO, FOUR_TWO_PAIRS, BOMB };

	/**
	 * Holds the output rows, bgIndex, the hint counters and the last play that hint reads.
	 */
	private DeskInfo deskInfo;

	public RuleChecker(DeskInfo deskInfo) {
		this.deskInfo = deskInfo;
	}

	private static boolean wulai() {
		return DeskGlobals.gameType == GameType.GAMEWULAIDDZ;
	}

	private static boolean isWild(int value) {
		return (value >> 16 & 0xf) == 1;
	}

	private static int rankOf(int value) {
		return value >> 8 & 0xff;
	}

	private static int[] counts(int[] ranks, int n) {
		int[] cnt = new int[19];
		for (int i = 0; i < n; i++)
			cnt[ranks[i]]++;
		return cnt;
	}

	/**
	 * 连续 len 个点数、顶点为 top 的每个点数都有 g 张(exact 时恰好 g 张)，返回最大的 top，没有返回 -1。
	 * 单组时顶点可到 2(单张可到大王)，连组不含 2 和王。
	 */
	private static int chainTop(int[] cnt, int len, int g, boolean exact) {
		// Chains stop at 14 so they never hold 2 or a joker; a lone rank may reach 15, a lone card
		// 17.
		int max = len > 1 ? 14 : (g == 1 ? 17 : 15);
		// Scans downward so the highest fit wins, e.g. 3,4,5,6,7 with len 5 and g 1 returns 7.
		for (int top = max; top - len + 1 >= 3; top--) {
			boolean ok = true;
			for (int r = top - len + 1; r <= top && ok; r++)
				ok = exact ? cnt[r] == g : cnt[r] >= g;
			if (ok)
				return top;
		}
		return -1;
	}

	/**
	 * 按指定牌型读点数表 cnt(共 n 张)，返回关键点数，不是该牌型返回 -1
	 */
	private static int keyOf(int type, int[] cnt, int n) {
		switch (type) {
		case SINGLE:
			return n == 1 ? chainTop(cnt, 1, 1, true) : -1;
		case PAIR:
			return n == 2 ? chainTop(cnt, 1, 2, true) : -1;
		case TRIPLE:
			return n % 3 == 0 ? chainTop(cnt, n / 3, 3, true) : -1;
		case STRAIGHT:
			return n >= 5 && n <= 12 ? chainTop(cnt, n, 1, true) : -1;
		case PAIR_RUN:
			return n >= 6 && n % 2 == 0 ? chainTop(cnt, n / 2, 2, true) : -1;
		case TRIPLE_ONE:
			if (n % 4 != 0)
				return -1;
			// A lone triple-with-one needs exactly three of a rank, so four of a kind never reads
			// this way; planes need only at least three per rank, so 33344445 reads with key 4.
			return n == 4 ? chainTop(cnt, 1, 3, true) : chainTop(cnt, n / 4, 3, false);
		case TRIPLE_PAIR: {
			if (n % 5 != 0)
				return -1;
			int len = n / 5;
			int top = chainTop(cnt, len, 3, true);
			if (top < 0)
				return -1;
			for (int r = 3; r <= 17; r++) {
				// Removes three from each chain rank and needs every remaining count even, e.g.
				// 33344 leaves 0 threes and 2 fours.
				int rest = r > top - len && r <= top ? cnt[r] - 3 : cnt[r];
				if (rest % 2 != 0)
					return -1;
			}
			return top;
		}
		case FOUR_TWO:
		case FOUR_TWO_PAIRS: {
			if (n != (type == FOUR_TWO ? 6 : 8))
				return -1;
			int top = chainTop(cnt, 1, 4, true);
			if (top < 0 || type == FOUR_TWO)
				return top;
			// The four is already even, so only the kickers can fail here.
			for (int r = 3; r <= 17; r++)
				if (cnt[r] % 2 != 0)
					return -1;
			return top;
		}
		case SOFT_BOMB:
		case BOMB: {
			// g equals n, so all n cards must share one rank; four cards always, more than four
			// only when wulai() holds.
			int top = chainTop(cnt, 1, n, true);
			return (n == 4 || (wulai() && n > 4)) ? top : -1;
		}
		default:
			return (n == 2 && cnt[16] == 1 && cnt[17] == 1) ? 17 : -1;
		}
	}

	/**
	 * 点数表的牌型(无癞子的读法)，关键点数放 key[0]；不成牌型返回 0
	 */
	private static int classify(int[] cnt, int n, int[] key) {
		if (n == 2 && cnt[16] == 1 && cnt[17] == 1) {
			key[0] = 17;
			return wulai() ? WULAI_ROCKET : ROCKET;
		}
		for (int type : TYPE_ORDER) {
			int k = keyOf(type, cnt, n);
			if (k >= 0) {
				key[0] = k;
				return type;
			}
		}
		return 0;
	}

	private static boolean isBombType(int type) {
		return type >= SOFT_BOMB;
	}

	/**
	 * 炸弹的大小，非炸弹为 0
	 */
	private static int bombPower(int type, int n, int[] ranks) {
		if (!isBombType(type))
			return 0;
		int key = keyOf(BOMB, counts(ranks, n), n);
		if (wulai()) {
			switch (type) {
			case SKY_BOMB:
				return 100000;
			case ROCKET:
				return 50000;
			case WULAI_ROCKET:
				return 20000;
			default:
				// More cards outrank first, then hard over soft, then rank: a hard four of 7s is
				// 4107, a soft five of 3s 5003.
				return n * 1000 + (type == BOMB ? 100 : 0) + key;
			}
		}
		if (type == ROCKET)
			return 10000;
		// Any hard bomb beats any soft one: hard 3s give 2003, soft 2s only 1015.
		return (type == BOMB ? 2000 : 1000) + key;
	}

	/**
	 * 读作 optVals 的 n 张牌(牌型 optType)能否压过上家 formerValue 的 formerNum 张(牌型 formerType)。
	 * 上家为 0 表示自己首出。火箭最大，炸弹压非炸弹，其余须同型同张数且关键点数更大。
	 */
	public static boolean canBeat(int[] optVals, int n, int optType, int[] formerValue, int formerNum,
			int formerType) {
		if (formerType == 0)
			return optType != 0;
		int mine = bombPower(optType, n, optVals);
		int former = bombPower(formerType, formerNum, formerValue);
		// Once either side is a bomb only power counts, so a non-bomb (power 0) never beats one.
		if (mine > 0 || former > 0)
			return mine > former;
		// Keys are recomputed from the given ranks, e.g. a pair of 5s beats a pair of 4s; a
		// different card count loses even with the same type.
		return optType == formerType && n == formerNum
				&& keyOf(optType, counts(optVals, n), n) > keyOf(formerType, counts(formerValue, formerNum), formerNum);
	}

	public final int checkType(int formerType, int n, int[] values) {
		return analyse(formerType, n, values);
	}

	public final int checkTypeWulai(int formerType, int n, int[] values, HandView hand) {
		return analyse(formerType, n, values);
	}

	/**
	 * 列出选牌的全部读法(每个牌型取关键点数最大的一种)，跟牌时只留同型和炸弹。
	 * 结果写入 cardTable，读法数写入 bgIndex，返回第一种读法的牌型，没有则为 0。
	 */
	private int analyse(int formerType, int n, int[] values) {
		int[][] table = deskInfo.cardTable;
		deskInfo.bgIndex = 0;
		// A row holds five header slots plus one rank per card, so larger selections get no
		// readings.
		if (n <= 0 || n > table[0].length - 5)
			return 0;
		int[] natural = new int[19];
		int wilds = 0;
		int ownWildRank = 0;
		for (int i = 0; i < n; i++) {
			if (isWild(values[i])) {
				wilds++;
				ownWildRank = rankOf(values[i]);
			} else if (rankOf(values[i]) >= 3 && rankOf(values[i]) <= 17) {
				natural[rankOf(values[i])]++;
			} else {
				return 0;
			}
		}
		// In the five-wild game four or five wild cards alone also read as the all-wild bomb, at
		// their own ranks with key 0.
		if (wulai() && wilds == n && (n == 4 || n == 5)) {
			int[] ranks = new int[n];
			for (int i = 0; i < n; i++)
				ranks[i] = rankOf(values[i]);
			addReading(table, n == 4 ? ROCKET : SKY_BOMB, n, 0, 0, ranks, formerType);
		}
		int[] assign = new int[wilds];
		int[] key = new int[1];
		// E.g. 7,7 and one wild of rank 3: only assign 4 (rank 7) classifies, giving TRIPLE, key
		// 7, moved 1, ranks 7,7,7.
		while (true) {
			int[] cnt = natural.clone();
			int moved = 0;
			for (int a : assign) {
				cnt[a + 3]++;
				// moved counts wilds standing for a rank other than ownWildRank, the rank of the
				// last wild card seen.
				if (a + 3 != ownWildRank)
					moved++;
			}
			// 只有癞子时癞子按本身点数
			int type = wilds == n && moved > 0 ? 0 : classify(cnt, n, key);
			// A four built with a moved wild is soft; in the five-wild game any wild makes it
			// soft.
			if (type == BOMB && (moved > 0 || (wulai() && wilds > 0)))
				type = SOFT_BOMB;
			if (type != 0) {
				int[] ranks = new int[n];
				for (int i = 0, w = 0; i < n; i++)
					ranks[i] = isWild(values[i]) ? assign[w++] + 3 : rankOf(values[i]);
				addReading(table, type, n, key[0], moved, ranks, formerType);
			}
			// 下一种癞子分配(非降序，点数 3..2)
			int i = wilds - 1;
			// Counts through non-decreasing assignments: two wilds give
			// [0,0]..[0,12],[1,1]..[12,12], 91 in all; with no wilds the loop runs once.
			while (i >= 0 && assign[i] == 12)
				i--;
			if (i < 0)
				break;
			assign[i]++;
			for (int j = i + 1; j < wilds; j++)
				assign[j] = assign[i];
		}
		// 能读成硬炸时不再给软炸的读法
		int soft = -1, hard = -1;
		for (int row = 0; row < deskInfo.bgIndex; row++) {
			if (table[row][0] == SOFT_BOMB)
				soft = row;
			else if (table[row][0] == BOMB)
				hard = row;
		}
		// addReading keeps one row per type, so at most one soft row is dropped, shifting later
		// rows up.
		if (soft >= 0 && hard >= 0) {
			for (int row = soft; row < deskInfo.bgIndex - 1; row++)
				table[row] = table[row + 1].clone();
			deskInfo.bgIndex--;
		}
		return deskInfo.bgIndex > 0 ? table[0][0] : 0;
	}

	private void addReading(int[][] table, int type, int n, int key, int moved, int[] ranks, int formerType) {
		if (formerType != 0 && type != formerType && !isBombType(type))
			return;
		int row = 0;
		while (row < deskInfo.bgIndex && table[row][0] != type)
			row++;
		// An existing row of this type wins on a higher key, or on an equal key with no more moved
		// wilds.
		if (row < deskInfo.bgIndex && (table[row][2] > key || (table[row][2] == key && table[row][3] <= moved)))
			return;
		if (row == deskInfo.bgIndex) {
			if (row == table.length)
				return;
			deskInfo.bgIndex++;
		}
		table[row][0] = type;
		table[row][1] = n;
		table[row][2] = key;
		table[row][3] = moved;
		table[row][4] = 0;
		for (int i = 0; i < n; i++)
			table[row][5 + i] = ranks[i];
	}

	/**
	 * 出牌消息(cmd 7)：data[0] 癞子数，[1] 张数，[2] 牌型，[4..] 各牌牌号；
	 * 每张癞子在 data[24+4k..] 写 代作点数<<4|花色、点数、癞子标记、牌号。
	 */
	public final GameMessage buildPlay(int[] values, int n, int wildCount, int option) {
		GameMessage message = new GameMessage();
		message.cmd = DeskMessageBuilder.PLAY;
		message.flag = -1;
		message.index = (short) (ConstVar.msgIndex++ % 65535);
		message.seat = deskInfo.players[0].serverSeat;
		message.data[0] = (byte) wildCount;
		message.data[1] = (byte) n;
		// option picks the cardTable row, so cardTable must still hold these cards' readings.
		message.data[2] = (byte) deskInfo.cardTable[option][0];
		message.data[3] = 0;
		for (int i = 0, k = 0; i < n; i++) {
			// Card numbers fill data[4..3+n], below the wild block at 24 while n is at most 20.
			message.data[4 + i] = (byte) (values[i] >> 24);
			// Wild entries take four bytes each from 24 and are skipped once they would run past
			// data.
			if (isWild(values[i]) && 24 + 4 * k + 3 < message.data.length) {
				// High nibble is the rank this wild stands for in the chosen row; low nibble is
				// its suit bits.
				message.data[24 + 4 * k] = (byte) (deskInfo.cardTable[option][5 + i] << 4 | (values[i] & 0xf));
				message.data[25 + 4 * k] = (byte) (values[i] >> 8);
				message.data[26 + 4 * k] = (byte) (values[i] >> 16);
				message.data[27 + 4 * k] = (byte) (values[i] >> 24);
				k++;
			}
		}
		return message;
	}

	/**
	 * 首出最小的牌：最右边的一张非癞子牌，只剩癞子时为最后一张；没有牌返回 -1
	 */
	private static int lowestIndex(LinkedList<Card> cards) {
		// The rightmost natural card is the lowest when the hand keeps Card's high-to-low order.
		for (int i = cards.size() - 1; i >= 0; i--)
			if (!cards.get(i).isWild())
				return i;
		return cards.size() - 1;
	}

	/**
	 * 超时首出：最小的一张牌
	 */
	public static ArrayList pickTimeoutCards(HandView hand) {
		ArrayList picked = new ArrayList();
		int lowest = lowestIndex(hand.getCards());
		if (lowest >= 0)
			picked.add(hand.getCards().get(lowest));
		return picked;
	}

	/**
	 * 提示：找出手牌中能压过上家(rankScore/baseScore/bombCounts)的出法，个数写入 hintCount；
	 * select 时选中第 hintIndex 种并轮到下一种。首出时提示最小的一张。
	 */
	public final void hint(HandView hand, boolean select) {
		LinkedList<Card> cards = hand.getCards();
		ArrayList<int[]> found = new ArrayList<int[]>();
		int formerType = deskInfo.rankScore;
		int formerNum = deskInfo.baseScore;
		if (formerType == 0) {
			int lowest = lowestIndex(cards);
			if (lowest >= 0)
				found.add(new int[] { lowest });
		} else {
			// Against a bomb no same-type search is made; only bombs and the joker pair are
			// collected.
			if (!isBombType(formerType))
				collect(found, cards, formerType, formerNum);
			collect(found, cards, BOMB, 4);
			int small = -1, big = -1;
			for (int i = 0; i < cards.size(); i++) {
				if (cards.get(i).getRank() == 16)
					small = i;
				else if (cards.get(i).getRank() == 17)
					big = i;
			}
			if (small >= 0 && big >= 0)
				found.add(new int[] { small, big });
		}
		// 只留下真正能压过的出法
		for (int i = found.size() - 1; i >= 0; i--) {
			int[] picked = found.get(i);
			int[] values = new int[picked.length];
			for (int j = 0; j < picked.length; j++)
				values[j] = cards.get(picked[j]).getValue();
			// Passing formerType keeps only same-type and bomb readings; a candidate passes if any
			// of them beats.
			int type = analyse(formerType, picked.length, values);
			boolean beats = false;
			for (int row = 0; row < deskInfo.bgIndex && !beats; row++) {
				int[] ranks = new int[picked.length];
				System.arraycopy(deskInfo.cardTable[row], 5, ranks, 0, picked.length);
				// bombCounts is read as the last play's ranks, so it must hold ranks below 19, not
				// raw values.
				beats = type != 0 && canBeat(ranks, picked.length, deskInfo.cardTable[row][0], deskInfo.bombCounts,
						formerNum, formerType);
			}
			if (!beats)
				found.remove(i);
		}
		// Zeroes bgIndex so the last candidate's readings are no longer counted; the rows stay.
		deskInfo.bgIndex = 0;
		deskInfo.hintCount = found.size();
		if (select && found.size() > 0) {
			for (Card card : cards) {
				card.setSelected(false);
				card.setPressed(false);
			}
			// Cycles through candidates: with 3 found and hintIndex 4, candidate 1 is selected.
			for (int index : found.get(deskInfo.hintIndex % found.size()))
				cards.get(index).setSelected(true);
			deskInfo.hintIndex++;
		}
	}

	/**
	 * 按牌型和张数从小到大搭出各种出法(自然牌优先，不够用癞子补)，每种为手牌下标
	 */
	private static void collect(ArrayList<int[]> found, LinkedList<Card> cards, int type, int n) {
		int g, len, kick = 0, kickSize = 0;
		switch (type) {
		case SINGLE: g = 1; len = 1; break;
		case PAIR: g = 2; len = 1; break;
		case TRIPLE: g = 3; len = n / 3; break;
		case TRIPLE_ONE: g = 3; len = n / 4; kick = len; kickSize = 1; break;
		case TRIPLE_PAIR: g = 3; len = n / 5; kick = len; kickSize = 2; break;
		case STRAIGHT: g = 1; len = n; break;
		case PAIR_RUN: g = 2; len = n / 2; break;
		case FOUR_TWO: g = 4; len = 1; kick = 2; kickSize = 1; break;
		case FOUR_TWO_PAIRS: g = 4; len = 1; kick = 2; kickSize = 2; break;
		default: g = 4; len = 1; break;
		}
		int max = len > 1 ? 14 : (g == 1 ? 17 : 15);
		// Tops rise from the lowest chain, so candidates come out weakest first.
		for (int top = 3 + len - 1; top <= max; top++) {
			boolean[] used = new boolean[cards.size()];
			ArrayList<Integer> picked = new ArrayList<Integer>();
			boolean ok = true;
			for (int r = top - len + 1; r <= top && ok; r++)
				ok = take(cards, used, picked, r, g, r <= 15);
			for (int k = 0; k < kick && ok; k++)
				ok = takeKicker(cards, used, picked, top - len + 1, top, kickSize);
			for (int[] other : found)
				ok = ok && !(other.length == picked.size() && picked.containsAll(boxed(other)));
			if (ok) {
				int[] indexes = new int[picked.size()];
				for (int i = 0; i < indexes.length; i++)
					indexes[i] = picked.get(i);
				found.add(indexes);
			}
		}
	}

	private static ArrayList<Integer> boxed(int[] indexes) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int index : indexes)
			list.add(index);
		return list;
	}

	/**
	 * 取 g 张点数 r 的牌：先自然牌(从右往左)，再用癞子补(wildOk 时)
	 */
	private static boolean take(LinkedList<Card> cards, boolean[] used, ArrayList<Integer> picked, int r, int g,
			boolean wildOk) {
		int got = 0;
		for (int i = cards.size() - 1; i >= 0 && got < g; i--) {
			if (!used[i] && !cards.get(i).isWild() && cards.get(i).getRank() == r) {
				used[i] = true;
				picked.add(i);
				got++;
			}
		}
		for (int i = cards.size() - 1; i >= 0 && got < g && wildOk; i--) {
			if (!used[i] && cards.get(i).isWild()) {
				used[i] = true;
				picked.add(i);
				got++;
			}
		}
		// Returns false when fewer than g are found; partial picks stay marked and the caller
		// discards the candidate.
		return got == g;
	}

	/**
	 * 带牌：主体以外最小的 size 张同点数牌
	 */
	private static boolean takeKicker(LinkedList<Card> cards, boolean[] used, ArrayList<Integer> picked, int low,
			int high, int size) {
		// Scans upward past the chain ranks, so the lowest rank with enough natural cards is used;
		// wilds are never kickers.
		for (int r = 3; r <= 17; r++) {
			if (r >= low && r <= high)
				continue;
			int have = 0;
			for (int i = 0; i < cards.size(); i++)
				if (!used[i] && !cards.get(i).isWild() && cards.get(i).getRank() == r)
					have++;
			// Pairs are limited to ranks up to 15, so two jokers never serve as a kicker pair.
			if (have >= size && (size == 1 || r <= 15))
				return take(cards, used, picked, r, size, false);
		}
		return false;
	}
}
