/*
 * Decodes incoming game packets into the shared GameTable. The game handlers read seats (0 self, 1
 * left, 2 right) and counts at fixed byte offsets, unpack cards as two-byte big-endian values, and
 * update hand views, the shown-card painter, score panel, roles and sounds. The play and state
 * handlers share playData, lastPlayCards and hintCount: each play or pass resets hintCount to -1
 * and stores the played cards. A later seat-0 state change then calls computePromptAction, which
 * only computes hints while hintCount is -1. Ranking and prize packets are parsed into an array
 * and a list supplied by the caller.
 */
package com.melsaro.msg;

import com.solnodex.Card;
import com.pritadex.CardUtils;
import com.drateria.data.RankEntry;
import com.drateria.data.PrizeEntry;
import com.drateria.util.Logger;
import com.solnovik.CardAnalyzer;
import com.solnovik.FocusController;
import com.solnovik.ScoreRecordView;
import com.game.view.GameListener;
import com.game.view.GameTable;

import java.util.ArrayList;
import java.util.List;

import cyberix.desk.R;

public final class MessageHandler {

	/**
	 * 处理剩余的牌
	 * @param data 数据
	 * @param table 牌桌
	 */
	public static void handleRemainingCards(byte[] data, GameTable table){
		//解析数据
		byte seat = data[0];
		// Layout: seat at byte 0, card count at 1, then two bytes per card from 2.
		byte count = data[1];
		Logger.log("发送剩余的牌:  seat = " + seat + "  count = " + count );
		if (count > 0) {
			ArrayList<Card> cards = new ArrayList<Card>();
			// The 2 * i + 3 bound stops decoding when the packet is shorter than count implies, so
			// fewer cards than count may be shown.
			for (int i = 0; i < count && 2 * i + 3 < data.length; i++) {
				// The high byte is shifted left 8 and the low byte masked with 0xFF so its sign
				// cannot spill: bytes 0x01 and 0x8E give 0x018E, whereas an unmasked 0x8E would
				// widen to 0xFF8E and overwrite the high byte.
				short cardValue = (short) ((short) (data[2 * i + 2] << 8) | ((short) (data[2 * i + 3]) & 0xFF));
				Card card = new Card(cardValue);
				cards.add(card);
			}
			// Seat 0 empties its own hand view, while the opponents' views only have their count
			// set to 0; any other seat shows nothing.
			switch (seat) {
			case 0:
				table.outCardPainter.showSelfCards(cards);
				table.selfHand.cardView.clear();
				break;
			case 1:
				table.outCardPainter.showLeftCards(cards);
				table.leftHand.cardView.setCount(0);
				break;
			case 2:
				table.outCardPainter.showRightCards(cards);
				table.rightHand.cardView.setCount(0);
				break;
			}
			// Runs for any seat value, including ones the switch ignores.
			table.outCardPainter.setSeat(seat);
		}
	}
	
	/**
	 * 解析牌局结算
	 * @param data 数据
	 * @param table 牌桌
	 * @param gameListener 事件监听
	 * @param record 比分记录对象
	 */
	public static void handleSeatInfo(byte[] data, GameTable table, GameListener gameListener,
			ScoreRecordView record){
		// Layout: spring, rocket, bomb count and 底分 in bytes 1 to 4, a 4-byte 基数 at 5, a
		// record count at 9, then 6-byte records from 10.
		record.multiplier = CardUtils.readInt(data, 5);
		record.baseScore = data[4];
		record.springCount = data[1];
		record.rocketCount = data[2];
		record.bombCount = data[3];
		// landlord uses 0 for self, 1 for left and 2 for right; it stays unchanged when no hand
		// has role 1.
		if (1 == table.selfHand.role) { // 自己是地主
			record.landlordSeat = 0;
		} else if (1 == table.leftHand.role) { // 左边是地主
			record.landlordSeat = 1;
		} else if (1 == table.rightHand.role) { // 右边是地主
			record.landlordSeat = 2;
		}

		byte extra_count = data[9] ; // 结构数量
		int offsetSize = 0;
		byte recordType = 0;
		byte sign = 0;
		int value = 0;
		// Each record is 6 bytes at i * 6 + 10: type, sign, then a 4-byte value, so the bound
		// checks that the value's last byte at i * 6 + 15 exists; record 0 needs a packet of at
		// least 16 bytes. offsetSize stays 0, so both offset forms agree.
		for (int i = 0; i < extra_count && offsetSize + i * 6 + 15 < data.length; i++) {
			recordType = data[i * 6 + 10];
			sign = data[i * 6 + 11];
			value = CardUtils.readInt(data, offsetSize + i * 6 + 12);

			// 1 表示负数
			if (1 == sign) {
				value = value * (-1);
			}

			// Type 0 is the own total and also picks a sound by its sign, with none for zero;
			// types 1 and 2 fill the other slots, and any other type is read but dropped.
			switch (recordType) {
			case 0: // 总得分
				table.totalScores[0] = value;
				if (value > 0) {
					gameListener.playSound((short) 39);
				} else if (value < 0) {
					gameListener.playSound((short) 40);
				}
				break;
			case 1:
				table.totalScores[1] = value;
				break;
			case 2:
				table.totalScores[2] = value;
				break;
			}
		}
	}
	
