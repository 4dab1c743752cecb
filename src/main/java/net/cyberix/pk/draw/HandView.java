/*
 * Holds the player's hand as a LinkedList of Card objects, places the cards across the screen,
 * draws them, and turns touch input into selections and play messages. A touch is handled in three
 * calls: selectAt on press records selectedIndex and selectedX, dragCards while moving either
 * marks the swept cards as pressed or, above cardTop, switches to playing and computes dragX and
 * dragY, and releaseCards on lift either toggles selection or checks the selected cards with
 * RuleChecker and sends a play through CommandSender. drawHand runs the deal animation, which
 * narrows and then widens cardSpacing before sorting the hand and focusing the last card;
 * otherwise drawCards paints each card at its stored position. sortCards and setCards replace the
 * cards list, so a list returned earlier by getCards may no longer be the one drawn.
 */
package net.cyberix.pk.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import cyberix.desk.CommandSender;
import cyberix.desk.DeskInfo;
import cyberix.desk.R;
import cyberix.desk.RuleChecker;
import net.cyberix.pk.effect.FloatingEffect;
import net.cyberix.pk.dealmsg.DeskMessageBuilder;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.GameType;
import com.drateria.util.Logger;
import net.cyberix.pk.util.DeskGlobals;

/**
 * 绘制手牌
 */
public final class HandView {
	/**
	 * List order is drawing order, so later cards overlap earlier ones. sortCards and setCards
	 * assign a new list, so drawHand's synchronized block locks whichever list is current when it
	 * runs.
	 */
	private LinkedList cards = new LinkedList();
	private DeskInfo deskInfo = null;
	
	/**
	 * -1 means no press is active. releaseCards acts only when this is set or isSeziShown is true,
	 * and it resets this to -1.
	 */
	public int selectedIndex = -1; // 被拖动的牌的索引
	public int dragX, dragY; // 被拖动的牌的屏幕位置
	public int dragHalfWidth, dragOffsetY; // 拖动X轴半宽度偏移,Y轴偏移
	/**
	 * X of the card hit by selectAt, or -1 when none was hit. dragCards uses it as one end of the
	 * swept span and needs it to be at least 0 before starting a drag-to-play.
	 */
	private int selectedX; //上次选中牌,用来判断滑动方向
	
	/**
	 * Set by layoutCards and at the end of the deal animation, and capped at maxCardSpacing in
	 * both places.
	 */
	private int cardSpacing = 0; //牌间距
	private final int maxCardSpacing = 180; //最大牌间距
	private final int selectedLift = DeskGlobals.cardLift; //选中抬起高度
	private int cardWidth = 0;
	private int cardHeight = 0;
	private int cardTop = 0;
	private int handX;
	private int handY;
	private int tipWidth;
	private int tipHeight;
	/**
	 * Computed only while the deal animation runs; layoutCards uses a local start value instead.
	 */
	private int startOffset; // 第一張牌的X位置

	public boolean dealing = false; // 发牌中
	public boolean dealReady; // 发牌动画准备就绪
	/**
	 * Counts frames before dealReady. The animation starts on the second frame after dealing is
	 * set.
	 */
	public byte dealTicks; // 发牌订时器预备帧计数
	private int animStep = 0; // 动画执行步
	/**
	 * Set once a drag rises above cardTop with selected cards. releaseCards then treats the
	 * release as a play instead of a selection toggle.
	 */
	private boolean playing;
	
	Paint paint = null;
	private DeskConfig config = null;
	private RuleChecker ruleChecker = null;
	private DeskMessageBuilder deskMessageBuilder = null;
	private Resources resources;
	private Figure selectSprite;
	
	/**
	 * Copies all hand geometry from a new DeskConfig, so later changes to the config do not reach
	 * this object.
	 */
	public HandView(DeskInfo deskInfo, Context context) {
		this.deskInfo = deskInfo;
		resources = context.getResources();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		config = new DeskConfig(context);
		cardTop = config.handCardTop;
		cardWidth = config.handCardWidth;
		cardHeight = config.handCardHeight;
		tipWidth = config.handTipWidth;
		tipHeight = config.handTipHeight;
		handX = config.handX;
		handY = config.handY;

		selectSprite = new Figure((short)0, (short)0, R.drawable.select);
		ruleChecker = new RuleChecker(deskInfo);
		deskMessageBuilder = new DeskMessageBuilder();
	}

