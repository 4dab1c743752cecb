/*
 * Turns D-pad and OK key presses on a card table into focus moves and game actions. Focus is held
 * in four indexes: call-score buttons, play-panel buttons, card-menu buttons and cards in hand,
 * with -1 meaning none. A move clears the old button's selected flag or card's highlight before
 * setting the new one, and the key handlers check the groups in a fixed order. onKeyDown
 * dispatches on a phase set by setNoGame, setGaming or setGameOver, and it ignores all keys until
 * one of those has run. Actions go out through gameActions, while the draw methods read the
 * selected flags to paint frame sprites round focused buttons.
 */
package com.solnovik;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.solnodex.OwnCard;
import com.drateria.util.Logger;
import com.game.sprite.PanelButton;
import com.game.sprite.Sprite;
import com.game.view.GameTable;

import cyberix.desk.R;

// 玩游戏时的聚焦控制
public final class FocusController {
	/**
	 * Tracks which one of four groups holds the D-pad focus: call-score buttons (callScoreIndex),
	 * play-panel buttons (buttonIndex), card-menu buttons (functionIndex) and the cards in hand
	 * (cardIndex). Each index is -1 when its group has no focus. The hand is read once here, so a
	 * later replacement of selfHand.cardView is not seen.
	 */
	public FocusController(Context context, GameTable gameTable) {
		this.context = context;
		game = gameTable;
		ownCard = game.selfHand.cardView;
		// The frame sprites are built once here and reused by every draw call: optFrame for
		// call-score and play-panel buttons, gameFrame for card-menu buttons and the continue
		// button.
		if (this.optFrame == null)
			this.optFrame = new Sprite(0, 0, R.drawable.opt_kuang);
		if (this.gameFrame == null) {
			this.gameFrame = new Sprite(0, 0, R.drawable.game_kuang);
		}
	}

	public Context context;
	/**
	 * Not assigned in this class. onKeyDown null-checks it, but endBattle and drawContinueButton
	 * read it without a check, so it must be set before either is called.
	 */
	public PanelButton continueButton;
	public GameTable game;
	/**
	 * Receives every action the keys trigger and is not assigned in this class. While it is null,
	 * each call through it throws NullPointerException, which the surrounding catch blocks log and
	 * swallow.
	 */
	public GameEventListener gameActions;
	private Sprite gameFrame;

	private Sprite optFrame;

	/**
	 * Set back to true by endBattle; nothing else in this class reads it.
	 */
	public boolean ready = true;
	public boolean shown = false;
	private OwnCard ownCard;
	/**
	 * Phase flags. setNoGame, setGaming and setGameOver each leave exactly one of them true. All
	 * three start false, so onKeyDown does nothing until one setter has run.
	 */
	private boolean noGame = false;
	private boolean gaming = false;
	private boolean gameOver = false;

	/**
	 * Points into buttonPanel.buttons. Left and right step within that list and never wrap at
	 * either end.
	 */
	private byte callScoreIndex = -1; // 当前叫分按钮的索引号

	// 获取当前叫分按钮的索引号
	public int getCallScoreIndex() {

		Logger.log("getcallfenIndex() jiaofenbtindex: " + callScoreIndex);
		// The byte widens to int, so -1 still comes back as -1 and means the call-score group has
		// no focus.
		return callScoreIndex;
	}

	/**
	 * Index into playPanel.buttons. This class treats 0 as passButton, 2 as promptButton and 3 as
	 * outCardButton, so that list must keep that order.
	 */
	private byte buttonIndex = -1;

	public int getButtonIndex() {

		Logger.log("getButtonIndex() buttonindex: " + buttonIndex);
		return buttonIndex;

	}

	private byte cardIndex = -1; // 当前牌索引

	/**
	 * Returns -1 when no card is focused; otherwise an index into ownCard.getCards().
	 */
	public byte getSelectedIndex() {

		Logger.log("getCardIndex() cardindex: " + cardIndex);
		return cardIndex;

	}

	/**
	 * Index into cardMenu.buttons, or -1 when the menu has no focus; it is assigned from the byte
	 * loop counters below.
	 */
	private short functionIndex = -1;

