/*
 * Counts down from 10: tick runs every second on the handler, decrements seconds and sends message
 * 1; at zero it sends message 4 with the text and then 3 instead of rescheduling. onDestroy
 * removes every pending callback and message so tick cannot run after the activity is gone.
 */
package com.zentafen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** 倒计时界面: 每秒经 MessageHandler 显示剩余秒数, 到 0 时提示并结束. */
public class GameActivity extends Activity
{
	TextView				countView;
	int						seconds	= 10;
	Context					context;
	private MessageHandler	handler;

	private final Runnable	tick	= new Runnable()
	{
		@Override
		public void run()
		{
			seconds--;
			handler.sendEmptyMessage(1);
			if (seconds > 0)
			{
				handler.postDelayed(this, 1000);
			}
			else
			{
				handler.obtainMessage(4, "时间到").sendToTarget();
				handler.sendEmptyMessage(3);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		countView = new TextView(this);
		countView.setGravity(Gravity.CENTER);
		countView.setTextSize(60);
		setContentView(countView);
		handler = new MessageHandler(this);
		// Shows the starting value before the first tick a second later.
		handler.sendEmptyMessage(1);
		handler.postDelayed(tick, 1000);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	void onCountdownEnd()
	{
		finish();
	}
}
