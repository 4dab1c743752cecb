/*
 * Callbacks for a short selection index, a bare action and a byte seat index.
 */
package com.solnovik;

public interface ScoreListener {
	void onSelect(short index);
	void onAction();
	void onSeatChanged(byte index);
}
