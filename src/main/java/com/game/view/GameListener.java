package com.game.view;

import com.drateria.data.RankEntry;

import java.util.List;

/**
 * Callbacks for game events. The sound id arrives as a short.
 */
public interface GameListener {
    void onBaseScore(int baseScore);
    void onMatchOver(int type, String text);
    void playSound(short soundId);
    void onPrizeList(List prizes);
    void onRankList(RankEntry[] ranks);
    void sendPacket(byte[] data);
    void onBaseChanged(int total);
    void onElapsedTime(int seconds);
    void onRulesButton();
}