	/**
	 * Handles D-pad left. While selfHand.autoPlay is 1 any direction key only ends the round.
	 * Otherwise the first group holding a selected focus moves; the hand moves only when no button
	 * group does. Exceptions are logged and swallowed, leaving focus as it was at the throw.
	 */
	private void moveLeft() {
		try {
			if (1 == game.selfHand.autoPlay) {
				gameActions.onCancelAutoPlay();
			} else if (game.buttonPanel.enabled) {
				Logger.log("dealKeyLeft --> 叫分操作jiaofenbtindex :  "
						+ callScoreIndex);
				// Scans left to the nearest button whose getState() is 0 and skips the others.
				// Example: with focus on 3, button 2 non-zero and button 1 zero, focus moves to 1.
				// There is no wrap, and from -1 the loop starts at -2 and does nothing.
				for (byte i = (byte) (callScoreIndex - 1); i >= 0; i--) {
					if (game.buttonPanel.buttons.get(i).getState() == 0) {
						// The old button is deselected before the index changes, so only one
						// button in the panel carries the selected flag that the draw methods
						// read.
						game.buttonPanel.buttons.get(callScoreIndex).selected = false;

						callScoreIndex = i;
						game.buttonPanel.buttons.get(callScoreIndex).selected = true;
						Logger.log("dealKeyLeft --> jiaofenbtindex2 :  "
								+ callScoreIndex);
						break;
					}
				}
			} else if ((game.playPanel.enabled) && (buttonIndex >= 0)
					&& (buttonIndex < game.playPanel.buttons.size())
					&& (game.playPanel.buttons.get(buttonIndex).selected)) {

				Logger.log("dealKeyLeft --> 操作码buttonindex1 :  "
						+ buttonIndex);
				byte i = (byte) (buttonIndex - 1);
				// 焦点在第一个操作码上时跳到出牌按钮
				if ((buttonIndex == 0)
						&& (game.playPanel.outcardButton.getState() == 0)) {
					// Wraps from passButton to outCardButton. When outCardButton is unavailable
					// the else loop starts at -1 and runs no step, so focus stays on index 0.
					game.playPanel.buttons.get(buttonIndex).selected = false;
					buttonIndex = 3;
					game.playPanel.buttons.get(buttonIndex).selected = true;
					Logger.log("dealKeyLeft --> 操作码buttonindex3 :  "
							+ buttonIndex);
				} else {
					// Skips unavailable buttons leftward; if none is found, buttonIndex and the
					// selection stay unchanged.
					for (; i >= 0; i--) {
						if (game.playPanel.buttons.get(i)
								.getState() == 0) {
							game.playPanel.buttons
									.get(buttonIndex).selected = false;

							buttonIndex = i;
							game.playPanel.buttons
									.get(buttonIndex).selected = true;
							Logger.log("dealKeyLeft --> 操作码buttonindex2 :  "
									+ buttonIndex);
							break;
						}
					}
				}
			} else {
				if ((game.cardMenu.enabled)
						&& (functionIndex >= 0)
						&& (functionIndex < game.cardMenu.buttons
								.size())

						&& (game.cardMenu.buttons.get(functionIndex).selected)) {

					Logger.log("dealKeyLeft --> 功能按钮functionindex1 :  "
							+ functionIndex);
					for (byte i = (byte) (functionIndex - 1); i >= 0; i--) {

						// A menu button must be both enabled and in state 0 to take focus. This is
						// a stricter rule than the two panels use, which check the state only.
						if ((game.cardMenu.buttons.get(
								i).isEnabled())
								&& (game.cardMenu.buttons
										.get(i)
										.getState() == 0)) {
							game.cardMenu.buttons
									.get(functionIndex).selected = false;

							functionIndex = i;
							game.cardMenu.buttons
									.get(functionIndex).selected = true;
							Logger.log("dealKeyLeft --> 功能按钮functionindex2 :  "
									+ functionIndex);
							break;
						}
					}
				} else {
					// Reached when no button group holds a selected focus, including when a group
					// is enabled but its index is -1.
					moveCardLeft();
				}
			}
		} catch (Exception ex) {
			Logger.log("err in dealKeyLeft: " + ex.toString());
		}
	}

	/**
	 * Moves card focus one step left and wraps from the first card to the last, for example 0 to
	 * 16 in a 17-card hand. pressedIndex is kept equal to cardIndex. With cardIndex -1 neither
	 * branch runs, so Left does not enter the hand.
	 */
	private void moveCardLeft() {
		Logger.log("dealMjLeft： cardindex： " + cardIndex
				+ " ownCard.getCardsCount(): " + ownCard.getCardCount());
		if (cardIndex > 0) {
			cardIndex = (byte) (cardIndex - 1);
			byte index;
			// Every other card is unhighlighted, so exactly one card is lit even if stale
			// highlights were left elsewhere.
			for (index = 0; index < ownCard.getCardCount(); index++) {
				if (cardIndex == index) {

					ownCard.getCards().get(index).setHighlighted(true);
					ownCard.pressedIndex = index;

					Logger.log("dealMjLeft cardindex = " + cardIndex);
				}

				else {

					ownCard.getCards().get(index).setHighlighted(false);

				}
			}
		} else if ((cardIndex == 0) && (cardIndex == 0)) {
			Logger.log("焦点在第一张牌上，继续点击左键");
			// Only card 0 is unhighlighted here, not the whole hand, before focus jumps to the
			// last card.
			ownCard.getCards().get(cardIndex).setHighlighted(false);
			Logger.log("ownCard.getCardsCount()：" + ownCard.getCardCount());
			cardIndex = (byte) (ownCard.getCardCount() - 1);
			ownCard.pressedIndex = cardIndex;

			ownCard.getCards().get(cardIndex).setHighlighted(true);

		}

	}

