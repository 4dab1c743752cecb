package cyberix.desk;

import android.content.DialogInterface;

/**
 * 取消 on "enrolled elsewhere": keeps the other enrollment and closes the wait dialog.
 */
final class EnrollCancelClickListener implements DialogInterface.OnClickListener {
	final PhoneActivityHandler handler;

	EnrollCancelClickListener(PhoneActivityHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.matchManager.dismissWaitDialog();
	}
}
