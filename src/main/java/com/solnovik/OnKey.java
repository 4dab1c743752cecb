/*
 * Turns D-pad and OK key presses into focus moves among the desk's bid buttons (indices 0 to 3 of
 * gameState.buttons), play buttons (4 to 7), type buttons (18 to 21), the cards of ownCard and a
 * short list of play choices, and passes OK presses to the ScoreListener. onKeyDown picks a
 * handler by the mode set through setNoGame, setGaming or setGameOver. The focus indices are
 * shared state with -1 meaning "no focus in that area", and each move clears one area before
 * setting another. The draw methods frame whatever the key handlers marked, so both sides rely on
 * the same visible flags.
 */
package com.solnovik;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;

import cyberix.desk.DeskInfo;
import cyberix.desk.R;
import net.cyberix.pk.draw.DeskConfig;
import net.cyberix.pk.draw.Figure;
import net.cyberix.pk.draw.HandView;
import net.cyberix.pk.effect.Sprite;
import com.drateria.util.Logger;

/**
 * Maps D-pad and OK keys to focus moves and selections across the desk. A focused button is marked
 * by its visible flag, and the draw methods frame only visible buttons. A focused card is marked
 * by its focused flag. Keys are only handled in the no-game, gaming and game-over modes.
 */
public final class OnKey {
	/**
	 * Only stored here and cleared in release.
	 */
	public Context context;

	/**
	 * gameFrame is drawn at a caller-given size by drawFrame. optionFrame marks the begin/leave,
	 * bid, play and chan buttons. buttonFrame marks the game-over buttons and the popup type
	 * buttons.
	 */
	private Figure gameFrame, optionFrame, buttonFrame;

	/**
	 * Stored and cleared in release; not read by the code here.
	 */
	public DeskConfig deskConfig;
	/**
	 * The player's hand: read for card count, focused flags, selected cards, the dealing flag and
	 * selectedIndex.
	 */
	public HandView ownCard;

	/**
	 * 焦点索引
	 */
	private byte bidIndex = -1;
	/**
	 * Focused play button, 4 to 7 or -1. Index 4 is passButton, 6 is promptButton and 7 is
	 * outcardButton, as the focus methods set them.
	 */
	private byte buttonIndex = -1;
	/**
	 * Focused position in ownCard, or -1. A byte, so hands are indexed up to 127.
	 */
	private byte cardIndex = -1;
	/**
	 * Focused type button, 18 to 21 or -1. Declared short, but the loops that set it count with
	 * byte variables.
	 */
	private short functionIndex = -1;
	/**
	 * Focused entry in the play choice list, from 0 to selectNum - 1, or -1 when the list is not
	 * in use.
	 */
	private byte moreSelectIndex = -1;
	/**
	 * Number of play choices, set by initMoreSelect to at most 4.
	 */
	private byte selectNum = 0;

	/**
	 * 游戏结束继续按钮
	 */
	public Sprite continueButton;
	/**
	 * 游戏结束返回按钮
	 */
	public Sprite returnButton;

	public boolean pendingReset = false;
	/**
	 * 监听者对象，用于获得选项事件的反馈
	 */
	public ScoreListener listener;
	/**
	 * Shared desk state: its buttons list, button fields and flags drive every branch below.
	 */
	public DeskInfo gameState;

	/**
	 * Set to true by focusScorePanel.
	 */
	public boolean active = true;

	/**
	 * At most one of the three mode flags is true. All are false at first and after
	 * focusScorePanel, and onKeyDown then ignores every key.
	 */
	private boolean noGame = false;// 第一次加入房间
	private boolean gaming = false;// 游戏中
	private boolean gameOver = false;// 游戏结束

	/**
	 * Stores the shared references and builds the three frame figures at 0,0. Each draw call
	 * passes the real position.
	 */
	public OnKey(Context context, DeskConfig deskConfig,
					DeskInfo gameState, HandView ownCard) {

		this.context = context;
		this.deskConfig = deskConfig;
		this.gameState = gameState;
		this.ownCard = ownCard;
		if (gameFrame == null)
			gameFrame = new Figure((short) 0, (short) 0, R.drawable.gamekuang);
		if (optionFrame == null)
			optionFrame = new Figure((short) 0, (short) 0,
					R.drawable.opt_kuang);

		if (buttonFrame == null)
			buttonFrame = new Figure((short) 0, (short) 0,
					R.drawable.game_kuang);

	}

