/*
 * Click handler for one checklist row: it forwards its bound position to the adapter's action
 * listener, which must be set first, then logs whether the button has focus.
 */
package com.net.checklist;

import android.view.View;

import com.drateria.util.Logger;

final class ItemClickListener implements View.OnClickListener {
	final ChecklistAdapter owner;
	private final int position;
	private final ItemViewHolder holder;
	ItemClickListener(final ChecklistAdapter owner,int position,ItemViewHolder holder){
		this.owner = owner;
		this.position = position;
		this.holder = holder;
	}


	@Override
	public final void onClick(View view) {
		Logger.log("点击事件1： " + position);
		owner.actionListener.onItemSelected(position);
		Logger.log("点击事件listItemView.dmHallcheck.hasFocus()"
				+ holder.stateButton.hasFocus());
	}

}
