package net.cyberix.pk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class GameTimerTest {

	@Test
	public void countdownReportsEachSecondThenItsType() throws Exception {
		final List<String> events = new ArrayList<String>();
		final CountDownLatch done = new CountDownLatch(1);
		GameTimer timer = new GameTimer();
		timer.setListener(new TimerListener() {
			@Override
			public void onTimer(byte type) {
				events.add("end " + type);
				done.countDown();
			}

			@Override
			public void onReduceTimer(byte seconds) {
				events.add("left " + seconds);
			}

			@Override
			public void onIdle() {
			}
		});
		timer.seconds = 2;
		timer.type = 20;
		timer.start();
		assertTrue(done.await(4, TimeUnit.SECONDS));
		assertEquals("[left 1, left 0, end 20]", events.toString());
		assertEquals(false, timer.running);
	}
}
