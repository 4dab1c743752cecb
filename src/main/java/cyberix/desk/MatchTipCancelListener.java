package cyberix.desk;

import android.view.View;

/**
 * Cancel on the match start reminder: closes it; the match's own countdown decides what follows.
 */
final class MatchTipCancelListener implements View.OnClickListener {
	final PhoneMajiongActivity activity;

	MatchTipCancelListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.matchTipDialog != null) {
			activity.matchTipDialog.dismiss();
		}
	}
}
