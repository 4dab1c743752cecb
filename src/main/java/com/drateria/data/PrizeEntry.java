package com.drateria.data;

/**
 * 奖励一行: 名次 startNum 到 endNum 得 detail.
 */
public final class PrizeEntry {
	public short level;
	public short startNum;
	public short endNum;
	public String detail;
}
