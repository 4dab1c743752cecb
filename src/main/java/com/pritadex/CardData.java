package com.pritadex;

/**
 * 扑克
 */
public final class CardData {
	/**
	 * 类别
	 */
	public byte curPhase;
	/**
	 * 标志
	 */
	public byte totalPhase;
	/**
	 * 标签
	 */
	public String curPhaseName;
	
	/**
	 * Plain holder. The fields are public and set with no checks.
	 */
	public int curPhaseType;
}
