/*
 * Owns the relive dialog and the state it shares with ReliveDialog, CountdownThread and
 * CountdownHandler: seconds left, callback, prompt message and focus bitmap.
 */
package com.game.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

// 复活倒计时控制器
public final class ReliveController
{
	
	Context context;
	
	public int lastValue = 0;
	
	public int tipCount = 0;
	
	public double ratio = 0;
	
	
	
	public int secondsLeft = 0;
	public ReliveCallback callback;
	public String message;
	ReliveDialog dialog;
	Bitmap baseBitmap;
	Bitmap scaledBitmap;
	int scaledWidth;
	int scaledHeight;
	Handler handler;
	
	public ReliveController(Context context)
	{
		this.context = context;	
		handler = new CountdownHandler(this);
	}
	public final void dismissDialog()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
	// 显示复活对话框
	public final void showDialog(String s)
	{
		// secondsLeft must be set before this; at 0 the thread sends message 2 straight away.
		new CountdownThread(this).start();
		dialog = new ReliveDialog(this, context);
		dialog.setStateReady();
		message = s;
		dialog.setCancelable(false);
		dialog.show();
	}
	// 显示复活中界面
	public final void resetDialog()
	{
		if (dialog == null)
		{
			dialog = new ReliveDialog(this, context);
			dialog.setCancelable(false);
			dialog.show();
			// Views are looked up in onCreate, which runs on the first show, so showRelivingView
			// must come after show here.
			dialog.showRelivingView();
			
		} else
		{
			dialog.showRelivingView();
			if (!dialog.isShowing())
			{
				dialog.show();
			}
		}
	}
	

	
}