	/**
	 * 手牌绘制
	 * 
	 * @param canvas
	 */
	private void drawCards(Canvas canvas) {
		for (int i = 0; i < cards.size(); i++) {
			Card tmpcard = (Card) cards.get(i);
			int y = tmpcard.getY();
			if (tmpcard.isSelected())// 选中
			{
				// Only the drawn position is lifted. The stored Y is unchanged, so selectAt and
				// dragCards still test the card at its unlifted place.
				y -= selectedLift;
			}
			Logger.log("绘制手牌1：x: " + tmpcard.getX() + " Y: " + y
					+ " tmpcard.getRid(): " + tmpcard.getRid());
			drawCard(canvas, tmpcard, y);
			Logger.log("绘制手牌2：x: " + tmpcard.getX() + " Y: " + y
					+ " tmpcard.getRid(): " + tmpcard.getRid());
		}
	}

	/**
	 * 绘制单张牌
	 * 
	 * @param canvas
	 * @param tmpcard
	 * @param y
	 */
	private void drawCard(Canvas canvas, Card tmpcard, int y) {
		// A card at x 0 and y 0 is only logged, not drawn.
		try {
			if(tmpcard.getX() == 0 && y == 0) {
				Logger.log("绘制手牌x ，y 坐标为0");
			} else {
				// A card whose rid is 0 or less gets no bitmap, but the focus sprite and the
				// cyberix frame below can still be drawn at its place.
				if(tmpcard != null && tmpcard.getRid() > 0) {
					Rect cardRect = new Rect(tmpcard.getX(), y, tmpcard.getX()+cardWidth, y+cardHeight);
					canvas.drawBitmap(ByteUtil.getBitmap(resources, tmpcard.getRid()), null, cardRect, paint);
				}
				if (tmpcard.isPressed() || tmpcard.isFocused()){
					selectSprite.drawScaled(canvas, tmpcard.getX(),y, (short)cardWidth, (short)cardHeight);
				}
				//绘制癞子
				if(DeskGlobals.gameType != GameType.GAMEDDZ) {
					// Bits 16 to 19 equal to 1 mark a cyberix card, e.g. code 0x10105 gives 1. The
					// frame appears only once bottomCards has at least 3 entries.
					if (((tmpcard.getValue() >> 16) % 16) == 1 && deskInfo.bottomCards.size() >= 3) {
						deskInfo.cyberixFrame.drawScaled(canvas, tmpcard.getX(), y, (short)cardWidth, (short)cardHeight);
					}
				}
			}
		} catch (Exception err) {
			Logger.log("err in drawCards: " + err.toString());
			Logger.log("自己手牌绘制tmpcard.getRid(): " + tmpcard.getRid() + "  tmpcard.getx(): " + tmpcard.getX() +" y: " + y);
		}
	}

	/**
	 * 某位手牌卡片列表
	 */
	public final LinkedList<Card> getCards() {
		return cards;
	}
	
	/**
	 * 选中卡片
	 * 
	 * @param X
	 * @param Y
	 */
	public final void selectAt(int X, int Y) {
		// Ignored while isSeziShown is true. The scan runs from last to first so that the topmost
		// of overlapping cards wins. Only that card is pressed and every other card is cleared.
		// When nothing is hit, selectedIndex keeps its prior value and selectedX stays -1.
		if (!deskInfo.isSeziShown) {
			int len = cards.size();
			boolean found = false;
			selectedX = -1;
			for (int i = len - 1; i >= 0; i--) {
				Card chk_card = (Card) cards.get(i);
				Rect chk_rect = new Rect(chk_card.getX(),
						chk_card.getY(), chk_card.getX() + cardWidth,
						chk_card.getY() + cardHeight);
				if (!found && chk_rect.contains(X, Y)) {
					selectedIndex = i;
					chk_card.setPressed(true);
					selectedX = chk_card.getX();
					found = true;
				} else
					chk_card.setPressed(false);
			}
		} else {
			return;
		}
	}

