/*
 * Dispatches each message by its what code against the owning MatchDesk's context and game fields;
 * codes that carry text pass it in obj as a String.
 */
package com.game.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.drateria.GameToast;

/**
 * Runs on the Handler's looper thread. Codes 3 and 4 show fixed toasts and 7, 8 and 9 act on
 * reliveController; other codes are ignored.
 */
final class MessageHandler extends Handler {
	final MatchDesk owner;

	MessageHandler(MatchDesk desk) {
		this.owner = desk;
	}

    @Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 3:
	    	Toast.makeText(this.owner.context, "牌型错误", Toast.LENGTH_SHORT).show();
	    	break;
	    case 4:
	    	Toast.makeText(this.owner.context, "牌型不一致,或者不大于上一家的牌", Toast.LENGTH_LONG).show();
	    	break;
	    case 7:
	    	// obj must be a String here, or the cast throws ClassCastException.
	    	String text = (String) message.obj;
	    	if (this.owner.game.reliveController != null) {
	    		this.owner.game.reliveController.showDialog(text);
	    	}
	    	break;
	    case 8:
	    	if (this.owner.game.reliveController != null) {
	    		this.owner.game.reliveController.dismissDialog();
	    	}
	    	// Code 8 closes the dialog before toasting, and the toast appears even when there is
	    	// no reliveController.
	    	String str = (String) message.obj;
	    	GameToast.makeGameToast(this.owner.context, str, Toast.LENGTH_LONG).show();
	    	break;
	    case 9:
	    	if (this.owner.game.reliveController != null) {
	    		this.owner.game.reliveController.resetDialog();
	    	}
	    	break;
		default:
			break;
		}
	}
}
