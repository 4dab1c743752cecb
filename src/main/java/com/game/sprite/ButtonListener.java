package com.game.sprite;

// 按钮监听
public interface ButtonListener
{
    /**
     * PlayButtonPanel sends ids 0 pass, 1 reselect, 2 prompt, 3 outcard.
     */
    void onButtonClick(int buttonId);
}
