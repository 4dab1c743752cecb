/*
 * Keeps a lazily created singleton that counts named events in memory. setUserName and setCoins
 * store the user and coin values that each onEvent log line reports. Every instance method
 * synchronizes on the one instance.
 */
package net.cyberix.pk.stats;

import java.util.HashMap;
import java.util.Map;

import com.drateria.util.Logger;

/**
 * The app's own usage counters: who plays, their coins, and how often each named event happened.
 */
public final class StatsManager {
	private static StatsManager instance;

	private String userName;
	private long coins;
	private final Map<String, Integer> events = new HashMap<String, Integer>();

	public static synchronized StatsManager getInstance() {
		if (instance == null) {
			instance = new StatsManager();
		}
		return instance;
	}

	public synchronized void setUserName(String name) {
		userName = name;
	}

	public synchronized void setCoins(long value) {
		coins = value;
	}

	public synchronized void onEvent(String name) {
		// A name seen for the first time is stored as 1. A null name works as a HashMap key, and
		// counts are never reset.
		Integer count = events.get(name);
		events.put(name, count == null ? 1 : count + 1);
		Logger.log("统计 " + name + " 第" + events.get(name) + "次 用户:" + userName + " 金币:" + coins);
	}
}