	/**
	 * 解析底牌
	 * @param data 数据
	 * @param table 牌桌
	 */
	public static void handleHandCards(byte[] data, GameTable table){
		// 3 is only the initial capacity; the count at byte 0 decides how many cards are decoded,
		// starting at byte 1.
		ArrayList<Card> cardArr = new ArrayList<Card>(3);
		// 解析数据
		byte count = data[0];
		for (int i = 0; i < count && 2 * i + 2 < data.length; i++) {
			short cardValue = (short) ((short) (data[2 * i + 1] << 8) | ((short) (data[2 * i + 2]) & 0xFF));
			Card card = new Card(cardValue);
			cardArr.add(card);
		}
		// The list is passed even when no card was decoded.
		table.scorePanel.setCards(cardArr);
	}
	
	/**
	 * 处理出牌
	 * @param data 数据
	 * @param table 牌桌
	 * @param gameListener 事件监听
	 * @param focus 焦点控制器
	 */
	public static void handlePlayCards(byte[] data, GameTable table, GameListener gameListener,
			FocusController focus){
		
		// Layout: seat at 0, five play-type bytes at 1 to 5 copied into playData, the card count
		// at 6, then two bytes per card from 7. Bytes 1 and 6 are separate counts; only byte 6
		// drives decoding and the opponents' remaining counts.
		byte seat = data[0];

		byte cardCount = data[6];
		// Set on every play or pass, so the next seat-0 turn recomputes hints.
		table.hintCount = -1;
		// On a pass (count 0 or below) playData keeps the previous play, which handleStateChange
		// then reads.
		if (cardCount > 0) {
			// 设置出牌类型数据
			table.playData.cardCount = data[1];
			table.playData.score = data[2];
			table.playData.mainType = data[3];
			table.playData.subType = data[4];
			table.playData.extra = data[5];

			byte mainType = table.playData.mainType;

			Logger.log("mainType = " + table.playData.mainType + " subType = "
					+ table.playData.subType);
			
			// -44 and -32 are the signed byte forms of 0xD4 and 0xE0, two of the types
			// applyActions also handles.
			if (-44 == mainType) {
				table.rocketEffect.bombActive = true;
			} else if (-32 == mainType) {
				table.rocketEffect.rocketActive = true;
			}
			
			Logger.log("出牌人座位号:" + seat + "  count = " + cardCount);

			// 从数据包中解析出卡牌
			ArrayList<Card> cards = new ArrayList<Card>();
			// Also bounded by lastPlayCards, which keeps the last play for computePromptAction;
			// table.lastPlayCount records how many were decoded.
			for (int i = 0; i < cardCount && i < table.lastPlayCards.length
					&& 2 * i + 7 + 1 < data.length; i++) {
				// 2字节的原始数据转换成卡牌数据
				short cardValue = (short) ((short) (data[2 * i + 7] << 8) | ((short) (data[2 * i + 7 + 1]) & 0xFF));
				Card card = new Card(cardValue);
				// 添加到卡牌数组
				cards.add(card);
				// copyFrom writes into the existing entries, so every lastPlayCards slot must
				// already hold a Card.
				table.lastPlayCards[i].copyFrom(card);
			}
			table.lastPlayCount = (byte) cards.size();
			switch (seat) {
			case 0:
				// The player's sex value is passed as who to choose the voice.
				applyActions(gameListener, table.playData, table.selfHand.sex);

				table.outCardPainter.showSelfCards(cards);
				table.selfHand.cardView.clearSelection();
				// 自己的手牌中删掉打出去的牌
				table.selfHand.cardView.delCards(cards);
				Logger.log("自己出牌之后清掉手牌焦点cardindex： " + focus.getSelectedIndex());
				Logger.log("自己出牌之后手牌数目： " + table.selfHand.cardView.getCardCount());
				
				focus.setOperateToCard();
				
				break;
			case 1:
				// An opponent's play stops the running countdown; seat 0's play leaves it running.
				table.countdownView.running = false;

				applyActions(gameListener, table.playData, table.leftHand.sex);


				table.outCardPainter.showLeftCards(cards);

				// Decrements by byte 6 rather than by the number decoded: 17 left and a 4-card
				// play leaves 13 with no alarm, while 5 left and a 3-card play leaves 2 and raises
				// the left alarm.
				table.leftHand.cardView.setCount(table.leftHand.cardView.getCount() - cardCount);
				if (0 < table.leftHand.cardView.getCount()
						&& table.leftHand.cardView.getCount() < 3) { // 只剩两张以下时报警
					// Sex 1 picks one warning sound and any other value picks the other.
					if (1 == table.leftHand.sex) {
						gameListener.playSound((short) 31);
					} else {
						gameListener.playSound((short) 30);
					}

					table.alarm.leftAlarm = true;
					table.alarm.visible = true;
				}

				break;
			case 2:
				table.countdownView.running = false;

				applyActions(gameListener, table.playData, table.rightHand.sex);


				table.outCardPainter.showRightCards(cards);

				table.rightHand.cardView.setCount(table.rightHand.cardView.getCount() - cardCount);
				if (0 < table.rightHand.cardView.getCount()
						&& table.rightHand.cardView.getCount() < 3) {
					if (1 == table.rightHand.sex) {
						gameListener.playSound((short) 31);
					} else {
						gameListener.playSound((short) 30);
					}
					table.alarm.rightAlarm = true;
					table.alarm.visible = true;
				}

				break;
			}
			table.outCardPainter.setSeat(seat);
		} else { // 不出牌
			// A pass changes no card counts and no playData; only opponents get the guo tip and
			// stop the countdown.
			switch (seat) {
			case 0: // 本方
				if (1 == table.selfHand.sex) {
					gameListener.playSound((short) 9);
				} else {
					gameListener.playSound((short) 8);
				}
				break;
			case 1:
				table.countdownView.running = false;
				table.leftHand.showTip(R.drawable.guo);

				if (1 == table.leftHand.sex) {
					gameListener.playSound((short) 9);
				} else {
					gameListener.playSound((short) 8);
				}

				break;
			case 2:
				table.countdownView.running = false;
				table.rightHand.showTip(R.drawable.guo);

				if (1 == table.rightHand.sex) {
					gameListener.playSound((short) 9);
				} else {
					gameListener.playSound((short) 8);
				}
				break;
			}
		}

		// Runs after either branch and for any seat; handleStateChange is where this file turns
		// canPlay and playPanel back on for seat 0.
		table.selfHand.canPlay = false;
		table.playPanel.enabled = false;
		table.buttonPanel.enabled = false;
	}
	
