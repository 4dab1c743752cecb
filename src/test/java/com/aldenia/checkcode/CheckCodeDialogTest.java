/*
 * Drives the phone-binding check-code dialog end to end under Robolectric. It runs against a local
 * HTTP server whose printed output goes into sms, which is where the test learns each code that
 * was sent. Each step types into a field, clicks a button and pumps the main looper, so that UI
 * work posted by network callbacks runs before the assertions read the toasts and views. setUp
 * shortens the resend countdown to two seconds, and tearDown resets the static scale factors.
 */
package com.aldenia.checkcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.aldenia.checkcode.support.CheckCodeController;
import com.drateria.util.AppConfig;

import cyberix.desk.R;
import net.cyberix.pk.data.DataStore;
import net.cyberix.pk.util.DeskGlobals;
import standin.CheckCodeServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class CheckCodeDialogTest {

	private final ByteArrayOutputStream sms = new ByteArrayOutputStream();
	private CheckCodeServer server;
	private CheckCodeDialog dialog;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port, and each message it prints accumulates in sms
		// for the test to read.
		server = new CheckCodeServer(0, new PrintStream(sms, true, "UTF-8"));
		CheckCodeController.SERVER = "http://127.0.0.1:" + server.getPort();
		// With two seconds, the resend countdown passes through "1秒后可再次获取" and ends well within
		// waitFor's limit.
		CountdownTask.WAIT_SECONDS = 2;
		AppConfig.scaleX = AppConfig.scaleY = 1;
	}

	@After
	public void tearDown() {
		server.stop();
		AppConfig.scaleX = AppConfig.scaleY = 0;
	}

	private CheckCodeDialog open() {
		return Robolectric.buildActivity(CheckCodeDialog.class,
				new Intent(RuntimeEnvironment.getApplication(), CheckCodeDialog.class)).setup().get();
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 1500 times at 10 ms, about 15 seconds, and idles the main looper each round
		// so that work posted from background threads runs. The final assertTrue fails the test on
		// timeout.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private String toast() {
		// Returns null when no toast has been shown; otherwise it reads the text from the
		// R.id.text0 view inside the latest toast's custom view.
		return ShadowToast.shownToastCount() == 0 ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text0)).getText().toString();
	}

	private void enter(int id, String text, int button) {
		((TextView) dialog.findViewById(id)).setText(text);
		dialog.findViewById(button).performClick();
		// Idling after the click runs whatever the click handler posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bindsThePhoneWithTheSentCodeAndCancels() throws Exception {
		dialog = open();
		enter(R.id.edit_getcode, "1380013800", R.id.click_getcode);
		// A ten-digit number is refused locally, with a toast and no request.
		assertEquals("请输入正确的手机号", toast());

		enter(R.id.edit_getcode, "13800138000", R.id.click_getcode);
		// A valid number is saved under "register_tel" in the "uInfo3" store as soon as the code
		// is requested.
		assertEquals("13800138000", new DataStore(dialog).getString("register_tel", "uInfo3"));
		TextView countdown = dialog.findViewById(R.id.daojishi);
		View getCode = dialog.findViewById(R.id.click_getcode);
		waitFor(() -> "1秒后可再次获取".equals(countdown.getText().toString()) && getCode.getVisibility() == View.GONE);
		waitFor(() -> getCode.getVisibility() == View.VISIBLE && countdown.getVisibility() == View.GONE);
		int shown = ShadowToast.shownToastCount();
		getCode.performClick();
		// Two occurrences of "SMS 13800138000 " split the log into three parts, so this waits for
		// the second click's code as well as its toast.
		waitFor(() -> sms.toString().split("SMS 13800138000 ").length == 3 && ShadowToast.shownToastCount() > shown);
		// The last whitespace-separated token of the log is the code from the latest send.
		String[] sent = sms.toString().trim().split("\\s+");
		String code = sent[sent.length - 1];

		// A one-character code gets the too-short toast, and a wrong first character gets the
		// local incorrect toast, both without reaching the server.
		enter(R.id.checkcode_ucode, code.substring(0, 1), R.id.checkcode_btn1);
		assertEquals("验证码过短,请重新输入", toast());
		enter(R.id.checkcode_ucode, "x" + code.substring(1), R.id.checkcode_btn1);
		assertEquals("验证码不正确,请重新输入", toast());
		// The prefix plus "0" passes the local checks and is rejected only by the server's reply,
		// so the dialog must stay open.
		enter(R.id.checkcode_ucode, DeskGlobals.CODE_PREFIX + "0", R.id.checkcode_btn1);
		waitFor(() -> "验证码错误,请重新输入".equals(toast()));
		assertFalse(dialog.isFinishing());
		// Only the code from the latest send is accepted, which closes the dialog with "验证成功".
		enter(R.id.checkcode_ucode, code, R.id.checkcode_btn1);
		waitFor(dialog::isFinishing);
		assertEquals("验证成功", toast());

		boolean[] cancelled = {false};
		// Replacing the controller's listener lets the cancel button's callback be observed
		// through the one-element array.
		CheckCodeController.getInstance(dialog).listener = () -> cancelled[0] = true;
		dialog = open();
		dialog.findViewById(R.id.checkcode_btn2).performClick();
		assertTrue(cancelled[0]);
		assertTrue(dialog.isFinishing());
	}
}