	public final void dragCards(int X, int Y, OutCardRenderer outCardRenderer) {
		//概述:拖牌到指定位置
		if (-1 != selectedIndex) {
			// When the pointer is over no card, farX stays at the raw pointer X, so the span still
			// reaches it.
			int farX = X;
			playing = false;
			// A larger Y is further down the screen. While the pointer is inside the hand area the
			// drag sweeps a selection; above cardTop it becomes a drag-to-play.
			if (Y > cardTop) {				
				int len = cards.size();
				for (int i = len - 1; i >= 0; i--) {
					Card chk_card = (Card) cards.get(i);
					Rect chk_rect = new Rect(
							chk_card.getX(), chk_card.getY(), chk_card.getX() + cardWidth, chk_card.getY() + cardHeight);
					if (chk_rect.contains(X, Y)) {
						farX = chk_card.getX();
						break;
					}
				}
				for (int i = len - 1; i >= 0; i--) {
					Card chk_card = (Card) cards.get(i);
					Rect chk_rect = new Rect(
							chk_card.getX(), chk_card.getY(), chk_card.getX()+cardWidth, chk_card.getY()+cardHeight);
					// The span covers from the smaller to the larger of selectedX and farX, plus
					// one card width. A card is pressed only if its whole rectangle lies inside.
					// Example: selectedX 100, farX 300 and width 120 give a span of 100 to 420, so
					// cards at x 100 to 300 are pressed.
					Rect spanRect = selectedX > farX ? new Rect(farX, chk_card.getY(), selectedX+cardWidth, chk_card.getY()+cardHeight)
						                               : new Rect(selectedX, chk_card.getY(), farX+cardWidth, chk_card.getY()+cardHeight);
					if(spanRect.contains(chk_rect)) {
						chk_card.setPressed(true);
					}else {
						chk_card.setPressed(false);
					}
				}
			}else {
				// Counts cards already selected (lifted), not the ones just pressed, so a
				// drag-to-play needs a prior tap selection.
				if(selectedX >= 0 && getSelectedCount() > 0) {
					if(!deskInfo.isSeziShown) {
						playing = true;
						//求坐标偏移,拖动的X轴中心,Y轴鼠标向上偏移以示区别
						dragHalfWidth = ((getSelectedCount() - 1) * outCardRenderer.cardSpacing + outCardRenderer.cardWidth) / 2;
						dragOffsetY = outCardRenderer.cardHeight;
						//X:居中,Y:跟手
						
						if(X < dragHalfWidth) {
							dragX = 0;
						} else if(X > config.screenWidth - dragHalfWidth) {
							dragX = config.screenWidth - 2 * dragHalfWidth;
						} else {
							dragX = X - dragHalfWidth;
						}
						
						// The row is drawn one out-card height above the finger and is clamped at
						// the top edge.
						if(Y < dragOffsetY) {
							dragY = 0;
						} else {
							dragY = Y - dragOffsetY;
						}
					}
				}
			}
		}
	
	}

