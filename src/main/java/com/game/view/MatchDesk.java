/*
 * Drives one card-game desk in a match: onMatchMsg routes server command 1 to dealMatchMsg
 * (phases, players, scores, ranks, prizes, timers, relive) and command 8 to dealDeskMsg (dealing,
 * bidding, plays, end of deal). Both write into the shared GameTable held in game, and into
 * phaseInfo, matchOverlay and scoreRecordView. Player input arrives through onTouch, onKey and the
 * listener callbacks the widgets call back on this object. Those callbacks check selections with
 * CardAlgorithm and send packets through gameListener. onDraw repaints every element each frame in
 * a fixed back-to-front order. setListener has to run before any message or callback that reaches
 * gameListener.
 */
package com.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.solnodex.Card;
import com.solnodex.OwnCard;
import com.solnodex.OwnCardListener;
import com.pritadex.PhaseInfo;
import com.pritadex.CardUtils;
import com.drateria.util.AppConfig;
import com.drateria.util.ByteReader;
import com.drateria.util.CountdownListener;
import com.drateria.util.CountdownTimer;
import com.drateria.util.Logger;
import com.drateria.data.RankEntry;
import com.drateria.net.OutPacket;
import com.solnovik.CardAnalyzer;
import com.solnovik.FocusController;
import com.solnovik.GameEventListener;
import com.solnovik.ScoreCallback;
import com.solnovik.ScoreRecordView;
import com.player.AutoPlayListener;
import com.melsaro.msg.CardAlgorithm;
import com.melsaro.msg.PacketBuilder;
import com.melsaro.msg.PlayData;
import com.melsaro.msg.PrizeUtil;
import com.melsaro.msg.TypeInfo;
import com.game.sprite.ButtonListener;
import com.game.sprite.ButtonPanel;
import com.game.sprite.PlayButtonPanel;
import com.game.sprite.EffectAnimator;
import com.game.sprite.EmptyHolder;
import com.game.sprite.ReliveCallback;
import com.game.sprite.ScoreListener;
import com.game.sprite.TimeoutListener;

import java.util.ArrayList;
import java.util.Calendar;

import cyberix.desk.R;

// 主牌局逻辑
public final class MatchDesk implements OwnCardListener, CountdownListener, WidgetListener, ScoreListener, TimeoutListener, ButtonListener, ReliveCallback, ScoreCallback, GameEventListener, AutoPlayListener {
	/**
	 * Holds the state that almost every method here reads or changes: the three hands, button
	 * panels, countdowns, the last played hand, and the prompt counters hintCount and hintTurn.
	 */
	public GameTable game;				/* 牌桌资源实例  */
	
	/**
	 * Built in the constructor from the MessageHandler class of this package, which is given this
	 * desk. Match messages post what codes 2, 7, 8 and 9 to it instead of handling them inline.
	 */
	private Handler uiHandler;
	/**
	 * Parses desk payloads into game. The name is fully qualified to keep it apart from the
	 * same-package MessageHandler used for uiHandler.
	 */
	private com.melsaro.msg.MessageHandler messageHandler;
	/**
	 * onDraw paints nothing at all while this is null. The constructor always sets it.
	 */
	private EmptyHolder drawer;				/* 主画布渲染器  */
	/**
	 * autoSelectCards calls findHints and getHint on this same instance. Later prompt presses call
	 * only getHint, so the hints come from the last findHints call.
	 */
	private CardAlgorithm cardCalc = new CardAlgorithm();   /* 解牌算法对象 */
	/**
	 * Its found flag decides whether onCardPressed runs evaluateMove. onButtonClick sets it to 0
	 * on reselect and to 1 on prompt.
	 */
	private CardAnalyzer cardAnalyzer;			/* 出牌分析器对象  */
	/**
	 * Moves keyboard focus between cards and buttons. Its setNoGame, setGaming and setGameOver
	 * calls mark which phase the desk is in.
	 */
	private FocusController deskControl;				/* 游戏控制器   */
	
	/**
	 * active shows the system text in game.lastText. floatActive shows the tip sprite for an
	 * illegal hand or for having no hand that can follow.
	 */
	private EffectAnimator effectAnimator;				/* 渲染处理器   */
	/**
	 * Set on the canvas every frame. It clears no paint flags and adds anti-aliasing and bitmap
	 * filtering, so scaled bitmaps are smoothed.
	 */
	private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Created only on the first match message 22 and reused after that. Its ticks arrive in
	 * onTick.
	 */
	private CountdownTimer countdownTimer;				/* 定时器对象  */
	/**
	 * Set only by setListener. It plays sounds, sends packets and receives match results, rank
	 * lists and prize lists.
	 */
	private GameListener gameListener;			/* 网络模块对象 */
	/**
	 * buildPlayPacket is called with the selected cards for a play, and with two nulls for a pass.
	 */
	private PacketBuilder builder;					/* 建包组包析包模块  */
	/**
	 * Null until the first end-of-deal desk message 7, then replaced on each one. onDraw shows it
	 * 2000 ms after finished becomes true.
	 */
	private ScoreRecordView scoreRecordView;			/* 牌局记分UI  */
	
	/**
	 * Filled by match messages 4 and 81. Message 7 reads curPhaseType to pick the labels on the
	 * overlay.
	 */
	private PhaseInfo phaseInfo;			/* 当前状态信息     */
	private MatchOverlay matchOverlay;					/* 状态提示板  */
	/**
	 * findMyPrize maps the final place to a prize string from game.prizeList.
	 */
	private PrizeUtil parser;					/* 奖励信息工具 */
	
	/**
	 * Passed on to the ScoreRecordView built at each deal end.
	 */
	Context context;				/* 游戏上下文 */
	
	/**
	 * gameListener stays null until setListener is called. The message handlers call it without
	 * checking, so setListener must come before any message.
	 */
	public MatchDesk(Context context) {
		this.context = context;
		this.game = new GameTable(context);
		this.drawer = new EmptyHolder();
		// Each widget gets this desk as its listener only when the widget exists, so every
		// callback below comes back to this object.
		if (null != this.game.buttonPanel) {
			this.game.buttonPanel.setListener(this);
		}
		if (null != this.game.playPanel) {
			this.game.playPanel.setListener(this);
		}
		if (null != this.game.selfHand) {
			this.game.selfHand.cardView.setListener(this);
		}
		if (this.game.countdownView != null) {
			this.game.countdownView.setListener(this);
		}
		if (this.game.countdownWidget != null) {
			this.game.countdownWidget.setListener(this);
		}
		if (this.game.selfHand != null) {
			this.game.selfHand.autoPlayListener = this;
		}
		if (this.game.reliveController != null) {
			this.game.reliveController.callback = this;
		}
		this.messageHandler = new com.melsaro.msg.MessageHandler();
		this.parser = new PrizeUtil();
		this.builder = new PacketBuilder();
		this.effectAnimator = new EffectAnimator();
		this.phaseInfo = new PhaseInfo();
		
		this.uiHandler = new MessageHandler(this);
		this.matchOverlay = new MatchOverlay(context);
		this.cardAnalyzer = new CardAnalyzer();
		this.cardAnalyzer.setListener(this);
		// The controller gets the table and this desk as its action target. setNoGame keeps it in
		// the no-game state until match message 9 or desk message 81 calls setGaming.
		this.deskControl = new FocusController(context, this.game);
		this.deskControl.gameActions = this;
		this.deskControl.setNoGame();
	}
	