	/**
	 * Mirror of moveLeft; the play panel wraps from its last button to passButton at index 0.
	 */
	private void moveRight() {
		try {
			if (1 == game.selfHand.autoPlay) {
				gameActions.onCancelAutoPlay();
			} else if (game.buttonPanel.enabled) {
				Logger.log("dealKeyRight --> 叫分操作jiaofenbtindex :  "
						+ callScoreIndex);
				// Scans right to the next button in state 0. There is no wrap past the last
				// call-score button.
				for (byte i = (byte) (callScoreIndex + 1); i < game.buttonPanel.buttons
						.size(); i++) {
					if (game.buttonPanel.buttons.get(i).getState() == 0) {
						game.buttonPanel.buttons.get(callScoreIndex).selected = false;

						callScoreIndex = i;
						game.buttonPanel.buttons.get(callScoreIndex).selected = true;
						Logger.log("dealKeyRight --> jiaofenbtindex2 :  "
								+ callScoreIndex);
						break;
					}
				}
			} else if ((game.playPanel.enabled) && (buttonIndex >= 0)
					&& (buttonIndex < game.playPanel.buttons.size())
					&& (game.playPanel.buttons.get(buttonIndex).selected)) {
				Logger.log("dealKeyRight -- >操作码buttonindex1 : " + buttonIndex);

				byte i = (byte) (buttonIndex + 1);
				// i reaches the list size only when focus is on the last button. Focus then wraps
				// to passButton at 0 if it is available; otherwise the loop below starts at the
				// size, runs no step, and focus stays where it was.
				if (i == game.playPanel.buttons.size()) {

					Logger.log("dealKeyRight-->passButton: "
							+ game.playPanel.passButton
									.getState());

					if (game.playPanel.passButton.getState() == 0) {

						game.playPanel.buttons
								.get(buttonIndex).selected = false;
						buttonIndex = 0;
						game.playPanel.buttons
								.get(buttonIndex).selected = true;
						Logger.log("dealKeyRight -- >操作码buttonindex3 : "
								+ buttonIndex);
						return;
					}
				}

				for (; i < game.playPanel.buttons.size(); i++) {
					if (game.playPanel.buttons.get(i).getState() == 0) {
						game.playPanel.buttons
								.get(buttonIndex).selected = false;

						buttonIndex = i;
						game.playPanel.buttons
								.get(buttonIndex).selected = true;
						Logger.log("dealKeyRight -- >操作码buttonindex2 : " + buttonIndex);
						break;
					}
				}
			} else if ((game.cardMenu.enabled)
					&& (functionIndex >= 0)
					&& (functionIndex < game.cardMenu.buttons
							.size())

					&& (game.cardMenu.buttons.get(functionIndex).selected)) {

				Logger.log("dealKeyRight -- >功能按钮functionindex1 : "
						+ functionIndex);
				// Same scan as the call-score one, but a menu button must also be enabled to take
				// focus.
				for (byte i = (byte) (functionIndex + 1); i < game.cardMenu.buttons
						.size(); i++) {
					if ((game.cardMenu.buttons.get(i).isEnabled())
							&& (game.cardMenu.buttons.get(i).getState() == 0)) {
						game.cardMenu.buttons.get(functionIndex).selected = false;

						functionIndex = i;
						game.cardMenu.buttons.get(functionIndex).selected = true;
						Logger.log("dealKeyRight -- >功能按钮functionindex2 : "
								+ functionIndex);
						break;
					}
				}
			} else {
				moveCardRight();
			}
		} catch (Exception ex) {
			Logger.log("err in dealKeyRight: " + ex.toString());
		}
	}

	/**
	 * Moves card focus one step right and wraps from the last card to 0. Unlike moveCardLeft, a
	 * cardIndex of -1 passes the first test, so Right from no card focus lands on card 0 of a
	 * non-empty hand.
	 */
	private void moveCardRight() {
		Logger.log("dealMjRight: cardindex1:" + cardIndex
				+ " ownCard.getCardsCount(): " + ownCard.getCardCount());
		if (cardIndex < ownCard.getCardCount() - 1) {
			cardIndex = (byte) (cardIndex + 1);
			byte index = 0;
			for (; index < ownCard.getCardCount(); index++) {
				if (cardIndex == index) {
					ownCard.pressedIndex = index;
					ownCard.getCards().get(index).setHighlighted(true);
					Logger.log("dealMjRight cardindex = " + cardIndex);
				} else {
					ownCard.getCards().get(index).setHighlighted(false);
				}
			}
		} else if (cardIndex == ownCard.getCardCount() - 1) {
			// Only the last card is unhighlighted here before focus wraps to card 0.
			ownCard.getCards().get(cardIndex).setHighlighted(false);
			Logger.log("焦点在最后一张牌上继续点击右键牌的数目："
					+ ownCard.getCardCount());
			Logger.log("焦点在最后一张牌上继续点击右键1dealMjRight cardindex = "
					+ cardIndex);

			cardIndex = 0;
			ownCard.pressedIndex = cardIndex;
			ownCard.getCards().get(cardIndex).setHighlighted(true);
			Logger.log("焦点在最后一张牌上继续点击右键2dealMjRight cardindex = "
					+ cardIndex);
		}

	}

