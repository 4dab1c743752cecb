package cyberix.desk;

import android.view.View;

/**
 * The return button (dialog_cancel2) of the coin-shortage dialog (type 6): closes it and goes back to the hall.
 */
final class ConfirmReturnListener implements View.OnClickListener {
	final PhoneMajiongActivity activity;
	final byte type;

	ConfirmReturnListener(PhoneMajiongActivity activity, byte type) {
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
