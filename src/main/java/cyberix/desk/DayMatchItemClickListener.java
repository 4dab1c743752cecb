/*
 * Passes the tapped grid position straight to the match manager as the match index; nothing
 * happens while the activity has no match manager.
 */
package cyberix.desk;

import android.view.View;
import android.widget.AdapterView;

/**
 * A match in the arena grid: opens its detail popup.
 */
final class DayMatchItemClickListener implements AdapterView.OnItemClickListener {
	final PhoneMajiongActivity activity;

	DayMatchItemClickListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.matchManager != null) {
			activity.matchManager.showMatchDetail(position);
		}
	}
}
