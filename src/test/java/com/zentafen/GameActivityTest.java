/*
 * Runs GameActivity's ten-second countdown on Robolectric's paused main looper, advancing virtual
 * time instead of sleeping. One test follows the shown count down to 0 and checks the "时间到" toast
 * and that the activity finishes. The other destroys the activity at once and expects no toast
 * after ten seconds, which shows that closing cancels the pending ticks.
 */
package com.zentafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cyberix.desk.R;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Test
	public void countsDownToZeroAndFinishes() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("10", activity.countView.getText().toString());
		// Nine virtual seconds take the count from 10 to 1, and the activity must still be open
		// before the last tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals("1", activity.countView.getText().toString());
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0", activity.countView.getText().toString());
		assertEquals("时间到", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text0)).getText().toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closingStopsTheCount() {
		// The activity goes through pause, stop and destroy before any virtual time passes.
		Robolectric.buildActivity(GameActivity.class).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
