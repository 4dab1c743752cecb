/*
 * Tests CardAlgorithm's hand classification, hint search and drag suggestion, using hands written
 * as space-separated card values. One helper turns the values into Card codes, giving repeated
 * values distinct suit bits, so a string always yields the same cards. Another renders the hints
 * against a last play as bracketed groups, so a whole hint list compares as a single string.
 */
package com.melsaro.msg;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solnodex.Card;

@RunWith(RobolectricTestRunner.class)
public class CardAlgorithmTest {

	/** "3 3 4" → cards of those values, each value in a new suit; jokers 17/18 get suit 0x10. */
	private static Card[] cards(String values) {
		String[] v = values.trim().split(" ");
		Card[] c = new Card[v.length];
		int[] used = new int[19];
		for (int i = 0; i < v.length; i++) {
			int n = Integer.parseInt(v[i]);
			// For example, "3 3 17" gives 0x0103, 0x0203 and 0x1011; used has 19 slots so that
			// values up to 18 can index it.
			c[i] = new Card((n >= 17 ? 0x10 : 1 << used[n]++) << 8 | n);
		}
		return c;
	}

	private static int type(String values) {
		Card[] c = cards(values);
		return CardAlgorithm.parseCardType(c, (byte) c.length);
	}

	/** The hints against last, each as its card values, e.g. "[9 9 9 3]". */
	private static String hints(String hand, String last) {
		CardAlgorithm algorithm = new CardAlgorithm();
		Card[] h = cards(hand);
		// An empty last play is passed as type 0, which the tests use for a lead.
		int t = last.isEmpty() ? 0 : type(last);
		// The type code is split across TypeInfo: the short keeps the low 16 bits and the byte
		// keeps bits 16-23, so 0x52100 becomes 0x2100 and 5.
		int n = algorithm.findHints(h, (byte) h.length, new TypeInfo((short) t, (byte) (t >> 16)));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append('[');
			// Each hint is an array of card codes ended by the first 0, and only the low byte, the
			// card value, is printed.
			for (short code : algorithm.getHint(i)) {
				if (code == 0) {
					break;
				}
				sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : " ").append(code & 0xFF);
			}
			sb.append(']');
		}
		return sb.toString();
	}

	@Test
	public void everyHandTypeHasItsCode() {
		String[][] table = { { "5", "51100" }, { "5 5", "52100" }, { "7 7 7", "73100" },
				{ "9 9 9 9", "94100" }, { "17 18", "121200" }, { "3 3 3 4", "33111" },
				{ "3 3 3 4 4", "33121" }, { "3 4 5 6 7", "71500" }, { "3 4 5 6 7 8 9 10 11 12 13 14", "e1c00" },
				{ "3 3 4 4 5 5", "52300" }, { "3 3 3 4 4 4", "43200" }, { "3 3 3 4 4 4 7 9", "43212" },
				{ "3 3 3 4 4 4 7 7 9 9", "43222" }, { "5 5 5 5 3 8", "54112" }, { "5 5 5 5 3 3 8 8", "54122" },
				// not a hand: a 2 or a joker in a run, a short run, a pair of different values, wrong kickers
				{ "11 12 13 14 15", "0" }, { "3 4 5 6", "0" }, { "3 4", "0" }, { "3 3 4", "0" },
				{ "3 3 3 17 18", "0" }, { "13 13 14 14 15 15", "0" }, { "3 3 3 4 4 4 5 5 7", "0" } };
		for (String[] row : table) {
			// Codes are compared as hex text, with the hand as the failure message.
			assertEquals(row[0], row[1], Integer.toHexString(type(row[0])));
		}
	}

	@Test
	public void hintsBeatTheLastPlayWithItsOwnTypeThenBombsThenTheRocket() {
		String hand = "3 5 5 6 7 8 9 9 9 10 11 12 12 12 12 15 17 18";
		assertEquals("[5 5][9 9][12 12][12 12 12 12][17 18]", hints(hand, "4 4"));
		assertEquals("[9 9 9 3][12 12 12 3][12 12 12 12][17 18]", hints(hand, "8 8 8 6"));
		assertEquals("[5 6 7 8 9][6 7 8 9 10][7 8 9 10 11][8 9 10 11 12][12 12 12 12][17 18]",
				hints(hand, "4 5 6 7 8"));
		// a bomb is beaten only by a higher bomb or the rocket
		assertEquals("[12 12 12 12][17 18]", hints(hand, "10 10 10 10"));
		assertEquals("[17 18]", hints(hand, "14 14 14 14"));
		// the rocket is never beaten; only jokers beat a 2
		assertEquals("", hints(hand, "17 18"));
		assertEquals("[17][18][17 18]", hints("3 4 17 18", "15"));
		assertEquals("", hints("3 4 5 6 6", "15"));
		assertEquals("", hints("3 3 4 4 5 5 6 6", "5 5 6 6 7 7"));
		// a lead offers each value
		assertEquals("[3][5 5][6]", hints("3 5 5 6", ""));
	}

	@Test
	public void suggestCardsPicksTheLongestRunFromTheDraggedCards() {
		Card[] dragged = cards("3 4 5 6 7 8 8 9 9 9 15");
		short[] s = CardAlgorithm.suggestCards(dragged, (byte) dragged.length);
		// The test expects 2 in slot 20 when the cards form a run, and 0 for three unrelated
		// cards.
		assertEquals(2, s[20]);
		ArrayList<Integer> values = new ArrayList<Integer>();
		// Codes are read up to the first 0; the extra 8 and 9s and the 2 (15) stay out of the
		// seven-card run 3 to 9.
		for (int i = 0; s[i] != 0; i++) {
			values.add(s[i] & 0xFF);
		}
		assertEquals("[3, 4, 5, 6, 7, 8, 9]", values.toString());
		Card[] pairs = cards("3 3 4 4 5 5 6 7");
		// Slot 1 holding the second 3 (0x0203), rather than the 4 that the single run 3 to 7 would
		// put there, shows that the pairs are kept together.
		assertEquals(0x0203, CardAlgorithm.suggestCards(pairs, (byte) 8)[1]);
		assertEquals(0, CardAlgorithm.suggestCards(cards("3 5 9"), (byte) 3)[20]);
	}
}
