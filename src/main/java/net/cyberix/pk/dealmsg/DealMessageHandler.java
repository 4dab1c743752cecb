/*
 * Decodes server game messages for a three-seat card game and applies them to a shared DeskInfo,
 * the player's HandView, the turn GameTimer and the sound and speech output of CommandSender. Most
 * handlers are static and receive everything they change as parameters. initRound and onBidMessage
 * are instance methods that also report to the DealListener, which must be set with setListener
 * first. Server seat numbers are turned into local seats with ByteUtil.toLocalSeat, where local
 * seat 0 is this client and seats 1 and 2 are the other two players. A round runs through
 * initRound (deal), handleBidding and applyBottomCards (landlord and bottom cards),
 * handleCurrentTurn with handlePlayCard (each play or pass), and buildSettlement (scores and log
 * text). Card words are decoded by taking the low four bits as the suit and bits 8 to 15, minus 3,
 * as the value.
 */
package net.cyberix.pk.dealmsg;

import android.content.Context;

import java.util.Collections;
import java.util.Random;

import cyberix.desk.CommandSender;
import cyberix.desk.DeskInfo;
import cyberix.desk.R;
import cyberix.desk.RuleChecker;

import com.solnovik.CardHinter;
import com.solnovik.OnKey;
import com.solnovik.ScorePanel;

import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.DeskConfig;
import net.cyberix.pk.draw.Figure;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.draw.HandView;
import net.cyberix.pk.draw.OutCardRenderer;
import net.cyberix.pk.draw.VoicePrompt;
import net.cyberix.pk.session.UserSession;
import net.cyberix.pk.task.JadeTask;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.GameType;
import com.drateria.util.Logger;
import net.cyberix.pk.util.DeskGlobals;
import net.cyberix.pk.util.GameTimer;

/**
 * Holds only the Android context, the listener and a DeskConfig. All table state lives in the
 * DeskInfo passed to each handler, so one instance can handle any number of messages once
 * setListener has been called.
 */
public final class DealMessageHandler {
    /**
     * Used only by the constructor to build the DeskConfig; release sets it to null.
     */
    Context context;
    /**
     * Receives bid events from onBidMessage and the refresh call from initRound. It is null until
     * setListener runs and again after release, and in those states both methods throw
     * NullPointerException.
     */
    DealListener listener;
    /**
     * Supplies the base and offset coordinates that handleBidding uses to place the bottom-card
     * task image.
     */
    private DeskConfig deskConfig;

    /**
     * The DeskConfig is built once here from the context and stays in place after release clears
     * the context.
     */
    public DealMessageHandler(Context context) {
        this.context = context;
        this.deskConfig = new DeskConfig(this.context);
    }

    /**
     * Searches the global jadeTasks list in order and returns the index of the first entry whose
     * taskId equals the argument. It returns -1 when the list is null or has no match, so callers
     * must test for a negative result before calling get. applyJadeTasks passes an int id that
     * Java widens to long for the comparison.
     */
    private static int findJadeIndex(long taskId) {
        int result = -1;
        int index = 0;
        if (DeskGlobals.jadeTasks != null) {
            while (true) {
                if (index >= DeskGlobals.jadeTasks.size()) {
                    break;
                } else if (taskId == ((JadeTask) DeskGlobals.jadeTasks.get(index)).taskId) {
                    result = index;
                    break;
                } else {
                    index++;
                }
            }
        }
        return result;
    }

    /**
     * Starts from seat 0's coins and lowers the minimum only to seats 1 and 2 that have positive
     * coins smaller than it; seat 0's value is taken even when it is zero. Example: coins 500, 0,
     * 300 give 300, because seat 1's zero is skipped. Coins 0, 200, 100 give 0, because neither
     * positive value is below the starting zero. The method assumes players has at least three
     * entries.
     */
    public static long minPositiveValue(DeskInfo deskInfo) {
        long min = deskInfo.players[0].coins;
        for (int i = 1; i < 3; i++) {
            if (deskInfo.players[i].coins > 0 && deskInfo.players[i].coins < min) {
                min = deskInfo.players[i].coins;
            }
        }
        return min;
    }

    /**
     * Maps levels 1 to 6 to the matching Chinese numeral character. Any other value yields the
     * empty string, which leaves the title built in applyJadeTasks without a numeral.
     */
    private static String toChineseNumber(byte level) {
        String str = "";
        switch (level) {
            case 1:
                str = "一";
                break;
            case 2:
                str = "二";
                break;
            case 3:
                str = "三";
                break;
            case 4:
                str = "四";
                break;
            case 5:
                str = "五";
                break;
            case 6:
                str = "六";
                break;
        }
        return str;
    }

