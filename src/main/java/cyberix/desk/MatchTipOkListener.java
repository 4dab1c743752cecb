package cyberix.desk;

import android.os.Message;
import android.view.View;

/**
 * OK on the match start reminder: closes it and opens the match view now (the same step as 410/3).
 */
final class MatchTipOkListener implements View.OnClickListener {
	final PhoneMajiongActivity activity;

	MatchTipOkListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.matchTipDialog != null) {
			activity.matchTipDialog.dismiss();
		}
		Message message = new Message();
		message.what = 410;
		message.arg1 = 3;
		PhoneMajiongActivity.gameHandler.sendMessage(message);
	}
}