	// 根据msgid起牌处理  
	private void dealDeskMsg(int msgId, byte[] data) {
		// msgId picks the handler for a desk message (server command 8). The data layout differs
		// for each case. The default listed first does not change how the switch matches.
		switch (msgId) {
		default:
			break;
		// End of a deal: focus moves to the game-over state, and a new score board gets the three
		// nicknames before handleSeatInfo fills in the results.
		case 7:
			// 设置游戏结束焦点  
			this.deskControl.setGameOver();
			this.deskControl.clearCardFocus();
			// 清除当前打牌记分界面 
			if (this.scoreRecordView != null) {
				this.scoreRecordView.release();
				this.scoreRecordView = null;
			}
			// This branch is always taken, because the block above leaves the field null.
			// continueButton is pointed at the new board's button so focus can land on it later.
			if (this.scoreRecordView == null) {
				this.scoreRecordView = new ScoreRecordView(this.context, this.game);
				
				this.deskControl.continueButton = this.scoreRecordView.beginButton;
				this.scoreRecordView.players[0].name = this.game.selfHand.nickname;
				this.scoreRecordView.players[1].name = this.game.leftHand.nickname;
				this.scoreRecordView.players[2].name = this.game.rightHand.nickname;
			}
			
			this.messageHandler.handleSeatInfo(data, this.game, this.gameListener, this.scoreRecordView);
			
			this.game.selfHand.autoPlay = 0;
			
			if (this.game.alarm != null) {
				this.game.alarm.leftAlarm = false;
				this.game.alarm.rightAlarm = false;
				this.game.alarm.visible = false;
			}
			// onDraw compares the current time with this timestamp and draws the board only once
			// more than 2000 ms have passed.
			this.scoreRecordView.timestamp = System.currentTimeMillis();
			this.scoreRecordView.finished = true;
			break;
		case 3: {
			// 叫分  
			byte seat = data[0];
			int sound = 2;
			int resId;
			switch (data[1]) {
			case 0:
				resId = R.drawable.nocallpass;
				sound = 0;
				break;
			case 1:
				resId = R.drawable.yifen;
				break;
			case 2:
				resId = R.drawable.liangfen;
				sound = 4;
				break;
			default:
				sound = 0;
				resId = 0;
				break;
			}
			if (resId != 0) {
				// Seat 0 is this player, 1 is the left hand and 2 is the right hand.
				switch (seat) {
				case 0:
					this.game.selfHand.showTip(resId);
					if (1 == this.game.selfHand.sex) {
						sound++;
						this.gameListener.playSound((short) sound);
					} else {
						this.gameListener.playSound((short) sound);
					}
					// If focus is still on a bid button after this player's own bid (index not
					// -1), it is moved back to the cards.
					if (-1 != this.deskControl.getCallScoreIndex()) {
						Logger.log("叫分超时dmonkey.callindex一定不为-1: " + this.deskControl.getCallScoreIndex());
						this.deskControl.setCallScoreToCard();
					}
					break;
				case 2:
					this.game.rightHand.showTip(resId);
					if (1 == this.game.rightHand.sex) {
						sound++;
						this.gameListener.playSound((short) sound);
						break;
					}
					this.gameListener.playSound((short) sound);
					break;
				case 1:
					this.game.leftHand.showTip(resId);
					if (1 == this.game.leftHand.sex) {
						sound++;
						this.gameListener.playSound((short) sound);
						break;
					}
					this.gameListener.playSound((short) sound);
					break;
				default:
					break;
				}
			}
			// Any seat's bid hides the bid panel. Only desk message 2 for seat 0 turns it back on.
			this.game.buttonPanel.enabled = false;
			break;
		}
		case 4:
			this.messageHandler.handleBidTurn(data, this.game, this.gameListener, this.deskControl);
			break;
		case 5:
			this.messageHandler.handleStateChange(data, this.game, this.deskControl, this.cardCalc, this.cardAnalyzer);
			break;
		case 6:
			// When a play arrives, the function menu and its four shape buttons are switched off
			// before the play is parsed.
			this.game.cardMenu.enabled = false;
			this.game.cardMenu.sandaiButton.setEnabled(false);
			this.game.cardMenu.pairButton.setEnabled(false);
			this.game.cardMenu.straightButton.setEnabled(false);
			this.game.cardMenu.planeButton.setEnabled(false);
			this.messageHandler.handlePlayCards(data, this.game, this.gameListener, this.deskControl);
			break;
		case 8:
			// 亮牌  
			this.messageHandler.handleRemainingCards(data, this.game);
			if (this.game.selfHand.cardView.getCardCount() > 0) {
				// The cards are copied into a separate list, so outCardPainter keeps them after the
				// hand is cleared below.
				ArrayList<Card> cards = new ArrayList<Card>();
				for (int i = 0; i < this.game.selfHand.cardView.getCardCount(); i++) {
					cards.add(this.game.selfHand.cardView.getCards().get(i));
				}
				this.game.outCardPainter.showSelfCards(cards);
				this.game.outCardPainter.setSeat((byte) 0);
				this.game.selfHand.cardView.clear();
			}
			break;
		case 14:
			this.messageHandler.handleHandCards(data, this.game);
			break;
		case 81:
			// The gaming focus state is set and focus is moved before the table cards are parsed.
			this.deskControl.setGaming();
			this.deskControl.clearCardFocus();
			this.deskControl.moveFocusDown();				
			this.messageHandler.handleTableCards(data, this.game);
			break;
		case 82:
			this.messageHandler.handleSeatOrder(data, this.game);
			break;
		case 83:
			this.messageHandler.handleBottomCards(data, this.game);
			break;
		case 15:
			// 更新倍数  
			this.game.scorePanel.multiple = CardUtils.powerOfTwo(data[0]);
			break;
		case 1: // 发放手牌，该局开始 
			// Handled only when data[0] is 0. data[1] is the card count, and card i is a
			// big-endian short at offsets 2(i+1) and 2(i+1)+1. The low byte is masked with 0xff so
			// it cannot sign-extend: bytes 0x01 and 0x8E give 0x018E.
			if (data[0] == 0) {
				byte count = data[1];
				Logger.log("牌的数量为 count = " + (int) count);
				this.game.selfHand.cardView.clear();
				for (int i = 0; i < count; i++) {
					short code = (short) ((short) (data[(i + 1) * 2] << 8) | data[(i + 1) * 2 + 1] & 0xff);
					Card card = new Card(code);
					this.game.selfHand.cardView.addCard(card);
				}
				// After the cards are added, the list is applied again and the cards are laid out,
				// then input on the hand is turned on.
				this.game.selfHand.cardView.setCards(this.game.selfHand.cardView.getCards());
				this.game.selfHand.cardView.relayout();
				this.game.selfHand.cardView.enabled = true;
				this.game.selfHand.cardView.dealing = false;
				// Each opponent is shown holding a fixed count of 17.
				this.game.rightHand.cardView.setCount(17);
				this.game.leftHand.cardView.setCount(17);
				this.game.selfHand.cardView.touchEnabled = true;
				this.game.scorePanel.setState(1);
				this.gameListener.playSound((short) 37);
			}
			
			break;
		case 2: {
			// 下发叫分  
			byte seat = data[0];
			// data[0] is the seat whose turn it is to bid. For seat 0, data[1] is the current bid:
			// 1 puts the one button at frame 2, and 2 puts both one and two there, leaving three
			// and no-call at frame 0. Any other value changes no frames.
			if (seat == 0) {
				byte base = data[1];
				Logger.log("叫分基数为: " + (int) base);
				switch (base) {
				case 0:
					this.game.buttonPanel.oneButton.setFrame(0);
					this.game.buttonPanel.twoButton.setFrame(0);
					this.game.buttonPanel.threeButton.setFrame(0);
					this.game.buttonPanel.nocallButton.setFrame(0);
					break;
				case 1:
					this.game.buttonPanel.oneButton.setFrame(2);
					this.game.buttonPanel.twoButton.setFrame(0);
					this.game.buttonPanel.threeButton.setFrame(0);
					this.game.buttonPanel.nocallButton.setFrame(0);
					break;
				case 2:
					this.game.buttonPanel.oneButton.setFrame(2);
					this.game.buttonPanel.twoButton.setFrame(2);
					this.game.buttonPanel.threeButton.setFrame(0);
					this.game.buttonPanel.nocallButton.setFrame(0);
					break;
				default:
					break;
				}
			}
			// In this message the round time comes before the step time. Match message 16 sends
			// them the other way round. The start types used in this class are 1 here, 4 in match
			// message 10 and 50 in match message 16.
			byte roundTime = data[2];
			byte stepTime = data[3];
			Logger.log("in dealMsg2 step_time = " + (int) stepTime + " round_time = " + (int) roundTime);
			this.game.countdownView.extraSeconds = stepTime;
			this.game.countdownView.seconds = roundTime;
			this.game.countdownView.timerIndex = seat;
			this.game.countdownView.running = true;
			this.game.countdownView.start((byte) 1);
			// Only when the turn is this player's does the bid panel appear and take focus.
			if (seat == 0) {
				this.game.buttonPanel.enabled = true;
				Logger.log("有叫分操作码需要重新定位焦点到叫分操作按钮上面：jiaofenbtindex:" + this.deskControl.getCallScoreIndex());
				this.deskControl.focusCallScoreButton();
			}
			break;
		}
		}
	}
	