	/**
	 *  处理状态变化
	 * @param data 数据
	 * @param table 牌桌
	 * @param focus 焦点控制器
	 * @param algorithm  扑克算法工具类
	 * @param computerPlayer 牌型分析器
	 */
	public static void handleStateChange(byte[] data, GameTable table,
			FocusController focus, CardAlgorithm algorithm, CardAnalyzer computerPlayer){
		// Layout: seat at 0, state at 1, and bytes 2 and 3, read as mainType and subType, become
		// the countdown's seconds and extraSeconds below.
		byte seat = data[0]; // 座位
		byte state = data[1]; // 状态
		byte mainType = data[2];
		byte subType = data[3];

		// playData.mainType still holds the last play. After a type -32 play the calling thread
		// sleeps one second before clearing shown cards; an interrupt is only printed.
		if (-32 == table.playData.mainType) {

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			table.outCardPainter.clearCards();
		} else {
			table.outCardPainter.setSeat(seat);
		}
		Logger.log("state ： " + state + " seat: " + seat);

		if (seat == 0) { // 是自己
			// State 1 makes seat 0 the leader: pass and prompt get default state 2, and each
			// card-menu button is enabled only if the hand holds that shape; this method never
			// clears cardMenu.enabled.
			if (1 == state) { // 第一阶段 叫分
				table.selfHand.leading = true;
				table.playPanel.passButton.setDefaultState(2);
				table.playPanel.promptButton.setDefaultState(2);
				
				// 根据手牌显示对应的提示气泡
				if(CardAnalyzer.hasTriple(table.selfHand.cardView)){
					table.cardMenu.sandaiButton.setEnabled(true);
					table.cardMenu.sandaiButton.setDefaultState(0);
					table.cardMenu.enabled = true;
				}
				if(CardAnalyzer.hasPairStraight(table.selfHand.cardView)){
					table.cardMenu.pairButton.setEnabled(true);
					table.cardMenu.pairButton.setDefaultState(0);
					table.cardMenu.enabled = true;
				}
				
				if(CardAnalyzer.hasSingleStraight(table.selfHand.cardView)){
					table.cardMenu.straightButton.setEnabled(true);
					table.cardMenu.straightButton.setDefaultState(0);
					table.cardMenu.enabled = true;
				}
				
				if(CardAnalyzer.hasPlane(table.selfHand.cardView)){
					table.cardMenu.planeButton.setEnabled(true);
					table.cardMenu.planeButton.setDefaultState(0);
					table.cardMenu.enabled = true;
				}
				
			} else if (2 == state) {// 第二阶段 打牌
				table.playPanel.passButton.setDefaultState(0);
				table.playPanel.promptButton.setDefaultState(0);
				
				table.selfHand.leading = false;//不为自己叫分回合
				table.hintCount = -1;
				table.hintTurn = 0;

				// hintCount and hintTurn are reset just above so the hint is recomputed; true means
				// nothing beats the last play, so focus moves to pass.
				if (computePromptAction(table, algorithm)) {
					focus.focusPassButton();
					Logger.log("没有大于上家的牌直接聚焦到过按钮上Cardindex： " + focus.getSelectedIndex() + " buttonindex: " + focus.getButtonIndex());
				}
				computerPlayer.found = 0;
			}
			//要操作的时候已经点起来的牌
			int selectedCardCount = table.selfHand.cardView.getSelectedCount();
			Logger.log("dealmsg5来操作码时已经点起来的牌的数目："+selectedCardCount);
			// Out and reselect follow whether any cards were already raised when the turn arrives:
			// state 0 with a selection, state 2 with none.
			if(selectedCardCount > 0){
				// 有选择牌
				table.playPanel.outcardButton.setDefaultState(0);
				table.playPanel.reselectButton.setDefaultState(0);
			}else{
				table.playPanel.outcardButton.setDefaultState(2);
				table.playPanel.reselectButton.setDefaultState(2);
			}

			table.selfHand.canPlay = true;//轮到自己的回合
			// Reset again after computePromptAction, so hintCount is -1 whenever seat 0 is handed
			// its turn, in either state.
			table.hintCount = -1;
			table.hintTurn = 0;

		} else {

			// Any non-zero seat, including values outside 1 and 2, clears seat 0's turn flags.
			table.selfHand.canPlay = false;
			table.selfHand.leading = false;
		}

		// 可以显示等待字体
		table.countdownView.extraSeconds = subType;
		table.countdownView.seconds = mainType;
		table.countdownView.timerIndex = seat;
		table.countdownView.running = true;

		// Other states leave the countdown view's mode unchanged.
		if (1 == state) {// 第一阶段
			table.countdownView.start((byte) 3);
		} else if (2 == state) {// 第二阶段
			table.countdownView.start((byte) 2);
		}

		// This method only ever enables playPanel; handlePlayCards turns it off after each play or
		// pass.
		if (seat == 0) {
			table.playPanel.enabled = true;
		}
	}
	
