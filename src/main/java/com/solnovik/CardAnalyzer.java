/*
 * Chooses which cards in a hand to raise, working from a per-value count table that each method
 * rebuilds in a 19-slot array indexed by card value. The static side looks for the lowest triple,
 * single run, pair run or two-triple run in the hand: the has methods only report whether one
 * exists, while applyRule lowers any raised cards and raises the chosen ones. The instance side
 * answers a previous play: evaluateMove dispatches on the play's flag to a search method. That
 * method checks whether the clicked card's value starts a combination that beats the play, raises
 * its cards, and in most paths calls performPlay on the FocusController and sets found to 1.
 * searchLastCards plays the clicked value as a single or a pair, depending on how many cards are
 * raised. The raised flags on the shared Card objects are the state every method reads and
 * changes, and the walks that collect a run from the end of the list need lower values to sit
 * toward the end.
 */
package com.solnovik;

import com.solnodex.Card;
import com.solnodex.OwnCard;
import com.drateria.util.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * 牌分析器
 */
public final class CardAnalyzer {
    private ScoreCallback listener = null;

    /**
     * Set to 1 by the evaluateMove search paths once they have raised a complete combination that
     * beats the previous play.
     */
    public int found = 0;

    /**
     * Raises the kicker pairs that go with a run of triples: the first count values from 3 to 15
     * held exactly twice in counts, lowest first, then every card in the hand with one of those
     * values. counts is the whole-hand table built before any raising, so values held three or
     * four times are never picked. Example: count 2, with 4 and 7 each held twice and 5 held three
     * times, raises both 4s and both 7s.
     */
    private static void attachPairs(byte count, int[] counts, OwnCard ownCard) {
        byte j;
        byte k = 0;
        byte[] pairs = new byte[count];
        for (byte i = 3; i < 16; i = (byte) (i + 1)) {
            if (counts[i] == 2) {
                pairs[k] = i;
                k = (byte) (k + 1);

                // Stops as soon as count values are found, which also keeps k inside the pairs
                // array.
                if (k == count) {
                    break;
                }
            }
        }

        // Each card is compared against every chosen value, so both copies of a chosen pair are
        // raised.
        for (int i = ownCard.getCardCount() - 1; i >= 0; --i) {
            for (j = 0; j < count; ++j) {
                if (ownCard.getCards().get(i).getValue() == pairs[j]) {
                    ownCard.getCards().get(i).setRaised(true);
                    Logger.log("找到了手牌中飞机要附带的对牌面：  " + ownCard.getCards().get(i).getValue());
                }
            }
        }
    }

