/*
 * Swaps one checklist row's button between selected and plain drawables as it gains or loses
 * focus, choosing the pair by whether that row's state trims to "1".
 */
package com.net.checklist;

import android.view.View;

import java.util.Map;

import cyberix.desk.R;

import com.drateria.util.Logger;

final class ItemFocusListener implements View.OnFocusChangeListener {
	final ChecklistAdapter owner;
	private final int position;
	private final ItemViewHolder holder;

	ItemFocusListener(final ChecklistAdapter owner, int position,
			ItemViewHolder holder) {
		this.owner = owner;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		Logger.log("listItemView.dmHallcheck: " + hasFocus);
		// State is reread from the adapter's list on every change, so an edited map shows on the
		// next focus change; the position is the one captured at bind time.
		if (hasFocus) {
			Logger.log("listItemView.if(listItems.get(position).state: "
					+ ((Map) owner.items.get(position)).get("state"));
			if (((Map) owner.items.get(position)).get("state").toString()
					.trim().equals("1")) {
				this.holder.stateButton
						.setBackgroundResource(R.drawable.g_select);
			} else {
				this.holder.stateButton
						.setBackgroundResource(R.drawable.gzk_select);
			}

		} else if (((Map) owner.items.get(position)).get("state").toString()
				.trim().equals("1")) {
			this.holder.stateButton.setBackgroundResource(R.drawable.g);
		} else {
			this.holder.stateButton.setBackgroundResource(R.drawable.gzk);
		}
	}
}