    /**
     * Reads the jade task entries from the message into deskInfo.currentJadeTasks and, for entries
     * found in the global jadeTasks list, builds the title and text for the desk. It then marks a
     * task as present and starts its animation clock.
     */
    public static void applyJadeTasks(DeskInfo deskInfo, GameMessage gameMessage) {
        Logger.log("----ls ----dealmsg555");
        // The count in byte 0 is stored unchanged, even when the loop below stops early on one of
        // its bounds.
        byte taskCount = gameMessage.data[0];
        Logger.log("----lstmpNum = " + taskCount);
        deskInfo.jadeTaskCount = taskCount;
        // Entries are written starting at slot 1, so slot 0 of currentJadeTasks is untouched here.
        // The last guard keeps the highest byte read, i*2+5, inside the array. Example: with an
        // 8-byte payload, i=0 (5<8) and i=1 (7<8) run, and i=2 stops because 9 is not below 8.
        for (int i = 0; i < taskCount && i + 1 < deskInfo.currentJadeTasks.length && (i * 2) + 5 < gameMessage.data.length; i++) {
            // jadeLevel is overwritten for every entry, so the title and text built below use the
            // level of the current entry, and after the loop it holds the level of the last entry
            // that was processed.
            deskInfo.jadeLevel = gameMessage.data[(i * 2) + 1];
            Logger.log("deskInfo.CurJadeTasks[i+1].Level = " + deskInfo.jadeLevel);
            // Builds a 32-bit id with byte i*2+5 as the most significant byte, followed by bytes
            // i*2+4, i*2+3 and i*2+2. Example for i=0: bytes 5..2 = 0,0,1,2 give 0, then 0, then
            // 1, then 1*256+2 = 258. Consecutive entries step by only two bytes, so their byte
            // ranges overlap. A byte above 127 enters the sum as a negative value.
            int taskId = gameMessage.data[(i * 2) + 5];
            for (int k = 3; k > 0; k--) {
                taskId = (taskId * 256) + gameMessage.data[(i * 2) + 1 + k];
            }
            deskInfo.currentJadeTasks[i + 1].taskId = taskId;
            Logger.log("deskInfo.CurJadeTasks[i+1].taskId = " + deskInfo.currentJadeTasks[i + 1].taskId);
            // An id that is not in the global list is still stored in currentJadeTasks, but the
            // title, text and flags stay as they were.
            int index = findJadeIndex(deskInfo.currentJadeTasks[i + 1].taskId);
            Logger.log("----ls Index = " + index);
            if (index >= 0) {
                Logger.log("deskInfo.CurJadeTasks[i+1].Level = " + deskInfo.currentJadeTasks[i + 1].level + "getJie(deskInfo.CurJadeTasks[i+1].Level) = " + toChineseNumber(deskInfo.currentJadeTasks[i + 1].level));
                deskInfo.jadeTaskTitle = "     " + toChineseNumber(deskInfo.jadeLevel) + "阶翡翠任务";
                // Two specific ids get their own wording. For the first, Java evaluates prizeNum
                // times levelMultiplier(jadeLevel - 1) before concatenating, and the product is
                // then appended as text right after count. The second uses a fixed sentence with
                // ten times the multiplier.
                if (458752L == ((JadeTask) DeskGlobals.jadeTasks.get(index)).taskId) {
                    deskInfo.jadeTaskText = " " + ((JadeTask) DeskGlobals.jadeTasks.get(index)).count + ((JadeTask) DeskGlobals.jadeTasks.get(index)).prizeNum * ByteUtil.levelMultiplier((byte) (deskInfo.jadeLevel - 1)) + "个翡翠" + ((JadeTask) DeskGlobals.jadeTasks.get(index)).desc;
                } else if (16843520L == ((JadeTask) DeskGlobals.jadeTasks.get(index)).taskId) {
                    deskInfo.jadeTaskText = "最后一张牌出单3并获胜可获得" + ByteUtil.levelMultiplier((byte) (deskInfo.jadeLevel - 1)) * 10 + "个翡翠";
                } else {
                    // All other tasks join count and prizeNum as adjacent text, followed by the
                    // task description.
                    deskInfo.jadeTaskText = new StringBuilder(String.valueOf(((JadeTask) DeskGlobals.jadeTasks.get(index)).count)).append(((JadeTask) DeskGlobals.jadeTasks.get(index)).prizeNum).append("个翡翠").append(((JadeTask) DeskGlobals.jadeTasks.get(index)).desc).toString();
                }
                Logger.log("ConstVar.JadeTaskLists.get(Index).desc2 = " + ((JadeTask) DeskGlobals.jadeTasks.get(index)).desc);
                Logger.log("----ls deskInfo.taskName2  = " + deskInfo.jadeTaskText);
                // These are set only when a match was found, so one matched entry marks the desk
                // as having a task. jadeTaskTime takes the current wall-clock time in
                // milliseconds.
                deskInfo.hasJadeTask = true;
                deskInfo.isAnimating = true;
                deskInfo.jadeTaskTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Reads a 16-bit little-endian type from the first two bytes and a zero-terminated text that
     * starts at offset 2, or at offset 3 for types 7 and 8. Only type 5 (logging only) and type 8
     * (stores the text and value on the UserSession singleton) do anything. Any exception during
     * parsing is caught and logged, and the method then returns.
     */
    public static void handleMatchMessage(GameMessage gameMessage) {
        try {
            // Example: bytes 8, 0 give type 8. Bytes are signed, so a byte 0 above 127 is
            // sign-extended before the OR and sets the high bits of the result.
            short type = (short) (gameMessage.data[0] | (gameMessage.data[1] << 8));
            int start = 2;
            switch (type) {
                case 7:
                case 8:
                    start = 3;
                    break;
            }
            // Scan for the end of the text, stepping over double-byte characters
            short end = (short) start;
            // The end index is exclusive, so the text length is end minus start. When no zero byte
            // appears before index 240, the scan stops at that cap.
            while (end <= 239) {
                if (gameMessage.data[end] >= 128) {
                    end += 2;
                } else if (gameMessage.data[end] == 0) {
                    break;
                } else {
                    end++;
                }
            }
            String message = ByteUtil.readString(gameMessage.data, start, end - start);
            // Reads a number from the same start offset and subtracts 48 from it. Type 8 stores
            // the result as the wealth multiple next to the text.
            long value = ByteUtil.readInt(gameMessage.data, start) - 48;
            Logger.log("MatchDealMessage dealMsg95  m_type = " + type + "Message = " + message);
            switch (type) {
                case 5:
                    Logger.log("MatchDealMessage tmpStr = " + message);
                    message.replace("斗地主", "赖子斗地主不封顶");
                    return;
                case 8:
                    // Both values go onto the UserSession singleton, and buildSettlement reads
                    // UserSession.getMultiple() when it scales scores outside GAMEWULAIDDZ.
                    UserSession.getInstance().setWealthText(message);
                    UserSession.getInstance().setWealthMultiple(value);
                    Logger.log("财富倍率:" + message);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            Logger.log("dealMsg95 err" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Applies one card play from any seat. It picks voice and effect sounds from the play type in
     * data[2], records bombs in rankCounts and raises bidLevel, rebuilds that seat's displayed
     * play from the card entries, lowers the seat's card count and plays the warning and finish
     * sounds. handleCurrentTurn calls it only when data[1], the number of cards played, is
     * positive.
     */
    private static void handlePlayCard(GameMessage msg, DeskInfo desk, CommandSender cmd, HandView hand, GameTimer timer) {
        // The low four bits of the message seat are the server seat, converted so that 0 is this
        // client.
        byte seatIndex = ByteUtil.toLocalSeat(msg.seat & 15, desk.players[0].serverSeat);
        // Each voiced sound id is a base number plus this gender value, so the same play type
        // selects a different id for each gender value.
        byte voice = desk.players[seatIndex].gender;
        Logger.log("dealMsg6...getChupai...cardStyle..." + msg.data[2]);
        Logger.log("dealMsg6...getChupai seatIndex: " + seatIndex);
        if (msg.data[2] == 1 || msg.data[2] == 2) {
            cmd.playSound((short) 42);
        }
        if (msg.data[2] == 3) {
            cmd.playSound((short) (voice + 12));
            cmd.playSound((short) 45);
        } else if (msg.data[2] == 4) {
            cmd.playSound((short) (voice + 14));
            cmd.playSound((short) 43);
        } else if (msg.data[2] > 4 && msg.data[2] < 8) {
            if (msg.data[1] > 5) {
                cmd.playSound((short) (voice + 22));
                cmd.playSound((short) 48);
            } else {
                switch (msg.data[2]) {
                    case 5:
                        cmd.playSound((short) (voice + 16));
                        break;
                    case 6:
                        cmd.playSound((short) (voice + 18));
                        break;
                    case 7:
                        cmd.playSound((short) (voice + 20));
                        break;
                }
                cmd.playSound((short) 44);
            }
        }
        if (msg.data[2] == 8 || msg.data[2] == 9) {
            cmd.playSound((short) (voice + 24));
            cmd.playSound((short) 46);
        }
        // In GAMEWULAIDDZ the bomb-like types 10 to 14 only trigger sounds and the animation flags
        // named here. Seat 1 sets the Left flags and seat 2 the Right flags, while this client's
        // own plays set only the shared flag. The multipliers for these types are applied further
        // down.
        if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
            if (msg.data[2] == 10 || msg.data[2] == 11) {
                cmd.playSound((short) (voice + 26));
                cmd.playSound((short) 47);
                desk.cyberixFlag = true;
                if (seatIndex == 1) {
                    desk.isBombLeft = true;
                } else if (seatIndex == 2) {
                    desk.isBombRight = true;
                }
            } else if (msg.data[2] == 12) {
                cmd.playSound((short) (voice + 26));
                cmd.playSound((short) 47);
                desk.cyberixFlag = true;
                if (seatIndex == 1) {
                    desk.isLandBombLeft = true;
                } else if (seatIndex == 2) {
                    desk.isLandBombRight = true;
                }
            } else if (msg.data[2] == 13) {
                cmd.playSound((short) (voice + 28));
                cmd.playSound((short) 49);
                desk.rocketAnimating = true;
                if (seatIndex == 1) {
                    desk.isRocketLeft = true;
                } else if (seatIndex == 2) {
                    desk.isRocketRight = true;
                }
            } else if (msg.data[2] == 14) {
                cmd.playSound((short) (voice + 26));
                cmd.playSound((short) 47);
                desk.cyberixFlag = true;
                if (seatIndex == 1) {
                    desk.isSkyBombLeft = true;
                } else if (seatIndex == 2) {
                    desk.isSkyBombRight = true;
                }
            }
        }
        // Every type above 9 is appended to rankCounts and changes bidLevel. buildSettlement later
        // prints one line per recorded entry.
        if (msg.data[2] > 9) {
            if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
                // rankCounts[0] counts the used slots after it, and each play adds a (type, rank)
                // pair at the next two positions. Example: starting from [0,...], a type 10 bomb
                // of rank 7 gives [2,10,7,...], and a later type 12 gives [4,10,7,12,r,...]. When
                // the array has no room left, the play is not recorded but the multiplier still
                // changes.
                if (desk.rankCounts[0] >= 0 && desk.rankCounts[0] + 2 < desk.rankCounts.length) {
                    desk.rankCounts[desk.rankCounts[0] + 1] = msg.data[2];
                    desk.rankCounts[desk.rankCounts[0] + 2] = msg.data[5];
                    desk.rankCounts[0] = desk.rankCounts[0] + 2;
                }
                switch (msg.data[2]) {
                    case 10:
                        cmd.playSound((short) (voice + 26));
                        cmd.playSound((short) 47);
                        desk.cyberixFlag = true;
                        if (seatIndex == 1) {
                            desk.isBombLeft = true;
                        } else if (seatIndex == 2) {
                            desk.isBombRight = true;
                        }
                        // Outside GAMEWULAIDDZ, type 10 doubles bidLevel, while types 11 and 12
                        // quadruple it when playCount is positive and double it otherwise.
                        // Example: bidLevel 3 with playCount 2 and a type 11 play becomes 12.
                        desk.bidLevel *= 2;
                        break;
                    case 11:
                        cmd.playSound((short) (voice + 26));
                        cmd.playSound((short) 47);
                        desk.cyberixFlag = true;
                        if (seatIndex == 1) {
                            desk.isBombLeft = true;
                        } else if (seatIndex == 2) {
                            desk.isBombRight = true;
                        }
                        if (desk.playCount > 0) {
                            desk.bidLevel *= 4;
                            break;
                        } else {
                            desk.bidLevel *= 2;
                            break;
                        }
                    case 12:
                        if (desk.playCount > 0) {
                            desk.bidLevel *= 4;
                        } else {
                            desk.bidLevel *= 2;
                        }
                        cmd.playSound((short) (voice + 28));
                        cmd.playSound((short) 49);
                        desk.rocketAnimating = true;
                        if (seatIndex == 1) {
                            desk.isRocketLeft = true;
                            break;
                        } else if (seatIndex == 2) {
                            desk.isRocketRight = true;
                            break;
                        } else {
                            break;
                        }
                }
            } else {
                // In GAMEWULAIDDZ the rank stored is data[5], unless it equals byte 1 of
                // lastPlay's value (set in initRound) or the type is 12. In those cases the high
                // nibble of data[4] is stored instead.
                if (desk.rankCounts[0] >= 0 && desk.rankCounts[0] + 2 < desk.rankCounts.length) {
                    desk.rankCounts[desk.rankCounts[0] + 1] = msg.data[2];
                    if (msg.data[5] != desk.lastPlay.getValue() / 256 % 256 && msg.data[2] != 12) {
                        desk.rankCounts[desk.rankCounts[0] + 2] = msg.data[5];
                    } else {
                        desk.rankCounts[desk.rankCounts[0] + 2] = msg.data[4] / 16;
                    }
                    desk.rankCounts[0] = desk.rankCounts[0] + 2;
                }
                switch (msg.data[2]) {
                    case 10:
                        // The cap is tested before multiplying, so bidLevel can pass skyBombRate
                        // on the step that crosses it. Example: bidLevel 32, skyBombRate 64 and a
                        // type 11 play give 128.
                        if (desk.bidLevel < desk.skyBombRate) {
                            desk.bidLevel *= 2;
                            break;
                        }
                        break;
                    case 11:
                    case 13:
                        if (desk.bidLevel < desk.skyBombRate) {
                            desk.bidLevel *= 4;
                            break;
                        }
                        break;
                    case 12:
                        // Type 12 multiplies by 64 without checking the cap, and type 14 sets
                        // bidLevel to skyBombRate directly.
                        desk.bidLevel *= 64;
                        break;
                    case 14:
                        desk.bidLevel = (int) desk.skyBombRate;
                        break;
                }
            }
        }
        // Each seat's previous play is cleared before its new cards are added below. tempCards
        // holds this client's play, handCards holds seat 1's play and landlordCards holds seat 2's
        // play. Seat 1 also clears tempCards, and seat 2 also clears handCards.
        if (seatIndex == 0 && desk.tempCards.size() > 0) {
            desk.tempCards.clear();
        }
        if (seatIndex == 1) {
            if (desk.handCards.size() > 0) {
                desk.handCards.clear();
            }
            if (desk.tempCards.size() > 0) {
                desk.tempCards.clear();
            }
        }
        if (seatIndex == 2) {
            if (desk.landlordCards.size() > 0) {
                desk.landlordCards.clear();
            }
            if (desk.handCards.size() > 0) {
                desk.handCards.clear();
            }
        }
        // ranking takes the number of cards played and rankScore takes the play type. baseScore
        // copies the card count.
        desk.ranking = msg.data[1];
        desk.rankScore = msg.data[2];
        desk.baseScore = desk.ranking;
        // Each card is a 4-byte entry starting at offset 4. The loop stops after 22 entries even
        // if ranking is larger.
        for (int i = 0; i < desk.ranking && i <= 21; i++) {
            int value = msg.data[(i * 4) + 5];
            int color = msg.data[(i * 4) + 4] % 16;
            Logger.log("zp..dealMsg6...getChupai...cardValue1...hs.." + color + "...pm..." + value);
            // When the low nibble of byte +6 is 1, bombCounts comes from the high nibble of byte
            // +4 instead of the value byte. A high nibble of 0 gives 15, and a high nibble of 3
            // gives (15+3)%15 = 3. For value 18, the nibble is folded into 0..15 with +16 and %16,
            // because dividing a negative byte by 16 gives a negative result.
            if (msg.data[(i * 4) + 6] % 16 == 1) {
                Logger.log("zp..dealMsg6...getChupai...cardValue2..." + (msg.data[(i * 4) + 4] / 16));
                if (value == 18) {
                    desk.bombCounts[i] = ((msg.data[(i * 4) + 4] / 16) + 16) % 16;
                } else if (msg.data[(i * 4) + 4] / 16 == 0) {
                    desk.bombCounts[i] = 15 + (msg.data[(i * 4) + 4] / 16);
                } else {
                    desk.bombCounts[i] = (15 + (msg.data[(i * 4) + 4] / 16)) % 15;
                }
                // A signed byte taken % 16 can be negative, so adding 16 and taking % 16 again
                // brings the suit into 0..15. This happens only for flagged entries.
                color = (color + 16) % 16;
            } else {
                desk.bombCounts[i] = value;
            }
            Logger.log("zp..dealMsg6...getChupai...cardValue...hs.." + color + "...pm..." + value + "..." + desk.bombCounts[i]);
            Card card = new Card();
            // The value is shifted down by 3 before it is stored, so a value byte of 14 becomes
            // 11. The same offset is used in every card decode in this class.
            value -= 3;
            card.setColorAndValue(color, value);
            // Only this client's cards are removed from the HandView. The other seats' cards are
            // only added to their display lists.
            if (seatIndex == 0) {
                desk.tempCards.add(card);
                hand.removeCard(card);
                desk.isSeziShown = false;
                Logger.log("从手牌中删除打出的牌");
            }
            if (seatIndex == 1) {
                desk.handCards.add(card);
            } else if (seatIndex == 2) {
                desk.landlordCards.add(card);
            }
        }
        // After this client plays, any running countdown is stopped, and the hand is re-sorted and
        // laid out again so the removed cards leave no gaps.
        if (seatIndex == 0) {
            if (desk.paused) {
                timer.stop();
                desk.paused = false;
                timer.type = 0;
            }
            hand.sortCards(hand.getCards());
            hand.layoutCards();
            // With one or two cards left, this client is marked in passed[0]. isKickOut limits the
            // warning sound to one time until other code clears the flag.
            if (hand.getCount() > 0 && hand.getCount() < 3) {
                desk.passed[0] = true;
                if (!desk.isKickOut) {
                    cmd.playSound((short) (voice + 30));
                    desk.isKickOut = true;
                }
            }
            if (hand.getCount() == 0) {
                cmd.playSound((short) 39);
            }
            desk.canBid = false;
            desk.isPassed = false;
        }
        // Column 19 of countTable holds the size of the seat's last play, and handleCurrentTurn
        // resets it to 0 when that seat passes.
        desk.countTable[seatIndex][19] = desk.ranking;
        desk.players[seatIndex].cardCount = desk.players[seatIndex].cardCount - desk.ranking;
        // When a seat runs out of cards, bidCount records it. If the seat is another player with
        // role 1, sound 40 plays. If it is another player with role 2, sound 40 plays when this
        // client has role 1, and sound 39 plays otherwise. This client's own finish is handled
        // above through the empty-hand check.
        if (desk.players[seatIndex].cardCount == 0) {
            desk.bidCount = seatIndex;
            if (seatIndex != 0 && 1 == desk.players[seatIndex].role) {
                cmd.playSound((short) 40);
            } else if (seatIndex != 0 && 2 == desk.players[seatIndex].role) {
                if (1 == desk.players[0].role) {
                    cmd.playSound((short) 40);
                } else {
                    cmd.playSound((short) 39);
                }
            }
        }
        // Each other seat has its own pending flag, so the warning voice for one or two remaining
        // cards plays once per seat.
        if (seatIndex != 0 && desk.players[seatIndex].cardCount > 0 && desk.players[seatIndex].cardCount < 3) {
            desk.passed[seatIndex] = true;
            if (seatIndex == 1 && !desk.isSpringPending) {
                cmd.playSound((short) (voice + 30));
                desk.isSpringPending = true;
            }
            if (seatIndex == 2 && !desk.isBombPending) {
                cmd.playSound((short) (voice + 30));
                desk.isBombPending = true;
            }
        }
    }

    /**
     * Clears the first seat whose user name matches the name in the message. The seat goes offline
     * with its name and nickname removed and its ready image hidden, a quit label is shown and the
     * voice prompt is released. Empty seats are skipped, and a name with no match changes nothing.
     */
    public static void handlePlayerQuit(GameMessage msg, DeskInfo desk, VoicePrompt voicePrompt) {
        // The name is read from the start of the payload, with a length from ByteUtil.stringLength
        // limited to 16 bytes.
        String userName = ByteUtil.readString(msg.data, 0, ByteUtil.stringLength(msg.data, 0, 16));
        for (byte i = 0; i < 3; i++) {
            if (desk.players[i].userName == null || userName.compareTo(desk.players[i].userName) != 0) {
                continue;
            }
            desk.players[i].online = false;
            desk.players[i].userName = null;
            desk.players[i].state = 0;
            // The label is built from the nickname before the next line sets it to null. Swapping
            // the two lines would put the text "null" into the label.
            desk.label = new StringBuilder(String.valueOf(desk.players[i].nickname)).append("退出了游戏").toString();
            desk.players[i].nickname = null;
            desk.readyImages[i].visible = false;
            voicePrompt.release();
            break;
        }
    }

    /**
     * Turns the end-of-round message into the settlement screen data. It reveals the other
     * players' remaining cards, sets the shovel results on the ScorePanel, and writes per-seat
     * text into the nine logBuffers: names, detail lines and the final score. It also updates
     * round scores, results, coins and win and loss counts. The message fields sit at fixed
     * offsets, and several offsets differ in GAMEWULAIDDZ.
     */
    public static void buildSettlement(GameMessage msg, DeskInfo desk, OutCardRenderer outCard, ScorePanel score) {
        byte firstSeat;
        byte[] shovels = new byte[3];
        boolean fanShovel = false;
        int shovelCount = 0;
        int[] extraScores = new int[3];
        // All nine buffers are recreated for each settlement. Slots 0 to 2 get the nicknames,
        // slots 3 to 5 each seat's detail lines and slots 6 to 8 each seat's final-score line.
        for (int i = 0; i < 9; i++) {
            desk.logBuffers[i] = null;
            desk.logBuffers[i] = new StringBuffer();
        }
        for (int i = 0; i < 3; i++) {
            desk.logBuffers[i].append(desk.players[i].nickname);
        }
        desk.sortedIds[0] = msg.data[234];
        desk.sortedIds[1] = msg.data[235];
        desk.sortedIds[2] = msg.data[236];
        if (msg.valueB == 1) {
            desk.lastCount = 1;
        } else {
            desk.lastCount = 0;
        }
        // Outside GAMEWULAIDDZ, and only when isFinished is set, bits 0, 1 and 2 of data[238] give
        // the shovel flags. Example: 5 gives {1,0,1}. A flag on the seat with role 1 sets
        // fanShovel, and each other flag adds one to shovelCount.
        if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
            if (desk.isFinished) {
                shovels[0] = (byte) (msg.data[238] % 2);
                shovels[1] = (byte) ((msg.data[238] / 2) % 2);
                shovels[2] = (byte) ((msg.data[238] / 4) % 2);
            }
            for (int i = 0; i < 3; i++) {
                // The flags are indexed in server order, so data[168+i] gives the seat that flag i
                // belongs to.
                byte seat = ByteUtil.toLocalSeat(msg.data[i + 168], desk.players[0].serverSeat);
                if (shovels[i] == 1) {
                    if (desk.players[seat].role == 1) {
                        fanShovel = true;
                    } else {
                        shovelCount++;
                    }
                }
            }
        }
        // The seats whose remaining cards are revealed come from data[160] and data[161], or from
        // data[159] and data[160] in GAMEWULAIDDZ. Only local seats 1 and 2 are drawn, into the
        // left and right rows of the OutCardRenderer.
        if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
            firstSeat = ByteUtil.toLocalSeat(msg.data[160], desk.players[0].serverSeat);
        } else {
            firstSeat = ByteUtil.toLocalSeat(msg.data[159], desk.players[0].serverSeat);
        }
        Logger.log("zp...seatTmp.1." + firstSeat);
        if (firstSeat == 1) {
            if (desk.players[firstSeat].cardCount > 0) {
                desk.handCards.clear();
                int[] values = new int[20];
                // The first seat's cards are 4-byte ints from offset 0, or unsigned shorts from
                // offset 1 in GAMEWULAIDDZ. The number read is the seat's cardCount as tracked
                // during play.
                for (byte i = 0; i < desk.players[firstSeat].cardCount; i++) {
                    Card card = new Card();
                    if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
                        values[i] = ByteUtil.readInt(msg.data, i * 4);
                    } else {
                        values[i] = ByteUtil.readUShort(msg.data, (i * 2) + 1);
                    }
                    card.setRaw(values[i]);
                    // Example: raw 0x0E02 gives suit 2 and value 0x0E = 14, minus 3 = 11.
                    card.setColorAndValue(values[i] & 15, ((values[i] >> 8) & 255) - 3);
                    desk.handCards.add(card);
                }
                Collections.sort(desk.handCards);
                outCard.setLeftCards(desk.handCards);
                outCard.layoutRows((byte) 1);
            }
        } else if (firstSeat == 2 && desk.players[firstSeat].cardCount > 0) {
            desk.landlordCards.clear();
            int[] values = new int[20];
            for (byte i = 0; i < desk.players[firstSeat].cardCount; i++) {
                Card card = new Card();
                if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
                    values[i] = ByteUtil.readInt(msg.data, i * 4);
                } else {
                    values[i] = ByteUtil.readUShort(msg.data, (i * 2) + 1);
                }
                card.setRaw(values[i]);
                card.setColorAndValue(values[i] & 15, ((values[i] >> 8) & 255) - 3);
                desk.landlordCards.add(card);
            }
            Collections.sort(desk.landlordCards);
            outCard.setRightCards(desk.landlordCards);
            outCard.layoutRows((byte) 2);
        }
        // The second seat's cards start at offset 80 as ints, or at offset 54 as shorts in
        // GAMEWULAIDDZ. A seat found again here overwrites the row drawn for it above.
        byte secondSeat = ByteUtil.toLocalSeat(DeskGlobals.gameType != GameType.GAMEWULAIDDZ ? msg.data[161] : msg.data[160], desk.players[0].serverSeat);
        if (secondSeat == 1) {
            if (desk.players[secondSeat].cardCount > 0) {
                desk.handCards.clear();
                int[] values = new int[20];
                for (byte i = 0; i < desk.players[secondSeat].cardCount; i++) {
                    Card card = new Card();
                    if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
                        values[i] = ByteUtil.readInt(msg.data, (i * 4) + 80);
                    } else {
                        values[i] = ByteUtil.readUShort(msg.data, (i * 2) + 54);
                    }
                    card.setRaw(values[i]);
                    card.setColorAndValue(values[i] & 15, ((values[i] >> 8) & 255) - 3);
                    desk.handCards.add(card);
                }
                Collections.sort(desk.handCards);
                outCard.setLeftCards(desk.handCards);
                outCard.layoutRows((byte) 1);
            }
        } else if (secondSeat == 2 && desk.players[secondSeat].cardCount > 0) {
            desk.landlordCards.clear();
            int[] values = new int[20];
            for (byte i = 0; i < desk.players[secondSeat].cardCount; i++) {
                Card card = new Card();
                if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
                    values[i] = ByteUtil.readInt(msg.data, (i * 4) + 80);
                } else {
                    values[i] = ByteUtil.readUShort(msg.data, (i * 2) + 54);
                }
                card.setRaw(values[i]);
                card.setColorAndValue(values[i] & 15, ((values[i] >> 8) & 255) - 3);
                desk.landlordCards.add(card);
            }
            Collections.sort(desk.landlordCards);
            outCard.setRightCards(desk.landlordCards);
            outCard.layoutRows((byte) 2);
        }
        // A third seat is revealed only in GAMEWULAIDDZ, only when data[106] is positive and only
        // when it is not this client. Its cards are shorts from offset 107.
        if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
            byte thirdSeat = ByteUtil.toLocalSeat(msg.data[161], desk.players[0].serverSeat);
            Logger.log("zp...seatTmp.3." + thirdSeat);
            if (thirdSeat > 0 && msg.data[106] > 0) {
                if (thirdSeat == 1) {
                    if (desk.players[thirdSeat].cardCount > 0) {
                        desk.handCards.clear();
                        int[] values = new int[20];
                        for (byte i = 0; i < desk.players[thirdSeat].cardCount; i++) {
                            Card card = new Card();
                            values[i] = ByteUtil.readUShort(msg.data, (i * 2) + 107);
                            card.setRaw(values[i]);
                            card.setColorAndValue(values[i] & 15, ((values[i] >> 8) & 255) - 3);
                            desk.handCards.add(card);
                        }
                        Collections.sort(desk.handCards);
                        outCard.setLeftCards(desk.handCards);
                        outCard.layoutRows((byte) 1);
                    }
                } else if (thirdSeat == 2 && desk.players[thirdSeat].cardCount > 0) {
                    desk.landlordCards.clear();
                    int[] values = new int[20];
                    for (byte i = 0; i < desk.players[thirdSeat].cardCount; i++) {
                        Card card = new Card();
                        values[i] = ByteUtil.readUShort(msg.data, (i * 2) + 107);
                        card.setRaw(values[i]);
                        card.setColorAndValue(values[i] & 15, ((values[i] >> 8) & 255) - 3);
                        desk.landlordCards.add(card);
                    }
                    Collections.sort(desk.landlordCards);
                    outCard.setRightCards(desk.landlordCards);
                    outCard.layoutRows((byte) 2);
                }
            }
        }
        // The ScorePanel takes the shovel count, the fanShovel flag and the shovels array itself,
        // not a copy of it.
        score.rank = shovelCount;
        score.finished = fanShovel;
        score.buffer = shovels;
        Logger.log("drawZhanJi.shovelNum  : " + score.rank);
        Logger.log("drawZhanJi.isFanShovel: " + score.finished);
        Logger.log("drawZhanJi.isShovel   : " + score.buffer);
        desk.chipCount = msg.valueA;
        for (int i = 0; i < 3; i++) {
            // Coins are added only in the final loop, so the first line shows each seat's balance
            // before this settlement.
            String initial = "\u521d\u59cb\uff1a" + desk.players[i].coins + "\u91d1\u5e01";
            desk.logBuffers[i + 3].append(new StringBuilder(String.valueOf(initial)).append("\n\n").toString());
            String roomChip = "\u623f\u95f4\u5e95\u91d1\uff1a " + desk.chipCount + " \u91d1\u5e01";
            desk.logBuffers[i + 3].append(new StringBuilder(String.valueOf(roomChip)).append("\n").toString());
            String baseScore = "\u672c\u5c40\u5e95\u5206\uff1a " + desk.bidScore;
            desk.logBuffers[i + 3].append(new StringBuilder(String.valueOf(baseScore)).append("\n").toString());
            // Every seat gets one line here, either the role-1 marker or a blank line.
            if (desk.players[i].role == 1) {
                desk.logBuffers[i + 3].append(new StringBuilder(String.valueOf("\u5730\u4e3b")).append("\n").toString());
            } else {
                desk.logBuffers[i + 3].append(new StringBuilder(String.valueOf(" ")).append("\n").toString());
            }
        }
        // Each bomb entry is a (type, rank) pair
        for (int i = 1; i < desk.rankCounts[0]; i += 2) {
            for (int j = 0; j < 3; j++) {
                switch (desk.rankCounts[i]) {
                    case 10:
                        switch (desk.rankCounts[i + 1]) {
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9: {
                                // Ranks 3 to 9 are printed as numbers, and ranks 10 to 15 as the
                                // card labels 10, J, Q, K, A and 2. Ranks outside 3 to 15 add no
                                // line.
                                String text = "  " + desk.rankCounts[i + 1] + " \u8f6f\u70b8\uff1a  \u00d7 2";
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf(text)).append("\n").toString());
                                break;
                            }
                            case 10:
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf("  10\u8f6f\u70b8 \uff1a  \u00d7 2")).append("\n").toString());
                                break;
                            case 11:
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf("  J\u8f6f\u70b8 \uff1a  \u00d7 2")).append("\n").toString());
                                break;
                            case 12:
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf("  Q\u8f6f\u70b8 \uff1a  \u00d7 2")).append("\n").toString());
                                break;
                            case 13:
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf("  K\u8f6f\u70b8 \uff1a  \u00d7 2")).append("\n").toString());
                                break;
                            case 14:
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf("  A\u8f6f\u70b8 \uff1a  \u00d7 2")).append("\n").toString());
                                break;
                            case 15:
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf("  2\u8f6f\u70b8 \uff1a  \u00d7 2")).append("\n").toString());
                                break;
                            default:
                                break;
                        }
                        break;
                    // The suffix follows the same rule as handlePlayCard: ×4 when playCount is
                    // positive and ×2 otherwise.
                    case 11: {
                        String suffix;
                        if (desk.playCount > 0) {
                            suffix = "\u786c\u70b8  \u00d7 4 ";
                        } else {
                            suffix = "\u70b8\u5f39  \u00d7 2";
                        }
                        String text;
                        switch (desk.rankCounts[i + 1]) {
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                text = "  " + desk.rankCounts[i + 1] + suffix;
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf(text)).append("\n").toString());
                                break;
                            case 10:
                                text = "  10" + suffix;
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf(text)).append("\n").toString());
                                break;
                            case 11:
                                text = "  J" + suffix;
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf(text)).append("\n").toString());
                                break;
                            case 12:
                                text = "  Q" + suffix;
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf(text)).append("\n").toString());
                                break;
                            case 13:
                                text = "  K" + suffix;
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf(text)).append("\n").toString());
                                break;
                            case 14:
                                text = "  A" + suffix;
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf(text)).append("\n").toString());
                                break;
                            case 15:
                                text = "  2" + suffix;
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf(text)).append("\n").toString());
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // Type 12 is printed differently by game type, matching the multipliers in
                    // handlePlayCard: ×4 or ×2 outside GAMEWULAIDDZ, and ×64 inside it.
                    case 12:
                        if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
                            if (desk.playCount > 0) {
                                desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf("\u706b\u7bad  \u00d7 4")).append("\n").toString());
                                break;
                            }
                            desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf("\u706b\u7bad  \u00d7 2")).append("\n").toString());
                            break;
                        }
                        desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf("\u5730\u70b8\uff1a  \u00d764")).append("\n").toString());
                        break;
                    // Types 13 and 14 produce lines only in GAMEWULAIDDZ, and type 14 prints the
                    // current skyBombRate.
                    case 13:
                        if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                            desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf("\u706b\u7bad  \u00d7 4")).append("\n").toString());
                        }
                        break;
                    case 14:
                        if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
                            String text = "\u5929\u70b8  \u00d7 " + desk.skyBombRate;
                            desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf(text)).append("\n").toString());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Of the four flag bytes at 164 to 167, only positions 2 and 3 are used. Each sets its own
        // ScorePanel flag and adds a ×2 line to all three detail buffers.
        for (int i = 0; i < 4; i++) {
            if (msg.data[i + 164] > 0) {
                for (int j = 0; j < 3; j++) {
                    switch (i) {
                        case 2:
                            score.landlordPlayed = true;
                            desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf("\u5730\u4e3b\u6253\u7684\uff1a  \u00d7 2")).append("\n").toString());
                            break;
                        case 3:
                            score.landlordBeaten = true;
                            desk.logBuffers[j + 3].append(new StringBuilder(String.valueOf("\u5730\u4e3b\u88ab\u6253\u7684\uff1a  \u00d7 2")).append("\n").toString());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // For each server slot i, the seat comes from data[168+i], the 8-byte magnitude from
        // offset 176+8i and the sign byte from data[172+i], where 0 means negative. Example: i=1
        // reads the seat at 169, the long at 184 and the sign at 173.
        for (int i = 0; i < 3; i++) {
            byte seat = ByteUtil.toLocalSeat(msg.data[i + 168], desk.players[0].serverSeat);
            desk.players[seat].roundScore = 0L;
            desk.players[seat].roundScore = ByteUtil.readLong(msg.data, i * 8 + 176);
            if (msg.data[i + 172] == 0) {
                desk.players[seat].roundScore = -1L * desk.players[seat].roundScore;
            }
        }
        // isTimer is set by handleBidding when a bottom-card task applied. Its multiplier line is
        // added here. Otherwise delay is reset to 1.
        if (desk.isTimer) {
            for (int i = 0; i < 3; i++) {
                String text = "\u5e95\u724c\u4efb\u52a1\uff1a" + desk.delay + "\u500d";
                desk.logBuffers[i + 3].append(new StringBuilder(String.valueOf(text)).append("\n").toString());
            }
        } else {
            desk.delay = 1;
        }
        if (msg.data[232] == 1) {
            for (byte i = 0; i < 3; i++) {
                desk.logBuffers[i + 3].append(new StringBuilder(String.valueOf("\u5355\u4e09\u4efb\u52a1:          2\u500d")).append("\n").toString());
            }
        }
        // A non-zero data[233] is kept as flyTaskRate and printed for all seats. Zero clears the
        // rate.
        if (msg.data[233] != 0) {
            desk.flyTaskRate = msg.data[233];
            String text = "\u98de\u9e3d\u4efb\u52a1:          " + desk.flyTaskRate + "\u500d";
            for (byte i = 0; i < 3; i++) {
                desk.logBuffers[i + 3].append(new StringBuilder(String.valueOf(text)).append("\n").toString());
            }
        } else {
            desk.flyTaskRate = 0;
        }
        if (desk.diceRate != 0) {
            String text = "\u9ab0\u5b50\u500d\u6570:          " + desk.diceRate + "\u500d";
            for (byte i = 0; i < 3; i++) {
                desk.logBuffers[i + 3].append(new StringBuilder(String.valueOf(text)).append("\n").toString());
            }
        }
        for (int i = 0; i < 3; i++) {
            desk.logBuffers[i + 3].append(new StringBuilder(String.valueOf("  -----------------")).append("\n").toString());
        }
        // This loop walks the server slots again and writes each seat's results into its own
        // buffers (seat+3 and seat+6) and its ScorePanel entry.
        for (int i = 0; i < 3; i++) {
            int seat = ByteUtil.toLocalSeat(msg.data[i + 168], desk.players[0].serverSeat);
            Logger.log("dealmsg9   seatindex: " + seat);
            // Two shovels print ×4 and one prints ×2. With none, statusText keeps its earlier
            // value. fanShovel adds its line to every seat, and without it a blank line and an
            // empty remark are written.
            if (desk.isFinished) {
                if (shovelCount == 2) {
                    desk.logBuffers[seat + 3].append(new StringBuilder(String.valueOf("\u94f2 \u00d74")).append("\n").toString());
                    score.players[seat].statusText = "\u94f2 \u00d74";
                } else if (shovelCount == 1) {
                    desk.logBuffers[seat + 3].append(new StringBuilder(String.valueOf("\u94f2 \u00d72")).append("\n").toString());
                    score.players[seat].statusText = "\u94f2 \u00d72";
                }
                if (fanShovel) {
                    desk.logBuffers[seat + 3].append(new StringBuilder(String.valueOf("\u53cd\u94f2 \u00d72")).append("\n").toString());
                    score.players[seat].remarkText = "\u53cd\u94f2 \u00d72";
                } else {
                    desk.logBuffers[seat + 3].append(new StringBuilder(String.valueOf(" ")).append("\n").toString());
                    score.players[seat].remarkText = "";
                }
            }
            // The final result is an 8-byte value from offset 204+8i with a sign byte at
            // data[200+i], read in the same way as the round score.
            desk.seatResults[seat] = 0L;
            desk.seatResults[seat] = ByteUtil.readLong(msg.data, (i * 8) + 204);
            if (msg.data[i + 200] == 0) {
                desk.seatResults[seat] = desk.seatResults[seat] * -1L;
            }
            // The subtotal line is written before the round score is multiplied below, so it shows
            // the unscaled value. Example: round score 100 with a multiple of 3 prints 100 here
            // and 300 in the game-score line.
            if (desk.timeLeft != 0L && desk.multiplier != 0L) {
                String subtotal = "\u5c0f\u8ba1 : " + desk.players[seat].roundScore + "\u91d1\u5e01";
                desk.logBuffers[seat + 3].append(new StringBuilder(String.valueOf(subtotal)).append("\n").toString());
                String wealth = DeskGlobals.gameType != GameType.GAMEWULAIDDZ
                        ? "\u8d22\u5bcc\u52a0\u500d   \u00d7 " + UserSession.getInstance().getMultiple()
                        : "\u8d22\u5bcc\u52a0\u500d   \u00d7 " + desk.multiplier;
                desk.logBuffers[seat + 3].append(new StringBuilder(String.valueOf(wealth)).append("\n").toString());
            }
            if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
                Logger.log("MatchPricePool.getInstance(null).getIntWealthMutiple() = " + UserSession.getInstance().getMultiple());
                // The multiplied score is cut to an int before it is stored back into the long
                // field.
                desk.players[seat].roundScore = (int) (desk.players[seat].roundScore * UserSession.getInstance().getMultiple());
            } else {
                desk.players[seat].roundScore = (int) (desk.players[seat].roundScore * desk.multiplier);
            }
            // The result is added to the seat's coins, and a negative balance is raised to zero.
            // Example: 300 coins with a result of -500 ends at 0.
            desk.seatResults[seat] = desk.seatResults[seat] + extraScores[seat];
            desk.players[seat].coins += desk.seatResults[seat];
            if (desk.players[seat].coins < 0L) {
                desk.players[seat].coins = 0L;
            }
            // The counters follow the sign of the multiplied round score, and a zero score changes
            // neither.
            if (desk.players[seat].roundScore > 0L) {
                desk.players[seat].winCount++;
            } else if (desk.players[seat].roundScore < 0L) {
                desk.players[seat].loseCount++;
            }
            // valueB, also stored in lastCount at the start, picks which unit suffix the score
            // lines use.
            if (msg.valueB == 1) {
                String gameScore = "\u6e38\u620f\u5f97\u5206\uff1a " + desk.players[seat].roundScore + "\u91d1\u5e01";
                desk.logBuffers[seat + 3].append(new StringBuilder(String.valueOf(gameScore)).append("\n").toString());
                String finalScore = "\u6700\u7ec8\u5206" + desk.seatResults[seat] + "\u91d1\u5e01";
                desk.logBuffers[seat + 6].append(new StringBuilder(String.valueOf(finalScore)).append("\n").toString());
            } else {
                String gameScore = "\u6e38\u620f\u5f97\u5206\uff1a " + desk.players[seat].roundScore + "\u91d1\u6761";
                desk.logBuffers[seat + 3].append(new StringBuilder(String.valueOf(gameScore)).append("\n").toString());
                String finalScore = "\u6700\u7ec8\u5206 " + desk.seatResults[seat] + "\u91d1\u6761";
                desk.logBuffers[seat + 6].append(new StringBuilder(String.valueOf(finalScore)).append("\n").toString());
            }
        }
    }

    /**
     * Handles the message that reports one seat's action and names the next seat. It starts a
     * fresh lead, applies a play through handlePlayCard or shows a pass, and then arms the timer
     * and buttons for the seat in valueA. For this client it also prepares pass, prompt and
     * pattern buttons and runs the hint search.
     */
    public static void handleCurrentTurn(GameMessage msg, DeskInfo desk, GameTimer timer, CommandSender command, HandView hand, OnKey keyHelper, CardHinter hinter, RuleChecker ruleChecker) {
        byte seatIndex = ByteUtil.toLocalSeat(msg.seat & 15, desk.players[0].serverSeat);
        byte valueA = (byte) (msg.valueA & 255);
        byte valueB = (byte) (msg.valueB & 255);
        Logger.log("zp..........dealmsg6.deskInfo.players[0].serverseat: " + desk.players[0].serverSeat);
        Logger.log("dealmsg6：seatIndex: " + seatIndex + " valueA: " + valueA + " valueB: " + valueB);
        Logger.log("dealmsg6：msg.arr[1]: " + msg.data[1]);
        // valueB 1 marks a fresh lead: all three displayed plays are cleared and a countdown
        // starts for the acting seat. Timer owner is the local seat plus one, type 30 is used for
        // this client and type 40 for the others.
        if (valueB == 1) {
            Logger.log("dealmsg6_1");
            if (desk.tempCards.size() > 0) {
                desk.tempCards.clear();
            }
            if (desk.handCards.size() > 0) {
                desk.handCards.clear();
            }
            if (desk.landlordCards.size() > 0) {
                desk.landlordCards.clear();
            }
            if (seatIndex == 0) {
                desk.tableState.visible = true;
                timer.owner = 1;
                // A configured countdown of 15 becomes 18 seconds here. Any other value is used as
                // it is.
                if (desk.countdown == 15) {
                    timer.seconds = 18;
                } else {
                    timer.seconds = desk.countdown;
                }
                timer.type = 30;
                timer.start();
                desk.paused = true;
            }
            if (seatIndex == 1) {
                Logger.log("dealmsg6_2");
                desk.tableState.visible = true;
                timer.owner = 2;
                timer.seconds = 20;
                timer.type = 40;
                timer.start();
                desk.paused = true;
            }
            if (seatIndex == 2) {
                Logger.log("dealmsg6_3");
                desk.tableState.visible = true;
                timer.owner = 3;
                timer.seconds = 20;
                timer.type = 40;
                timer.start();
                desk.paused = true;
            }
        }
        // A positive card count in data[1] means the seat played cards. Any running countdown is
        // stopped before handlePlayCard changes the hand and the tables.
        if (msg.data[1] > 0) {
            Logger.log("dealmsg6_4: deskInfo.timer_flag " + desk.paused);
            if (desk.paused) {
                timer.stop();
                desk.paused = false;
                timer.type = 0;
            }
            Logger.log("dealmsg6: msg.arr[2]：" + msg.data[2]);
            if (seatIndex == 0) {
                Logger.log("dealmsg6自己出牌手牌减少之前的数目： " + hand.getCount());
            }
            handlePlayCard(msg, desk, command, hand, timer);
            // After this client plays, keyboard focus moves down from the buttons to the hand.
            if (seatIndex == 0) {
                Logger.log("dealmsg6自己出牌手牌减少之后的数目： " + hand.getCount());
                Logger.log("dealmsg6自己出牌清掉buttonindex不为-1必错(当超时且焦点在手牌上，那么buttonindex一定为-1): " + keyHelper.getButtonIndex() + " callindex不为-1必错: " + keyHelper.getCallScoreIndex());
                keyHelper.moveFocusDown();
                Logger.log("出牌之后手牌焦点： " + keyHelper.getCardIndex());
            }
        } else {
            Logger.log("dealmsg6_5: deskInfo.firstChuPai: " + desk.isChanged);
            int voice = desk.players[seatIndex].gender;
            // The first pass after isChanged was cleared plays no sound and only sets the flag.
            // Later passes from seats 1 and 2 play one of two voice ids picked at random.
            if (!desk.isChanged) {
                desk.isChanged = true;
            } else if (seatIndex == 1 || seatIndex == 2) {
                if (new Random().nextInt(2) == 0) {
                    voice += 8;
                    command.playSound((short) voice);
                } else {
                    voice += 10;
                    command.playSound((short) voice);
                }
            }
            if (seatIndex == 0) {
                desk.isSeziShown = false;
            } else if (seatIndex == 1) {
                Logger.log("dealmsg6_5_1： timer_flag： " + desk.paused);
                desk.handCards.clear();
                // The countdown is stopped only when it belongs to this seat (owner 2 for seat 1,
                // owner 3 for seat 2), so a timer running for another seat keeps going.
                if (desk.paused && timer.owner == 2) {
                    timer.stop();
                    desk.paused = false;
                    timer.type = 0;
                }
                // The opening flag set when this seat became landlord absorbs the first pass
                // message without showing a pass marker. Later passes set the pass flag.
                if (desk.leftLandlordOpening) {
                    desk.leftLandlordOpening = false;
                } else {
                    desk.isPassLeft = true;
                }
            }
            if (seatIndex == 2) {
                Logger.log("dealmsg6_5_2： timer_flag： " + desk.paused);
                desk.landlordCards.clear();
                if (desk.paused && timer.owner == 3) {
                    timer.stop();
                    desk.paused = false;
                    timer.type = 0;
                }
                if (desk.rightLandlordOpening) {
                    desk.rightLandlordOpening = false;
                } else {
                    desk.isPassRight = true;
                }
            }
            Logger.log("dealmsg6_6: deskInfo.lastPaiInd[seatIndex][19]: " + desk.countTable[seatIndex][19]);
            // This copies the array reference, not the contents, so zeroing countTable on the next
            // line also changes pointTable.
            desk.pointTable = desk.countTable;
            desk.countTable[seatIndex][19] = 0;
        }
        Logger.log("dealmag6:deskInfo.players[0].serverseat: " + desk.players[0].serverSeat);
        // valueA holds the server seat that acts next. A match with this client's seat hands the
        // turn to the local player.
        if (valueA == desk.players[0].serverSeat) {
            Logger.log("dealmsg6_7");
            if (desk.isDealing) {
                command.speak("轮到您操作了...");
            }
            desk.isSet = true;
            desk.tableState.visible = true;
            timer.owner = 1;
            // A role-1 player gets 30 seconds when modeCode is 1. Otherwise the configured
            // countdown is used.
            if (desk.players[0].role == 1 && desk.modeCode == 1) {
                timer.seconds = 30;
            } else {
                timer.seconds = desk.countdown;
            }
            timer.type = 30;
            timer.start();
            desk.paused = true;
            desk.myTurn = true;
            desk.callButtonsVisible = false;
            desk.isPassed = true;
            desk.passButton.setVisible(true);
            desk.promptButton.setVisible(true);
            if (desk.tempCards.size() > 0) {
                desk.tempCards.clear();
            }
            // The right seat's display is cleared only when both other displays hold cards.
            if (desk.landlordCards.size() > 0 && desk.handCards.size() > 0) {
                desk.landlordCards.clear();
            }
            // When this client must lead, pass and prompt are hidden, and a shortcut button is
            // shown and reset to frame 0 for each pattern CardHinter finds in the hand.
            if (valueB == 1) {
                Logger.log("dealmsg6_8");
                desk.rankScore = 0;
                desk.isWin = true;
                desk.passButton.setVisible(false);
                desk.promptButton.setVisible(false);
                if (CardHinter.hasTripleRank(hand)) {
                    desk.sandaiButton.setVisible(true);
                    desk.sandaiButton.setFrame((byte) 0);
                    desk.typeButtonsVisible = true;
                }
                if (CardHinter.hasPairSequence(hand)) {
                    desk.liandui.setVisible(true);
                    desk.liandui.setFrame((byte) 0);
                    desk.typeButtonsVisible = true;
                }
                if (CardHinter.hasStraight(hand)) {
                    desk.shunziButton.setVisible(true);
                    desk.shunziButton.setFrame((byte) 0);
                    desk.typeButtonsVisible = true;
                }
                if (CardHinter.hasAirplane(hand)) {
                    desk.feijiButton.setVisible(true);
                    desk.feijiButton.setFrame((byte) 0);
                    desk.typeButtonsVisible = true;
                }
            }
            // The counters are reset before hint because the search writes into hintCount, which
            // is read right after it. They are reset again once the search is done.
            desk.hintIndex = 0;
            desk.canBid = false;
            desk.hintCount = 0;
            // The hint search runs only when pass is visible, that is when following a play. If it
            // finds nothing, focus moves to the pass button.
            if (desk.passButton.isVisible()) {
                ruleChecker.hint(hand, false);
                if (desk.hintCount == 0) {
                    keyHelper.focusPassButton();
                }
                hinter.bombFound = 0;
            }
            desk.hintIndex = 0;
            desk.canBid = false;
            desk.hintCount = 0;
        } else {
            desk.myTurn = false;
            desk.isSet = false;
            // For another seat, the next actor's seat comes from the low three bits of valueA. A
            // role-1 player with modeCode 1 gets 30 seconds and everyone else 18.
            byte nextSeat = ByteUtil.toLocalSeat(msg.valueA & 255 & 7, desk.players[0].serverSeat);
            Logger.log("dealmsg6_9: seatIndex1: " + nextSeat);
            switch (nextSeat) {
                case 1:
                    desk.tableState.visible = true;
                    timer.owner = 2;
                    if (desk.players[1].role == 1 && desk.modeCode == 1) {
                        timer.seconds = 30;
                    } else {
                        timer.seconds = 18;
                    }
                    timer.type = 40;
                    timer.start();
                    desk.paused = true;
                    break;
                case 2:
                    desk.tableState.visible = true;
                    timer.owner = 3;
                    if (desk.players[2].role == 1 && desk.modeCode == 1) {
                        timer.seconds = 30;
                    } else {
                        timer.seconds = 18;
                    }
                    timer.type = 40;
                    timer.start();
                    desk.paused = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Walks the task ids in the message and logs the prize of those that match global tasks of
     * type 1. It changes no state.
     */
    public static void logJadeTasks(DeskInfo deskInfo, GameMessage gameMessage) {
        Logger.log("----ls ----dealmsg556");
        byte taskCount = gameMessage.data[0];
        for (int i = 0; i < taskCount; i++) {
            // Ids step by one byte, so id i uses bytes i+4 (most significant) down to i+1, and
            // neighbouring ids share three bytes.
            long taskId = gameMessage.data[(i * 1) + 4];
            for (int k = 3; k > 0; k--) {
                taskId = (taskId * 256L) + gameMessage.data[(i * 1) + k];
            }
            int index = findJadeIndex(taskId);
            if (index >= 0 && 1L == ((JadeTask) DeskGlobals.jadeTasks.get(index)).type) {
                Logger.log("----ls ConstVar.JadeTaskLists.get(Index).getPrizeNum() = " + ((JadeTask) DeskGlobals.jadeTasks.get(index)).prizeNum + "deskInfo.jadeLevel = " + deskInfo.jadeLevel);
            }
        }
    }

    /**
     * When valueB is 1, shows the ready image of the first of seats 1 and 2 whose user name
     * matches the name in the message. Seat 0 and names with no match are ignored.
     */
    public static void setReadyFlag(GameMessage msg, DeskInfo desk) {
        String userName = ByteUtil.readString(msg.data, 0, ByteUtil.stringLength(msg.data, 0, 16));
        if (1 == ((byte) msg.valueB)) {
            for (byte i = 1; i < 3; i++) {
                if (desk.players[i].userName != null && userName.compareTo(desk.players[i].userName) == 0) {
                    desk.readyImages[i].visible = true;
                    return;
                }
            }
        }
    }

    /**
     * Applies the landlord announcement: the bottom cards are added to the desk, this round's
     * bottom-card text is chosen, roles are set and the landlord's count becomes 21.
     */
    public static void applyBottomCards(GameMessage msg, DeskInfo desk, HandView hand) {
        String rankText = "";
        byte localSeat = ByteUtil.toLocalSeat(msg.seat & 7, desk.players[0].serverSeat);
        // Four cards are read from offsets 0, 4, 8 and 12 and appended to bottomCards without
        // clearing it first.
        for (int i = 0; i < 4; i++) {
            int raw = ByteUtil.readInt(msg.data, i * 4);
            Card card = new Card();
            card.setRaw(raw);
            card.setColorAndValue(raw & 15, ((raw >> 8) & 255) - 3);
            desk.bottomCards.add(card);
        }
        // data[24] is turned into a rank label. Numbers 3 to 10 print as digits and 11 to 15 as J,
        // Q, K, A and 2. Other values leave the label empty.
        switch (msg.data[24]) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                rankText = new StringBuilder(String.valueOf(msg.data[24])).toString();
                break;
            case 11:
                rankText = "J";
                break;
            case 12:
                rankText = "Q";
                break;
            case 13:
                rankText = "K";
                break;
            case 14:
                rankText = "A";
                break;
            case 15:
                rankText = "2";
                break;
            default:
                break;
        }
        // data[20] selects an entry of resultTexts by one-based index, and out-of-range values
        // leave cachedText unchanged. For 4, the text is replaced by two joined sentences that
        // include the rank label.
        if (desk.playCount > 0) {
            int resultIndex = msg.data[20] - 1;
            if (resultIndex >= 0 && resultIndex < desk.resultTexts.length) {
                desk.cachedText = desk.resultTexts[resultIndex];
            }
            if (msg.data[20] == 4) {
                desk.cachedText = "最后出三带二获胜 ×3";
                desk.cachedText = new StringBuilder(String.valueOf(desk.cachedText)).append("最后出三带对").append(rankText).append("获胜 ×4   （均不含赖子）").toString();
            }
        }
        desk.isAnimating = true;
        Logger.log("seat = " + localSeat);
        // The announced seat gets role 1 and 21 cards, and the other two get role 2. If the
        // landlord is seat 1 or 2, its opening flag is set so its first pass message is absorbed
        // in handleCurrentTurn.
        desk.players[localSeat].role = 1;
        switch (localSeat) {
            case 0:
                desk.players[0].cardCount = 21;
                hand.addCards(desk.bottomCards);
                desk.players[1].role = 2;
                desk.players[2].role = 2;
                break;
            case 1:
                desk.players[1].cardCount = 21;
                desk.leftLandlordOpening = true;
                desk.players[0].role = 2;
                desk.players[2].role = 2;
                break;
            case 2:
                desk.players[2].cardCount = 21;
                desk.rightLandlordOpening = true;
                desk.players[0].role = 2;
                desk.players[1].role = 2;
                break;
        }
        // The hand is re-sorted and laid out even when the bottom cards went to another seat.
        hand.sortCards(hand.getCards());
        hand.layoutCards();
    }

    /**
     * Updates the state of the first of seats 1 and 2 whose user name matches. Online type 2 sets
     * state 0, types 1, 3 and 4 set state 1, and other types change nothing.
     */
    public static void updateOnlineState(GameMessage msg, DeskInfo desk) {
        String userName = ByteUtil.readString(msg.data, 0, ByteUtil.stringLength(msg.data, 0, 16));
        byte onlineType = (byte) msg.valueA;
        for (byte i = 1; i < 3; i++) {
            if (desk.players[i].userName != null && userName.compareTo(desk.players[i].userName) == 0) {
                if (2 == onlineType) {
                    desk.players[i].state = 0;
                    return;
                } else if (1 == onlineType || 3 == onlineType || 4 == onlineType) {
                    desk.players[i].state = 1;
                    return;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * After this call, onBidMessage and initRound throw NullPointerException until setListener is
     * called again.
     */
    public final void release() {
        this.listener = null;
        this.context = null;
    }

    /**
     * Forwards bid actions to the listener using the raw server seat. Action 0 also stores the
     * turn value from the payload, and action 1 is forwarded only for seats below 15. Actions 2
     * and 3 are sent as event codes 3 and 2, in swapped order. Other actions are ignored.
     */
    public final void onBidMessage(GameMessage gameMessage, DeskInfo deskInfo) {
        byte action = (byte) gameMessage.valueB;
        byte seat = gameMessage.seat;
        Logger.log("----ls DealMsg16 seat = " + seat + " player0.serverseat: " + deskInfo.players[0].serverSeat + "  valueb : " + action);
        if (action == 0) {
            deskInfo.turn = ByteUtil.readInt(gameMessage.data, 0);
            this.listener.onEvent((byte) 0, seat);
        } else if (1 == action) {
            if (seat < 15) {
                this.listener.onEvent((byte) 1, seat);
            }
        } else if (2 == action) {
            this.listener.onEvent((byte) 3, seat);
        } else if (3 == action) {
            this.listener.onEvent((byte) 2, seat);
        }
    }

    /**
     * Sets up a new deal: the play count, the two reference cards from valueA and valueB, the
     * pending cards, 17 hand cards for this client, 17 as the count for each other seat and the
     * score multiplier. It then asks the listener to refresh.
     */
    public final void initRound(GameMessage msg, DeskInfo desk, HandView hand) {
        if (DeskGlobals.gameType == GameType.GAMEDDZ || DeskGlobals.gameType == GameType.GAMELAIZIDDZ) {
            // GAMEDDZ and GAMELAIZIDDZ take the count from data[80]. GAMEWULAIDDZ uses a fixed 5.
            // Other game types keep the previous count.
            desk.playCount = msg.data[80];
        } else if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
            desk.playCount = 5;
        }
        // Both cards are decoded with the same suit and value rule. The high byte of lastPlay's
        // value is compared in handlePlayCard when recording bombs.
        Card card = new Card();
        card.setRaw(msg.valueA);
        card.setColorAndValue(msg.valueA & 15, ((msg.valueA >> 8) & 255) - 3);
        desk.lastPlay = card;
        Card currentCard = new Card();
        currentCard.setRaw(msg.valueB);
        currentCard.setColorAndValue(msg.valueB & 15, ((msg.valueB >> 8) & 255) - 3);
        desk.currentPlay = currentCard;
        if (DeskGlobals.gameType == GameType.GAMEDDZ || DeskGlobals.gameType == GameType.GAMELAIZIDDZ) {
            for (int i = 0; i < desk.playCount; i++) {
                desk.addPendingCard(ByteUtil.readInt(msg.data, (i * 4) + 84));
            }
        } else if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
            // GAMEWULAIDDZ builds four pending values from valueA's second byte shifted up by
            // eight bits, plus 2 squared (3 - i) times: 2→4→16→256. That gives base+256, base+16,
            // base+4 and base+2, followed by the fixed 4608. skyBombRate is then read from offset
            // 100.
            for (int i = 0; i < desk.playCount - 1; i++) {
                int base = (msg.valueA & 65280) * 256;
                int exponent = 3 - i;
                int value = 2;
                for (byte k = 0; k < exponent; k++) {
                    value *= value;
                }
                Logger.log("zp...Tool..getMi..." + value);
                desk.addPendingCard(base + value);
            }
            desk.addPendingCard(4608);
            desk.skyBombRate = ByteUtil.readInt(msg.data, 100);
        }
        // The 17 hand cards are 4-byte ints at offsets 0 to 64.
        for (int i = 0; i < 17; i++) {
            Card handCard = new Card();
            int raw = ByteUtil.readInt(msg.data, (i * 4) + 0);
            handCard.setRaw(raw);
            handCard.setColorAndValue(raw & 15, ((raw >> 8) & 255) - 3);
            hand.addCard(handCard);
        }
        Logger.log("dealmsg1: ownCard.size(): " + hand.getCount());
        hand.sortCards(hand.getCards());
        hand.layoutCards();
        desk.players[1].cardCount = 17;
        desk.players[2].cardCount = 17;
        // With a non-zero timeLeft, the multiplier takes totalScore. Otherwise it is 1, so
        // buildSettlement's scaling leaves scores unchanged.
        if (desk.timeLeft != 0L) {
            desk.multiplier = desk.totalScore;
        } else {
            desk.multiplier = 1L;
        }
        this.listener.refresh();
    }

    /**
     * Handles bidding. For GAMEDDZ and GAMELAIZIDDZ, valueB selects a call (0), a landlord
     * decision (1) or a restart from the first caller (2), and valueA carries the bid score.
     * GAMEWULAIDDZ uses a grab flag in valueA and the next seat in valueB. Each branch arms the
     * countdown for the seat that must act next.
     */
    public final void handleBidding(GameMessage msg, DeskInfo desk, HandView hand, GameTimer timer, CommandSender command, OnKey keyHelper) {
        if (DeskGlobals.gameType == GameType.GAMEDDZ || DeskGlobals.gameType == GameType.GAMELAIZIDDZ) {
            if (desk.paused) {
                Logger.log("DealMsg4停止叫分计时器");
                timer.stop();
                desk.paused = false;
                timer.type = 0;
            }
            byte seat = (byte) (msg.seat & 7);
            Logger.log("ls1----seat = " + seat);
            byte valueA = (byte) (msg.valueA & 255);
            byte valueB = (byte) (msg.valueB & 255);
            Logger.log("DealMsg4  tmpValueA: " + valueA + " tmpValueB: " + valueB);
            // bidScore keeps the highest bid seen, and restart messages (valueB 2) are left out of
            // the comparison.
            if (valueB != 2 && desk.bidScore < valueA) {
                Logger.log("DealMsg4 deskInfo.difen: " + desk.bidScore);
                desk.bidScore = valueA;
            }
            if (valueB == 0) {
                int localSeat = ByteUtil.toLocalSeat(seat, desk.players[0].serverSeat);
                int voice = desk.players[localSeat].gender;
                if (valueA > 0) {
                    if (localSeat == 1 || localSeat == 2) {
                        if (valueA == 1) {
                            voice += 2;
                            command.playSound((short) voice);
                        } else if (valueA == 2) {
                            voice += 4;
                            command.playSound((short) voice);
                        }
                    }
                    switch (localSeat) {
                        case 1:
                            if (valueA == 1) {
                                desk.isOneScoreLeft = true;
                                break;
                            } else if (valueA == 2) {
                                desk.isTwoScoreLeft = true;
                                break;
                            } else {
                                break;
                            }
                        case 2:
                            if (valueA == 1) {
                                desk.isOneScoreRight = true;
                                break;
                            } else if (valueA == 2) {
                                desk.isTwoScoreRight = true;
                                break;
                            } else {
                                break;
                            }
                    }
                } else {
                    // A seat that does not call gets a no-call marker. Only seat 2 also plays a
                    // voice sound, whose id is its gender value.
                    switch (localSeat) {
                        case 1:
                            desk.isNoCallLeft = true;
                            break;
                        case 2:
                            command.playSound((short) voice);
                            desk.isNoCallRight = true;
                            break;
                    }
                }
                // Turn order moves from local seat s to (s+2)%3, that is 0→2→1→0. Example: after
                // seat 1 calls, seat 0 acts next.
                localSeat += 2;
                byte nextSeat = (byte) (localSeat % 3);
                Logger.log("不确定谁叫地主： seatIndex: " + nextSeat);
                switch (nextSeat) {
                    case 0:
                        desk.tableState.visible = true;
                        timer.owner = 1;
                        timer.seconds = 15;
                        timer.type = 20;
                        timer.start();
                        desk.paused = true;
                        if (desk.isDealing) {
                            command.speak("轮到您操作了...");
                        }
                        // Bid buttons at or below the current bid are shown with frame 2 and the
                        // rest with frame 0. With a bid of 3 the frames are left as they were.
                        switch (desk.bidScore) {
                            case 0:
                                desk.callButtonsVisible = true;
                                desk.oneButton.setFrame((byte) 0);
                                desk.twoButton.setFrame((byte) 0);
                                desk.threeButton.setFrame((byte) 0);
                                desk.callButton.setFrame((byte) 0);
                                break;
                            case 1:
                                desk.callButtonsVisible = true;
                                desk.oneButton.setFrame((byte) 2);
                                desk.twoButton.setFrame((byte) 0);
                                desk.threeButton.setFrame((byte) 0);
                                desk.callButton.setFrame((byte) 0);
                                break;
                            case 2:
                                desk.callButtonsVisible = true;
                                desk.oneButton.setFrame((byte) 2);
                                desk.twoButton.setFrame((byte) 2);
                                desk.threeButton.setFrame((byte) 0);
                                desk.callButton.setFrame((byte) 0);
                                break;
                        }
                        Logger.log("有叫分操作码需要重新定位焦点到叫分操作按钮上面：" + keyHelper.getCallScoreIndex());
                        keyHelper.focusCallBid();
                        return;
                    case 1:
                        desk.tableState.visible = true;
                        timer.owner = 2;
                        timer.seconds = 15;
                        timer.type = 40;
                        timer.start();
                        desk.paused = true;
                        return;
                    case 2:
                        desk.tableState.visible = true;
                        timer.owner = 3;
                        timer.seconds = 15;
                        timer.type = 40;
                        timer.start();
                        desk.paused = true;
                        return;
                    default:
                        return;
                }
            } else if (1 == valueB) {
                // On the landlord decision, the countdown and call buttons are cleared and both
                // multipliers are reset to 1 before the bottom-card task may raise bidLevel.
                if (desk.paused) {
                    timer.stop();
                    desk.paused = false;
                    timer.type = 0;
                }
                if (desk.callButtonsVisible) {
                    desk.callButtonsVisible = false;
                }
                byte landlord = ByteUtil.toLocalSeat(seat, desk.players[0].serverSeat);
                desk.bidMax = 1;
                desk.bidLevel = 1;
                // The three bottom cards are ints at offsets 0, 4 and 8. They go to bottomCards,
                // and also into the hand when this client is the landlord.
                for (int i = 0; i < 3; i++) {
                    int raw = ByteUtil.readInt(msg.data, i * 4 + 0);
                    Card card = new Card();
                    card.setRaw(raw);
                    card.setColorAndValue(raw & 15, ((raw >> 8) & 255) - 3);
                    Logger.log("tmpCard.setColorAndValue = " + card.getValue() + "tmpCard.setColorAndValue =   " + card.getSuit());
                    if (landlord == 0) {
                        hand.addCard(card);
                    }
                    desk.bottomCards.add(card);
                }
                if (landlord == 0) {
                    Logger.log("dealmsg4自己当地主添加底牌后手牌数目： " + hand.getCount());
                    hand.sortCards(hand.getCards());
                    hand.layoutCards();
                } else if (landlord != 0 && DeskGlobals.gameType == GameType.GAMELAIZIDDZ) {
                    Logger.log("dealmsg4自己不是地主赖子斗地主排序： " + hand.getCount());
                    hand.sortCards(hand.getCards());
                    hand.layoutCards();
                }
                Logger.log("dealmag4: msg.arr[16]: " + msg.data[16]);
                // A non-zero data[16] selects a bottom-card task. There are two tables, one for
                // playCount 0 and one for a positive playCount. Each sets delay, the image and the
                // row and column counts used with it. An image is created only if none exists yet.
                if (msg.data[16] != 0) {
                    desk.isTimer = true;
                    if (desk.playCount == 0) {
                        switch (msg.data[16]) {
                            case 1:
                                desk.delay = 2;
                                if (desk.tipImage == null) {
                                    desk.tipImage = new Figure((short) 0, (short) 0, R.drawable.deskui_dptask_5);
                                    desk.tipImage.x = (short) ((deskConfig.baseX1 + deskConfig.offsetX) - 20);
                                    desk.tipImage.y = (short) (deskConfig.baseY + deskConfig.offsetY);
                                }
                                desk.rowCount = 2;
                                desk.colCount = 1;
                                break;
                            case 2:
                                desk.delay = 4;
                                if (desk.tipImage == null) {
                                    desk.tipImage = new Figure((short) 0, (short) 0, R.drawable.deskui_dptask_1);
                                    desk.tipImage.x = (short) ((deskConfig.baseX1 + deskConfig.offsetX) - 20);
                                    desk.tipImage.y = (short) (deskConfig.baseY + deskConfig.offsetY);
                                }
                                desk.rowCount = 4;
                                desk.colCount = 2;
                                break;
                            case 3:
                                desk.delay = 4;
                                if (desk.tipImage == null) {
                                    desk.tipImage = new Figure((short) 0, (short) 0, R.drawable.deskui_dptask_2);
                                    desk.tipImage.x = (short) ((deskConfig.baseX1 + deskConfig.offsetX) - 20);
                                    desk.tipImage.y = (short) (deskConfig.baseY + deskConfig.offsetY);
                                }
                                desk.rowCount = 4;
                                desk.colCount = 3;
                                break;
                            case 4:
                                desk.delay = 8;
                                if (desk.tipImage == null) {
                                    desk.tipImage = new Figure((short) 0, (short) 0, R.drawable.deskui_dptask_3);
                                    desk.tipImage.x = (short) ((deskConfig.baseX1 + deskConfig.offsetX) - 20);
                                    desk.tipImage.y = (short) (deskConfig.baseY + deskConfig.offsetY);
                                }
                                desk.rowCount = 8;
                                desk.colCount = 4;
                                break;
                            case 5:
                                desk.delay = 8;
                                if (desk.tipImage == null) {
                                    desk.tipImage = new Figure((short) 0, (short) 0, R.drawable.deskui_dptask_4);
                                    desk.tipImage.x = (short) ((deskConfig.baseX1 + deskConfig.offsetX) - 20);
                                    desk.tipImage.y = (short) (deskConfig.baseY + deskConfig.offsetY);
                                }
                                desk.rowCount = 8;
                                desk.colCount = 5;
                                break;
                            case 9:
                                desk.delay = 1;
                                desk.rowCount = 1;
                                desk.colCount = 0;
                                break;
                        }
                    } else {
                        switch (msg.data[16]) {
                            case 1:
                                desk.delay = 4;
                                if (desk.tipImage == null) {
                                    desk.tipImage = new Figure((short) 0, (short) 0, R.drawable.deskui_dptask_1);
                                    desk.tipImage.x = (short) (deskConfig.baseX2 + deskConfig.offsetX);
                                    desk.tipImage.y = (short) (deskConfig.baseY + deskConfig.offsetY);
                                }
                                desk.rowCount = 4;
                                desk.colCount = 1;
                                break;
                            case 2:
                                desk.delay = 4;
                                if (desk.tipImage == null) {
                                    desk.tipImage = new Figure((short) 0, (short) 0, R.drawable.deskui_dptask_2);
                                    desk.tipImage.x = (short) (deskConfig.baseX2 + deskConfig.offsetX);
                                    desk.tipImage.y = (short) (deskConfig.baseY + deskConfig.offsetY);
                                }
                                desk.rowCount = 4;
                                desk.colCount = 2;
                                break;
                            case 3:
                                desk.delay = 6;
                                if (desk.tipImage == null) {
                                    desk.tipImage = new Figure((short) 0, (short) 0, R.drawable.deskui_dptask_3);
                                    desk.tipImage.x = (short) (deskConfig.baseX2 + deskConfig.offsetX);
                                    desk.tipImage.y = (short) (deskConfig.baseY + deskConfig.offsetY);
                                }
                                desk.rowCount = 6;
                                desk.colCount = 3;
                                break;
                            case 4:
                                desk.delay = 8;
                                if (desk.tipImage == null) {
                                    desk.tipImage = new Figure((short) 0, (short) 0, R.drawable.deskui_dptask_4);
                                    desk.tipImage.x = (short) (deskConfig.baseX2 + deskConfig.offsetX);
                                    desk.tipImage.y = (short) (deskConfig.baseY + deskConfig.offsetY);
                                }
                                desk.rowCount = 8;
                                desk.colCount = 4;
                                break;
                            case 5:
                                desk.delay = 2;
                                if (desk.tipImage == null) {
                                    desk.tipImage = new Figure((short) 0, (short) 0, R.drawable.deskui_dptask_5);
                                    desk.tipImage.x = (short) (deskConfig.baseX2 + deskConfig.offsetX);
                                    desk.tipImage.y = (short) (deskConfig.baseY + deskConfig.offsetY);
                                }
                                desk.rowCount = 2;
                                desk.colCount = 5;
                                break;
                            // Here case 9 sets no delay, so the multiplier applied below is
                            // whatever delay already held.
                            case 9:
                                desk.rowCount = 1;
                                desk.colCount = 0;
                                break;
                        }
                    }
                    // Example: task 2 with playCount 0 gives delay 4, so bidLevel 1 becomes 4.
                    // buildSettlement later prints this delay as a line.
                    desk.bidLevel *= desk.delay;
                    desk.isDirty = true;
                } else {
                    desk.isDirty = false;
                }
                // The landlord gets role 1 and 20 cards, and the other two get role 2. A landlord
                // in seat 1 or 2 also gets the opening flag that handleCurrentTurn consumes on its
                // first pass.
                desk.players[landlord].role = 1;
                desk.bidStage = 3;
                desk.landlordSeat = landlord;
                byte voice = desk.players[landlord].gender;
                switch (landlord) {
                    case 0:
                        desk.players[0].cardCount = 20;
                        for (int i = 0; i < hand.getCount(); i++) {
                            Logger.log("ls2---ownCard.getCards().get(i).getCard_value()/256)%256 = " + ((hand.getCards().get(i).getValue() / 256) % 256));
                        }
                        desk.players[1].role = 2;
                        desk.players[2].role = 2;
                        command.playSound((short) (voice + 6));
                        Logger.log("自己当地主重新设置手牌焦点1cardindex: " + keyHelper.getCardIndex() + " callfenindex: " + keyHelper.getCallScoreIndex());
                        keyHelper.moveFocusDown();
                        Logger.log("自己当地主重新设置手牌焦点2cardindex: " + keyHelper.getCardIndex() + " callfenindex: " + keyHelper.getCallScoreIndex());
                        return;
                    case 1:
                        command.playSound((short) (voice + 6));
                        desk.players[1].cardCount = 20;
                        desk.players[0].role = 2;
                        desk.players[2].role = 2;
                        desk.leftLandlordOpening = true;
                        return;
                    case 2:
                        desk.players[2].cardCount = 20;
                        desk.players[0].role = 2;
                        desk.players[1].role = 2;
                        desk.rightLandlordOpening = true;
                        return;
                    default:
                        return;
                }
            } else if (2 == valueB) {
                // A restart hands the first call to the given seat. For this client all four bid
                // buttons are reset to frame 0 and focus moves to them.
                byte firstCaller = ByteUtil.toLocalSeat(seat, desk.players[0].serverSeat);
                Logger.log("dealmsg4: tmpValueB = 2时，第一个叫地主的座位号seatindex: " + firstCaller);
                switch (firstCaller) {
                    case 0:
                        desk.tableState.visible = true;
                        timer.owner = 1;
                        timer.seconds = 15;
                        timer.type = 20;
                        timer.start();
                        desk.paused = true;
                        desk.callButtonsVisible = true;
                        desk.oneButton.setFrame((byte) 0);
                        desk.twoButton.setFrame((byte) 0);
                        desk.threeButton.setFrame((byte) 0);
                        desk.callButton.setFrame((byte) 0);
                        Logger.log("自己是第一个叫地主的");
                        keyHelper.focusCallBid();
                        return;
                    case 1:
                        desk.tableState.visible = true;
                        timer.owner = 2;
                        timer.seconds = 15;
                        timer.type = 40;
                        timer.start();
                        desk.paused = true;
                        return;
                    case 2:
                        desk.tableState.visible = true;
                        timer.owner = 3;
                        timer.seconds = 15;
                        timer.type = 40;
                        timer.start();
                        desk.paused = true;
                        return;
                    default:
                        return;
                }
            } else {
                return;
            }
        } else if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
            // A positive low byte of valueA means a seat grabbed the landlord. bidLevel is reset
            // to 1 and bidScore set to 3, and seats 1 and 2 get their grab flag and voice.
            if ((msg.valueA & 255) > 0) {
                byte grabSeat = ByteUtil.toLocalSeat(msg.seat & 7, desk.players[0].serverSeat);
                desk.bidLevel = 1;
                desk.bidScore = 3;
                if (grabSeat == 1) {
                    byte voice = desk.players[1].gender;
                    desk.leftGrabbed = true;
                    command.playSound((short) (voice + 51));
                } else if (grabSeat == 2) {
                    byte voice = desk.players[2].gender;
                    desk.rightGrabbed = true;
                    command.playSound((short) (voice + 51));
                }
            }
            // The low three bits of valueB name the next seat. This client gets 12 seconds (2 when
            // countdown is 2) with the call buttons shown, and the other seats get 10.
            if ((msg.valueB & 255) > 0) {
                switch (ByteUtil.toLocalSeat((msg.valueB & 255) & 7, desk.players[0].serverSeat)) {
                    case 0:
                        desk.callButtonsVisible = true;
                        desk.tableState.visible = true;
                        timer.owner = 1;
                        if (desk.countdown == 2) {
                            timer.seconds = 2;
                        } else {
                            timer.seconds = 12;
                        }
                        timer.type = 20;
                        timer.start();
                        desk.paused = true;
                        break;
                    case 1:
                        desk.tableState.visible = true;
                        timer.owner = 2;
                        timer.seconds = 10;
                        timer.type = 40;
                        timer.start();
                        desk.paused = true;
                        break;
                    case 2:
                        desk.tableState.visible = true;
                        timer.owner = 3;
                        timer.seconds = 10;
                        timer.type = 40;
                        timer.start();
                        desk.paused = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Must be called before onBidMessage or initRound, and again after release.
     */
    public final void setListener(DealListener listener) {
        this.listener = listener;
    }
}
