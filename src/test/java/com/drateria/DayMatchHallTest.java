/*
 * Exercises DayMatchHall's frame parsing, match clock and socket loop. The helpers build cmd-10
 * frames as OutPackets whose length is a 12-byte header plus a little-endian body. They pack these
 * with ByteReader and feed them straight to dealMessage, so list, apply and quit replies can be
 * played in any order. Other tests parse a MsgBuilder frame back, stop the clock, and log in over
 * a loopback socket whose replies arrive split across writes.
 */
package com.drateria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.drateria.msg.MsgBuilder;
import com.drateria.net.OutPacket;
import com.drateria.util.AppConfig;
import com.drateria.util.ByteReader;

@RunWith(RobolectricTestRunner.class)
public class DayMatchHallTest {

	private static DayMatchHall newHall() {
		AppConfig.scaleX = AppConfig.scaleY = 1.0F;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		return new DayMatchHall(activity, new Handler(Looper.getMainLooper()));
	}

	// A 10-N frame from the match server with the body written so far.
	private static void deal(DayMatchHall hall, int value, ByteBuffer body) {
		OutPacket packet = new OutPacket();
		packet.head = -1;
		packet.cmd = 10;
		packet.value = (short) value;
		// For example, a reply body of four ints and one byte is 17 bytes, which gives a length of
		// 29.
		packet.length = (short) (12 + body.position());
		System.arraycopy(body.array(), 0, packet.data, 0, body.position());
		hall.dealMessage(ByteReader.pack(packet));
	}

	private static ByteBuffer body() {
		return ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
	}

	// 10-3 for game 101: match 1 of type 2 (满N人) and match 2 of type 1 starting at slot 600.
	private static void list(DayMatchHall hall, int needed) {
		// The body is 33 bytes: the game id and a count byte, then 14 bytes for each match (an
		// int, two bytes, two ints), so the frame length is 45.
		deal(hall, 3, body().putInt(101).put((byte) 2).putInt(1).put((byte) 2).put((byte) 1).putInt(needed).putInt(0)
				.putInt(2).put((byte) 1).put((byte) 1).putInt(600).putInt(1));
	}

	// The 10-4 (apply) or 10-5 (quit) reply for a match with its result byte.
	private static void reply(DayMatchHall hall, int value, int matchId, int index, int result) {
		deal(hall, value, body().putInt(101).putInt(matchId).putInt(index).putInt(1).put((byte) result));
	}

	@Test
	public void aListUpdateKeepsTheAppliedCountOfAnUnchangedMatch() {
		DayMatchHall hall = newHall();
		list(hall, 3);
		// After an apply reply with result 0 and an identical list, the test expects applyCount to
		// be 1.
		reply(hall, 4, 2, 600, 0);
		list(hall, 3);
		int timed = hall.applyCount;
		reply(hall, 5, 2, 600, 1);
		// Match 1 now needs 4, so this list differs from the last one; after the quit reply and an
		// apply to match 1, the repeated list must again leave the count at 1.
		list(hall, 4);
		reply(hall, 4, 1, 0, 0);
		list(hall, 4);

		assertEquals(Arrays.asList(1, 1), Arrays.asList(timed, (int) hall.applyCount));
	}

	@Test
	public void closingTheHallStopsTheMatchClock() throws Exception {
		DayMatchHall hall = newHall();
		// Starts the clock at 5 seconds. The 1.5 s wait after closeMatch would let at least one
		// more tick through if the clock were still running.
		hall.onElapsedTime(5);
		Thread.sleep(500);
		hall.closeMatch();
		int seconds = hall.elapsedSeconds;
		Thread.sleep(1500);

		assertEquals(seconds, hall.elapsedSeconds);
	}

	@Test
	public void enterMatchFrameFromMsgBuilderIsParsedWithItsCmdValueAndBody() {
		DayMatchHall hall = newHall();
		byte[] frame = MsgBuilder.buildEnterMatch(1, 7, "im9", 3, 200);

		hall.dealMessage(frame);

		// A length of 32 is the 12-byte header plus a 20-byte body: two ints, "im9" with its zero
		// terminator, and two more ints, all little-endian, so 200 sits in a single byte.
		assertEquals(Arrays.asList(1, 1, 32), Arrays.asList((int) hall.msgRec.cmd, (int) hall.msgRec.value, (int) hall.msgRec.length));
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 7, 0, 0, 0, 'i', 'm', '9', 0, 3, 0, 0, 0, (byte) 200, 0, 0, 0 }, hall.msgRec.data);
		// Dealing this frame also marks the user as logged in and moves the client to state 20.
		assertEquals(1, hall.userInfo.loginState);
		assertEquals(20, hall.clientState);
	}

	@Test
	public void logsIntoTheMatchServerAndReadsFramesSplitAcrossWrites() throws Exception {
		// Port 0 on loopback with a backlog of 1; the 10-second timeout keeps accept from hanging
		// if the hall never connects.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(10000);
		ServerConfig.host = "127.0.0.1";
		ServerConfig.port = (short) server.getLocalPort();
		DayMatchHall hall = newHall();
		hall.setUserInfo("tv01", "A", "pw", "im9");
		hall.startCheckThread();
		Socket client = server.accept();
		// Sized to the 27-byte login frame for these user values; readFully blocks until all of it
		// has arrived.
		byte[] login = new byte[12 + 5 + 2 + 3 + 4 + 1];
		new DataInputStream(client.getInputStream()).readFully(login);
		// Byte 6 carries 10 and byte 11 carries 1, the same places the replies below use; the user
		// id follows directly after the 12-byte header.
		assertEquals(Arrays.asList(10, 1, "tv01"), Arrays.asList((int) login[6], (int) login[11], new String(login, 12, 4)));

		// Bytes 2-3 of each frame give its length: 21 for the first, whose body is 1, then 1001
		// (0xE9, 0x03 little-endian), then 7, and 13 for the second, which has a one-byte body.
		byte[] replies = { -1, -1, 21, 0, 0, 0, 10, 0, 0, 0, 0, 1, 1, (byte) 0xE9, 3, 0, 0, 7, 0, 0, 0,
				-1, -1, 13, 0, 0, 0, 1, 0, 0, 0, 0, 1, 1 };
		OutputStream out = client.getOutputStream();
		// Writing 27 bytes delivers the whole first frame and only 6 header bytes of the second,
		// so the reader must keep the partial header until the last 7 bytes arrive 200 ms later.
		out.write(replies, 0, 27);
		out.flush();
		Thread.sleep(200);
		out.write(replies, 27, replies.length - 27);
		// Polls for up to 5 seconds until the login reply has moved the client to state 20.
		for (int i = 0; i < 100 && hall.clientState != 20; i++)
			Thread.sleep(50);

		assertEquals(Arrays.asList(1, 1001, 7, 20), Arrays.asList(hall.userInfo.loginState, hall.userInfo.userNo, hall.userInfo.token, (int) hall.clientState));
		hall.closeMatch();
		client.close();
		server.close();
	}
}
