package com.solnovik;

/**
 * Implementers must define all seven methods; none has a default.
 */
public interface GameEventListener {
    void onScoreSelected(int value);

    void onFinished();

    void onButtonClick(int value);

    void onScoreChanged(int value);

    void onRoundEnd();

    void onReset();

    void onTurnChanged(int value);
}