    /**
     * Ai从后往前超起最小的牌去应对(同种类型只寻找1组,即最小的1组)
     */
    public static void applyRule(OwnCard ownCard, int cardType) {
        // Dispatches on the type codes named in the case comments; any other code leaves the hand
        // untouched. Each case first lowers every raised card and clears its selected flag, so
        // only the new choice ends up raised.
        switch (cardType) {
            case 5://单张顺子
                selectSingleStraight(ownCard);
                break;
            case 4://连对
                selectPairStraight(ownCard);
                break;
            case 6://飞机
                selectPlane(ownCard);
                break;
            // Picks the lowest value from 3 to 15 held exactly three times, so a value held four
            // times is skipped, and raises its three cards.
            case 3://三带
                int[] valueCounts = new int[19];
                List<Card> subOwnCards = new ArrayList<Card>();
                for (int i = 0; i < 19; ++i) {
                    valueCounts[i] = 0;
                }
                for (Card card : ownCard.getCards()) {
                    if (card.isRaised()) {
                        card.setRaised(false);
                        card.setSelected(false);
                    }
                }
                for (int i = 0; i < ownCard.getCardCount(); i++) {
                    valueCounts[ownCard.getCards().get(i).getValue()]++;
                }
                byte selectedValue = 0;
                for (byte i = 3; i < 16; i = (byte) (i + 1)) {
                    if (valueCounts[i] == 3) {
                        selectedValue = i;
                        Logger.log("找到三带的最小牌值： " + selectedValue);
                        break;
                    }
                }
                byte count = 0;
                // Walking from the last card, each match is raised and kept in subOwnCards for the
                // log lines; the loop stops at the third match.
                for (int j = ownCard.getCardCount() - 1; j >= 0; --j) {
                    if (ownCard.getCards().get(j).getValue() == selectedValue) {
                        count++;
                        subOwnCards.add(ownCard.getCards().get(j));
                        ownCard.getCards().get(j).setRaised(true);
                        if (count == 3) {
                            Logger.log("三带的list列表长度一定是3不然必错： " + subOwnCards.size());
                            for (int i = 0; i < subOwnCards.size(); i++) {
                                Logger.log("找到了手牌中最小三带： " + subOwnCards.get(i).getValue());
                            }
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Plays a bomb against the previous play. The clicked value must be from 3 to 14, must be held
     * four times, and must be strictly above the first card of lastOutCards. Example: four 9s in
     * hand, a 9 clicked and a previous bomb of 7s raise all four 9s, call performPlay and set
     * found. Other raised cards are not lowered first, and count is only logged.
     */
    private void searchBomb(OwnCard ownCard, Card selectedCard, int count,
                            Card[] lastOutCards, FocusController focusController) {
        Logger.log("searchbombo: formernum: " + count);
        byte selectedValue = 0;
        int[] selectedNums = new int[19];
        for (int i = 0; i < 19; ++i) {
            selectedNums[i] = 0;
        }
        for (int i = 0; i < ownCard.getCardCount(); i++) {
            selectedNums[ownCard.getCards().get(i).getValue()]++;
        }
        boolean Found = false;
        // The bound of 15 keeps values 15 and above from ever forming a bomb here.
        for (byte i = 3; i < 15; i = (byte) (i + 1)) {
            if (i == selectedCard.getValue()) {
                if (4 == selectedNums[i]) {
                    Found = true;
                    selectedValue = i;
                    Logger.log("说明找到了炸弹，点的牌值： " + selectedValue);
                }
            }
        }

        if (Found) {
            //宣告AI选中了这张牌并且选中的这张牌的高度比上家的牌值高时才进行遍历运行！
            if (selectedValue >= lastOutCards[0].getValue()) {
                if (selectedValue > lastOutCards[0].getValue()) {
                    byte matchedCount = 0;
                    for (int j = ownCard.getCardCount() - 1; j >= 0; --j) {
                        if (ownCard.getCards().get(j).getValue() == selectedValue) {
                            matchedCount++;

                            if (!ownCard.getCards().get(j).isRaised()) {
                                ownCard.getCards().get(j).setRaised(true);
                            }
                            if (matchedCount == 4) {
                                Logger.log("找到了手牌中压牌的炸弹： " + matchedCount);
                                focusController.performPlay();
                                found = 1;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Answers a previous play built on triples, where count is its size and lastOutCards its
     * cards. A play of 3 to 5 cards is met by one triple of the clicked value. A longer play is
     * met by a run of triples starting at the clicked value, with singles added when cardType is 1
     * and pairs when it is 2. The run case always compares through hasHigherTriple.
     */
    private void searchTriples(OwnCard ownCard, Card selectedCard, int count,
                               Card[] lastOutCards, FocusController focusController, byte cardType) {
        byte selectedValue = 0, currValue = 0, k;
        Logger.log("searchLiandui: formernum: " + count);
        boolean Found = false, bFeiji = false;
        int[] tempNums = new int[19];
        for (int i = 0; i < 19; ++i) {
            tempNums[i] = 0;
        }
        for (int i = 0; i < ownCard.getCardCount(); i++) {
            tempNums[ownCard.getCards().get(i).getValue()]++;
        }

        // Short case: the clicked value, from 3 to 15, must be held exactly three times, so a
        // value held four times is not offered here.
        if (3 == count || 4 == count || 5 == count) {
            for (byte i = 3; i < 16; i = (byte) (i + 1)) {
                if (i == selectedCard.getValue()) {
                    if (3 == tempNums[i]) {
                        Found = true;
                        selectedValue = i;
                        Logger.log("searchSanshun说明找到三张相同的牌，点的牌值： " + selectedValue);
                    }
                }
            }
            if (true == Found) {
                // cardType 0 compares against the first card of the previous play; the other types
                // use the highest triple in it through hasHigherTriple.
                if (cardType == 0) {
                    if (selectedValue <= lastOutCards[0].getValue())
                        return;
                } else {
                    if (!hasHigherTriple(lastOutCards, count, selectedCard)) {
                        return;
                    }
                }
                // Lowers every card except the clicked one when that card is already raised, so
                // the triple becomes the only raised group. Three copies are then raised from the
                // end of the hand, and found is set.
                for (byte i = 0; i < ownCard.getCardCount(); i++) {
                    if (i == focusController.getSelectedIndex() && ownCard.getCards().get(i).isRaised()) {
                        Logger.log("选中的那张牌的高度不变，其余的牌的高度恢复原值");
                    } else {
                        ownCard.getCards().get(i).setRaised(false);
                    }
                }
                byte matchedCount = 0;
                for (int j = ownCard.getCardCount() - 1; j >= 0; --j) {
                    if (ownCard.getCards().get(j).getValue() == selectedValue) {
                        matchedCount++;
                        if (!ownCard.getCards().get(j).isRaised()) {
                            ownCard.getCards().get(j).setRaised(true);
                        }
                        if (matchedCount == 3) {
                            Logger.log("找到了手牌中压牌的牌： " + matchedCount);
                            found = 1;
                            break;
                        }
                    }
                }
            }
        } else {
            // choseCardCount is the number of cards in the triple run alone. It is all of count
            // for cardType 0, three quarters for cardType 1 (8 gives 6, two triples plus two
            // singles) and three fifths for cardType 2 (15 gives 9, three triples plus three
            // pairs). A count not listed leaves it 0, and the run search below then never
            // succeeds.
            int choseCardCount = 0;
            if (cardType == 0) {
                choseCardCount = count;
            } else if (cardType == 1) {
                switch (count) {
                    case 8:
                        choseCardCount = 6;
                        break;
                    case 12:
                        choseCardCount = 9;
                        break;
                    case 16:
                        choseCardCount = 12;
                        break;
                    case 20:
                        choseCardCount = 15;
                        break;
                }
            } else if (cardType == 2) {
                switch (count) {
                    case 10:
                        choseCardCount = 6;
                        break;
                    case 15:
                        choseCardCount = 9;
                        break;
                    case 20:
                        choseCardCount = 12;
                        break;
                }
            }
            // The clicked value, from 3 to 14, and the next choseCardCount/3 - 1 values must each
            // be held three or four times and stay below 15. Example: with choseCardCount 6 and a
            // clicked 8, both 8 and 9 must be held three or four times; k reaches 1, which equals
            // 6/3 - 1, and sets bFeiji.
            for (byte i = 3; i < 15; i = (byte) (i + 1)) {
                if (i == selectedCard.getValue()) {
                    if (!bFeiji) {
                        if (3 == tempNums[i] || 4 == tempNums[i]) {
                            for (k = 1; k < choseCardCount / 3; k = (byte) (k + 1)) {
                                if (tempNums[i + k] == 3 || tempNums[i + k] == 4) {
                                    if (i + k < 15) {
                                        if (k == choseCardCount / 3 - 1) {
                                            bFeiji = true;
                                            Logger.log("说明点的那张牌有飞机的，点的牌值： " + i);

                                            selectedValue = i;
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }

                }
            }
            // The clicked value, the lowest of the new run, must be above the highest triple of
            // the previous play; if it is not, nothing is raised and no kickers are added.
            if (bFeiji) {
                if (hasHigherTriple(lastOutCards, count, selectedCard)) {
                    currValue = selectedValue;

                    byte matchedCount = 0;
                    byte tempCount = 0;
                    // Counts cards of the current value from the end of the hand and moves to the
                    // next value after three, so a fourth copy is skipped. Cards that are already
                    // raised are counted but not raised again. When the hand reports exactly
                    // choseCardCount selected cards, unraised matches are also counted but left
                    // lowered.
                    for (int j = ownCard.getCardCount() - 1; j >= 0; --j) {
                        if (ownCard.getCards().get(j).getValue() == currValue) {
                            if (ownCard.getCards().get(j).isRaised()) {
                                tempCount++;
                                matchedCount++;
                                if (tempCount == 3) {
                                    tempCount = 0;
                                    currValue++;
                                }
                            } else {
                                if (choseCardCount == ownCard.getSelectedCount()) {
                                    tempCount++;
                                    matchedCount++;
                                    if (tempCount == 3) {
                                        tempCount = 0;
                                        currValue++;
                                    }
                                } else {
                                    tempCount++;
                                    matchedCount++;
                                    if (tempCount == 3) {
                                        tempCount = 0;
                                        currValue++;
                                    }
                                    if (!ownCard.getCards().get(j).isRaised())
                                        ownCard.getCards().get(j).setRaised(true);
                                    // In this branch, completion is checked only right after an
                                    // unraised card is raised; matches counted in the other
                                    // branches never reach this test.
                                    if (matchedCount == choseCardCount) {
                                        Logger.log("找到了手牌中压牌的飞机： " + matchedCount);
                                        focusController.performPlay();
                                        found = 1;
                                        break;
                                    }
                                }
                            }
                        }

                    }
                } else {
                    return;
                }

                // Adds kickers using the hand table built before any raising. cardType 1 gets one
                // single per triple (count 12 gives three singles), and cardType 2 gets one pair
                // per triple (count 20 gives four pairs).
                if (cardType == 1) {
                    switch (count) {
                        case 8:
                            attachSingles((byte) 2, tempNums, ownCard);
                            break;
                        case 12:
                            attachSingles((byte) 3, tempNums, ownCard);
                            break;
                        case 16:
                            attachSingles((byte) 4, tempNums, ownCard);
                            break;
                        case 20:
                            attachSingles((byte) 5, tempNums, ownCard);
                            break;
                    }
                } else if (cardType == 2) {
                    switch (count) {
                        case 10:
                            attachPairs((byte) 2, tempNums, ownCard);
                            break;
                        case 15:
                            attachPairs((byte) 3, tempNums, ownCard);
                            break;
                        case 20:
                            attachPairs((byte) 4, tempNums, ownCard);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Plays the clicked card's value according to how many cards are raised. With one raised card
     * it plays a value held once, with two it plays a value held exactly twice, and with any other
     * number it does nothing.
     */
    public static void searchLastCards(OwnCard ownCard, Card selectedCard, FocusController focusController) {
        int[] tempCount = new int[19];
        List<Card> raisedOwnCards = new ArrayList<>();
        for (Card card : ownCard.getCards()) {
            if (card.isRaised()) {
                raisedOwnCards.add(card);
            }
        }
        for (int i = 0; i < ownCard.getCardCount(); i++) {
            tempCount[ownCard.getCards().get(i).getValue()]++;
        }
        switch (raisedOwnCards.size()) {
            case 1://判断是否可以出单牌
                // A value held once, other than 17 or 18, is played at once unless canFormStraight
                // finds a five-card run starting from it. In that case control falls through to
                // the next test, which plays it as well.
                if (selectedCard.getValue() != 17 && selectedCard.getValue() != 18 && 1 == tempCount[selectedCard.getValue()]) {
                    if (!canFormStraight(ownCard, selectedCard)) {
                        focusController.performPlay();
                        break;
                    }
                }
                // A lone 17 is held back while the hand also holds an 18, and a lone 18 while it
                // holds a 17; any other value held once is played.
                if (1 == tempCount[selectedCard.getValue()]) {
                    if (selectedCard.getValue() == 17) {
                        for (int i = 0; i < ownCard.getCardCount(); i++) {
                            if (ownCard.getCards().get(i).getValue() == 18)
                                return;
                        }
                    } else if (selectedCard.getValue() == 18) {
                        for (int i = 0; i < ownCard.getCardCount(); i++) {
                            if (ownCard.getCards().get(i).getValue() == 17)
                                return;
                        }
                    }
                    focusController.performPlay();
                }

                break;
            // Plays when the clicked value is held exactly twice; only the number of raised cards
            // selects this case.
            case 2:
                if (2 == tempCount[selectedCard.getValue()]) {
                    focusController.performPlay();
                }
                break;
            default:
                break;
        }
    }


    /**
     * True when some value from 3 to 15 is held exactly three times; a value held four times does
     * not count. It uses the same test as applyRule's triple case, so a true result means that
     * case finds a triple.
     */
    public static boolean hasTriple(OwnCard ownCard) {
        boolean result = false;
        byte i;
        int[] tempCount = new int[19];

        for (i = 0; i < 19; ++i) {
            tempCount[i] = 0;
        }
        for (i = 0; i < ownCard.getCardCount(); i++) {
            tempCount[ownCard.getCards().get(i).getValue()]++;
        }

        for (i = 3; i < 16; ++i) {
            if (tempCount[i] == 3) {
                Logger.log("找到三带的最小牌值： " + i);

                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * True when the clicked value and the four values above it are each held at least once and all
     * stay below 15, so the highest possible start is 10. Example: a clicked 6 with 7, 8, 9 and 10
     * in hand passes at k = 4, while a clicked 11 cannot pass because its fifth value would be 15.
     * Clicked values of 15 and above never match the outer loop and give false.
     */
    private static boolean canFormStraight(OwnCard ownCard, Card selectedCard) {
        boolean flag = false;

        int[] valueCounts = new int[19];
        for (int i = 0; i < 19; ++i) {
            valueCounts[i] = 0;
        }
        for (int i = 0; i < ownCard.getCardCount(); i++) {
            valueCounts[ownCard.getCards().get(i).getValue()]++;
        }
        for (byte i = 3; i < 15; i = (byte) (i + 1)) {
            if (i == selectedCard.getValue()) {
                // The loop ends at the first missing value, or at the break once i + k reaches 15,
                // which keeps the reads inside the table.
                for (int k = 1; valueCounts[i + k] > 0; ++k) {
                    if (i + k < 15) {
                        if (k == 4) {
                            flag = true;
                            return flag;
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Collects the values 3 to 15 that appear exactly three times in the previous play and checks
     * that the clicked value is above the highest of them. Example: 5,5,5,6,6,6,9,10 gives a
     * highest triple of 6, so a clicked 7 or above passes.
     */
    private static boolean hasHigherTriple(Card[] cardOfFormerPlayer, int cardCount, Card selectedCard) {
        byte j, k;
        int tempCount[] = new int[19];
        byte tripleValues[] = new byte[6];
        int sortedTriples[];

        for (k = 0; k < 19; ++k) {
            tempCount[k] = 0;
        }
        // Reads the first cardCount cards, so cardCount must not exceed the length of
        // cardOfFormerPlayer.
        for (k = 0; k < cardCount; ++k) {
            tempCount[cardOfFormerPlayer[k].getValue()]++;
        }
        j = 0;
        // tripleValues has room for six values; a value held four times in the previous play is
        // not counted as a triple.
        for (k = 3; k < 16; ++k) {
            if (tempCount[k] == 3) {
                tripleValues[j] = k;
                j++;
            }
        }
        Logger.log("三张牌相同的个数： " + j);
        sortedTriples = new int[j];
        for (k = 0; k < j; ++k) {
            sortedTriples[k] = tripleValues[k];
        }
        // Bubble sort into descending order; only the first element, the highest triple value, is
        // used.
        for (int m = 0; m < j; ++m) {
            for (int n = 0; n < j - 1; ++n) {
                if (sortedTriples[n] < sortedTriples[n + 1]) {
                    int temp = sortedTriples[n];
                    sortedTriples[n] = sortedTriples[n + 1];
                    sortedTriples[n + 1] = temp;
                }
            }
        }

        // The comparison is strict, so a clicked value equal to the previous top triple does not
        // beat it.
        if (selectedCard.getValue() > sortedTriples[0]) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Raises the kicker singles for a run of triples: the first count values held exactly once,
     * from 3 to 18, so unlike attachPairs it can choose 17 and 18. Every card with a chosen value
     * is raised. Example: with count 2, where 4 is held once, 5 twice and 8 once, the 4 and the 8
     * are raised.
     */
    private static void attachSingles(byte count, int[] counts, OwnCard ownCard) {
        byte j;
        byte k = 0;
        byte[] singles = new byte[count];
        for (byte i = 3; i < 19; i = (byte) (i + 1)) {
            if (counts[i] == 1) {
                singles[k] = i;
                k = (byte) (k + 1);

                if (k == count) {
                    break;
                }
            }
        }

        for (int i = ownCard.getCardCount() - 1; i >= 0; --i) {
            for (j = 0; j < count; ++j) {
                if (ownCard.getCards().get(i).getValue() == singles[j]) {
                    ownCard.getCards().get(i).setRaised(true);
                    Logger.log("找到了手牌中飞机要附带的单张牌面：  " + ownCard.getCards().get(i).getValue());
                }
            }
        }
    }

    /**
     * Answers a previous pair run of count cards. The clicked value and the next count/2 - 1
     * values must each be held two or three times, all below 15. The top of that run must beat the
     * highest previous value. If it does, the other cards are lowered, two cards of each value are
     * raised from the end of the hand, performPlay is called and found is set.
     */
    private void searchPairs(OwnCard ownCard, Card selectedCard, int count,
                             Card[] lastOutCards, FocusController focusController) {
        int currValue = 0;
        boolean bLianDui = false;
        int[] valueCounts = new int[19];
        for (int i = 0; i < 19; ++i) {
            valueCounts[i] = 0;
        }
        for (int i = 0; i < ownCard.getCardCount(); i++) {
            valueCounts[ownCard.getCards().get(i).getValue()]++;
        }
        for (byte i = 3; i < 15; i = (byte) (i + 1)) {
            if (i == selectedCard.getValue()) {
                if (valueCounts[i] == 2 || valueCounts[i] == 3) {
                    if (!bLianDui) {
                        for (byte k = 1; k < count / 2; k = (byte) (k + 1)) {
                            if (valueCounts[i + k] == 2 || valueCounts[i + k] == 3) {
                                if (i + k < 15) {
                                    if (k == count / 2 - 1) {
                                        bLianDui = true;
                                        Logger.log("searchLiandui说明点的那张牌有连对的，点的牌值： " + i);
                                        currValue = i;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }


                }
            }
        }
        // Sorts the previous play's values in descending order so that lastValues[0] is its
        // highest. Example: a previous 4,4,5,5,6,6 has a top of 6, and a clicked 5 with count 6
        // tops out at 5 + 3 - 1 = 7, which beats it.
        if (bLianDui) {
            int[] lastValues = new int[count];
            byte j;
            for (j = 0; j < count; ++j) {
                lastValues[j] = lastOutCards[j].getValue();
            }
            for (int m = 0; m < count; ++m) {
                for (int n = 0; n < count - 1; ++n) {
                    if (lastValues[n] < lastValues[n + 1]) {
                        int temp = lastValues[n];
                        lastValues[n] = lastValues[n + 1];
                        lastValues[n + 1] = temp;
                    }
                }
            }
            Logger.log("formerPai2[0]: " + lastValues[0] + " index + formerNum/2 -1: " + (currValue + count / 2 - 1));
            if (currValue + count / 2 - 1 > lastValues[0]) {
                // Keeps the clicked card raised if it already is and lowers the rest, so earlier
                // choices do not mix into the run.
                for (byte i = 0; i < ownCard.getCardCount(); i++) {
                    if (i == focusController.getSelectedIndex() && ownCard.getCards().get(i).isRaised()) {
                        Logger.log("选中的那张牌的高度不变，其余的牌的高度恢复原值");
                    } else {
                        ownCard.getCards().get(i).setRaised(false);
                    }
                }
                if (currValue + count / 2 - 1 > lastValues[0]) {
                    byte matchedCount = 0;
                    byte tempCount = 0;
                    // Takes two cards per value: after the second match currValue moves up, so a
                    // third copy is passed over. The walk from the last card finds the whole run
                    // in one pass only when lower values sit nearer the end of the list. A raised
                    // match, such as the clicked card, is counted without reaching the completion
                    // check.
                    for (int iIndex = ownCard.getCardCount() - 1; iIndex >= 0; --iIndex) {
                        if (ownCard.getCards().get(iIndex).getValue() == currValue) {
                            if (ownCard.getCards().get(iIndex).isRaised()) {
                                Logger.log("搜索连对,已经点击的那张牌的索引： " + ownCard.getCards().get(iIndex).getValue());
                                matchedCount++;
                                tempCount++;
                                if (tempCount == 2) {
                                    tempCount = 0;
                                    currValue++;
                                }
                            } else {
                                matchedCount++;
                                tempCount++;
                                if (tempCount == 2) {
                                    tempCount = 0;
                                    currValue++;
                                }
                                if (!ownCard.getCards().get(iIndex).isRaised())
                                    ownCard.getCards().get(iIndex).setRaised(true);
                                if (matchedCount == count) {
                                    Logger.log("找到了手牌中压牌的连对： " + matchedCount);
                                    focusController.performPlay();
                                    found = 1;
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * True when two adjacent values, the lower one from 3 to 13, are each held three or four
     * times; 9,9,9,10,10,10 qualifies. It uses the same test as selectPlane, so a true result
     * means applyRule's plane case finds a starting value.
     */
    public static boolean hasPlane(OwnCard ownCard) {
        boolean result = false;
        byte i;
        int[] tempCount = new int[19];

        for (i = 0; i < 19; ++i) {
            tempCount[i] = 0;
        }
        for (i = 0; i < ownCard.getCardCount(); i++) {
            tempCount[ownCard.getCards().get(i).getValue()]++;
        }

        for (i = 3; i < 14; ++i) {
            if ((tempCount[i] == 3 || tempCount[i] == 4) &&
                    (tempCount[i + 1] == 3 || tempCount[i + 1] == 4)) {
                Logger.log("找到飞机的最小起点牌值： " + i);
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Answers a previous single-card run of count cards. The clicked value and the next count - 1
     * values must each be held at least once and stay below 15, and the run's top value must beat
     * the highest card of the previous play. Cards are then raised starting from the clicked
     * card's index.
     */
    private void searchStraight(OwnCard ownCard, Card selectedCard, int count,
                                Card[] lastOutCards, FocusController focusController) {
        byte currValue = 0, matchedCount = 0;
        int[] tempCount = new int[19];
        for (int i = 0; i < 19; ++i) {
            tempCount[i] = 0;
        }
        for (int i = 0; i < ownCard.getCardCount(); i++) {
            tempCount[ownCard.getCards().get(i).getValue()]++;
        }
        boolean bExistShun = false;
        byte k;
        for (byte i = 3; i < 15; i = (byte) (i + 1)) {
            if (i == selectedCard.getValue()) {
                if (!bExistShun) {
                    for (k = 1; k < count; k = (byte) (k + 1)) {
                        if (tempCount[i + k] > 0) {
                            if (i + k < 15) {
                                if (k == count - 1) {
                                    Logger.log("找选中牌的索引并且牌是连顺的牌值： " + i);
                                    currValue = i;
                                    bExistShun = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        if (bExistShun) {
            int[] lastValues = new int[count];
            byte j;
            for (j = 0; j < count; ++j) {
                lastValues[j] = lastOutCards[j].getValue();
            }
            for (int m = 0; m < count; ++m) {
                for (int n = 0; n < count - 1; ++n) {
                    if (lastValues[n] < lastValues[n + 1]) {
                        int temp = lastValues[n];
                        lastValues[n] = lastValues[n + 1];
                        lastValues[n + 1] = temp;
                    }
                }
            }
            // Example: count 5, a clicked 6 and the values 7 to 10 in hand give a top of 6 + 5 - 1
            // = 10, which beats a previous run of 3 to 7 whose highest card is 7.
            if (currValue + count - 1 > lastValues[0]) {
                for (byte i = 0; i < ownCard.getCardCount(); i++) {
                    if (focusController.getSelectedIndex() == i && ownCard.getCards().get(i).isRaised()) {
                        Logger.log("选中的那张牌的高度不变，其余的牌的高度恢复原值: " + focusController.getSelectedIndex());
                    } else {
                        ownCard.getCards().get(i).setRaised(false);
                    }
                }

                // The walk starts at the clicked card's index and moves toward index 0. It takes
                // one card per value and raises currValue after each, so it needs higher values at
                // lower indexes, and a second copy of a value is passed over. If fewer than count
                // values are met before index 0, the run stays partly raised and nothing is
                // played.
                if (currValue + count - 1 > lastValues[0]) {
                    // 从选中的牌往前依次找递增的牌值
                    for (byte index = focusController.getSelectedIndex(); index >= 0; --index) {
                        if (ownCard.getCards().get(index).getValue() == currValue) {
                            currValue++;
                            matchedCount++;
                            if (!ownCard.getCards().get(index).isRaised())
                                ownCard.getCards().get(index).setRaised(true);
                            if (matchedCount == count) {
                                Logger.log("找到了手牌中压牌的顺子formerNum： " + count);
                                focusController.performPlay();
                                found = 1;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when three adjacent values, the lowest from 3 to 12, are each held two or three times;
     * 4,4,5,5,6,6 qualifies, but a value held four times breaks the run. It uses the same test as
     * selectPairStraight.
     */
    public static boolean hasPairStraight(OwnCard ownCard) {
        boolean result = false;
        byte i, k;
        int[] tempCount = new int[19];

        for (i = 0; i < 19; ++i) {
            tempCount[i] = 0;
        }
        for (i = 0; i < ownCard.getCardCount(); i++) {
            tempCount[ownCard.getCards().get(i).getValue()]++;
        }

        for (i = 3; i < 15; ++i) {
            if (tempCount[i] == 2 || tempCount[i] == 3) {
                for (k = 1; k < 3; ++k) {
                    if (tempCount[i + k] == 2 || tempCount[i + k] == 3) {
                        if (i + k < 15) {
                            if (k == 3 - 1) {
                                Logger.log("找到连对的最小起点牌值： " + i);
                                result = true;
                                return result;
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * True when five adjacent values, the lowest from 3 to 10, are each held at least once and the
     * run stays below 15. result starts true and is returned as soon as a run is found; otherwise
     * the method ends with false.
     */
    public static boolean hasSingleStraight(OwnCard ownCard) {
        boolean result = true;
        byte i, k;
        int[] tempCount = new int[19];

        for (i = 0; i < 19; ++i) {
            tempCount[i] = 0;
        }
        for (i = 0; i < ownCard.getCardCount(); i++) {
            tempCount[ownCard.getCards().get(i).getValue()]++;
        }

        for (i = 3; i < 15; ++i) {
            if (tempCount[i] > 0) {
                for (k = 1; tempCount[i + k] > 0; ++k) {
                    if (i + k < 15) {
                        if (k == 5 - 1) {
                            Logger.log("找到顺子的最小起点牌值： " + i);
                            return result;
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Raises the lowest two-triple run and its kickers after lowering every raised card. The run
     * starts at the lowest value from 3 to 13 where it and the next value are each held three or
     * four times. The kickers are the two lowest values from 3 to 14 held exactly once or, when
     * fewer than two exist, the lowest value held exactly twice. Example: 7,7,7,8,8,8 with singles
     * 3 and 5 raises those eight cards.
     */
    private static void selectPlane(OwnCard ownCard) {
        int[] tempCount = new int[19];
        List<Card> subOwnCards = new ArrayList<Card>();
        for (int i = 0; i < 19; ++i) {
            tempCount[i] = 0;
        }
        for (Card card : ownCard.getCards()) {
            if (card.isRaised()) {
                card.setRaised(false);
                card.setSelected(false);
            }
        }
        for (int i = 0; i < ownCard.getCardCount(); i++) {
            tempCount[ownCard.getCards().get(i).getValue()]++;
        }

        byte matchedCount = 0;

        byte selectedValue = 0;
        byte[] singles = new byte[2];
        for (byte i = 3; i < 14; i = (byte) (i + 1)) {
            if ((tempCount[i] == 3 || tempCount[i] == 4) &&
                    (tempCount[i + 1] == 3 || tempCount[i + 1] == 4)) {
                selectedValue = i;
                Logger.log("找到飞机的最小牌值： " + selectedValue);
                break;
            }
        }

        // A found start is never 0, so 0 here means no run exists; in that case the error is
        // logged and nothing is raised.
        if (selectedValue != 0) {
            byte k = 0;
            for (byte i = 3; i < 15; i = (byte) (i + 1)) {
                if (tempCount[i] == 1) {
                    singles[k] = i;
                    k = (byte) (k + 1);
                    Logger.log("找到飞机附带的最小单牌值： " + selectedValue);
                    if (k == 2)
                        break;
                }
            }
            // With fewer than two singles, both entries are cleared before the pair search, so a
            // lone single found earlier is not added.
            if (k != 2) {
                singles[0] = 0;
                singles[1] = 0;
                for (byte i = 3; i < 15; i = (byte) (i + 1)) {
                    if (tempCount[i] == 2) {
                        singles[0] = i;
                        Logger.log("找到飞机附带的最小对子牌值： " + selectedValue);
                        break;
                    }
                }
            }
            // When matchedCount reaches 3 the walk moves to the next value, so a fourth copy of the
            // first value is skipped. The walk ends at 6 cards.
            for (byte j = (byte) (ownCard.getCardCount() - 1); j >= 0; --j) {
                if (ownCard.getCards().get(j).getValue() == selectedValue) {
                    matchedCount++;
                    subOwnCards.add(ownCard.getCards().get(j));
                    ownCard.getCards().get(j).setRaised(true);
                    if (matchedCount == 3) {
                        selectedValue++;
                    }

                    if (matchedCount == 6) {
                        Logger.log("飞机的list列表长度一定是6不然必错： " + subOwnCards.size());
                        for (int i = 0; i < subOwnCards.size(); i++) {
                            Logger.log("找到了手牌中最小飞机： " + subOwnCards.get(i).getValue());
                        }
                        break;
                    }

                }

            }
            // Every card whose value is a chosen kicker is raised, which takes both copies when a
            // pair was chosen.
            for (int ii = ownCard.getCardCount() - 1; ii >= 0; --ii) {
                for (byte j = 0; j < 2; ++j) {
                    if (ownCard.getCards().get(ii).getValue() == singles[j]) {
                        ownCard.getCards().get(ii).setRaised(true);
                        Logger.log("找到了手牌中飞机要附带的单张牌面：  " + ownCard.getCards().get(ii).getValue());
                    }
                }
            }
        } else {
            Logger.log("查找出错，没有飞机");
        }
    }

    /**
     * Raises the lowest run of three pairs after lowering every raised card. The start is the
     * lowest value from 3 to 12 where it and the next two values are each held two or three times.
     * Walking from the last card, the value moves up after every second match, so a third copy is
     * passed over, and the walk stops at six cards. Example: 5,5,6,6,6,7,7 raises two 5s, two 6s
     * and two 7s when lower values sit toward the end.
     */
    private static void selectPairStraight(OwnCard ownCard) {
        int[] tempCount = new int[19];
        List<Card> subOwnCards = new ArrayList<Card>();
        for (int i = 0; i < 19; ++i) {
            tempCount[i] = 0;
        }
        for (Card card : ownCard.getCards()) {
            if (card.isRaised()) {
                card.setRaised(false);
                card.setSelected(false);
            }
        }
        for (int i = 0; i < ownCard.getCardCount(); i++) {
            tempCount[ownCard.getCards().get(i).getValue()]++;
        }

        boolean foundLian = false;

        byte matchedCount = 0;
        byte selectedValue = 0;
        for (byte i = 3; i < 15; i = (byte) (i + 1)) {
            if (tempCount[i] == 2 || tempCount[i] == 3) {
                if (!foundLian) {
                    for (byte k = 1; k < 3; k = (byte) (k + 1)) {
                        if (tempCount[i + k] == 2 || tempCount[i + k] == 3) {
                            if (i + k < 15) {
                                if (k == 3 - 1) {
                                    selectedValue = i;
                                    foundLian = true;
                                    Logger.log("找到连对的最小起点牌值： " + selectedValue);
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }


        for (byte j = (byte) (ownCard.getCardCount() - 1); j >= 0; --j) {
            if (ownCard.getCards().get(j).getValue() == selectedValue) {
                matchedCount++;
                if (matchedCount == 2 || matchedCount == 4 || matchedCount == 6) {
                    selectedValue++;
                }
                subOwnCards.add(ownCard.getCards().get(j));
                ownCard.getCards().get(j).setRaised(true);
                if (matchedCount == 6) {
                    Logger.log("连队的list列表长度一定是6不然必错： " + subOwnCards.size());
                    for (int i = 0; i < subOwnCards.size(); i++) {
                        Logger.log("找到了手牌中最小的连队： " + subOwnCards.get(i).getValue());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Raises the lowest five-card run after lowering every raised card. The start is the lowest
     * value from 3 to 10 where it and the next four values are each held at least once. The walk
     * from the last card raises one card per value and moves up after each match, so duplicates
     * are passed over. It finds the run only when lower values sit toward the end of the list.
     */
    private static void selectSingleStraight(OwnCard ownCard) {
        int[] tempCount = new int[19];
        List<Card> subOwnCards = new ArrayList<Card>();
        for (int i = 0; i < 19; ++i) {
            tempCount[i] = 0;
        }
        for (Card card : ownCard.getCards()) {
            if (card.isRaised()) {
                card.setRaised(false);
                card.setSelected(false);
            }
        }
        for (int i = 0; i < ownCard.getCardCount(); i++) {
            tempCount[ownCard.getCards().get(i).getValue()]++;
        }
        byte selectedValue = 0;
        byte matchedCount = 0;
        boolean foundLian = false;
        for (byte i = 3; i < 15; i = (byte) (i + 1)) {
            if (tempCount[i] > 0) {
                if (!foundLian) {
                    for (byte k = 1; k < 5; k = (byte) (k + 1)) {
                        if (tempCount[i + k] > 0) {
                            if (i + k < 15) {
                                if (k == 5 - 1) {
                                    Logger.log("找到顺子的最小起点牌值： " + i);
                                    selectedValue = i;
                                    foundLian = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        for (byte j = (byte) (ownCard.getCardCount() - 1); j >= 0; --j) {
            if (ownCard.getCards().get(j).getValue() == selectedValue) {
                selectedValue++;
                matchedCount++;
                subOwnCards.add(ownCard.getCards().get(j));
                ownCard.getCards().get(j).setRaised(true);
                if (matchedCount == 5) {
                    for (int i = 0; i < subOwnCards.size(); i++) {
                        Logger.log("找到了手牌中最小的顺子： " + subOwnCards.get(i).getValue());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Answers a previous play: cardFlag names its type, currentCount is its card count,
     * currPossibleCards holds its cards and selectedCard is the clicked card. Each case either
     * plays directly or hands off to a search method; a flag not listed does nothing.
     */
    public final void evaluateMove(OwnCard ownCard, int cardFlag, int currentCount,
                                   Card[] currPossibleCards, Card selectedCard, FocusController focusController) {
        switch (cardFlag) {
            // A single is played only when the clicked value is above the previous card, with the
            // same hold-back rule for 17 and 18 as in searchLastCards.
            case 4352://1张
                if (selectedCard.getValue() > currPossibleCards[0].getValue()) {
                    if (selectedCard.getValue() == 17) {
                        for (int i = 0; i < ownCard.getCardCount(); i++) {
                            if (ownCard.getCards().get(i).getValue() == 18)
                                return;
                        }
                    } else if (selectedCard.getValue() == 18) {
                        for (int i = 0; i < ownCard.getCardCount(); i++) {
                            if (ownCard.getCards().get(i).getValue() == 17)
                                return;
                        }
                    }
                    focusController.performPlay();
                }
                break;
            // The clicked value, from 3 to 15, must be held two or three times and be above the
            // first card of the previous play.
            case 8448://对子
                int[] valueCounts = new int[19];
                int currValue = 0;
                boolean bDuizi = false;
                for (int i = 0; i < 19; ++i) {
                    valueCounts[i] = 0;
                }
                for (int i = 0; i < ownCard.getCardCount(); i++) {
                    valueCounts[ownCard.getCards().get(i).getValue()]++;
                }
                for (byte i = 3; i < 16; i = (byte) (i + 1)) {
                    if (i == selectedCard.getValue()) {
                        if (valueCounts[i] == 2 || valueCounts[i] == 3) {
                            bDuizi = true;
                            Logger.log("searchDuizi说明点的那张牌有对子的，点的牌值： " + i);
                            currValue = i;
                            break;
                        }
                    }
                }
                if (bDuizi) {
                    if (currValue > currPossibleCards[0].getValue()) {
                        byte matchedCount = 0;
                        // Walks from the last card over copies of the value. Copies that are
                        // already raised are counted, and two of them play the pair. An unraised
                        // copy plays at once when the hand already reports two selected cards;
                        // otherwise it is raised and counted. Example: a raised clicked 9, one
                        // other 9 and one selected card raise the second 9 and play.
                        for (int j = ownCard.getCardCount() - 1; j >= 0; --j) {
                            if (ownCard.getCards().get(j).getValue() == currValue) {
                                if (ownCard.getCards().get(j).isRaised()) {
                                    matchedCount++;
                                    if (matchedCount == 2) {
                                        focusController.performPlay();
                                        found = 1;
                                        break;
                                    }
                                } else {
                                    if (2 == ownCard.getSelectedCount()) {
                                        focusController.performPlay();
                                        found = 1;
                                        break;
                                    } else {
                                        matchedCount++;
                                        if (!ownCard.getCards().get(j).isRaised()) {
                                            ownCard.getCards().get(j).setRaised(true);
                                        }
                                        if (matchedCount == 2) {
                                            focusController.performPlay();
                                            found = 1;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // Pair runs of every listed length go to searchPairs, which reads the length from
            // currentCount.
            case 8960://连对
            case 9216:
            case 9472:
            case 9728:
            case 9984:
            case 10240:
            case 10496:
            case 10752:
                searchPairs(ownCard, selectedCard, currentCount, currPossibleCards, focusController);
                break;
            // The three triple groups differ only in the cardType passed: 0 for triples alone, 1
            // when each triple carries a single and 2 when each carries a pair. searchTriples uses
            // this to work out the run length and the kickers.
            case 12544:// 三张
            case 12800:
            case 13056:
            case 13312:
            case 13568:
            case 13824:
                searchTriples(ownCard, selectedCard, currentCount, currPossibleCards, focusController, (byte) 0);
                break;
            case 12561:
            case 12818:
            case 13075:
            case 13332:
            case 13589:
                searchTriples(ownCard, selectedCard, currentCount, currPossibleCards, focusController, (byte) 1);
                break;
            case 12577:
            case 12834:
            case 13091:
            case 13348:
                searchTriples(ownCard, selectedCard, currentCount, currPossibleCards, focusController, (byte) 2);
                break;
            // Single-card runs go to searchStraight, which reads the run length from currentCount.
            case 5376:
            case 5632:
            case 5888:
            case 6144:
            case 6400:
            case 6656:
            case 6912:
            case 7168://顺子
                searchStraight(ownCard, selectedCard, currentCount, currPossibleCards, focusController);
                break;
            // A bomb answer needs four copies of the clicked value, above the first card of the
            // previous play.
            case 16640://炸弹
                searchBomb(ownCard, selectedCard, currentCount, currPossibleCards, focusController);
                break;
        }
    }

    public final void setListener(ScoreCallback callBack) {
        listener = callBack;
    }
}
