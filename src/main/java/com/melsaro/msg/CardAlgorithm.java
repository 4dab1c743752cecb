/*
 * Classifies a set of cards into a packed type value, lists every play in a hand that beats a
 * previous play, and picks the longest chain out of a swiped selection. parseCardType and
 * suggestCards are static and work from a per-value count array built by countValues. findHints
 * refills the instance list hints, which getHint then reads by index, so getHint only reflects the
 * latest findHints call on the same object.
 */
package com.melsaro.msg;

import java.util.ArrayList;

import com.solnodex.Card;

/**
 * 斗地主牌型解析、出牌提示与滑动选牌建议。
 * 牌型值为 (keyValue<<16) | head，head = 组大小<<12 | 组数<<8 | 带牌类型<<4 | 带牌数，keyValue 为最大一组的点数；0 表示不成牌型。
 * 点数 3..15 (15 为 "2")，小王 17，大王 18。
 */
public final class CardAlgorithm {
	/** 王炸 */
	private static final int ROCKET = 0x1200;
	/** 炸弹 */
	private static final int BOMB = 0x4100;

	/** 上一次 findHints 得到的提示，每项为牌编码，以 0 结尾 */
	private final ArrayList<short[]> hints = new ArrayList<short[]>();

	/* 各点数的张数 */
	private static int[] countValues(Card[] cards, int n) {
		// Indexed directly by point value 0..18, so the slots below 3 and slot 16 stay empty; any
		// card outside 3..15, 17 and 18 makes the whole set null, which callers treat as unusable.
		int[] cnt = new int[19];
		for (int i = 0; i < n; i++) {
			int v = cards[i].getValue();
			if (v < 3 || v > 18 || v == 16) {
				return null;
			}
			cnt[v]++;
		}
		return cnt;
	}

	/**
	 * 解析牌型
	 * @return (keyValue<<16) | head，非法牌型为 0
	 */
	public static int parseCardType(Card[] cards, byte n) {
		int[] cnt = countValues(cards, n);
		if (n <= 0 || cnt == null) {
			return 0;
		}
		// The rocket is tested first because two jokers are two kinds and would otherwise fall
		// through every branch below to 0.
		if (n == 2 && cnt[17] == 1 && cnt[18] == 1) {
			return (18 << 16) | ROCKET;
		}
		int top = 0;
		int kinds = 0;
		for (int v = 3; v <= 18; v++) {
			if (cnt[v] > 0) {
				top = v;
				kinds++;
			}
		}
		// With one point value, n is the group size. Example: three 7s give (7<<16)|(3<<12)|0x100.
		// Jokers (17, 18) pass only as a single, since n > 1 requires top <= 15.
		if (kinds == 1 && (n == 1 || top <= 15)) {  /* 单张、对子、三张、炸弹 */
			return (top << 16) | (n << 12) | 0x100;
		}
		for (int size = 1; size <= 2; size++) {  /* 顺子、连对 */
			int len = n / size;
			// Size 1 is a straight of 5..12 values and size 2 is 3..10 consecutive pairs; top <=
			// 14 keeps 2s and jokers out, and kinds == len with an exact isRun allows no extra
			// cards. Example: 3,4,5,6,7 gives (7<<16)|(1<<12)|(5<<8).
			if (kinds == len && n % size == 0 && top <= 14 && len >= (size == 1 ? 5 : 3)
					&& len <= (size == 1 ? 12 : 10) && isRun(cnt, top, len, size, true)) {
				return (top << 16) | (size << 12) | (len << 8);
			}
		}
		// kind 0 is bare triples, 1 adds one single per triple and 2 adds one pair per triple, so
		// n must split into k units of 3+kind cards.
		for (int kind = 0; kind <= 2; kind++) {  /* 三带、飞机 */
			if (n % (3 + kind) != 0) {
				continue;
			}
			int k = n / (3 + kind);
			// Highest top first; a lone triple may be 2s (15), a plane must stay at or below 14,
			// and t >= 2+k keeps its lowest triple at 3 or more. Example: 555666 with a 3 and a 9
			// is n 8, kind 1, k 2, first match t 6, giving (6<<16)|0x3000|(2<<8)|(1<<4)|2.
			for (int t = k == 1 ? 15 : 14; t >= 2 + k; t--) {
				if (isRun(cnt, t, k, 3, false) && kickersFit(cnt, t, k, 3, kind)) {
					return (t << 16) | 0x3000 | (k << 8) | (kind << 4) | (kind == 0 ? 0 : k);
				}
			}
		}
		for (int kind = 1; kind <= 2; kind++) {  /* 四带二 */
			// Four of a kind with two singles (kind 1, n 6) or two pairs (kind 2, n 8); the n test
			// in the loop condition skips the loop when the size does not match.
			for (int v = 15; v >= 3 && n == 4 + 2 * kind; v--) {
				if (cnt[v] == 4 && kickersFit(cnt, v, 1, 4, kind)) {
					return (v << 16) | 0x4100 | (kind << 4) | 2;
				}
			}
		}
		return 0;
	}