	/**
	 * 处理打出的牌
	 * @param data 数据
	 * @param table 牌桌
	 */
	public static void handleBottomCards(byte[] data, GameTable table){
		byte seat = data[0];

		// Same layout as handlePlayCards, but with no sound, alarm or lastPlayCards update.
		byte count = data[6];
		Logger.log("in dealMsg83  seat = " + seat + "  count = " + count);
		
		if (count > 0) {
			Logger.log("in dealMsg83 1111");
			table.playData.cardCount = data[1];
			table.playData.score = data[2];
			table.playData.mainType = data[3];
			table.playData.subType = data[4];
			table.playData.extra = data[5];
			Logger.log("in dealMsg83 2222");
			// 构造卡牌数组
			ArrayList<Card> cards = new ArrayList<Card>();
			Logger.log("in dealMsg83 3333");
			for (int i = 0; i < count && 2 * i + 7 + 1 < data.length; i++) {
				Logger.log("in dealMsg83 4444");
				// 2字节的原始数据转换成卡牌数据
				short cardValue = (short) ((short) (data[2 * i + 7] << 8) | ((short) (data[2 * i + 7 + 1]) & 0xFF));

				Card card = new Card(cardValue);
				// 添加到卡牌数组
				cards.add(card);
			}
			// Own cards are removed from the hand view, while opponents' counts drop by byte 6
			// even if fewer cards were decoded.
			switch (seat) {
			case 0:
				table.outCardPainter.showSelfCards(cards);
				table.selfHand.cardView.delCards(cards);
				break;
			case 1:
				table.outCardPainter.showLeftCards(cards);
				table.leftHand.cardView.setCount(table.leftHand.cardView.getCount() - count);
				break;
			case 2:
				table.outCardPainter.showRightCards(cards);
				table.rightHand.cardView.setCount(table.rightHand.cardView.getCount() - count);
				break;
			}
			table.outCardPainter.setSeat(seat);
		}
	}
	