	public final void releaseCards(int X, int Y, boolean myTurn,
			CommandSender command, FloatingEffect effect) {
		// 松开事件 发送牌
		int len = 0;
		int cardType = 0;
		if (-1 != selectedIndex || deskInfo.isSeziShown) {
			len = cards.size();
			// A plain release (no drag-to-play) flips the selection of every pressed card, unless
			// isEnd is set. isEnd is cleared afterwards either way, so it blocks only one release.
			// hint runs before the toggle when it is the player's turn.
			if (!playing) {
				if (myTurn)
					ruleChecker.hint(this, false);
				for (int i = 0; i < len; i++) {
					Card chk_card = (Card) cards.get(i);
					if (chk_card.isPressed()) {
						if (!deskInfo.isEnd) {
							chk_card.setSelected(!chk_card.isSelected());
						}
						chk_card.setPressed(false);
					}
				}
				deskInfo.isEnd = false;
				command.playSound((short) 41);
			} else {
				int playCards[] = null;
				int[] cyberixTmpSrc = null;
				// Play is sent only while myTurn is set. It is cleared after sending, so
				// repeated releases do not resend.
				if (deskInfo.myTurn) { //确认出牌
					// playCards holds the values of the selected cards in hand order. cyberixNum
					// counts how many of them carry the cyberix mark.
					playCards = new int[getSelectedCards().size()];
					cyberixTmpSrc = new int[getSelectedCards().size()];
					int cyberixNum = 0;
					for (int i = 0; i < getSelectedCards().size(); i++) {
						playCards[i] = ((Card) getSelectedCards()
								.get(i)).getValue();
						// Same cyberix test as in drawCard, written with division: code/65536 % 16
						// equals code >> 16 % 16 for non-negative codes.
						if(((playCards[i]/256/256)%16) == 1 ) {
							cyberixNum++;
						}
					}
					// The GAMEWULAIDDZ check also receives this view, so it can look at the whole
					// hand. A cardType of 0 rejects the play below.
					if(DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
						cardType = ruleChecker.checkType(
								deskInfo.rankScore, getSelectedCards().size(), playCards);						
					} else {
						cardType = ruleChecker.checkTypeWulai(
								deskInfo.rankScore, getSelectedCards().size(), playCards, this);
					}
					if (getSelectedCards().size() == 0) {
						effect.visible = true;
						deskInfo.label = "2";
					} else if (getSelectedCards().size() > 0) {
						if (0 == cardType) {
							effect.visible = true;
							deskInfo.label = "2";
						} else {
							if(DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
								boolean isCyberixBoom = true;
								// Only when cards stay in hand: if they hold 1 to 3 cyberix (or more
								// than 4), the play is rejected unless an unselected non-cyberix
								// card has (code/256)%256 below 16.
								if(getSelectedCards().size() < cards.size()) {
									int cyberixNumber = 0;
									for(int i = 0;i < cards.size();i++) {
										if(!((Card) cards.get(i)).isSelected()) {
											if( (((Card) cards.get(i)).getValue()/256/256)%16 == 1) {
												cyberixNumber++;
											}
										}
									}
								
									
									if(cyberixNumber > 0 && cyberixNumber!=4) {
										isCyberixBoom = false;
										for(int i = 0;i < cards.size();i++) {
											if(!((Card)cards.get(i)).isSelected()) {
												if( (((Card)cards.get(i)).getValue()/256/256)%16 != 1 
														&& ((((Card)cards.get(i)).getValue()/256)%256 < 16) ) {
													isCyberixBoom = true;
													break;
												}
											}
										}
									}
								}
								
								// An early return resets playing and selectedIndex itself, because
								// it skips the layoutRows call and the reset at the end of the
								// method.
								if(!isCyberixBoom) {
									effect.visible = true;
									deskInfo.label = "2";
									playing = false;
									selectedIndex = -1;
									return;
								}
							}
						
							// bgIndex picks which cardTable row the play is checked against: 1
							// uses row 0, a value above 1 uses row bgIndex - 1, and 0 is rejected.
							if (deskInfo.bgIndex == 1) {
								
								for (int i = 0; i < getSelectedCards()
										.size(); i++) {
									// Copies the entries from column 5 onward, one per selected
									// card, so the row must have at least 5 + count entries.
									cyberixTmpSrc[i] = deskInfo.cardTable[0][5 + i];
								}
								// When rankScore is 0 the play is sent without calling canBeat.
								// Otherwise canBeat is evaluated again in the else-if, and the
								// play is sent only if it passes.
								if (deskInfo.rankScore != 0
										    && !ruleChecker.canBeat(
										cyberixTmpSrc,
										getSelectedCards().size(),
										deskInfo.cardTable[0][0],
										deskInfo.bombCounts,
										deskInfo.baseScore,
										deskInfo.rankScore)) {
									effect.visible = true;
									deskInfo.label = "2";
								} else if (deskInfo.rankScore == 0
										    || ruleChecker.canBeat(
										cyberixTmpSrc,
										getSelectedCards().size(),
										deskInfo.cardTable[0][0],
										deskInfo.bombCounts,
										deskInfo.baseScore,
										deskInfo.rankScore)) {
									GameMessage message = ruleChecker.buildPlay(
											playCards,
											getSelectedCards().size(),
											cyberixNum, 0);
									command.send(ByteUtil.pack(message)); // 发送消息
									deskInfo.myTurn = false;
								}
							} else if (deskInfo.bgIndex == 0) {
								effect.visible = true;
								deskInfo.label = "2";
							} else if (deskInfo.bgIndex > 1) {
								for (int i = 0; i < getSelectedCards() .size(); i++) {
									cyberixTmpSrc[i] = deskInfo.cardTable[deskInfo.bgIndex - 1][5 + i];
								}
								
								if (deskInfo.rankScore != 0
										    && !ruleChecker.canBeat(
										cyberixTmpSrc,
										getSelectedCards()
												.size(),
										deskInfo.cardTable[deskInfo.bgIndex - 1][0],
										deskInfo.bombCounts, 
										deskInfo.baseScore, deskInfo.rankScore)) {
									effect.visible = true;
									deskInfo.label = "2";
									playing = false;
									selectedIndex = -1;
									return;
								}
								GameMessage message = ruleChecker.buildPlay(playCards,
										getSelectedCards().size(),
										cyberixNum, deskInfo.bgIndex - 1);
								command.send(ByteUtil.pack(message));
								deskInfo.myTurn = false;
							}
						}
					}
				}
				// Re-centres the player's own out-card row for its current size. This runs whether
				// or not a play was sent, except after the early returns.
				deskInfo.outCardRenderer.layoutRows((byte) 0);
				playing = false;
			}

			// Runs after either branch above, so a tap toggle or a drag-to-play can be followed by
			// a follow-row play while isSeziShown is true.
			if (deskInfo.isSeziShown) { // 跟牌
				if(getSelectedCards().size() > 0) {
					int playCards[] = new int[getSelectedCards()
							.size()], cyberixTmp[] = new int[getSelectedCards()
							.size()];
					int cyberixNum = 0; //获取癞子数量
					for (int i = 0; i < getSelectedCards().size(); i++) {
						playCards[i] = ((Card) getSelectedCards()
								.get(i)).getValue();
						if(((playCards[i]/256/256)%16) == 1 ) {
							cyberixNum++;
						}
					}
					if(DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
						cardType = ruleChecker.checkType(deskInfo.rankScore,
								getSelectedCards().size(), playCards);						
					} else {
						cardType = ruleChecker.checkTypeWulai(deskInfo.rankScore,
								getSelectedCards().size(), playCards, this);						
					}
					
					// Caps the rows tested at four, whatever bgIndex is.
					int bgIndex = 0;
					if(deskInfo.bgIndex > 4) {
						bgIndex = 4;
					} else {
						bgIndex = deskInfo.bgIndex;
					}
					//确定跟牌
					for (byte i = 0; i < bgIndex; i++) {
						// Row i is hit where GameDeskDraw draws it: top selectBg.y + historyTop +
						// i*(historyRowGap+historyRowHeight), across the chooser's width.
						if (ByteUtil.contains(deskInfo.selectBg.x,
								deskInfo.selectBg.y
										+ config.historyTop
										+ config.historyRowGap
										* i
										+ config.historyRowHeight
										* i,
								deskInfo.selectBg.width, config.historyRowHeight,
										X, Y)) {
							if (playCards.length > 0) {
								for (int j = 0; j < getSelectedCards()
										.size(); j++) {
									// Column 5 onward of the hit row, one entry per selected card,
									// as in the drag-to-play path.
									cyberixTmp[j] = deskInfo.cardTable[i][5 + j];
								}
								if (deskInfo.rankScore != 0
										&& !ruleChecker.canBeat(
										cyberixTmp,
										getSelectedCards()
												.size(),
										deskInfo.cardTable[i][0],
										deskInfo.bombCounts,
										deskInfo.baseScore, deskInfo.rankScore)) {
									effect.visible = true;
									deskInfo.label = "2";
									// A rejected row stops the loop, so later rows are not tried.
									break;
								} else {
									GameMessage message = ruleChecker.buildPlay(
											playCards,
											getSelectedCards().size(),
											cyberixNum, i);
									command.send(ByteUtil
											.pack(message));
									deskInfo.myTurn = false;
								}
							}
						}
					}
				}
			}
			// Ends the gesture; the next press must go through selectAt again.
			selectedIndex = -1;
		}
	}

