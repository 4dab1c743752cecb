package com.solnovik;

/**
 * One seat's display text and position; only slot 0's lineY is read.
 */
public final class PlayerSlot {
	public String name;//用户姓名
	public boolean active = false;
	public short x;//用户座位坐标X
	public short y;//用户座位坐标Y
	public short lineY;
	public String statusText = null;
	public String remarkText = null;

}