	/**
	 * 解析叫地主
	 * @param data 数据
	 * @param table 牌桌
	 * @param gameListener 事件监听
	 * @param focus 焦点控制器
	 */
	public static void handleBidTurn(byte[] data, GameTable table, GameListener gameListener, FocusController focus){
		// 解析数据
		byte seat = data[0]; // 当前叫分座位
		// Layout: seat at 0, score at 1, bytes 2 and 3 unread, card count at 4, then two bytes per
		// card from 5.
		byte score = data[1];// 玩家叫分
		byte cardCount = data[4];

		// 3 is only the initial capacity; cardCount decides how many cards are added.
		ArrayList<Card> tempCards = new ArrayList<Card>(3);
		for (int i = 0; i < cardCount && 2 * i + 6 < data.length; i++) {
			short cardValue = (short) ((short) (data[2 * i + 5] << 8) | ((short) (data[2 * i + 6]) & 0xFF));
			Card card = new Card(cardValue);

			if (seat == 0) { // 是自己的底牌就添加到自己手牌里
				table.selfHand.cardView.addCard(card);
			}
			tempCards.add(card);
		}

		if (seat == 0) { // 自己
			
			table.selfHand.cardView.setCards(table.selfHand.cardView.getCards());
			table.selfHand.cardView.relayout();
			// The bidding seat gets role 1 and the other two role 2, the values handleSeatInfo
			// checks to find the landlord seat.
			table.selfHand.role = 1;
			table.leftHand.role = 2;
			table.rightHand.role = 2;

			// A sound plays only for sex 1 or 2; any other value plays nothing here.
			if (1 == table.selfHand.sex) {
				gameListener.playSound((short) 7);
			} else if (2 == table.selfHand.sex) {
				gameListener.playSound((short) 6);
			}
			
			Logger.log("自己是地主，这时叫分索引： " + focus.getCallScoreIndex() + " cardindex: " + focus.getSelectedIndex());
			focus.setCallScoreToCard();
		} else if (seat == 1) { // 左边
			
			// An opponent's count is set to a fixed 20 rather than derived from the decoded cards.
			table.leftHand.cardView.setCount(20);

			table.selfHand.role = 2;
			table.leftHand.role = 1;
			table.rightHand.role = 2;

			if (1 == table.leftHand.sex) {
				gameListener.playSound((short) 7);
			} else if (2 == table.leftHand.sex) {
				gameListener.playSound((short) 6);
			}

		} else if (seat == 2) { // 右边
			
			table.rightHand.cardView.setCount(20);

			table.selfHand.role = 2;
			table.leftHand.role = 2;
			table.rightHand.role = 1;

			if (1 == table.rightHand.sex) {
				gameListener.playSound((short) 7);
			} else if (2 == table.rightHand.sex) {
				gameListener.playSound((short) 6);
			}

		}
		
		// Runs for any seat value, so an unknown seat still updates score and cards but leaves
		// roles as they were.
		table.scorePanel.score = score;
		table.scorePanel.setCards(tempCards);
		table.buttonPanel.enabled = false;
	}
	
