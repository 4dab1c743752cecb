/*
 * Handles ReliveController countdown messages on the handler's looper thread: what 1 shows
 * secondsLeft in the dialog, and what 2 dismisses the dialog.
 */
package com.game.sprite;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
	
	final ReliveController controller;
	

	CountdownHandler(ReliveController controller) {
        this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			controller.dialog.setTimeText((controller.secondsLeft));
			break;
		case 2:
			controller.dialog.dismiss();

			break;
		}
	}
}
