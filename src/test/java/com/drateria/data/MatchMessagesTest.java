/*
 * Checks the match-list download. MatchMessages builds the 869 request, then reassembles a GB2312
 * XML file from 240-byte 869 parts, stores it under MatchFileManager.dir and parses it into
 * AppConfig.matchConfigs. Completion is seen through a Handler on its own HandlerThread, which
 * releases a latch when message 424 arrives.
 */
package com.drateria.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.drateria.config.CheckItem;
import com.drateria.config.MatchConfig;
import com.drateria.config.MatchLists;
import com.drateria.util.AppConfig;

import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.util.ByteUtil;

@RunWith(RobolectricTestRunner.class)
public class MatchMessagesTest {

	@Test
	public void matchListFileArrivesIn869PartsIsStoredAndFillsTheMatchConfigs() throws Exception {
		// A fresh temporary directory guarantees that the first loadFile finds nothing.
		MatchFileManager.dir = Files.createTempDirectory("dm").toString();
		assertNull(MatchFileManager.loadFile("datax_lzddz.xml"));
		byte[] request = MatchMessages.buildFileRequest(7, 1, "000");
		// The request carries 869 as a short at offset 2, the second argument (1) as an int at
		// offset 8, and the first argument (7) at offset 12.
		assertEquals(869, ByteUtil.readShort(request, 2));
		assertEquals(1, ByteUtil.readInt(request, 8));
		assertEquals(7, ByteUtil.readInt(request, 12));

		byte[] xml = ("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<matchlist>\n"
				+ "<match gameid=\"101\" matchid=\"1\" maintitle=\"竞技场\" title=\"每日积分赛\" maxnum=\"10000\">\n"
				+ "<tiaojian>金币不少于1000</tiaojian><tiaojian>VIP</tiaojian>\n"
				+ "<feiyong state=\"1\">报名费:100金币</feiyong><feiyong>门票1张</feiyong>\n"
				+ "<explain>积分排名,前3名有奖</explain><flow>满3人开赛</flow></match>\n"
				+ "<match gameid=\"101\" matchid=\"2\" title=\"快赛\" maxnum=\"3\"><feiyong state=\"0\">免费</feiyong></match>\n"
				+ "</matchlist>").getBytes("GB2312");
		final CountDownLatch loaded = new CountDownLatch(1);
		HandlerThread thread = new HandlerThread("hall");
		thread.start();
		MatchLists.listHandler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 424)
					loaded.countDown();
			}
		};
		for (int off = 0; off < xml.length; off += 240) {
			GameMessage part = new GameMessage();
			part.cmd = 869;
			part.valueA = 1;
			part.dataLength = (short) Math.min(240, xml.length - off);
			// num counts the parts still to come; for a 600-byte file, the parts at offsets 0, 240
			// and 480 get 2, 1 and 0, and the last part is 120 bytes.
			part.num = (xml.length - off - 1) / 240;
			System.arraycopy(xml, off, part.data, 0, part.dataLength);
			MatchMessages.dealMessage(part);
		}
		assertTrue(loaded.await(5, TimeUnit.SECONDS));

		// The stored file must be the exact bytes received.
		assertArrayEquals(xml, (byte[]) MatchFileManager.loadFile("datax_lzddz.xml"));
		assertEquals(2, AppConfig.matchConfigs.size());
		MatchConfig m = (MatchConfig) AppConfig.matchConfigs.get(0);
		assertEquals(Arrays.asList(101, 1, "竞技场", "每日积分赛", "10000", "积分排名,前3名有奖", "满3人开赛"),
				Arrays.asList(m.gameId, m.matchId, m.mainTitle, m.title, m.maxNum, m.explain, m.flow));
		assertEquals(Arrays.asList("金币不少于1000", "VIP"), m.conditions);
		assertEquals("报名费:100金币", ((CheckItem) m.fees.get(0)).content);
		// A fee's state comes from its state attribute; a fee element without one gets the empty
		// string.
		assertEquals("1", ((CheckItem) m.fees.get(0)).state);
		assertEquals("", ((CheckItem) m.fees.get(1)).state);
		MatchConfig m2 = (MatchConfig) AppConfig.matchConfigs.get(1);
		// The second match has no tiaojian elements and yields an empty condition list.
		assertEquals(Arrays.asList(2, 0, "免费"), Arrays.asList(m2.matchId, m2.conditions.size(), ((CheckItem) m2.fees.get(0)).content));
	}
}
