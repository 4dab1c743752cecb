package cyberix.desk;

import android.view.View;

/**
 * The second button of the coin-shortage dialog (type 6): closes it and goes back to the hall.
 */
final class ConfirmCancel2Listener implements View.OnClickListener {
	final PhoneMajiongActivity activity;
	final byte type;

	ConfirmCancel2Listener(PhoneMajiongActivity activity, byte type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public final void onClick(View v) {
		if (activity.exitDialog != null) {
			activity.exitDialog.dismiss();
		}
		if (6 == type) {
			activity.closeGameToHall();
		}
	}
}
