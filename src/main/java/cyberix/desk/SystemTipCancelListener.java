package cyberix.desk;

import android.content.DialogInterface;

/**
 * A button of the system tip dialog: closes it.
 */
final class SystemTipCancelListener implements DialogInterface.OnClickListener {
	final PhoneMajiongActivity activity;

	SystemTipCancelListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
