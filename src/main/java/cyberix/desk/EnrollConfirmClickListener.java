package cyberix.desk;

import android.content.DialogInterface;

/**
 * 确认 on "enrolled elsewhere": quits the other matches and enrolls in this one.
 */
final class EnrollConfirmClickListener implements DialogInterface.OnClickListener {
	final PhoneActivityHandler handler;

	EnrollConfirmClickListener(PhoneActivityHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.matchManager.applyMatch();
	}
}