	/**
	 * Moves focus down from the hand to the first menu button that is enabled and in state 0. The
	 * card focus is dropped first, so when no menu button qualifies nothing is left focused.
	 */
	private void focusFunctionButton() {
		Logger.log("setIndexfuction(): cardindex: " + cardIndex
				+ " 手牌数目： " + ownCard.getCardCount());
		if ((cardIndex >= 0) && (cardIndex <= ownCard.getCardCount() - 1)) {
			Logger.log("从手牌聚焦到功能按钮上： " + cardIndex);
			ownCard.getCards().get(cardIndex).setHighlighted(false);
			cardIndex = -1;
		}
		// If the menu already has focus, the method returns with the card focus already dropped.
		// onKeyDown calls this only when functionIndex is -1.
		if (functionIndex != -1) {
			Logger.log("从手牌下移至功能按钮functionindex必须是一个-1的值，否则必错： "
					+ functionIndex);
			return;
		}
		for (byte i = 0; i < game.cardMenu.buttons.size(); i++) {
			if ((game.cardMenu.buttons.get(i).isEnabled())
					&& (game.cardMenu.buttons.get(i).getState() == 0)) {
				functionIndex = i;
				game.cardMenu.buttons.get(i).selected = true;
				Logger.log("从手牌下移至功能按钮functionindex：" + functionIndex);
				break;
			}
		}
	}

	/**
	 * Enables the countdown widget button, which onKeyDown checks before firing onWidgetButton in
	 * this phase; setGaming disables it again.
	 */
	public final void setNoGame() {
		noGame = true;
		gaming = false;
		gameOver = false;
		this.game.countdownWidget.button.setEnabled(true);

	}

	/**
	 * Draws the focus frame round the selected play-panel button, 8 left and 7.5 up. Assumes at
	 * least four buttons; fewer throws IndexOutOfBoundsException, which nothing here catches.
	 */
	public final void drawOperateButtons(Canvas canvas) {
		for (byte i = 0; i < 4; i++) {
			float fX;
			float fY;
			if (game.playPanel.buttons.get(i).selected) {
				fX = game.playPanel.buttons.get(i).getX() - 8;
				fY = (float) (game.playPanel.buttons.get(i).getY() - 7.5);
				optFrame.drawAt(canvas, fX, fY);
			}
		}
	}

	/**
	 * Ends on setNoGame, so the phase is left as noGame even though gaming and gameOver are
	 * cleared just before. continueButton must be non-null, while a null scoreRecordView is
	 * allowed.
	 */
	public final void endBattle(ScoreRecordView scoreRecordView) {
		Logger.log("关闭战绩");
		gaming = false;
		gameOver = false;
		if (scoreRecordView != null)
			scoreRecordView.finished = false;
		ready = true;
		continueButton.selected = false;
		setNoGame();
	}

	/**
	 * After a card-menu action, clears menu focus and puts card focus next to the raised cards,
	 * unless a card is already focused. If no card is raised, cardIndex stays -1 and nothing is
	 * focused.
	 */
	public final void focusAfterFunction(boolean clickRight) {
		if (functionIndex == -1) {
			return;
		}
		game.cardMenu.buttons.get(functionIndex).selected = false;
		functionIndex = -1;
		if (cardIndex != -1) {
			return;
		}
		byte index;
		// Left case: takes the first raised card from the left and focuses the card before it,
		// wrapping to the last card. In a 17-card hand, raised at 5 gives 4, and raised at 0 gives
		// 16.
		if (!clickRight) {
			for (index = 0; index < ownCard.getCardCount(); index++) {
				if (ownCard.getCards().get(index).isRaised()) {
					if (index == 0) {
						cardIndex = (byte) (ownCard.getCardCount() - 1);
						ownCard.getCards().get(cardIndex).setHighlighted(true);
					} else {
						cardIndex = (byte) (index - 1);
						ownCard.getCards().get(cardIndex).setHighlighted(true);
					}
					Logger.log("点击功能按钮之后的牌的聚焦：cardindex：  " + cardIndex);
					break;
				}
			}
		} else {
			// Right case: takes the last raised card and focuses the card after it. If that card
			// is the last in the hand, focus goes three places back, clamped at 0. In a 17-card
			// hand, raised at 10 gives 11 and raised at 16 gives 13; in a 2-card hand, raised at 1
			// gives 0.
			for (index = (byte) (ownCard.getCardCount() - 1); index >= 0; index--) {
				if (ownCard.getCards().get(index).isRaised()) {
					if (index == ownCard.getCardCount() - 1) {
						cardIndex = (byte) (index - 3);

						if (cardIndex < 0) {
							cardIndex = 0;
						}

						ownCard.getCards().get(cardIndex)
								.setHighlighted(true);
					} else {
						cardIndex = (byte) (index + 1);

						ownCard.getCards().get(cardIndex)
								.setHighlighted(true);
					}
					Logger.log("点击功能按钮之后的牌的聚焦：cardindex：  " + cardIndex);
					break;
				}
			}
		}
	}

