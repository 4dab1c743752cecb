package cyberix.desk;

import android.view.View;

/**
 * OK on the confirm dialog, by its type: 1 exit the app, 2 leave a desk while playing, 3 leave a free desk,
 * 4 quit a started match, 5 quit a match not yet started, 6 back to the hall for lack of coins.
 */
final class ConfirmOkListener implements View.OnClickListener {
	final PhoneMajiongActivity activity;
	final byte type;

	ConfirmOkListener(PhoneMajiongActivity activity, byte type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public final void onClick(View v) {
		if (activity.exitDialog != null) {
			activity.exitDialog.dismiss();
		}
		switch (type) {
		case 1:
			activity.exitApp();
			break;
		case 2:
			activity.exitGameWhilePlaying();
			break;
		case 3:
			activity.exitGameWhileFree();
			break;
		case 4:
			activity.cancelMatch();
			break;
		case 5:
			activity.abandonMatch();
			break;
		case 6:
			activity.closeGameToHall();
			break;
		default:
			break;
		}
	}
}
