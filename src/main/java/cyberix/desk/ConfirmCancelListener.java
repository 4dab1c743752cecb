package cyberix.desk;

import android.view.View;

/**
 * Cancel on the confirm dialog: closes it and stays where the user is.
 */
final class ConfirmCancelListener implements View.OnClickListener {
	final PhoneMajiongActivity activity;
	final byte type;

	ConfirmCancelListener(PhoneMajiongActivity activity, byte type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public final void onClick(View v) {
		if (activity.exitDialog != null) {
			activity.exitDialog.dismiss();
		}
	}
}
