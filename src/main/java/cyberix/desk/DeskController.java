/*
 * Drives one card table on the client. It turns touches, key presses and timer expiries into
 * outgoing packets through the CommandSender, and it applies incoming server messages to the
 * shared DeskInfo state that drawDesk paints every frame. DeskInfo is the hub: dealMsg, onEvent
 * and onTimer write its flags and piles, handleButton reacts to them, and drawDesk reads them to
 * decide what to paint. Touch presses pass from onTouch's down, move and up handling into
 * handleButton, while key input goes through OnKey, which calls back into onSelect, onAction and
 * onSeatChanged. setConnection must run before any input or message arrives, and destroyDesk ends
 * the object's use by releasing bitmaps and nulling most fields.
 */
package cyberix.desk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;

import com.solnovik.CardHinter;
import com.solnovik.OnKey;
import com.solnovik.ScoreListener;
import com.solnovik.ScorePanel;
import net.cyberix.pk.dealmsg.DeskMessageBuilder;
import net.cyberix.pk.dealmsg.DealMessageHandler;
import net.cyberix.pk.dealmsg.DealListener;
import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.DeskConfig;
import net.cyberix.pk.draw.Figure;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.draw.HandView;
import net.cyberix.pk.draw.OutCardRenderer;
import net.cyberix.pk.draw.CardCountView;
import net.cyberix.pk.draw.VoicePrompt;
import net.cyberix.pk.draw.ScoreRenderer;
import net.cyberix.pk.draw.TableState;
import net.cyberix.pk.effect.FloatingEffect;
import net.cyberix.pk.effect.Sprite;
import net.cyberix.pk.player.Player;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.DeskBitmapCache;
import com.drateria.util.AppConfig;
import net.cyberix.pk.util.ConstVar;
import net.cyberix.pk.util.GameGlobals;
import net.cyberix.pk.util.GameTimer;
import net.cyberix.pk.util.GameType;
import net.cyberix.pk.util.DeskGlobals;
import com.drateria.util.Logger;
import net.cyberix.pk.util.TimerListener;

import java.util.ArrayList;
import java.util.Random;

public final class DeskController implements ScoreListener, DealListener, TimerListener {
	/**
	 * Result panel for the finished round. dealMsg case 9 releases any previous panel and builds a
	 * new one, so this stays null until the first result arrives; drawDesk and refresh check it
	 * for null before use.
	 */
	private ScorePanel scorePanel;
	/**
	 * Frame counter for the animated waiting tip in drawDesk. It runs from 0 to 79, and waitTick /
	 * 20 picks how many trailing dots are drawn. The ready and restart paths set it back to 0 so
	 * the tip starts again without dots.
	 */
	byte waitTick = 0;
	private Context context;
	private DealMessageHandler messageHandler;
	private DeskMessageBuilder deskMessageBuilder;
	private GameTimer timer;
	private DeskConfig config;
	private GameDeskDraw painter;
	public DeskInfo deskInfo;
	private RuleChecker ruleChecker;
	private OutCardRenderer outCardRenderer;
	private CardCountView seatOneLabel;
	private CardCountView seatTwoLabel;
	private HandView ownCard;
	private FloatingEffect tipEffect;
	private VoicePrompt voicePrompt;
	private OnKey keyHelper;
	/**
	 * Outgoing channel for every packet and sound. It is set only through setConnection and is
	 * used without null checks, so it must be set before any touch, key, timer or server message
	 * reaches this object.
	 */
	private CommandSender connection;
	/**
	 * Values shown while the results count up in drawDesk: A for the own seat, B for the left seat
	 * and C for the right seat. dealMsg case 9 zeroes all three before showScores turns on.
	 */
	private long scoreAnimA;
	private long scoreAnimB;
	private long scoreAnimC;
	private Paint paint;
	private ScoreRenderer scoreDrawer;
	/**
	 * Snapshot of the three players' coins, taken in dealMsg case 9 after the settlement is
	 * applied; nothing else in this class reads it.
	 */
	private long seatSums[];
	private CardHinter searcher;
	/**
	 * Applied to the canvas at the start of every drawDesk frame.
	 */
	private DrawFilter drawFilter = null;

	/**
	 * Builds the collaborators in dependency order: DeskConfig before DeskInfo, and DeskInfo
	 * before the rule checker, renderers and hand view, which all receive it. The out-card
	 * renderer is stored both here and in DeskInfo, so code that holds only DeskInfo can reach it.
	 * The connection is not created here and must be supplied later.
	 */
	public DeskController(Context context) {
		// Flags 3 is Paint.ANTI_ALIAS_FLAG (1) plus FILTER_BITMAP_FLAG (2), and a clear mask of 0
		// removes nothing. Every draw through this filter therefore gets smoothing, even where a
		// sprite's own Paint lacks it.
		this.drawFilter = new PaintFlagsDrawFilter(0, 3);
		this.context = context;
		this.messageHandler = new DealMessageHandler(this.context);
		this.messageHandler.setListener(this);
		this.deskMessageBuilder = new DeskMessageBuilder();
		this.config = new DeskConfig(this.context);
		this.deskInfo = new DeskInfo(this.context, this.config);
		this.painter = new GameDeskDraw(this.context);
		this.timer = new GameTimer();
		this.timer.setListener(this);
		this.tipEffect = new FloatingEffect();
		this.ruleChecker = new RuleChecker(this.deskInfo);
		this.outCardRenderer = this.deskInfo.outCardRenderer = new OutCardRenderer(this.context, this.deskInfo);
		this.seatOneLabel = new CardCountView(this.config.leftInfoX, this.config.infoY,
				this.context);
		this.seatTwoLabel = new CardCountView(this.config.rightInfoX, this.config.infoY,
				this.context);
		this.ownCard = new HandView(this.deskInfo, this.context);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		this.scoreDrawer = new ScoreRenderer(this.context);
		this.voicePrompt = new VoicePrompt(this.context);
		this.searcher = new CardHinter();
		this.keyHelper = new OnKey(this.context, this.config,
				this.deskInfo, this.ownCard);
		// OnKey reports focus and confirm actions back through this listener (onSelect, onAction,
		// onSeatChanged). It starts in the no-game state until refresh calls setGaming.
		this.keyHelper.listener = this;
		this.keyHelper.setNoGame();
		Logger.log("\u521b\u5efa\u65b0\u7684\u65e5\u5fd7\u76ee\u5f55");
	}

