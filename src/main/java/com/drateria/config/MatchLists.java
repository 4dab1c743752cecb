/*
 * Starts parsing a match list file on a new ConfigLoader thread. init logs the loaded match count
 * and, when the hall's handler is set, sends it message 424.
 */
package com.drateria.config;

import android.os.Handler;

import com.drateria.util.AppConfig;
import com.drateria.util.Logger;

/**
 * 启动比赛列表文件的读取 (ConfigLoader). 读完后让大厅刷新比赛列表 (424), 因为列表可能先于配置到达.
 */
public final class MatchLists {
	/** 大厅的消息处理器, DayMatchHall 建立时设置. */
	public static Handler listHandler;

	private MatchLists() {
	}

	/** 在新线程上读取并解析 path. */
	public static void load(String path) {
		new ConfigLoader(path).start();
	}

	static void init() {
		Logger.log("matchListInit num = " + AppConfig.matchConfigs.size());
		if (listHandler != null)
			listHandler.sendEmptyMessage(424);
	}
}
