/*
 * Plain data row pairing a nickname with a whole-number score.
 */
package com.drateria.data;

/**
 * 排行榜一行: 昵称与积分.
 */
public final class RankEntry {
	public String nickname;
	public int score;
}
