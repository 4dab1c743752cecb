package com.drateria.model;

import java.util.List;

/**
 * 一场比赛. matchType 1 定时赛, 2 满人赛; applyState 0 请求中, 1 可报名, 2 已报名; lastState 1 报名, 2 退赛.
 */
public final class MatchInfo {
	public int gameId;
	public int matchId;
	public int matchIndex;
	public int applyNum;
	public int fullNum;
	public byte matchType;
	public byte applyState;
	public byte lastState;
	public long prizeTime;
	public List prizes;
}