	/**
	 * 左键移动焦点
	 */
	private void moveFocusLeft() {
		// Tests areas in a fixed priority: auto play, bid buttons, chan buttons, play buttons,
		// type buttons, then the hand. Only the first match acts. Any exception, such as an index
		// outside buttons, is logged and the key is dropped.
		try {
			// While auto play is on, a direction key only ends auto play. It resets bidResult and
			// roundStatus to 0 and countdown to 15, and moves no focus.
			if (gameState.autoPlay)
			{
				Logger.log("dealKeyLeft键取消托管");
				gameState.bidResult = 0;
				gameState.countdown = 15;
				gameState.autoPlay = false;
				gameState.roundStatus = 0;
			} else if (gameState.callButtonsVisible) {
				Logger.log("dealKeyLeft --> 叫分操作jiaofenbtindex :  "
						+ bidIndex);
				// Searches leftward for the nearest bid button that is shown and on frame 0.
				// There is no wrap, so focus stays put at the left end.
				for (byte i = (byte) (bidIndex - 1); i >= 0; i--) {
					if (gameState.buttons.get(i).isVisible()
							&& gameState.buttons.get(i).getFrame() == 0) {
						// The old button is cleared before the new one is marked, so only one bid
						// frame gets drawn. If bidIndex were -1 the loop would start at -2 and not
						// run.
						gameState.buttons.get(bidIndex).visible = false;
						bidIndex = i;
						gameState.buttons.get(bidIndex).visible = true;
						Logger.log("dealKeyLeft --> jiaofenbtindex2 :  "
								+ bidIndex);
						break;
					}
				}

			} else if (gameState.shovelButtonsVisible) {
				// The two chan buttons act as a toggle: left marks chanpassButton and right marks
				// chanButton.
				if (!gameState.chanpassButton.visible) {
					gameState.chanpassButton.visible = true;
					gameState.chanButton.visible = false;
				}
			} else if (gameState.isPassed && buttonIndex >= 4
					&& buttonIndex <= 7
					&& gameState.buttons.get(buttonIndex).visible) {

				Logger.log("dealKeyLeft --> 操作码buttonindex1 :  " + buttonIndex);
				// From the leftmost play button (4), i becomes 3 and focus wraps to the out button
				// at 7. The wrap does not test whether 7 is shown or on frame 0. From any other
				// position the loop scans down to 4 for a shown button on frame 0.
				byte i = (byte) (buttonIndex - 1);
				if (i == 3) {
					gameState.buttons.get(buttonIndex).visible = false;
					buttonIndex = 7;
					gameState.buttons.get(buttonIndex).visible = true;
					Logger.log("dealKeyLeft --> 操作码buttonindex3 :  "
							+ buttonIndex);
				} else {
					for (; i >= 4; i--) {
						if (gameState.buttons.get(i).isVisible()
								&& gameState.buttons.get(i).getFrame() == 0) {
							gameState.buttons.get(buttonIndex).visible = false;
							buttonIndex = i;
							gameState.buttons.get(buttonIndex).visible = true;
							Logger.log("dealKeyLeft --> 操作码buttonindex2 :  "
									+ buttonIndex);
							break;

						}
					}
				}
			} else if (gameState.typeButtonsVisible && functionIndex >= 18
					&& functionIndex <= 21 && gameState.buttons.get(functionIndex).visible) {
				
					Logger.log("dealKeyLeft --> 功能按钮functionindex1 :  "
							+ functionIndex);
					// Type buttons scan left down to 18 with no wrap. Focus stays on 18 if nothing
					// usable is to its left.
					for (byte i = (byte) (functionIndex - 1); i >= 18; i--) {
						if (gameState.buttons.get(i).isVisible()
								&& gameState.buttons.get(i).getFrame() == 0) {
							gameState.buttons.get(functionIndex).visible = false;
							functionIndex = i;
							gameState.buttons.get(functionIndex).visible = true;
							Logger.log("dealKeyLeft --> 功能按钮functionindex2 :  "
									+ functionIndex);
							break;

						}
					}

				
			} else {
				// No button area claimed the key, so it moves focus within the hand.
				moveCardFocusLeft();
			}
		} catch (Exception e) {
			Logger.log("err in dealKeyLeft: " + e.toString());
		}

	}

	/**
	 * Moves hand focus one card left and wraps from the first card to the last. Example: with 5
	 * cards and cardIndex 0, focus goes to 4. With cardIndex -1 neither branch runs, so nothing
	 * changes.
	 */
	private void moveCardFocusLeft() {
		Logger.log("dealMjLeft： cardindex： " + cardIndex
				+ " ownCard.getCardsCount(): " + ownCard.getCount());
		if (cardIndex > 0) {
			cardIndex--;
			// Every card is visited so that only the new position keeps a focused flag.
			for (byte i = 0; i < ownCard.getCount(); i++) {
				if (cardIndex == i) {
					ownCard.getCards().get(i).setFocused(true);
					ownCard.selectedIndex = i;
					Logger.log("dealMjLeft cardindex = " + cardIndex);
				} else
					ownCard.getCards().get(i).setFocused(false);
			}
		} else if (cardIndex == 0) {
			if (cardIndex == 0) {
				Logger.log("焦点在第一张牌上，继续点击左键");
				ownCard.getCards().get(cardIndex).setFocused(false);

				Logger.log("ownCard.getCardsCount()："
						+ ownCard.getCount());
				// Wrap target is the last card, and selectedIndex follows it.
				cardIndex = (byte) (ownCard.getCount() - 1);
				ownCard.selectedIndex = cardIndex;
				ownCard.getCards().get(cardIndex).setFocused(true); // 在右边的牌上设置一下焦点
			}

		}
	}

