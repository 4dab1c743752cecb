/*
 * Holds one checklist row's button and text views, filled in by the adapter's getView.
 */
package com.net.checklist;

import android.widget.ImageButton;
import android.widget.TextView;

public final class ItemViewHolder {
	public TextView contentText;
	public ImageButton stateButton;
	final ChecklistAdapter owner;
	
	public ItemViewHolder(ChecklistAdapter owner)
	{
		this.owner = owner;
	}
}
