/*
 * Click handler that closes the owner's rule popup, doing nothing when there is none.
 */
package com.drateria;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final DayMatchHall owner;

	DismissClickListener(final DayMatchHall dayMatchHall) {
		this.owner = dayMatchHall;
	}

	@Override
	public final void onClick(View view) {
		if (owner.rulePopup != null)
			owner.rulePopup.dismiss();
	}
}
