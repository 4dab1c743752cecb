/*
 * Declares callbacks for game UI events, several carrying an integer value.
 */
package com.solnovik;

public interface GameEventListener {
    void onScoreSelected(int value);

    void onWidgetButton();

    void onButtonClick(int value);

    void onFunctionButton(int value);

    void onCancelAutoPlay();

    void onCardPressed();

    void onContinueButton(int value);
}
