/*
 * Plain holder that MatchListHandler fills for one match element; the raw lists keep String
 * conditions and CheckItem fees in file order.
 */
package com.drateria.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 一场比赛的配置, 来自比赛列表文件. conditions 为 String, fees 为 CheckItem.
 */
public final class MatchConfig {
	public int gameId;
	public int matchId;
	public String mainTitle = "";
	public String title = "";
	public String maxNum = "";
	public String explain = "";
	public String flow = "";
	public List conditions = new ArrayList();
	public List fees = new ArrayList();
}
