package com.game.view;

/**
 * Called when a running CountdownWidget is stopped.
 */
public interface WidgetListener {
    void onFinished();
}
