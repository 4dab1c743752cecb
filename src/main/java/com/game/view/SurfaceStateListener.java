package com.game.view;

/**
 * 游戏监听器
 */
public interface SurfaceStateListener {

}
