/*
 * A stand-in for the outside billing module's pay hall (com.usershop), which cannot be had here. It answers the
 * shop at once with the extra "result": 1 (unpaid) unless a test's own call has set paid, then 0. It takes no
 * money and tells no server.
 */
package com.usershop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayHallActivity extends Activity {
	/** Only a test sets this. */
	public static boolean paid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("result", paid ? 0 : 1);
		setResult(RESULT_OK, result);
		finish();
	}
}
