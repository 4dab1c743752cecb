package cyberix.desk;

import android.content.DialogInterface;

/**
 * A button of the system tip dialog: closes it.
 */
final class SystemTipConfirmListener implements DialogInterface.OnClickListener {
	final PhoneMajiongActivity activity;

	SystemTipConfirmListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
