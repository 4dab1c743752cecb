/*
 * Click handler that sets the owner's sort scroll view visible and does nothing else.
 */
package com.drateria;

import android.view.View;

final class ShowClickListener implements View.OnClickListener {
	final DayMatchHall owner;

	ShowClickListener(final DayMatchHall dayMatchHall) {
		this.owner = dayMatchHall;
	}

	@Override
	public final void onClick(View view) {
		owner.sortScroll.setVisibility(View.VISIBLE);
	}
}
