package com.drateria.model;

/**
 * 竞技场用户信息. loginState 1 为已登录大厅, networkState 1 启用断线检测.
 */
public final class UserInfo {
	public int loginState;
	public int networkState;
	public int token;
	public int userNo;
	public short sequence;
}
