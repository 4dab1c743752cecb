/*
 * Opens the two-code login dialog from LoginActivity and reads the URL it shows by decoding its QR
 * bitmap with ZXing. The URL's query must carry the typed user number plus mac and random parts of
 * a fixed shape. After the back key hides the dialog, reopening it must draw a different URL.
 */
package com.login.twocode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.Collections;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cyberix.desk.LoginActivity;
import cyberix.desk.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LoginTwocodeDialogTest {

	private static String shownUrl(LoginTwocodeDialog dialog) throws Exception {
		// getPixels copies ARGB ints row by row, with the stride equal to the width, which is the
		// layout RGBLuminanceSource reads.
		Bitmap qr = ((BitmapDrawable) dialog.qrImage.getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// PURE_BARCODE tells the reader that the image holds only the code, unrotated and without
		// surrounding content.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	@Test
	public void showsTheLoginUrlAsQrAndRefreshesIt() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText("1001");
		login.findViewById(R.id.login_twocode_button).performClick();
		LoginTwocodeDialog dialog = LoginTwocodeDialog.getInstance();
		assertTrue(dialog.isShowing());
		String first = shownUrl(dialog);
		// num is the typed username, mac is 17 lowercase hex digits and colons, and rad is 24
		// letters and digits; the decoded URL is the failure message.
		assertTrue(first, first.matches("https://qrlogin\\.example:81/tv_qrcode/login\\.php\\?num=1001&mac=[0-9a-f:]{17}&rad=[0-9A-Za-z]{24}"));

		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		login.findViewById(R.id.login_twocode_button).performClick();
		// Idling runs any work the reopening posted before the bitmap is read again.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		assertNotEquals(first, shownUrl(dialog));
		dialog.cleanup();
	}
}
