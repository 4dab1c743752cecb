package net.cyberix.pk.util;

import static org.junit.Assert.assertEquals;

import com.drateria.net.OutPacket;
import com.drateria.util.ByteReader;

import net.cyberix.pk.draw.GameMessage;

import org.junit.Test;

public class FrameTest {

	@Test
	public void mainFrameReadsBackWithTheSameFieldsAndGbkText() throws Exception {
		GameMessage m = new GameMessage();
		m.flag = -1;
		m.cmd = 833;
		m.seat = 4;
		m.valueA = 1;
		m.valueB = 70001;
		m.num = 3;
		m.index = (short) 40000;
		byte[] nick = "斗地主玩家".getBytes("GBK");
		System.arraycopy(nick, 0, m.data, 32, nick.length);
		ByteReader.writeInt(m.data, 64, 1200);
		byte[] frame = ByteUtil.pack(m);

		assertEquals(272, frame.length);
		assertEquals(-1, ByteUtil.readShort(frame, 0));
		assertEquals(833, ByteUtil.readShort(frame, 2));
		assertEquals(4, frame[4]);
		assertEquals(70001, ByteUtil.readInt(frame, 12));
		assertEquals("斗地主玩家", ByteUtil.readString(frame, 48, ByteUtil.stringLength(frame, 48, 32)));
		assertEquals(1200L, ByteUtil.readLong(frame, 80));
		assertEquals(3, ByteUtil.readInt(frame, 256));
		assertEquals(40000, ByteUtil.readUShort(frame, 260));
	}

	@Test
	public void matchFrameHeaderIsWhereTheMatchHallReadsIt() {
		OutPacket p = new OutPacket();
		p.head = -1;
		p.length = 16;
		p.cmd = 10;
		p.value = 200;
		ByteReader.writeInt(p.data, 0, 77);
		byte[] frame = ByteReader.pack(p);

		assertEquals(16, frame.length);
		assertEquals(16, ByteReader.readShort(frame, 2));
		assertEquals(10, ByteReader.readShort(frame, 6));
		assertEquals(200, frame[11] & 0xff);
		assertEquals(77, ByteReader.readInt(frame, 12));
	}

	@Test
	public void seatFlagsMapToSelfLeftAndRight() {
		assertEquals(0, ByteUtil.toLocalSeat(2, 2));
		assertEquals(2, ByteUtil.toLocalSeat(4, 2));
		assertEquals(1, ByteUtil.toLocalSeat(1, 2));
		assertEquals(2, ByteUtil.toLocalSeat(1, 4));
	}
}
