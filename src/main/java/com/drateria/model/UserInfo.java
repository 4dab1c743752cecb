package com.drateria.model;

/**
 * 竞技场用户信息. loginState 1 为已登录大厅; networkState 1 表示网络可用, 此时 ReceiveThread 检测断线 (28 秒无消息即重连).
 */
public final class UserInfo {
	public int loginState;
	public int networkState = 1;
	public int token;
	public int userNo;
	public short sequence;
}
