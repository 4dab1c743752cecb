/*
 * Runs UI updates for GameActivity. What 1 shows seconds in countView, 3 calls onCountdownEnd, and
 * 4 toasts the String in obj. Other codes and any exception are ignored.
 */
package com.zentafen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.drateria.GameToast;

final class MessageHandler extends Handler {

	final GameActivity activity;
	
	MessageHandler(GameActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 1: this.activity.countView.setText(this.activity.seconds+"");
					
					break;
				case 3: this.activity.onCountdownEnd();
					break;
				case 4: GameToast.makeGameToast(activity.context, (String)msg.obj,
						Toast.LENGTH_SHORT).show();
					
					break;
				default :
					break;
			}
		}catch(Exception e) {
		}
	}
}
