package com.solnodex;

/**
 * 手牌触摸事件监听
 */
public interface OwnCardListener {
	/** 在抬起的牌上上滑出牌 */
	void onSleekOutCard();

	/** 触摸结束后刷新按钮 */
	void refreshButtons();
}