	/**
	 * Mirror of moveFocusLeft with the same area priority, the same auto play handling and the
	 * same logging of exceptions.
	 */
	private void moveFocusRight() {
		try {
			if (gameState.autoPlay)
			{
				Logger.log("dealKeyRight键取消托管");
				gameState.bidResult = 0;
				gameState.countdown = 15;
				gameState.autoPlay = false;
				gameState.roundStatus = 0;
			} else if (gameState.callButtonsVisible) {
				Logger.log("dealKeyRight --> 叫分操作jiaofenbtindex :  "
						+ bidIndex);
				// Bid buttons scan right up to index 3 with no wrap.
				for (byte i = (byte) (bidIndex + 1); i < 4; i++) {
					if (gameState.buttons.get(i).isVisible()
							&& gameState.buttons.get(i).getFrame() == 0) {
						gameState.buttons.get(bidIndex).visible = false;
						bidIndex = i;
						gameState.buttons.get(bidIndex).visible = true;
						Logger.log("dealKeyRight --> jiaofenbtindex2 :  "
								+ bidIndex);
						break;
					}
				}

			} else if (gameState.shovelButtonsVisible) {
				// Right marks chanButton and unmarks chanpassButton.
				if (!gameState.chanButton.visible) {
					gameState.chanButton.visible = true;
					gameState.chanpassButton.visible = false;
				}
			} else if (gameState.isPassed && buttonIndex >= 4
					&& buttonIndex <= 7
					&& gameState.buttons.get(buttonIndex).visible) {

				Logger.log("dealKeyRight -- >操作码buttonindex1 : "
						+ buttonIndex);
				// From the out button (7), i becomes 8. Focus wraps to the pass button (4) only
				// when it is shown and on frame 0. Otherwise the loop below does not run, because
				// i is already 8, and focus stays on 7.
				byte i = (byte) (buttonIndex + 1);
				if (i == 8) {
					Logger.log("dealKeyRight-->passButton.getVisible()："
							+ gameState.passButton.isVisible());
					if (gameState.passButton.isVisible()
							&& gameState.passButton.getFrame() == 0) {
						gameState.buttons.get(buttonIndex).visible = false;
						buttonIndex = 4;
						gameState.buttons.get(buttonIndex).visible = true;
						Logger.log("dealKeyRight -- >操作码buttonindex3 : "
								+ buttonIndex);
						return;
					}
				}
				// Picks the nearest shown button on frame 0 to the right, skipping any that are
				// hidden or on another frame.
				for (; i < 8; i++) {
					if (gameState.buttons.get(i).isVisible()
							&& gameState.buttons.get(i).getFrame() == 0) {
						gameState.buttons.get(buttonIndex).visible = false;
						buttonIndex = i;
						gameState.buttons.get(buttonIndex).visible = true;
						Logger.log("dealKeyRight -- >操作码buttonindex2 : "
								+ buttonIndex);
						break;
					}
				}
			} else if (gameState.typeButtonsVisible && functionIndex >= 18
					&& functionIndex <= 21 && gameState.buttons.get(functionIndex).visible) {

				Logger.log("dealKeyRight -- >功能按钮functionindex1 : "
						+ functionIndex);
				byte i = (byte) (functionIndex + 1);
				// Type buttons scan right up to 21 with no wrap.
				for (; i < 22; i++) {
					if (gameState.buttons.get(i).isVisible()
							&& gameState.buttons.get(i).getFrame() == 0) {
						gameState.buttons.get(functionIndex).visible = false;
						functionIndex = i;
						gameState.buttons.get(functionIndex).visible = true;
						Logger.log("dealKeyRight -- >功能按钮functionindex2 : "
								+ functionIndex);
						break;
					}
				}
			} else {
				moveCardFocusRight();
			}
		} catch (Exception e) {
			Logger.log("err in dealKeyRight: " + e.toString());
		}

	}

	/**
	 * Moves hand focus one card right and wraps from the last card to the first. Example: with 5
	 * cards, cardIndex 4 goes to 0. With cardIndex -1 and at least two cards, the first branch
	 * runs and focus lands on card 0, so right from no focus starts at the left end.
	 */
	private void moveCardFocusRight() {
		Logger.log("dealMjRight: cardindex1:" + cardIndex
				+ " ownCard.getCardsCount(): " + ownCard.getCount());
		if (cardIndex < ownCard.getCount() - 1) {

			cardIndex++; // 移到下一张牌

			// Clears the focused flag on every other card so that one card stays focused.
			for (byte i = 0; i < ownCard.getCount(); i++) {
				if (cardIndex == i) {
					ownCard.selectedIndex = i;
					ownCard.getCards().get(i).setFocused(true);
					Logger.log("dealMjRight cardindex = " + cardIndex);
				} else
					ownCard.getCards().get(i).setFocused(false);
			}
		} else if (cardIndex == ownCard.getCount() - 1) {

			ownCard.getCards().get(cardIndex).setFocused(false);

			Logger.log("焦点在最后一张牌上继续点击右键牌的数目："
					+ ownCard.getCount());

			Logger.log("焦点在最后一张牌上继续点击右键1dealMjRight cardindex = "
					+ cardIndex);
			// Wraps to the first card, and selectedIndex follows it.
			cardIndex = 0;
			ownCard.selectedIndex = cardIndex;
			ownCard.getCards().get(cardIndex).setFocused(true); // 回到第一张牌上
			Logger.log("焦点在最后一张牌上继续点击右键2dealMjRight cardindex = "
					+ cardIndex);
		}
	}

	/**
	 * Moves focus from the hand down to the type buttons. It drops card focus first, then marks
	 * the first shown type button on frame 0, scanning from 18 to the end of buttons.
	 */
	private void moveFocusToFunction() {
		Logger.log("setIndexfuction(): cardindex: " + cardIndex
				+ " 手牌数目： " + ownCard.getCount());
		if (cardIndex >= 0 && cardIndex <= (ownCard.getCount() - 1)) {
			Logger.log("从手牌聚焦到功能按钮上： " + cardIndex);
			ownCard.getCards().get(cardIndex).setFocused(false);
			cardIndex = -1;
		}

		// A type button is picked only when none is focused yet. Otherwise the current
		// functionIndex is kept and only logged.
		if (functionIndex == -1) {
			for (byte i = 18; i < gameState.buttons.size(); i++) {
				if (gameState.buttons.get(i).isVisible()
						&& gameState.buttons.get(i).getFrame() == 0) {
					functionIndex = i;
					gameState.buttons.get(i).visible = true;
					Logger.log("从手牌下移至功能按钮functionindex："
							+ functionIndex);
					break;

				}
			}
		} else {
			Logger.log("从手牌下移至功能按钮functionindex必须是一个-1的值，否则必错： "
					+ functionIndex);
		}

	}

	/**
	 * Each mode setter sets one flag and clears the other two, which decides which branch of
	 * onKeyDown runs.
	 */
	public final void setNoGame() {
		noGame = true;
		gaming = false;
		gameOver = false;
	}

	public final void setGaming() {
		noGame = false;
		gaming = true;
		gameOver = false;
	}

	public final void setGameOver() {
		noGame = false;
		gaming = false;
		gameOver = true;
	}

	/**
	 * Sets the hand focus index without changing any card's focused flag.
	 */
	public final void setCardIndex(byte index) {
		Logger.log("setCardState: " + index);
		cardIndex = index;
		Logger.log("第一次初始化牌的焦点： " + cardIndex);
	}

