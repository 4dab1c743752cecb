package com.drateria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.drateria.msg.MsgBuilder;
import com.drateria.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class DayMatchHallTest {

	private static DayMatchHall newHall() {
		AppConfig.scaleX = AppConfig.scaleY = 1.0F;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		return new DayMatchHall(activity, new Handler(Looper.getMainLooper()));
	}

	@Test
	public void enterMatchFrameFromMsgBuilderIsParsedWithItsCmdValueAndBody() {
		DayMatchHall hall = newHall();
		byte[] frame = MsgBuilder.buildEnterMatch(1, 7, "im9", 3, 200);

		hall.dealMessage(frame);

		assertEquals(Arrays.asList(1, 1, 32), Arrays.asList((int) hall.msgRec.cmd, (int) hall.msgRec.value, (int) hall.msgRec.length));
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 7, 0, 0, 0, 'i', 'm', '9', 0, 3, 0, 0, 0, (byte) 200, 0, 0, 0 }, hall.msgRec.data);
		assertEquals(1, hall.userInfo.loginState);
		assertEquals(20, hall.clientState);
	}

	@Test
	public void logsIntoTheMatchServerAndReadsFramesSplitAcrossWrites() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(10000);
		ServerConfig.host = "127.0.0.1";
		ServerConfig.port = (short) server.getLocalPort();
		DayMatchHall hall = newHall();
		hall.setUserInfo("tv01", "A", "pw", "im9");
		hall.startCheckThread();
		Socket client = server.accept();
		byte[] login = new byte[12 + 5 + 2 + 3 + 4 + 1];
		new DataInputStream(client.getInputStream()).readFully(login);
		assertEquals(Arrays.asList(10, 1, "tv01"), Arrays.asList((int) login[6], (int) login[11], new String(login, 12, 4)));

		byte[] replies = { -1, -1, 21, 0, 0, 0, 10, 0, 0, 0, 0, 1, 1, (byte) 0xE9, 3, 0, 0, 7, 0, 0, 0,
				-1, -1, 13, 0, 0, 0, 1, 0, 0, 0, 0, 1, 1 };
		OutputStream out = client.getOutputStream();
		out.write(replies, 0, 27);
		out.flush();
		Thread.sleep(200);
		out.write(replies, 27, replies.length - 27);
		for (int i = 0; i < 100 && hall.clientState != 20; i++)
			Thread.sleep(50);

		assertEquals(Arrays.asList(1, 1001, 7, 20), Arrays.asList(hall.userInfo.loginState, hall.userInfo.userNo, hall.userInfo.token, (int) hall.clientState));
		hall.closeMatch();
		client.close();
		server.close();
	}
}
