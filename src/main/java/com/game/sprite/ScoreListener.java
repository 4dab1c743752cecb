package com.game.sprite;

/**
 * 
 * @名称：ScoreListener.java
 * @描述: 叫分底部按钮的监听器
 * 
 */
public abstract interface ScoreListener {
	/**
	 * 叫分按钮被选中时回调
	 * @param button_id int
	 */
	public abstract void onScoreSelected(int button_id);
}
