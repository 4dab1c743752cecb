/*
 * Wraps one card's packed 4-byte value and its on-screen state. setRaw decodes rank and suit into
 * an image id, the getters read the bytes back, and compareTo orders higher ranks first, then
 * higher suit bits.
 */
package net.cyberix.pk.draw;

import com.solnodex.CardResources;

/**
 * 牌：原始值 4 字节，byte0 低4位花色位(1/2/4/8)，byte1 点数 3..17(16/17 王，18 五癞)，
 * byte2 低4位为1表示癞子，byte3 牌号。自然顺序为点数大的在前，点数相同花色大的在前。
 */
public final class Card implements Comparable {
	private int value; // 原始值
	private int rid; // 牌面图片
	private int x, y;
	private boolean selected = false; // 选中(抬起)
	private boolean pressed = false; // 按下
	private boolean focused = false; // 焦点

	public final void setRaw(int raw) {
		value = raw;
		int rank = getRank();
		CardResources.getInstance();
		if (rank == 16 || rank == 17) {
			rid = CardResources.getResId(4, rank - 16);
		} else if (rank == 18) {
			rid = CardResources.getResId(4, 2);
		} else if (rank >= 3 && rank <= 15) {
			// Suit bit to image row: 1 to 0, 2 to 1, 4 to 2, 8 to 3; OR-ing 16 turns a zero suit
			// into 4, masked to 0. Ranks outside 3..18 keep the old image id.
			rid = CardResources.getResId(Integer.numberOfTrailingZeros(getSuit() | 16) & 3, rank);
		}
	}

	/**
	 * 按花色位和点数(0 = 3)设置，保留牌号和癞子标记
	 */
	public final void setColorAndValue(int suit, int point) {
		// Keeps byte2 and byte3 (wild mark and card number) and replaces rank and suit, e.g. point
		// 12 sets rank 15; the image is recomputed.
		setRaw((value & 0xffff0000) | ((point + 3) & 0xff) << 8 | (suit & 0xf));
	}

	public final int getValue() {
		return value;
	}

	public final int getSuit() {
		return value & 0xf;
	}

	public final int getRank() {
		return value >> 8 & 0xff;
	}

	/** 点数减3：0 = 3，12 = 2，13/14 = 王，15 = 五癞牌 */
	public final int getPoint() {
		return getRank() - 3;
	}

	/** 牌号(byte3) */
	public final int getIndex() {
		// Unsigned shift, so card numbers 128..255 stay positive.
		return value >>> 24;
	}

	public final boolean isWild() {
		return (value >> 16 & 0xf) == 1;
	}

	public final int getRid() {
		return rid;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final boolean isPressed() {
		return pressed;
	}

	public final void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public final boolean isFocused() {
		return focused;
	}

	public final void setFocused(boolean focused) {
		this.focused = focused;
	}

	@Override
	public final int compareTo(Object other) {
		Card card = (Card) other;
		// E.g. rank 15 sorts before 14, and at equal rank suit 8 before suit 1; a non-Card
		// argument throws ClassCastException.
		if (card.getRank() != getRank())
			return card.getRank() - getRank();
		return card.getSuit() - getSuit();
	}
}
