/*
 * Holds two sprites, the table background and the bottom status-bar background; callers set them
 * up with the init methods and paint them with the matching draw methods. Until an init method
 * runs, a sprite's imageId is 0, so its draw call paints nothing.
 */
package com.game.sprite;

import android.graphics.Canvas;

import cyberix.desk.R;

/**
 * 
 * @名称：BackgroundLayer.java
 * @描述: 屏幕保持全屏时的最大背景，包括牌桌背景和底部状态栏背景
 * 
 */
public final class BackgroundLayer {
	/**
	 * 桌子背景图
	 */
	private Sprite gameBg;
	/**
	 * 桌子状态栏
	 */
	private Sprite bottomBg;

	public BackgroundLayer() {
		if (gameBg == null) {
			gameBg = new Sprite();
		}
		if (bottomBg == null) {
			bottomBg = new Sprite();
		}
	}

	/**
	 * 游戏界面背景初始化
	 */
	public final void initGameBg() {
		gameBg.imageId = R.drawable.gamebg;
	}

	/**
	 * 游戏相关背景绘制
	 * 
	 * @param gc
	 *            Canvas
	 */
	public final void drawGameBg(Canvas gc) {
		if (gameBg != null) {
			gameBg.draw(gc);
		}
	}

	/**
	 * 状态栏背景
	 */
	public final void initBottomBg() {
		// The sprite is placed at fixed unscaled coordinates; Sprite.draw multiplies them by the
		// sprite's scaleX and scaleY, which start at 1.
		bottomBg.imageId = R.drawable.bottom;
		bottomBg.x = 0;
		bottomBg.y = 963;
	}

	/**
	 * 状态栏相关背景绘制
	 * 
	 * @param gc
	 *            Canvas
	 */
	public final void drawBottomBg(Canvas gc) {
		if (bottomBg != null) {
			bottomBg.draw(gc);
		}
	}
}
