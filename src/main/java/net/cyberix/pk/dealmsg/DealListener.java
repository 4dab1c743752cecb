/*
 * Receives desk events by type and parameter, and a reset each deal.
 */
package net.cyberix.pk.dealmsg;

/**
 * 牌桌消息处理回调：座位事件(type, param)，以及每局发牌时的重置。
 */
public interface DealListener {
	void onEvent(byte type, byte param);

	void refresh();
}
