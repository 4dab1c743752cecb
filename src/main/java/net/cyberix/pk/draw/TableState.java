package net.cyberix.pk.draw;

/**
 * 状态信息
 */
public final class TableState {
	/**
	 * Positions are short, so they are limited to 32767.
	 */
	public Figure sprite; // 图片
	public short posX, posY; // 位置
	public short textX, textY; // 秒数文字的位置
	public byte seconds; // 显示的秒数
	public boolean visible; // 是否可见
}
