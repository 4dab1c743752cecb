/*
 * Receives the relive choice from ReliveDialog: 1 relive, 0 give up.
 */
package com.game.sprite;

// 复活监听回调
public interface ReliveCallback
{
    void onRelive(byte type);
}