	/* top 往下 len 个连续点数每个至少（exact 时恰好）size 张 */
	private static boolean isRun(int[] cnt, int top, int len, int size, boolean exact) {
		// A run that would reach below 3 fails, so it never touches the empty slots.
		for (int v = top - len + 1; v <= top; v++) {
			if (v < 3 || (exact ? cnt[v] != size : cnt[v] < size)) {
				return false;
			}
		}
		return true;
	}

	/* 除去主体后的余牌能否作为带牌：kind 0 不带，1 单张，2 对子 */
	private static boolean kickersFit(int[] cnt, int top, int len, int size, int kind) {
		for (int v = 3; v <= 18; v++) {
			// Only values from top-len+1 to top lose the body's cards; kind 1 accepts any
			// remainder, because the size check in the caller already fixed how many cards are
			// left.
			int rest = cnt[v] - ((v > top - len && v <= top) ? size : 0);
			if ((kind == 0 && rest != 0) || (kind == 2 && rest % 2 != 0)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 查找能压过上一手的全部出法。last 的 code 为 head、flag 为 keyValue；head 为 0 表示首出。
	 * @return 提示个数，0 表示要不起
	 */
	public int findHints(Card[] hand, byte n, TypeInfo last) {
		hints.clear();
		ArrayList<ArrayList<Card>> byValue = new ArrayList<ArrayList<Card>>();
		for (int v = 0; v < 19; v++) {
			byValue.add(new ArrayList<Card>());
		}
		// Groups the hand's cards by point value, keeping hand order within each value; values
		// above 18 are dropped.
		for (int i = 0; i < n; i++) {
			if (hand[i].getValue() <= 18) {
				byValue.get(hand[i].getValue()).add(hand[i]);
			}
		}
		// The head bits of the last play give group size, group count, kicker kind and kicker
		// count; key is the top value that must be beaten.
		int head = last.getCode() & 0xFFFF;
		int key = last.getFlag() & 0xFF;
		// When leading, each value present gives one hint holding all its cards, lowest value
		// first.
		if (head == 0) {  /* 首出：从小到大每个点数的全部牌 */
			for (int v = 3; v <= 18; v++) {
				if (!byValue.get(v).isEmpty()) {
					addHint(byValue, v, 1, byValue.get(v).size(), 0, 0);
				}
			}
			return hints.size();
		}
		if (head == ROCKET) {
			return 0;
		}
		int size = head >> 12 & 0xF;
		int len = head >> 8 & 0xF;
		int kind = head >> 4 & 0xF;
		int kickers = head & 0xF;
		if (head != BOMB) {
			// Chains stop at 14; a single may go up to the big joker 18, other single-value groups
			// up to 15.
			int maxTop = len > 1 ? 14 : (size == 1 ? 18 : 15);
			for (int t = key + 1; t <= maxTop; t++) {
				// A candidate top needs len consecutive values ending at it, each with at least
				// size cards; a size-4 group needs exactly four of that value.
				boolean ok = t - len + 1 >= 3;
				for (int v = t - len + 1; ok && v <= t; v++) {
					ok = byValue.get(v).size() >= size && (size != 4 || byValue.get(v).size() == 4);
				}
				if (ok) {
					addHint(byValue, t, len, size, kind, kickers);
				}
			}
			// After the same-shape hints any bomb beats the play, so key drops to 0 and bombs from
			// 3 up follow; when the last play was a bomb, key stays and only higher bombs are
			// listed.
			key = 0;
		}
		for (int v = key + 1; v <= 15; v++) {  /* 炸弹 */
			if (byValue.get(v).size() == 4) {
				addHint(byValue, v, 1, 4, 0, 0);
			}
		}
		// The rocket is offered last whenever both jokers are in hand.
		if (!byValue.get(17).isEmpty() && !byValue.get(18).isEmpty()) {  /* 王炸 */
			hints.add(new short[] { (short) byValue.get(17).get(0).getCode(), (short) byValue.get(18).get(0).getCode(), 0 });
		}
		return hints.size();
	}

	/* 加入主体 (top 往下 len 组、每组 size 张) 与带牌；带牌不够时不加 */
	private void addHint(ArrayList<ArrayList<Card>> byValue, int top, int len, int size, int kind, int kickers) {
		ArrayList<Card> out = new ArrayList<Card>();
		// The body takes the first size cards of each value in the run.
		for (int v = top - len + 1; v <= top; v++) {
			out.addAll(byValue.get(v).subList(0, size));
		}
		// 带牌先取张数正好的点数，再拆多的，最后拆炸弹和王
		for (int pass = 0; pass < 3 && kickers > 0; pass++) {
			for (int v = 3; v <= 18 && kickers > 0; v++) {
				int have = byValue.get(v).size();
				boolean inBody = v > top - len && v <= top;
				boolean joker = v >= 17 && !byValue.get(17).isEmpty() && !byValue.get(18).isEmpty();
				// Rank 0 is a value holding exactly kind cards, rank 1 one holding more, rank 2 a
				// four or a joker while both jokers are held. Each value has a single rank, so it
				// gives kickers at most once, cheapest first. Example: kind 1 with a lone 9 and a
				// pair of 4s takes the 9 in pass 0.
				int rank = (have == 4 || joker) ? 2 : (have == kind ? 0 : 1);
				if (!inBody && have >= kind && rank == pass) {
					out.addAll(byValue.get(v).subList(0, kind));
					kickers--;
				}
			}
		}
		// Too few kickers: the play is dropped and hints stays as it was.
		if (kickers > 0) {
			return;
		}
		// The extra slot stays 0 and ends the code list.
		short[] codes = new short[out.size() + 1];
		for (int i = 0; i < out.size(); i++) {
			codes[i] = (short) out.get(i).getCode();
		}
		hints.add(codes);
	}

	/**
	 * 第 i 个提示的牌编码，以 0 结尾
	 */
	public short[] getHint(int i) {
		return hints.get(i);
	}

	/**
	 * 滑动选牌建议：从划过的牌里挑出最多张的飞机、连对或顺子。
	 * 返回 21 项以上，[20] 为 2 时有效，其前以 0 结尾的是建议的牌编码。
	 */
	public static short[] suggestCards(Card[] sel, byte n) {
		// All slots start at 0, so an early return leaves [20] at 0, meaning no suggestion.
		short[] ret = new short[21];
		int[] cnt = countValues(sel, n);
		if (cnt == null) {
			return ret;
		}
		int bestTop = 0, bestLen = 0, bestSize = 0;
		// Triples (runs of 2+), then pairs (3+), then singles (5+); a run replaces the best only
		// if it uses strictly more cards, so on a tie the larger group and, within one size, the
		// higher run win.
		for (int size = 3; size >= 1; size--) {
			int minLen = size == 3 ? 2 : (size == 2 ? 3 : 5);
			// Scanning from 14 down to 2, value 2 is never counted, so reaching it closes a run
			// ending at 3; a run broken at top has its highest value at top+len. Example: 5 to 9
			// present and 4 absent gives len 5 at top 4, bestTop 9.
			for (int top = 14, len = 0; top >= 2; top--) {
				if (top >= 3 && cnt[top] >= size) {
					len++;
					continue;
				}
				if (len >= minLen && len * size > bestLen * bestSize) {
					bestTop = top + len;
					bestLen = len;
					bestSize = size;
				}
				len = 0;
			}
		}
		if (bestLen == 0) {
			return ret;
		}
		int k = 0;
		for (int v = bestTop - bestLen + 1; v <= bestTop; v++) {
			int taken = 0;
			// Takes the first bestSize cards of each value in selection order.
			for (int i = 0; i < n && taken < bestSize; i++) {
				if (sel[i].getValue() == v) {
					ret[k++] = (short) sel[i].getCode();
					taken++;
				}
			}
		}
		ret[20] = 2;
		return ret;
	}
}
