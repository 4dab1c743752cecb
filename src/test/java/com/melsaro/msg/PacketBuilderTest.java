/*
 * Builds a play frame for a pair of 3s and checks where its fields land: the total length 22 at
 * offset 2, 8 at offset 6, 6 at byte 11, and a ten-byte body from offset 12.
 */
package com.melsaro.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pritadex.CardUtils;
import com.solnodex.Card;

@RunWith(RobolectricTestRunner.class)
public class PacketBuilderTest {

	@Test
	public void playFrameHasLengthCmdValueAndBodyWhereTheReaderLooks() {
		ArrayList<Card> cards = new ArrayList<Card>();
		cards.add(new Card(0x0103));
		cards.add(new Card(0x0203));
		PlayData pair = new PlayData();
		pair.cardCount = 2;
		pair.score = 1;
		pair.mainType = 2;
		pair.extra = 3;
		byte[] frame = PacketBuilder.buildPlayPacket(cards, pair);

		assertEquals(22, frame.length);
		assertEquals(22, CardUtils.readShort(frame, 2));
		assertEquals(8, CardUtils.readShort(frame, 6));
		assertEquals(6, frame[11]);
		// The body ends with each card code's high byte and then its low byte: 1 3 for 0x0103 and
		// 2 3 for 0x0203.
		assertArrayEquals(new byte[] { 2, 1, 0x22, 0, 3, 2, 1, 3, 2, 3 }, Arrays.copyOfRange(frame, 12, 22));
	}
}
