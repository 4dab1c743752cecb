package com.game.view;

/**
 * Called when the pressed CountdownWidget button is released (stop).
 */
public interface WidgetListener {
    void onWidgetButton();
}