	/**
	 * 添加扑克
	 * @param cardSprite
	 */
	public final void addCards(ArrayList cardSprite) {
		// Appends without sorting or layout; layoutCards or the deal animation must place the new
		// cards.
		cards.addAll(cardSprite);
	}

	/**
	 * 手牌绘制
	 * 
	 * @param canvas
	 */
	public final void drawHand(Canvas canvas, com.solnovik.OnKey keyHelper) {
		try {
			synchronized (cards) {
				if (dealing) {
					// Waits two frames: dealTicks counts 1 and then 2, which sets dealReady and
					// resets the count.
					if (!dealReady) {
						dealTicks++;
					    
						if (2 == dealTicks) {
							dealReady = true;
							dealTicks = 0;
						}

					}

					if (dealReady) {
						// Steps 0 to 6 shrink the spacing by a fifth each frame, and steps 7 to 12
						// grow it by a fifth, with integer division. Example: 100 becomes 80, then
						// 64. Step 13 ends the deal.
						if (animStep < 7) {
							cardSpacing -= cardSpacing / 5;
							animStep++;
						} else if (animStep > 6 && animStep < 13) {
							cardSpacing += cardSpacing / 5;
							animStep++;
						} else {
							animStep = 0;
							dealing = false;
							// With at least 3 bottom cards, sortCards also moves the game's
							// special cards to the front; otherwise the natural Card order is
							// used.
							if(deskInfo.bottomCards.size() >= 3) {
								sortCards(getCards());
							} else {
								Collections.sort(cards);
							}
							
							// Final spacing, the same formula as layoutCards. Example: screen
							// 1280, card 120 and 17 cards give 860 / 16 = 53.
							cardSpacing = (config.screenWidth - 300 - cardWidth)
									/ (cards.size() - 1);
							Logger.log("发牌动画绘制结束,最后一张牌的牌值： " + ((Card) cards.get(cards.size()-1)).getPoint());
							Logger.log("发牌动画绘制结束,最后一张牌的花色： " + ((Card) cards.get(cards.size()-1)).getSuit());
							// Focus is set up when the call buttons are hidden or player 0's
							// status is non-zero.
							if (!deskInfo.callButtonsVisible || deskInfo.players[0].status != 0) {
								Logger.log("发牌结束getCardIndex: " + keyHelper.getCardIndex());
								if (keyHelper.getCardIndex() >= 0) {
									keyHelper.clearCardFocus();
								}
								// The last card gets focus only when the key helper reports no
								// index. The byte cast allows indexes up to 127.
								if (-1 == keyHelper.getCardIndex()) {
									((Card)cards.get(cards.size()-1)).setFocused(true);
									keyHelper.setCardIndex((byte) (cards.size()-1));
								}
								
							}
						
						}

						// Applied on every animation frame, so the growing phase cannot spread
						// cards wider than 180.
						if (cardSpacing > maxCardSpacing) {
							cardSpacing = maxCardSpacing;
						}
						
						// Centres the row in screenWidth - 30. Example: 1280, card 120, 17 cards
						// and spacing 53 give (1280 - 30 - 120 - 848) / 2 = 141.
						startOffset = (config.screenWidth - 30 - this.cardWidth - (cards.size() - 1)* cardSpacing) / 2;
					}

					// Positions are written on every deal frame, including the final one, so
					// drawCards has valid stored positions once dealing becomes false.
					for (int i = 0; i < cards.size(); i++) {
						Card tmpcard = (Card) cards.get(i);
						int y = cardTop;
						int x = startOffset + cardSpacing * i;
						tmpcard.setX(x);
						tmpcard.setY(y);
						drawCard(canvas, tmpcard, y);
					}
				} else {
					//绘制手牌展示
					Logger.log("绘制手牌1：deskInfo.ownCardIsVisible: " + deskInfo.handVisible);
					drawCards(canvas);
				}
			}
		} catch (Exception err) {
			Logger.log("err in startDraw: " + err.toString());
		}
	}
	