	/**
	 * Acts on a button id once a press completes, whether from touch (onTouch's up event) or from
	 * keys (onSelect). Each case hides the button group that asked, resets the button to frame 0,
	 * sends the matching packet and plays a voice clip. Most call cases check the game type: DDZ
	 * and laizi use call code 3, while wulai also uses codes 5 and 8 for its extra phases. An id
	 * that does not fit the current type does nothing.
	 */
	private void handleButton(short buttonId) {
		Logger.log("Touch id :" + buttonId);
		// -1 is the no-button value that onTouch also uses for pressedButton. It is only logged,
		// and nothing is sent.
		if (-1 == buttonId) {
			Logger.log("\u70b9\u51fb\u7684\u6309\u94ae\u5904\u4e8e\u4e0d\u53ef\u70b9\u51fb\u72b6\u6001");
		} else {
			// The own seat's gender is added to each voice clip code below, so the same action
			// picks its clip by gender. pressedButton is cleared before dispatch, so a later up
			// event cannot fire the same press again.
			byte sex = this.deskInfo.players[0].gender;
			this.deskInfo.pressedButton = -1;
			switch (buttonId) {
			// Call ids 1 to 4 all send call code 3, with values 0, 1, 2 and 3 in that order: id 1
			// sends 0, id 2 sends 1, id 3 sends 2 and id 4 sends 3.
			case 1:
				if ((DeskGlobals.gameType == GameType.GAMEDDZ)
						|| (DeskGlobals.gameType == GameType.GAMELAIZIDDZ)) {
					this.deskInfo.callButtonsVisible = false;
					this.connection.send(DeskMessageBuilder.buildCall((short) 3,
							this.deskInfo.players[0].serverSeat, 0));
					this.connection.playSound(sex);
					this.deskInfo.callButton.setFrame((byte) 0);
					Logger.log("\u4e0d\u53eb\u64cd\u4f5c\uff1a buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex()
							+ " jiaofenindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " cardindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCardIndex());
					this.keyHelper.moveFocusDown();
					Logger.log("\u4e0d\u53eb\u64cd\u4f5c\uff1a buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex()
							+ " jiaofenindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " cardindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCardIndex());
				}
				break;
			// Ids 18 and 19 both accept the shovel offer with value 1. DDZ and laizi send it as
			// call code 3, and wulai sends it as code 5. Key focus moves down before the shovel
			// buttons hide.
			case 19:
			case 18:
				Logger.log("\u70b9\u51fb\u94f2\u6309\u94aechanButtonIsVisible\uff1a " + this.deskInfo.shovelButtonsVisible);
				this.keyHelper.moveFocusDown();
				this.deskInfo.shovelButtonsVisible = false;
				this.deskInfo.landlordShovelButton.setFrame((byte) 0);
				if ((DeskGlobals.gameType == GameType.GAMEDDZ)
						|| (DeskGlobals.gameType == GameType.GAMELAIZIDDZ)) {
					this.connection.send(DeskMessageBuilder.buildCall((short) 3,
							this.deskInfo.players[0].serverSeat, 1));
				} else if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
					this.connection.send(DeskMessageBuilder.buildCall((short) 5,
							this.deskInfo.players[0].serverSeat, 1));
				}
				break;
			// Id 17 declines the shovel offer with value 0, mirroring ids 18 and 19, and plays
			// gender + 32.
			case 17:
				Logger.log("\u70b9\u51fb\u4e0d\u94f2\u6309\u94aechanButtonIsVisible\uff1a " + this.deskInfo.shovelButtonsVisible);
				this.keyHelper.moveFocusDown();
				this.deskInfo.shovelButtonsVisible = false;
				this.connection.playSound((short) (sex + 32));
				this.deskInfo.chanpassButton.setFrame((byte) 0);
				if ((DeskGlobals.gameType == GameType.GAMEDDZ)
						|| (DeskGlobals.gameType == GameType.GAMELAIZIDDZ)) {
					this.connection.send(DeskMessageBuilder.buildCall((short) 3,
							this.deskInfo.players[0].serverSeat, 0));
				} else if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
					this.connection.send(DeskMessageBuilder.buildCall((short) 5,
							this.deskInfo.players[0].serverSeat, 0));
				}
				break;
			// Ids 20 and 21 answer the wulai prompt that dealMsg case 8 raises, sending call code
			// 8 with 1 or 0. Other game types ignore them.
			case 20:
				if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
					this.deskInfo.wulaiButtonsVisible = false;
					this.deskInfo.wulaiYesButton.setFrame((byte) 0);
					this.connection.send(DeskMessageBuilder.buildCall((short) 8,
							this.deskInfo.players[0].serverSeat, 1));
					this.connection.playSound((short) (sex + 34));
				}
				break;
			case 21:
				if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
					this.deskInfo.wulaiButtonsVisible = false;
					this.deskInfo.wulaiNoButton.setFrame((byte) 0);
					this.connection.send(DeskMessageBuilder.buildCall((short) 8,
							this.deskInfo.players[0].serverSeat, 0));
					this.connection.playSound((short) (sex + 32));
				}
				break;
			case 3:
				if ((DeskGlobals.gameType == GameType.GAMEDDZ)
						|| (DeskGlobals.gameType == GameType.GAMELAIZIDDZ)) {
					this.deskInfo.callButtonsVisible = false;
					this.connection.send(DeskMessageBuilder.buildCall((short) 3,
							this.deskInfo.players[0].serverSeat, 2));
					this.connection.playSound((short) (sex + 4));
					this.deskInfo.twoButton.setFrame((byte) 0);
					Logger.log("\u53eb\u4e24\u5206\u64cd\u4f5c\uff1a buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex()
							+ " jiaofenindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " cardindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCardIndex());
					this.keyHelper.moveFocusDown();
					Logger.log("\u53eb\u4e24\u5206\u64cd\u4f5c\uff1a buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex()
							+ " jiaofenindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " cardindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCardIndex());
				}
				break;
			// Id 22 grabs. It sends call code 3 with value 1 whatever the game type, unlike the
			// call cases above.
			case 22:
				this.deskInfo.callButtonsVisible = false;
				this.connection.send(DeskMessageBuilder.buildCall((short) 3,
						this.deskInfo.players[0].serverSeat, 1));
				this.deskInfo.grabButton.setFrame((byte) 0);
				this.connection.playSound((short) (sex + 51));
				break;
			case 4:
				if ((DeskGlobals.gameType == GameType.GAMEDDZ)
						|| (DeskGlobals.gameType == GameType.GAMELAIZIDDZ)) {
					this.deskInfo.callButtonsVisible = false;
					this.connection.send(DeskMessageBuilder.buildCall((short) 3,
							this.deskInfo.players[0].serverSeat, 3));
					this.deskInfo.threeButton.setFrame((byte) 0);
					Logger.log("\u53eb\u4e09\u5206\u64cd\u4f5c\uff1a buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex()
							+ " jiaofenindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " cardindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCardIndex());
				}
				break;
			case 2:
				if ((DeskGlobals.gameType == GameType.GAMEDDZ)
						|| (DeskGlobals.gameType == GameType.GAMELAIZIDDZ)) {
					this.deskInfo.callButtonsVisible = false;
					this.connection.send(DeskMessageBuilder.buildCall((short) 3,
							this.deskInfo.players[0].serverSeat, 1));
					this.connection.playSound((short) (sex + 2));
					this.deskInfo.oneButton.setFrame((byte) 0);
					Logger.log("\u53eb\u4e00\u5206\u64cd\u4f5c\uff1a buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex()
							+ " jiaofenindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " cardindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCardIndex());
					this.keyHelper.moveFocusDown();
					Logger.log("\u53eb\u4e00\u5206\u64cd\u4f5c\uff1a buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex()
							+ " jiaofenindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " cardindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCardIndex());
				}
				break;
			// Id 15 leaves the desk; this class only hands the request to the connection.
			case 15:
				this.deskInfo.leaveButton.setFrame((byte) 0);
				this.connection.leaveDesk();
				break;
			// Id 10 restarts after a result. While the game is not over, it only moves key focus
			// to the score panel and sends nothing.
			case 10:
				if (!this.deskInfo.gameOver) {
					this.keyHelper.focusScorePanel(this.scorePanel);
					break;
				}
				this.timer.stop();
				this.deskInfo.paused = false;
				// refresh sets deskCleared and dealMsg case 9 clears it. The reset and ready
				// packet therefore run only when no refresh has happened since the last result.
				// The 30 ms pause sits between the reset and the ready packet; an interruption
				// only prints a trace, and the packet is still sent.
				if (!this.deskInfo.deskCleared) {
					this.deskInfo.reset();
					try {
						Thread.sleep(30L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					this.connection.send(DeskMessageBuilder.buildReady(this.deskInfo.players[0].serverSeat));
				}
				this.deskInfo.beginButton.setVisible(false);
				this.deskInfo.restartButton.setVisible(false);
				this.deskInfo.leaveButton.setVisible(false);
				this.deskInfo.gameOver = false;
				this.deskInfo.waitingRestart = true;
				this.waitTick = 0;
				this.timer.type = 0;
				this.deskInfo.readyImages[0].visible = true;
				this.keyHelper.focusScorePanel(this.scorePanel);
				break;
			// Id 9 readies up before the first game. It sends the ready packet, shows the ready
			// image for the own seat and starts the waiting tip with waitTick at 0.
			case 9:
				this.timer.stop();
				this.deskInfo.paused = false;
				this.connection.send(DeskMessageBuilder.buildReady(this.deskInfo.players[0].serverSeat));
				this.deskInfo.readyButtonsVisible = false;
				this.deskInfo.beginButton.setVisible(false);
				this.deskInfo.leaveButton.setVisible(false);
				this.deskInfo.waitingForPlayers = true;
				this.waitTick = 0;
				this.deskInfo.readyImages[0].visible = true;
				break;
			// Id 7 asks the rule checker for a hint on the own hand, and the branch below reads
			// deskInfo.hintCount after that call. Setting bombFound here marks that a hint was
			// requested.
			case 7:
				this.deskInfo.promptButton.setFrame((byte) 0);
				this.ruleChecker.hint(this.ownCard, true);
				// bombFound 1 stops onAction from running its automatic search until the
				// reselect button sets it back to 0.
				this.searcher.bombFound = 1;
				if (this.deskInfo.hintCount == 0) {
					// nothing can beat the last play: pass instead
					this.deskInfo.isPassed = false;
					this.tipEffect.visible = true;
					this.deskInfo.label = "1";
					if (this.deskInfo.tempCards.size() > 0) {
						this.deskInfo.tempCards.clear();
						this.outCardRenderer.setMyCards(this.deskInfo.tempCards);
						this.outCardRenderer.layoutRows((byte) 0);
					}
					if (this.deskInfo.paused) {
						this.timer.stop();
						this.deskInfo.paused = false;
						this.timer.type = 0;
					}
					for (Card card : this.ownCard.getCards()) {
						if (card.isSelected()) {
							card.setSelected(false);
							card.setPressed(false);
						}
					}
					this.connection.send(DeskMessageBuilder.buildPass(this.deskInfo.players[0].serverSeat));
					// One of two pass clips is picked at random: gender + 8 or gender + 10.
					if (new Random().nextInt(2) == 0) {
						this.connection.playSound((short) (sex + 8));
					} else {
						this.connection.playSound((short) (sex + 10));
					}
					Logger.log("\u70b9\u63d0\u793a\u6309\u94ae\u53d1\u8fc7\u64cd\u4f5c\u91cd\u65b0\u805a\u7126\u624b\u724c\uff1ajiaofenindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " buttonindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex());
					this.keyHelper.moveFocusDown();
					break;
				}
				// When a hint exists, focus jumps to the out button, so the next confirm plays the
				// hinted cards.
				Logger.log("\u63d0\u793a\u6309\u94ae\u6709\u5927\u8fc7\u4e0a\u5bb6\u7684\u724c\uff0c\u91cd\u65b0\u805a\u7126\u5230\u51fa\u724c\u6309\u94ae\u4e0a\uff1abuttonindex\u4e0d\u4e3a\u5fc5\u9519: "
						+ this.keyHelper.getButtonIndex());
				this.keyHelper.moveToOutButton();
				Logger.log("\u63d0\u793a\u6309\u94ae\u6709\u5927\u8fc7\u4e0a\u5bb6\u7684\u724c\uff0c\u91cd\u65b0\u805a\u7126\u5230\u51fa\u724c\u6309\u94ae\u4e0a\uff1abuttonindex\u4e0d\u4e3a7\u5fc5\u9519: "
						+ this.keyHelper.getButtonIndex());
				break;
			// Id 8 plays the selected cards and acts only on the player's turn. Cards are gathered
			// in hand order and typed by checkType, or by checkTypeWulai, which also sees the
			// whole hand. The result decides between a tip, a send and the choice overlay.
			case 8:
				if (this.deskInfo.myTurn) {
					ArrayList selectedCards = new ArrayList<>();
					for (Card card : this.ownCard.getCards()) {
						if (card.isSelected()) {
							selectedCards.add(card);
						}
					}
					// playCardCount keeps the selection size for drawPlayedCards, which drawDesk
					// calls while the choice overlay is open.
					this.deskInfo.playCardCount = selectedCards.size();
					int[] cardValues = new int[selectedCards.size()];
					int[] optionValues = new int[selectedCards.size()];
					int wildCount = 0;
					for (int i = 0; i < selectedCards.size(); i++) {
						cardValues[i] = ((Card) selectedCards.get(i)).getValue();
						// the third byte of a card value marks a wild (cyberix) card
						wildCount = cardValues[i] / 256 / 256 % 16 == 1 ? wildCount + 1 : wildCount;
					}
					// cardType 0 means the selection forms no valid play, and tip "2" is shown.
					// Otherwise bgIndex counts the readings of the selection: 0 gives the same
					// tip, 1 plays at once, and more than 1 opens the choice overlay, whose pick
					// comes back through onSeatChanged.
					int cardType = DeskGlobals.gameType != GameType.GAMEWULAIDDZ
							? this.ruleChecker.checkType(this.deskInfo.rankScore, selectedCards.size(), cardValues)
							: this.ruleChecker.checkTypeWulai(this.deskInfo.rankScore, selectedCards.size(), cardValues,
									this.ownCard);
					// An empty selection sends nothing and shows no tip; only the out button's
					// frame is reset.
					if (selectedCards.size() > 0) {
						if (cardType == 0) {
							this.tipEffect.visible = true;
							this.deskInfo.label = "2";
						} else {
							if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
								// refuse a play that would leave only wild cards and high cards in hand
								boolean onlyWildLeft = false;
								// The check runs only when cards remain after the play. The play
								// is refused when the unselected cards hold 1 to 3, or 5 or more,
								// wild cards and every other unselected card has a second byte of
								// 16 or more. For example, leaving two wild cards and one card
								// whose second byte is 17 is refused. Leaving four wild cards, or
								// any non-wild card below 16, lets the play through.
								if (selectedCards.size() < this.ownCard.getCount()) {
									int wildLeft = 0;
									for (int i = 0; i < this.ownCard.getCount(); i++) {
										if (!this.ownCard.getCards().get(i).isSelected()
												&& this.ownCard.getCards().get(i).getValue() / 256 / 256 % 16 == 1) {
											wildLeft++;
										}
									}
									if (wildLeft > 0 && wildLeft != 4) {
										onlyWildLeft = true;
										for (int i = 0; i < this.ownCard.getCount(); i++) {
											if (!this.ownCard.getCards().get(i).isSelected()
													&& this.ownCard.getCards().get(i).getValue() / 256 / 256 % 16 != 1
													&& this.ownCard.getCards().get(i).getValue() / 256 % 256 < 16) {
												onlyWildLeft = false;
												break;
											}
										}
									}
								}
								if (onlyWildLeft) {
									this.tipEffect.visible = true;
									this.deskInfo.label = "2";
									// This break leaves the whole switch, so the out button keeps
									// its frame here. On the touch path, onTouch's up handling
									// then resets any button still at frame 1.
									break;
								}
							}
							// With exactly one reading of the selection, row 0 of cardTable
							// decides it. Column 0 and the values from column 5 on are what
							// canBeat compares against the former play.
							if (this.deskInfo.bgIndex == 1) {
								for (int i = 0; i < selectedCards.size(); i++) {
									optionValues[i] = this.deskInfo.cardTable[0][i + 5];
								}
								// rankScore 0 means there is no former play to beat, so the play
								// goes out without canBeat. A sent play clears myTurn, so further
								// out presses do nothing until myTurn is set again.
								if ((this.deskInfo.rankScore == 0)
										|| (RuleChecker.canBeat(optionValues, selectedCards.size(),
												this.deskInfo.cardTable[0][0], this.deskInfo.bombCounts,
												this.deskInfo.baseScore, this.deskInfo.rankScore))) {
									GameMessage playMessage = this.ruleChecker.buildPlay(cardValues,
											selectedCards.size(), wildCount, 0);
									this.connection.send(ByteUtil.pack(playMessage));
									this.deskInfo.isPassed = false;
									if (this.deskInfo.paused) {
										this.timer.stop();
										this.deskInfo.paused = false;
									}
									this.deskInfo.myTurn = false;
								} else {
									this.tipEffect.visible = true;
									this.deskInfo.label = "2";
								}
							} else if (this.deskInfo.bgIndex == 0) {
								this.tipEffect.visible = true;
								this.deskInfo.label = "2";
							} else if (this.deskInfo.bgIndex > 1) {
								// With several readings, the overlay is shown and key focus moves
								// into it. Nothing is sent until onSeatChanged receives the chosen
								// index.
								this.deskInfo.isSeziShown = true;
								this.keyHelper.initMoreSelect();
							}
						}
					}
				}
				this.deskInfo.outcardButton.setFrame((byte) 0);
				break;
			// Id 6 clears every selection and the hint position. It sets bombFound back to 0,
			// which lets onAction's automatic search run again.
			case 6:
				this.deskInfo.reselectButton.setFrame((byte) 0);
				for (Card card : this.ownCard.getCards()) {
					if (card.isSelected()) {
						card.setSelected(false);
						card.setPressed(false);
					}
				}
				this.deskInfo.hintIndex = 0;
				Logger.log("\u70b9\u91cd\u9009\u6309\u94ae\u91cd\u65b0\u805a\u7126\u624b\u724c\uff1ajiaofenindex\u4e0d\u4e3a-1\u5fc5\u9519: "
						+ this.keyHelper.getCallScoreIndex()
						+ " buttonindex\u4e3a-1\u5fc5\u9519: "
						+ this.keyHelper.getButtonIndex());
				this.searcher.bombFound = 0;
				this.keyHelper.moveFocusDown();
				break;
			// Id 5 passes and acts only on the player's turn. It also clears the own out pile and
			// stops any running countdown, so the table no longer shows this turn's state.
			case 5:
				if (this.deskInfo.myTurn) {
					this.connection.send(DeskMessageBuilder.buildPass(this.deskInfo.players[0].serverSeat));
					this.deskInfo.myTurn = false;
					this.deskInfo.isPassed = false;
					if (this.deskInfo.tempCards.size() > 0) {
						this.deskInfo.tempCards.clear();
						this.outCardRenderer.setMyCards(this.deskInfo.tempCards);
						this.outCardRenderer.layoutRows((byte) 0);
					}
					if (this.deskInfo.paused) {
						this.timer.stop();
						this.deskInfo.paused = false;
						this.timer.type = 0;
					}
					for (Card card : this.ownCard.getCards()) {
						if (card.isSelected()) {
							card.setSelected(false);
							card.setPressed(false);
						}
					}
					this.deskInfo.passButton.setFrame((byte) 0);
					Logger.log("\u70b9\u8fc7\u6309\u94ae\u91cd\u65b0\u805a\u7126\u624b\u724c\uff1ajiaofenindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " buttonindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex());
					this.keyHelper.moveFocusDown();
					if (new Random().nextInt(2) == 0) {
						this.connection.playSound((short) (sex + 8));
					} else {
						this.connection.playSound((short) (sex + 10));
					}
				}
				break;
			// Id 23 declines to grab. Cards whose second byte is above 15 but not 18 are counted,
			// and with exactly two of them the decline is refused and tip "3" shows. For example,
			// a hand with second bytes 16, 17 and 18 counts two and cannot decline. onTimer case
			// 20 uses the same count to grab automatically in the wulai variant.
			case 23: {
				byte bigCount = 0;
				for (byte i = 0; i < this.ownCard.getCount(); i++) {
					if ((this.ownCard.getCards().get(i).getValue() / 256 % 256 > 15)
							&& (this.ownCard.getCards().get(i).getValue() / 256 % 256 != 18)) {
						bigCount++;
					}
				}
				if (bigCount == 2) {
					this.tipEffect.visible = true;
					this.deskInfo.label = "3";
					break;
				}
				this.deskInfo.callButtonsVisible = false;
				this.connection.send(DeskMessageBuilder.buildCall((short) 3,
						this.deskInfo.players[0].serverSeat, 0));
				this.deskInfo.noGrabButton.setFrame((byte) 0);
				this.connection.playSound(sex);
				break;
			}
			// Id 35 asks for a new desk, but only when the score panel has an out button.
			// scorePanel itself must already exist when this id arrives.
			case 35:
				if (this.scorePanel.outButton != null) {
					this.scorePanel.outButton.setFrame((byte) 0);
					this.keyHelper.focusScorePanel(this.scorePanel);
					this.connection.changeDesk();
				}
				break;
			// Ids 36 to 39 select cards of one pattern through the hinter, with pattern codes 3 to
			// 6 in id order, and only while the pattern buttons are showing. Only id 36 passes
			// true to focusAfterFunction.
			case 36:
				if (this.deskInfo.typeButtonsVisible) {
					this.searcher.hintByType(this.ownCard, 3);
					Logger.log("cardindex\uff1a\u4e0d\u4e3a-1\u5fc5\u9519 " + this.keyHelper.getCardIndex());
					Logger.log("functionindex\u4e00\u5b9a\u4e0d\u4e3a-1: " + this.keyHelper.getFunctionIndex());
					this.keyHelper.focusAfterFunction(true);
				}
				break;
			case 37:
				if (this.deskInfo.typeButtonsVisible) {
					this.searcher.hintByType(this.ownCard, 4);
					Logger.log("cardindex\uff1a\u4e0d\u4e3a-1\u5fc5\u9519 " + this.keyHelper.getCardIndex());
					this.keyHelper.focusAfterFunction(false);
				}
				break;
			case 38:
				if (this.deskInfo.typeButtonsVisible) {
					this.searcher.hintByType(this.ownCard, 5);
					Logger.log("cardindex\uff1a\u4e0d\u4e3a-1\u5fc5\u9519 " + this.keyHelper.getCardIndex());
					this.keyHelper.focusAfterFunction(false);
				}
				break;
			case 39:
				Logger.log("\u70b9\u51fb\u98de\u673a\u6309\u94ae");
				if (this.deskInfo.typeButtonsVisible) {
					this.searcher.hintByType(this.ownCard, 6);
					Logger.log("cardindex\uff1a\u4e0d\u4e3a-1\u5fc5\u9519 " + this.keyHelper.getCardIndex());
					this.keyHelper.focusAfterFunction(false);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reports whether any card in the own hand has 1 in the low nibble of its third byte; an empty
	 * hand gives false. onAction uses it to skip the lead hint in the laizi variant.
	 */
	private boolean hasWildInHand() {
		boolean flag = false;
		int n = 0;
		int i = 0;
		do {
			if (i >= ownCard.getCount())
				break;
			if (ownCard.getCards().get(i).getValue() / 256 / 256 % 16 == 1)
				n++;
			i++;
		} while (true);
		if (n > 0)
			flag = true;
		return flag;
	}

	/**
	 * Handles the confirm key on the hand. It flips the selection of the focused card and, on the
	 * player's turn, lets the hinter extend the selection. ownCard.selectedIndex -1 means no card
	 * press is pending, and it is set back to -1 at the end, so one key press toggles only once.
	 */
	@Override
	public final void onAction() {
		Logger.log("keyCenterInCard: ownCard.last_select_index " + ownCard.selectedIndex);
		if (ownCard.selectedIndex != -1) {
			for (int i = 0; i < ownCard.getCount();) {
				Card card = ownCard.getCards().get(i);
				if (card.isFocused()) {
					card.setSelected(!card.isSelected());
					// With the pass button visible, the player is following a former play, and
					// hintBeat receives the toggled card along with the former type and bomb
					// counts. Once the hint button has set bombFound to 1, that search is skipped.
					// Without the pass button the player leads, and hintLastCards is used, except
					// in the laizi variant when any wild card is in hand.
					if ((this.deskInfo.passButton.isVisible()) && (this.deskInfo.myTurn)) {
						Logger.log("keyCenterInCard\uff1adeskInfo.formerType\uff1a " + this.deskInfo.rankScore
								+ "deskInfo.baseScore: " + this.deskInfo.baseScore);
						Logger.log("cyberixSdk2.searchnum\uff1a " + this.searcher.bombFound);
						if (this.searcher.bombFound == 0)
							this.searcher.hintBeat(this.ownCard, this.deskInfo.rankScore,
									this.deskInfo.baseScore, this.deskInfo.bombCounts,
									card, this.keyHelper);
					} else if ((this.deskInfo.myTurn)
							&& (!this.deskInfo.passButton.isVisible()))
						if ((DeskGlobals.gameType == GameType.GAMELAIZIDDZ)
								&& (this.hasWildInHand()))
							Logger.log("\u4e0d\u8ba9\u805a\u7126\u624b\u724c");
						else
							CardHinter.hintLastCards(this.ownCard, card, this.keyHelper);
				}
				i++;
			}
			this.connection.playSound((short) 41);
			// Sound 41 plays once per confirm, whether or not a card had focus.
			this.ownCard.selectedIndex = -1;
		}
	}

	/**
	 * Runs when a countdown expires and performs the default action for the seat that was waiting.
	 * The cases match the timer.type values this class sets: 80 after a shovel prompt, 60 after
	 * the wulai prompt, 40 while another seat acts and 10 after a result. Nothing happens unless
	 * deskInfo.paused is set. Each handled expiry ends with the timer stopped, paused cleared, and
	 * the owner and type back to 0. An exception is logged and swallowed, which also skips that
	 * cleanup.
	 */
	@Override
	public void onTimer(byte tick) {
		byte wildFlag = 0;
		int sex = this.deskInfo.players[0].gender;
		try {
			Logger.log("\u8ba1\u65f6\u5668\u8d85\u65f6! type = " + tick);
			if (this.deskInfo.paused) {
				switch (tick) {
				case 0:
					// A roundStatus of 127 wraps to 1 before the increment, so it becomes 2. Any
					// value above 1 makes drawDesk show the cancel-auto sprite, and onTouch resets
					// it to 0.
					if (127 == this.deskInfo.roundStatus)
						this.deskInfo.roundStatus = 1;
					this.deskInfo.roundStatus++;
					break;
				// Case 10 restarts automatically when the post-result countdown runs out. It does
				// the same reset, ready packet and button hiding as the restart button, but
				// without checking deskCleared.
				case 10:
					this.deskInfo.reset();
					try {
						Thread.sleep(30L);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
					this.connection.send(DeskMessageBuilder.buildReady(this.deskInfo.players[0].serverSeat));
					this.deskInfo.beginButton.setVisible(false);
					this.deskInfo.restartButton.setVisible(false);
					this.deskInfo.leaveButton.setVisible(false);
					this.deskInfo.gameOver = false;
					this.deskInfo.waitingRestart = true;
					this.waitTick = 0;
					break;
				// The shovel prompt ran out. The player declines with value 0, using call code 5
				// for wulai and code 3 otherwise, and gender + 32 is played.
				case 80:
					Logger.log("\u94f2\u8d85\u65f6chanButtonIsVisible\uff1a " + this.deskInfo.shovelButtonsVisible);
					this.keyHelper.moveFocusDown();
					this.deskInfo.shovelButtonsVisible = false;
					if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
						this.connection.send(DeskMessageBuilder.buildCall((short) 5,
								this.deskInfo.players[0].serverSeat, 0));
						sex += 32;
						this.connection.playSound((short) sex);
					} else {
						this.connection.send(DeskMessageBuilder.buildCall((short) 3,
								this.deskInfo.players[0].serverSeat, 0));
						sex += 32;
						this.connection.playSound((short) sex);
					}
					break;
				case 60:
					this.deskInfo.wulaiButtonsVisible = false;
					this.connection.send(DeskMessageBuilder.buildCall((short) 8,
							this.deskInfo.players[0].serverSeat, 0));
					sex += 32;
					this.connection.playSound((short) sex);
					break;
				// The play timer ran out. The method waits one second on the calling thread, then
				// acts only if isSet and myTurn are both still set. With rankScore 0 the player
				// leads; otherwise it passes when isPassed is set.
				case 30:
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
					if (!this.deskInfo.isSet || !this.deskInfo.myTurn)
						break;
					this.deskInfo.hintIndex = 0;
					if (this.deskInfo.rankScore == 0) {
						if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
							// lead with the last card of the hand
							Card lastCard = this.ownCard.getCards().get(this.ownCard.getCards().size() - 1);
							// This scan runs before the last card is removed, so hasCyberix is
							// always true whenever lastCard itself is wild. The data[24..27] block
							// below then always fills for a wild lead.
							for (int i = 0; i < this.ownCard.getCount(); i++)
								if (this.ownCard.getCards().get(i).getValue() / 256 / 256 % 16 == 1)
									this.deskInfo.hasCyberix = true;
							if (lastCard.getValue() / 256 / 256 % 16 == 1)
								wildFlag = 1;
							// The lead card is removed from the hand, the hand is laid out again,
							// and the card is shown as the own out pile before the packet is sent.
							ArrayList outCards = new ArrayList<>();
							outCards.add(lastCard);
							this.ownCard.getCards().remove(this.ownCard.getCards().size() - 1);
							this.ownCard.layoutCards();
							if (this.deskInfo.tempCards.size() > 0)
								this.deskInfo.tempCards.clear();
							this.deskInfo.tempCards.addAll(outCards);
							this.outCardRenderer.setMyCards(this.deskInfo.tempCards);
							this.outCardRenderer.layoutRows((byte) 0);
							byte serverSeat = this.deskInfo.players[0].serverSeat;
							// The single-card play packet is built by hand: cmd 7, flag -1, the
							// own server seat and valueB 2. In data it carries the wild flag, two
							// bytes of 1, a 0, and the card's top byte at data[4].
							GameMessage playMessage = new GameMessage();
							playMessage.cmd = 7;
							playMessage.flag = -1;
							playMessage.seat = serverSeat;
							playMessage.valueB = 2;
							playMessage.data[0] = wildFlag;
							playMessage.data[1] = 1;
							playMessage.data[2] = 1;
							playMessage.data[3] = 0;
							playMessage.data[4] = (byte) (lastCard.getValue() >> 24);
							if (wildFlag > 0 && this.deskInfo.hasCyberix) {
								int suit = lastCard.getValue() % 256;
								// data[24] packs the cyberix rank into the high nibble and this
								// card's suit (value % 256) into the low nibble. For example, rank
								// 5 and suit 2 give 5 * 16 + 2 = 82. The byte cast keeps the bit
								// pattern for ranks 8 to 15.
								playMessage.data[24] = (byte) (this.deskInfo.lastPlay.getValue() / 256 % 256 * 16 + suit);
								playMessage.data[25] = (byte) (lastCard.getValue() / 256 % 256);
								playMessage.data[26] = (byte) (lastCard.getValue() / 65536 % 256);
								playMessage.data[27] = (byte) (lastCard.getValue() / 256 / 256 / 256);
							}
							this.connection.send(ByteUtil.pack(playMessage));
							this.deskInfo.myTurn = false;
						} else {
							this.deskInfo.isSeziShown = false;
							// The wulai variant lets RuleChecker pick the timeout cards and sends
							// them through buildPlay with option 0. A null or empty pick sends
							// nothing, but isSet is still cleared below.
							ArrayList timeoutCards = RuleChecker.pickTimeoutCards(this.ownCard);
							if ((timeoutCards != null) && (timeoutCards.size() > 0)) {
								int[] cardValues = new int[timeoutCards.size()];
								int[] optionValues = new int[timeoutCards.size()];
								int wildCount = 0;
								for (int i = 0; i < timeoutCards.size(); i++) {
									cardValues[i] = ((Card) timeoutCards.get(i)).getValue();
									wildCount = cardValues[i] / 256 / 256 % 16 == 1 ? wildCount + 1 : wildCount;
								}
								this.ruleChecker.checkTypeWulai(this.deskInfo.rankScore, timeoutCards.size(),
										cardValues, this.ownCard);
								for (int i = 0; i < timeoutCards.size(); i++) {
									optionValues[i] = this.deskInfo.cardTable[0][i + 5];
								}
								GameMessage playMessage = this.ruleChecker.buildPlay(cardValues,
										timeoutCards.size(), wildCount, 0);
								this.connection.send(ByteUtil.pack(playMessage));
								this.deskInfo.myTurn = false;
								Logger.log("\u8d85\u65f6\u51fa\u724c\uff0c\u6253\u4e00\u5f20\u724c");
							}
						}
						// isSet is cleared after every lead attempt, so a later expiry cannot lead
						// again until it is set anew. passed[0] is set when fewer than three cards
						// remain after the lead.
						this.deskInfo.isSet = false;
						if (this.ownCard.getCount() < 3)
							this.deskInfo.passed[0] = true;
					} else {
						Logger.log("xy.....1miaodianji.3..");
						if (this.deskInfo.isPassed) {
							this.connection.send(DeskMessageBuilder.buildPass(this.deskInfo.players[0].serverSeat));
							this.deskInfo.isPassed = false;
							this.deskInfo.isSeziShown = false;
							Logger.log("\u8f6e\u5230\u81ea\u5df1\u51fa\u724c\u8d85\u65f6\u51fa\u724c,\u53d1\u8fc7\u6307\u4ee41\uff0cbuttonindex: "
									+ this.keyHelper.getButtonIndex()
									+ " cardindex: "
									+ this.keyHelper.getCardIndex());
							this.keyHelper.moveFocusDown();
							Logger.log("\u8f6e\u5230\u81ea\u5df1\u51fa\u724c\u8d85\u65f6\u51fa\u724c,\u53d1\u8fc7\u6307\u4ee42\uff0cbuttonindex: "
									+ this.keyHelper.getButtonIndex()
									+ " cardindex: "
									+ this.keyHelper.getCardIndex());
						}
					}
					for (Card card : this.ownCard.getCards()) {
						if (card.isSelected()) {
							card.setSelected(false);
							card.setPressed(false);
						}
					}
					// bidResult counts timeouts in a row, and every touch in onTouch resets it to
					// 0 with countdown 15. The first timeout shortens countdown to 10; the second
					// sets it to 2 and turns on autoPlay. For example, after two untouched
					// expiries in a row countdown is 2, and dealMsg cases 5 and 8 then give the
					// own prompts only 2 seconds.
					this.deskInfo.bidResult++;
					if (this.deskInfo.bidResult == 1) {
						this.deskInfo.countdown = 10;
					} else if (this.deskInfo.bidResult == 2) {
						this.deskInfo.countdown = 2;
						this.deskInfo.autoPlay = true;
					}
					break;
				// The call timer ran out. A wulai hand holding exactly two cards whose second byte
				// is above 15 and not 18 grabs automatically with value 1, matching the rule that
				// forbids declining in handleButton id 23. Every other case declines with 0.
				case 20:
					if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
						byte bigCount = 0;
						for (byte i = 0; i < this.ownCard.getCount(); i++) {
							bigCount = (this.ownCard.getCards().get(i).getValue() / 256 % 256 > 15)
									&& (this.ownCard.getCards().get(i).getValue() / 256 % 256 != 18)
									? (byte) (bigCount + 1) : bigCount;
						}
						if (bigCount == 2)
							this.connection.send(DeskMessageBuilder.buildCall((short) 3,
									this.deskInfo.players[0].serverSeat, 1));
						else
							this.connection.send(DeskMessageBuilder.buildCall((short) 3,
									this.deskInfo.players[0].serverSeat, 0));
					} else {
						this.connection.send(DeskMessageBuilder.buildCall((short) 3,
								this.deskInfo.players[0].serverSeat, 0));
					}
					this.deskInfo.callButtonsVisible = false;
					this.deskInfo.isPassed = false;
					this.deskInfo.bidResult++;
					if (this.deskInfo.bidResult == 1) {
						this.deskInfo.countdown = 10;
					} else if (this.deskInfo.bidResult == 2) {
						this.deskInfo.countdown = 2;
						this.deskInfo.autoPlay = true;
					}
					// Key focus is moved off the call score row only if it is still there.
					if (-1 != this.keyHelper.getCallScoreIndex()) {
						Logger.log("\u53eb\u5206\u8d85\u65f6\uff1ajiaofenindex\u4e3a-1\u5fc5\u9519: "
								+ this.keyHelper.getCallScoreIndex()
								+ " buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
								+ this.keyHelper.getButtonIndex());
						this.keyHelper.moveFocusDown();
					}
					break;
				case 40:
					Logger.log("case 40 \u8ba1\u65f6\u5668\u8d85\u65f6\u4e0d\u8fdb\u884c\u4efb\u4f55\u64cd\u4f5c");
					break;
				default:
					break;
				}
				this.timer.owner = 0;
				this.timer.type = 0;
				this.deskInfo.paused = false;
				this.timer.stop();
				Logger.log("\u8d85\u65f6\u505c\u6b62\u8ba1\u65f6");
			}
		} catch (Exception e) {
			Logger.log("Exception in desk doEvent_step err:" + e.toString());
		}
	}

	/**
	 * Applies table events from the message handler. Type 1 logs a user quit and names the seats
	 * found in its mask. Type 2 handles a coin shortfall. Type 3 clears the ready and waiting
	 * state, and type 0 ends the game. Types 2 and 0 both open the post-result state: restart and
	 * leave buttons, a 20-second display and a type 10 timer whose expiry restarts through
	 * onTimer. Type 2 sets that timer to 15 seconds and type 0 to 25.
	 */
	@Override
	public void onEvent(byte type, byte param) {
		if (1 == type) {
			Logger.log("\u8be2\u95ee\u6e38\u620f\u662f\u5426\u5f00\u59cb");
			String names = "";
			// 15 - param turns param back into a seat bit mask; for example, param 13 gives mask
			// 2. The first conversion only decides whether the loop runs. When it is not 0, the
			// loop adds the nickname of each seat whose bit is set, testing bits 1, 2 and 4 in
			// order.
			byte seatIndex = ByteUtil.toLocalSeat((byte) (15 - param),
					deskInfo.players[0].serverSeat);
			Logger.log("userQuit seatindex = " + seatIndex + " seat = " + param);
			if (seatIndex != 0) {
				byte quitFlags = (byte) (15 - param & 0xf);
				byte seatFlag = 1;
				for (int i = 0; i < 3; i++) {
					if ((quitFlags & seatFlag) > 0) {
						seatIndex = ByteUtil.toLocalSeat(seatFlag, deskInfo.players[0].serverSeat);
						names = (new StringBuilder(names))
								.append(deskInfo.players[seatIndex].nickname).append(",")
								.toString();
					}
					seatFlag *= 2;
				}
			}
			deskInfo.label = "\u7528\u6237" + names + "\u9000\u51fa\u4e86\u6e38\u620f";
			// Clears the ready flags of the two other players.
			for (int i = 1; i < 3; i++) {
				deskInfo.players[i].ready = false;
			}
			// seatIndex is the last seat matched in the loop, or the first conversion's result
			// when that was 0. readyImages has three entries, so seatIndex must stay below 3.
			deskInfo.readyImages[seatIndex].visible = false;
			tipEffect.visible = true;
		} else if (2 == type) {
			String names = " ";
			// Only the low nibble of param is used as a seat mask. When it includes the own server
			// seat bit, the player leaves the room at once. Otherwise the game ends for the table
			// and the seats short of coins are named.
			byte noMoneySeat = (byte) (param & 0xf);
			Logger.log("noMoneySeat = " + noMoneySeat);
			Logger.log("deskInfo.players[0].serverseat = " + deskInfo.players[0].serverSeat);
			if ((deskInfo.players[0].serverSeat & noMoneySeat) == deskInfo.players[0].serverSeat) {
				deskInfo.label = "\u60a8\u7684\u91d1\u5e01\u4e0d\u591f\u623f\u95f4\u4e0b\u9650,\u9000\u51fa\u4e86\u623f\u95f4!";
				tipEffect.visible = true;
				connection.quitRoom();
			} else {
				Logger.log("userQuit4 type = 2");
				deskInfo.gameOver = true;
				deskInfo.inGame = false;
				if (deskInfo.paused) {
					timer.stop();
					deskInfo.paused = false;
					timer.type = 0;
				}
				deskInfo.quitTime = System.currentTimeMillis();
				deskInfo.restartButton.setFrame((byte) 0);
				deskInfo.restartButton.setVisible(true);
				deskInfo.leaveButton.setFrame((byte) 0);
				deskInfo.leaveButton.setVisible(true);
				// tableState.seconds is the value on display, while timer.seconds drives the
				// expiry. For type 10, onReduceTimer later overwrites the display with the
				// remaining seconds minus 2.
				deskInfo.tableState.seconds = 20;
				deskInfo.tableState.visible = true;
				timer.owner = 1;
				timer.seconds = 15;
				timer.type = 10;
				timer.start();
				deskInfo.paused = true;
				// Bits are tested in the order 1, 2, 4. The own seat is skipped, so only other
				// players are named.
				if (noMoneySeat > 0) {
					for (byte i = 0; i < 3; i++) {
						byte seatflag = (byte) (1 << i);
						if (seatflag == 0) {
							seatflag = 1;
						}
						if (seatflag != deskInfo.players[0].serverSeat
								&& (noMoneySeat & seatflag) == seatflag) {
							// This converts a seat bit to a local index relative to our own seat.
							// For example, our flag index 1 and i = 2 give (1 + 3 - 2) % 3 = 2.
							byte seat = (byte) ((ByteUtil
									.seatFlagToIndex(deskInfo.players[0].serverSeat) + 3 - i) % 3);
							names = (new StringBuilder(names))
									.append(deskInfo.players[seat].nickname).append("  ")
									.toString();
						}
					}
				}
				deskInfo.label = "\u7528\u6237" + names
						+ "\u7684\u91d1\u5e01\u4e0d\u591f\u623f\u95f4\u4e0b\u9650,\u9000\u51fa\u4e86\u623f\u95f4";
				tipEffect.visible = true;
			}
		} else if (3 == type) {
			// Type 3 clears every ready and waiting element: the ready buttons, the begin and
			// leave buttons, and both waiting tips.
			deskInfo.label = "\u6e38\u620f\u5f00\u59cb\u4e86";
			deskInfo.readyButtonsVisible = false;
			deskInfo.beginButton.setVisible(false);
			deskInfo.leaveButton.setVisible(false);
			deskInfo.waitingForPlayers = false;
			deskInfo.waitingRestart = false;
			tipEffect.visible = true;
		} else if (type == 0) {
			Logger.log("userquite\u6e38\u620f\u7ed3\u675f");
			deskInfo.quitTime = System.currentTimeMillis();
			deskInfo.gameOver = true;
			deskInfo.inGame = false;
			deskInfo.restartButton.setFrame((byte) 0);
			deskInfo.restartButton.setVisible(true);
			deskInfo.leaveButton.setFrame((byte) 0);
			deskInfo.leaveButton.setVisible(true);
			deskInfo.tableState.seconds = 20;
			deskInfo.tableState.visible = true;
			timer.owner = 1;
			timer.seconds = 25;
			timer.type = 10;
			timer.start();
			deskInfo.paused = true;
		}
	}

	/**
	 * Forwards a key press to OnKey, which may call back into onSelect, onAction or onSeatChanged.
	 * Any exception is logged and does not propagate to the caller.
	 */
	public final void onKey(int keyCode) {
		try {
			if (this.keyHelper != null) {
				this.keyHelper.onKeyDown(keyCode);
			}
		} catch (Exception e) {
			Logger.log("err in onKey:" + e.toString());
		}
	}

	/**
	 * Paints one frame from DeskInfo in a fixed back-to-front order, so later items cover earlier
	 * ones. The order is background, player info, button groups, the hand, seat images, out piles,
	 * score count-up, timer, animations, toasts, waiting tips, overlays, chat and finally the
	 * result panel. It also advances per-frame counters (score count-up, waitTick) and sends a
	 * pending ping, so the frame rate sets the speed of those. While deskInfo.locked is set,
	 * nothing is drawn.
	 */
	public final void drawDesk(Canvas canvas) {
		try {
			if (!this.deskInfo.locked) {
				// The matrix and draw filter are set first, so every later draw uses the same
				// scale and smoothing.
				canvas.setMatrix(this.deskInfo.scaleMatrix);
				canvas.setDrawFilter(this.drawFilter);
				Figure background = this.deskInfo.background;
				if (background != null) {
					try {
						background.draw(canvas);
					} catch (Exception e1) {
						Logger.log("Exception in DrawBackGround err:" + e1.toString());
					}
				}
				Figure bottom = this.deskInfo.bgBottom;
				if (bottom != null) {
					try {
						bottom.draw(canvas);
					} catch (Exception e1) {
						Logger.log("Exception in DrawBgbottom err:" + e1.toString());
					}
				}

				// A pending ping is sent from the draw loop as cmd 95 with flag -1, seat 0 and the
				// next message index. msgIndex++ % 65535 keeps the index in 0..65534; for example,
				// msgIndex 65535 is sent as 0. The flag is cleared after sending, so one ping goes
				// out per request.
				if (this.deskInfo.pingPending) {
					GameMessage pingMessage = new GameMessage();
					pingMessage.cmd = 95;
					pingMessage.flag = -1;
					pingMessage.seat = 0;
					pingMessage.valueB = 0;
					pingMessage.index = (short) (ConstVar.msgIndex++ % 65535);
					this.connection.send(ByteUtil.pack(pingMessage));
					this.deskInfo.pingPending = false;
				}

				this.painter.drawOwnInfo(canvas, this.deskInfo);
				this.painter.drawBaseInfo(canvas, this.deskInfo);
				this.painter.drawAlarm(canvas, this.deskInfo);
				this.painter.drawTaskInfo(canvas, this.deskInfo);
				this.painter.drawTitle(canvas, this.deskInfo);
				if (this.deskInfo.isPassed)
					this.painter.drawCardPiles(canvas, this.deskInfo,
							this.keyHelper);
				// Call buttons are drawn per variant. DDZ and laizi draw only the visible ones of
				// the four score buttons, plus the key focus frames. Wulai draws the grab and
				// decline pair without checking visibility.
				if (this.deskInfo.callButtonsVisible) {
					DeskInfo info = this.deskInfo;
					if ((DeskGlobals.gameType == GameType.GAMEDDZ)
							|| (DeskGlobals.gameType == GameType.GAMELAIZIDDZ)) {
						if (info.callButton.isVisible()) {
							Sprite.drawEffect(canvas,
									info.callButton.getFrameId(),
									info.callButton.getX(),
									info.callButton.getY());
						}
						if (info.oneButton.isVisible()) {
							Sprite.drawEffect(canvas,
									info.oneButton.getFrameId(),
									info.oneButton.getX(),
									info.oneButton.getY());
						}
						if (info.twoButton.isVisible()) {
							Sprite.drawEffect(canvas,
									info.twoButton.getFrameId(),
									info.twoButton.getX(),
									info.twoButton.getY());
						}
						if (info.threeButton.isVisible()) {
							Sprite.drawEffect(canvas,
									info.threeButton.getFrameId(),
									info.threeButton.getX(),
									info.threeButton.getY());
						}
						this.keyHelper.drawButtonFrames(canvas);
					} else if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
						Sprite.drawEffect(canvas,
								info.noGrabButton.getFrameId(),
								info.noGrabButton.getX(),
								info.noGrabButton.getY());
						Sprite.drawEffect(canvas,
								info.grabButton.getFrameId(),
								info.grabButton.getX(),
								info.grabButton.getY());
					}
				}
				if (this.deskInfo.shovelButtonsVisible) {
					DeskInfo info = this.deskInfo;
					Sprite.drawEffect(canvas,
							info.chanpassButton.getFrameId(),
							info.chanpassButton.getX(),
							info.chanpassButton.getY());
					// Role 1 picks the landlord's shovel button and any other role picks the plain
					// one. The decline button and the focus marks are drawn in both cases.
					if (info.players[0].role == 1) {
						Sprite.drawEffect(canvas,
								info.landlordShovelButton.getFrameId(),
								info.landlordShovelButton.getX(),
								info.landlordShovelButton.getY());
						this.keyHelper.drawChanMarks(canvas);
					} else {
						Sprite.drawEffect(canvas,
								info.chanButton.getFrameId(),
								info.chanButton.getX(),
								info.chanButton.getY());
						this.keyHelper.drawChanMarks(canvas);
					}
				}
				if (this.deskInfo.handVisible) {
					Logger.log("\u7ed8\u5236\u624b\u724c\uff1adeskInfo.ownCardIsVisible: " + this.deskInfo.handVisible);
					this.ownCard.drawHand(canvas, this.keyHelper);
				}
				// The own seat image is chosen by role: role 0 by gender (0 or 1), roles 1 and 2
				// by fixed images. Nothing is drawn until a nickname has arrived through dealMsg
				// case 20.
				DeskInfo ownInfo = this.deskInfo;
				try {
					if (ownInfo.players[0].nickname != null) {
						if (ownInfo.players[0].role == 0) {
							if (ownInfo.players[0].gender == 0) {
								ownInfo.menImages[0].draw(canvas);
							} else if (ownInfo.players[0].gender == 1) {
								ownInfo.womenImages[0].draw(canvas);
							}
						}
						if (ownInfo.players[0].role == 1) {
							Logger.log("\u7ed8\u5236\u81ea\u5df1\u5730\u4e3b1");
							ownInfo.landlordImages[0].draw(canvas);
							Logger.log("\u7ed8\u5236\u81ea\u5df1\u5730\u4e3b2");
						}
						if (ownInfo.players[0].role == 2) {
							Logger.log("\u7ed8\u5236\u81ea\u5df1\u519c\u6c111");
							ownInfo.farmerImages[0].draw(canvas);
							Logger.log("\u7ed8\u5236\u81ea\u5df1\u519c\u6c112");
						}
					}
				} catch (Exception e1) {
					Logger.log("GameDeskDraw....showOwnInfo err \uff1a " + e1.toString());
				}
				for (byte i = 0; i < 3; i++) {
					if (this.deskInfo.readyImages[i].visible) {
						this.deskInfo.readyImages[i].draw(canvas);
					}
				}
				if (this.deskInfo.typeButtonsVisible) {
					DeskInfo info = this.deskInfo;
					if (info.sandaiButton.isVisible()) {
						Sprite.drawEffect(canvas,
								info.sandaiButton.getFrameId(),
								info.sandaiButton.getX(),
								info.sandaiButton.getY());
					}
					if (info.liandui.isVisible()) {
						Sprite.drawEffect(canvas,
								info.liandui.getFrameId(),
								info.liandui.getX(),
								info.liandui.getY());
					}
					if (info.shunziButton.isVisible()) {
						Sprite.drawEffect(canvas,
								info.shunziButton.getFrameId(),
								info.shunziButton.getX(),
								info.shunziButton.getY());
					}
					if (info.feijiButton.isVisible()) {
						Sprite.drawEffect(canvas,
								info.feijiButton.getFrameId(),
								info.feijiButton.getX(),
								info.feijiButton.getY());
					}
					this.keyHelper.drawPopupFrames(canvas);
				}
				this.painter.drawLeftPlayerInfo(canvas, this.deskInfo,
						this.seatOneLabel);
				this.painter.drawRightPlayerInfo(canvas, this.deskInfo,
						this.seatTwoLabel);
				this.outCardRenderer.drawOutCards(canvas);
				// The count-up adds one step per frame and clamps at the target's magnitude.
				// Targets below 26 step by 2. Targets from 26 to 50 step by 5 while the other
				// seat's result is below 26. Larger targets step by a fifteenth of the target. For
				// example, a result of -300 steps by 20 and reaches 300 in 15 frames; drawScore
				// also receives the signed result.
				if (this.deskInfo.showScores) {
					// let the shown scores count up towards the real results
					long target = Math.abs(this.deskInfo.seatResults[0]);
					if (target < 26L)
						this.scoreAnimA = (2L + this.scoreAnimA);
					else if ((target > 25L)
							&& (target < 51L)
							&& (Math.abs(this.deskInfo.seatResults[1]) < 26L))
						this.scoreAnimA = (5L + this.scoreAnimA);
					else
						this.scoreAnimA = (target / 15L + this.scoreAnimA);
					if (this.scoreAnimA > target)
						this.scoreAnimA = target;
					this.scoreDrawer.drawScore(canvas, this.scoreAnimA,
							this.config.myScoreX, this.config.myScoreY,
							this.deskInfo.seatResults[0]);
					target = Math.abs(this.deskInfo.seatResults[1]);
					if (target < 26L)
						this.scoreAnimB = (2L + this.scoreAnimB);
					else if ((target > 25L)
							&& (target < 51L)
							&& (Math.abs(this.deskInfo.seatResults[0]) < 26L))
						this.scoreAnimB = (5L + this.scoreAnimB);
					else
						this.scoreAnimB = (target / 15L + this.scoreAnimB);
					if (this.scoreAnimB > target)
						this.scoreAnimB = target;
					this.scoreDrawer.drawScore(canvas, this.scoreAnimB,
							this.config.leftScoreX, this.config.sideScoreY,
							this.deskInfo.seatResults[1]);
					target = Math.abs(this.deskInfo.seatResults[2]);
					// The right seat uses different thresholds. Targets below 25 step by 2, and
					// targets from 26 to 50 step by 4 when the own result is below 26. A target of
					// exactly 25 falls to the last branch and steps by 25 / 15 = 1.
					if (target < 25L) {
						this.scoreAnimC = (2L + this.scoreAnimC);
					} else if ((target > 25L) && (target < 51L)
							&& (Math.abs(this.deskInfo.seatResults[0]) < 26L)) {
						this.scoreAnimC += 4L;
					} else {
						this.scoreAnimC += target / 15L;
					}
					if (this.scoreAnimC > target)
						this.scoreAnimC = target;
					this.scoreDrawer.drawScore(canvas, this.scoreAnimC,
							this.config.rightScoreX, this.config.sideScoreY,
							this.deskInfo.seatResults[2]);
				}
				// The countdown clock is drawn only while a countdown is running, that is, while
				// paused is set.
				if (this.deskInfo.paused) {
					this.painter.drawTimer(canvas, this.deskInfo.tableState,
							this.timer);
				}
				if (this.deskInfo.cyberixFlag) {
					this.painter.drawBombAnim(canvas, this.deskInfo);
				}
				if (this.deskInfo.rocketAnimating) {
					this.painter.drawRocketAnim(canvas, this.deskInfo);
				}
				// Each toast flag draws an image beside the left seat (1) or the right seat (2).
				// dealMsg cases 4, 6 and 8 clear several of these flags when a new step begins.
				DeskInfo toastInfo = this.deskInfo;
				try {
					if (toastInfo.isPassLeft) {
						this.painter.drawToast(canvas, R.drawable.guo, 1);
					}
					if (toastInfo.isPassRight) {
						this.painter.drawToast(canvas, R.drawable.guo, 2);
					}
					if (toastInfo.isBombLeft) {
						this.painter.drawToast(canvas, R.drawable.za, 1);
					}
					if (toastInfo.isBombRight) {
						this.painter.drawToast(canvas, R.drawable.za, 2);
					}
					if (toastInfo.isRocketLeft) {
						this.painter.drawToast(canvas, R.drawable.huojian, 1);
					}
					if (toastInfo.isRocketRight) {
						this.painter.drawToast(canvas, R.drawable.huojian, 2);
					}
					if (toastInfo.leftGrabbed) {
						this.painter.drawToast(canvas, R.drawable.jiaofen, 1);
					}
					if (toastInfo.rightGrabbed) {
						this.painter.drawToast(canvas, R.drawable.jiaofen, 2);
					}
					if (toastInfo.isLandBombLeft) {
						this.painter.drawToast(canvas, R.drawable.dizha, 1);
					}
					if (toastInfo.isLandBombRight) {
						this.painter.drawToast(canvas, R.drawable.dizha, 2);
					}
					if (toastInfo.isSkyBombLeft) {
						this.painter.drawToast(canvas, R.drawable.tianzha, 1);
					}
					if (toastInfo.isSkyBombRight) {
						this.painter.drawToast(canvas, R.drawable.tianzha, 2);
					}
					if (toastInfo.isNoCallLeft) {
						this.painter.drawToast(canvas, R.drawable.nocallpass, 1);
					}
					if (toastInfo.isOneScoreLeft) {
						this.painter.drawToast(canvas, R.drawable.yifen, 1);
					}
					if (toastInfo.isTwoScoreLeft) {
						this.painter.drawToast(canvas, R.drawable.liangfen, 1);
					}
					if (toastInfo.isNoCallRight) {
						this.painter.drawToast(canvas, R.drawable.nocallpass, 2);
					}
					if (toastInfo.isOneScoreRight) {
						this.painter.drawToast(canvas, R.drawable.yifen, 2);
					}
					if (toastInfo.isTwoScoreRight) {
						this.painter.drawToast(canvas, R.drawable.liangfen, 2);
					}
					if (toastInfo.doubleToastLeft) {
						this.painter.drawDoubleStatus(canvas, 1, toastInfo);
					}
					if (toastInfo.doubleToastRight) {
						this.painter.drawDoubleStatus(canvas, 2, toastInfo);
					}
				} catch (Exception e1) {
					Logger.log("err in drawToast: " + e1.toString());
				}
				if (this.deskInfo.readyButtonsVisible) {
					Sprite.drawEffect(canvas,
							this.deskInfo.beginButton.getFrameId(),
							(int) this.deskInfo.beginButton.getX(),
							(int) this.deskInfo.beginButton.getY());
					Sprite.drawEffect(canvas,
							this.deskInfo.leaveButton.getFrameId(),
							(int) this.deskInfo.leaveButton.getX(),
							(int) this.deskInfo.leaveButton.getY());
					this.keyHelper.drawSelectMarks(canvas);
				}
				// waitTick / 20 maps 0..19, 20..39, 40..59 and 60..79 to zero, one, two and three
				// trailing dots. Each dot count therefore shows for 20 frames, and the cycle wraps
				// after 80. When both waiting flags are set, the counter advances twice per frame.
				if (this.deskInfo.waitingForPlayers) {
					if (this.waitTick / 20 == 0) {
						GameDeskDraw.drawWaitTip(canvas, true,
								"\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f,\u6b22\u8fce\u52a0\u5165QQ\u7fa4123456789");
					} else if (1 == this.waitTick / 20) {
						GameDeskDraw.drawWaitTip(canvas, true,
								"\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f,\u6b22\u8fce\u52a0\u5165QQ\u7fa4123456789.");
					} else if (2 == this.waitTick / 20) {
						GameDeskDraw.drawWaitTip(canvas, true,
								"\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f,\u6b22\u8fce\u52a0\u5165QQ\u7fa4123456789..");
					} else if (3 == this.waitTick / 20) {
						GameDeskDraw.drawWaitTip(canvas, true,
								"\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f,\u6b22\u8fce\u52a0\u5165QQ\u7fa4123456789...");
					}
					if (79 == this.waitTick) {
						this.waitTick = 0;
					} else {
						this.waitTick = (byte) (this.waitTick + 1);
					}
				}
				if (this.deskInfo.waitingRestart) {
					if (this.waitTick / 20 == 0) {
						GameDeskDraw.drawWaitTip(canvas, false, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40");
					} else if (1 == this.waitTick / 20) {
						GameDeskDraw.drawWaitTip(canvas, false,
								"\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40.");
					} else if (2 == this.waitTick / 20) {
						GameDeskDraw.drawWaitTip(canvas, false, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40..");
					} else if (3 == this.waitTick / 20) {
						GameDeskDraw.drawWaitTip(canvas, false, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40...");
					}
					if (79 == this.waitTick) {
						this.waitTick = 0;
					} else {
						this.waitTick = (byte) (this.waitTick + 1);
					}
				}
				if (this.deskInfo.isSeziShown)
					this.painter.drawPlayedCards(canvas,
							this.deskInfo.playCardCount, this.deskInfo,
							this.keyHelper, this.config);
				if (this.tipEffect.visible)
					this.painter.drawTips(canvas, this.tipEffect,
							this.deskInfo.label, this.deskInfo);
				// autoPlay, or a roundStatus above 1, shows the cancel-auto sprite; any touch
				// clears both in onTouch.
				if ((this.deskInfo.autoPlay) || (this.deskInfo.roundStatus > 1)) {
					Figure cancelAuto = this.deskInfo.zoomSprite;
					if (cancelAuto != null) {
						try {
							cancelAuto.draw(canvas);
						} catch (Exception e1) {
							Logger.log("Exception in drawCancelTuoGuan err:" + e1.toString());
						}
					}
				}
				// The bubble is drawn once more in the frame whose check hides it, because the
				// flag is cleared before the draw call.
				if (this.deskInfo.chatVisible) {
					if (System.currentTimeMillis()
							- this.deskInfo.chatTime > 3000L) {
						this.deskInfo.chatVisible = false;
					}
					this.painter.drawChatToast(canvas, this.deskInfo.chatBubble,
							this.deskInfo.chatText);
				}
				// The result panel appears only 2 seconds after resultTime, which dealMsg case 9
				// stamps. On the first frame with pendingReset set, the continue button is made
				// visible and the return button hidden, if continue was not already visible.
				if ((System.currentTimeMillis() - this.deskInfo.resultTime > 2000L)
						&& (this.scorePanel != null) && (this.scorePanel.visible)) {
					this.scorePanel.draw(canvas);
					if (this.keyHelper.pendingReset) {
						Logger.log("\u8fdb\u5165\u6e38\u620f\u7ed3\u675f\u805a\u7126\u64cd\u4f5c\uff01");
						this.keyHelper.pendingReset = false;
						if ((this.keyHelper.continueButton != null)
								&& (!this.keyHelper.continueButton.visible)) {
							this.keyHelper.continueButton.visible = true;
							this.keyHelper.returnButton.visible = false;
						}
					}

					if (this.scorePanel.beginButton != null) {
						Sprite.drawEffect(canvas,
								this.scorePanel.beginButton.getFrameId(),
								this.scorePanel.beginButton.getX(),
								this.scorePanel.beginButton.getY());
						this.keyHelper.drawGameOverMarks(canvas);
					}
					if (this.scorePanel.outButton != null) {
						Sprite.drawEffect(canvas,
								this.scorePanel.outButton.getFrameId(),
								this.scorePanel.outButton.getX(),
								this.scorePanel.outButton.getY());
						this.keyHelper.drawGameOverMarks(canvas);
					}
				}
			} else {
				Logger.log("\u8fdb\u5165\u753b\u5e03lock\u7ed8\u5236");
			}
		} catch (Exception e) {
			Logger.log("in draw err:" + e.toString());
		}
	}

	/**
	 * Handles raw touches with the Android action codes 0 (down), 1 (up) and 2 (move). A press
	 * arms one button in deskInfo.pressedButton and shows frame 1, a move off that button disarms
	 * it, and the release runs handleButton for whatever is still armed. Frame 2 marks a disabled
	 * button: a down on it stops that group's search without arming anything.
	 */
	public final void onTouch(MotionEvent event) {
		try {
			float x = event.getX();
			float y = event.getY();
			// Any touch counts as player activity: the timeout streak, autoPlay and roundStatus
			// reset, and countdown goes back to 15.
			this.deskInfo.bidResult = 0;
			this.deskInfo.countdown = 15;
			this.deskInfo.autoPlay = false;
			this.deskInfo.roundStatus = 0;
			switch (event.getAction()) {
			case 0:
				// Touches inside the bottom touchOffset band go only to the hand cards. No button
				// is hit-tested for them, except at the result, whose buttons reach into the band.
				if (y > this.config.screenHeight - GameGlobals.touchOffset && !this.deskInfo.gameOver) {
					this.ownCard.selectAt((int) x, (int) y);
					break;
				}
				// With no button group open, only the begin, restart and leave buttons below can
				// be armed.
				if (!this.deskInfo.callButtonsVisible && !this.deskInfo.isPassed
						&& !this.deskInfo.shovelButtonsVisible && !this.deskInfo.wulaiButtonsVisible) {
					this.deskInfo.pressedButton = -1;
				} else {
					if (this.deskInfo.callButtonsVisible) {
						if ((DeskGlobals.gameType == GameType.GAMEDDZ)
								|| (DeskGlobals.gameType == GameType.GAMELAIZIDDZ)) {
							// Buttons 0 to 3 form the call score group. The first visible button
							// hit decides, so overlapping buttons resolve in list order.
							for (short i = 0; i < 4; i++) {
								Sprite button = this.deskInfo.buttons.get(i);
								if (button.isVisible()
										&& ByteUtil.contains(button.getX(), button.getY(),
												button.getWidth(), button.getHeight(), x, y)) {
									if (2 == button.getFrame()) {
										break;
									}
									if (button.getFrame() == 0 && button.isVisible()) {
										this.deskInfo.pressedButton = button.getId();
										button.setFrame((byte) 1);
										break;
									}
								}
							}
						} else if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
							if (ByteUtil.contains(this.deskInfo.grabButton.getX(),
									this.deskInfo.grabButton.getY(),
									this.deskInfo.grabButton.getWidth(),
									this.deskInfo.grabButton.getHeight(), x, y)
									&& this.deskInfo.grabButton.getFrame() == 0) {
								this.deskInfo.pressedButton = this.deskInfo.grabButton.getId();
								this.deskInfo.grabButton.setFrame((byte) 1);
							}
							if (ByteUtil.contains(this.deskInfo.noGrabButton.getX(),
									this.deskInfo.noGrabButton.getY(),
									this.deskInfo.noGrabButton.getWidth(),
									this.deskInfo.noGrabButton.getHeight(), x, y)
									&& this.deskInfo.noGrabButton.getFrame() == 0) {
								this.deskInfo.pressedButton = this.deskInfo.noGrabButton.getId();
								this.deskInfo.noGrabButton.setFrame((byte) 1);
							}
						}
					}
					// Buttons 4 to 7 form the play group and are hit-tested only while the choice
					// overlay is closed. For example, with the pass button hidden and buttonShift
					// 60, a button whose x is 300 is tested at x 240.
					if ((this.deskInfo.isPassed) && (!this.deskInfo.isSeziShown)) {
						for (short i = 4; i < 8; i++) {
							Sprite button = this.deskInfo.buttons.get(i);
							// without the pass button the play buttons are drawn shifted left
							if (button.isVisible() && (this.deskInfo.passButton.isVisible()
									? ByteUtil.contains(button.getX(), button.getY(),
											button.getWidth(), button.getHeight(), x, y)
									: ByteUtil.contains(button.getX() - this.config.buttonShift, button.getY(),
											button.getWidth(), button.getHeight(), x, y))) {
								if (2 == button.getFrame()) {
									break;
								}
								if (button.getFrame() == 0 && button.isVisible()) {
									this.deskInfo.pressedButton = button.getId();
									button.setFrame((byte) 1);
									break;
								}
							}
						}
					}
					if (this.deskInfo.shovelButtonsVisible) {
						// Buttons 11 to 13 form the shovel group. Unlike the other groups, only
						// their frame is checked, not their visibility.
						for (int i = 11; i < 14; i++) {
							Sprite button = this.deskInfo.buttons.get(i);
							if (ByteUtil.contains(button.getX(), button.getY(),
									button.getWidth(), button.getHeight(), x, y)) {
								if (2 == button.getFrame()) {
									break;
								}
								if (button.getFrame() == 0) {
									this.deskInfo.pressedButton = button.getId();
									button.setFrame((byte) 1);
									break;
								}
							}
						}
					}
					if (this.deskInfo.wulaiButtonsVisible && DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
						if (ByteUtil.contains(this.deskInfo.wulaiYesButton.getX(),
								this.deskInfo.wulaiYesButton.getY(),
								this.deskInfo.wulaiYesButton.getWidth(),
								this.deskInfo.wulaiYesButton.getHeight(), x, y)
								&& this.deskInfo.wulaiYesButton.getFrame() == 0) {
							this.deskInfo.pressedButton = this.deskInfo.wulaiYesButton.getId();
							this.deskInfo.wulaiYesButton.setFrame((byte) 1);
						}
						if (ByteUtil.contains(this.deskInfo.wulaiNoButton.getX(),
								this.deskInfo.wulaiNoButton.getY(),
								this.deskInfo.wulaiNoButton.getWidth(),
								this.deskInfo.wulaiNoButton.getHeight(), x, y)
								&& this.deskInfo.wulaiNoButton.getFrame() == 0) {
							this.deskInfo.pressedButton = this.deskInfo.wulaiNoButton.getId();
							this.deskInfo.wulaiNoButton.setFrame((byte) 1);
						}
					}
				}

				// Begin, restart and leave are tested after the groups and apart from them, so a
				// hit on one of them replaces an id armed above.
				if (this.deskInfo.beginButton.isVisible()
						&& ByteUtil.contains(this.deskInfo.beginButton.getX(),
								this.deskInfo.beginButton.getY(),
								this.deskInfo.beginButton.getWidth(),
								this.deskInfo.beginButton.getHeight(), x, y)
						&& (this.deskInfo.beginButton.getFrame() == 0)) {
					this.deskInfo.pressedButton = this.deskInfo.beginButton.getId();
					this.deskInfo.beginButton.setFrame((byte) 1);
				}
				if (this.deskInfo.restartButton.isVisible()
						&& ByteUtil.contains(this.deskInfo.restartButton.getX(),
								this.deskInfo.restartButton.getY(),
								this.deskInfo.restartButton.getWidth(),
								this.deskInfo.restartButton.getHeight(), x, y)
						&& (this.deskInfo.restartButton.getFrame() == 0)) {
					this.deskInfo.pressedButton = this.deskInfo.restartButton.getId();
					this.deskInfo.restartButton.setFrame((byte) 1);
				}
				if (this.deskInfo.leaveButton.isVisible()
						&& ByteUtil.contains(this.deskInfo.leaveButton.getX(),
								this.deskInfo.leaveButton.getY(),
								this.deskInfo.leaveButton.getWidth(),
								this.deskInfo.leaveButton.getHeight(), x, y)
						&& (this.deskInfo.leaveButton.getFrame() == 0)) {
					this.deskInfo.pressedButton = this.deskInfo.leaveButton.getId();
					this.deskInfo.leaveButton.setFrame((byte) 1);
				}
				break;
			// On release, the hand handles its card gesture first, the side player info panels
			// close, and then the armed button fires. Afterwards every button still at frame 1
			// goes back to 0.
			case 1:
				this.ownCard.releaseCards((int) x, (int) y,
						this.deskInfo.myTurn, this.connection,
						this.tipEffect);
				this.deskInfo.leftInfoShown = false;
				this.deskInfo.rightInfoShown = false;
				if (-1 != this.deskInfo.pressedButton) {
					handleButton(this.deskInfo.pressedButton);
				}
				for (byte i = 0; i < this.deskInfo.buttons.size(); i = (byte) (i + 1)) {
					Sprite button = this.deskInfo.buttons.get(i);
					if (button.getFrame() == 1) {
						button.setFrame((byte) 0);
					}
				}
				break;
			// A drag moves cards. If the finger leaves the armed button's rectangle, the press is
			// cancelled and the frame restored, so the later release sends nothing. The rectangle
			// is shifted by buttonShift while the pass button is hidden in the play phase.
			case 2:
				this.ownCard.dragCards((int) x, (int) y, this.outCardRenderer);
				if ((-1 != this.deskInfo.pressedButton)
						&& (-1 != this.deskInfo.pressedButton)) {
					// The pressed button is looked up by its id; ids are not list positions.
					Sprite pressed = null;
					for (Sprite button : this.deskInfo.buttons)
						if (button.getId() == this.deskInfo.pressedButton)
							pressed = button;
					if ((pressed != null)
							&& ((this.deskInfo.isPassed) && (!this.deskInfo.passButton
									.isVisible()) ? !ByteUtil
									.contains(pressed.getX()
											- this.config.buttonShift,
											pressed.getY(),
											pressed.getWidth(),
											pressed.getHeight(), x, y)
									: !ByteUtil.contains(
											pressed.getX(),
											pressed.getY(),
											pressed.getWidth(),
											pressed.getHeight(), x, y))) {
						this.deskInfo.pressedButton = -1;
						pressed.setFrame((byte) 0);
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.log("err in onTouch:" + e.toString());
		}
	}

	public final void setConnection(CommandSender conn) {
		this.connection = conn;
	}

	/**
	 * Applies one server message to the desk, dispatching on cmd. Most cases update DeskInfo
	 * flags, piles and card-count labels and start or stop the countdown; larger jobs go to
	 * DealMessageHandler. An exception is logged with the cmd and clears deskInfo.locked, so
	 * drawDesk resumes drawing.
	 */
	public final void dealMsg(GameMessage message) {
		try {
			short cmd = message.cmd;
			Logger.log("xy...cmd = " + message.cmd
					+ "......0x" + Integer.toHexString(message.cmd));
			if (29 != cmd) {
				// The high byte of the serial is kept in slot 0, and the low byte in slot 1. For
				// example, serial 0x1234 stores {0x12, 0x34}. Command 29 leaves the last serial
				// untouched.
				ConstVar.indexBytes[0] = (byte) (message.index >> 8 & 0xff);
				ConstVar.indexBytes[1] = (byte) (message.index & 0xff);
			}
			switch (cmd) {
			// Bidding update. The earlier call toasts and every ready or restart element are
			// hidden before handleBidding applies the message. Afterwards a landlord's own call
			// buttons are hidden, and a side seat that became landlord gets its card count
			// refreshed.
			case 4:
				this.deskInfo.isNoCallLeft = false;
				this.deskInfo.isOneScoreLeft = false;
				this.deskInfo.isTwoScoreLeft = false;
				this.deskInfo.isNoCallRight = false;
				this.deskInfo.isOneScoreRight = false;
				this.deskInfo.isTwoScoreRight = false;
				this.deskInfo.readyButtonsVisible = false;
				this.deskInfo.gameOver = false;
				this.deskInfo.beginButton.setVisible(false);
				this.deskInfo.leaveButton.setVisible(false);
				this.deskInfo.restartButton.setVisible(false);
				for (byte b_temp = 0; b_temp < 3; b_temp = (byte) (b_temp + 1)) {
					this.deskInfo.readyImages[b_temp].visible = false;
				}
				this.messageHandler.handleBidding(message, this.deskInfo,
						this.ownCard, this.timer, this.connection,
						this.keyHelper);
				if (this.deskInfo.players[0].role == 1) {
					this.deskInfo.callButtonsVisible = false;
				}
				if (this.deskInfo.players[1].role == 1) {
					this.seatOneLabel.setCardCount(
							this.deskInfo.players[1].cardCount);
				}
				if (this.deskInfo.players[2].role == 1) {
					this.seatTwoLabel.setCardCount(
							this.deskInfo.players[2].cardCount);
				}
				break;
			// Doubling and shovel step. Only the wulai branch and the DDZ/laizi branch act; other
			// game types only set shovelPhase.
			case 5: {
				this.deskInfo.shovelPhase = true;
				if ((DeskGlobals.gameType != GameType.GAMEDDZ)
						&& (DeskGlobals.gameType != GameType.GAMELAIZIDDZ)) {
					if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
						if (((message.seat & 7) != 0)
								&& ((message.valueA & 0xff) == 1)) {
							byte seatIndex = ByteUtil.toLocalSeat((byte) (message.seat & 7),
									this.deskInfo.players[0].serverSeat);
							byte seatSex = this.deskInfo.players[seatIndex].gender;
							// A double from a seat with valueA 1 doubles multiplier and shows a
							// toast beside that seat. The own seat (0) gets the sound but no
							// toast.
							this.deskInfo.multiplier *= 2;
							switch (seatIndex) {
							case 1:
								this.deskInfo.doubleToastLeft = true;
								break;
							case 2:
								this.deskInfo.doubleToastRight = true;
								break;
							default:
								break;
							}
							this.connection.playSound((short) (seatSex + 34));
						}
						// valueB names the seat that must act next. The own seat gets 2 seconds
						// when earlier timeouts shortened countdown to 2, and 8 seconds otherwise,
						// with timer type 80 and the shovel buttons. Other seats get 10 seconds
						// and type 40, whose expiry only logs.
						if ((message.valueB & 0xff) != 0) {
							switch (ByteUtil.toLocalSeat((byte) (message.valueB & 0xff),
									this.deskInfo.players[0].serverSeat)) {
							case 0:
								this.deskInfo.tableState.visible = true;
								this.timer.owner = 1;
								if (this.deskInfo.countdown == 2)
									this.timer.seconds = 2;
								else
									this.timer.seconds = 8;
								this.timer.type = 80;
								this.timer.start();
								this.deskInfo.paused = true;
								this.deskInfo.shovelButtonsVisible = true;
								break;
							case 1:
								this.deskInfo.tableState.visible = true;
								this.timer.owner = 2;
								this.timer.seconds = 10;
								this.timer.type = 40;
								this.timer.start();
								this.deskInfo.paused = true;
								break;
							case 2:
								this.deskInfo.tableState.visible = true;
								this.timer.owner = 3;
								this.timer.seconds = 10;
								this.timer.type = 40;
								this.timer.start();
								this.deskInfo.paused = true;
								break;
							default:
								break;
							}
						}
					}
					break;
				}
				// The DDZ and cyberix branch. Only the low three bits of seat and the low nibble of
				// param are used here.
				byte seat = (byte) (message.seat & 7);
				if ((message.valueA & 0xff) > 0) {
					byte seatIndex = ByteUtil.toLocalSeat(seat,
							this.deskInfo.players[0].serverSeat);
					byte seatSex = this.deskInfo.players[seatIndex].gender;
					// Here any nonzero low byte of valueA doubles bidLevel, whereas the wulai
					// branch needs exactly 1 and doubles multiplier.
					this.deskInfo.bidLevel *= 2;
					switch (seatIndex) {
					case 1:
						this.deskInfo.doubleToastLeft = true;
						break;
					case 2:
						this.deskInfo.doubleToastRight = true;
						break;
					default:
						break;
					}
					this.connection.playSound((short) (seatSex + 34));
				}
				if ((message.valueB & 0xff) > 0) {
					byte shovelSeat = ByteUtil.toLocalSeat((byte) (message.valueB & 0xf),
							this.deskInfo.players[0].serverSeat);
					Logger.log("dealmsg5: \u94f2\u64cd\u4f5c\uff1a " + shovelSeat);
					switch (shovelSeat) {
					case 0:
						this.deskInfo.tableState.visible = true;
						this.timer.owner = 1;
						if (this.deskInfo.countdown == 2)
							this.timer.seconds = 2;
						else
							this.timer.seconds = 8;
						this.timer.type = 80;
						this.timer.start();
						this.deskInfo.paused = true;
						this.deskInfo.shovelButtonsVisible = true;
						Logger.log("\u81ea\u5df1\u94f2\u4e86");
						this.keyHelper.focusChanButton();
						break;
					case 1:
						this.deskInfo.tableState.visible = true;
						this.timer.owner = 2;
						// In this branch, other seats wait deskInfo.countdown seconds rather than
						// a fixed 10.
						this.timer.seconds = this.deskInfo.countdown;
						this.timer.type = 40;
						this.timer.start();
						this.deskInfo.paused = true;
						break;
					case 2:
						this.deskInfo.tableState.visible = true;
						this.timer.owner = 3;
						this.timer.seconds = this.deskInfo.countdown;
						this.timer.type = 40;
						this.timer.start();
						this.deskInfo.paused = true;
						break;
					default:
						break;
					}
				}
				break;
			}
			// Clears the double and grab toasts for every variant; only wulai reads the rest.
			// data[0] 1 opens the wulai prompt for the seat in the low nibble of seat, and the own
			// seat gets type 60 and the wulai buttons. Otherwise valueA 1 with valueB in 1..6
			// records wulaiRank, and values outside that range leave it unchanged.
			case 8:
				this.deskInfo.doubleToastLeft = false;
				this.deskInfo.doubleToastRight = false;
				this.deskInfo.leftGrabbed = false;
				this.deskInfo.rightGrabbed = false;
				if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
					// Any running countdown is stopped first, so the new prompt starts from a
					// clean timer.
					if (this.deskInfo.paused) {
						this.timer.stop();
						this.deskInfo.paused = false;
						this.timer.type = 0;
					}
					if (message.data[0] == 1) {
						switch (ByteUtil.toLocalSeat((byte) (message.seat & 0xf),
								this.deskInfo.players[0].serverSeat)) {
						case 0:
							this.deskInfo.wulaiButtonsVisible = true;
							this.deskInfo.tableState.visible = true;
							this.timer.owner = 1;
							if (this.deskInfo.countdown == 2)
								this.timer.seconds = 2;
							else
								this.timer.seconds = 8;
							this.timer.type = 60;
							this.timer.start();
							this.deskInfo.paused = true;
							break;
						case 1:
							this.deskInfo.tableState.visible = true;
							this.timer.owner = 2;
							this.timer.seconds = 10;
							this.timer.type = 40;
							this.timer.start();
							this.deskInfo.paused = true;
							break;
						case 2:
							this.deskInfo.tableState.visible = true;
							this.timer.owner = 3;
							this.timer.seconds = 10;
							this.timer.type = 40;
							this.timer.start();
							this.deskInfo.paused = true;
							break;
						default:
							break;
						}
						break;
					}
					if (((message.valueA & 0xff) == 1)
							&& ((message.valueB & 0xff) > 0)
							&& ((message.valueB & 0xff) <= 6)) {
						this.deskInfo.wulaiRank = (message.valueB & 0xff);
						this.deskInfo.wulaiRankSet = true;
					}
				}
				break;
			// Result message. Key focus leaves the hand, and a fresh ScorePanel replaces the old
			// one and receives the nicknames. buildSettlement fills the results before the
			// count-up starts.
			case 9:
				Logger.log("9\u53f7\u6307\u4ee4");
				this.keyHelper.clearCardFocus();
				this.keyHelper.setGameOver();
				if (this.scorePanel != null) {
					Logger.log("\u6218\u7ee9\u91ca\u653e");
					this.scorePanel.release();
					this.scorePanel = null;
				}
				if (this.scorePanel == null) {
					this.scorePanel = new ScorePanel(this.config, this.deskInfo);
					this.keyHelper.continueButton = this.scorePanel.beginButton;
					this.keyHelper.returnButton = this.scorePanel.outButton;
					for (byte b_temp = 0; b_temp < 3; b_temp = (byte) (b_temp + 1)) {
						this.scorePanel.players[b_temp].name = this.deskInfo.players[b_temp].nickname;
					}
				}
				this.deskInfo.deskCleared = false;
				Logger.log("dealmsg9\u8fdb\u5165\u80e1\u724c\u7b97\u5206\u6307\u4ee4");
				DealMessageHandler.buildSettlement(message,
						this.deskInfo, this.outCardRenderer, this.scorePanel);
				for (byte b_temp = 0; b_temp < 3; b_temp++) {
					this.deskInfo.passed[b_temp] = false;
				}

				if (this.deskInfo.paused) {
					this.timer.stop();
					this.deskInfo.paused = false;
					this.timer.type = 0;
				}
				this.scoreAnimA = 0L;
				this.scoreAnimB = 0L;
				this.scoreAnimC = 0L;
				this.deskInfo.showScores = true;
				// Sound 50 plays only when all three seat results are nonzero.
				if ((this.deskInfo.seatResults[0] != 0L)
						&& (this.deskInfo.seatResults[1] != 0L)
						&& (this.deskInfo.seatResults[2] != 0L)) {
					this.connection.playSound((short) 50);
				}
				// The 3-second sleep blocks the calling thread. The panel and resultTime are set
				// only afterwards, and drawDesk then waits another 2 seconds from resultTime
				// before painting the panel.
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				this.seatSums = new long[3];
				this.seatSums[0] = this.deskInfo.players[0].coins;
				this.seatSums[1] = this.deskInfo.players[1].coins;
				this.seatSums[2] = this.deskInfo.players[2].coins;
				this.scorePanel.visible = true;
				this.deskInfo.resultTime = System.currentTimeMillis();
				this.seatOneLabel.setCardCount(0);
				this.seatTwoLabel.setCardCount(0);
				if (this.deskInfo.isDealing) {
					this.connection.speak("\u6e38\u620f\u7ed3\u675f\u4e86...");
				}
				break;
			case 555:
				DealMessageHandler.applyJadeTasks(this.deskInfo, message);
				break;
			case 556:
				DealMessageHandler.logJadeTasks(this.deskInfo, message);
				break;
			case 851:
				DealMessageHandler.updateOnlineState(message, this.deskInfo);
				break;
			// These commands are accepted and ignored; listing them keeps them out of the default
			// log.
			case 15:
			case 18:
			case 7:
			case 3:
				break;
			// Deal message. The result panel is hidden, and leftover piles force a reset. The hand
			// is dealt only when the low nibble of seat equals the own server seat.
			case 1:
				try {
					if (this.scorePanel != null)
						this.scorePanel.visible = false;
				} catch (Exception e1) {
					Logger.log("Dealmsg....showzhanji");
				}
				this.connection.onGameStart();
				this.deskInfo.waitingForPlayers = false;
				this.deskInfo.waitingRestart = false;
				this.deskInfo.playHistory.clear();
				this.ownCard.clearCards();
				if ((this.deskInfo.handCards.size() > 0)
						|| (this.deskInfo.landlordCards.size() > 0)
						|| (this.deskInfo.tempCards.size() > 0)) {
					this.deskInfo.reset();
				}
				if ((message.seat & 0xf) == this.deskInfo.players[0].serverSeat) {
					this.messageHandler.initRound(message, this.deskInfo,
							this.ownCard);
				}
				this.seatOneLabel
						.setCardCount(this.deskInfo.players[1].cardCount);
				this.seatTwoLabel
						.setCardCount(this.deskInfo.players[2].cardCount);
				this.deskInfo.handVisible = true;
				this.ownCard.dealReady = false;
				this.deskInfo.cardsDealt = true;
				this.connection.playSound((short) 37);
				this.ownCard.dealing = false;
				Logger.log("\u6d4b\u8bd5dealmsg1  onkey.getCardIndex(): " + this.keyHelper.getCardIndex());
				Logger.log("\u6d4b\u8bd5dealmsg1  onkey.getcallfenIndex(): " + this.keyHelper.getCallScoreIndex());
				// When neither the hand nor the call row has key focus, focus goes to the last
				// card. This needs a non-empty hand at this point; with an empty hand the lookup
				// throws and ends in the catch.
				if ((-1 == this.keyHelper.getCardIndex())
						&& (-1 == this.keyHelper.getCallScoreIndex())) {
					this.ownCard.getCards().get(this.ownCard.getCards().size() - 1).setFocused(true);
					this.keyHelper.setCardIndex((byte) (this.ownCard.getCards().size() - 1));
				}
				if (this.deskInfo.isDealing) {
					this.connection.speak("\u6e38\u620f\u5f00\u59cb\u4e86...");
				}
				break;
			// Wulai bottom cards. After they join the hand, the first card whose second byte is 18
			// supplies wulaiCard from its top byte. If no card has 18, wulaiCard keeps its value.
			case 2:
				if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
					DealMessageHandler.applyBottomCards(message,
							this.deskInfo, this.ownCard);
					for (byte i = 0; i < this.ownCard.getCards().size(); i = (byte) (i + 1)) {
						if (this.ownCard.getCards().get(i).getValue() / 256 % 256 == 18) {
							this.deskInfo.wulaiCard = this.ownCard.getCards().get(i).getValue()
									/ 256 / 256 / 256;
							break;
						}
					}
					if (this.deskInfo.players[1].role == 1) {
						this.seatOneLabel.setCardCount(
								this.deskInfo.players[1].cardCount);
					}
					if (this.deskInfo.players[2].role == 1) {
						this.seatTwoLabel.setCardCount(
								this.deskInfo.players[2].cardCount);
					}
				}
				break;
			// Turn message. The pattern and shovel buttons close, playRound counts up and stops at
			// 2, and the per-seat toasts are cleared; in wulai the double toasts stay visible.
			// handleCurrentTurn applies the turn. Each non-empty pile is then handed to the
			// renderer and laid out in its row (0 own, 1 left, 2 right).
			case 6:
				this.deskInfo.typeButtonsVisible = false;
				this.deskInfo.sandaiButton.setVisible(false);
				this.deskInfo.liandui.setVisible(false);
				this.deskInfo.shunziButton.setVisible(false);
				this.deskInfo.feijiButton.setVisible(false);
				this.deskInfo.shovelButtonsVisible = false;
				this.deskInfo.playRound = (byte) (1 + this.deskInfo.playRound);
				if (this.deskInfo.playRound > 2) {
					this.deskInfo.playRound = 2;
				}
				this.deskInfo.isPassLeft = false;
				this.deskInfo.isPassRight = false;
				this.deskInfo.isBombLeft = false;
				this.deskInfo.isBombRight = false;
				this.deskInfo.isRocketLeft = false;
				this.deskInfo.isRocketRight = false;
				if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
					this.deskInfo.doubleToastLeft = false;
					this.deskInfo.doubleToastRight = false;
				}
				this.deskInfo.isLandBombLeft = false;
				this.deskInfo.isLandBombRight = false;
				this.deskInfo.isSkyBombLeft = false;
				this.deskInfo.isSkyBombRight = false;
				DealMessageHandler.handleCurrentTurn(message,
						this.deskInfo, this.timer, this.connection,
						this.ownCard, this.keyHelper, this.searcher,
						this.ruleChecker);
				if (this.deskInfo.tempCards.size() > 0) {
					this.outCardRenderer
							.setMyCards(this.deskInfo.tempCards);
					this.outCardRenderer.layoutRows((byte) 0);
				}
				if (this.deskInfo.handCards.size() > 0) {
					this.seatOneLabel
							.setCardCount(this.deskInfo.players[1].cardCount);
					this.outCardRenderer.setLeftCards(this.deskInfo.handCards);
					this.outCardRenderer.layoutRows((byte) 1);
				}
				if (this.deskInfo.landlordCards.size() > 0) {
					this.seatTwoLabel
							.setCardCount(this.deskInfo.players[2].cardCount);
					this.outCardRenderer.setRightCards(this.deskInfo.landlordCards);
					this.outCardRenderer.layoutRows((byte) 2);
				}
				break;
			// Chat message. When the seat is nonzero and the high half of valueA is 1 or 2, the
			// text is a preset tip chosen by valueB, counting from 1, so valueB 1 picks
			// AppConfig.tips[0]. Otherwise the text is read from data, at most 200 bytes. Only the
			// single seat flags 1, 2 and 4 are shown; the bubble moves to the local seat's
			// position and drawDesk hides it after 3 seconds.
			case 19: {
				String str;
				if ((message.seat & 0xf) != 0) {
					if ((message.valueA >> 16 != 1) && (message.valueA >> 16 != 2)) {
						str = ByteUtil.readString(message.data, 0, ByteUtil
								.stringLength(message.data, 0, 200));
						str.trim().compareTo("");
					} else {
						str = AppConfig.tips[(message.valueB & 0xff) - 1];
					}
				} else {
					str = ByteUtil.readString(message.data, 0, ByteUtil
							.stringLength(message.data, 0, 200));
				}
				byte seatFlag = (byte) (message.seat & 0xf);
				byte chatSeat = ByteUtil.toLocalSeat(seatFlag,
						this.deskInfo.players[0].serverSeat);
				Logger.log("\u6536\u5230\u804a\u5929\u6d88\u606f:\u5ea7\u4f4d\u53f7\u4e3a st = " + seatFlag
						+ "  chatseat=" + chatSeat);
				if ((seatFlag != 1) && (seatFlag != 2) && (seatFlag != 4))
					break;
				this.deskInfo.chatText = str.trim();
				this.deskInfo.chatTime = System.currentTimeMillis();
				this.deskInfo.chatVisible = true;
				switch (chatSeat) {
				case 0:
					this.deskInfo.chatBubble.x = this.config.myChatX;
					this.deskInfo.chatBubble.y = this.config.myChatY;
					break;
				case 1:
					this.deskInfo.chatBubble.x = this.config.leftChatX;
					this.deskInfo.chatBubble.y = this.config.leftChatY;
					break;
				case 2:
					this.deskInfo.chatBubble.x = this.config.rightChatX;
					this.deskInfo.chatBubble.y = this.config.rightChatY;
					break;
				case 3:
					this.deskInfo.chatBubble.x = this.config.topChatX;
					this.deskInfo.chatBubble.y = this.config.topChatY;
					break;
				default:
					break;
				}
				break;
			}
			case 21:
				DealMessageHandler.handlePlayerQuit(message,
						this.deskInfo, this.voicePrompt);
				this.tipEffect.visible = true;
				Logger.log("\u6e05\u9664\u73a9\u5bb621\u53f7\u6307\u4ee4");
				break;
			case 95:
				DealMessageHandler.handleMatchMessage(message);
				break;
			case 838:
				Logger.log("0x346 \u6362\u684c\u8fd4\u56de\u4fe1\u606f!! " + message.valueA);
				if (1 == message.valueA)
					Logger.log("\u6210\u529f\u6362\u684c\u4e14\u5165\u5ea7\u6210\u529f\uff01");
				else
					Logger.log("\u6362\u684c\u5931\u8d25\uff01");
				break;
			case 22:
				Logger.log("\u53d1\u9001\u73a9\u5bb6\u9000\u51fa22\u53f7\u6307\u4ee4");
				break;
			case 23:
				DealMessageHandler.setReadyFlag(message,
						this.deskInfo);
				Logger.log("\u5e7f\u64ad\u73a9\u5bb6\u70b9\u51fbOK\u6309\u94ae23\u53f7\u6307\u4ee4");
				break;
			// Countdown start. When bits 16 to 23 of valueA equal 2, every ready and waiting
			// element hides, and a game-over state is ended with its timer stopped. The voice
			// prompt's start flag is set for flushPopup to play.
			case 13:
				Logger.log("\u64ad\u653e\u5012\u8ba1\u65f6\u52a8\u753b1\uff01case 13 " + message.valueA);
				if (2 == (message.valueA >> 16 & 0xff)) {
					Logger.log("\u64ad\u653e\u5012\u8ba1\u65f6\u52a8\u753b2\uff01case 13 "
							+ (message.valueA >> 16 & 0xff));
					this.deskInfo.waitingForPlayers = false;
					this.deskInfo.readyButtonsVisible = false;
					for (byte b_temp = 0; b_temp < 3; b_temp++) {
						this.deskInfo.readyImages[b_temp].visible = false;
					}
					if (this.deskInfo.gameOver) {
						this.timer.stop();
						this.deskInfo.paused = false;
						this.deskInfo.gameOver = false;
						this.deskInfo.waitingRestart = false;
					}
					if (this.deskInfo.restartButton != null) {
						this.deskInfo.restartButton.setVisible(false);
					}
					if (this.deskInfo.beginButton != null) {
						this.deskInfo.beginButton.setVisible(false);
					}
					if (this.deskInfo.leaveButton != null) {
						this.deskInfo.leaveButton.setVisible(false);
					}
					this.voicePrompt.startPending = true;
					this.deskInfo.waitingRestart = false;
					this.deskInfo.waitingForPlayers = false;
				}
				break;
			case 16:
				this.messageHandler.onBidMessage(message,
						this.deskInfo);
				break;
			// Player info. The first such message fixes the own server seat if it is still 0. The
			// data layout as read here: nickname at 0 (32 bytes max), gender at 48, user id at 80,
			// title at 96, points and the win, lose and draw counts at 136 to 148, user name at
			// 152, signature at 168, vip at 193, the seat mask at 210, and a 4-byte value at 218.
			case 20: {
				DeskInfo info = this.deskInfo;
				byte seat = (byte) (message.seat & 0xf);
				Logger.log(" DealMsg20  deskInfo.players[0].serverseat: " + seat);
				if (info.players[0].serverSeat == 0) {
					info.players[0].serverSeat = seat;
				}
				byte seatIndex = ByteUtil.toLocalSeat((byte) (message.data[210] & 0xf),
						info.players[0].serverSeat);
				Logger.log(" DealMsg20   seatIndex: " + seatIndex);
				// A nonzero value at 218 becomes the seat's coins and recomputes totalScore;
				// lastMoney[0] takes the value even when it is 0.
				if (seat <= 16) {
					info.timeLeft = ByteUtil.readInt(message.data, 218);
					if (info.timeLeft != 0L) {
						info.players[seatIndex].coins = info.timeLeft;
						info.totalScore = DealMessageHandler.minPositiveValue(info);
					}
					info.lastMoney[0] = ByteUtil.readInt(message.data, 218);
				}
				Player player = info.players[seatIndex];
				Logger.log("getUserInfo");
				player.nickname = ByteUtil.readString(message.data, 0, ByteUtil.stringLength(message.data, 0, 32));
				player.userName = ByteUtil.readString(message.data, 152, ByteUtil.stringLength(message.data, 152, 16));
				player.userId = ByteUtil.readInt(message.data, (short) 80);
				player.gender = message.data[48];
				player.title = ByteUtil.readString(message.data, 96, ByteUtil.stringLength(message.data, 96, 16));
				player.points = ByteUtil.readInt(message.data, 136);
				player.winCount = ByteUtil.readInt(message.data, 140);
				player.loseCount = ByteUtil.readInt(message.data, 144);
				player.draws = ByteUtil.readInt(message.data, 148);
				player.signature = ByteUtil.readString(message.data, 168, ByteUtil.stringLength(message.data, 168, 32));
				player.status = 0;
				player.vip = message.data[193];
				Logger.log("getUserInfo  player.vip=" + player.vip);
				break;
			}
			default:
				Logger.log("\u6536\u5230\u672a\u5b9a\u4e49\u7684\u6307\u4ee4\uff0c\u6307\u4ee4\u53f7\u4e3acmd = "
						+ cmd);
				break;
			}
		} catch (Exception e) {
			this.deskInfo.locked = false;
			Logger.log("Exception in desk dealmsg err:" + e.toString()
					+ "  cmd: " + message.cmd);
		}
	}

	/**
	 * Key-path counterpart of the touch release: OnKey reports the focused button id, which goes
	 * through the same handleButton.
	 */
	@Override
	public final void onSelect(
			short buttonId) {
		Logger.log("keyDownInButtons\uff1a \u64cd\u4f5c\u7801\u7684id\uff1a " + buttonId);
		handleButton(buttonId);
	}

	/**
	 * Receives the reading chosen in the choice overlay that handleButton id 8 opened. The
	 * selection is checked again before cardTable is read, and at most 4 options are considered.
	 * Only the row at index is tested: it plays with option index i when rankScore is 0 or canBeat
	 * accepts, and shows tip "2" otherwise. An index at or beyond the option count sends nothing.
	 */
	@Override
	public final void onSeatChanged(byte index) {
		if (this.deskInfo.isSeziShown && this.ownCard.getSelectedCount() > 0) {
			int[] cardValues = new int[this.ownCard.getSelectedCount()];
			int[] optionValues = new int[this.ownCard.getSelectedCount()];
			int wildCount = 0;
			for (int i = 0; i < this.ownCard.getSelectedCount(); i++) {
				cardValues[i] = ((Card) this.ownCard.getSelectedCards().get(i)).getValue();
				wildCount = cardValues[i] / 256 / 256 % 16 == 1 ? wildCount + 1 : wildCount;
			}
			if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
				this.ruleChecker.checkType(this.deskInfo.rankScore, this.ownCard.getSelectedCount(),
						cardValues);
			} else {
				this.ruleChecker.checkTypeWulai(this.deskInfo.rankScore, this.ownCard.getSelectedCount(),
						cardValues, this.ownCard);
			}

			int optionCount;
			if (this.deskInfo.bgIndex > 4) {
				optionCount = 4;
			} else {
				optionCount = this.deskInfo.bgIndex;
			}
			for (byte i = 0; i < optionCount; i = (byte) (1 + i)) {
				if ((i != index) || (cardValues.length <= 0))
					continue;
				for (int k = 0; k < this.ownCard.getSelectedCount(); k++) {
					optionValues[k] = this.deskInfo.cardTable[i][(5 + k)];
				}
				if ((this.deskInfo.rankScore == 0)
						|| (RuleChecker.canBeat(optionValues, this.ownCard.getSelectedCount(), this.deskInfo.cardTable[i][0],
								this.deskInfo.bombCounts, this.deskInfo.baseScore,
								this.deskInfo.rankScore))) {
					GameMessage playMessage = this.ruleChecker.buildPlay(
							cardValues, this.ownCard.getSelectedCount(),
							wildCount, i);
					this.connection.send(ByteUtil.pack(playMessage));
					this.deskInfo.myTurn = false;
				} else {
					this.tipEffect.visible = true;
					this.deskInfo.label = "2";
					return;
				}
			}
		}
	}

	@Override
	public final void onIdle() {
	}

	/**
	 * Mirrors the countdown into tableState.seconds and plays tick sound 36 near the end. For type
	 * 10 the shown value is two less, floored at 0, and the sound plays while the raw value is
	 * below 7 and the shown one is above 0: raw 6 shows 4 with sound, and raw 2 shows 0 silently.
	 * Other types show the raw value and sound below 5.
	 */
	@Override
	public void onReduceTimer(byte seconds) {
		try {
			if ((this.deskInfo != null) && (this.deskInfo.paused)) {
				if (10 == this.timer.type) {
					this.deskInfo.tableState.seconds = (byte) (seconds - 2);
					if (this.deskInfo.tableState.seconds > 0) {
						if (seconds < 7) {
							this.connection.playSound((short) 36);
						}
					} else {
						this.deskInfo.tableState.seconds = 0;
					}
				} else {
					this.deskInfo.tableState.seconds = seconds;
					if (seconds < 5) {
						this.connection.playSound((short) 36);
					}
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in desk doReduceTimer  err:" + e.toString());
		}
	}

	/**
	 * Plays the pending voice prompt, start or notice, only while isDealing is set. Exceptions are
	 * dropped without logging.
	 */
	public final void flushPopup() {
		try {
			if (this.deskInfo.isDealing)
				if ((this.voicePrompt.startPending) || (this.voicePrompt.noticePending))
					this.voicePrompt.play();
		} catch (Exception e) {
		}
	}

	/**
	 * Puts the desk into the in-game state. Focus goes to any score panel and OnKey switches to
	 * gaming. deskCleared is set, so a later restart press skips its own reset and ready packet. A
	 * finished game's restart state and timer are cleared.
	 */
	@Override
	public final void refresh() {
		if (this.scorePanel != null)
			this.keyHelper.focusScorePanel(this.scorePanel);
		this.deskInfo.inGame = true;
		this.keyHelper.setGaming();
		this.deskInfo.deskCleared = true;
		this.deskInfo.waitingForPlayers = false;
		this.timer.type = 0;
		this.deskInfo.lastActionTime = 0L;
		for (byte i = 0; i < 3; i++)
			this.deskInfo.readyImages[i].visible = false;
		if (this.deskInfo.gameOver) {
			this.deskInfo.gameOver = false;
			this.deskInfo.restartButton.setVisible(false);
			this.deskInfo.beginButton.setVisible(false);
			this.deskInfo.leaveButton.setVisible(false);
			this.deskInfo.waitingRestart = false;
			this.timer.stop();
			this.deskInfo.paused = false;
		}
	}

	/**
	 * Stops the timer, releases or nulls most collaborators and every DeskInfo image, button and
	 * player, then clears the shared bitmap cache. No other method may run afterwards: they use
	 * these fields without null checks, and their catch blocks would only log. ownCard,
	 * ruleChecker, outCardRenderer, scorePanel and the two count labels are left as they are.
	 */
	public final void destroyDesk() {
		try {
			if (this.timer != null) {
				// The type is set to -1 before the timer stops; onTimer has no case for -1.
				this.timer.type = -1;
				this.timer.stop();
				this.timer = null;
			}
			if (this.tipEffect != null) {
				this.tipEffect = null;
			}

			if (this.config != null) {
				this.config.release();
				this.config = null;
			}
			if (this.painter != null) {
				this.painter = null;
			}
			if (this.deskMessageBuilder != null) {
				this.deskMessageBuilder = null;
			}
			if (this.messageHandler != null) {
				this.messageHandler.release();
				this.messageHandler = null;
			}
			if (this.connection != null) {
				this.connection = null;
			}
			if (this.deskInfo != null) {
				DeskInfo info = this.deskInfo;
				// Bitmaps that are not yet recycled are recycled and their slots nulled before the
				// array itself is dropped.
				if (info.seziBitmaps != null) {
					byte count = (byte) info.seziBitmaps.length;
					for (int i = 0; i < count; i++) {
						if ((info.seziBitmaps[i] != null)
								&& (!info.seziBitmaps[i].isRecycled())) {
							info.seziBitmaps[i].recycle();
							info.seziBitmaps[i] = null;
						}
					}
					info.seziBitmaps = null;
				}

				for (int i = 0; i < 6; i++) {
					if (info.diceImages[i] != null) {
						info.diceImages[i].resId = 0;
						info.diceImages[i] = null;
					}
				}
				if (info.players != null) {
					byte count = (byte) info.players.length;
					for (int i = 0; i < count; i++) {
						if (info.players[i] != null) {
							Player player = info.players[i];
							if (player.nickname != null) {
								player.nickname = null;
							}
							if (player.userName != null) {
								player.userName = null;
							}
							player.avatarId = 0;
							info.players[i] = null;
						}
					}
					info.players = null;
				}
				if (info.scaleMatrix != null) {
					info.scaleMatrix = null;
				}
				if (info.zoomSprite != null) {
					info.zoomSprite.resId = 0;
					info.zoomSprite = null;
				}
				if (info.deskImage != null) {
					info.deskImage.resId = 0;
					info.deskImage = null;
				}
				if (info.bgBottom != null) {
					info.bgBottom.resId = 0;
					info.bgBottom = null;
				}
				if (info.background != null) {
					info.background.resId = 0;
					info.background = null;
				}
				if (info.tableImage != null) {
					info.tableImage = null;
				}
				// Each button sprite is released before the list is cleared and dropped.
				if (info.buttons != null) {
					byte count = (byte) info.buttons.size();
					for (byte i = 0; i < count; i++) {
						if (info.buttons.get(i) != null)
							info.buttons.get(i).release();
					}
					info.buttons.clear();
					info.buttons = null;
				}

				if (info.readyImages != null) {
					byte count = (byte) info.readyImages.length;
					for (int i = 0; i < count; i++) {
						if (info.readyImages[i] != null) {
							info.readyImages[i].resId = 0;
							info.readyImages[i] = null;
						}
					}
					info.readyImages = null;
				}
				if (info.label != null) {
					info.label = null;
				}
				if (info.tableState != null) {
					TableState clock = info.tableState;
					if (clock.sprite != null) {
						clock.sprite.resId = 0;
						clock.sprite = null;
					}
					info.tableState = null;
				}
				if (info.callButton != null) {
					info.callButton = null;
				}
				if (info.oneButton != null) {
					info.oneButton = null;
				}
				if (info.twoButton != null) {
					info.twoButton = null;
				}
				if (info.threeButton != null) {
					info.threeButton = null;
				}
				if (info.passButton != null) {
					info.passButton = null;
				}
				if (info.beginButton != null) {
					info.beginButton = null;
				}
				if (info.restartButton != null) {
					info.restartButton = null;
				}
				if (info.leaveButton != null) {
					info.leaveButton = null;
				}
				if (info.sandaiButton != null) {
					info.sandaiButton = null;
				}
				if (info.liandui != null) {
					info.liandui = null;
				}
				if (info.shunziButton != null) {
					info.shunziButton = null;
				}
				if (info.feijiButton != null) {
					info.feijiButton = null;
				}
				if (info.tipImage != null) {
					info.tipImage.resId = 0;
					info.tipImage = null;
				}
				if (info.landlordIcon != null) {
					info.landlordIcon.resId = 0;
					info.landlordIcon = null;
				}
				if (info.farmerIcon != null) {
					info.farmerIcon.resId = 0;
					info.farmerIcon = null;
				}
				if (info.chatBubble != null) {
					info.chatBubble.resId = 0;
					info.chatBubble = null;
				}
				if (info.backImage != null) {
					info.backImage.resId = 0;
					info.backImage = null;
				}
				if (info.smallCardBack != null) {
					info.smallCardBack.resId = 0;
					info.smallCardBack = null;
				}
				if (info.bottomCardImage != null) {
					info.bottomCardImage.resId = 0;
					info.bottomCardImage = null;
				}
				if (info.coinIcon != null) {
					info.coinIcon.resId = 0;
					info.coinIcon = null;
				}
				if (info.vipIcon != null) {
					info.vipIcon.resId = 0;
					info.vipIcon = null;
				}
				if (info.nameFrame != null) {
					info.nameFrame.resId = 0;
					info.nameFrame = null;
				}
				for (int i = 0; i < 3; i++) {
					if (info.menImages[i] != null) {
						info.menImages[i].resId = 0;
						info.menImages[i] = null;
					}
				}
				for (int i = 0; i < 3; i++) {
					if (info.womenImages[i] != null) {
						info.womenImages[i].resId = 0;
						info.womenImages[i] = null;
					}
				}
				for (int i = 0; i < 3; i++) {
					if (info.landlordImages[i] != null) {
						info.landlordImages[i].resId = 0;
						info.landlordImages[i] = null;
					}
				}
				for (int i = 0; i < 3; i++) {
					if (info.farmerImages[i] != null) {
						info.farmerImages[i].resId = 0;
						info.farmerImages[i] = null;
					}
				}
				if (info.clockImage != null) {
					info.clockImage.resId = 0;
					info.clockImage = null;
				}
				if (info.passImage != null) {
					info.passImage.resId = 0;
					info.passImage = null;
				}
				if (info.readyImage != null) {
					info.readyImage.resId = 0;
					info.readyImage = null;
				}
				if (info.trustImage != null) {
					info.trustImage.resId = 0;
					info.trustImage = null;
				}
				if (info.winImage != null) {
					info.winImage.resId = 0;
					info.winImage = null;
				}
				if (info.loseImage != null) {
					info.loseImage.resId = 0;
					info.loseImage = null;
				}
				for (int i = 0; i < 3; i++) {
					if (info.seatFrames[i] != null) {
						info.seatFrames[i].resId = 0;
						info.seatFrames[i] = null;
					}
				}
				if (info.resultFrame != null) {
					info.resultFrame.resId = 0;
					info.resultFrame = null;
				}
				// The shared bitmap cache is cleared last, after every image reference in DeskInfo
				// has been dropped.
				DeskBitmapCache.getInstance().clear();
				this.deskInfo = null;
			}
			if (this.context != null) {
				this.context = null;
			}
			if (this.voicePrompt != null) {
				this.voicePrompt.release();
				this.voicePrompt = null;
			}
			if (this.keyHelper != null) {
				this.keyHelper.release();
				this.keyHelper = null;
			}
		} catch (Exception e) {
			Logger.log("Exception in destroyDesk err:" + e.toString());
		}
	}
}
