/*
 * Receives the position of the checklist row whose button was clicked.
 */
package com.net.checklist;

public abstract interface ItemActionListener {
	public abstract void onItemSelected(int position);
}
