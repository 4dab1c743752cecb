/*
 * Turns a tapped card into a suggested selection of cards in a hand: either a combination that
 * beats the last play, or the lowest combination of a given type. Most methods first tally natural
 * cards per rank into an 18-slot array, with wild cards counted in slot 0. hintBeat routes each
 * play type to a finder that grows a combination from the tapped rank, compares it with the last
 * play, selects its cards and calls focusOutCardButton on the OnKey view. For types 3 to 6,
 * hintByType clears the selection and picks the lowest combination. The selection scans walk from
 * the last index down while stepping the rank upward, so they expect ranks to fall as the index
 * rises.
 */
package com.solnovik;

import java.util.ArrayList;
import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.HandView;
import net.cyberix.pk.util.GameType;
import com.drateria.util.Logger;
import net.cyberix.pk.util.DeskGlobals;

/**
 * Picks cards in the hand that fit a hint or that beat the last play.
 * A card value holds its rank in value / 256 % 256; value / 256 / 256 % 16 == 1 marks a wild (cyberix) card.
 */
public final class CardHinter {
    /**
     * Set to 1 by the finders and by the pair case of hintBeat once they have selected a beating
     * combination. Nothing in this class sets it back to 0, so it stays 1 across later calls on
     * the same instance unless the caller clears it.
     */
    public int bombFound = 0;
    /**
     * Length of the run of consecutive ranks found by selectStraightPlay, from its start to the
     * last rank below 15 still held; it is written only there.
     */
    private byte longestStraight = 0;
    /**
     * Lowest rank of that same run; it is written only by selectStraightPlay.
     */
    private byte straightStart = 0;
    private byte unusedRank = 0;

    /**
     * Takes the lowest count ranks from 3 to 15 that hold exactly two natural cards, then selects
     * every hand card of those ranks. Existing selections are kept, so the pairs are added to the
     * plane cards already chosen. Example: with counts of 2 at ranks 4, 7 and 10 and count 2,
     * ranks 4 and 7 are chosen and their four cards are selected.
     */
    private static void markAttachedPairs(byte count, int[] counts, HandView hand) {
        byte[] ranks = new byte[count];
        int i = 0;
        // Ranks holding three or four cards are skipped, so a pair is never broken out of a larger
        // group.
        for (int rank = 3; rank < 16; rank++) {
            if (counts[rank] == 2) {
                ranks[i] = (byte) rank;
                i = (byte) (i + 1);
                if (i == count) {
                    break;
                }
            }
        }
        // The match uses the rank alone, so any card of a chosen rank is selected, wherever it
        // sits in the hand.
        for (int index = hand.getCount() - 1; index >= 0; index--) {
            for (byte j = 0; j < count; j++) {
                if (hand.getCards().get(index).getValue() / 256 % 256 == ranks[j]) {
                    hand.getCards().get(index).setSelected(true);
                    Logger.log("找到了手牌中飞机要附带的对牌面：  " + hand.getCards().get(index).getIndex());
                }
            }
        }
    }

