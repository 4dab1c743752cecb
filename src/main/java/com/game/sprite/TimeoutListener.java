/*
 * CountdownView reports timeouts with its seat index and sends warnings.
 */
package com.game.sprite;

// 定时器监听器
public interface TimeoutListener {
    public void onTimeout(byte type, int position);
    public void onWarning();
}
