package cyberix.desk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;

import com.solnovik.CardHinter;
import com.solnovik.ScoreListener;
import com.solnovik.ScorePanel;
import net.cyberix.pk.dealmsg.CardSelector;
import net.cyberix.pk.dealmsg.DealMessageHandler;
import net.cyberix.pk.dealmsg.DealMessageListener;
import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.DeskConfig;
import net.cyberix.pk.draw.Figure;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.draw.HandView;
import net.cyberix.pk.draw.ImageLayer;
import net.cyberix.pk.draw.OutCardRenderer;
import net.cyberix.pk.draw.PlayerInfoView;
import net.cyberix.pk.draw.ScoreRenderer;
import net.cyberix.pk.draw.TableState;
import net.cyberix.pk.effect.FloatingEffect;
import net.cyberix.pk.effect.Sprite;
import net.cyberix.pk.model.Player;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.EffectManager;
import net.cyberix.pk.util.GameGlobals;
import net.cyberix.pk.util.GameTimer;
import net.cyberix.pk.util.GameType;
import com.drateria.util.Logger;
import net.cyberix.pk.util.TimerListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

/**
 * This class ties one card desk together. It dispatches touches, keys, timer ticks and server
 * messages into the shared DeskInfo and draws the desk each frame. setConnection must be called
 * before any input or message arrives.
 */
public final class DeskController implements ScoreListener, DealMessageListener, TimerListener {
	private ScorePanel scorePanel;
	/**
	 * This is the frame counter for the waiting dots. It is a byte and stays in 0..79.
	 */
	byte waitTick = 0;
	private Context context;
	private DealMessageHandler messageHandler;
	private CardSelector packetBuilder;
	private GameTimer timer;
	private DeskConfig config;
	private GameDeskDraw painter;
	public DeskInfo deskInfo;
	private RuleChecker aiHelper;
	private OutCardRenderer handPanel;
	private PlayerInfoView seatOneLabel;
	private PlayerInfoView seatTwoLabel;
	private HandView ownCard;
	private FloatingEffect inputState;
	private Figure popup;
	private com.solnovik.HandView keyHelper;
	private CommandSender connection;
	/**
	 * These are the scores shown while counting up to each seat's result. dealMsg 9 resets them to
	 * 0.
	 */
	private long scoreAnimA;
	private long scoreAnimB;
	private long scoreAnimC;
	private Paint paint;
	private ScoreRenderer scoreDrawer;
	private long seatSums[];
	private CardHinter searcher;
	private DrawFilter drawFilter = null;

	public DeskController(Context context) {
		// Flags 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG, applied to every draw through the
		// canvas.
		this.drawFilter = new PaintFlagsDrawFilter(0, 3);
		this.context = context;
		this.messageHandler = new DealMessageHandler(this.context);
		this.messageHandler.setListener(this);
		this.packetBuilder = new CardSelector();
		this.config = new DeskConfig(this.context);
		this.deskInfo = new DeskInfo(this.context, this.config);
		this.painter = new GameDeskDraw(this.context);
		this.timer = new GameTimer();
		this.timer.setListener(this);
		this.inputState = new FloatingEffect();
		this.aiHelper = new RuleChecker(this.deskInfo);
		this.handPanel = new OutCardRenderer(this.context, this.deskInfo);
		this.seatOneLabel = new PlayerInfoView(this.config.leftInfoX, this.config.infoY,
				this.context);
		this.seatTwoLabel = new PlayerInfoView(this.config.rightInfoX, this.config.infoY,
				this.context);
		this.ownCard = new HandView(this.deskInfo, this.context);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		this.scoreDrawer = new ScoreRenderer(this.context);
		this.popup = new Figure(this.context);
		this.searcher = new CardHinter();
		this.keyHelper = new com.solnovik.HandView(this.context, this.config,
				this.deskInfo, this.ownCard);
		this.keyHelper.listener = this;
		this.keyHelper.init();
		Logger.log("\u521b\u5efa\u65b0\u7684\u65e5\u5fd7\u76ee\u5f55");
	}