	/**
	 * 处理地主座位与底牌
	 * @param data 数据
	 * @param table 牌桌
	 */
	public static void handleSeatOrder(byte[] data, GameTable table){
		// Layout: seat at 0, score at 1, bottom-card count at 2, then two bytes per card from 3.
		byte seat = data[0];
		byte score = data[1];
		byte bottomCardCount = data[2];

		Logger.log("in dealMsg82  seat = " + seat + "  score = " + score
				+ " cottomCard_count = " + bottomCardCount);

		ArrayList<Card> tempCards = new ArrayList<Card>(3);

		// 解析底牌数据
		for (int i = 0; i < bottomCardCount && 2 * i + 4 < data.length; i++) {
			short cardValue = (short) ((short) (data[2 * i + 3] << 8) | ((short) (data[2 * i + 4]) & 0xFF));
			Card card = new Card(cardValue);
			tempCards.add(card);
		}
		// 显示底牌
		table.scorePanel.setCards(tempCards);
		table.scorePanel.score = score;

		// Same role assignment as handleBidTurn, but hands and sounds are left alone; a seat
		// outside 0 to 2 leaves roles unchanged.
		switch (seat) {
		case 0:
			table.selfHand.role = 1; // 表示是地主
			table.leftHand.role = 2;
			table.rightHand.role = 2;
			break;
		case 1:
			table.selfHand.role = 2;
			table.leftHand.role = 1; // 表示是地主
			table.rightHand.role = 2;
			break;
		case 2:
			table.selfHand.role = 2;
			table.leftHand.role = 2;
			table.rightHand.role = 1; // 表示是地主
			break;
		}
	}
	
	/**
	 * 处理牌桌上的牌
	 * @param data 数据
	 * @param table 牌桌
	 */
	public static void handleTableCards(byte[] data, GameTable table){
		// Layout: own card count at 0, own cards from 1, then an opponent count and pairs of seat
		// and card count.
		byte count = data[0];

		Logger.log("in dealMsg81  count = " + count);

		// The hand is emptied first, so this packet replaces the hand rather than adding to it.
		table.selfHand.cardView.clear();

		short cardValue = 0;
		for (int i = 0; i < count && 2 * i + 2 < data.length; i++) {
			// 依次取出每一张牌
			cardValue = (short) (((short) data[2 * i + 1] << 8) | ((short) data[2
					* i + 2] & 0xFF));
			Card card = new Card(cardValue);
			table.selfHand.cardView.addCard(card);
		}
		table.selfHand.cardView.setCards(table.selfHand.cardView.getCards());
		table.selfHand.cardView.reset();
		table.selfHand.cardView.relayout();
		table.selfHand.cardView.enabled = true;
		// 读取同桌的数据包
		int offset = 2 * count + 1;

		// offset is 2 * count + 1: with 17 cards they fill bytes 1 to 34, so the opponent count is
		// read at 35 (0 if past the end) and pairs start at 36. It uses count even when the card
		// loop stopped early on a short packet.
		byte otherCount = offset < data.length ? data[offset] : 0;

		Logger.log("同桌玩家个数: " + otherCount);

		offset += 1;

		// The guard needs both bytes of a pair; seats other than 1 and 2 are skipped but still
		// consume their count byte, keeping later pairs aligned.
		for (int i = 0; i < otherCount && offset + 1 < data.length; i++) {
			byte seatId = data[offset];
			Logger.log("座位号: " + seatId + " 牌的张数  = " + data[offset + 1]);
			offset += 1;
			switch (seatId) {
			case 1:
				table.leftHand.cardView.setCount(data[offset]);
				offset += 1;
				break;
			case 2:
				table.rightHand.cardView.setCount(data[offset]);
				offset += 1;
				break;
			default:
				offset += 1;
				break;
			}
		}
	}
	
