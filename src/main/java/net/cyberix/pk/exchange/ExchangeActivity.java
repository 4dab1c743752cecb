package net.cyberix.pk.exchange;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 兑换: the exchange screen for the user named in the extra "uname"; BACK closes it.
 */
public class ExchangeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView userText = new TextView(this);
		userText.setGravity(Gravity.CENTER);
		userText.setTextColor(Color.WHITE);
		userText.setText("兑换\n用户: " + getIntent().getStringExtra("uname"));
		setContentView(userText);
	}
}