	/**
	 * Sorts the given list in place, then builds a new list that becomes cards. In GAMELAIZIDDZ,
	 * cards whose point matches lastPlay go first. In GAMEWULAIDDZ, point-15 cards go first
	 * (addFirst reverses their order), then lastPlay matches, then the rest. Other game types just
	 * get the sorted order. The argument list keeps only the cards that were not moved.
	 */
	public final void sortCards(LinkedList originalCards) {
		LinkedList cardsTmp = new LinkedList();
		Collections.sort(originalCards);
		if (DeskGlobals.gameType == GameType.GAMELAIZIDDZ) {
			for (int l = 0; l < originalCards.size(); l++) {
				if (((Card) originalCards.get(l)).getPoint() == deskInfo.lastPlay.getPoint()) {
					cardsTmp.add(originalCards.get(l));
					// Steps back because remove shifts the next card into index l.
					originalCards.remove(l);
					l--;
				}
			}
		} else if(DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
			for (int l = 0; l < originalCards.size(); l++) 
            {
                if (((Card) originalCards.get(l)).getPoint() == 15)
                {
                	cardsTmp.addFirst(originalCards.get(l));
                    originalCards.remove(l);
                    l--;
                }
                else if (((Card) originalCards.get(l)).getPoint() == deskInfo.lastPlay.getPoint())
                {
                	cardsTmp.add(originalCards.get(l));
                    originalCards.remove(l);
                    l--;
                }
            }
		}
	
		cardsTmp.addAll(originalCards);
		cards = cardsTmp;
			
	}
	