	/**
	 * 解析排名
	 * @param data 数据
	 * @param names 排名列表
	 */
	public static void parseSortList( byte[] data,RankEntry[] names) {
		// Layout: a short total (only logged) at 0, a 1-based first rank at 2, an entry count at
		// 4, then per entry a string, a 4-byte score and a sign byte. Any exception, such as an
		// index past the array or packet, is logged and stops parsing, keeping entries already
		// written.
		try {
			short totalNum = 0;
			int offset = 0;
			int firstRank = 0;

			int count = 0;

			totalNum = CardUtils.readShort(data, offset);
			offset += 2;

			firstRank = CardUtils.readShort(data, offset);
			offset += 2;

			count = data[offset];
			offset += 1;
			Logger.log("getSortList-->0000" + "totalNum=" + totalNum + " tmpoffset=" + firstRank
					+ " tmpNum=" + count);
			// sort_end is fixed before count is reused for string lengths; firstRank 11 with 5
			// entries fills names[10] to names[14], which must already hold RankEntry objects.
			for (int i = firstRank - 1, sort_end = count + firstRank - 1; i < sort_end; i++) {

				// 名字所占字节数
				count = CardUtils.countStringLength(data, offset);
				names[i].nickname = CardUtils.readString(data, offset, count - 1);
				offset += count;

				names[i].score = CardUtils.readInt(data, offset);
				offset += 4;

				// 1 表示负数
				if (data[offset] == 1) {
					names[i].score = -1 * names[i].score;
				}
				Logger.log("tSort[" + i + "].names=" + names[i].nickname+ " jifen="
						+ names[i].score);
				offset += 1;
			}

			Logger.log("getSortList is finished  111");
		} catch (Exception ex) {
			Logger.log("err in getSortList " + ex.toString());
		}
	}
	
	/**
	 * 更新奖励
	 * @param data 数据
	 * @param matchPrize 奖励列表
	 */
	public static void handlePrizeUpdate(byte[] data, List matchPrize){
		// Layout: level, start and end as shorts at 0, 2 and 4, then the detail string from byte 6
		// to the packet's end.
		int offset = 0;

		short level = CardUtils.readShort(data, offset);

		offset += 2;
		short start = CardUtils.readShort(data, offset);
		offset += 2;
		short end = CardUtils.readShort(data, offset);
		offset += 2;
		int prizeIndex = -1;
		// Entries are keyed by startNum: the first match is updated in place, otherwise a new
		// entry is appended.
		for (short i = 0, prizeSize = (short) matchPrize.size(); i < prizeSize; i++) {
			if (((PrizeEntry) matchPrize.get(i)).startNum == start) {
				prizeIndex = i;
				break;
			}
		}
		if (prizeIndex >= 0) { // 存在

			PrizeEntry entry = ((PrizeEntry) matchPrize.get(prizeIndex));
			entry.detail = CardUtils.readString(data, offset, data.length - offset);
			entry.endNum = end;
			entry.level = level;
		} else { // 不存在
			PrizeEntry entry = new PrizeEntry();

			entry.startNum = start;
			entry.detail = CardUtils.readString(data, offset, data.length - offset);
			entry.endNum = end;
			entry.level = level;

			matchPrize.add(entry);
		}
		
		String prize = "\t名次\t\t奖励\n";

		// Entries with startNum 0 or below are left out; a range prints as start-end only when end
		// exceeds start, else as start alone.
		for (int i = 0, size = matchPrize.size(); i < size; i++) {
			if (((PrizeEntry) matchPrize.get(i)).startNum > 0) {
				if (((PrizeEntry) matchPrize.get(i)).endNum > ((PrizeEntry) matchPrize
						.get(i)).startNum) {

					prize = prize
							+ "\t"
							+ ((PrizeEntry) matchPrize.get(i)).startNum
							+ "-"
							+ ((PrizeEntry) matchPrize.get(i)).endNum
							+ "\t\t"
							+ ((PrizeEntry) matchPrize.get(i)).detail + "\n";
				} else {
					prize = prize
							+ "\t"
							+ ((PrizeEntry) matchPrize.get(i)).startNum
							+ "\t\t"
							+ ((PrizeEntry) matchPrize.get(i)).detail + "\n";
				}
			}
		}
	}
	