	/**
	 * The countdown widget button is disabled here, so OK in a later noGame phase does nothing
	 * until setNoGame enables it again.
	 */
	public final void setGaming() {

		this.noGame = false;
		this.gaming = true;
		this.gameOver = false;
		this.game.countdownWidget.button.setEnabled(false);

	}

	/**
	 * Stores the index only. No highlight or pressedIndex changes and there is no range check, so
	 * the caller must light the card and pass a valid index or -1.
	 */
	public final void setCardState(byte ownCardIndex) {

		Logger.log("setCardState: " + ownCardIndex);
		this.cardIndex = ownCardIndex;
		Logger.log("第一次初始化牌的焦点： " + cardIndex);

	}

	/**
	 * Dispatches on the phase. In noGame only OK does anything, firing the widget button if it is
	 * enabled. In gaming the arrows move focus and OK triggers the focused item. In gameOver only
	 * OK acts, on the continue button. With no phase set the key is ignored. Each branch has its
	 * own catch, and the outer one logs anything that escapes.
	 */
	public final void onKeyDown(int keyCode) {

		try {
			Logger.log("onkeydown 游戏状态，nogame：" + noGame + " gameing: "
							+ gaming + " gameover: " + gameOver);
			if (noGame) {
				Logger.log("第一次进入游戏： " + keyCode);
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER: {
					if ((this.game.countdownWidget.button.isEnabled())) {
						gameActions.onWidgetButton();
					}
				}

				default:
					break;
				}

			} else if (gaming) {
				Logger.log("游戏中： " + keyCode);
				switch (keyCode) {

				case KeyEvent.KEYCODE_DPAD_UP: {
					try {
						// In auto-play every direction and OK key only cancels auto-play and moves
						// no focus.
						if (1 == game.selfHand.autoPlay) {
							gameActions.onCancelAutoPlay();
						} else if ((this.game.buttonPanel.enabled)
								&& (callScoreIndex == -1)
								&& (this.cardIndex >= 0)) {

							Logger.log("从手牌上移到叫分操作码上: ");
							// Up goes to the call-score panel only from a focused card and only
							// while that panel has no focus.
							this.focusCallScoreButton();
						} else {

							Logger.log("dealKeyUp：functionindex: "
											+ functionIndex
											+ " cardindex: "
											+ cardIndex);
							// Up from the hand to the play panel: outCardButton (3) when the prompt
							// button is unavailable or cards are already selected, else
							// promptButton (2). The card focus is dropped first even if the target
							// button is unavailable, which leaves nothing focused.
							if ((this.functionIndex == -1)
									&& (cardIndex >= 0)
									&& (this.game.playPanel.enabled)) {
								Logger.log("从手牌到出牌操作码上移: ");
								if ((this.game.playPanel.promptButton
										.getState() != 0)
										|| (this.ownCard.getSelectedCount() > 0)) {

									Logger.log("setFocusOnOutcard: cardindex: "
													+ cardIndex
													+ " 手牌数目： "
													+ this.ownCard.getCardCount());
									if ((cardIndex >= 0)
											&& (cardIndex <= ownCard
													.getCardCount() - 1)) {
										Logger.log("清掉手牌焦点之前： "
														+ cardIndex);
										ownCard.getCards().get(cardIndex).setHighlighted(false);
										cardIndex = -1;
									}

									// If the play panel already has focus, the method returns here
									// with the card focus already cleared, so that earlier button
									// keeps the focus.
									if (buttonIndex != -1) {
										Logger.log("setFocusOnOutcard的buttonindex必须是一个-1的值，否则必错： " + buttonIndex);
										return;

									} else {

										if (game.playPanel.outcardButton
												.getState() == 0) {

											Logger.log("setFocusOnOutcardt从手牌移到出牌按钮操作码上： "
															+ buttonIndex);
											buttonIndex = 3;
											game.playPanel.outcardButton.selected = true;

										}

									}

								} else {
									Logger.log("setFocusprompt：buttonindex:  " + buttonIndex + " 手牌数目： " + ownCard.getCardCount());
									Logger.log("setFocusprompt：cardindex:    " + cardIndex);

									if ((cardIndex >= 0) && (cardIndex <= ownCard.getCardCount() - 1)) {
										Logger.log("清掉手牌焦点： " + cardIndex);
										ownCard.getCards().get(cardIndex).setHighlighted(false);
										cardIndex = -1;
									}

									if (buttonIndex != -1) {
										Logger.log("初始设置提示焦点出错：buttonindex： " + buttonIndex);
										return;
									}

									if (game.playPanel.promptButton.getState() == 0) {
										Logger.log("setFocusprompt从手牌移到提示操作码上： "
														+ buttonIndex);
										buttonIndex = 2;
										game.playPanel.promptButton.selected = true;

									}

								}

							} else if ((this.functionIndex >= 0)
									&& (cardIndex == -1)
									&& (this.game.cardMenu.enabled)) {

								Logger.log("从功能按钮上移到手牌上：functionindex:  "
												+ functionIndex);
								Logger.log("从功能按钮上移到手牌functionindex："
										+ functionIndex);

								// Up from the card menu lands on the last card, for example 16 in
								// a 17-card hand; an empty hand would throw here and be logged.
								game.cardMenu.buttons.get(functionIndex).selected = false;
								functionIndex = -1;

								cardIndex = (byte) (ownCard.getCardCount() - 1);
								ownCard.getCards().get(cardIndex).setHighlighted(true);

							}

						}

					} catch (Exception ex) {
						Logger.log("err in dealKeyUp: " + ex.toString());
					}
					break;
				}
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER: {
					try {
						if (1 == game.selfHand.autoPlay) {
							gameActions.onCancelAutoPlay();
						} else {
							Logger.log("ok键处理2");
							// OK goes to the first group whose index is in range and whose button
							// is still selected: call score, then play panel, then card menu, then
							// the focused card.
							if ((this.game.buttonPanel.enabled)
									&& (this.callScoreIndex >= 0)
									&& (this.callScoreIndex < this.game.buttonPanel.buttons
											.size())
									&& (this.game.buttonPanel.buttons.get(callScoreIndex).selected)) {

								// Handlers receive the button's getId(), not its position in the
								// list.
								this.gameActions
										.onScoreSelected(this.game.buttonPanel.buttons
												.get(callScoreIndex).getId());

								Logger.log("叫分操作码Ok处理： " + this.callScoreIndex);

							} else {
								Logger.log("ok键处理3");
								if ((this.game.playPanel.enabled)
										&& (this.buttonIndex >= 0)
										&& (this.buttonIndex < this.game.playPanel.buttons
												.size())
										&& (this.game.playPanel.buttons.get(buttonIndex).selected)) {
									this.gameActions
											.onButtonClick(this.game.playPanel.buttons
													.get(buttonIndex).getId());
									Logger.log("操作码Ok处理： " + this.buttonIndex);

								} else {
									Logger.log("ok键处理4");
									if ((this.game.cardMenu.enabled)
											&& (this.functionIndex >= 0)
											&& (this.functionIndex < this.game.cardMenu.buttons
													.size())
											&& (this.game.cardMenu.buttons
													.get(functionIndex).selected)) {
										this.gameActions.onFunctionButton(this.game.cardMenu.buttons
												.get(functionIndex).getId());
										Logger.log("功能按钮Ok处理： " + this.functionIndex);

									} else {
										Logger.log("ok键处理5：cardindex: " + cardIndex
														+ " 手牌数目："
														+ this.ownCard.getCardCount());
										if ((this.cardIndex >= 0)
												&& (this.cardIndex < this.ownCard
														.getCardCount())) {
											Logger.log("dealkeycenter: cardindex: " + cardIndex);

											// So that onCardPressed runs with pressedIndex on the
											// focused card.
											this.ownCard.pressedIndex = cardIndex;
											this.gameActions.onCardPressed();

										}
									}
								}

							}

						}

					} catch (Exception ex) {
						Logger.log("err in dealkeycenter: "
								+ ex.toString());
					}
					break;
				}

				case KeyEvent.KEYCODE_DPAD_LEFT:
					moveLeft();
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN: {
					try {
						if (1 == game.selfHand.autoPlay) {
							this.gameActions.onCancelAutoPlay();
						} else if ((this.game.buttonPanel.enabled)
								&& (callScoreIndex >= 0)
								&& (callScoreIndex < 4)
								&& (this.game.buttonPanel.buttons.get(callScoreIndex).selected)) {

							Logger.log("叫分操作码下移： ");
							moveFocusDown();
						} else {
							Logger.log("dealKeyDown: " + cardIndex);
							// Down from the play panel applies only when no card is focused. Down
							// from the hand opens the menu only when the menu has no focus and is
							// enabled.
							if ((-1 == this.cardIndex)
									&& (this.game.playPanel.enabled)
									&& (buttonIndex >= 0)
									&& (buttonIndex < 4)
									&& (this.game.playPanel.buttons.get(buttonIndex).selected)) {

								Logger.log("出牌操作码下移： ");
								moveFocusDown();
							} else if ((functionIndex == -1)
									&& (cardIndex >= 0) && game.cardMenu.enabled) {

								Logger.log("手牌下移： ");
								focusFunctionButton();
							}

						}

					} catch (Exception ex) {
						Logger.log("err in dealKeyDown: "+ ex.toString());
					}
					break;
				}

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					moveRight();
					break;
				default:
					break;
				}
			} else if (gameOver) {
				Logger.log("游戏结束：" + keyCode);
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER: {
					try {
						// Only a continue button already marked selected by other code responds;
						// this class never sets it to true.
						if ((this.continueButton != null)
								&& (this.continueButton.selected)) {

							Logger.log("游戏结束继续按钮响应事件：" + continueButton.getId());
							gameActions.onContinueButton(continueButton.getId());
						}

					} catch (Exception ex) {
						Logger.log("err in dealGameOver: "
								+ ex.toString());
					}
					break;
				}
				default:
					break;
				}

			} else return;
		}

		catch (Exception ex) {
			Logger.log("err in OnKey.onKeyDown()： " + ex.toString());
		}

	}

	/**
	 * Draws optFrame round each selected call-score button, offset 8 left and 7.5 up like
	 * drawOperateButtons. It assumes at least four buttons and does not catch the exception raised
	 * with fewer.
	 */
	public final void drawCallScoreButtons(Canvas canvas) {
		for (byte i = 0; i < 4; i++) {
			float fX;
			float fY;
			if (game.buttonPanel.buttons.get(i)
					.selected) {

				fX = game.buttonPanel.buttons.get(i)
						.getX() - 8;
				fY = (float) (game.buttonPanel.buttons.get(i)
						.getY() - 7.5);
				optFrame.drawAt(canvas, fX, fY);
			}
		}
	}

	/**
	 * The countdown widget button is left as it was; the phase is the only thing this changes.
	 */
	public final void setGameOver() {

		this.noGame = false;
		this.gaming = false;
		this.gameOver = true;
	}

	/**
	 * Frames are drawn from each named button's selected flag, not from functionIndex. Each
	 * selected one gets gameFrame offset 4 left and 7 up, drawn with the sizes 200 and 110.
	 */
	public final void drawFunctionButtons(Canvas canvas) {
		if (game.cardMenu.sandaiButton.selected) {

			float fX = game.cardMenu.sandaiButton.getX() - 4;
			float fY = game.cardMenu.sandaiButton.getY() - 7;
			gameFrame.drawScaled(canvas, fX, fY, (short) 200, (short) 110);
		}

		if (game.cardMenu.pairButton.selected) {

			float fX = game.cardMenu.pairButton.getX() - 4;
			float fY = game.cardMenu.pairButton.getY() - 7;
			gameFrame.drawScaled(canvas, fX, fY, (short) 200, (short) 110);
		}

		if (game.cardMenu.straightButton.selected) {

			float fX = game.cardMenu.straightButton.getX() - 4;
			float fY = game.cardMenu.straightButton.getY() - 7;
			gameFrame.drawScaled(canvas, fX, fY, (short) 200, (short) 110);
		}

		if (game.cardMenu.planeButton.selected) {

			float fX = game.cardMenu.planeButton.getX() - 4;
			float fY = game.cardMenu.planeButton.getY() - 7;
			gameFrame.drawScaled(canvas, fX, fY, (short) 200, (short) 110);
		}
	}

	/**
	 * Moves focus from a button group back to the hand. Call-score wins over the menu, which wins
	 * over the play panel; only one group is left per call. Assumes a non-empty hand whenever a
	 * card must be picked.
	 */
	public final void moveFocusDown() {

		Logger.log("setCardIndex：jiaofenbtindex: " + callScoreIndex);
		Logger.log("setCardIndex：buttonindex: " + buttonIndex);
		Logger.log("setCardIndex：cardindex: " + cardIndex);
		Logger.log("setCardIndex：functionindex: " + functionIndex);

		// From call score the hand's last card is focused when no card is, for example 16 of 17. A
		// card that is still focused keeps the focus.
		if (callScoreIndex != -1) {
			Logger.log("叫分操作码下移：" + callScoreIndex);
			game.buttonPanel.buttons.get(callScoreIndex).selected = false;
			callScoreIndex = -1;
			if (cardIndex == -1) {
				cardIndex = (byte) (ownCard.getCardCount() - 1);
				ownCard.getCards().get(cardIndex).setHighlighted(true);
			}
		} else if ((functionIndex != -1) && (cardIndex == -1)) {

			game.cardMenu.buttons.get(functionIndex).selected = false;
			functionIndex = -1;
			cardIndex = (byte) (ownCard.getCardCount() - 1);
			ownCard.getCards().get(cardIndex).setHighlighted(true);
		} else if (buttonIndex != -1) {
			Logger.log("出牌操作码下移：" + buttonIndex);
			game.playPanel.buttons.get(buttonIndex).selected = false;
			buttonIndex = -1;
			if (cardIndex == -1) {
				if (!game.selfHand.ownCardsReversed) {
					// From the play panel the middle card is picked: 17 cards gives 8, 20 gives 10.
					// With ownCardsReversed the last card is used instead.
					cardIndex = (byte) (ownCard.getCardCount() / 2);
					ownCard.getCards().get(cardIndex)
							.setHighlighted(true);
				} else {
					cardIndex = (byte) (ownCard.getCardCount() - 1);
					ownCard.getCards().get(cardIndex)
							.setHighlighted(true);
				}
			}
		}

	}

	/**
	 * Draws gameFrame 12 left and 13 up of the continue button while it is selected;
	 * continueButton must be non-null.
	 */
	public final void drawContinueButton(Canvas canvas) {
		if (continueButton.selected) {
			// 绘制一个边框
			float left = continueButton.getX() - 12;
			float top = continueButton.getY() - 13;
			gameFrame.drawAt(canvas, left, top);
		}
	}

	/**
	 * Drops card focus, then focuses call-score index 2, which must be threeButton, when it is
	 * available. If it is not, no group keeps focus.
	 */
	public final void focusCallScoreButton() {
		Logger.log("2号setCallfenindex: cardindex:  " + cardIndex
				+ " 手牌数目： " + ownCard.getCardCount());
		if ((cardIndex >= 0) && (cardIndex <= ownCard.getCardCount() - 1)) {
			Logger.log("2号叫分指令清掉手牌焦点： " + cardIndex);
			ownCard.getCards().get(cardIndex).setHighlighted(false);
			cardIndex = -1;
		}
		if (callScoreIndex == -1) {

			if (game.buttonPanel.threeButton.getState() == 0) {
				Logger.log("2号指令setCallfenindex从手牌移到三分操作码上： " + callScoreIndex);
				callScoreIndex = 2;
				game.buttonPanel.threeButton.selected = true;
			}
		}

	}

	/**
	 * Moves focus from the hand to passButton at index 0 when it is available. The card focus is
	 * dropped first, so if the play panel already has focus or passButton is unavailable, no card
	 * stays lit.
	 */
	public final void focusPassButton() {

		if ((cardIndex >= 0) && (cardIndex <= ownCard.getCardCount() - 1)) {
			Logger.log("清掉手牌焦点： " + cardIndex);
			ownCard.getCards().get(cardIndex).setHighlighted(false);
			cardIndex = -1;
		}
		if (buttonIndex != -1) {
			Logger.log("初始设置提示焦点出错：buttonindex： " + buttonIndex);
			return;
		}
		if (game.playPanel.passButton.getState() == 0) {
			Logger.log("setFocuspass从手牌移到过作码上： " + buttonIndex);
			buttonIndex = 0;
			game.playPanel.passButton.selected = true;
		}
	}

	/**
	 * Unhighlights every card rather than only the one at cardIndex, so it also clears highlights
	 * left on other cards.
	 */
	public final void clearCardFocus() {
		for (byte index = 0; index < ownCard.getCardCount(); index++) {
			ownCard.getCards().get(index).setHighlighted(false);
		}
		cardIndex = -1;
	}

	/**
	 * Moves focus from the focused card to outCardButton (3) when that button is available, and
	 * does nothing without card focus. cardIndex must be a valid card index, since an out-of-range
	 * value throws and nothing here catches it.
	 */
	public final void performPlay() {
		Logger.log("setFocusOnOutcardBt: " + cardIndex);
		if ((cardIndex != -1)) {
			ownCard.getCards().get(cardIndex).setHighlighted(false);
			cardIndex = -1;
			if (game.playPanel.outcardButton.getState() == 0) {
				buttonIndex = 3;
				game.playPanel.outcardButton.selected = true;
			}
		}
	}

	/**
	 * Returns focus from call score to the hand, picking the last card if none is focused. This
	 * needs a non-empty hand, because otherwise get(-1) throws with no catch.
	 */
	public final void setCallScoreToCard() {
		if (callScoreIndex >= 0) {

			game.buttonPanel.buttons.get(callScoreIndex).selected = false;
			callScoreIndex = -1;
		}
		if (cardIndex == -1) {
			cardIndex = (byte) (ownCard.getCardCount() - 1);
			ownCard.getCards().get(cardIndex).setHighlighted(true);
		}

		Logger.log("setCallScoreToCard  jiaofenbtindex: " + callScoreIndex + " cardindex: " + cardIndex);

	}

	/**
	 * Returns focus from the play panel to the last card, skipping an empty hand.
	 */
	public final void setOperateToCard() {
		if (buttonIndex != -1) {
			Logger.log("setOperateteToCard：buttonindex " + buttonIndex);
			game.playPanel.buttons.get(buttonIndex).selected = false;
			buttonIndex = -1;
			if ((cardIndex == -1) && ownCard.getCardCount() > 0) {
				cardIndex = (byte) (ownCard.getCardCount() - 1);
				ownCard.getCards().get(cardIndex).setHighlighted(true);
			}
		} else {
			if (buttonIndex == -1) {
				Logger.log("后台托管代打： " + cardIndex);
				// When cardIndex equals the card count, one past the last card (for example 16
				// with 16 cards), it is pulled back to 15 and highlighted. Any other value is left
				// alone.
				if (cardIndex == ownCard.getCardCount()) {
					cardIndex = (byte) (ownCard.getCardCount() - 1);
					ownCard.getCards().get(cardIndex).setHighlighted(true);
				}
			}
		}
	}
}
