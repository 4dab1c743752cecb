/*
 * Tests RuleChecker on a DeskInfo built for a Robolectric activity: classifying a selection with
 * checkType, comparing plays with canBeat, packing a play with buildPlay and picking hints with
 * hint. checkType leaves its readings of a selection in desk.cardTable rows 0 to bgIndex - 1, each
 * row with a type at index 0 and card values from index 5. The beats helper reads those rows back,
 * keeping the former play's first reading before the next checkType overwrites them.
 */
package cyberix.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.DeskConfig;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.draw.HandView;

@RunWith(RobolectricTestRunner.class)
public class RuleCheckerTest {
	private Activity activity;
	private DeskInfo desk;
	private RuleChecker rules;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		desk = new DeskInfo(activity, new DeskConfig(activity));
		rules = new RuleChecker(desk);
	}

	/** "3 3 w9": raw card values, suits cycling, "w" marks a wild (laizi) card. */
	private static int[] cards(String text) {
		String[] parts = text.split(" ");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			boolean wild = parts[i].startsWith("w");
			int rank = Integer.parseInt(wild ? parts[i].substring(1) : parts[i]);
			// Suit bit in bits 0 to 3, rank from bit 8, bit 16 for a wild and the index from bit
			// 24: w9 at index 1 gives 2 | 9 << 8 | 1 << 16 | 1 << 24 = 0x01010902.
			values[i] = (1 << (i % 4)) | rank << 8 | (wild ? 1 << 16 : 0) | i << 24;
		}
		return values;
	}

	private int type(String text) {
		int[] values = cards(text);
		// Passes 0 where beats passes the former play's type.
		return rules.checkType(0, values.length, values);
	}

	/** Whether a reading of mine beats former, read the way the desk reads the last play. */
	private boolean beats(String mine, String former) {
		int formerType = type(former);
		// The former's first reading is copied out of row 0 now, since the next checkType
		// overwrites the table.
		int[] formerValues = new int[cards(former).length];
		System.arraycopy(desk.cardTable[0], 5, formerValues, 0, formerValues.length);
		int[] values = cards(mine);
		rules.checkType(formerType, values.length, values);
		// Each reading of mine is tried with the type in its index 0; one that beats is enough.
		for (int row = 0; row < desk.bgIndex; row++) {
			int[] read = new int[values.length];
			System.arraycopy(desk.cardTable[row], 5, read, 0, values.length);
			if (RuleChecker.canBeat(read, values.length, desk.cardTable[row][0], formerValues, formerValues.length,
					formerType))
				return true;
		}
		return false;
	}

	@Test
	public void handTypes() {
		assertEquals(RuleChecker.SINGLE, type("5"));
		assertEquals(RuleChecker.PAIR, type("5 5"));
		assertEquals(RuleChecker.TRIPLE_ONE, type("5 5 5 9"));
		assertEquals(RuleChecker.TRIPLE_PAIR, type("5 5 5 9 9"));
		assertEquals(RuleChecker.STRAIGHT, type("3 4 5 6 7"));
		assertEquals(RuleChecker.STRAIGHT, type("3 4 5 6 7 8 9 10 11 12 13 14"));
		assertEquals(RuleChecker.PAIR_RUN, type("3 3 4 4 5 5"));
		assertEquals(RuleChecker.TRIPLE_ONE, type("3 3 3 4 4 4 9 11"));
		assertEquals(RuleChecker.TRIPLE_PAIR, type("3 3 3 4 4 4 9 9 11 11"));
		assertEquals(RuleChecker.FOUR_TWO, type("7 7 7 7 3 9"));
		assertEquals(RuleChecker.FOUR_TWO_PAIRS, type("7 7 7 7 3 3 9 9"));
		assertEquals(RuleChecker.BOMB, type("7 7 7 7"));
		assertEquals(RuleChecker.ROCKET, type("16 17"));
	}

	@Test
	public void illegalSelectionsAreRefused() {
		for (String bad : new String[] { "5 6", "11 12 13 14 15", "13 14 15 16 17", "3 4 5 6", "3 3 4 4",
				"3 3 3 3 4", "5 5 5 9 10", "3 3 3 5 5 5 9 11", "16 17 3" }) {
			// A refused selection gives type 0 and leaves no readings behind.
			assertEquals(bad, 0, type(bad));
			assertEquals(bad, 0, desk.bgIndex);
		}
	}

	@Test
	public void beatingByTypeRankBombAndRocket() {
		assertTrue(beats("9", "8"));
		assertFalse(beats("8", "9"));
		assertTrue(beats("16", "15"));
		assertFalse(beats("9 9", "8"));
		assertTrue(beats("4 5 6 7 8", "3 4 5 6 7"));
		assertFalse(beats("4 5 6 7 8 9", "3 4 5 6 7"));
		assertTrue(beats("6 6 6 3", "5 5 5 14"));
		assertTrue(beats("3 3 3 3", "10 11 12 13 14"));
		assertTrue(beats("4 4 4 4", "3 3 3 3"));
		assertFalse(beats("15 15 15 15", "16 17"));
		assertTrue(beats("16 17", "15 15 15 15"));
		// A natural bomb still beats three with one when the former holds a wild.
		assertTrue(beats("3 3 3 3", "5 5 5 w9"));
		// canBeat also takes plain values: a natural bomb of 3s beats a soft bomb of 9s, but not
		// the other way round.
		assertTrue(RuleChecker.canBeat(new int[] { 3, 3, 3, 3 }, 4, RuleChecker.BOMB, new int[] { 9, 9, 9, 9 }, 4,
				RuleChecker.SOFT_BOMB));
		assertFalse(RuleChecker.canBeat(new int[] { 9, 9, 9, 9 }, 4, RuleChecker.SOFT_BOMB, new int[] { 3, 3, 3, 3 }, 4,
				RuleChecker.BOMB));
	}

	@Test
	public void wildCardStandsForMissingRank() {
		assertEquals(RuleChecker.STRAIGHT, type("4 5 7 8 w9"));
		assertEquals(1, desk.bgIndex);
		// Readings keep the card order from index 5, so index 9 is the wild's slot, read as the
		// missing 6.
		assertEquals(6, desk.cardTable[0][9]);
		int[] values = cards("4 5 7 8 w9");
		GameMessage play = rules.buildPlay(values, 5, 1, 0);
		// Byte 24 is 6 << 4 | 1 = 97, the read rank beside the wild's suit bit 1; byte 25 keeps
		// its own rank 9 and byte 27 its index 4 from cards().
		assertEquals(6 << 4 | 1, play.data[24]);
		assertEquals(9, play.data[25]);
		assertEquals(4, play.data[27]);
		// three fives and a wild read as four fives (soft bomb) or as three with one
		type("5 5 5 w9");
		// Two readings, one per row.
		assertEquals(2, desk.bgIndex);
		// a wild alone stands for its own rank
		assertTrue(beats("w9", "8"));
		assertFalse(beats("w9", "10"));
	}

	private HandView hand(String text) {
		HandView hand = new HandView(desk, activity);
		for (int value : cards(text)) {
			Card card = new Card();
			// Each card is set from the same packed value that cards() builds for checkType.
			card.setRaw(value);
			hand.getCards().add(card);
		}
		return hand;
	}

	@Test
	public void hintSelectsBeatingPlayOrNone() {
		HandView hand = hand("17 14 9 9 7 7 5 5 3");
		// With both bombCounts entries at 6 the 5s are passed over and the pair of 7s is raised,
		// so hintCount equals the two selected cards.
		desk.rankScore = RuleChecker.PAIR;
		desk.baseScore = 2;
		desk.bombCounts[0] = desk.bombCounts[1] = 6;
		rules.hint(hand, true);
		assertEquals(2, desk.hintCount);
		assertEquals(2, hand.getSelectedCount());
		assertEquals(7, ((Card) hand.getSelectedCards().get(0)).getRank());
		desk.rankScore = RuleChecker.SINGLE;
		desk.baseScore = 1;
		// At 17, the hand's highest value, no single is found and hintCount drops to 0.
		desk.bombCounts[0] = 17;
		rules.hint(hand, true);
		assertEquals(0, desk.hintCount);
		// over a single 4 a lone wild 3 stays a 3: the hint plays the natural 6
		hand = hand("6 w3");
		desk.bombCounts[0] = 4;
		rules.hint(hand, true);
		assertEquals(1, desk.hintCount);
		assertEquals(6, ((Card) hand.getSelectedCards().get(0)).getRank());
	}
}
