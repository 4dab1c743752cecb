package com.game.view;

import com.drateria.card.CardImage;

import java.util.List;

/**
 * Callbacks for game events. The chip value arrives as a short.
 */
public interface GameListener {
    void onRoundStart(int roundNumber);
    void onPlayerName(int seat, String name);
    void onScore(short chip);
    void onPlayersUpdated(List players);
    void onCardsDealt(CardImage[] cards);
    void onChatMessage(byte[] data);
    void onCountdown(int seconds);
    void onSeatChanged(int index);
    void onGameOver();
}
