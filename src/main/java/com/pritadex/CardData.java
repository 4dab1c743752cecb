package com.pritadex;

/**
 * 扑克
 */
public final class CardData {
	/**
	 * 类别
	 */
	public byte kind;
	/**
	 * 标志
	 */
	public byte flag;
	/**
	 * 标签
	 */
	public String label;
	
	/**
	 * Plain holder. The fields are public and set with no checks.
	 */
	public int value;
}