	/**
	 * 计算出牌提示
	 * @param gameTable 牌桌对象
	 * @param cardAlgorithm 卡牌算法对象
	 * @return 没有能大过上家的牌时返回 true
	 * */
	private static boolean computePromptAction(GameTable gameTable, CardAlgorithm cardAlgorithm) {

		Logger.log("prompt_count = "
				+ gameTable.hintCount);
		// 解析手牌数据
		byte count = (byte) gameTable.selfHand.cardView.getCardCount();

		// The hand is copied into separate Card objects, so findHints works on copies rather than
		// on the view's cards.
		Card[] cards = new Card[count];
		for (int i = 0; i < count; i++) {
			cards[i] = new Card();
		}

		// Runs only while hintCount is -1, which the play and state handlers set.
		if (-1 == gameTable.hintCount) {
			// hintTurn restarts at 0 each time hints are recomputed.
			gameTable.hintTurn = 0;
			// 个数必须对应
			for (byte i = 0; i < count; i++) {
				cards[i].copyFrom(gameTable.selfHand.cardView.getCards()
						.get(i));
			}

			int type = 0;

			byte cardCount = 0;

			// Compares against the last decoded play from handlePlayCards, limited to
			// lastPlayCount entries.
			cardCount = (byte) gameTable.lastPlayCount;
			Card[] tempCard = gameTable.lastPlayCards;

			// 解析上家类型
			type = CardAlgorithm.parseCardType(tempCard, cardCount);

			// parseCardType packs code in the low 16 bits and flag in bits 16 to 23: 0x021234 gives
			// code 0x1234 and flag 2. A result of 0 means no play beats the last one.
			gameTable.hintCount = (byte) cardAlgorithm.findHints(cards,count, new TypeInfo((short) (0xFFFF & type),  (byte) ((0xFF0000 & type) >> 16)));
			if (gameTable.hintCount == 0) {
				return true;
			}
		}
		// Also returned when hints were not recomputed, so a hintCount left from before never
		// moves focus to pass.
		return false;
	}
	
	/**
	 * 根据出牌的牌型通知事件监听
	 * @param gameListener 事件监听
	 * @param playData 出牌类型数据
	 * @param who 出牌玩家的声音类型
	 */
	private static void applyActions(GameListener gameListener, PlayData playData, int who) {
		byte mainType = playData.mainType;
		byte subType = playData.subType;
		byte count = playData.cardCount;
		byte weight = playData.score;
		byte flag = playData.extra;

		// Most types play a voice chosen by who (1 or 2) followed by a shared effect sound; any
		// other who value plays only the effect sound.
		switch (mainType) {
		case (byte) 0x11:
		case (byte) 0x22:
			gameListener.playSound((short) 42);
			break;
		
		case (byte) 0x31:
			if (1 == who) {
				gameListener.playSound((short) 13);
			} else if (2 == who) {
				gameListener.playSound((short) 12);
			}
			gameListener.playSound((short) 45);
			break;
		case (byte) 0x43:
			// For 0x43 the voice depends on subType 0, 0x11 or 0x22; any other subType plays only
			// the trailing effect sound.
			if (0 == subType) {
				if (1 == who) {
					gameListener.playSound((short) 17);
				} else if (2 == who) {
					gameListener.playSound((short) 16);
				}
			} else if (0x11 == subType) {
				if (1 == who) {
					gameListener.playSound((short) 19);
				} else if (2 == who) {
					gameListener.playSound((short) 18);
				}
			} else if (0x22 == subType) {
				if (1 == who) {
					gameListener.playSound((short) 21);
				} else if (2 == who) {
					gameListener.playSound((short) 20);
				}
			}
			gameListener.playSound((short) 44);
			break;
		case (byte) 0x62:
			if (1 == who) {
				gameListener.playSound((short) 15);
			} else if (2 == who) {
				gameListener.playSound((short) 14);
			}
			gameListener.playSound((short) 43);
			break;
		case (byte) 0xD4:
			if (1 == who) {
				gameListener.playSound((short) 27);
			} else if (2 == who) {
				gameListener.playSound((short) 26);
			}
			gameListener.playSound((short) 47);
			break;
		case (byte) 0xE0:
			if (1 == who) {
				gameListener.playSound((short) 29);
			} else if (2 == who) {
				gameListener.playSound((short) 28);
			}
			gameListener.playSound((short) 49);
			break;
		case (byte) 0x83:
			if (1 == who) {
				gameListener.playSound((short) 23);
			} else if (2 == who) {
				gameListener.playSound((short) 22);
			}
			gameListener.playSound((short) 48);
			break;
		case (byte) 0x74:
			if (1 == who) {
				gameListener.playSound((short) 25);
			} else if (2 == who) {
				gameListener.playSound((short) 24);
			}
			gameListener.playSound((short) 46);
			break;
		// Unlisted types play no sound.
		default:
			break;
		}
	}
}
