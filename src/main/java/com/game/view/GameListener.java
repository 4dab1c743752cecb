package com.game.view;

import com.drateria.data.RankEntry;

import java.util.List;

/**
 * Callbacks for game events. The chip value arrives as a short.
 */
public interface GameListener {
    void onBaseScore(int baseScore);
    void onMatchOver(int type, String text);
    void onScore(short chip);
    void onPrizeList(List prizes);
    void onRankList(RankEntry[] ranks);
    void onChatMessage(byte[] data);
    void onBaseChanged(int total);
    void onElapsedTime(int seconds);
    void onGameOver();
}
