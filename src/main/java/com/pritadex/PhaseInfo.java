/*
 * Plain mutable record with public fields and no methods.
 */
package com.pritadex;

/**
 * 当前状态信息
 */
public final class PhaseInfo {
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
	
	public int curPhaseType;
}