    /**
     * Selects a four-card group at the tapped rank when it outranks the last play. formernum is
     * only logged; the comparison reads lastRanks[0] alone. Example: the last play is four 9s and
     * the tapped card is a 10 with four natural 10s in hand. bombRank 10 is above 9, so the four
     * 10s are selected and focus moves to the play button.
     */
    private void findBombBeat(HandView hand, Card tappedCard, int formernum, int[] lastRanks, OnKey view) {
        Logger.log("searchLiandui: formernum: " + formernum);
        int[] count = new int[18];
        for (int index = 0; index < 18; index++) {
            count[index] = 0;
        }
        // Slot 0 counts wild cards. In GAMEWULAIDDZ, slot 1 holds the rank of the last wild card
        // seen. Every other slot counts the natural cards of that rank, and a rank above 17 would
        // index past the array and throw.
        for (int index = 0; index < hand.getCount(); index++) {
            int rank = hand.getCards().get(index).getValue() / 256 % 256;
            if (hand.getCards().get(index).getValue() / 256 / 256 % 16 == 1) {
                count[0] = count[0] + 1;
                if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                    count[1] = rank;
                }
            } else {
                count[rank] = count[rank] + 1;
            }
        }
        int bombRank = 0;
        int flag = 0;
        // Only ranks 3 to 14 qualify, and the group must hold exactly four natural cards; three
        // natural cards plus a wild card do not count.
        for (int j = 3; j < 15; j++) {
            if (j == tappedCard.getValue() / 256 % 256 && 4 == count[j]) {
                Logger.log("说明找到了炸弹，点的牌值： " + j);
                bombRank = j;
                flag = 1;
            }
        }
        // Taken together, the two tests require bombRank to be strictly above lastRanks[0], so an
        // equal rank never beats.
        if (flag != 0 && bombRank >= lastRanks[0] && bombRank > lastRanks[0]) {
            byte found = 0;
            // Scanning from the last card, each card of the rank is selected until four are
            // counted. If fewer than four cards carry the rank, the loop ends with no focus change
            // and bombFound left as it was.
            for (int index = hand.getCount() - 1; index >= 0; index--) {
                if (hand.getCards().get(index).getValue() / 256 % 256 == bombRank) {
                    found++;
                    if (!hand.getCards().get(index).isSelected()) {
                        hand.getCards().get(index).setSelected(true);
                    }
                    if (found == 4) {
                        Logger.log("找到了手牌中压牌的炸弹： " + (int) found);
                        view.focusOutCardButton();
                        this.bombFound = 1;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Handles plays built on triples. Mode 0 is triples alone, mode 1 adds one attached single per
     * triple and mode 2 adds one attached pair per triple, which follows from how formerNum maps
     * to targetLenth and to the attached-card counts below. A play of 3, 4 or 5 cards goes to the
     * single-triple branch further down; longer plays need a run of triples starting at the tapped
     * rank.
     */
    private void findPlaneBeat(HandView hand, Card tappedCard, int formerNum, int[] lastRanks, OnKey view, byte mode) {
        Logger.log("searchLiandui: formernum: " + formerNum);
        int[] count = new int[18];
        for (int i = 0; i < 18; i++) {
            count[i] = 0;
        }
        for (int i = 0; i < hand.getCount(); i++) {
            int rankTmp = hand.getCards().get(i).getValue() / 256 % 256;
            if (hand.getCards().get(i).getValue() / 256 / 256 % 16 == 1) {
                count[0] = count[0] + 1;
                if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                    count[1] = rankTmp;
                }
            } else {
                count[rankTmp] = count[rankTmp] + 1;
            }
        }
        // Any formerNum other than 3, 4 or 5 is treated as a run of triples. A size missing from
        // the switches leaves targetLenth at 0, and then findPlane stays 0 and the method returns
        // without selecting anything.
        if (3 != formerNum && formerNum != 4 && formerNum != 5) {
            // number of cards in the triples alone, without the attached cards
            int targetLenth = 0;
            // Example: mode 1 with formerNum 12 is three triples plus three singles, so
            // targetLenth is 9. Mode 2 with formerNum 15 is three triples plus three pairs, so
            // targetLenth is also 9.
            if (mode == 0) {
                targetLenth = formerNum;
            } else if (mode == 1) {
                switch (formerNum) {
                    case 8:
                        targetLenth = 6;
                        break;
                    case 12:
                        targetLenth = 9;
                        break;
                    case 16:
                        targetLenth = 12;
                        break;
                    case 20:
                        targetLenth = 15;
                        break;
                    default:
                        break;
                }
            } else if (mode == 2) {
                switch (formerNum) {
                    case 10:
                        targetLenth = 6;
                        break;
                    case 15:
                        targetLenth = 9;
                        break;
                    case 20:
                        targetLenth = 12;
                        break;
                    default:
                        break;
                }
            }
            byte startRank = 0;
            int findPlane = 0;
            // The tapped rank must lie in 3 to 14 and hold three or four natural cards; the inner
            // loop then checks the next targetLenth / 3 - 1 ranks.
            for (byte rank = 3; rank < 15; rank++) {
                if (rank == tappedCard.getValue() / 256 % 256 && findPlane == 0 && (count[rank] == 3 || count[rank] == 4)) {
                    // Example: targetLenth 9 needs ranks r+1 and r+2, so findPlane is set when i
                    // reaches 2. The count is read before the rank + i < 15 test, but rank + i is
                    // at most 15 at that point, inside the 18-slot array.
                    for (int i = 1; i < targetLenth / 3 && (count[rank + i] == 3 || count[rank + i] == 4) && rank + i < 15; i++) {
                        if (i == targetLenth / 3 - 1) {
                            findPlane = 1;
                            Logger.log("说明点的那张牌有飞机的，点的牌值： " + (int) rank);
                            startRank = rank;
                            break;
                        }
                    }
                }
            }
            if (findPlane != 0) {
                // tappedCard is the lowest rank of the found plane. It must be above the last play's
                // highest triple rank.
                if (isHigherThanTriples(lastRanks, formerNum, tappedCard)) {
                    // Walks from the last card toward index 0 and moves to the next rank after
                    // three cards of currentRank, so a fourth card of a rank is passed over. The
                    // run is collected only when higher ranks sit at lower indices.
                    byte picked = 0;
                    byte m = 0;
                    int currentRank = startRank;
                    for (int i = hand.getCount() - 1; i >= 0; i--) {
                        if (hand.getCards().get(i).getValue() / 256 % 256 == currentRank) {
                            if (hand.getCards().get(i).isSelected()) {
                                m++;
                                picked++;
                                if (m == 3) {
                                    currentRank = (byte) (currentRank + 1);
                                    m = 0;
                                }
                            } else if (3 == hand.getSelectedCount()) {
                                m++;
                                picked++;
                                if (m == 3) {
                                    currentRank = (byte) (currentRank + 1);
                                    m = 0;
                                }
                            } else {
                                m++;
                                picked++;
                                if (m == 3) {
                                    currentRank = (byte) (currentRank + 1);
                                    m = 0;
                                }
                                if (!hand.getCards().get(i).isSelected()) {
                                    hand.getCards().get(i).setSelected(true);
                                }
                                // In mode 0, formerNum equals the number of triple cards, so a
                                // 6-card play ends the scan after six picks, moving focus and
                                // setting bombFound.
                                if (picked == formerNum) {
                                    Logger.log("找到了手牌中压牌的飞机： " + (int) picked);
                                    view.focusOutCardButton();
                                    this.bombFound = 1;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    return;
                }
                // Attached singles are added after the triples, formerNum / 4 of them; for
                // example, 12 cards give 3 singles.
                if (mode == 1) {
                    switch (formerNum) {
                        case 8:
                            markAttachedSingles((byte) 2, count, hand);
                            return;
                        case 12:
                            markAttachedSingles((byte) 3, count, hand);
                            return;
                        case 16:
                            markAttachedSingles((byte) 4, count, hand);
                            return;
                        case 20:
                            markAttachedSingles((byte) 5, count, hand);
                            return;
                        default:
                            return;
                    }
                }
                // Attached pairs follow the same pattern, formerNum / 5 of them; for example, 15
                // cards give 3 pairs.
                if (mode == 2) {
                    switch (formerNum) {
                        case 10:
                            markAttachedPairs((byte) 2, count, hand);
                            return;
                        case 15:
                            markAttachedPairs((byte) 3, count, hand);
                            return;
                        case 20:
                            markAttachedPairs((byte) 4, count, hand);
                            return;
                        default:
                            return;
                    }
                }
            }
            return;
        }
        // Single-triple branch: the tapped rank, from 3 to 15, must hold exactly three natural
        // cards, so a rank holding four is not offered here.
        int triRank = 0;
        int flag = 0;
        for (int rank = 3; rank < 16; rank++) {
            if (rank == tappedCard.getValue() / 256 % 256 && 3 == count[rank]) {
                Logger.log("说明找到三不带，点的牌值： " + rank);
                flag = 1;
                triRank = rank;
            }
        }
        // Mode 0 compares with lastRanks[0] only. Modes 1 and 2 use isHigherThanTriples, so the
        // attached cards in the last play do not affect the result. Example: last play 8,8,8,4 in
        // mode 1, with a tapped 10 and three 10s in hand, gives 10 above 8.
        if (flag != 0 && (mode == 0 ? triRank > lastRanks[0] : isHigherThanTriples(lastRanks, formerNum, tappedCard))) {
            // Clears every selection except the tapped card at getCardIndex(), and that card
            // stays only if it is already selected.
            for (byte index = 0; index < hand.getCount(); index++) {
                if (index == view.getCardIndex() && hand.getCards().get(index).isSelected()) {
                    Logger.log("选中的那张牌的高度不变，其余的牌的高度恢复原值");
                } else {
                    hand.getCards().get(index).setSelected(false);
                }
            }
            // Selects the three cards of triRank from the last index down. bombFound is set only
            // when all three are found.
            byte found = 0;
            for (int i = hand.getCount() - 1; i >= 0; i--) {
                if (hand.getCards().get(i).getValue() / 256 % 256 == triRank) {
                    found++;
                    if (!hand.getCards().get(i).isSelected()) {
                        hand.getCards().get(i).setSelected(true);
                    }
                    if (found == 3) {
                        Logger.log("找到了手牌中压牌的牌： " + (int) found);
                        // In mode 0 the play is complete, so focus moves to the play button. In
                        // modes 1 and 2, focus stays on the hand so the player can add the
                        // attached cards.
                        if (mode == 0) {
                            Logger.log("三不带压牌，焦点聚焦到出牌按钮上： cardindex： " + (int) view.getCardIndex());
                            view.focusOutCardButton();
                        } else {
                            Logger.log("三带压牌，焦点就在手牌上，附带的牌，自己挑选： cardindex： " + (int) view.getCardIndex());
                        }
                        this.bombFound = 1;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Static check run on a tap. With one card selected it may move focus to the play button for a
     * lone rank; with two selected it does so for an exact pair. Other selection sizes do nothing.
     */
    public static void hintLastCards(HandView hand, Card tappedCard, OnKey view) {
        int i = 0;
        int[] count = new int[18];
        ArrayList<Card> arrayList = new ArrayList<>();
        for (Card card : hand.getCards()) {
            if (card.isSelected()) {
                arrayList.add(card);
            }
        }
        int[] selectedcard = new int[arrayList.size()];
        for (int k = 0; k < arrayList.size(); k++) {
            selectedcard[k] = arrayList.get(k).getValue();
        }
        for (int k = 0; k < hand.getCount(); k++) {
            int j = hand.getCards().get(k).getValue() / 256 % 256;
            if (hand.getCards().get(k).getValue() / 256 / 256 % 16 == 1) {
                count[0] = count[0] + 1;
                if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                    count[1] = j;
                }
            } else {
                count[j] = count[j] + 1;
            }
        }
        // The switch is on how many cards are selected, not on how many cards the tapped rank has.
        switch (arrayList.size()) {
            case 1:
                // A lone natural card of a rank other than 16 or 17, with no five-card straight
                // starting at it, moves focus to the play button at once.
                if (tappedCard.getValue() / 256 % 256 != 16 && tappedCard.getValue() / 256 % 256 != 17
                        && 1 == count[tappedCard.getValue() / 256 % 256] && !hasStraightFromRank(hand, tappedCard)) {
                    view.focusOutCardButton();
                    break;
                }
                // For a lone card of rank 16, the method returns without focus when the hand also
                // holds a rank 17 card, and for rank 17 when the hand holds a 16. In every other
                // case focus moves to the play button.
                if (1 == count[tappedCard.getValue() / 256 % 256]) {
                    if (tappedCard.getValue() / 256 % 256 == 16) {
                        for (; i < hand.getCount(); i++) {
                            if (hand.getCards().get(i).getValue() / 256 % 256 == 17) {
                                return;
                            }
                        }
                    } else if (tappedCard.getValue() / 256 % 256 == 17) {
                        for (; i < hand.getCount(); i++) {
                            if (hand.getCards().get(i).getValue() / 256 % 256 == 16) {
                                return;
                            }
                        }
                    }
                    view.focusOutCardButton();
                }
                break;
            case 2:
                // Two selected cards give focus only when the tapped rank has exactly two natural
                // cards; a rank holding three does not.
                if (2 == count[tappedCard.getValue() / 256 % 256]) {
                    view.focusOutCardButton();
                }
                break;
            default:
                break;
        }
    }

    /**
     * True when some rank from 3 to 15 holds exactly three natural cards. A rank with four does
     * not count, and wild cards are never added to a rank.
     */
    public static boolean hasTripleRank(HandView hand) {
        boolean found = false;
        int[] paixing = new int[18];
        for (int i = 0; i < 18; i++) {
            paixing[i] = 0;
        }
        for (int j = 0; j < hand.getCount(); j++) {
            int rank = hand.getCards().get(j).getValue() / 256 % 256;
            if (hand.getCards().get(j).getValue() / 256 / 256 % 16 == 1) {
                paixing[0] = paixing[0] + 1;
                if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                    paixing[1] = rank;
                }
            } else {
                paixing[rank] = paixing[rank] + 1;
            }
        }
        for (int rank = 3; rank < 16; rank++) {
            if (paixing[rank] == 3) {
                Logger.log("找到三带的最小牌值： " + rank);
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * True when the tapped rank r is in 3 to 14 and ranks r+1 to r+4, all below 15, hold natural
     * cards. Example: tapped 5 with 6, 7, 8 and 9 in hand gives a five-card straight.
     */
    private static boolean hasStraightFromRank(HandView hand, Card tappedCard) {
        boolean found = true;
        int[] paixing = new int[18];
        for (int i = 0; i < 18; i++) {
            paixing[i] = 0;
        }
        for (int j = 0; j < hand.getCount(); j++) {
            int rank = hand.getCards().get(j).getValue() / 256 % 256;
            if (hand.getCards().get(j).getValue() / 256 / 256 % 16 == 1) {
                paixing[0] = paixing[0] + 1;
                if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                    paixing[1] = rank;
                }
            } else {
                paixing[rank] = paixing[rank] + 1;
            }
        }
        // Only the iteration whose cPos equals the tapped rank does any work. The read of
        // paixing[cPos + j] comes before the bound test, but cPos + j never exceeds 15 there.
        for (byte cPos = 3; cPos < 15; cPos++) {
            if (cPos == tappedCard.getValue() / 256 % 256) {
                for (int j = 1; cPos + j < 15 && paixing[cPos + j] > 0; j++) {
                    if (j == 4) {
                        return found;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Takes the last play's ranks, one entry per card, in lastRanks[0..formerNum-1]. It returns true
     * when the tapped rank is above the highest rank that appears exactly three times there.
     * Example: last play 5,5,5,6,6,6,9,J gives triple ranks 5 and 6, so a tapped rank of 7 or more
     * returns true.
     */
    private static boolean isHigherThanTriples(int[] lastRanks, int formerNum, Card tappedCard) {
        int[] rankCounts = new int[18];
        byte[] tripleRanks = new byte[6];
        for (int i = 0; i < 18; i++) {
            rankCounts[i] = 0;
        }
        // Each of the first formerNum entries of lastRanks must lie in 0 to 17, since it indexes
        // the 18-slot array.
        for (int i = 0; i < formerNum; i++) {
            rankCounts[lastRanks[i]]++;
        }
        int n = 0;
        // Only ranks 3 to 14 are collected, and a rank seen four times is not treated as a triple.
        for (int rank = 3; rank < 15; rank++) {
            if (rankCounts[rank] == 3) {
                tripleRanks[n] = (byte) rank;
                n = (byte) (n + 1);
            }
        }
        Logger.log("三张牌相同的个数： " + n);
        // The last play must hold at least one rank three times; with none, sortedTriples is empty
        // and reading sortedTriples[0] throws. tripleRanks has room for the six triple ranks that
        // 20 cards can hold.
        int[] sortedTriples = new int[n];
        for (int i = 0; i < n; i++) {
            sortedTriples[i] = tripleRanks[i];
        }
        // Bubble sort into descending order, so sortedTriples[0] ends up as the highest triple
        // rank; for example, triples 9, 5, 7 end as 9, 7, 5.
        for (int i = 0; i < n; i++) {
            for (int index = 0; index < n - 1; index++) {
                if (sortedTriples[index] < sortedTriples[index + 1]) {
                    int maxNum = sortedTriples[index];
                    sortedTriples[index] = sortedTriples[index + 1];
                    sortedTriples[index + 1] = maxNum;
                }
            }
        }
        return tappedCard.getValue() / 256 % 256 > sortedTriples[0];
    }

    /**
     * Works like markAttachedPairs, but takes ranks with exactly one natural card and scans up to
     * rank 17, so ranks 15, 16 and 17 can become attached singles. Example: counts of 1 at ranks
     * 3, 6 and 16 with count 2 select the 3 and the 6.
     */
    private static void markAttachedSingles(byte count, int[] counts, HandView hand) {
        byte[] ranks = new byte[count];
        int i = 0;
        for (int rank = 3; rank < 18; rank++) {
            if (counts[rank] == 1) {
                ranks[i] = (byte) rank;
                i = (byte) (i + 1);
                if (i == count) {
                    break;
                }
            }
        }
        for (int index = hand.getCount() - 1; index >= 0; index--) {
            for (byte j = 0; j < count; j++) {
                if (hand.getCards().get(index).getValue() / 256 % 256 == ranks[j]) {
                    hand.getCards().get(index).setSelected(true);
                    Logger.log("找到了手牌中飞机要附带的单张牌面：  " + hand.getCards().get(index).getIndex());
                }
            }
        }
    }

    /**
     * Finds a run of formerNum / 2 consecutive pairs starting at the tapped rank. If the run's top
     * rank beats the last play's highest rank, it selects two cards per rank and focuses the play
     * button.
     */
    private void findPairSequenceBeat(HandView hand, Card tappedCard, int formerNum, int[] lastRanks, OnKey view) {
        Logger.log("searchLiandui: formernum: " + formerNum);
        int[] count = new int[18];
        for (int index = 0; index < 18; index++) {
            count[index] = 0;
        }
        for (int index = 0; index < hand.getCount(); index++) {
            int rank = hand.getCards().get(index).getValue() / 256 % 256;
            if (hand.getCards().get(index).getValue() / 256 / 256 % 16 == 1) {
                count[0] = count[0] + 1;
                if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                    count[1] = rank;
                }
            } else {
                count[rank] = count[rank] + 1;
            }
        }
        int startRank = 0;
        int findLiandui = 0;
        // The tapped rank, from 3 to 14, and each following rank must hold two or three natural
        // cards. Example: formerNum 6 needs i to reach 2, so a tapped 5 needs pairs at 6 and 7 as
        // well.
        for (int j = 3; j < 15; j++) {
            if (j == tappedCard.getValue() / 256 % 256 && (count[j] == 2 || count[j] == 3) && findLiandui == 0) {
                for (int i = 1; i < formerNum / 2 && (count[j + i] == 2 || count[j + i] == 3) && j + i < 15; i++) {
                    if (i == formerNum / 2 - 1) {
                        Logger.log("说明点的那张牌有连对的，点的牌值： " + j);
                        findLiandui = 1;
                        startRank = j;
                        break;
                    }
                }
            }
        }
        if (findLiandui != 0) {
            // The last play's ranks are copied and bubble sorted into descending order, so
            // maxlinaduis[0] is its highest rank.
            int[] maxlinaduis = new int[formerNum];
            for (int i = 0; i < formerNum; i++) {
                maxlinaduis[i] = lastRanks[i];
            }
            for (int i = 0; i < formerNum; i++) {
                for (int index = 0; index < formerNum - 1; index++) {
                    if (maxlinaduis[index] < maxlinaduis[index + 1]) {
                        int maxNum = maxlinaduis[index];
                        maxlinaduis[index] = maxlinaduis[index + 1];
                        maxlinaduis[index + 1] = maxNum;
                    }
                }
            }
            Logger.log("找到最大的连队牌： " + (formerNum / 2 + startRank - 1));
            Logger.log("别人出的连对最大牌： " + maxlinaduis[0]);
            // The run's top rank is startRank + formerNum / 2 - 1. Example: last play 4,4,5,5,6,6
            // has top 6; a run from 5 with formerNum 6 has top 7, which beats it.
            if (formerNum / 2 + startRank - 1 > maxlinaduis[0]) {
                // Same reset as in the single-triple branch of findPlaneBeat: at most the tapped
                // card stays selected.
                for (byte index = 0; index < hand.getCount(); index++) {
                    if (index == view.getCardIndex() && hand.getCards().get(index).isSelected()) {
                        Logger.log("选中的那张牌的高度不变，其余的牌的高度恢复原值");
                    } else {
                        hand.getCards().get(index).setSelected(false);
                    }
                }
                if (formerNum / 2 + startRank - 1 > maxlinaduis[0]) {
                    byte inPair = 0;
                    byte pickedCount = 0;
                    // Scans from the last card down. Cards of startRank count toward the current
                    // pair, and after two unselected ones startRank moves up, so the run is taken
                    // only if higher ranks sit at lower indices.
                    for (int i = hand.getCount() - 1; i >= 0; i--) {
                        Logger.log("搜索连对1,count： " + (int) inPair + " count1: " + pickedCount + " j : " + i);
                        if (hand.getCards().get(i).getValue() / 256 % 256 == startRank) {
                            // An already selected card, kept from the reset above, is counted in
                            // both tallies but does not itself move startRank on.
                            if (hand.getCards().get(i).isSelected()) {
                                Logger.log("搜索连对,已经点击的那张牌的索引： " + hand.getCards().get(i).getIndex());
                                inPair++;
                                pickedCount++;
                                Logger.log("搜索连对2,count： " + (int) inPair + " count1: " + pickedCount + " j : " + i);
                            } else {
                                inPair++;
                                pickedCount++;
                                Logger.log("搜索连对3,count： " + (int) inPair + " count1: " + (int) pickedCount + " j : " + i);
                                if (inPair == 2) {
                                    inPair = 0;
                                    startRank = (byte) (startRank + 1);
                                }
                                Logger.log("搜索连对4,count： " + (int) inPair + " count1: " + (int) pickedCount + " j : " + i);
                                if (!hand.getCards().get(i).isSelected()) {
                                    hand.getCards().get(i).setSelected(true);
                                }
                                // pickedCount reaches formerNum only through the unselected
                                // branch; when it does, focus moves and the method returns.
                                if (pickedCount == formerNum) {
                                    Logger.log("找到了手牌中压牌的连对： " + (int) pickedCount);
                                    view.focusOutCardButton();
                                    this.bombFound = 1;
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when two adjacent ranks from 3 to 14 each hold three or four natural cards; for
     * example, 7,7,7,8,8,8,8 gives true at rank 7.
     */
    public static boolean hasAirplane(HandView hand) {
        boolean found = false;
        int[] paixing = new int[18];
        for (int i = 0; i < 18; i++) {
            paixing[i] = 0;
        }
        for (int j = 0; j < hand.getCount(); j++) {
            int rank = hand.getCards().get(j).getValue() / 256 % 256;
            if (hand.getCards().get(j).getValue() / 256 / 256 % 16 == 1) {
                paixing[0] = paixing[0] + 1;
                if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                    paixing[1] = rank;
                }
            } else {
                paixing[rank] = paixing[rank] + 1;
            }
        }
        for (int rank = 3; rank < 14; rank++) {
            if ((paixing[rank] == 3 || paixing[rank] == 4) && (paixing[rank + 1] == 3 || paixing[rank + 1] == 4)) {
                Logger.log("找到飞机的最小起点牌值： " + rank);
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Finds a straight of formerNum consecutive ranks starting at the tapped rank and checks that
     * it beats the last play. It then selects one card per rank, walking down from the tapped
     * card's index.
     */
    private void findStraightBeat(HandView hand, Card tappedCard, int formerNum, int[] lastRanks, OnKey view) {
        byte count = 0;
        int[] rankCounts = new int[18];
        for (int index = 0; index < 18; index++) {
            rankCounts[index] = 0;
        }
        for (int index = 0; index < hand.getCount(); index++) {
            int rank = hand.getCards().get(index).getValue() / 256 % 256;
            if (hand.getCards().get(index).getValue() / 256 / 256 % 16 == 1) {
                rankCounts[0] = rankCounts[0] + 1;
                if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                    rankCounts[1] = rank;
                }
            } else {
                rankCounts[rank] = rankCounts[rank] + 1;
            }
        }
        int startRank = 0;
        int findShunzi = 0;
        // The tapped rank, from 3 to 14, and the next formerNum - 1 ranks, all below 15, need at
        // least one natural card each. Example: formerNum 5 and a tapped 9 need ranks 10 to 13.
        for (int j = 3; j < 15; j++) {
            if (j == tappedCard.getValue() / 256 % 256 && findShunzi == 0) {
                for (int i = 1; i < formerNum && rankCounts[j + i] > 0 && j + i < 15; i++) {
                    if (i == formerNum - 1) {
                        Logger.log("找选中牌的索引并且牌是连顺的牌值： " + j);
                        startRank = j;
                        findShunzi = 1;
                        break;
                    }
                }
            }
        }
        if (findShunzi != 0) {
            // The last play's ranks are copied and sorted into descending order, so maxshunzi[0]
            // is the last play's top rank.
            int[] maxshunzi = new int[formerNum];
            for (int index = 0; index < formerNum; index++) {
                maxshunzi[index] = lastRanks[index];
            }
            for (int index = 0; index < formerNum; index++) {
                for (int m = 0; m < formerNum - 1; m++) {
                    if (maxshunzi[m] < maxshunzi[m + 1]) {
                        int maxNum = maxshunzi[m];
                        maxshunzi[m] = maxshunzi[m + 1];
                        maxshunzi[m + 1] = maxNum;
                    }
                }
            }
            // Example: a last play of 5 to 9 has top 9; a run of length 5 starting at 6 reaches
            // 10, which beats it.
            if (startRank + formerNum - 1 > maxshunzi[0]) {
                for (byte index = 0; index < hand.getCount(); index++) {
                    if (view.getCardIndex() == index && hand.getCards().get(index).isSelected()) {
                        Logger.log("选中的那张牌的高度不变，其余的牌的高度恢复原值");
                    } else {
                        hand.getCards().get(index).setSelected(false);
                    }
                }
                if (startRank + formerNum - 1 > maxshunzi[0]) {
                    // getCardIndex() returns a byte, as this assignment needs no cast. The walk
                    // starts at the tapped card and moves toward index 0, taking the first card of
                    // each next rank. The straight is therefore collected only when its higher
                    // ranks sit at lower indices than the tapped card.
                    for (byte i = view.getCardIndex(); i >= 0; i--) {
                        if (hand.getCards().get(i).getValue() / 256 % 256 == startRank) {
                            startRank = (byte) (startRank + 1);
                            count++;
                            if (!hand.getCards().get(i).isSelected()) {
                                hand.getCards().get(i).setSelected(true);
                            }
                            if (count == formerNum) {
                                Logger.log("找到了手牌中压牌的顺子formerNum： " + formerNum);
                                view.focusOutCardButton();
                                this.bombFound = 1;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when some rank from 3 to 12 holds exactly two natural cards and the next two ranks hold
     * two or three each; for example, 7,7,8,8,9,9,9 gives true.
     */
    public static boolean hasPairSequence(HandView hand) {
        boolean found = true;
        int[] paixing = new int[18];
        for (int i = 0; i < 18; i++) {
            paixing[i] = 0;
        }
        for (int j = 0; j < hand.getCount(); j++) {
            int rank = hand.getCards().get(j).getValue() / 256 % 256;
            if (hand.getCards().get(j).getValue() / 256 / 256 % 16 == 1) {
                paixing[0] = paixing[0] + 1;
                if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                    paixing[1] = rank;
                }
            } else {
                paixing[rank] = paixing[rank] + 1;
            }
        }
        for (byte rank = 3; rank < 13; rank++) {
            if (paixing[rank] == 2) {
                // checks the next rank, then the one after it
                for (int k = 1; paixing[rank + k] == 2 || paixing[rank + k] == 3; k = 2) {
                    // The update sets k to 2 rather than adding to it, so the loop runs at most
                    // twice, and a failed test at either step ends it.
                    if (k == 2) {
                        Logger.log("找到连对的最小起点牌值： " + (int) rank);
                        return found;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when five consecutive ranks, all below 15, each hold at least one natural card. For
     * example, ranks 10 to 14 are found, while a run that needs rank 15 is not.
     */
    public static boolean hasStraight(HandView hand) {
        boolean found = true;
        int[] paixing = new int[18];
        for (int i = 0; i < 18; i++) {
            paixing[i] = 0;
        }
        for (int j = 0; j < hand.getCount(); j++) {
            int rank = hand.getCards().get(j).getValue() / 256 % 256;
            if (hand.getCards().get(j).getValue() / 256 / 256 % 16 == 1) {
                paixing[0] = paixing[0] + 1;
                if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                    paixing[1] = rank;
                }
            } else {
                paixing[rank] = paixing[rank] + 1;
            }
        }
        for (byte rank = 3; rank < 15; rank++) {
            if (paixing[rank] > 0) {
                for (int k = 1; paixing[rank + k] > 0 && rank + k < 15; k++) {
                    if (k == 4) {
                        Logger.log("找到顺子的最小起点牌值： " + (int) rank);
                        return found;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clears the selection, then selects the lowest two-rank plane of triples with two wings: two
     * singles when the hand has them, otherwise the lowest pair. With no plane, it only logs and
     * returns. Example: 8,8,8,9,9,9 with singles 3 and 13 selects those eight cards.
     */
    private static void selectAirplaneWithWings(HandView hand) {
        int[] paixing = new int[18];
        ArrayList<Card> allPlane = new ArrayList<>();
        for (int j = 0; j < 18; j++) {
            paixing[j] = 0;
        }
        // Each selected card has both its selected and pressed flags cleared before the search
        // starts.
        for (Card card : hand.getCards()) {
            if (card.isSelected()) {
                card.setSelected(false);
                card.setPressed(false);
            }
        }
        for (int index = 0; index < hand.getCount(); index++) {
            int rank = hand.getCards().get(index).getValue() / 256 % 256;
            if (hand.getCards().get(index).getValue() / 256 / 256 % 16 == 1) {
                paixing[0] = paixing[0] + 1;
                if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                    paixing[1] = rank;
                }
            } else {
                paixing[rank] = paixing[rank] + 1;
            }
        }
        byte[] feijiWing = new byte[2];
        byte smallest = 3;
        // smallest ends at the lowest rank from 3 to 13 where that rank and the next each hold
        // three or four natural cards, or at 0 when no rank qualifies.
        while (true) {
            if (smallest >= 14) {
                smallest = 0;
                break;
            }
            if ((paixing[smallest] == 3 || paixing[smallest] == 4) && (paixing[smallest + 1] == 3 || paixing[smallest + 1] == 4)) {
                Logger.log("找到飞机的最小牌值： " + (int) smallest);
                break;
            }
            smallest++;
        }
        if (smallest != 0) {
            int i = 0;
            // The wings are the two lowest ranks from 3 to 14 that hold exactly one natural card.
            for (int k = 3; k < 15; k++) {
                if (paixing[k] == 1) {
                    feijiWing[i] = (byte) k;
                    i = (byte) (i + 1);
                    Logger.log("找到飞机附带的最小单牌值： " + (int) smallest);
                    if (i == 2) {
                        break;
                    }
                }
            }
            // With fewer than two singles, both wings are reset and the lowest pair rank from 3 to
            // 14 becomes feijiWing[0], while feijiWing[1] stays 0.
            if (i != 2) {
                feijiWing[0] = 0;
                feijiWing[1] = 0;
                for (int m = 3; m < 15; m++) {
                    if (paixing[m] == 2) {
                        feijiWing[0] = (byte) m;
                        Logger.log("找到飞机附带的最小对子牌值： " + (int) smallest);
                        break;
                    }
                }
            }
            byte count = 0;
            // Selects three cards of smallest, then three of the next rank, scanning from the last
            // index. A fourth card of the first rank is skipped because smallest has already moved
            // on.
            for (int index = hand.getCount() - 1; index >= 0; index--) {
                if (hand.getCards().get(index).getValue() / 256 % 256 == smallest) {
                    count++;
                    allPlane.add(hand.getCards().get(index));
                    hand.getCards().get(index).setSelected(true);
                    if (count == 3) {
                        smallest = (byte) (smallest + 1);
                    }
                    if (count == 6) {
                        Logger.log("飞机的list列表长度一定是6不然必错： " + allPlane.size());
                        for (byte k = 0; k < allPlane.size(); k++) {
                            Logger.log("找到了手牌中最小飞机： " + allPlane.get(k).getIndex());
                        }
                        break;
                    }
                }
            }
            // Every card whose rank equals a wing rank is selected, so a pair wing selects both of
            // its cards.
            for (int index = hand.getCount() - 1; index >= 0; index--) {
                for (byte wing = 0; wing < 2; wing++) {
                    if (hand.getCards().get(index).getValue() / 256 % 256 == feijiWing[wing]) {
                        hand.getCards().get(index).setSelected(true);
                        Logger.log("找到了手牌中飞机要附带的单张牌面：  " + hand.getCards().get(index).getIndex());
                    }
                }
            }
            return;
        }
        Logger.log("查找出错，没有飞机");
    }

    /**
     * Clears the selection and selects the lowest run of three consecutive pairs, two cards per
     * rank.
     */
    private static void selectPairSequence(HandView hand) {
        byte k = 0;
        int[] paixing = new int[18];
        ArrayList<Card> lianduiList = new ArrayList<>();
        for (int j = 0; j < 18; j++) {
            paixing[j] = 0;
        }
        for (Card card : hand.getCards()) {
            if (card.isSelected()) {
                card.setSelected(false);
                card.setPressed(false);
            }
        }
        for (int index = 0; index < hand.getCount(); index++) {
            int rank = hand.getCards().get(index).getValue() / 256 % 256;
            if (hand.getCards().get(index).getValue() / 256 / 256 % 16 == 1) {
                paixing[0] = paixing[0] + 1;
                if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                    paixing[1] = rank;
                }
            } else {
                paixing[rank] = paixing[rank] + 1;
            }
        }
        int startRank = 0;
        int findlianduiFlag = 0;
        // The first rank from 3 to 14 whose own count and next two counts are each two or three
        // starts the run; if no rank qualifies, startRank stays 0.
        for (int rank = 3; rank < 15; rank++) {
            if ((paixing[rank] == 2 || paixing[rank] == 3) && findlianduiFlag == 0) {
                for (int index = 1; index < 3 && (paixing[rank + index] == 2 || paixing[rank + index] == 3) && rank + index < 15; index++) {
                    if (index == 2) {
                        Logger.log("找到连对的最小起点牌值： " + rank);
                        startRank = rank;
                        findlianduiFlag = 1;
                        break;
                    }
                }
            }
        }
        byte count = 0;
        // Scanning from the last card, startRank moves up after the 2nd, 4th and 6th match, so a
        // rank holding three cards gives only two. Example: 5,5,6,6,7,7 selects six cards and
        // returns.
        for (int index = hand.getCount() - 1; index >= 0; index--) {
            if (hand.getCards().get(index).getValue() / 256 % 256 == startRank) {
                count++;
                if (count == 2 || count == 4 || count == 6) {
                    startRank = (byte) (startRank + 1);
                }
                lianduiList.add(hand.getCards().get(index));
                hand.getCards().get(index).setSelected(true);
                if (count == 6) {
                    Logger.log("连队的list列表长度一定是6不然必错： " + lianduiList.size());
                    for (; k < lianduiList.size(); k++) {
                        Logger.log("找到了手牌中最小的连队： " + lianduiList.get(k).getIndex());
                    }
                    return;
                }
            }
        }
    }

    /**
     * Clears the selection, finds the lowest five-rank straight below rank 15 and records how far
     * the run extends. It then selects one card from each of the first five ranks of that run.
     */
    private void selectStraightPlay(HandView hand) {
        byte j = 0;
        int[] paixing = new int[18];
        ArrayList<Card> liandanList = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            paixing[i] = 0;
        }
        for (Card card : hand.getCards()) {
            if (card.isSelected()) {
                card.setSelected(false);
                card.setPressed(false);
            }
        }
        for (int index = 0; index < hand.getCount(); index++) {
            int rank = hand.getCards().get(index).getValue() / 256 % 256;
            if (hand.getCards().get(index).getValue() / 256 / 256 % 16 == 1) {
                paixing[0] = paixing[0] + 1;
                if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                    paixing[1] = rank;
                }
            } else {
                paixing[rank] = paixing[rank] + 1;
            }
        }
        int findShunziFlag = 0;
        byte startPos = 0;
        int endPos = 0;
        // The outer loop stops after the first rank that starts a five-rank run. index counts up
        // to 4 while each next rank holds a card.
        for (byte k = 3; k < 15 && findShunziFlag == 0; k++) {
            if (paixing[k] > 0 && findShunziFlag == 0) {
                int index = 1;
                while (index < 5 && paixing[k + index] > 0 && k + index < 15) {
                    if (index != 4) {
                        index = (byte) (index + 1);
                        continue;
                    }
                    endPos = (byte) (k + index);
                    this.straightStart = k;
                    Logger.log("找到顺子的最小起点牌值： " + (int) k);
                    findShunziFlag = 1;
                    startPos = k;
                    break;
                }
                if (findShunziFlag != 0) {
                    // Extends endPos while the next rank below 15 still holds a card; next is
                    // recomputed from the updated endPos on each step.
                    for (int next = (byte) (endPos + 1); next < 15 && paixing[next] > 0; next = endPos + 1) {
                        endPos = (byte) (endPos + 1);
                    }
                }
            }
        }
        // Example: ranks 4 to 9 in hand give startPos 4, endPos 9 and a length of 6. With no
        // straight, both stay 0 and the stored length is 1.
        this.longestStraight = (byte) (endPos - startPos + 1);
        Logger.log("手上最长的顺子的长度： " + (int) this.longestStraight);
        byte count = 0;
        // Only five cards are selected even when the run is longer, one per rank from startPos
        // upward, scanning from the last index.
        for (int index = hand.getCount() - 1; index >= 0; index--) {
            if (hand.getCards().get(index).getValue() / 256 % 256 == startPos) {
                startPos++;
                count++;
                liandanList.add(hand.getCards().get(index));
                hand.getCards().get(index).setSelected(true);
                if (count == 5) {
                    for (; j < liandanList.size(); j++) {
                        Logger.log("找到了手牌中最小的顺子： " + liandanList.get(j).getIndex());
                    }
                    return;
                }
            }
        }
    }

    /**
     * For types 3 to 6, clears the selection and selects the lowest combination: 3 a rank of
     * exactly three, 4 three consecutive pairs, 5 a five-card straight, 6 a plane with wings. Any
     * other type leaves the hand untouched.
     */
    public final void hintByType(HandView hand, int type) {
        byte k = 0;
        switch (type) {
            case 3: {
                int[] paixing = new int[18];
                ArrayList<Card> sanList = new ArrayList<>();
                for (int j = 0; j < 18; j++) {
                    paixing[j] = 0;
                }
                for (Card card : hand.getCards()) {
                    if (card.isSelected()) {
                        card.setSelected(false);
                        card.setPressed(false);
                    }
                }
                for (int index = 0; index < hand.getCount(); index++) {
                    int rank = hand.getCards().get(index).getValue() / 256 % 256;
                    if (hand.getCards().get(index).getValue() / 256 / 256 % 16 == 1) {
                        paixing[0] = paixing[0] + 1;
                        if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                            paixing[1] = rank;
                        }
                    } else {
                        paixing[rank] = paixing[rank] + 1;
                    }
                }
                // Lowest rank from 3 to 15 with exactly three natural cards, or 0 when there is
                // none.
                int threeSameRank = 3;
                while (true) {
                    if (threeSameRank >= 16) {
                        threeSameRank = 0;
                        break;
                    }
                    if (paixing[threeSameRank] == 3) {
                        Logger.log("找到三带的最小牌值： " + threeSameRank);
                        break;
                    }
                    threeSameRank = (byte) (threeSameRank + 1);
                }
                byte count = 0;
                // The three cards of that rank are selected from the last index down, and the scan
                // stops at the third.
                for (int index = hand.getCount() - 1; index >= 0; index--) {
                    if (hand.getCards().get(index).getValue() / 256 % 256 == threeSameRank) {
                        count++;
                        sanList.add(hand.getCards().get(index));
                        hand.getCards().get(index).setSelected(true);
                        if (count == 3) {
                            Logger.log("三带的list列表长度一定是3不然必错： " + sanList.size());
                            for (; k < sanList.size(); k++) {
                                Logger.log("找到了手牌中最小三带： " + sanList.get(k).getIndex());
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case 4:
                selectPairSequence(hand);
                break;
            case 5:
                selectStraightPlay(hand);
                break;
            case 6:
                selectAirplaneWithWings(hand);
                break;
            default:
                break;
        }
    }

    /**
     * lastRanks holds the ranks of the play to beat, one per card, and lastCardsNumInThisTurn is
     * how many there are. Types 3 to 7 and 11 hand the search to the finders above; types 5, 6 and
     * 7 map to plane modes 0, 1 and 2.
     */
    public final void hintBeat(HandView hand, int type, int lastCardsNumInThisTurn, int[] lastRanks, Card tappedCard, OnKey view) {
        switch (type) {
            case 1:
                // Single: the tapped rank must be strictly above lastRanks[0]; for example, a last
                // play of 9 and a tapped 11 can give focus.
                if (tappedCard.getValue() / 256 % 256 > lastRanks[0]) {
                    // A tapped 16 returns without focus while a 17 is in the hand, and a tapped 17
                    // does so while a 16 is; otherwise focus moves to the play button.
                    if (tappedCard.getValue() / 256 % 256 == 16) {
                        for (int index = 0; index < hand.getCount(); index++) {
                            if (hand.getCards().get(index).getValue() / 256 % 256 == 17) {
                                return;
                            }
                        }
                    } else if (tappedCard.getValue() / 256 % 256 == 17) {
                        for (int index = 0; index < hand.getCount(); index++) {
                            if (hand.getCards().get(index).getValue() / 256 % 256 == 16) {
                                return;
                            }
                        }
                    }
                    view.focusOutCardButton();
                }
                break;
            case 2: {
                int[] paixing = new int[18];
                for (int index = 0; index < 18; index++) {
                    paixing[index] = 0;
                }
                int index2;
                for (index2 = 0; index2 < hand.getCount(); index2++) {
                    int rank = hand.getCards().get(index2).getValue() / 256 % 256;
                    if (hand.getCards().get(index2).getValue() / 256 / 256 % 16 == 1) {
                        paixing[0] = paixing[0] + 1;
                        if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                            paixing[1] = rank;
                        }
                    } else {
                        paixing[rank] = paixing[rank] + 1;
                    }
                }
                // Finds the tapped rank, from 3 to 15, when it holds two or three natural cards.
                // index2, used above as the tally counter, is reused to hold that rank.
                int rank = 3;
                int canChupai;
                while (true) {
                    if (rank >= 16) {
                        canChupai = 0;
                        break;
                    }
                    if (rank == tappedCard.getValue() / 256 % 256 && (paixing[rank] == 2 || paixing[rank] == 3)) {
                        Logger.log("说明点的那张牌有对子的，点的牌值： " + rank);
                        index2 = rank;
                        canChupai = 1;
                        break;
                    }
                    rank = (byte) (rank + 1);
                }
                // Example: a last pair of 9,9 and a tapped 12 with two 12s in hand selects both
                // 12s and focuses the play button.
                if (canChupai != 0 && index2 > lastRanks[0]) {
                    byte count = 0;
                    for (int index = hand.getCount() - 1; index >= 0; index--) {
                        if (hand.getCards().get(index).getValue() / 256 % 256 == index2) {
                            // An already selected card of the rank counts toward the two, and
                            // reaching two this way ends the search with focus.
                            if (hand.getCards().get(index).isSelected()) {
                                count++;
                                if (count == 2) {
                                    view.focusOutCardButton();
                                    this.bombFound = 1;
                                    break;
                                }
                            } else {
                                // If two cards are already selected when an unselected match is
                                // met, focus moves without selecting that card.
                                if (2 == hand.getSelectedCount()) {
                                    view.focusOutCardButton();
                                    this.bombFound = 1;
                                    break;
                                }
                                count++;
                                if (!hand.getCards().get(index).isSelected()) {
                                    hand.getCards().get(index).setSelected(true);
                                }
                                if (count == 2) {
                                    view.focusOutCardButton();
                                    this.bombFound = 1;
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 3:
                findStraightBeat(hand, tappedCard, lastCardsNumInThisTurn, lastRanks, view);
                break;
            case 4:
                findPairSequenceBeat(hand, tappedCard, lastCardsNumInThisTurn, lastRanks, view);
                break;
            case 5:
                findPlaneBeat(hand, tappedCard, lastCardsNumInThisTurn, lastRanks, view, (byte) 0);
                break;
            case 6:
                findPlaneBeat(hand, tappedCard, lastCardsNumInThisTurn, lastRanks, view, (byte) 1);
                break;
            case 7:
                findPlaneBeat(hand, tappedCard, lastCardsNumInThisTurn, lastRanks, view, (byte) 2);
                break;
            case 11:
                findBombBeat(hand, tappedCard, lastCardsNumInThisTurn, lastRanks, view);
                break;
            default:
                break;
        }
    }
}
