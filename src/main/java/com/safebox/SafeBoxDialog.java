package com.safebox;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.TextView;

import com.drateria.util.AppConfig;

import cyberix.desk.PhoneMajiongActivity;
import cyberix.desk.R;
import net.cyberix.pk.dealmsg.MessageBuilder;

/**
 * 保险箱: shows the coins banked on the server. refresh asks the server (849 valueA 5); the answer comes to
 * setState on the receive thread and is shown through the hall's handler.
 */
public class SafeBoxDialog extends Dialog {
	final PhoneMajiongActivity activity;
	final Handler handler;
	final TextView coinsText;

	public SafeBoxDialog(PhoneMajiongActivity activity, Handler handler) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		this.handler = handler;
		coinsText = new TextView(activity);
		coinsText.setTextColor(Color.WHITE);
		coinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.0F * AppConfig.scaleX);
		coinsText.setPadding(40, 40, 40, 40);
		setContentView(coinsText);
	}

	public void refresh() {
		coinsText.setText("正在查询保险箱...");
		if (activity.player != null) {
			activity.sendData(MessageBuilder.buildSafeBoxQuery(activity.player.token));
		}
	}

	public void setState(final byte ok, final long coins) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				coinsText.setText(ok == 1 ? "保险箱金币: " + coins : "查询保险箱失败,请稍后再试");
			}
		});
	}
}
