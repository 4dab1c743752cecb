package com.game.sprite;

// 按钮监听
public interface ButtonListener
{
    /**
     * ButtonPanel2 sends ids 0 pass, 1 reselect, 2 prompt, 3 outcard.
     */
    void onButtonClick(int buttonId);
}