	/**
	 * 添加一张手牌
	 * 
	 * @param tmpCard
	 */
	public final void addCard(Card tmpCard) {
		cards.add(tmpCard);
	}
	
	/**
	 * 手牌的张数
	 */
	public final int getCount() {
		return cards.size();
	}

	/**
	 * 某位手牌中设置
	 * 
	 * @param inCards
	 */
	public final void setCards(LinkedList inCards) {
		// Sorts the caller's list in place, then keeps a copy of its contents, so later changes to
		// that list do not affect the hand.
		LinkedList tmpcards = new LinkedList();
		Collections.sort(inCards);
		tmpcards.addAll(inCards);
		cards = tmpcards;
	}

	/**
	 * 手牌中移出该卡牌
	 * 
	 * @param removecard
	 */
	public final void removeCard(Card removecard) {
		// Matches by suit and point only and removes just the first match. A null argument or no
		// match leaves the hand unchanged.
		if (removecard != null) {
			int len = cards.size();
			for (int i = 0; i < len; i++) {
				if (((Card) cards.get(i)).getSuit() == removecard.getSuit()
						&& ((Card) cards.get(i)).getPoint() == removecard.getPoint()) {
					cards.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * 某位手牌中中选择的
	 */
	public final ArrayList getSelectedCards() {
		// Builds a fresh list on every call; releaseCards calls this many times, and each call
		// rescans the whole hand.
		ArrayList tmp_list_card = new ArrayList();
		for (int i = 0; i < cards.size(); i++) {
			Card tmp_card = (Card) cards.get(i);
			if (tmp_card.isSelected()) {
				tmp_list_card.add(tmp_card);
			}
		}
		return tmp_list_card;
	}

	/**
	 * 某位手牌中被选中的数
	 */
	public final int getSelectedCount() {
		return getSelectedCards().size();
	}

	public final void clearCards() {
		cards.clear();
	}
	
	/**
	 * Example: screen 1280, card 120 and 3 cards give 860 / 2 = 430, capped to 180, so start =
	 * (1280 - 30 - 120 - 360) / 2 = 385. Both branches compute start with the same formula. A
	 * single card is centred in the full width instead.
	 */
	public final void layoutCards() {
		int count = cards.size();
		if (count == 0)
			return;
		if (count > 1) {
			
			cardSpacing = (config.screenWidth - 300 - cardWidth) / (count - 1);
			int start = 0;
			if (cardSpacing > maxCardSpacing) {
				cardSpacing = maxCardSpacing;
				start = (config.screenWidth - 30 - cardWidth - (count - 1)* cardSpacing) / 2;
			} else {
				start = (config.screenWidth - 30 - cardWidth - (count - 1)* cardSpacing) / 2;
			}
			
			for (int i = 0; i < count; i++) {
				int x = start + cardSpacing * i;
				((Card) cards.get(i)).setX(x);
				((Card) cards.get(i)).setY(cardTop);
				Logger.log("setCardsLocation i : " + i + "left： " + ((Card) cards.get(i)).getX() + " y =: " + cardTop);
				Logger.log("setCardsLocation i : " + i + "rid： " + ((Card) cards.get(i)).getRid());
			}
		} else {
			int x = (config.screenWidth - cardWidth) / 2;
			((Card) cards.get(0)).setX(x);
			((Card) cards.get(0)).setY(cardTop);
		}
	}
}