	private void handleButton(short buttonId) {
		Logger.log("Touch id :" + (int) buttonId);
		if (-1 == buttonId) {
			Logger.log("\u70b9\u51fb\u7684\u6309\u94ae\u5904\u4e8e\u4e0d\u53ef\u70b9\u51fb\u72b6\u6001");
		} else {
			byte sex = this.deskInfo.players[0].sex;
			// The press is consumed before dispatch, so a repeated call without a new touch-down
			// does nothing.
			this.deskInfo.pressedButton = -1;
			switch (buttonId) {
			case 1:
				if ((GameGlobals.gameType == GameType.GAMEDDZ)
						|| (GameGlobals.gameType == GameType.GAMELAIZIDDZ)) {
					this.deskInfo.callButtonsVisible = false;
					this.connection.send(CardSelector.buildCall((short) 3,
							this.deskInfo.players[0].serverSeat, 0));
					this.connection.playSound(sex);
					this.deskInfo.noCallButton.setFrame((byte) 0);
					Logger.log("\u4e0d\u53eb\u64cd\u4f5c\uff1a buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex()
							+ " jiaofenindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " cardindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCardIndex());
					this.keyHelper.focusCards();
					Logger.log("\u4e0d\u53eb\u64cd\u4f5c\uff1a buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex()
							+ " jiaofenindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " cardindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCardIndex());
				}
				break;
			case 19:
			case 18:
				Logger.log("\u70b9\u51fb\u94f2\u6309\u94aechanButtonIsVisible\uff1a " + this.deskInfo.shovelButtonsVisible);
				this.keyHelper.focusCards();
				this.deskInfo.shovelButtonsVisible = false;
				this.deskInfo.landlordShovelButton.setFrame((byte) 0);
				if ((GameGlobals.gameType == GameType.GAMEDDZ)
						|| (GameGlobals.gameType == GameType.GAMELAIZIDDZ)) {
					this.connection.send(CardSelector.buildCall((short) 3,
							this.deskInfo.players[0].serverSeat, 1));
				} else if (GameGlobals.gameType == GameType.GAMEWULAIDDZ) {
					this.connection.send(CardSelector.buildCall((short) 5,
							this.deskInfo.players[0].serverSeat, 1));
				}
				break;
			case 17:
				Logger.log("\u70b9\u51fb\u4e0d\u94f2\u6309\u94aechanButtonIsVisible\uff1a " + this.deskInfo.shovelButtonsVisible);
				this.keyHelper.focusCards();
				this.deskInfo.shovelButtonsVisible = false;
				this.connection.playSound((short) (sex + 32));
				this.deskInfo.noShovelButton.setFrame((byte) 0);
				if ((GameGlobals.gameType == GameType.GAMEDDZ)
						|| (GameGlobals.gameType == GameType.GAMELAIZIDDZ)) {
					this.connection.send(CardSelector.buildCall((short) 3,
							this.deskInfo.players[0].serverSeat, 0));
				} else if (GameGlobals.gameType == GameType.GAMEWULAIDDZ) {
					this.connection.send(CardSelector.buildCall((short) 5,
							this.deskInfo.players[0].serverSeat, 0));
				}
				break;
			case 20:
				if (GameGlobals.gameType == GameType.GAMEWULAIDDZ) {
					this.deskInfo.wulaiButtonsVisible = false;
					this.deskInfo.wulaiYesButton.setFrame((byte) 0);
					this.connection.send(CardSelector.buildCall((short) 8,
							this.deskInfo.players[0].serverSeat, 1));
					this.connection.playSound((short) (sex + 34));
				}
				break;
			case 21:
				if (GameGlobals.gameType == GameType.GAMEWULAIDDZ) {
					this.deskInfo.wulaiButtonsVisible = false;
					this.deskInfo.wulaiNoButton.setFrame((byte) 0);
					this.connection.send(CardSelector.buildCall((short) 8,
							this.deskInfo.players[0].serverSeat, 0));
					this.connection.playSound((short) (sex + 32));
				}
				break;
			case 3:
				if ((GameGlobals.gameType == GameType.GAMEDDZ)
						|| (GameGlobals.gameType == GameType.GAMELAIZIDDZ)) {
					this.deskInfo.callButtonsVisible = false;
					this.connection.send(CardSelector.buildCall((short) 3,
							this.deskInfo.players[0].serverSeat, 2));
					this.connection.playSound((short) (sex + 4));
					this.deskInfo.callTwoButton.setFrame((byte) 0);
					Logger.log("\u53eb\u4e24\u5206\u64cd\u4f5c\uff1a buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex()
							+ " jiaofenindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " cardindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCardIndex());
					this.keyHelper.focusCards();
					Logger.log("\u53eb\u4e24\u5206\u64cd\u4f5c\uff1a buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex()
							+ " jiaofenindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " cardindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCardIndex());
				}
				break;
			case 22:
				this.deskInfo.callButtonsVisible = false;
				this.connection.send(CardSelector.buildCall((short) 3,
						this.deskInfo.players[0].serverSeat, 1));
				this.deskInfo.grabButton.setFrame((byte) 0);
				this.connection.playSound((short) (sex + 51));
				break;
			case 4:
				if ((GameGlobals.gameType == GameType.GAMEDDZ)
						|| (GameGlobals.gameType == GameType.GAMELAIZIDDZ)) {
					this.deskInfo.callButtonsVisible = false;
					this.connection.send(CardSelector.buildCall((short) 3,
							this.deskInfo.players[0].serverSeat, 3));
					this.deskInfo.callThreeButton.setFrame((byte) 0);
					Logger.log("\u53eb\u4e09\u5206\u64cd\u4f5c\uff1a buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex()
							+ " jiaofenindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " cardindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCardIndex());
				}
				break;
			case 2:
				if ((GameGlobals.gameType == GameType.GAMEDDZ)
						|| (GameGlobals.gameType == GameType.GAMELAIZIDDZ)) {
					this.deskInfo.callButtonsVisible = false;
					this.connection.send(CardSelector.buildCall((short) 3,
							this.deskInfo.players[0].serverSeat, 1));
					this.connection.playSound((short) (sex + 2));
					this.deskInfo.callOneButton.setFrame((byte) 0);
					Logger.log("\u53eb\u4e00\u5206\u64cd\u4f5c\uff1a buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex()
							+ " jiaofenindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " cardindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCardIndex());
					this.keyHelper.focusCards();
					Logger.log("\u53eb\u4e00\u5206\u64cd\u4f5c\uff1a buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex()
							+ " jiaofenindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " cardindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCardIndex());
				}
				break;
			case 15:
				this.deskInfo.leaveButton.setFrame((byte) 0);
				this.connection.leaveDesk();
				break;
			case 10:
				// Before the game is over this button only moves key focus to the score panel.
				if (!this.deskInfo.gameOver) {
					this.keyHelper.focusScorePanel(this.scorePanel);
					break;
				}
				this.timer.stop();
				this.deskInfo.timerRunning = false;
				// A ready is sent only if the desk has not been cleared since the last result.
				// dealMsg 9 clears deskCleared and resetRound sets it, so a restart after
				// resetRound skips clearDesk and the ready.
				if (!this.deskInfo.deskCleared) {
					this.deskInfo.clearDesk();
					try {
						Thread.sleep(30L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					this.connection.send(CardSelector.buildReady(this.deskInfo.players[0].serverSeat));
				}
				this.deskInfo.readyButton.setVisible(false);
				this.deskInfo.restartButton.setVisible(false);
				this.deskInfo.leaveButton.setVisible(false);
				this.deskInfo.gameOver = false;
				this.deskInfo.waitingRestart = true;
				this.waitTick = 0;
				this.timer.type = 0;
				this.deskInfo.readyMarks[0].visible = true;
				this.keyHelper.focusScorePanel(this.scorePanel);
				break;
			case 9:
				this.timer.stop();
				this.deskInfo.timerRunning = false;
				this.connection.send(CardSelector.buildReady(this.deskInfo.players[0].serverSeat));
				this.deskInfo.readyButtonsVisible = false;
				this.deskInfo.readyButton.setVisible(false);
				this.deskInfo.leaveButton.setVisible(false);
				this.deskInfo.waitingForPlayers = true;
				this.waitTick = 0;
				this.deskInfo.readyMarks[0].visible = true;
				break;
			case 7:
				this.deskInfo.hintButton.setFrame((byte) 0);
				this.aiHelper.hint(this.ownCard, true);
				// searchNum 1 stops keyCenterInCard from running its automatic search until the
				// reselect button sets it back to 0.
				this.searcher.searchNum = 1;
				// A hint count of zero turns the hint press into a pass. It clears our shown
				// cards, stops the turn timer, drops the selection and sends the pass.
				if (this.deskInfo.hintCount == 0) {
					// nothing can beat the last play: pass instead
					this.deskInfo.playButtonsVisible = false;
					this.inputState.visible = true;
					this.deskInfo.message = "1";
					if (this.deskInfo.myOutCards.size() > 0) {
						this.deskInfo.myOutCards.clear();
						this.handPanel.setMyCards(this.deskInfo.myOutCards);
						this.handPanel.layoutRows((byte) 0);
					}
					if (this.deskInfo.timerRunning) {
						this.timer.stop();
						this.deskInfo.timerRunning = false;
						this.timer.type = 0;
					}
					for (Card card : (LinkedList<Card>) this.ownCard.getCards()) {
						if (card.isSelected()) {
							card.setSelected(false);
							card.setPopped(false);
						}
					}
					this.connection.send(CardSelector.buildPass(this.deskInfo.players[0].serverSeat));
					// One of two pass sounds is picked at random, offset by the player's sex.
					if (new Random().nextInt(2) == 0) {
						this.connection.playSound((short) (sex + 8));
					} else {
						this.connection.playSound((short) (sex + 10));
					}
					Logger.log("\u70b9\u63d0\u793a\u6309\u94ae\u53d1\u8fc7\u64cd\u4f5c\u91cd\u65b0\u805a\u7126\u624b\u724c\uff1ajiaofenindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " buttonindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex());
					this.keyHelper.focusCards();
					break;
				}
				Logger.log("\u63d0\u793a\u6309\u94ae\u6709\u5927\u8fc7\u4e0a\u5bb6\u7684\u724c\uff0c\u91cd\u65b0\u805a\u7126\u5230\u51fa\u724c\u6309\u94ae\u4e0a\uff1abuttonindex\u4e0d\u4e3a\u5fc5\u9519: "
						+ this.keyHelper.getButtonIndex());
				this.keyHelper.focusPlayButton();
				Logger.log("\u63d0\u793a\u6309\u94ae\u6709\u5927\u8fc7\u4e0a\u5bb6\u7684\u724c\uff0c\u91cd\u65b0\u805a\u7126\u5230\u51fa\u724c\u6309\u94ae\u4e0a\uff1abuttonindex\u4e0d\u4e3a7\u5fc5\u9519: "
						+ this.keyHelper.getButtonIndex());
				break;
			case 8:
				if (this.deskInfo.myTurn) {
					ArrayList selectedCards = new ArrayList<>();
					for (Card card : (LinkedList<Card>) this.ownCard.getCards()) {
						if (card.isSelected()) {
							selectedCards.add(card);
						}
					}
					this.deskInfo.selectedCount = selectedCards.size();
					int[] cardValues = new int[selectedCards.size()];
					int[] optionValues = new int[selectedCards.size()];
					int wildCount = 0;
					for (int i = 0; i < selectedCards.size(); i++) {
						cardValues[i] = ((Card) selectedCards.get(i)).getValue();
						// the third byte of a card value marks a wild (cyberix) card
						wildCount = cardValues[i] / 256 / 256 % 16 == 1 ? wildCount + 1 : wildCount;
					}
					// A card type of 0 means the selection is not a valid play and gets message
					// "2".
					int cardType = GameGlobals.gameType != GameType.GAMEWULAIDDZ
							? this.aiHelper.checkType(this.deskInfo.formerType, selectedCards.size(), cardValues)
							: this.aiHelper.checkTypeWulai(this.deskInfo.formerType, selectedCards.size(), cardValues,
									this.ownCard);
					if (selectedCards.size() > 0) {
						if (cardType == 0) {
							this.inputState.visible = true;
							this.deskInfo.message = "2";
						} else {
							if (GameGlobals.gameType == GameType.GAMEWULAIDDZ) {
								// refuse a play that would leave only wild cards and high cards in hand
								boolean onlyWildLeft = false;
								// The check runs only when some cards stay in hand; playing the
								// whole hand skips it.
								if (selectedCards.size() < this.ownCard.count()) {
									int wildLeft = 0;
									for (int i = 0; i < this.ownCard.count(); i++) {
										if (!((Card) this.ownCard.getCards().get(i)).isSelected()
												&& ((Card) this.ownCard.getCards().get(i)).getValue() / 256 / 256 % 16 == 1) {
											wildLeft++;
										}
									}
									// Exactly four leftover wild cards are exempt. Otherwise the
									// play is refused unless some unselected non-wild card has a
									// rank byte below 16.
									if (wildLeft > 0 && wildLeft != 4) {
										onlyWildLeft = true;
										for (int i = 0; i < this.ownCard.count(); i++) {
											if (!((Card) this.ownCard.getCards().get(i)).isSelected()
													&& ((Card) this.ownCard.getCards().get(i)).getValue() / 256 / 256 % 16 != 1
													&& ((Card) this.ownCard.getCards().get(i)).getValue() / 256 % 256 < 16) {
												onlyWildLeft = false;
												break;
											}
										}
									}
								}
								if (onlyWildLeft) {
									this.inputState.visible = true;
									this.deskInfo.message = "2";
									break;
								}
							}
							// With exactly one reading of the selection, row 0 of playOptions
							// decides it. Column 0 and the values from column 5 on are what
							// canBeat compares against the former play.
							if (this.deskInfo.playOptionCount == 1) {
								for (int i = 0; i < selectedCards.size(); i++) {
									optionValues[i] = this.deskInfo.playOptions[0][i + 5];
								}
								// A former type of 0 means we are leading, so any valid play is
								// sent without a comparison.
								if ((this.deskInfo.formerType == 0)
										|| (RuleChecker.canBeat(optionValues, selectedCards.size(),
												this.deskInfo.playOptions[0][0], this.deskInfo.formerValue,
												this.deskInfo.formerNum, this.deskInfo.formerType))) {
									GameMessage playMessage = this.aiHelper.buildPlay(cardValues,
											selectedCards.size(), wildCount, 0);
									this.connection.send(ByteUtil.pack(playMessage));
									this.deskInfo.playButtonsVisible = false;
									if (this.deskInfo.timerRunning) {
										this.timer.stop();
										this.deskInfo.timerRunning = false;
									}
									this.deskInfo.myTurn = false;
								} else {
									this.inputState.visible = true;
									this.deskInfo.message = "2";
								}
							} else if (this.deskInfo.playOptionCount == 0) {
								this.inputState.visible = true;
								this.deskInfo.message = "2";
							} else if (this.deskInfo.playOptionCount > 1) {
								this.deskInfo.choosingPlay = true;
								this.keyHelper.focusPlayOptions();
							}
						}
					}
				}
				this.deskInfo.playButton.setFrame((byte) 0);
				break;
			case 6:
				this.deskInfo.reselectButton.setFrame((byte) 0);
				for (Card card : (LinkedList<Card>) this.ownCard.getCards()) {
					if (card.isSelected()) {
						card.setSelected(false);
						card.setPopped(false);
					}
				}
				this.deskInfo.hintIndex = 0;
				Logger.log("\u70b9\u91cd\u9009\u6309\u94ae\u91cd\u65b0\u805a\u7126\u624b\u724c\uff1ajiaofenindex\u4e0d\u4e3a-1\u5fc5\u9519: "
						+ this.keyHelper.getCallScoreIndex()
						+ " buttonindex\u4e3a-1\u5fc5\u9519: "
						+ this.keyHelper.getButtonIndex());
				this.searcher.searchNum = 0;
				this.keyHelper.focusCards();
				break;
			case 5:
				// Pass does nothing unless it is our turn. When it is, the same cleanup as the
				// hint pass runs: shown cards, timer and selection.
				if (this.deskInfo.myTurn) {
					this.connection.send(CardSelector.buildPass(this.deskInfo.players[0].serverSeat));
					this.deskInfo.myTurn = false;
					this.deskInfo.playButtonsVisible = false;
					if (this.deskInfo.myOutCards.size() > 0) {
						this.deskInfo.myOutCards.clear();
						this.handPanel.setMyCards(this.deskInfo.myOutCards);
						this.handPanel.layoutRows((byte) 0);
					}
					if (this.deskInfo.timerRunning) {
						this.timer.stop();
						this.deskInfo.timerRunning = false;
						this.timer.type = 0;
					}
					for (Card card : (LinkedList<Card>) this.ownCard.getCards()) {
						if (card.isSelected()) {
							card.setSelected(false);
							card.setPopped(false);
						}
					}
					this.deskInfo.passButton.setFrame((byte) 0);
					Logger.log("\u70b9\u8fc7\u6309\u94ae\u91cd\u65b0\u805a\u7126\u624b\u724c\uff1ajiaofenindex\u4e0d\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getCallScoreIndex()
							+ " buttonindex\u4e3a-1\u5fc5\u9519: "
							+ this.keyHelper.getButtonIndex());
					this.keyHelper.focusCards();
					if (new Random().nextInt(2) == 0) {
						this.connection.playSound((short) (sex + 8));
					} else {
						this.connection.playSound((short) (sex + 10));
					}
				}
				break;
			case 23: {
				byte bigCount = 0;
				// Counts cards whose rank byte is above 15 but not 18. For example, rank bytes 16,
				// 17 and 18 count as 2.
				for (byte i = 0; i < this.ownCard.count(); i++) {
					if ((((Card) this.ownCard.getCards().get(i)).getValue() / 256 % 256 > 15)
							&& (((Card) this.ownCard.getCards().get(i)).getValue() / 256 % 256 != 18)) {
						bigCount++;
					}
				}
				// Holding exactly two such cards refuses the no-grab press with message "3". The
				// grab timeout in onTimer applies the same count and grabs instead.
				if (bigCount == 2) {
					this.inputState.visible = true;
					this.deskInfo.message = "3";
					break;
				}
				this.deskInfo.callButtonsVisible = false;
				this.connection.send(CardSelector.buildCall((short) 3,
						this.deskInfo.players[0].serverSeat, 0));
				this.deskInfo.noGrabButton.setFrame((byte) 0);
				this.connection.playSound((short) sex);
				break;
			}
			case 35:
				if (this.scorePanel.changeDeskButton != null) {
					this.scorePanel.changeDeskButton.setFrame((byte) 0);
					this.keyHelper.focusScorePanel(this.scorePanel);
					this.connection.changeDesk();
				}
				break;
			case 36:
				if (this.deskInfo.typeButtonsVisible) {
					this.searcher.searchType(this.ownCard, 3);
					Logger.log("cardindex\uff1a\u4e0d\u4e3a-1\u5fc5\u9519 " + this.keyHelper.getCardIndex());
					Logger.log("functionindex\u4e00\u5b9a\u4e0d\u4e3a-1: " + this.keyHelper.getFunctionIndex());
					this.keyHelper.focusTypeButtons(true);
				}
				break;
			case 37:
				if (this.deskInfo.typeButtonsVisible) {
					this.searcher.searchType(this.ownCard, 4);
					Logger.log("cardindex\uff1a\u4e0d\u4e3a-1\u5fc5\u9519 " + this.keyHelper.getCardIndex());
					this.keyHelper.focusTypeButtons(false);
				}
				break;
			case 38:
				if (this.deskInfo.typeButtonsVisible) {
					this.searcher.searchType(this.ownCard, 5);
					Logger.log("cardindex\uff1a\u4e0d\u4e3a-1\u5fc5\u9519 " + this.keyHelper.getCardIndex());
					this.keyHelper.focusTypeButtons(false);
				}
				break;
			case 39:
				Logger.log("\u70b9\u51fb\u98de\u673a\u6309\u94ae");
				if (this.deskInfo.typeButtonsVisible) {
					this.searcher.searchType(this.ownCard, 6);
					Logger.log("cardindex\uff1a\u4e0d\u4e3a-1\u5fc5\u9519 " + this.keyHelper.getCardIndex());
					this.keyHelper.focusTypeButtons(false);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns true if any card in hand carries the wild marker in its third byte. An empty hand
	 * gives false.
	 */
	private boolean hasWildInHand() {
		boolean flag = false;
		int n = 0;
		int i = 0;
		do {
			if (i >= ownCard.count())
				break;
			if (((Card) ownCard.getCards().get(i)).getValue() / 256 / 256 % 16 == 1)
				n++;
			i++;
		} while (true);
		if (n > 0)
			flag = true;
		return flag;
	}

	@Override
	public final void keyCenterInCard() {
		Logger.log("keyCenterInCard: ownCard.last_select_index " + ownCard.lastSelectIndex);
		// -1 means no card press is pending, so nothing is toggled. The index is reset to -1 after
		// handling so each press toggles once.
		if (ownCard.lastSelectIndex != -1) {
			for (int i = 0; i < ownCard.count();) {
				Card card = (Card) ownCard.getCards().get(i);
				if (card.isFocused()) {
					card.setSelected(!card.isSelected());
					// Following a play (pass visible), selecting a card runs the search only when
					// no hint has been used since the last reselect.
					if ((this.deskInfo.passButton.isVisible()) && (this.deskInfo.myTurn)) {
						Logger.log("keyCenterInCard\uff1adeskInfo.formerType\uff1a " + this.deskInfo.formerType
								+ "deskInfo.formerNum: " + this.deskInfo.formerNum);
						Logger.log("cyberixSdk2.searchnum\uff1a " + this.searcher.searchNum);
						if (this.searcher.searchNum == 0)
							this.searcher.search(this.ownCard, this.deskInfo.formerType,
									this.deskInfo.formerNum, this.deskInfo.formerValue,
									card, this.keyHelper);
					} else if ((this.deskInfo.myTurn)
							&& (!this.deskInfo.passButton.isVisible()))
						if ((GameGlobals.gameType == GameType.GAMELAIZIDDZ)
								&& (this.hasWildInHand()))
							Logger.log("\u4e0d\u8ba9\u805a\u7126\u624b\u724c");
						else
							CardHinter.selectLinked(this.ownCard, card, this.keyHelper);
				}
				i++;
			}
			this.connection.playSound((short) 41);
			this.ownCard.lastSelectIndex = -1;
		}
	}

	@Override
	public void onTimer(byte tick) {
		byte wildFlag = 0;
		new GameMessage();
		int sex = this.deskInfo.players[0].sex;
		try {
			Logger.log("\u8ba1\u65f6\u5668\u8d85\u65f6! type = " + (int) tick);
			if (this.deskInfo.timerRunning) {
				switch (tick) {
				case 0:
					// At 127 the count restarts from 2, not 0. That keeps it above 1, which is the
					// threshold drawDesk uses to show the cancel-auto image.
					if (127 == this.deskInfo.timeoutTimes)
						this.deskInfo.timeoutTimes = 1;
					this.deskInfo.timeoutTimes++;
					break;
				case 10:
					this.deskInfo.clearDesk();
					try {
						Thread.sleep(30L);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
					this.connection.send(CardSelector.buildReady(this.deskInfo.players[0].serverSeat));
					this.deskInfo.readyButton.setVisible(false);
					this.deskInfo.restartButton.setVisible(false);
					this.deskInfo.leaveButton.setVisible(false);
					this.deskInfo.gameOver = false;
					this.deskInfo.waitingRestart = true;
					this.waitTick = 0;
					break;
				case 80:
					Logger.log("\u94f2\u8d85\u65f6chanButtonIsVisible\uff1a " + this.deskInfo.shovelButtonsVisible);
					this.keyHelper.focusCards();
					this.deskInfo.shovelButtonsVisible = false;
					if (GameGlobals.gameType == GameType.GAMEWULAIDDZ) {
						this.connection.send(CardSelector.buildCall((short) 5,
								this.deskInfo.players[0].serverSeat, 0));
						sex += 32;
						this.connection.playSound((short) sex);
					} else {
						this.connection.send(CardSelector.buildCall((short) 3,
								this.deskInfo.players[0].serverSeat, 0));
						sex += 32;
						this.connection.playSound((short) sex);
					}
					break;
				case 60:
					this.deskInfo.wulaiButtonsVisible = false;
					this.connection.send(CardSelector.buildCall((short) 8,
							this.deskInfo.players[0].serverSeat, 0));
					sex += 32;
					this.connection.playSound((short) sex);
					break;
				case 30:
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
					// The one-second sleep blocks the timer callback. The automatic play happens
					// only if it is still pending and still our turn afterwards.
					if (!this.deskInfo.autoPlayPending || !this.deskInfo.myTurn)
						break;
					this.deskInfo.hintIndex = 0;
					// Leading (former type 0) plays the last card in hand, or the wulai timeout
					// pick. Following only passes, and only while the play buttons are shown.
					if (this.deskInfo.formerType == 0) {
						if (GameGlobals.gameType != GameType.GAMEWULAIDDZ) {
							// lead with the last card of the hand
							Card lastCard = (Card) this.ownCard.getCards().get(this.ownCard.getCards().size() - 1);
							// This scan runs before the last card is removed, so hasCyberix is
							// always true whenever lastCard itself is wild. The data[24..27] block
							// below then always fills for a wild lead.
							for (int i = 0; i < this.ownCard.count(); i++)
								if (((Card) this.ownCard.getCards().get(i)).getValue() / 256 / 256 % 16 == 1)
									this.deskInfo.hasCyberix = true;
							if (lastCard.getValue() / 256 / 256 % 16 == 1)
								wildFlag = 1;
							ArrayList outCards = new ArrayList<>();
							outCards.add(lastCard);
							this.ownCard.getCards().remove(this.ownCard.getCards().size() - 1);
							this.ownCard.relayout();
							if (this.deskInfo.myOutCards.size() > 0)
								this.deskInfo.myOutCards.clear();
							this.deskInfo.myOutCards.addAll(outCards);
							this.handPanel.setMyCards(this.deskInfo.myOutCards);
							this.handPanel.layoutRows((byte) 0);
							byte serverSeat = this.deskInfo.players[0].serverSeat;
							GameMessage playMessage = new GameMessage();
							playMessage.cmd = 7;
							playMessage.target = -1;
							playMessage.seat = serverSeat;
							playMessage.param = 2;
							playMessage.data[0] = wildFlag;
							playMessage.data[1] = 1;
							playMessage.data[2] = 1;
							playMessage.data[3] = 0;
							// data[4] takes the top byte of the card value. data[25..27] below
							// carry the rank byte, the third byte and the top byte again, but only
							// for a wild card.
							playMessage.data[4] = (byte) (lastCard.getValue() >> 24);
							if (wildFlag > 0 && this.deskInfo.hasCyberix) {
								int suit = lastCard.getValue() % 256;
								// data[24] packs the cyberix rank into the high nibble and this
								// card's suit (value % 256) into the low nibble. For example, rank
								// 5 and suit 2 give 5 * 16 + 2 = 82. The byte cast keeps the bit
								// pattern for ranks 8 to 15.
								playMessage.data[24] = (byte) (this.deskInfo.cyberixCard.getValue() / 256 % 256 * 16 + suit);
								playMessage.data[25] = (byte) (lastCard.getValue() / 256 % 256);
								playMessage.data[26] = (byte) (lastCard.getValue() / 65536 % 256);
								playMessage.data[27] = (byte) (lastCard.getValue() / 256 / 256 / 256);
							}
							this.connection.send(ByteUtil.pack(playMessage));
							this.deskInfo.myTurn = false;
						} else {
							this.deskInfo.choosingPlay = false;
							ArrayList timeoutCards = RuleChecker.pickTimeoutCards(this.ownCard);
							// A null or empty pick sends nothing and leaves myTurn set.
							if ((timeoutCards != null) && (timeoutCards.size() > 0)) {
								int[] cardValues = new int[timeoutCards.size()];
								int[] optionValues = new int[timeoutCards.size()];
								int wildCount = 0;
								for (int i = 0; i < timeoutCards.size(); i++) {
									cardValues[i] = ((Card) timeoutCards.get(i)).getValue();
									wildCount = cardValues[i] / 256 / 256 % 16 == 1 ? wildCount + 1 : wildCount;
								}
								this.aiHelper.checkTypeWulai(this.deskInfo.formerType, timeoutCards.size(),
										cardValues, this.ownCard);
								for (int i = 0; i < timeoutCards.size(); i++) {
									optionValues[i] = this.deskInfo.playOptions[0][i + 5];
								}
								GameMessage playMessage = this.aiHelper.buildPlay(cardValues,
										timeoutCards.size(), wildCount, 0);
								this.connection.send(ByteUtil.pack(playMessage));
								this.deskInfo.myTurn = false;
								Logger.log("\u8d85\u65f6\u51fa\u724c\uff0c\u6253\u4e00\u5f20\u724c");
							}
						}
						this.deskInfo.autoPlayPending = false;
						// Fewer than three cards left raises our own card alarm.
						if (this.ownCard.count() < 3)
							this.deskInfo.cardAlarm[0] = true;
					} else {
						Logger.log("xy.....1miaodianji.3..");
						if (this.deskInfo.playButtonsVisible) {
							this.connection.send(CardSelector.buildPass(this.deskInfo.players[0].serverSeat));
							this.deskInfo.playButtonsVisible = false;
							this.deskInfo.choosingPlay = false;
							Logger.log("\u8f6e\u5230\u81ea\u5df1\u51fa\u724c\u8d85\u65f6\u51fa\u724c,\u53d1\u8fc7\u6307\u4ee41\uff0cbuttonindex: "
									+ this.keyHelper.getButtonIndex()
									+ " cardindex: "
									+ this.keyHelper.getCardIndex());
							this.keyHelper.focusCards();
							Logger.log("\u8f6e\u5230\u81ea\u5df1\u51fa\u724c\u8d85\u65f6\u51fa\u724c,\u53d1\u8fc7\u6307\u4ee42\uff0cbuttonindex: "
									+ this.keyHelper.getButtonIndex()
									+ " cardindex: "
									+ this.keyHelper.getCardIndex());
						}
					}
					for (Card card : (LinkedList<Card>) this.ownCard.getCards()) {
						if (card.isSelected()) {
							card.setSelected(false);
							card.setPopped(false);
						}
					}
					// The first timeout shortens later turns to 10 seconds. The second shortens
					// them to 2 seconds and turns on auto play. onTouch restores 15.
					if (this.deskInfo.timeoutCount == 1) {
						this.deskInfo.turnSeconds = 10;
					} else if (this.deskInfo.timeoutCount == 2) {
						this.deskInfo.turnSeconds = 2;
						this.deskInfo.autoPlay = true;
					}
					break;
				case 20:
					if (GameGlobals.gameType == GameType.GAMEWULAIDDZ) {
						byte bigCount = 0;
						for (byte i = 0; i < this.ownCard.count(); i++) {
							bigCount = (((Card) this.ownCard.getCards().get(i)).getValue() / 256 % 256 > 15)
									&& (((Card) this.ownCard.getCards().get(i)).getValue() / 256 % 256 != 18)
									? (byte) (bigCount + 1) : bigCount;
						}
						// In wulai, the grab timeout grabs (1) with exactly two qualifying high
						// cards, matching the refusal in handleButton case 23. Otherwise it sends
						// 0.
						if (bigCount == 2)
							this.connection.send(CardSelector.buildCall((short) 3,
									this.deskInfo.players[0].serverSeat, 1));
						else
							this.connection.send(CardSelector.buildCall((short) 3,
									this.deskInfo.players[0].serverSeat, 0));
					} else {
						this.connection.send(CardSelector.buildCall((short) 3,
								this.deskInfo.players[0].serverSeat, 0));
					}
					this.deskInfo.callButtonsVisible = false;
					this.deskInfo.playButtonsVisible = false;
					if (this.deskInfo.timeoutCount == 1) {
						this.deskInfo.turnSeconds = 10;
					} else if (this.deskInfo.timeoutCount == 2) {
						this.deskInfo.turnSeconds = 2;
						this.deskInfo.autoPlay = true;
					}
					// Key focus moves back to the cards only if it was on the call-score row.
					if (-1 != this.keyHelper.getCallScoreIndex()) {
						Logger.log("\u53eb\u5206\u8d85\u65f6\uff1ajiaofenindex\u4e3a-1\u5fc5\u9519: "
								+ this.keyHelper.getCallScoreIndex()
								+ " buttonindex\u4e0d\u4e3a-1\u5fc5\u9519: "
								+ this.keyHelper.getButtonIndex());
						this.keyHelper.focusCards();
					}
					break;
				case 40:
					Logger.log("case 40 \u8ba1\u65f6\u5668\u8d85\u65f6\u4e0d\u8fdb\u884c\u4efb\u4f55\u64cd\u4f5c");
					break;
				default:
					break;
				}
				// Every handled tick leaves the timer stopped with owner and type 0, so the next
				// phase must set both before start().
				this.timer.owner = 0;
				this.timer.type = 0;
				this.deskInfo.timerRunning = false;
				this.timer.stop();
				Logger.log("\u8d85\u65f6\u505c\u6b62\u8ba1\u65f6");
			}
		} catch (Exception e) {
			Logger.log("Exception in desk doEvent_step err:" + e.toString());
		}
	}

	@Override
	public void onServerEvent(byte type, byte param) {
		if (1 == type) {
			Logger.log("\u8be2\u95ee\u6e38\u620f\u662f\u5426\u5f00\u59cb");
			String s = "";
			// 15 - param flips the low four bits of param. For example, param 13 gives 2, so only
			// the seat with flag 2 is reported. The loop below walks flags 1, 2 and 4 only.
			byte seatIndex = ByteUtil.toLocalSeat((byte) (15 - param),
					deskInfo.players[0].serverSeat);
			Logger.log("userQuit seatindex = " + (int) seatIndex + " seat = " + (int) param);
			if (seatIndex != 0) {
				byte quitFlags = (byte) (15 - param & 0xf);
				byte seatFlag = 1;
				for (int i = 0; i < 3; i++) {
					if ((quitFlags & seatFlag) > 0) {
						seatIndex = ByteUtil.toLocalSeat(seatFlag, deskInfo.players[0].serverSeat);
						s = (new StringBuilder(s))
								.append(deskInfo.players[seatIndex].name).append(",")
								.toString();
					}
					seatFlag *= 2;
				}
			}
			deskInfo.message = "\u7528\u6237" + s + "\u9000\u51fa\u4e86\u6e38\u620f";
			// Indexes players[1..3], so players must hold at least four entries here. The drawing
			// code only uses the first three.
			for (int i = 1; i < 4; i++) {
				deskInfo.players[i].ready = false;
			}
			// seatIndex is the last seat matched in the loop, or the first conversion's result
			// when that was 0. readyMarks has three entries, so seatIndex must stay below 3.
			deskInfo.readyMarks[seatIndex].visible = false;
			inputState.visible = true;
		} else if (2 == type) {
			String s = " ";
			byte noMoneySeat = (byte) (param & 0xf);
			Logger.log("noMoneySeat = " + (int) noMoneySeat);
			Logger.log("deskInfo.players[0].serverseat = " + (int) deskInfo.players[0].serverSeat);
			// The own server seat is a single-bit flag. The money warning is ours when that bit is
			// set in the mask. For example, own seat 2 and mask 6 gives 6 & 2 == 2.
			if ((deskInfo.players[0].serverSeat & noMoneySeat) == deskInfo.players[0].serverSeat) {
				(new StringBuilder(" ")).append("  ").append(
						deskInfo.players[0].name).toString();
				deskInfo.message = "\u60a8\u7684\u91d1\u5e01\u4e0d\u591f\u623f\u95f4\u4e0b\u9650,\u9000\u51fa\u4e86\u623f\u95f4!";
				inputState.visible = true;
				// When we are the seat short of money, we leave the room instead of getting a
				// restart timer.
				connection.quitRoom();
			} else {
				Logger.log("userQuit4 type = 2");
				deskInfo.gameOver = true;
				if (deskInfo.timerRunning) {
					timer.stop();
					deskInfo.timerRunning = false;
					timer.type = 0;
				}
				deskInfo.quitTime = System.currentTimeMillis();
				deskInfo.restartButton.setFrame((byte) 0);
				deskInfo.restartButton.setVisible(true);
				deskInfo.leaveButton.setFrame((byte) 0);
				deskInfo.leaveButton.setVisible(true);
				// The clock starts showing 20 regardless of the timer's seconds. onReduceTimer
				// then shows the timer value minus two.
				deskInfo.clock.seconds = 20;
				deskInfo.clock.visible = true;
				timer.owner = 1;
				timer.seconds = 15;
				timer.type = 10;
				timer.start();
				deskInfo.timerRunning = true;
				// The three flag bits 1, 2 and 4 are tested. Our own seat is left out of the list
				// of names.
				if (noMoneySeat > 0) {
					for (byte b1 = 0; b1 < 3; b1++) {
						byte seatflag = (byte) (1 << b1);
						if (seatflag == 0) {
							seatflag = 1;
						}
						if (seatflag != deskInfo.players[0].serverSeat
								&& (noMoneySeat & seatflag) == seatflag) {
							// This converts a seat bit to a local index relative to our own seat.
							// For example, our flag index 1 and b1 = 2 give (1 + 4 - 2) % 4 = 3.
							byte seat = (byte) ((ByteUtil
									.seatFlagToIndex((int) deskInfo.players[0].serverSeat) + 4 - b1) % 4);
							s = (new StringBuilder(s))
									.append(deskInfo.players[seat].name).append("  ")
									.toString();
						}
					}
				}
				deskInfo.message = "\u7528\u6237" + s
						+ "\u7684\u91d1\u5e01\u4e0d\u591f\u623f\u95f4\u4e0b\u9650,\u9000\u51fa\u4e86\u623f\u95f4";
				inputState.visible = true;
			}
		} else if (3 == type) {
			deskInfo.message = "\u6e38\u620f\u5f00\u59cb\u4e86";
			deskInfo.readyButtonsVisible = false;
			deskInfo.readyButton.setVisible(false);
			deskInfo.leaveButton.setVisible(false);
			deskInfo.waitingForPlayers = false;
			deskInfo.waitingRestart = false;
			inputState.visible = true;
		} else if (type == 0) {
			Logger.log("userquite\u6e38\u620f\u7ed3\u675f");
			deskInfo.quitTime = System.currentTimeMillis();
			deskInfo.gameOver = true;
			deskInfo.restartButton.setFrame((byte) 0);
			deskInfo.restartButton.setVisible(true);
			deskInfo.leaveButton.setFrame((byte) 0);
			deskInfo.leaveButton.setVisible(true);
			deskInfo.clock.seconds = 20;
			deskInfo.clock.visible = true;
			timer.owner = 1;
			timer.seconds = 25;
			timer.type = 10;
			timer.start();
			deskInfo.timerRunning = true;
		}
	}

	public final void onKey(int keyCode) {
		try {
			if (this.keyHelper != null) {
				this.keyHelper.onKey(keyCode);
			}
		} catch (Exception e) {
			Logger.log("err in onKey:" + e.toString());
		}
	}

	public final void drawDesk(Canvas canvas) {
		try {
			// While deskInfo is locked nothing is drawn. dealMsg clears the lock if handling a
			// message throws.
			if (!this.deskInfo.locked) {
				canvas.setMatrix(this.deskInfo.matrix);
				canvas.setDrawFilter(this.drawFilter);
				ImageLayer background = this.deskInfo.background;
				if (background != null) {
					try {
						background.draw(canvas);
					} catch (Exception e1) {
						Logger.log("Exception in DrawBackGround err:" + e1.toString());
					}
				}
				ImageLayer bottom = this.deskInfo.bgBottom;
				if (bottom != null) {
					try {
						bottom.draw(canvas);
					} catch (Exception e1) {
						Logger.log("Exception in DrawBgbottom err:" + e1.toString());
					}
				}

				// The ping is sent from the draw loop, at most once per pending request.
				if (this.deskInfo.pingPending) {
					GameMessage pingMessage = new GameMessage();
					pingMessage.cmd = 95;
					pingMessage.target = -1;
					pingMessage.seat = 0;
					pingMessage.param = 0;
					// The post-increment advances the global sequence on every ping. Taking %
					// 65535 keeps the serial in 0..65534. Values above 32767 become negative
					// shorts but keep the same 16 bits.
					pingMessage.serial = (short) (GameGlobals.sequence++ % 65535);
					this.connection.send(ByteUtil.pack(pingMessage));
					this.deskInfo.pingPending = false;
				}

				// Draw order sets stacking: later calls paint over earlier ones. The message box,
				// chat, cancel-auto image and score panel come last so they stay on top.
				this.painter.drawSeats(canvas, this.deskInfo);
				this.painter.drawHoleCards(canvas, this.deskInfo);
				this.painter.drawLeftPlayer(canvas, this.deskInfo);
				this.painter.drawRightPlayer(canvas, this.deskInfo);
				this.painter.drawRoomInfo(canvas, this.deskInfo);
				if (this.deskInfo.playButtonsVisible)
					this.painter.drawPlayButtons(canvas, this.deskInfo,
							this.keyHelper);
				if (this.deskInfo.callButtonsVisible) {
					DeskInfo info = this.deskInfo;
					if ((GameGlobals.gameType == GameType.GAMEDDZ)
							|| (GameGlobals.gameType == GameType.GAMELAIZIDDZ)) {
						if (info.noCallButton.isVisible()) {
							Sprite.drawEffect(canvas,
									info.noCallButton.getBitmap(),
									info.noCallButton.getX(),
									info.noCallButton.getY());
						}
						if (info.callOneButton.isVisible()) {
							Sprite.drawEffect(canvas,
									info.callOneButton.getBitmap(),
									info.callOneButton.getX(),
									info.callOneButton.getY());
						}
						if (info.callTwoButton.isVisible()) {
							Sprite.drawEffect(canvas,
									info.callTwoButton.getBitmap(),
									info.callTwoButton.getX(),
									info.callTwoButton.getY());
						}
						if (info.callThreeButton.isVisible()) {
							Sprite.drawEffect(canvas,
									info.callThreeButton.getBitmap(),
									info.callThreeButton.getX(),
									info.callThreeButton.getY());
						}
						this.keyHelper.drawCallFocus(canvas);
					} else if (GameGlobals.gameType == GameType.GAMEWULAIDDZ) {
						Sprite.drawEffect(canvas,
								info.noGrabButton.getBitmap(),
								info.noGrabButton.getX(),
								info.noGrabButton.getY());
						Sprite.drawEffect(canvas,
								info.grabButton.getBitmap(),
								info.grabButton.getX(),
								info.grabButton.getY());
					}
				}
				if (this.deskInfo.shovelButtonsVisible) {
					DeskInfo info = this.deskInfo;
					Sprite.drawEffect(canvas,
							info.noShovelButton.getBitmap(),
							info.noShovelButton.getX(),
							info.noShovelButton.getY());
					// The landlord gets its own shovel button; others get the plain one. Both
					// share the no-shovel button and focus drawing.
					if (info.players[0].role == 1) {
						Sprite.drawEffect(canvas,
								info.landlordShovelButton.getBitmap(),
								info.landlordShovelButton.getX(),
								info.landlordShovelButton.getY());
						this.keyHelper.drawShovelFocus(canvas);
					} else {
						Sprite.drawEffect(canvas,
								info.shovelButton.getBitmap(),
								info.shovelButton.getX(),
								info.shovelButton.getY());
						this.keyHelper.drawShovelFocus(canvas);
					}
				}
				if (this.deskInfo.ownCardIsVisible) {
					Logger.log("\u7ed8\u5236\u624b\u724c\uff1adeskInfo.ownCardIsVisible: " + this.deskInfo.ownCardIsVisible);
					this.ownCard.draw(canvas, this.keyHelper);
				}
				DeskInfo ownInfo = this.deskInfo;
				try {
					if (ownInfo.players[0].name != null) {
						if (ownInfo.players[0].role == 0) {
							if (ownInfo.players[0].sex == 0) {
								ownInfo.maleAvatars[0].draw(canvas);
							} else if (ownInfo.players[0].sex == 1) {
								ownInfo.femaleAvatars[0].draw(canvas);
							}
						}
						if (ownInfo.players[0].role == 1) {
							Logger.log("\u7ed8\u5236\u81ea\u5df1\u5730\u4e3b1");
							ownInfo.landlordAvatars[0].draw(canvas);
							Logger.log("\u7ed8\u5236\u81ea\u5df1\u5730\u4e3b2");
						}
						if (ownInfo.players[0].role == 2) {
							Logger.log("\u7ed8\u5236\u81ea\u5df1\u519c\u6c111");
							ownInfo.farmerAvatars[0].draw(canvas);
							Logger.log("\u7ed8\u5236\u81ea\u5df1\u519c\u6c112");
						}
					}
				} catch (Exception e1) {
					Logger.log("GameDeskDraw....showOwnInfo err \uff1a " + e1.toString());
				}
				for (byte i = 0; i < 3; i++) {
					if (this.deskInfo.readyMarks[i].visible) {
						this.deskInfo.readyMarks[i].draw(canvas);
					}
				}
				if (this.deskInfo.typeButtonsVisible) {
					DeskInfo info = this.deskInfo;
					if (info.typeButton3.isVisible()) {
						Sprite.drawEffect(canvas,
								info.typeButton3.getBitmap(),
								info.typeButton3.getX(),
								info.typeButton3.getY());
					}
					if (info.typeButton4.isVisible()) {
						Sprite.drawEffect(canvas,
								info.typeButton4.getBitmap(),
								info.typeButton4.getX(),
								info.typeButton4.getY());
					}
					if (info.typeButton5.isVisible()) {
						Sprite.drawEffect(canvas,
								info.typeButton5.getBitmap(),
								info.typeButton5.getX(),
								info.typeButton5.getY());
					}
					if (info.planeButton.isVisible()) {
						Sprite.drawEffect(canvas,
								info.planeButton.getBitmap(),
								info.planeButton.getX(),
								info.planeButton.getY());
					}
					this.keyHelper.drawTypeFocus(canvas);
				}
				this.painter.drawLeftInfo(canvas, this.deskInfo,
						this.seatOneLabel);
				this.painter.drawRightInfo(canvas, this.deskInfo,
						this.seatTwoLabel);
				this.handPanel.draw(canvas);
				if (this.deskInfo.showScores) {
					// let the shown scores count up towards the real results
					long target = Math.abs(this.deskInfo.scoreChanges[0]);
					// Results of up to 25 count up 2 per frame. Results of 26..50 count up 5 per
					// frame while the other result stays small. Larger results step target / 15,
					// so they finish in about 15 frames. For example, 300 steps by 20.
					if (target < 26L)
						this.scoreAnimA = (2L + this.scoreAnimA);
					else if ((target > 25L)
							&& (target < 51L)
							&& (Math.abs(this.deskInfo.scoreChanges[1]) < 26L))
						this.scoreAnimA = (5L + this.scoreAnimA);
					else
						this.scoreAnimA = (target / 15L + this.scoreAnimA);
					// The clamp stops the last step from overshooting. For example, a result of 7
					// shows 2, 4, 6, then 7.
					if (this.scoreAnimA > target)
						this.scoreAnimA = target;
					this.scoreDrawer.drawScore(canvas, this.scoreAnimA,
							this.config.myScoreX, this.config.myScoreY,
							this.deskInfo.scoreChanges[0]);
					target = Math.abs(this.deskInfo.scoreChanges[1]);
					if (target < 26L)
						this.scoreAnimB = (2L + this.scoreAnimB);
					else if ((target > 25L)
							&& (target < 51L)
							&& (Math.abs(this.deskInfo.scoreChanges[0]) < 26L))
						this.scoreAnimB = (5L + this.scoreAnimB);
					else
						this.scoreAnimB = (target / 15L + this.scoreAnimB);
					if (this.scoreAnimB > target)
						this.scoreAnimB = target;
					this.scoreDrawer.drawScore(canvas, this.scoreAnimB,
							this.config.leftScoreX, this.config.sideScoreY,
							this.deskInfo.scoreChanges[1]);
					target = Math.abs(this.deskInfo.scoreChanges[2]);
					if (target < 25L) {
						this.scoreAnimC = (2L + this.scoreAnimC);
					} else if ((target > 25L) && (target < 51L)
							&& (Math.abs(this.deskInfo.scoreChanges[0]) < 26L)) {
						this.scoreAnimC += 4L;
					} else {
						this.scoreAnimC += target / 15L;
					}
					if (this.scoreAnimC > target)
						this.scoreAnimC = target;
					this.scoreDrawer.drawScore(canvas, this.scoreAnimC,
							this.config.rightScoreX, this.config.sideScoreY,
							this.deskInfo.scoreChanges[2]);
				}
				if (this.deskInfo.timerRunning) {
					this.painter.drawClock(canvas, this.deskInfo.clock,
							this.timer);
				}
				if (this.deskInfo.leftAnimVisible) {
					this.painter.drawLeftAnim(canvas, this.deskInfo);
				}
				if (this.deskInfo.rightAnimVisible) {
					this.painter.drawRightAnim(canvas, this.deskInfo);
				}
				DeskInfo toastInfo = this.deskInfo;
				try {
					if (toastInfo.passToast1) {
						this.painter.drawToast(canvas, R.drawable.guo, 1);
					}
					if (toastInfo.passToast2) {
						this.painter.drawToast(canvas, R.drawable.guo, 2);
					}
					if (toastInfo.bombToast1) {
						this.painter.drawToast(canvas, R.drawable.za, 1);
					}
					if (toastInfo.bombToast2) {
						this.painter.drawToast(canvas, R.drawable.za, 2);
					}
					if (toastInfo.rocketToast1) {
						this.painter.drawToast(canvas, R.drawable.huojian, 1);
					}
					if (toastInfo.rocketToast2) {
						this.painter.drawToast(canvas, R.drawable.huojian, 2);
					}
					if (toastInfo.callToast1) {
						this.painter.drawToast(canvas, R.drawable.jiaofen, 1);
					}
					if (toastInfo.callToast2) {
						this.painter.drawToast(canvas, R.drawable.jiaofen, 2);
					}
					if (toastInfo.earthBombToast1) {
						this.painter.drawToast(canvas, R.drawable.dizha, 1);
					}
					if (toastInfo.earthBombToast2) {
						this.painter.drawToast(canvas, R.drawable.dizha, 2);
					}
					if (toastInfo.skyBombToast1) {
						this.painter.drawToast(canvas, R.drawable.tianzha, 1);
					}
					if (toastInfo.skyBombToast2) {
						this.painter.drawToast(canvas, R.drawable.tianzha, 2);
					}
					if (toastInfo.noCallToast1) {
						this.painter.drawToast(canvas, R.drawable.nocallpass, 1);
					}
					if (toastInfo.callOneToast1) {
						this.painter.drawToast(canvas, R.drawable.yifen, 1);
					}
					if (toastInfo.callTwoToast1) {
						this.painter.drawToast(canvas, R.drawable.liangfen, 1);
					}
					if (toastInfo.noCallToast2) {
						this.painter.drawToast(canvas, R.drawable.nocallpass, 2);
					}
					if (toastInfo.callOneToast2) {
						this.painter.drawToast(canvas, R.drawable.yifen, 2);
					}
					if (toastInfo.callTwoToast2) {
						this.painter.drawToast(canvas, R.drawable.liangfen, 2);
					}
					if (toastInfo.doubleToast1) {
						this.painter.drawDoubleToast(canvas, 1, toastInfo);
					}
					if (toastInfo.doubleToast2) {
						this.painter.drawDoubleToast(canvas, 2, toastInfo);
					}
				} catch (Exception e1) {
					Logger.log("err in drawToast: " + e1.toString());
				}
				if (this.deskInfo.readyButtonsVisible) {
					Sprite.drawEffect(canvas,
							this.deskInfo.readyButton.getBitmap(),
							(int) this.deskInfo.readyButton.getX(),
							(int) this.deskInfo.readyButton.getY());
					Sprite.drawEffect(canvas,
							this.deskInfo.leaveButton.getBitmap(),
							(int) this.deskInfo.leaveButton.getX(),
							(int) this.deskInfo.leaveButton.getY());
					this.keyHelper.drawReadyFocus(canvas);
				}
				if (this.deskInfo.waitingForPlayers) {
					// waitTick cycles 0..79 and /20 picks one of four dot counts, so each stage
					// lasts 20 frames of drawDesk. The restart block below shares the same
					// counter.
					if (this.waitTick / 20 == 0) {
						GameDeskDraw.drawWaiting(canvas, true,
								"\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f,\u6b22\u8fce\u52a0\u5165QQ\u7fa4123456789");
					} else if (1 == this.waitTick / 20) {
						GameDeskDraw.drawWaiting(canvas, true,
								"\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f,\u6b22\u8fce\u52a0\u5165QQ\u7fa4123456789.");
					} else if (2 == this.waitTick / 20) {
						GameDeskDraw.drawWaiting(canvas, true,
								"\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f,\u6b22\u8fce\u52a0\u5165QQ\u7fa4123456789..");
					} else if (3 == this.waitTick / 20) {
						GameDeskDraw.drawWaiting(canvas, true,
								"\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f,\u6b22\u8fce\u52a0\u5165QQ\u7fa4123456789...");
					}
					// Wrapping at 79 keeps waitTick, a byte, well inside its range. Case 9 and
					// case 10 of handleButton reset it to 0 so the dots start fresh.
					if (79 == this.waitTick) {
						this.waitTick = 0;
					} else {
						this.waitTick = (byte) (this.waitTick + 1);
					}
				}
				if (this.deskInfo.waitingRestart) {
					if (this.waitTick / 20 == 0) {
						GameDeskDraw.drawWaiting(canvas, false, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40");
					} else if (1 == this.waitTick / 20) {
						GameDeskDraw.drawWaiting(canvas, false,
								"\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40.");
					} else if (2 == this.waitTick / 20) {
						GameDeskDraw.drawWaiting(canvas, false, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40..");
					} else if (3 == this.waitTick / 20) {
						GameDeskDraw.drawWaiting(canvas, false, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40...");
					}
					if (79 == this.waitTick) {
						this.waitTick = 0;
					} else {
						this.waitTick = (byte) (this.waitTick + 1);
					}
				}
				if (this.deskInfo.choosingPlay)
					this.painter.drawPlayOptions(canvas,
							this.deskInfo.selectedCount, this.deskInfo,
							this.keyHelper, this.config);
				if (this.inputState.visible)
					this.painter.drawMessageBox(canvas, this.inputState,
							this.deskInfo.message, this.deskInfo);
				if ((this.deskInfo.autoPlay) || (this.deskInfo.timeoutTimes > 1)) {
					ImageLayer cancelAuto = this.deskInfo.cancelAutoImage;
					if (cancelAuto != null) {
						try {
							cancelAuto.draw(canvas);
						} catch (Exception e1) {
							Logger.log("Exception in drawCancelTuoGuan err:" + e1.toString());
						}
					}
				}
				if (this.deskInfo.chatVisible) {
					// Chat stays for 3 seconds after it arrives. The frame that hides it still
					// draws it once.
					if (System.currentTimeMillis()
							- this.deskInfo.chatTime > 3000L) {
						this.deskInfo.chatVisible = false;
					}
					this.painter.drawChat(canvas, this.deskInfo.chatBubble,
							this.deskInfo.chatText);
				}
				// The score panel appears only 2 seconds after resultTime, which dealMsg 9 sets
				// after its own 3-second sleep.
				if ((System.currentTimeMillis() - this.deskInfo.resultTime > 2000L)
						&& (this.scorePanel != null) && (this.scorePanel.visible)) {
					this.scorePanel.draw(canvas);
					// The first frame that shows the panel moves key focus to the continue button
					// once.
					if (this.keyHelper.resultFocusPending) {
						Logger.log("\u8fdb\u5165\u6e38\u620f\u7ed3\u675f\u805a\u7126\u64cd\u4f5c\uff01");
						this.keyHelper.resultFocusPending = false;
						if ((this.keyHelper.continueButton != null)
								&& (!this.keyHelper.continueButton.focused)) {
							this.keyHelper.continueButton.focused = true;
							this.keyHelper.changeDeskButton.focused = false;
						}
					}

					if (this.scorePanel.continueButton != null) {
						Sprite.drawEffect(canvas,
								this.scorePanel.continueButton.getBitmap(),
								this.scorePanel.continueButton.getX(),
								this.scorePanel.continueButton.getY());
						this.keyHelper.drawScoreFocus(canvas);
					}
					if (this.scorePanel.changeDeskButton != null) {
						Sprite.drawEffect(canvas,
								this.scorePanel.changeDeskButton.getBitmap(),
								this.scorePanel.changeDeskButton.getX(),
								this.scorePanel.changeDeskButton.getY());
						this.keyHelper.drawScoreFocus(canvas);
					}
				}
			} else {
				Logger.log("\u8fdb\u5165\u753b\u5e03lock\u7ed8\u5236");
			}
		} catch (Exception e) {
			Logger.log("in draw err:" + e.toString());
		}
	}

	public final void onTouch(MotionEvent event) {
		try {
			float x = event.getX();
			float y = event.getY();
			// Any touch counts as activity. It clears the timeout counters and auto play and
			// restores the 15-second turn that onTimer shortens after timeouts.
			this.deskInfo.timeoutCount = 0;
			this.deskInfo.turnSeconds = 15;
			this.deskInfo.autoPlay = false;
			this.deskInfo.timeoutTimes = 0;
			switch (event.getAction()) {
			case 0:
				// Touches inside the bottom touchOffset band go only to the hand cards. No button
				// is hit-tested for them.
				if (y > this.config.screenHeight - GameGlobals.touchOffset) {
					this.ownCard.touchDown((int) x, (int) y);
					break;
				}
				if (!this.deskInfo.callButtonsVisible && !this.deskInfo.playButtonsVisible
						&& !this.deskInfo.shovelButtonsVisible && !this.deskInfo.wulaiButtonsVisible) {
					this.deskInfo.pressedButton = -1;
				} else {
					if (this.deskInfo.callButtonsVisible) {
						if ((GameGlobals.gameType == GameType.GAMEDDZ)
								|| (GameGlobals.gameType == GameType.GAMELAIZIDDZ)) {
							// Indices 0-3 of deskInfo.buttons are the call buttons here, 4-7 the
							// play buttons below, and 11-13 the shovel buttons.
							for (short i = 0; i < 4; i++) {
								Sprite button = (Sprite) this.deskInfo.buttons.get(i);
								if (button.isVisible()
										&& ByteUtil.contains(button.getX(), button.getY(),
												button.getWidth(), button.getHeight(), x, y)) {
									// Frame 2 marks a button that cannot be pressed; hitting it
									// ends the scan. Frame 0 is idle and frame 1 pressed. Touch-up
									// returns every frame-1 button to 0.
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
						} else if (GameGlobals.gameType == GameType.GAMEWULAIDDZ) {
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
					if ((this.deskInfo.playButtonsVisible) && (!this.deskInfo.choosingPlay)) {
						for (short i = 4; i < 8; i++) {
							Sprite button = (Sprite) this.deskInfo.buttons.get(i);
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
						for (int i = 11; i < 14; i++) {
							Sprite button = (Sprite) this.deskInfo.buttons.get(i);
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
					if (this.deskInfo.wulaiButtonsVisible && GameGlobals.gameType == GameType.GAMEWULAIDDZ) {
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

				if (this.deskInfo.readyButton.isVisible()
						&& ByteUtil.contains(this.deskInfo.readyButton.getX(),
								this.deskInfo.readyButton.getY(),
								this.deskInfo.readyButton.getWidth(),
								this.deskInfo.readyButton.getHeight(), x, y)
						&& (this.deskInfo.readyButton.getFrame() == 0)) {
					this.deskInfo.pressedButton = this.deskInfo.readyButton.getId();
					this.deskInfo.readyButton.setFrame((byte) 1);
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
			case 1:
				this.ownCard.touchUp((int) x, (int) y,
						this.deskInfo.myTurn, this.connection,
						this.inputState);
				this.deskInfo.leftInfoShown = false;
				this.deskInfo.rightInfoShown = false;
				// handleButton runs before the frames are reset below. The case bodies set the
				// frame of the button they handle back to 0 themselves.
				if (-1 != this.deskInfo.pressedButton) {
					handleButton(this.deskInfo.pressedButton);
				}
				for (byte b1 = 0; b1 < this.deskInfo.buttons.size(); b1 = (byte) (b1 + 1)) {
					Sprite button = (Sprite) this.deskInfo.buttons.get(b1);
					if (button.getFrame() == 1) {
						button.setFrame((byte) 0);
					}
				}
				break;
			case 2:
				this.ownCard.touchMove((int) x, (int) y, this.handPanel);
				if ((-1 != this.deskInfo.pressedButton)
						&& (-1 != this.deskInfo.pressedButton)) {
					// The pressed id is used as a list index minus one, so the button with id n
					// must sit at position n - 1 in deskInfo.buttons.
					Sprite pressed = (Sprite) this.deskInfo.buttons
							.get(this.deskInfo.pressedButton - 1);
					// When the pass button is hidden during play, the hit box is shifted left by
					// buttonShift, matching the touch-down test above. Leaving the box cancels the
					// press and restores frame 0.
					if ((pressed != null)
							&& ((this.deskInfo.playButtonsVisible) && (!this.deskInfo.passButton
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

	/**
	 * The sender is used by nearly every handler. Until it is set, sends and sounds fail.
	 */
	public final void setConnection(CommandSender conn) {
		this.connection = conn;
	}

	/**
	 * Messages update shared desk state on the calling thread. Cases 9 and 10 sleep there, so
	 * nothing else is handled meanwhile.
	 */
	public final void dealMsg(GameMessage message) {
		try {
			short cmd = message.cmd;
			Logger.log("xy...cmd = " + (int) message.cmd
					+ "......0x" + Integer.toHexString(message.cmd));
			// cmd 29 does not touch the recorded serial.
			if (29 != cmd) {
				// Only bits 8-11 of the serial are kept in slot 0, and the low byte in slot 1. For
				// example, serial 0x1234 stores {2, 0x34}. Command 29 leaves the last serial
				// untouched.
				GameGlobals.lastSerial[0] = (byte) (message.serial >> 8 & 0xf);
				GameGlobals.lastSerial[1] = (byte) (message.serial & 0xff);
			}
			switch (cmd) {
			case 4:
				this.deskInfo.noCallToast1 = false;
				this.deskInfo.callOneToast1 = false;
				this.deskInfo.callTwoToast1 = false;
				this.deskInfo.noCallToast2 = false;
				this.deskInfo.callOneToast2 = false;
				this.deskInfo.callTwoToast2 = false;
				this.deskInfo.readyButtonsVisible = false;
				this.deskInfo.gameOver = false;
				this.deskInfo.readyButton.setVisible(false);
				this.deskInfo.leaveButton.setVisible(false);
				this.deskInfo.restartButton.setVisible(false);
				for (byte b_temp = 0; b_temp < 3; b_temp = (byte) (b_temp + 1)) {
					this.deskInfo.readyMarks[b_temp].visible = false;
				}
				this.messageHandler.handleCallScore(message, this.deskInfo,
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
			case 5: {
				this.deskInfo.shovelPhase = true;
				if ((GameGlobals.gameType != GameType.GAMEDDZ)
						&& (GameGlobals.gameType != GameType.GAMELAIZIDDZ)) {
					if (GameGlobals.gameType == GameType.GAMEWULAIDDZ) {
						// A seat with value 1 doubles the wulai multiple. The other games below
						// double on any value above 0.
						if (((message.seat & 7) != 0)
								&& ((message.value & 0xff) == 1)) {
							byte seatIndex = ByteUtil.toLocalSeat((byte) (message.seat & 7),
									this.deskInfo.players[0].serverSeat);
							byte seatSex = this.deskInfo.players[seatIndex].sex;
							this.deskInfo.wulaiMultiple *= 2;
							switch (seatIndex) {
							case 1:
								this.deskInfo.doubleToast1 = true;
								break;
							case 2:
								this.deskInfo.doubleToast2 = true;
								break;
							default:
								break;
							}
							this.connection.playSound((short) (seatSex + 34));
						}
						// param names the seat whose shovel turn starts. Type 80 is ours and type
						// 40 another seat's, which onTimer ignores.
						if ((message.param & 0xff) != 0) {
							switch (ByteUtil.toLocalSeat((byte) (message.param & 0xff),
									this.deskInfo.players[0].serverSeat)) {
							case 0:
								this.deskInfo.clock.visible = true;
								this.timer.owner = 1;
								// A turn length of 2 means auto play is on, so our shovel window
								// shrinks from 8 to 2 seconds.
								if (this.deskInfo.turnSeconds == 2)
									this.timer.seconds = 2;
								else
									this.timer.seconds = 8;
								this.timer.type = 80;
								this.timer.start();
								this.deskInfo.timerRunning = true;
								this.deskInfo.shovelButtonsVisible = true;
								break;
							case 1:
								this.deskInfo.clock.visible = true;
								this.timer.owner = 2;
								this.timer.seconds = 10;
								this.timer.type = 40;
								this.timer.start();
								this.deskInfo.timerRunning = true;
								break;
							case 2:
								this.deskInfo.clock.visible = true;
								this.timer.owner = 3;
								this.timer.seconds = 10;
								this.timer.type = 40;
								this.timer.start();
								this.deskInfo.timerRunning = true;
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
				if ((message.value & 0xff) > 0) {
					byte seatIndex = ByteUtil.toLocalSeat(seat,
							this.deskInfo.players[0].serverSeat);
					byte seatSex = this.deskInfo.players[seatIndex].sex;
					this.deskInfo.multiple *= 2;
					switch (seatIndex) {
					case 1:
						this.deskInfo.doubleToast1 = true;
						break;
					case 2:
						this.deskInfo.doubleToast2 = true;
						break;
					default:
						break;
					}
					this.connection.playSound((short) (seatSex + 34));
				}
				if ((message.param & 0xff) > 0) {
					byte shovelSeat = ByteUtil.toLocalSeat((byte) (message.param & 0xf),
							this.deskInfo.players[0].serverSeat);
					Logger.log("dealmsg5: \u94f2\u64cd\u4f5c\uff1a " + (int) shovelSeat);
					switch (shovelSeat) {
					case 0:
						this.deskInfo.clock.visible = true;
						this.timer.owner = 1;
						if (this.deskInfo.turnSeconds == 2)
							this.timer.seconds = 2;
						else
							this.timer.seconds = 8;
						this.timer.type = 80;
						this.timer.start();
						this.deskInfo.timerRunning = true;
						this.deskInfo.shovelButtonsVisible = true;
						Logger.log("\u81ea\u5df1\u94f2\u4e86");
						this.keyHelper.focusShovelButtons();
						break;
					case 1:
						this.deskInfo.clock.visible = true;
						this.timer.owner = 2;
						this.timer.seconds = this.deskInfo.turnSeconds;
						this.timer.type = 20;
						this.timer.start();
						this.deskInfo.timerRunning = true;
						break;
					case 2:
						this.deskInfo.clock.visible = true;
						this.timer.owner = 3;
						this.timer.seconds = this.deskInfo.turnSeconds;
						this.timer.type = 20;
						this.timer.start();
						this.deskInfo.timerRunning = true;
						break;
					default:
						break;
					}
				}
				break;
			}
			case 8:
				this.deskInfo.doubleToast1 = false;
				this.deskInfo.doubleToast2 = false;
				this.deskInfo.callToast1 = false;
				this.deskInfo.callToast2 = false;
				if (GameGlobals.gameType == GameType.GAMEWULAIDDZ) {
					if (this.deskInfo.timerRunning) {
						this.timer.stop();
						this.deskInfo.timerRunning = false;
						this.timer.type = 0;
					}
					// data[0] == 1 starts a wulai decision turn. Otherwise value 1 with param 1..6
					// records the wulai rank.
					if (message.data[0] == 1) {
						switch (ByteUtil.toLocalSeat((byte) (message.seat & 0xf),
								this.deskInfo.players[0].serverSeat)) {
						case 0:
							this.deskInfo.wulaiButtonsVisible = true;
							this.deskInfo.clock.visible = true;
							this.timer.owner = 1;
							if (this.deskInfo.turnSeconds == 2)
								this.timer.seconds = 2;
							else
								this.timer.seconds = 8;
							this.timer.type = 60;
							this.timer.start();
							this.deskInfo.timerRunning = true;
							break;
						case 1:
							this.deskInfo.clock.visible = true;
							this.timer.owner = 2;
							this.timer.seconds = 10;
							this.timer.type = 40;
							this.timer.start();
							this.deskInfo.timerRunning = true;
							break;
						case 2:
							this.deskInfo.clock.visible = true;
							this.timer.owner = 3;
							this.timer.seconds = 10;
							this.timer.type = 40;
							this.timer.start();
							this.deskInfo.timerRunning = true;
							break;
						default:
							break;
						}
						break;
					}
					if (((message.value & 0xff) == 1)
							&& ((message.param & 0xff) > 0)
							&& ((message.param & 0xff) <= 6)) {
						this.deskInfo.wulaiRank = (message.param & 0xff);
						this.deskInfo.wulaiRankSet = true;
					}
				}
				break;
			case 9:
				Logger.log("9\u53f7\u6307\u4ee4");
				this.keyHelper.clearFocus();
				this.keyHelper.resetButtons();
				if (this.scorePanel != null) {
					Logger.log("\u6218\u7ee9\u91ca\u653e");
					this.scorePanel.release();
					this.scorePanel = null;
				}
				// The panel is rebuilt for every result, so the key helper's button references
				// must be refreshed from the new panel.
				if (this.scorePanel == null) {
					this.scorePanel = new ScorePanel(this.config, this.deskInfo);
					this.keyHelper.continueButton = this.scorePanel.continueButton;
					this.keyHelper.changeDeskButton = this.scorePanel.changeDeskButton;
					this.scorePanel.baseScore = this.deskInfo.baseScore;
					for (byte b_temp = 0; b_temp < 3; b_temp = (byte) (b_temp + 1)) {
						this.scorePanel.entries[b_temp].name = this.deskInfo.players[b_temp].name;
					}
				}
				this.deskInfo.deskCleared = false;
				Logger.log("dealmsg9\u8fdb\u5165\u80e1\u724c\u7b97\u5206\u6307\u4ee4");
				DealMessageHandler.handleResult(message,
						this.deskInfo, this.handPanel, this.scorePanel);
				for (byte b_temp = 0; b_temp < 3; b_temp++) {
					this.deskInfo.cardAlarm[b_temp] = false;
				}

				if (this.deskInfo.timerRunning) {
					this.timer.stop();
					this.deskInfo.timerRunning = false;
					this.timer.type = 0;
				}
				this.scoreAnimA = 0L;
				this.scoreAnimB = 0L;
				this.scoreAnimC = 0L;
				this.deskInfo.showScores = true;
				// The result sound plays only when all three score changes are non-zero.
				if ((this.deskInfo.scoreChanges[0] != 0L)
						&& (this.deskInfo.scoreChanges[1] != 0L)
						&& (this.deskInfo.scoreChanges[2] != 0L)) {
					this.connection.playSound((short) 50);
				}
				// This sleep delays the panel on the handling thread. The score count-up keeps
				// drawing meanwhile.
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The money shown at the end of the round is kept per local seat 0..2.
				this.seatSums = new long[3];
				this.seatSums[0] = this.deskInfo.players[0].money;
				this.seatSums[1] = this.deskInfo.players[1].money;
				this.seatSums[2] = this.deskInfo.players[2].money;
				this.scorePanel.visible = true;
				this.deskInfo.resultTime = System.currentTimeMillis();
				this.seatOneLabel.setCardCount(0);
				this.seatTwoLabel.setCardCount(0);
				if (this.deskInfo.voiceEnabled) {
					this.connection.speak("\u6e38\u620f\u7ed3\u675f\u4e86...");
				}
				break;
			case 555:
				DealMessageHandler.handleRoomInfo(this.deskInfo, message);
				break;
			case 556:
				DealMessageHandler.handleRoomUpdate(this.deskInfo, message);
				break;
			case 851:
				DealMessageHandler.handleDeskNotice(message, this.deskInfo);
				break;
			case 15:
			case 18:
			case 7:
			case 3:
				break;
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
				this.ownCard.clear();
				if ((this.deskInfo.leftOutCards.size() > 0)
						|| (this.deskInfo.rightOutCards.size() > 0)
						|| (this.deskInfo.myOutCards.size() > 0)) {
					this.deskInfo.clearDesk();
				}
				// Cards are dealt only from a message addressed to our own server seat. The other
				// seats get counts only.
				if ((message.seat & 0xf) == this.deskInfo.players[0].serverSeat) {
					this.messageHandler.dealCards(message, this.deskInfo,
							this.ownCard);
				}
				this.seatOneLabel
						.setCardCount(this.deskInfo.players[1].cardCount);
				this.seatTwoLabel
						.setCardCount(this.deskInfo.players[2].cardCount);
				this.deskInfo.ownCardIsVisible = true;
				this.ownCard.dealReady = false;
				this.deskInfo.cardsDealt = true;
				this.connection.playSound((short) 37);
				this.ownCard.touchLocked = false;
				Logger.log("\u6d4b\u8bd5dealmsg1  onkey.getCardIndex(): " + (int) this.keyHelper.getCardIndex());
				Logger.log("\u6d4b\u8bd5dealmsg1  onkey.getcallfenIndex(): " + this.keyHelper.getCallScoreIndex());
				// With no key focus on cards or call scores, focus goes to the last card in hand.
				if ((-1 == this.keyHelper.getCardIndex())
						&& (-1 == this.keyHelper.getCallScoreIndex())) {
					((Card) this.ownCard.getCards().get(this.ownCard.getCards().size() - 1)).setFocused(true);
					this.keyHelper.setCardIndex((byte) (this.ownCard.getCards().size() - 1));
				}
				if (this.deskInfo.voiceEnabled) {
					this.connection.speak("\u6e38\u620f\u5f00\u59cb\u4e86...");
				}
				break;
			case 2:
				if (GameGlobals.gameType == GameType.GAMEWULAIDDZ) {
					DealMessageHandler.dealWulaiCards(message,
							this.deskInfo, this.ownCard);
					for (byte b4 = 0; b4 < this.ownCard.getCards().size(); b4 = (byte) (b4 + 1)) {
						// The wulai card is the top byte of the first card whose rank byte is 18.
						if (((Card) this.ownCard.getCards().get(b4)).getValue() / 256 % 256 == 18) {
							this.deskInfo.wulaiCard = ((Card) this.ownCard.getCards().get(b4)).getValue()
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
			case 6:
				this.deskInfo.typeButtonsVisible = false;
				this.deskInfo.typeButton3.setVisible(false);
				this.deskInfo.typeButton4.setVisible(false);
				this.deskInfo.typeButton5.setVisible(false);
				this.deskInfo.planeButton.setVisible(false);
				this.deskInfo.shovelButtonsVisible = false;
				this.deskInfo.playRound = (byte) (1 + this.deskInfo.playRound);
				// playRound counts up to 2 and stays there.
				if (this.deskInfo.playRound > 2) {
					this.deskInfo.playRound = 2;
				}
				this.deskInfo.passToast1 = false;
				this.deskInfo.passToast2 = false;
				this.deskInfo.bombToast1 = false;
				this.deskInfo.bombToast2 = false;
				this.deskInfo.rocketToast1 = false;
				this.deskInfo.rocketToast2 = false;
				// In wulai the double toasts stay up through plays. Other games clear them on each
				// play.
				if (GameGlobals.gameType != GameType.GAMEWULAIDDZ) {
					this.deskInfo.doubleToast1 = false;
					this.deskInfo.doubleToast2 = false;
				}
				this.deskInfo.earthBombToast1 = false;
				this.deskInfo.earthBombToast2 = false;
				this.deskInfo.skyBombToast1 = false;
				this.deskInfo.skyBombToast2 = false;
				DealMessageHandler.handlePlayCards(message,
						this.deskInfo, this.timer, this.connection,
						this.ownCard, this.keyHelper, this.searcher,
						this.aiHelper);
				if (this.deskInfo.myOutCards.size() > 0) {
					this.handPanel
							.setMyCards(this.deskInfo.myOutCards);
					this.handPanel.layoutRows((byte) 0);
				}
				if (this.deskInfo.leftOutCards.size() > 0) {
					this.seatOneLabel
							.setCardCount(this.deskInfo.players[1].cardCount);
					this.handPanel.setLeftCards(this.deskInfo.leftOutCards);
					this.handPanel.layoutRows((byte) 1);
				}
				if (this.deskInfo.rightOutCards.size() > 0) {
					this.seatTwoLabel
							.setCardCount(this.deskInfo.players[2].cardCount);
					this.handPanel.setRightCards(this.deskInfo.rightOutCards);
					this.handPanel.layoutRows((byte) 2);
				}
				break;
			case 19: {
				String str;
				// Seat 0 always sends free text. Other seats send a preset phrase when value >> 16
				// is 1 or 2, with param as a 1-based index. For example, param 3 picks
				// chatPhrases[2].
				if ((message.seat & 0xf) != 0) {
					if ((message.value >> 16 != 1) && (message.value >> 16 != 2)) {
						str = ByteUtil.readString(message.data, 0, ByteUtil
								.textLength(message.data, 0, 200));
						str.trim().compareTo("");
					} else {
						str = GameGlobals.chatPhrases[(message.param & 0xff) - 1];
					}
				} else {
					str = ByteUtil.readString(message.data, 0, ByteUtil
							.textLength(message.data, 0, 200));
				}
				byte st = (byte) (message.seat & 0xf);
				byte chatSeat = ByteUtil.toLocalSeat(st,
						this.deskInfo.players[0].serverSeat);
				Logger.log("\u6536\u5230\u804a\u5929\u6d88\u606f:\u5ea7\u4f4d\u53f7\u4e3a st = " + (int) st
						+ "  chatseat=" + (int) chatSeat);
				// Only the single seat flags 1, 2 and 4 are shown; any other seat value drops the
				// message.
				if ((st != 1) && (st != 2) && (st != 4))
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
				DealMessageHandler.handleClearPlayer(message,
						this.deskInfo, this.popup);
				this.inputState.visible = true;
				Logger.log("\u6e05\u9664\u73a9\u5bb621\u53f7\u6307\u4ee4");
				break;
			case 95:
				DealMessageHandler.handleHeartbeat(message);
				break;
			case 838:
				Logger.log("0x346 \u6362\u684c\u8fd4\u56de\u4fe1\u606f!! " + message.value);
				if (1 == message.value)
					Logger.log("\u6210\u529f\u6362\u684c\u4e14\u5165\u5ea7\u6210\u529f\uff01");
				else
					Logger.log("\u6362\u684c\u5931\u8d25\uff01");
				break;
			case 22:
				Logger.log("\u53d1\u9001\u73a9\u5bb6\u9000\u51fa22\u53f7\u6307\u4ee4");
				break;
			case 23:
				DealMessageHandler.handleConfirm(message,
						this.deskInfo);
				Logger.log("\u5e7f\u64ad\u73a9\u5bb6\u70b9\u51fbOK\u6309\u94ae23\u53f7\u6307\u4ee4");
				break;
			case 13:
				Logger.log("\u64ad\u653e\u5012\u8ba1\u65f6\u52a8\u753b1\uff01case 13 " + message.value);
				if (2 == (message.value >> 16 & 0xff)) {
					Logger.log("\u64ad\u653e\u5012\u8ba1\u65f6\u52a8\u753b2\uff01case 13 "
							+ (message.value >> 16 & 0xff));
					this.deskInfo.waitingForPlayers = false;
					this.deskInfo.readyButtonsVisible = false;
					for (byte b_temp = 0; b_temp < 3; b_temp++) {
						this.deskInfo.readyMarks[b_temp].visible = false;
					}
					if (this.deskInfo.gameOver) {
						this.timer.stop();
						this.deskInfo.timerRunning = false;
						this.deskInfo.gameOver = false;
						this.deskInfo.waitingRestart = false;
					}
					if (this.deskInfo.restartButton != null) {
						this.deskInfo.restartButton.setVisible(false);
					}
					if (this.deskInfo.readyButton != null) {
						this.deskInfo.readyButton.setVisible(false);
					}
					if (this.deskInfo.leaveButton != null) {
						this.deskInfo.leaveButton.setVisible(false);
					}
					this.popup.startPending = true;
					this.deskInfo.waitingRestart = false;
					this.deskInfo.waitingForPlayers = false;
				}
				break;
			case 16:
				this.messageHandler.handleSeatInfo(message,
						this.deskInfo);
				break;
			case 20: {
				DeskInfo info = this.deskInfo;
				byte seat = (byte) (message.seat & 0xf);
				Logger.log(" DealMsg20  deskInfo.players[0].serverseat: " + (int) seat);
				// The first user record fills our own server seat if it is still 0. Later records
				// keep it.
				if (info.players[0].serverSeat == 0) {
					info.players[0].serverSeat = seat;
				}
				// The seat of the record is the low nibble of data[210]. The fields below are read
				// at fixed offsets: name 0, sex 48, id 80, title 96, stats 136-148, account 152,
				// signature 168, vip 193 and money 218.
				byte seatIndex = ByteUtil.toLocalSeat((byte) (message.data[210] & 0xf),
						info.players[0].serverSeat);
				Logger.log(" DealMsg20   seatIndex: " + (int) seatIndex);
				if (seat <= 16) {
					info.currentMoney = ByteUtil.readInt(message.data, 218);
					// A money value of 0 leaves the stored seat money and the summary as they
					// were.
					if (info.currentMoney != 0L) {
						info.seatMoney[seatIndex] = info.currentMoney;
						info.moneySummary = DealMessageHandler.sumMoney(info);
					}
					info.lastMoney[0] = ByteUtil.readInt(message.data, 218);
				}
				Player player = info.players[seatIndex];
				Logger.log("getUserInfo");
				player.name = ByteUtil.readString(message.data, 0, ByteUtil.textLength(message.data, 0, 32));
				player.account = ByteUtil.readString(message.data, 152, ByteUtil.textLength(message.data, 152, 16));
				player.userId = ByteUtil.readNumber(message.data, (short) 80);
				player.sex = message.data[48];
				player.title = ByteUtil.readString(message.data, 96, ByteUtil.textLength(message.data, 96, 16));
				player.points = ByteUtil.readInt(message.data, 136);
				player.wins = ByteUtil.readInt(message.data, 140);
				player.losses = ByteUtil.readInt(message.data, 144);
				player.draws = ByteUtil.readInt(message.data, 148);
				player.signature = ByteUtil.readString(message.data, 168, ByteUtil.textLength(message.data, 168, 32));
				player.status = 0;
				player.vip = message.data[193];
				Logger.log("getUserInfo  player.vip=" + (int) player.vip);
				break;
			}
			default:
				Logger.log("\u6536\u5230\u672a\u5b9a\u4e49\u7684\u6307\u4ee4\uff0c\u6307\u4ee4\u53f7\u4e3acmd = "
						+ (int) cmd);
				break;
			}
		} catch (Exception e) {
			// Clearing the lock lets drawDesk draw again after a failed message.
			this.deskInfo.locked = false;
			Logger.log("Exception in desk dealmsg err:" + e.toString()
					+ "  cmd: " + (int) message.cmd);
		}
	}

	@Override
	public final void onSelect(
			short buttonId) {
		Logger.log("keyDownInButtons\uff1a \u64cd\u4f5c\u7801\u7684id\uff1a " + (int) buttonId);
		handleButton(buttonId);
	}

	@Override
	public final void onPlayOptionSelected(byte index) {
		// Acts only while the option choice is shown and cards are being played.
		if (this.deskInfo.choosingPlay && this.ownCard.playCardCount() > 0) {
			int[] cardValues = new int[this.ownCard.playCardCount()];
			int[] count = new int[this.ownCard.playCardCount()];
			int wildCount = 0;
			for (int i = 0; i < this.ownCard.playCardCount(); i++) {
				cardValues[i] = ((Card) this.ownCard.getPlayCards().get(i)).getValue();
				wildCount = cardValues[i] / 256 / 256 % 16 == 1 ? wildCount + 1 : wildCount;
			}
			if (GameGlobals.gameType != GameType.GAMEWULAIDDZ) {
				this.aiHelper.checkType(this.deskInfo.formerType, this.ownCard.playCardCount(),
						cardValues);
			} else {
				this.aiHelper.checkTypeWulai(this.deskInfo.formerType, this.ownCard.playCardCount(),
						cardValues, this.ownCard);
			}

			int num;
			// At most four options are offered. An index outside them sends nothing.
			if (this.deskInfo.playOptionCount > 4) {
				num = 4;
			} else {
				num = this.deskInfo.playOptionCount;
			}
			for (byte i = 0; i < num; i = (byte) (1 + i)) {
				if ((i != index) || (cardValues.length <= 0))
					continue;
				for (int k = 0; k < this.ownCard.playCardCount(); k++) {
					count[k] = this.deskInfo.playOptions[i][(5 + k)];
				}
				// The chosen option is checked against the former play the same way as the
				// single-option path in handleButton.
				if ((this.deskInfo.formerType == 0)
						|| (RuleChecker.canBeat(count, this.ownCard
								.playCardCount(), this.deskInfo.playOptions[i][0],
								this.deskInfo.formerValue, this.deskInfo.formerNum,
								this.deskInfo.formerType))) {
					GameMessage gm = this.aiHelper.buildPlay(
							cardValues, this.ownCard.playCardCount(),
							wildCount, i);
					this.connection.send(ByteUtil.pack(gm));
					this.deskInfo.myTurn = false;
				} else {
					this.inputState.visible = true;
					this.deskInfo.message = "2";
					return;
				}
			}
		}
	}

	@Override
	public final void onIdle() {
	}

	@Override
	public void onReduceTimer(byte seconds) {
		try {
			if ((this.deskInfo != null) && (this.deskInfo.timerRunning)) {
				if (10 == this.timer.type) {
					// For the restart countdown (type 10) the clock shows two seconds less than
					// the timer, clamped at 0. For example, seconds 6 shows 4 and sounds the tick.
					// Other types show the raw value and tick below 5.
					this.deskInfo.clock.seconds = (byte) (seconds - 2);
					if (this.deskInfo.clock.seconds > 0) {
						if (seconds < 7) {
							this.connection.playSound((short) 36);
						}
					} else {
						this.deskInfo.clock.seconds = 0;
					}
				} else {
					this.deskInfo.clock.seconds = seconds;
					if (seconds < 5) {
						this.connection.playSound((short) 36);
					}
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in desk doReduceTimer  err:" + e.toString());
		}
	}

	public final void flushPopup() {
		try {
			// Voice must be on and a start or notice must be pending. Errors while playing are
			// ignored.
			if (this.deskInfo.voiceEnabled)
				if ((this.popup.startPending) || (this.popup.noticePending))
					this.popup.play();
		} catch (Exception e) {
		}
	}

	@Override
	public final void resetRound() {
		if (this.scorePanel != null)
			this.keyHelper.focusScorePanel(this.scorePanel);
		this.deskInfo.inGame = false;
		this.keyHelper.reset();
		// Marking the desk as cleared makes a later restart press skip the clear and the ready.
		this.deskInfo.deskCleared = true;
		this.deskInfo.waitingForPlayers = false;
		this.timer.type = 0;
		this.deskInfo.lastActionTime = 0L;
		for (byte b1 = 0; b1 < 3; b1++)
			this.deskInfo.readyMarks[b1].visible = false;
		if (this.deskInfo.gameOver) {
			this.deskInfo.gameOver = false;
			this.deskInfo.restartButton.setVisible(false);
			this.deskInfo.readyButton.setVisible(false);
			this.deskInfo.leaveButton.setVisible(false);
			this.deskInfo.waitingRestart = false;
			this.timer.stop();
			this.deskInfo.timerRunning = false;
		}
		this.connection.playSound((short) 37);
	}

	public final void destroyDesk() {
		try {
			if (this.timer != null) {
				// Type -1 matches no case in onTimer, so a late tick does nothing beyond the
				// reset.
				this.timer.type = -1;
				this.timer.stop();
				this.timer = null;
			}
			if (this.inputState != null) {
				this.inputState = null;
			}

			if (this.config != null) {
				this.config.release();
				this.config = null;
			}
			if (this.painter != null) {
				this.painter = null;
			}
			if (this.packetBuilder != null) {
				this.packetBuilder = null;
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
				if (info.cardBitmaps != null) {
					byte count = (byte) info.cardBitmaps.length;
					for (int i = 0; i < count; i++) {
						if ((info.cardBitmaps[i] != null)
								&& (!info.cardBitmaps[i].isRecycled())) {
							// Bitmaps are recycled only if not already recycled, so a second
							// destroy is harmless for them.
							info.cardBitmaps[i].recycle();
							info.cardBitmaps[i] = null;
						}
					}
					info.cardBitmaps = null;
				}

				for (int i = 0; i < 6; i++) {
					if (info.toastImages[i] != null) {
						info.toastImages[i].imageId = 0;
						info.toastImages[i] = null;
					}
				}
				if (info.players != null) {
					byte count = (byte) info.players.length;
					for (int i = 0; i < count; i++) {
						if (info.players[i] != null) {
							Player player = info.players[i];
							if (player.name != null) {
								player.name = null;
							}
							if (player.account != null) {
								player.account = null;
							}
							player.avatarId = 0;
							info.players[i] = null;
						}
					}
					info.players = null;
				}
				if (info.matrix != null) {
					info.matrix = null;
				}
				if (info.cancelAutoImage != null) {
					info.cancelAutoImage.imageId = 0;
					info.cancelAutoImage = null;
				}
				if (info.deskImage != null) {
					info.deskImage.imageId = 0;
					info.deskImage = null;
				}
				if (info.bgBottom != null) {
					info.bgBottom.imageId = 0;
					info.bgBottom = null;
				}
				if (info.background != null) {
					info.background.imageId = 0;
					info.background = null;
				}
				if (info.tableImage != null) {
					info.tableImage = null;
				}
				if (info.buttons != null) {
					byte count = (byte) info.buttons.size();
					for (byte i = 0; i < count; i++) {
						if (info.buttons.get(i) != null)
							((Sprite) info.buttons.get(i)).release();
					}
					info.buttons.clear();
					info.buttons = null;
				}

				if (info.readyMarks != null) {
					byte count = (byte) info.readyMarks.length;
					for (int i = 0; i < count; i++) {
						if (info.readyMarks[i] != null) {
							info.readyMarks[i].imageId = 0;
							info.readyMarks[i] = null;
						}
					}
					info.readyMarks = null;
				}
				if (info.message != null) {
					info.message = null;
				}
				if (info.clock != null) {
					TableState clock = info.clock;
					if (clock.image != null) {
						clock.image.imageId = 0;
						clock.image = null;
					}
					info.clock = null;
				}
				if (info.noCallButton != null) {
					info.noCallButton = null;
				}
				if (info.callOneButton != null) {
					info.callOneButton = null;
				}
				if (info.callTwoButton != null) {
					info.callTwoButton = null;
				}
				if (info.callThreeButton != null) {
					info.callThreeButton = null;
				}
				if (info.passButton != null) {
					info.passButton = null;
				}
				if (info.readyButton != null) {
					info.readyButton = null;
				}
				if (info.restartButton != null) {
					info.restartButton = null;
				}
				if (info.leaveButton != null) {
					info.leaveButton = null;
				}
				if (info.typeButton3 != null) {
					info.typeButton3 = null;
				}
				if (info.typeButton4 != null) {
					info.typeButton4 = null;
				}
				if (info.typeButton5 != null) {
					info.typeButton5 = null;
				}
				if (info.planeButton != null) {
					info.planeButton = null;
				}
				if (info.tipImage != null) {
					info.tipImage.imageId = 0;
					info.tipImage = null;
				}
				if (info.landlordIcon != null) {
					info.landlordIcon.imageId = 0;
					info.landlordIcon = null;
				}
				if (info.farmerIcon != null) {
					info.farmerIcon.imageId = 0;
					info.farmerIcon = null;
				}
				if (info.chatBubble != null) {
					info.chatBubble.imageId = 0;
					info.chatBubble = null;
				}
				if (info.cardBackImage != null) {
					info.cardBackImage.imageId = 0;
					info.cardBackImage = null;
				}
				if (info.smallCardBack != null) {
					info.smallCardBack.imageId = 0;
					info.smallCardBack = null;
				}
				if (info.bottomCardImage != null) {
					info.bottomCardImage.imageId = 0;
					info.bottomCardImage = null;
				}
				if (info.coinIcon != null) {
					info.coinIcon.imageId = 0;
					info.coinIcon = null;
				}
				if (info.vipIcon != null) {
					info.vipIcon.imageId = 0;
					info.vipIcon = null;
				}
				if (info.nameFrame != null) {
					info.nameFrame.imageId = 0;
					info.nameFrame = null;
				}
				for (int i = 0; i < 3; i++) {
					if (info.maleAvatars[i] != null) {
						info.maleAvatars[i].imageId = 0;
						info.maleAvatars[i] = null;
					}
				}
				for (int i = 0; i < 3; i++) {
					if (info.femaleAvatars[i] != null) {
						info.femaleAvatars[i].imageId = 0;
						info.femaleAvatars[i] = null;
					}
				}
				for (int i = 0; i < 3; i++) {
					if (info.landlordAvatars[i] != null) {
						info.landlordAvatars[i].imageId = 0;
						info.landlordAvatars[i] = null;
					}
				}
				for (int i = 0; i < 3; i++) {
					if (info.farmerAvatars[i] != null) {
						info.farmerAvatars[i].imageId = 0;
						info.farmerAvatars[i] = null;
					}
				}
				if (info.clockImage != null) {
					info.clockImage.imageId = 0;
					info.clockImage = null;
				}
				if (info.passImage != null) {
					info.passImage.imageId = 0;
					info.passImage = null;
				}
				if (info.readyImage != null) {
					info.readyImage.imageId = 0;
					info.readyImage = null;
				}
				if (info.trustImage != null) {
					info.trustImage.imageId = 0;
					info.trustImage = null;
				}
				if (info.winImage != null) {
					info.winImage.imageId = 0;
					info.winImage = null;
				}
				if (info.loseImage != null) {
					info.loseImage.imageId = 0;
					info.loseImage = null;
				}
				for (int i = 0; i < 3; i++) {
					if (info.seatFrames[i] != null) {
						info.seatFrames[i].imageId = 0;
						info.seatFrames[i] = null;
					}
				}
				if (info.resultFrame != null) {
					info.resultFrame.imageId = 0;
					info.resultFrame = null;
				}
				// Effects are cleared before deskInfo is dropped. After destroyDesk every field is
				// null, and further calls fail inside their own catch blocks.
				EffectManager.getInstance().clear();
				this.deskInfo = null;
			}
			if (this.context != null) {
				this.context = null;
			}
			if (this.popup != null) {
				this.popup.release();
				this.popup = null;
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