	/**
	 * The text is shown by effectAnimator (active), and it is appended to the transcript when chatBubble exists.
	 */
	private void showSystemMsg(String text) {
		this.game.lastText = text;
		this.effectAnimator.active = true;
		if (this.game.chatBubble != null) {
			// The chat transcript keeps growing, with each system message on its own line.
			this.game.chatBubble.transcript += "系统消息:" + text + "\n";
		}
	}

	private void dealMatchMsg(int msgId, byte[] data) {
		// msgId picks the handler for a match message (server command 1). Every handler reads
		// fixed offsets from data, so a short payload throws an exception, and onMatchMsg catches
		// and logs it.
		switch (msgId) {
		case 1:
			// The table id is the int at offset 4.
			this.game.selfHand.tableId = CardUtils.readInt(data, 4);
			break;
		case 4: {
			// 一个比赛阶段开始，广播给所有玩家 
			PhaseInfo info = this.phaseInfo;
			// Bytes 0 to 2 are the current phase, the total phase count and the phase type. The
			// name runs from offset 3 to the end.
			info.curPhase = data[0];
			info.totalPhase = data[1];
			info.curPhaseType = data[2];
			info.curPhaseName = ByteReader.readString(data, 3, data.length - 3);
			if (this.matchOverlay != null) {
				this.matchOverlay.setPhaseName(info.curPhaseName);
			}
			Logger.log("curPhase=" + (int) info.curPhase + " totalPhase=" + (int) info.totalPhase + " curPhaseType=" + info.curPhaseType
					+ " curPhaseName" + info.curPhaseName);
			break;
		}
		case 5: {
			// 比赛结束  
			if (this.game.countdownWidget != null) {
				// Match over. Layout: a type byte at 0, the place as an int at 1, the total as an
				// int at 5, then text from 9. Place 3 of 120 gives "3名(3/120)!" followed by the
				// prize and the text.
				this.game.countdownWidget.labels[2] = "";
			}
			try {
				int place = ByteReader.readInt(data, 1);
				String placeText = String.valueOf(place);
				String prize = this.parser.findMyPrize(place, this.game.prizeList);
				Logger.log("1-5selfPlace=" + place + " 获得名次str = " + placeText + " 获得奖励 myPrize = " + prize);
				String message = placeText + "名(" + placeText + "/" + ByteReader.readInt(data, 5)
						+ ")!\n   您本场比赛获得奖励：" + prize + "\n\n" + ByteReader.readString(data, 9, data.length - 9);
				Logger.log("1-5 奖励---" + message);
				byte type = data[0];
				// Types 0 and 1 pass the full message on. Type 2 passes only the trailing text,
				// and any other type sends nothing.
				if (type == 0) {
					this.gameListener.onMatchOver(0, message);
					break;
				}
				if (type == 1) {
					this.gameListener.onMatchOver(1, message);
					break;
				}
				if (type == 2) {
					this.gameListener.onMatchOver(2, ByteReader.readString(data, 9, data.length - 9));
				}
				break;
			} catch (Exception e) {
				Logger.log("Exception err in matchover " + e.toString());
				// Any parse failure still ends the match, reported as type 2 with a fixed notice.
				this.gameListener.onMatchOver(2, "比赛已经结束,请退出游戏!");
				break;
			}
		}
		case 6:
			// The base score is the int at offset 0. It is stored on the score panel and also
			// passed to the listener.
			this.game.scorePanel.baseScore = CardUtils.readInt(data, 0);
			this.gameListener.onBaseScore(CardUtils.readInt(data, 0));
			break;
		case 7: {
			// 返回比赛玩家人数等信息  
			MatchOverlay board = this.matchOverlay;
			try {
				// info is built as fields separated by "|". The ints at offsets 0 and 4 and the
				// short at 8 are read, and the tip text starts at 10.
				board.info = this.phaseInfo.curPhaseName + "|";
				board.info += "全场排名:" + this.game.selfHand.rank + "|";
				board.info += "当前分数:" + this.game.selfHand.score + "|";
				int total = ByteReader.readInt(data, 0);
				int promoted = ByteReader.readInt(data, 4);
				board.remainingTables = ByteReader.readShort(data, 8);
				board.tip = ByteReader.readString(data, 10, data.length - 10);
				// Phase types 1, 2 and 3 each pick their own labels for the two counts. Any other
				// type adds neither count.
				if (this.phaseInfo.curPhaseType == 1) {
					board.info += "晋级人数:" + promoted + "|";
					board.info += "截止人数:" + total + "|";
				} else if (this.phaseInfo.curPhaseType == 2) {
					board.info += "晋级人数:" + promoted + "|";
					board.info += "当前参赛人数:" + total + "|";
				} else if (this.phaseInfo.curPhaseType == 3) {
					board.info += "末位淘汰人数:" + promoted + "|";
					board.info += "总人数:" + total + "|";
				}
				board.info += "还剩桌数:";
				board.setState(board.stateInfo);
				break;
			} catch (Exception e) {
				Logger.log("Exception err in dealMsg7 " + e.toString());
				// On a parse failure the overlay falls back to state 0 instead of showing partial
				// info.
				board.setState((byte) 0);
				break;
			}
		}
		case 8:
			// 发牌  
			if (this.matchOverlay != null) {
				this.matchOverlay.setState(this.matchOverlay.stateDealing);
			}
			break;
		case 9:
			// 比赛开始，通知前端页面  
			this.game.dirty = true;

			showSystemMsg("比赛开始了");
			if (this.matchOverlay != null) {
				this.matchOverlay.setState((byte)0);
				this.matchOverlay.roundNumber += 1;
			}
			this.game.selfHand.autoPlay = 0;
			// The round is cleared and any open score board is closed before the focus controller
			// goes back to gaming.
			resetRound();
			if (this.scoreRecordView != null) {
				this.deskControl.endBattle(this.scoreRecordView);
			}

			this.deskControl.setGaming();	
			this.uiHandler.sendEmptyMessage(2);
			break;
		case 10:
			// dirty is cleared and a 5-second type-4 countdown starts for seat 0. If no match
			// start sets dirty again before it ends, onTimeout resets the round and hides both
			// opponents.
			this.game.dirty = false;
			this.game.countdownView.extraSeconds = 5;
			this.game.countdownView.seconds = 0;
			this.game.countdownView.timerIndex = 0;
			this.game.countdownView.running = true;
			this.game.countdownView.start((byte)4);
			break;
		case 11:
			// 比赛的提示信息，
			Logger.log("比赛的提示 ：" + CardUtils.readString(data, 0, data.length));
			showSystemMsg(CardUtils.readString(data, 0, data.length));
			break;
		case 12: {
			// Layout: userId as an int at 0, seat index at 4, then the name at 5, read as
			// nameLength - 1 bytes. After that come the score int at nameLength+9, a sign byte at
			// +13, sex at +14 and the rank int at +15. With nameLength 6 these are offsets 15, 19,
			// 20 and 21.
			byte index = data[4];
			int userId = CardUtils.readInt(data, 0);
			int nameLength = CardUtils.countStringLength(data, 5);
			String name = CardUtils.readString(data, 5, nameLength - 1);
			int score = CardUtils.readInt(data, (short) (nameLength + 9));
			Logger.log("in dealMsg12 index = " + (int) index);
			if (data[nameLength + 13] == 1) {
				score *= -1;
			}
			byte sex = data[nameLength + 14];
			nameLength += 15;
			int rank = ByteReader.readInt(data, (short) nameLength);
			switch (index) {
			case 0:
				this.game.selfHand.status = 0;
				this.game.selfHand.nickname = name;
				this.game.selfHand.rank = rank;
				this.game.selfHand.score = score;
				this.game.selfHand.sex = sex;
				this.game.selfHand.userId = userId;
				this.game.selfHand.present = true;
				// Only the own seat picks its avatar here: sex 1 uses the men image, 2 the women
				// image, and other values keep the current image. Opponents call refreshAvatar.
				if (1 == this.game.selfHand.sex) {
					this.game.selfHand.avatar.imageId = R.drawable.men;
				} else if (2 == this.game.selfHand.sex) {
					this.game.selfHand.avatar.imageId = R.drawable.women;
				}
				Logger.log("player0.sex = " + this.game.selfHand.sex);
				break;
			case 2:
				this.game.rightHand.status = 0;
				this.game.rightHand.nickname = name;
				this.game.rightHand.rank = rank;
				this.game.rightHand.score = score;
				this.game.rightHand.sex = sex;
				this.game.rightHand.userId = userId;
				this.game.rightHand.present = true;
				this.game.rightHand.refreshAvatar();
				Logger.log("rightplayer.sex = " + this.game.rightHand.sex);
				break;
			case 1:
				this.game.leftHand.status = 0;
				this.game.leftHand.nickname = name;
				this.game.leftHand.rank = rank;
				this.game.leftHand.score = score;
				this.game.leftHand.sex = sex;
				this.game.leftHand.userId = userId;
				this.game.leftHand.present = true;
				this.game.leftHand.refreshAvatar();
				Logger.log("leftplayer.sex = " + this.game.leftHand.sex);
				break;
			default:
				break;
			}
			break;
		}
		case 13: {
			// 积分统计信息  
			byte seat = data[0];
			int score = CardUtils.readInt(data, 1);
			if (1 == data[5]) {
				score *= -1;
			}
			int rank = CardUtils.readInt(data, 6);
			switch (seat) {
			case 0:
				this.game.selfHand.score = score;
				this.game.selfHand.rank = rank;
				break;
			case 2:
				this.game.rightHand.score = score;
				this.game.rightHand.rank = rank;
				break;
			case 1:
				this.game.leftHand.score = score;
				this.game.leftHand.rank = rank;
				break;
			default:
				break;
			}
			break;
		}
		case 14: {
			// A flag of 1 allocates a new array of count empty entries. Any other flag leaves the
			// array from an earlier message for parseSortList to fill.
			int count = CardUtils.readShort(data, 0);
			int flag = CardUtils.readShort(data, 2);
			if (flag == 1) {
				if (this.game.rankList == null) {
					this.game.rankList = new RankEntry[count];
				} else {
					this.game.rankList = null;
					this.game.rankList = new RankEntry[count];
				}
				for (int k = 0; k < count; k++) {
					this.game.rankList[k] = new RankEntry();
				}
			}
			this.messageHandler.parseSortList(data, this.game.rankList);
			this.gameListener.onRankList(this.game.rankList);
			break;
		}
		case 15: {
			// 分数同步  
			int rawScore = CardUtils.readInt(data, 0);
			byte negative = data[4];
			int rank = CardUtils.readInt(data, 5);
			int baseScore = CardUtils.readInt(data, 9);
			int score = 1 == negative ? rawScore * -1 : rawScore;
			this.game.selfHand.score = score;
			this.game.selfHand.rank = rank;
			this.game.selfHand.rank3 = baseScore;
			this.game.rightHand.rank2 = baseScore;
			this.game.leftHand.rank2 = baseScore;
			this.gameListener.onBaseChanged(CardUtils.readInt(data, 9));
			break;
		}
		case 16: {
			// 更新玩家托管状态  
			byte seat = data[0];
			Logger.log("in dealMsg16  :seat = " + (int) data[0] + " state = " + (int) data[1]);
			switch (seat) {
			case 0:
				this.game.selfHand.autoPlay = data[1];
				break;
			case 2:
				this.game.rightHand.autoPlay = data[1];
				break;
			case 1:
				this.game.leftHand.autoPlay = data[1];
				break;
			default:
				break;
			}
			if (data[1] == 0) {
				byte stepTime = data[2];
				byte roundTime = data[3];
				if (stepTime > 0) {
					this.game.countdownView.extraSeconds = stepTime;
					this.game.countdownView.seconds = roundTime;
					this.game.countdownView.timerIndex = seat;
					this.game.countdownView.running = true;
					this.game.countdownView.start((byte) 50);
				}
			}
			break;
		}
		case 17:
			// The count is read here as an int at offset 0, but match message 7 reads it as a
			// short.
			this.matchOverlay.remainingTables = CardUtils.readInt(data, 0);
			break;
		case 19:
			// 奖励列表  
			this.messageHandler.handlePrizeUpdate(data, this.game.prizeList);
			if (this.game.prizeList != null) {
				this.gameListener.onPrizeList(this.game.prizeList);
			}
			break;
		case 22: {
			// 设置定时器信息  
			int seconds = CardUtils.readInt(data, 0);
			Logger.log("1-22 time=" + seconds);
			if (this.countdownTimer == null) {
				this.countdownTimer = new CountdownTimer();
				this.countdownTimer.setListener(this);
			}
			this.countdownTimer.remaining = seconds;
			this.countdownTimer.start();
			if (this.game.countdownWidget != null) {
				this.game.countdownWidget.updateCountdown(seconds);
			}
			break;
		}
		case 31: {
			// 复活的消息  
			Logger.log("复活的消息!");
			// The byte at 10 becomes the relive seconds left. The text from offset 11 is handed to
			// uiHandler as what 7.
			byte reliveState = data[10];
			if (this.game.reliveController != null) {
				this.game.reliveController.secondsLeft = reliveState;
			}
			Message message = new Message();
			message.what = 7;
			message.obj = CardUtils.readString(data, 11, CardUtils.countStringLength(data, 11));
			this.uiHandler.sendMessage(message);
			break;
		}
		case 32: {
			// The text from offset 1 goes to uiHandler as what 8.
			Message message = new Message();
			message.what = 8;
			message.obj = CardUtils.readString(data, 1, CardUtils.countStringLength(data, 1));
			this.uiHandler.sendMessage(message);
			break;
		}
		case 33:
			this.uiHandler.sendEmptyMessage(9);
			break;
		case 81: {
			if (this.matchOverlay != null) {
				this.matchOverlay.setState((byte) 0);
			}
			// Desk state restore. Layout: phase type byte at 0, name at 3, then base score, start
			// time, table base and round short at nameLength+3, +11, +15 and +19.
			int nameLength = CardUtils.countStringLength(data, 3);
			if (this.phaseInfo != null) {
				this.phaseInfo.curPhaseType = data[0];
				this.phaseInfo.curPhaseName = CardUtils.readString(data, 3, nameLength - 1);
			}
			int baseScore = CardUtils.readInt(data, nameLength + 3);
			int startTime = CardUtils.readInt(data, nameLength + 11);
			int tableBase = CardUtils.readInt(data, nameLength + 15);
			if (this.game != null && this.game.scorePanel != null) {
				this.game.scorePanel.baseScore = baseScore;
			}
			this.gameListener.onBaseScore(baseScore);
			// Elapsed seconds are the current time in seconds minus the start time. A start time
			// 1000 seconds in the past reports 1000.
			this.gameListener.onElapsedTime((int) (System.currentTimeMillis() / 1000L - startTime));
			this.gameListener.onBaseChanged(tableBase);
			if (this.matchOverlay != null) {
				Logger.log("1-81 当前比赛轮次名称：" + CardUtils.readString(data, 3, nameLength - 1));
				this.matchOverlay.setPhaseName(CardUtils.readString(data, 3, nameLength - 1));
				nameLength += 19;
				this.matchOverlay.roundNumber = CardUtils.readShort(data, nameLength);
			}
			// Both opponents are shown as present because a running desk is being restored.
			this.game.leftHand.present = true;
			this.game.rightHand.present = true;
			break;
		}
		case 21:
			// The text starts after a 4-byte prefix.
			showSystemMsg(CardUtils.readString(data, 4, data.length - 4));
			break;
		case 250:
			if (this.game.chatBubble != null) {
				this.game.chatBubble.dealMessage(data);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * @todo 智能辅助设定推荐要出的牌
	 */
	private void autoSelectCards() {
		// A hintCount of -1 means hints are not computed yet. A
		// value of 0 means no hand can follow, which passes automatically through
		// onButtonClick(0). A positive count cycles the hints: with 3 hints, hintTurn 0, 1, 2, 3
		// selects hints 0, 1, 2, 0.
		Logger.log("prompt_count = " + (int)this.game.hintCount);
		// The selection is cleared first, so only the cards of the chosen hint end up raised.
		this.game.selfHand.cardView.clearSelection();
		byte count = (byte)this.game.selfHand.cardView.getCardCount();
		// findHints works on new Card objects filled with copyFrom, not on the cards held by the
		// hand view.
		Card[] handCopy = new Card[count];

		for (int j = 0; j < count; j++) {
			handCopy[j] = new Card();
		}
		
		if (-1 == this.game.hintCount) {  /* 开始新局 */
			this.game.hintTurn = 0;
			for (byte b = 0; b < count; b++) {
				handCopy[b].copyFrom(this.game.selfHand.cardView.getCards().get(b));
			}
			int cardType = this.cardCalc.parseCardType(this.game.lastPlayCards, (byte)this.game.lastPlayCount);
			// The low 16 bits are the style. The mask keeps bits 8 to 31, and the shift right by
			// 16 followed by the byte cast leaves bits 16 to 23. For cardType 0x00071234, style is
			// 0x1234 and the byte is 7.
			int style = 65535 & cardType;
			int high = -256 & cardType;

			TypeInfo typeinfo = new TypeInfo((short)style, (byte)(high >> 16));

			this.game.hintCount = (byte)this.cardCalc.findHints(handCopy, count, typeinfo);
			// With no hand that can follow, the "no cards" tip is shown and a pass is sent through
			// onButtonClick(0).
			if (this.game.hintCount == 0) {
				this.game.tipSprite.imageId = this.game.meipaiSprite.imageId;
				this.effectAnimator.floatActive = true;
				onButtonClick(0);
				return;
			}
			this.game.hintCodes = this.cardCalc.getHint(this.game.hintTurn++ % this.game.hintCount);
			// Hint codes end at the first 0 or at the array end. Each code raises the first card
			// in the hand whose code matches it.
			for (byte hintIndex = 0; hintIndex < this.game.hintCodes.length; hintIndex++) {
				if (0 == this.game.hintCodes[hintIndex]) {
					break;
				}
				for (byte cardIndex = 0; cardIndex < count; cardIndex++) {
					if (this.game.hintCodes[hintIndex] == this.game.selfHand.cardView.getCards().get(cardIndex).getCode()) {
						this.game.selfHand.cardView.getCards().get(cardIndex).setRaised(true);
						break;
					}
				}
			}
		} else if (this.game.hintCount > 0) {  /* this.game.hintCount 轮循环 */
			// Later presses move hintTurn on without calling findHints again, so the same hint
			// list keeps cycling until a play or a timeout sets hintCount back to -1.
			this.game.hintCodes = this.cardCalc.getHint(this.game.hintTurn++ % this.game.hintCount);
			for (byte hintIndex = 0; hintIndex < this.game.hintCodes.length; hintIndex++) {
				for (byte cardIndex = 0; cardIndex < count; cardIndex++) {
					if (this.game.hintCodes[hintIndex] == this.game.selfHand.cardView.getCards().get(cardIndex).getCode()) {
						this.game.selfHand.cardView.getCards().get(cardIndex).setRaised(true);
						break;
					}
				}
			}
		}
	}
	
	/* 自己出牌的最终判断  */
	private void submitCardType() {
		// The selected cards are copied before parsing. The original list is what goes into the
		// packet.
		ArrayList<Card> selectedCards = this.game.selfHand.cardView.getSelectedCards();
		byte count = (byte)selectedCards.size();
		Card[] cards = new Card[count];
		for (int j = 0; j < count; j++) {
			cards[j] = new Card();
			cards[j].copyFrom(selectedCards.get(j));
		}
		// The low 16 bits are the hand header and bits 16 to 23 the highest value. Header nibbles
		// from the top are mainType, score and subType: 0x3420 gives 3, 4 and 2. extra is maxValue
		// - score + 1, so a highest value of 9 with score 4 gives 6.
		int cardType = this.cardCalc.parseCardType(cards, count);
		short cardhead = (short) (0xFFFF & cardType);
		byte maxValue = (byte) (cardType >> 16 & 0xFF);
		
		// A header of 0 means the selection is no legal shape. The illegal tip shows, the
		// selection stays and nothing is sent.
		if (cardhead == 0) {
			Logger.log("牌型错误!");
			this.game.tipSprite.imageId = this.game.feifaSprite.imageId;
			this.effectAnimator.floatActive = true;
			return;
		} else {
			byte mainType = (byte)(cardhead >> 12 & 0xF);
			byte score = (byte)(cardhead >> 8 & 0xF);
			byte subType = (byte)(cardhead >> 4 & 0xF);
			byte extra = (byte)(maxValue - score + 1);

			PlayData info = new PlayData();
			info.cardCount = count;
			info.score = score;
			info.mainType = mainType;
			info.subType = subType;
			info.extra = extra;

			// Only a following play (canPlay and not leading) is compared with the last hand. A
			// leading play only needs a legal shape.
			if (this.game.selfHand.canPlay && !this.game.selfHand.leading) {
				boolean ok = false;
				byte seqCode = CardUtils.getSequenceCode(mainType, score, subType);
				byte meldCode = CardUtils.getMeldCode(mainType, subType);
				
				// 获取上一手牌的信息  
				byte last_seqCode = this.game.playData.mainType;
				byte last_meldCode = this.game.playData.subType;
				byte last_extra = this.game.playData.extra;
				byte last_score = this.game.playData.score;
				
				// The do-while(false) lets each check break out with ok set. A last seqCode of -32
				// beats everything, an own -32 beats any other code, and -44 loses only to a -44
				// with an equal or higher extra. The listed codes need the same seqCode, meldCode
				// and score plus a higher extra: 17 with extra 6 against 17 with extra 5 wins.
				do {
					if (-32 == last_seqCode) {
						ok = false;
						break;
					}
					if (-32 == seqCode) {
						ok = true;
						break;
					}
					switch (seqCode) {
					case -1:
						ok = false;
						break;
					case -44:
						if (-44 == last_seqCode) {
							if (extra > last_extra) {
								ok = true;
								break;
							}
							ok = false;
						} else {
							ok = true;
						}
						break;
					case -125:
					case 17:
					case 34:
					case 49:
					case 67:
					case 98:
					case 116:
						if (seqCode == last_seqCode && meldCode == last_meldCode && score == last_score && extra > last_extra) {
							ok = true;
						} else {
							ok = false;
						}
						break;
					default:
						ok = false;
						break;
					}
				} while (false);
				
				if (!ok) {
					this.game.tipSprite.imageId = this.game.feifaSprite.imageId;
					this.effectAnimator.floatActive = true;
					return;
				}
			}
			
			// The panel and countdown are stopped and canPlay is cleared before sending, so
			// another submit through onSleekOutCard or the play button does nothing.
			this.game.playPanel.enabled = false;
			this.game.countdownView.stop();
			this.game.selfHand.canPlay = false;
			// Setting hintCount to -1 and hintTurn to 0 forces the next prompt to compute its hints again
			// against the new last hand.
			this.game.hintCount = -1;
			this.game.hintTurn = 0;
			this.gameListener.sendPacket(this.builder.buildPlayPacket(selectedCards, info));
			this.game.playPanel.enabled = false;
			this.game.countdownView.stop();
		}
	}
	
	private void resetRound() {
		// Puts the desk back into its pre-deal state. Match message 9 calls it, and so does the
		// type-4 timeout while dirty is false.
		this.game.countdownView.running = false;
		this.game.countdownView.stop();
		this.game.selfHand.cardView.clear();
		this.game.outCardPainter.clearCards();
		this.game.scorePanel.bottomCards.cards.clear();
		// Multiple and score restart at 1 for the next deal.
		this.game.scorePanel.multiple = 1;
		this.game.scorePanel.score = 1;
		this.game.scorePanel.setState(0);
		this.game.selfHand.playState = 0;
		this.game.leftHand.playState = 0;
		this.game.rightHand.playState = 0;
	}
	
	@Override
	public final void onSleekOutCard() {
		Logger.log("in sleek_outcard!");
		// Submits only during this player's turn, like the play button in onButtonClick.
		if (this.game.selfHand.canPlay) {
			submitCardType();
		}
	}
	
	/**
	 * 触发复活点击复活事件 后 向后台 发送信息
	 */
	@Override
	public final void onRelive(byte relive) {
		// Packet for command 1, value 32. writeInt puts the session index into data and length
		// grows from 12 to 16, then the relive byte at data[4] brings it to 17.
		int userId = AppConfig.sessionIndex;
		OutPacket packet = new OutPacket();
		packet.head = -1;
		packet.length = 12;
		packet.cmd = 1;
		packet.value = 32;
		packet.data = CardUtils.writeInt(packet.data, userId);
		packet.length += 4;
		packet.data[4] = relive;
		packet.length++;
		this.gameListener.sendPacket(CardUtils.encodeHeader(packet));
	}
	
	/**
	 * @todo 超时处理
	 */
	@Override
	public final void onTimeout(byte type, int seat) {
		Logger.log("in desk timeOut  type " + (int) type + "  seat = " + seat);
		// Only timeouts of the own seat change anything. Type 1 ends the bid. Types 2 and 3 drop
		// the selection and reset the prompt counters, and only type 2 also moves focus. Type 4
		// ends the wait started by match message 10.
		if (seat == 0) {
			switch (type) {
			default:
				break;
			case 1:
				this.game.buttonPanel.enabled = false;
				break;
			case 2:
				if (this.game.selfHand.canPlay) {
					this.game.playPanel.enabled = false;
					this.game.hintCount = -1;
					this.game.hintTurn = 0;
					this.game.selfHand.cardView.clearSelection();
					this.deskControl.moveFocusDown();
				}
				break;
			case 3:
				if (this.game.selfHand.canPlay) {
					this.game.selfHand.cardView.clearSelection();
					this.game.playPanel.enabled = false;
					this.game.hintCount = -1;
					this.game.hintTurn = 0;
				}
				
				break;
			case 4:
				if (!this.game.dirty) {
					resetRound();
					this.game.rightHand.present = false;
					this.game.leftHand.present = false;
				}
				break;
			}
		}
	}
	
	/* 焦点控制器主事件响应  */
	public final void onKey(int keyCode) {
		try {
			if (this.deskControl != null) {
				// Exceptions from the controller are logged so one bad key does not get past this
				// method.
				this.deskControl.onKeyDown(keyCode);
			}
		} catch (Exception e) {
			Logger.log("err in onKey:" + e.toString());
		}
	}
	
	public final void onMatchMsg(int cmd, int value, byte[] data) {
		// A payload that throws in any handler is logged and dropped. State changes the handler
		// made before the throw are kept.
		try {
			Logger.log("in MatchDesk cmd = " + cmd + " value = " + value);
			switch (cmd) {
			case 1:
				dealMatchMsg(value, data);
				break;
			case 8:
				dealDeskMsg(value, data);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.log("Exception in desk dealmsg err:" + e.toString());
		}
	}
	
	public final void onDeskEvent(int seconds, boolean handled) {
		// The overlay countdown starts only when the caller reports the event as not already
		// handled.
		if ((!handled) && (this.matchOverlay != null)) {
			this.matchOverlay.begin(seconds);
		}
	}
	// 牌桌所有元素渲染工作 
	public final void onDraw(Canvas canvas) {
		if (this.drawer != null) {
			// The scale matrix maps layout coordinates to the screen. onTouch divides by AppConfig
			// scale factors to go back the other way.
			canvas.setMatrix(this.game.scaleMatrix);
			canvas.setDrawFilter(this.drawFilter);
	
			// 绘制牌桌背景
			if (this.game != null) {
				if (this.game.gameBackground != null) {
					this.game.gameBackground.drawGameBg(canvas);
				}
				if (this.game.bottomBackground != null) {
					this.game.bottomBackground.drawBottomBg(canvas);
				}
			}
			
			// 绘制消息提示
			EffectAnimator effect = this.effectAnimator;
			String lastText = this.game.lastText;
			Paint paint;
			// Elements drawn later cover earlier ones. The order runs background, message text,
			// score panel, play buttons, hands, bid buttons, timers, played cards, overlay, menu,
			// chat, alarm, rocket, tip, clock and score board.
			if ((effect.active) && (lastText != null)) {
				paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setTextSize(44.0F);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				effect.drawMessage(canvas, lastText, paint);
			}
	
			// 绘制该局倍数，叫分显示
			if ((this.game != null) && (this.game.scorePanel != null)) {
				this.game.scorePanel.draw(canvas);
			}
	
			// 左下角过，要，飞，发按钮
			if ((this.game != null) && (this.game.playPanel != null)) {
				PlayButtonPanel playPanel = this.game.playPanel;
				Rect rec;
				if (playPanel.enabled) {
					// Each button is stretched into a buttonWidth by buttonHeight rectangle at its
					// position. The focus highlight is drawn afterwards, over the buttons.
					rec = new Rect((int)playPanel.promptButton.getX(), (int)playPanel.promptButton.getY(), (int)(playPanel.promptButton.getX() + playPanel.buttonWidth), (int)(playPanel.promptButton.getY() + playPanel.buttonHeight));
					canvas.drawBitmap(playPanel.promptButton.getBitmap(), null, rec, null);
					rec = new Rect((int)playPanel.reselectButton.getX(), (int)playPanel.reselectButton.getY(), (int)(playPanel.reselectButton.getX() + playPanel.buttonWidth), (int)(playPanel.reselectButton.getY() + playPanel.buttonHeight));
					canvas.drawBitmap(playPanel.reselectButton.getBitmap(), null, rec, null);
					rec = new Rect((int)playPanel.outcardButton.getX(), (int)playPanel.outcardButton.getY(), (int)(playPanel.outcardButton.getX() + playPanel.buttonWidth), (int)(playPanel.outcardButton.getY() + playPanel.buttonHeight));
					canvas.drawBitmap(playPanel.outcardButton.getBitmap(), null, rec, null);
					rec = new Rect((int)playPanel.passButton.getX(), (int)playPanel.passButton.getY(), (int)(playPanel.passButton.getX() + playPanel.buttonWidth), (int)(playPanel.passButton.getY() + playPanel.buttonHeight));
					canvas.drawBitmap(playPanel.passButton.getBitmap(), null, rec, null);
					
					// 按钮变成灰色
					this.deskControl.drawOperateButtons(canvas);
				}
			}
	
			// 三方手牌，扑克牌
			if (this.game != null) {
				if (this.game.selfHand != null) {
					this.game.selfHand.draw(canvas, this.deskControl);
				}
				if (this.game.rightHand != null) {
					this.game.rightHand.draw(canvas);
				}
				if (this.game.leftHand != null) {
					this.game.leftHand.draw(canvas);
				}
			}
	
			// 中间叫分按钮
			if ((this.game != null) && (this.game.buttonPanel != null)) {
				ButtonPanel callPanel = this.game.buttonPanel;
				Rect rect;
				if (callPanel.enabled) {
					rect = new Rect((int)callPanel.oneButton.getX(), (int)callPanel.oneButton.getY(), (int)(callPanel.oneButton.getX() + callPanel.buttonWidth), (int)(callPanel.oneButton.getY() + callPanel.buttonHeight));
					canvas.drawBitmap(callPanel.oneButton.getBitmap(), null, rect, null);
	
					rect = new Rect((int)callPanel.twoButton.getX(), (int)callPanel.twoButton.getY(), (int)(callPanel.twoButton.getX() + callPanel.buttonWidth), (int)(callPanel.twoButton.getY() + callPanel.buttonHeight));
					canvas.drawBitmap(callPanel.twoButton.getBitmap(), null, rect, null);
	
					rect = new Rect((int)callPanel.threeButton.getX(), (int)callPanel.threeButton.getY(), (int)(callPanel.threeButton.getX() + callPanel.buttonWidth), (int)(callPanel.threeButton.getY() + callPanel.buttonHeight));
					canvas.drawBitmap(callPanel.threeButton.getBitmap(), null, rect, null);
	
					rect = new Rect((int)callPanel.nocallButton.getX(), (int)callPanel.nocallButton.getY(), (int)(callPanel.nocallButton.getX() + callPanel.buttonWidth), (int)(callPanel.nocallButton.getY() + callPanel.buttonHeight));
					canvas.drawBitmap(callPanel.nocallButton.getBitmap(), null, rect, null);
					
					// 按钮变成灰色
					this.deskControl.drawCallScoreButtons(canvas);
				}
			}
	
			if ((this.game != null) && (this.game.countdownView != null)) {
				this.game.countdownView.draw(canvas);
			}
	
			if ((this.game != null) && (this.game.outCardPainter != null)) {
				this.game.outCardPainter.drawOutCards(canvas);
			}
	
			// 倒计时
			if ((this.game != null) && (this.game.countdownWidget != null)) {
				this.game.countdownWidget.draw(canvas);
			}
	
			// 分数，房间号等信息
			MatchOverlay board = this.matchOverlay;
			if (board != null) {
				board.draw(canvas);
			}
	
			// 底下功能按钮
			if ((this.game != null) && (this.game.cardMenu != null)) {
				ActionButtonPanel menu = this.game.cardMenu;
				if (menu.enabled) {
					if (menu.sandaiButton.isEnabled()) {
						canvas.drawBitmap(menu.sandaiButton.getBitmap(), menu.sandaiButton.getX(), menu.sandaiButton.getY(), null);
					}
					if (menu.pairButton.isEnabled()) {
						canvas.drawBitmap(menu.pairButton.getBitmap(), menu.pairButton.getX(), menu.pairButton.getY(), null);
					}
					if (menu.straightButton.isEnabled()) {
						canvas.drawBitmap(menu.straightButton.getBitmap(), menu.straightButton.getX(), menu.straightButton.getY(), null);
					}
					if (menu.planeButton.isEnabled()) {
						canvas.drawBitmap(menu.planeButton.getBitmap(), menu.planeButton.getX(), menu.planeButton.getY(), null);
					}
					this.deskControl.drawFunctionButtons(canvas);
				}
			}
	
			if (this.game.chatBubble != null) {
				this.game.chatBubble.draw(canvas);
			}
	
			if (this.game.alarm != null) {
				this.game.alarm.draw(canvas);
			}
	
			// An exception from the rocket effect is swallowed, so the rest of the frame still
			// draws.
			try {
				if ((this.game.rocketEffect != null)) {
					this.game.rocketEffect.draw(canvas);
				}
			} catch (Exception e) {
			}
			if ((this.effectAnimator != null) && (this.effectAnimator.floatActive)) {
				EffectAnimator tipEffect = this.effectAnimator;
				if ((this.game != null) && (tipEffect.floatActive)) {
					Paint tipPaint = new Paint();
					tipPaint.setColor(Color.WHITE);
					tipPaint.setTextSize(40.0F);
					tipPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
					tipEffect.drawFloat(canvas, this.game.tipSprite, this.game.tipLeft, this.game.tipTop, tipPaint);
				}
			}
			try {
				Calendar calendar = Calendar.getInstance();
				// Single digits of HOUR_OF_DAY and MINUTE get a
				// leading zero, so 9 and 5 become "09:05".
				byte hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
				byte minute = (byte) calendar.get(Calendar.MINUTE);
				
				String time = "";
				Paint clockPaint = new Paint();
				clockPaint.setTextSize(43.0F);
				clockPaint.setColor(Color.WHITE);
				clockPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				if (hour < 10) {
					time = time + "0" + Byte.toString(hour) + ":";
				} else {
					time = time + Byte.toString(hour) + ":";
				}
				if (minute < 10) {
					time = time + "0" + Byte.toString(minute);
				} else {
					time = time + Byte.toString(minute);
				}
				// The clock is drawn at a fixed point, 1800 and 33, in the scaled layout space.
				canvas.drawText(time, 1800.0F, 33.0F, clockPaint);
			} catch (Exception e) {
			}
			// The rest of the frame is skipped until a deal-end board exists and is marked
			// finished.
			if ((this.scoreRecordView == null) || (this.scoreRecordView.finished == false)) {
				return;
			}
	
			if (System.currentTimeMillis() - this.scoreRecordView.timestamp > 2000L) {
				ScoreRecordView record = this.scoreRecordView;
				FocusController controller = this.deskControl;
				record.drawScore(canvas);
				// ready acts as a one-shot: the first board frame selects the continue button and
				// then clears ready, so later frames do not select it again.
				if (controller.ready) {
					Logger.log("进入游戏结束聚焦操作！");
					controller.ready = false;
					if ((controller.continueButton != null) && (!controller.continueButton.selected)) {
						controller.continueButton.selected = true; 
					}
				}
				if (record.beginButton != null) {
					canvas.drawBitmap(record.beginButton.getBitmap(), record.beginButton.getX(), record.beginButton.getY(), null);
					controller.drawContinueButton(canvas);
				}
			}
		}
	}
	
	public final void onTouch(MotionEvent event) {
		try {
			// Coordinates are divided by the scale factors so hit tests use the same layout space
			// that drawing uses.
			float x = event.getX() / AppConfig.scaleX;
			float y = event.getY() / AppConfig.scaleY;
			
			// The action is one of MotionEvent ACTION_UP, ACTION_DOWN or ACTION_MOVE.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if ((this.game.playPanel != null) && (this.game.playPanel.enabled)) {
					this.game.playPanel.onTouchUp(x, y);
				}
				
				if ((this.game.buttonPanel != null) && (this.game.buttonPanel.enabled)) {
					this.game.buttonPanel.onTouchUp(x, y);
				}
				
				if (this.game.selfHand != null) {
					OwnCard ownCard = this.game.selfHand.cardView;
					ownCard.onRelease((int) x, (int) y);
				} 
				if (this.game.countdownWidget != null) {
					// Every release stops the countdown widget, whether or not its button was
					// pressed.
					this.game.countdownWidget.stop();
				}
				break;
			case MotionEvent.ACTION_DOWN:
				Logger.log("in touchDown");
				if (this.game.playPanel != null ) {
					if (this.game.playPanel.enabled) {
						this.game.playPanel.onTouchDown(x, y);
					}
				}
				
				if ((this.game.buttonPanel != null) && (this.game.buttonPanel.enabled)) {
					this.game.buttonPanel.onTouchDown(x, y);
				}
				
				// While auto-play is 1, a press goes to the hand's onTouch instead of selecting
				// cards or the widget button.
				if (1 == this.game.selfHand.autoPlay) {
					this.game.selfHand.onTouch((int)x, (int)y);
				} else {
					if (this.game.selfHand != null) {
						this.game.selfHand.cardView.onPress((int)x, (int)y);
					} 
					if (this.game.countdownWidget != null) {
						CountdownWidget widget = this.game.countdownWidget;
						Rect rect = new Rect();
						rect.set((int)widget.button.getX(), (int)widget.button.getY(), (int)(widget.button.getWidth() + widget.button.getX()), (int)(widget.button.getHeight() + widget.button.getY()));
						// A press inside the widget button shows frame 1 and sets running, which
						// the move branch below checks.
						if (rect.contains((int)x, (int)y)) {
							widget.button.setFrame(1);
							widget.running = true;
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 处理滑动事件
				if (this.game.playPanel != null) {
					if (this.game.playPanel.enabled) {
						this.game.playPanel.onTouchMove(x, y);
					}
				}
				
				if ((this.game.buttonPanel != null) && (this.game.buttonPanel.enabled)) {
					this.game.buttonPanel.onTouchMove(x, y);
				}
				
				if (this.game.selfHand != null) {
					OwnCard ownCard = this.game.selfHand.cardView;
					ownCard.onDrag((int) x, (int) y);
				} 
				
				if (this.game.countdownWidget != null) {
					CountdownWidget widget = this.game.countdownWidget;
					int touchX = (int) x;
					int touchY = (int) y;
					// While running, dragging off the button sets frame 0 and clears running.
					// Coming back shows frame 1 again. The fall-through into default does nothing.
					if (widget.running) {
						Rect rect = new Rect();
						rect.set((int)widget.button.getX(), (int)widget.button.getY(), (int)(widget.button.getWidth() + widget.button.getX()), (int)(widget.button.getHeight() + widget.button.getY()));
						if (rect.contains(touchX, touchY)) {
							widget.button.setFrame(1);
							widget.running = true;
						} else {
							widget.button.setFrame(0);
							widget.running = false;
						}
					}
				}
			default:
				break;
			}
		} catch (Exception e) {
			Logger.log("err in onTouch:" + e.toString());
		}
	}
	
	public final void setListener(GameListener listener) {
		// Needs to be called before any server message or button callback, since those use
		// gameListener without a null check.
		this.gameListener = listener;
	}
	
	/**
	 * @todo 按钮状态灰化机制(涉及聚焦点面板)
	 */
	@Override
	public final void refreshButtons() {
		// Runs only during this player's turn. Frame 0 marks a button as usable and frame 2 as
		// unusable, and with no selection play, pass and reselect all take frame 2.
		if ((this.game.selfHand.canPlay)) {
			if (this.game.selfHand.cardView.getSelectedCount() > 0) {
				this.game.playPanel.outcardButton.setFrame(0);
				this.game.playPanel.passButton.setFrame(0);
				this.game.playPanel.reselectButton.setFrame(0);
			} else {
				this.game.playPanel.outcardButton.setFrame(2);
				this.game.playPanel.passButton.setFrame(2);
				this.game.playPanel.reselectButton.setFrame(2);
			}
			
			// The pass frame depends only on leading and overrides the selection-based frame set
			// just above.
			if (this.game.selfHand.leading) {
				this.game.playPanel.passButton.setFrame(2);
			} else {
				this.game.playPanel.passButton.setFrame(0);
			}

		}
	}
	
	/**
	 * @todo 点击叫分按钮处理事件(包括一分，二分，三分，不叫)
	 */
	@Override
	public final void onScoreSelected(int option) {
		Logger.log("叫分回调: opt = " + option);
		int score;
		// Button options 0 to 2 send bids 1 to 3. Option 3 and any unknown option send 0.
		switch (option) {
		case 0:
			score = 1;
			break;
		case 1:
			score = 2;
			break;
		case 2:
			score = 3;
			break;
		case 3:
			score = 0;
			break;
		default:
			score = 0;
			break;
		}
		
		this.game.buttonPanel.enabled = false;
		this.game.countdownView.stop();
		// Packet for command 8, value 3: a single bid byte brings the length from 12 to 13.
		OutPacket packet = new OutPacket();
		packet.head = -1;
		packet.length = 12;
		packet.cmd = 8;
		packet.value = 3;
		packet.data[0] = (byte) score;
		packet.length++;
		this.gameListener.sendPacket(CardUtils.encodeHeader(packet));
		// Focus goes back to the cards only after a bid of 1 or 2.
		if ((1 == score) || (2 == score)) {
			this.deskControl.setCallScoreToCard();
		}
	}
	
	@Override
	public final void onWidgetButton() {
		this.gameListener.onRulesButton();
	}
	
	/**
	 * @todo 左下方打牌按钮操作
	 */
	@Override
	public final void onButtonClick(int option) {
		Logger.log("打牌操作: opt = " + option);
		switch (option) {
		case 0:  /* 过牌  */
			// A pass is a play packet with no cards and no play data.
			this.gameListener.sendPacket(this.builder.buildPlayPacket(null, null));
			this.game.playPanel.enabled = false;
			this.game.countdownView.stop();
			this.game.selfHand.cardView.clearSelection();
			Logger.log("点过按钮重新聚焦手牌 buttonindex为-1必错: " + this.deskControl.getButtonIndex());
			this.deskControl.setOperateToCard();
			break;
		case 1:  /* 重新选择  */
			// Setting found to 0 lets onCardPressed run evaluateMove again after a manual reselect. The
			// prompt case sets it to 1, so hint-chosen cards are not evaluated again.
			this.cardAnalyzer.found = 0;
			this.game.selfHand.cardView.deselectAll();

			if (this.game.selfHand.leading) {
				this.game.playPanel.promptButton.setFrame(2);
				this.game.playPanel.passButton.setFrame(2);
			} else {
				this.game.playPanel.promptButton.setFrame(0);
				this.game.playPanel.passButton.setFrame(0);
			}
			this.game.playPanel.outcardButton.setFrame(2);
			this.game.playPanel.reselectButton.setFrame(2);
			Logger.log("点重选按钮重新聚焦手牌 buttonindex为-1必错: " + this.deskControl.getButtonIndex());
			this.deskControl.setOperateToCard();
			
			break;
		case 2:  /* 智能辅助  */
			// The prompt only works when following. A leader has no last hand to compare with.
			if (!this.game.selfHand.leading) {
				this.cardAnalyzer.found = 1;
				autoSelectCards();
				if (this.game.selfHand.cardView.getSelectedCount() > 0) {
					this.game.playPanel.promptButton.setFrame(0);
					this.game.playPanel.reselectButton.setFrame(0);
					this.game.playPanel.outcardButton.setFrame(0);
					this.game.playPanel.passButton.setFrame(0);
				}
			}
			break;
		case 3:  /* 出牌  */
			if (this.game.selfHand.canPlay) {
				submitCardType();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * @todo 牌局倒计时警告消息
	 */
	@Override
	public final void onWarning() {
		// The warning sound id is fixed.
		this.gameListener.playSound((short)36);		
	}
	
	@Override
	public final void onFunctionButton(int id) {
		Logger.log("功能按钮操作: id = " + id);
		switch (id) {
		// Function ids 0 to 3 apply analyzer rules 6, 5, 4 and 3, and only id 3 passes true to
		// focusAfterFunction. Presses are ignored while desk message 6 has the menu switched off.
		case 0:
			if (this.game.cardMenu.enabled) {
				this.cardAnalyzer.applyRule(this.game.selfHand.cardView, (byte) 6);	
				this.deskControl.focusAfterFunction(false);
				refreshButtons();
			}
			break;
		case 1:
			if (this.game.cardMenu.enabled) {
				this.cardAnalyzer.applyRule(this.game.selfHand.cardView, (byte) 5);
				this.deskControl.focusAfterFunction(false);
				refreshButtons();
			}
			break;
		case 2:
			if (this.game.cardMenu.enabled) {
				this.cardAnalyzer.applyRule(this.game.selfHand.cardView, (byte) 4);
				this.deskControl.focusAfterFunction(false);
				refreshButtons();
			}
			break;
		case 3:
			if (this.game.cardMenu.enabled) {
				this.cardAnalyzer.applyRule(this.game.selfHand.cardView, (byte) 3);
				this.deskControl.focusAfterFunction(true);
				refreshButtons();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void onCancelAutoPlay() {
		Logger.log("send cancel autoplay msg");
		// The local auto-play flag is cleared at once, before the packet for command 1, value 16,
		// is sent. The session index raises the length to 16.
		this.game.selfHand.autoPlay = 0;
		int userId = AppConfig.sessionIndex;
		OutPacket packet = new OutPacket();
		packet.head = -1;
		packet.length = 12;
		packet.cmd = 1;
		packet.value = 16;
		packet.data = CardUtils.writeInt(packet.data, userId);
		packet.length += 4;
		this.gameListener.sendPacket(CardUtils.encodeHeader(packet));
	}
	
	@Override
	public final void onTick(int sec) {
		// Takes the ticks of the timer created by match message 22 and shows the seconds left.
		this.game.countdownWidget.updateCountdown(sec);
	}
	
	/**
	 * @todo 多牌抉择事件选牌事件回调
	 */
	@Override
	public final void onCardPressed() {
		Logger.log("keyCenterInCard: ownCard.last_select_index " + this.game.selfHand.cardView.pressedIndex);
		// A press index of -1 means no card press is waiting. The index is reset at the end, so a
		// repeated call does nothing.
		if (this.game.selfHand.cardView.pressedIndex != -1) {
			for (int i = 0; i < this.game.selfHand.cardView.getCardCount(); i++) {
				Card card = this.game.selfHand.cardView.getCards().get(i);
				// Every highlighted card flips its raised state. When following and found is 0,
				// the analyzer compares the hand with the last play using only its low 16 bits.
				// When leading, searchLastCards runs instead.
				if (card.isHighlighted()) {
					card.setRaised(!card.isRaised());
					if ((this.game.selfHand.canPlay) && (!this.game.selfHand.leading)) {
						Logger.log("cyberixSdk2.searchnum： " + this.cardAnalyzer.found);
						refreshButtons();
						if (this.cardAnalyzer.found == 0) {
							int cardStyle = this.cardCalc.parseCardType(this.game.lastPlayCards, (byte)this.game.lastPlayCount);
							
							Logger.log("Cardstyle: " + cardStyle);
							short style = (short)((short)cardStyle & 0xFFFF); 
							Logger.log("出牌牌型style: " + style);
							
							this.cardAnalyzer.evaluateMove(this.game.selfHand.cardView, style, (byte)this.game.lastPlayCount, this.game.lastPlayCards, card, this.deskControl);
						}
					} else if ((this.game.selfHand.canPlay) && (this.game.selfHand.leading)) {
						refreshButtons();
						this.cardAnalyzer.searchLastCards(this.game.selfHand.cardView, card, this.deskControl);
					}
				}
			}
			// One press sound plays for each handled press, however many cards were highlighted.
			this.gameListener.playSound((short)41);
			this.game.selfHand.cardView.pressedIndex = -1;
		}
	}
	
	/**
	 * @todo 战绩确认继续按钮点击事件
	 */
	@Override
	public final void onContinueButton(int option) {
		Logger.log("战绩按钮相应事件：" + option);
		switch (option) {
		// Only option 0 closes the score board, and only when one exists.
		case 0:
			if (this.scoreRecordView != null) {
				this.deskControl.endBattle(this.scoreRecordView);
			} 
			break;
		default:
			break;
		}
	}
	
}