	/**
	 * Entry point for key presses. Each sub-handler catches and logs its own exceptions, and this
	 * outer catch logs anything else, so a failing key press never propagates.
	 */
	public final void onKeyDown(int keyCode) {
		try {
			Logger.log("onkeydown 游戏状态，nogame：" + noGame + " gameing: "
					+ gaming + " gameover: " + gameOver);
			// Only one mode branch runs per key. After focusScorePanel clears all three flags, every
			// key is ignored.
			if (noGame) {
				Logger.log("第一次进入游戏： " + keyCode);
				// Before a game, left and right toggle between beginButton and leaveButton. OK
				// reports the id of the marked one, and does nothing if neither is marked.
				switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if (!gameState.beginButton.visible) {
							gameState.beginButton.visible = true;
							gameState.leaveButton.visible = false;
						}
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (!gameState.leaveButton.visible) {
							gameState.beginButton.visible = false;
							gameState.leaveButton.visible = true;
						}
						break;
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						if (gameState.beginButton.visible) {
							listener.onSelect(gameState.beginButton.getId());
						} else if (gameState.leaveButton.visible) {
							listener.onSelect(gameState.leaveButton.getId());
						}
						break;
				}
			} else if (gaming) {
				Logger.log("游戏中： " + keyCode);
				// During a game, Up and Down move between areas, left and right move within an
				// area, and OK selects the focused item.
				switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
						try {
							// Up resolves in this order: auto play, bid buttons, chan buttons, the
							// play choice list, then between the hand, the play buttons and the
							// type buttons.
							if (gameState.autoPlay) {
								Logger.log("dealKeyUp键取消托管");
								gameState.bidResult = 0;
								gameState.countdown = 15;
								gameState.autoPlay = false;
								gameState.roundStatus = 0;

							}else if( gameState.callButtonsVisible){
								Logger.log("从手牌上移到叫分操作码上: ");
								focusCallBid();

							} else if (gameState.shovelButtonsVisible
									&& !gameState.chanButton.visible
									&& !gameState.chanpassButton.visible) {
								Logger.log("从手牌上移到铲操作码上: ");
								focusChanButton();
							} else {
								// Up steps back through the choice list only while the index is
								// above 0. At choice 0 the key falls through to the hand and
								// button rules below.
								if (gameState.isSeziShown
										&& (moreSelectIndex >0) 
										&& moreSelectIndex < selectNum) {// 多种出牌的选择
									Logger.log("出牌种类之间上移moreselctindex： "
													+ moreSelectIndex + " selectNum: "
													+ selectNum);
									
									moreSelectIndex--;
								} else {
									Logger.log("dealKeyUp：functionindex:  "	+ functionIndex
													+" cardindex: "	+ cardIndex);
									
									// Up from the hand goes to the prompt button (6) when it is
									// shown and no card is selected. Otherwise it goes to the out
									// button (7). The prompt button must also be on frame 0, and
									// the out button must be shown and on frame 0.
									if (functionIndex == -1 && cardIndex >= 0 && gameState.isPassed) {
										Logger.log("从手牌到出牌操作码上移: ");
										if (gameState.promptButton.isVisible()
												&& (ownCard.getSelectedCount() <= 0) ) {
											Logger.log("6号setFocusprompt：buttonindex:  " + buttonIndex
													+ " 手牌数目： " + ownCard.getCount());
											Logger.log("6号setFocusprompt：cardindex:    " + cardIndex);
											
											// Drops card focus so that only the button carries
											// focus after the move.
											if (cardIndex >= 0
													&& cardIndex <= (ownCard.getCount() - 1)) {
												Logger.log("6号提示操作清掉手牌焦点： " + cardIndex);
												ownCard.getCards().get(cardIndex).setFocused(false);
												cardIndex = -1;
											}
											// A play button is focused only when none already is.
											// An existing buttonIndex is logged and kept.
											if (buttonIndex != -1) {
												Logger.log("初始设置提示焦点出错：buttonindex： " + buttonIndex);
											} else {
												 
												if (gameState.promptButton.isVisible()
														&& gameState.promptButton.getFrame() == 0) {
													Logger.log("6号指令setFocusprompt从手牌移到提示操作码上： "
																	+ buttonIndex);
													buttonIndex = 6;
													gameState.promptButton.visible = true;
												}
											}
										} else {
											Logger.log("6号setOnOpt: cardindex:  "
																			+ cardIndex
																			+ " 手牌数目： "
																			+ ownCard
																					.getCount());
											if (cardIndex >= 0
													&& cardIndex <= (ownCard
															.getCount() - 1)) {
												Logger.log("6号出牌操作码重新从手牌聚焦到操作码上： "
														+ cardIndex);
												ownCard.getCards()
														.get(cardIndex).setFocused(
														false);
												cardIndex = -1;
											}
											if (buttonIndex != -1) {
												Logger
														.log("case 6： setOnOpt的buttonindex必须是一个-1的值，否则必错： "
																+ buttonIndex);
											} else {
												if (gameState.outcardButton.isVisible()
														&& gameState.outcardButton.getFrame() == 0) {
													Logger
															.log("6号指令setFocusprompt从手牌移到出牌按钮操作码上： "
																	+ buttonIndex);
													buttonIndex = 7;
													gameState.outcardButton.visible = true;
												}
											}

										}
									}else if (functionIndex >= 0 && cardIndex == -1
											&& gameState.typeButtonsVisible) {// 从功能按钮上移到手牌上，
										// Up from a type button goes back to the hand and lands on
										// the last card.
										Logger.log("从功能按钮上移到手牌上：functionindex:  "
														+ functionIndex);
										
										Logger.log("从功能按钮上移到手牌functionindex："
													+ functionIndex);
										gameState.buttons.get(functionIndex).visible = false;

										functionIndex = -1;
										cardIndex = (byte) (ownCard.getCount() - 1);

										ownCard.getCards().get(cardIndex).setFocused(true);
									}

								}
							}

						} catch (Exception e) {
							Logger.log("err in dealKeyUp: " + e.toString());

						}
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						try {
							if (gameState.autoPlay)
							{
								Logger.log("dealKeyDown键取消托管");
								gameState.bidResult = 0;
								gameState.countdown = 15;
								gameState.autoPlay = false;
								gameState.roundStatus = 0;
							}else if( gameState.callButtonsVisible && (bidIndex>=0 && gameState.buttons.get(bidIndex).visible)){
								Logger.log("叫分操作码下移： ");
								moveFocusDown();
								
							}else if (gameState.shovelButtonsVisible ) {
								Logger.log("铲按钮下移");
								moveFocusDown();
							} else if (gameState.isSeziShown && (moreSelectIndex >=0)	&& moreSelectIndex < selectNum - 1) {
								Logger.log("出牌种类之间下移moreselctindex： "
										+ moreSelectIndex + " selectNum: "
										+ selectNum);
								
								moreSelectIndex++;
							} else {
								Logger.log("dealKeyDown: " + cardIndex);
								
								// A marked play button with no card focus moves down to the hand
								// through moveFocusDown.
								if (-1 == cardIndex && gameState.isPassed
										&& buttonIndex >= 4
										&& buttonIndex <= 7
										&& gameState.buttons.get(buttonIndex).visible) {
									Logger.log("出牌操作码下移： ");
									moveFocusDown();
								} else if (!ownCard.dealing && functionIndex == -1
										&& cardIndex >= 0 && gameState.typeButtonsVisible) {
									Logger.log("手牌下移： ");
									// The hand moves down to the type buttons only when ownCard is
									// not dealing and no type button is focused.
									moveFocusToFunction();
								}
							}

						} catch (Exception e) {
							Logger.log("err in dealKeyDown: " + e.toString());
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						moveFocusLeft();

						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						moveFocusRight();
						break;
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						try {
							Logger.log("ok键处理1");
							// As with the other keys, OK during auto play only ends auto play.
							if (gameState.autoPlay) {
								Logger.log("center键取消托管");
								gameState.bidResult = 0;
								gameState.countdown = 15;
								gameState.autoPlay = false;
								gameState.roundStatus = 0;
							} else {
								Logger.log("ok键处理2");
								// OK on a marked bid button sends that button's id to the
								// listener.
								if( gameState.callButtonsVisible && (bidIndex>=0 && bidIndex <=3 && gameState.buttons.get(bidIndex).visible)){
									Logger.log("dealKeyCenter -- >jiaofenbtindex: "	+ bidIndex);
									Logger.log("dealKeyCenter -- >deskInfo.buttons.get(jiaofenbtindex).getId(): "
													+ gameState.buttons.get(bidIndex).getId());
									listener.onSelect(gameState.buttons.get(bidIndex).getId());
									Logger.log("叫分操作码Ok处理： " + bidIndex);
									
								} else {
									Logger.log("ok键处理3");
									// OK in the chan area reports chanButton first and then
									// chanpassButton. If neither is marked, it does nothing.
									if (gameState.shovelButtonsVisible) {
										if(gameState.chanButton.visible){
										Logger.log("铲按钮getid： "
														+ gameState.chanButton.getId());
										listener.onSelect(gameState.chanButton.getId());
										}else if(gameState.chanpassButton.visible){
										Logger.log("不铲按钮getid： "
													+ gameState.chanpassButton.getId());
										listener.onSelect(gameState.chanpassButton.getId());
										}
									} else {
										// OK in the choice list passes the choice index, not a
										// button id, to listener.onSeatChanged.
										if (gameState.isSeziShown	&& (moreSelectIndex >=0)			&& moreSelectIndex < selectNum) {// 多种出牌的选择
											Logger.log("dealkeycenter多种出牌选择： "
															+ moreSelectIndex);
											
											listener.onSeatChanged(moreSelectIndex);

										} else {
											Logger.log("ok键处理4");
											// OK on a marked play button (4 to 7) reports its id.
											if (gameState.isPassed													&& buttonIndex >= 4
													&& buttonIndex <= 7
													&& gameState.buttons.get(buttonIndex).visible) {
												Logger.log("dealKeyCenter -- >buttonindex: "
																				+ buttonIndex);
												Logger.log("dealKeyCenter -- >deskInfo.buttons.get(buttonindex).getId(): "
																				+ gameState.buttons
																						.get(buttonIndex)
																						.getId());
												listener.onSelect(gameState.buttons.get(buttonIndex).getId());

												Logger.log("操作码Ok处理： " + buttonIndex);
											} else {
												Logger.log("ok键处理4——1");
												// OK on a marked type button (18 to 21) reports its
												// id.
												if (gameState.typeButtonsVisible													&& functionIndex >= 18
														&& functionIndex <= 21
														&&gameState.buttons.get(functionIndex).visible
														) {
													Logger.log("dealKeyCenter -- >functionindex: "
																					+ functionIndex);
													Logger.log("dealKeyCenter -- >deskInfo.buttons.get(functionindex).getId(): "
																					+ gameState.buttons
																							.get(functionIndex)
																							.getId());
													listener.onSelect(gameState.buttons.get(functionIndex).getId());
												} else {
													Logger.log("ok键处理5：cardindex: "
																					+ cardIndex
																					+ " 手牌数目："
																					+ ownCard
																							.getCount());
													// OK on a card passes it through
													// ownCard.selectedIndex and not as an argument, then
													// calls onAction.
													if (cardIndex >= 0
															&& cardIndex < ownCard.getCount()) {

														Logger.log("dealkeycenter: cardindex: "
																						+ cardIndex);
														ownCard.selectedIndex = cardIndex;
														Logger.log("dealKeyCenter: ownCard.last_select_index"
																						+ ownCard.selectedIndex);
														listener.onAction();

													}
													
												}
											}
										}
									}
								}
							}

						} catch (Exception e) {
							Logger.log("err in dealkeycenter: " + e.toString());
						}
						break;
				}
			} else if (gameOver) {
				Logger.log("游戏结束：" + keyCode);
				switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
						try {
							if (continueButton != null) {
								if (!continueButton.visible) {
									continueButton.visible = true;
									returnButton.visible = false;
								}
							}
						} catch (Exception e) {
							Logger.log("err in dealGameOver: " + e.toString());
						}
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						try {
							if (returnButton != null) {
								if (!returnButton.visible) {
									returnButton.visible = true;
									continueButton.visible = false;
								}
							}
						} catch (Exception e) {
							Logger.log("err in dealGameOver: "
											+ e.toString());
						}
						break;
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						try {
							if (continueButton != null && continueButton.visible) {
								Logger.log("游戏结束继续按钮响应事件："
												+ continueButton.getId());
								listener.onSelect(continueButton.getId());
							} else if (returnButton != null && returnButton.visible) {
								Logger.log("游戏结束返回按钮响应事件："
												+ returnButton.getId());
								listener.onSelect(returnButton.getId());
							}

						} catch (Exception e) {
							Logger.log("err in dealGameOver: " + e.toString());
						}
						break;
				}
			}
		} catch (Exception e) {
			Logger.log("err in OnKey.onKeyDown()： " + e.toString());

		}
	}

	/**
	 * Frames the marked begin or leave button 8 units left and 7.5 up. The leave y is cast to
	 * short, so a button at y 100 is framed at 92, while begin is framed at 92.5.
	 */
	public final void drawSelectMarks(Canvas canvas) {
		if (gameState.beginButton.visible) {
			optionFrame.draw(canvas,
					gameState.beginButton.getX() - 8.0f,
					(float) (gameState.beginButton.getY()-7.5));
		}
		if (gameState.leaveButton.visible) {
			optionFrame.draw(canvas,
					gameState.leaveButton.getX() - 8.0f,
					(short) ((gameState.leaveButton.getY() - 7.5)));
		}
	}

	/**
	 * Frames each marked play button from 4 to 7. add moves the frame further left than the usual
	 * 8-unit offset.
	 */
	public final void drawButtonFocus(Canvas canvas, float add) {
		for (byte i = 4; i < 8; i++) {
			if (gameState.buttons.get(i).visible) {
				float x = gameState.buttons.get(i).getX() - add - 8.0f;

				float y = (float) (gameState.buttons.get(i).getY() - 7.5);
				optionFrame.draw(canvas, x, y);
			}
		}
	}

	/**
	 * Draws gameFrame at the given position and size.
	 */
	public final void drawFrame(Canvas canvas, float x, float y, short width,
								short height) {
		gameFrame.draw(canvas, x, y, width, height);
	}

	/**
	 * Clears all three modes, so onKeyDown ignores keys until a mode setter runs again. It hides
	 * the panel's detail when a panel is given and sets active.
	 */
	public final void focusScorePanel(ScorePanel gameOverPanel) {
		Logger.log("关闭战绩");
		noGame = false;
		gaming = false;
		gameOver = false;
		
		if(gameOverPanel != null){
			gameOverPanel.hasDetail = false;
		}
		active = true;
	}

	/**
	 * After a type button is used, drops its focus and, when no card is focused, places card focus
	 * next to the selected cards. It does nothing unless a type button was focused. If no card is
	 * selected, no card gets focus.
	 */
	public final void focusAfterFunction(boolean is3Shown) {// 功能键的链接焦点
		if (functionIndex != -1) {
			gameState.buttons.get(functionIndex).visible = false;
			functionIndex = -1;
			if (cardIndex == -1) {
				if (!is3Shown) {
					// Finds the leftmost selected card and focuses the card just before it. If
					// that card is the first one, it wraps to the last. Example: selected cards 3
					// to 5 give focus 2.
					for (byte i = 0; i < ownCard.getCount(); i++) {
						if (ownCard.getCards().get(i).isSelected()) {
							if (i == 0) {
								cardIndex = (byte) (ownCard.getCount() - 1);
								ownCard.getCards().get(cardIndex).setFocused(true);
							} else {
								cardIndex = (byte) (i - 1);
								ownCard.getCards().get(cardIndex).setFocused(true);
							}
							Logger.log("点击功能按钮之后的牌的聚焦：cardindex：  "
									+ cardIndex);
							break;
						}
					}
				} else {
					// With is3Shown, finds the rightmost selected card and focuses the card after
					// it. If that card is the last one, it goes back three and clamps at 0.
					// Example: 10 cards with card 9 selected give focus 6, and 3 cards give 0.
					for (int i = ownCard.getCount() - 1; i >= 0; i--) {
						if (ownCard.getCards().get(i).isSelected()) {
							if (i == (ownCard.getCount() - 1)) {
								cardIndex = (byte) (i - 3);
								Logger.log("三代的情况下,点击三带按钮后的聚， 小于0必错：cardindex：  "
										+ cardIndex);
								if (cardIndex < 0) {
									cardIndex = 0;
								}
								ownCard.getCards().get(cardIndex).setFocused(true);
							} else {
								cardIndex = (byte) (i + 1);
								ownCard.getCards().get(cardIndex).setFocused(true);
							}
							Logger.log("三代的情况下点击功能按钮之后的牌的聚焦：cardindex：  "
											+ cardIndex);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Frames the marked game-over button 12 left and 13 up. Both continueButton and returnButton
	 * must be set before this is called.
	 */
	public final void drawGameOverMarks(Canvas canvas) {
		if (continueButton.visible) {
			buttonFrame
					.draw(
							canvas,
							continueButton.getX() - 12.0f,
							continueButton.getY() - 13.0f);
		}

		if (returnButton.visible) {
			buttonFrame.draw(canvas, returnButton.getX() - 12.0f,
					returnButton.getY() - 13.0f);
		}
	}

	/**
	 * Frames each marked bid button from 0 to 3, 8 units left and 7.5 up.
	 */
	public final void drawButtonFrames(Canvas canvas) {
		for (byte i = 0; i < 4; i++) {
			if (gameState.buttons.get(i).visible) {
				float x = gameState.buttons.get(i).getX() - 8.0f;

				float y = (float) (gameState.buttons.get(i).getY() - 7.5);
				optionFrame.draw(canvas, x, y);
			}
		}
	}

	/**
	 * Moves focus from whichever button area holds it down to the hand. Areas are tested in this
	 * order: bid, chan, type, choice list, play buttons, then an index one past the end. Card
	 * focus is only placed when no card already has it.
	 */
	public final void moveFocusDown() {
		Logger.log("setCardIndex：jiaofenbtindex: " + bidIndex
				+ " buttonindex: " + buttonIndex);
		Logger.log("setCardIndex：cardindex: " + cardIndex);
		Logger.log("setCardIndex：functionindex: " + functionIndex);
		// Leaving the bid area always clears the bid mark, and focus lands on the last card.
		if (bidIndex != -1) {
			Logger.log("叫分操作码下移：" + bidIndex);
			gameState.buttons.get(bidIndex).visible = false;
			bidIndex = -1;
			if (cardIndex == -1) {
				cardIndex = (byte) (ownCard.getCount() - 1);
				ownCard.getCards().get(cardIndex).setFocused(true);
			}

		} else {
			if (gameState.shovelButtonsVisible) {
				Logger.log("产按钮下移至手牌上：chanpassButton.isSelect: " + gameState.chanpassButton.visible
								+ "deskInfo.chanButton.isSelect: " + gameState.chanButton.visible);
				// Leaving the chan area clears both chan marks and returns early, so the type and
				// play button rules are skipped.
				if (gameState.chanpassButton.visible || gameState.chanButton.visible ) {
					gameState.chanButton.visible=false;	
					gameState.chanpassButton.visible = false;			
					if (cardIndex == -1) {
						cardIndex = (byte) (ownCard.getCount() - 1);
						ownCard.getCards().get(cardIndex).setFocused(true);
					}
					return;
				}
			}
			// Leaving a type button or the choice list puts focus on the last card.
			if(functionIndex != -1 && cardIndex == -1){
				gameState.buttons.get(functionIndex).visible = false;
				functionIndex = -1;
				cardIndex = (byte) (ownCard.getCount() - 1);
				ownCard.getCards().get(cardIndex).setFocused(true);
			}else if(moreSelectIndex != -1 && cardIndex == -1){
				moreSelectIndex = -1;
				cardIndex = (byte) (ownCard.getCount() - 1);
				ownCard.getCards().get(cardIndex).setFocused(true);
			}
			 else if (buttonIndex != -1) {
				Logger.log("出牌操作码下移：" + buttonIndex);
				gameState.buttons.get(buttonIndex).visible = false;
				buttonIndex = -1;
				if (cardIndex == -1) { 

					// When the pass button is shown and myTurn is set, focus lands on the middle
					// card. Example: 17 cards gives index 8.
					if (gameState.passButton.isVisible() && gameState.myTurn )
					{
						cardIndex = (byte) (ownCard.getCount() / 2 );
						ownCard.getCards().get(cardIndex).setFocused(true);
					}else if( ownCard.getCount() > 0){	
						cardIndex = (byte) (ownCard.getCount() - 1);
						ownCard.getCards().get(cardIndex).setFocused(true);
					}
				}
			} else if ((-1 == buttonIndex && cardIndex == ownCard.getCount())) {

				// A cardIndex equal to the card count, one past the end, is pulled back to the
				// last card.
				cardIndex = (byte) (ownCard.getCount() - 1);
				ownCard.getCards().get(cardIndex).setFocused(true);
			}
		}
	}

	/**
	 * Frames each visible popup type button with a fixed 200 by 110 frame, 4 units left and 7 up
	 * from the button.
	 */
	public final void drawPopupFrames(Canvas canvas) {
		if (gameState.sandaiButton.visible) {
			float x = gameState.sandaiButton.getX() - 4.0f;
			float y = gameState.sandaiButton.getY() - 7.0f;
			buttonFrame.draw(canvas, x, y, (short) 200, (short) 110);
		}
		if (gameState.liandui.visible) {
			float x = gameState.liandui.getX() - 4.0f;
			float y = gameState.liandui.getY() - 7.0f;
			buttonFrame.draw(canvas, x, y, (short) 200, (short) 110);
		}
		if (gameState.shunziButton.visible) {
			float x = gameState.shunziButton.getX() - 4.0f;
			float y = gameState.shunziButton.getY() - 7.0f;
			buttonFrame.draw(canvas, x, y, (short) 200, (short) 110);
		}
		if (gameState.feijiButton.visible) {
			float x = gameState.feijiButton.getX() - 4.0f;
			float y = gameState.feijiButton.getY() - 7.0f;
			buttonFrame.draw(canvas, x, y, (short) 200, (short) 110);
		}
	}

	/**
	 * Returns the focused card position, or -1.
	 */
	public final byte getCardIndex() {
		Logger.log("getCardIndex() cardindex: " + cardIndex);
		return cardIndex;
	}

	/**
	 * Frames the marked chan button 12 units left and 7.5 up.
	 */
	public final void drawChanMarks(Canvas canvas) {
		if (gameState.chanButton.visible) {
			optionFrame.draw(canvas, gameState.chanButton
					.getX()
					- 12.0f, (float) (gameState.chanButton
					.getY() - 7.5));
		}

		if (gameState.chanpassButton.visible) {
			optionFrame.draw(canvas, gameState.chanpassButton
					.getX()
					- 12.0f, (float) (gameState.chanpassButton
					.getY() - 7.5));
		}
	}

	/**
	 * Returns the focused type button index, widened to int, or -1.
	 */
	public final int getFunctionIndex() {
		Logger.log("getFunctionIndex() functionindex: " + functionIndex);
		return functionIndex;
	}

	/**
	 * Returns the focused bid button index, or -1.
	 */
	public final int getCallScoreIndex() {
		Logger.log("getcallfenIndex() jiaofenbtindex: " + bidIndex);
		return bidIndex;
	}

	/**
	 * Returns the focused play button index, or -1.
	 */
	public final int getButtonIndex() {
		Logger.log("getButtonIndex() buttonindex: " + buttonIndex);
		return buttonIndex;

	}

	/**
	 * Resets the frame states, releases the two game-over sprites and drops every reference. After
	 * this, key handling hits null references and only logs, and the draw methods would fail.
	 */
	public final void release() {
		if (gameFrame != null) {
			gameFrame.state = 0;
			gameFrame = null;
		}
		if (optionFrame != null) {
			optionFrame.state = 0;
			optionFrame = null;
		}
		if (buttonFrame != null) {
			buttonFrame.state = 0;
			buttonFrame = null;
		}

		if (continueButton != null) {
			continueButton.release();
			continueButton = null;
		}

		if (returnButton != null) {
			returnButton.release();
			returnButton = null;
		}
		if (deskConfig != null) {
			deskConfig = null;
		}

		if (gameState != null) {
			gameState = null;
		}
		if (ownCard != null) {
			ownCard = null;
		}

		if (context != null) {
			context = null;
		}
	}

	/**
	 * Moves from the hand to the bid area. Card focus is dropped first. Focus then starts at index
	 * 3 by marking threeButton, but only when it is on frame 0 and no bid button is focused yet.
	 */
	public final void focusCallBid() {
		Logger.log("4号setCallfenindex: cardindex:  " + cardIndex
				+ " 手牌数目： " + ownCard.getCount());
		if (cardIndex >= 0 && cardIndex <= (ownCard.getCount() - 1)) {
			Logger.log("4号叫分指令清掉手牌焦点： " + cardIndex);
			ownCard.getCards().get(cardIndex).setFocused(false);
			cardIndex = -1;
		}

		if (bidIndex == -1) {
			if(gameState.threeButton.getFrame() == 0){
				Logger.log("4号指令setCallfenindex从手牌移到三分操作码上： "
									+ bidIndex);
				bidIndex = 3;
				gameState.threeButton.visible = true;
			}	
		}
	}

	/**
	 * Focuses the pass button at index 4. The hand focus is dropped even if
	 * the pass button is not usable.
	 */
	public final void focusPassButton() {
		Logger.log("6号setFocusprompt：buttonindex:  " + buttonIndex
				+ " 手牌数目： " + ownCard.getCount());
		Logger.log("6号setFocusprompt：cardindex:    " + cardIndex);
		if (cardIndex >= 0 && cardIndex <= (ownCard.getCount() - 1)) {
			Logger.log("6号提示操作清掉手牌焦点： " + cardIndex);
			ownCard.getCards().get(cardIndex).setFocused(false);
			cardIndex = -1;
		}
		// The pass button is only marked when no play button is focused. An existing index is
		// logged and kept.
		if (buttonIndex != -1) {
			Logger.log("初始设置提示焦点出错：buttonindex： " + buttonIndex);
		} else {
			if (gameState.passButton.isVisible()
					&& gameState.passButton.getFrame() == 0) {
				Logger.log("6号指令setFocusprompt从手牌移到提示操作码上： " + buttonIndex);
				buttonIndex = 4;
				gameState.passButton.visible = true;
			}
		}
	}

	/**
	 * Drops card focus and marks chanButton, never chanpassButton. It does not test the button's
	 * frame.
	 */
	public final void focusChanButton() {
		Logger.log("5号setfoucChan:手牌索引：" + cardIndex);
		if (cardIndex >= 0 && cardIndex <= (ownCard.getCount() - 1)) {
			Logger.log("5号铲操作清掉手牌焦点： " + cardIndex);
			ownCard.getCards().get(cardIndex).setFocused(false);
			cardIndex = -1;

		}
		gameState.chanButton.visible = true;
		gameState.chanpassButton.visible = false;
	}

	/**
	 * Moves only from the prompt button (6) to the out button (7), and only when the out button is
	 * shown and on frame 0.
	 */
	public final void moveToOutButton() {
		if ((buttonIndex == 6) && gameState.outcardButton.isVisible()
				&& gameState.outcardButton.getFrame() == 0) {
			gameState.promptButton.visible = false;
			buttonIndex = 7;
			gameState.outcardButton.visible = true;
		}

	}

	/**
	 * Clears the focused flag on every card and resets cardIndex. Other focus indices are left
	 * unchanged.
	 */
	public final void clearCardFocus() {
		for (byte i = 0; i < ownCard.getCount(); i++) {
			ownCard.getCards().get(i).setFocused(false);
		}
		cardIndex = -1;
	}

	/**
	 * Acts only when a card is focused. If the out button is hidden or not on frame 0, card focus
	 * is still dropped and nothing ends up focused.
	 */
	public final void focusOutCardButton() {
		Logger.log("setFocusOnOutcardBt: " + cardIndex);
		if (cardIndex != -1) {
			ownCard.getCards().get(cardIndex).setFocused(false);
			cardIndex = -1;
			if (gameState.outcardButton.isVisible()
					&& gameState.outcardButton.getFrame() == 0) {
				buttonIndex = 7;
				gameState.outcardButton.visible = true;
			}
		}
	}

	/**
	 * Prepares the choice list. Any play button focus is dropped, then selectNum is set to bgIndex
	 * capped at 4: bgIndex 6 gives 4 and bgIndex 2 gives 2.
	 */
	public final void initMoreSelect() {
		Logger.log("setFocusMoreSelect初始化多种选择出牌焦点： " + moreSelectIndex + " buttonindex一定不为-1否则必错: " + buttonIndex);
		if (buttonIndex != -1) {

			gameState.buttons.get(buttonIndex).visible = false;
			buttonIndex = -1;

		}

		selectNum = 0;
		if (gameState.bgIndex > 4) {
			selectNum = 4;
		} else {
			selectNum = (byte) gameState.bgIndex;
		}

		// Focus starts at the first choice unless a choice is already focused.
		if (moreSelectIndex == -1) {
		    
			moreSelectIndex = 0;

		}
	}

	/**
	 * Returns the focused choice, or -1 when the list is not in use.
	 */
	public final byte getMoreSelectIndex() {
		return moreSelectIndex;
	}
	
	

}
