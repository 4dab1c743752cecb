/*
 * Draws one card-table screen onto an Android Canvas: base info and hole cards, both opponents'
 * panels and the player's own text, timer, tips, task text, chat bubbles and the bomb, rocket and
 * alarm animations. Each method reads what to draw from a DeskInfo passed in, takes coordinates
 * from one DeskConfig built at construction, and picks layout branches from DeskGlobals.gameType.
 * A single shared Paint (yellow, base size textSize) serves most text; methods that change its
 * size set it back to textSize before returning normally. Some methods write back into DeskInfo,
 * moving shared images or clearing animation flags. The animation methods keep frame counters in
 * fields and advance them once per call, so each must be called once per rendered frame.
 */
package cyberix.desk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solnovik.OnKey;

import java.util.Calendar;

import net.cyberix.pk.session.UserSession;
import net.cyberix.pk.effect.FloatingEffect;
import net.cyberix.pk.effect.Sprite;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.GameType;
import net.cyberix.pk.util.DeskBitmapCache;
import com.drateria.util.Logger;
import net.cyberix.pk.util.DeskGlobals;
import net.cyberix.pk.util.GameTimer;
import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.DeskConfig;
import net.cyberix.pk.draw.Figure;
import net.cyberix.pk.draw.CardCountView;
import net.cyberix.pk.draw.TableState;

/**
 * 绘图类
 */
public final class GameDeskDraw {
	byte state = 0;
	private int                alarmFrame = 0;        // 报警动画frame
	private int 		       bombFrame = 0; 		  //炸弹动画frame
	boolean 		 enabled = false;
	boolean 		 active = false;
	/**
	 * Base font size, set to 43 in the constructor; other methods size their text as offsets from
	 * it, such as textSize + 4 for the timer and textSize - 6 for task text.
	 */
	private int 		   textSize = 0;      // 字体大小
	private int           rocketFrame = 0;        // 火箭动画frame
	private byte             level = 0;
	private Context context;
	private Resources       resources;
	/**
	 * Built from the context in the constructor; every position used here except the fixed
	 * wait-tip coordinates comes from this object.
	 */
	private DeskConfig        layout;
	/**
	 * Shared by drawPlayedCards, drawLeftPlayerInfo, drawRightPlayerInfo, drawOwnInfo, drawTitle
	 * and drawTaskInfo, so a size change left in place would carry over into later text.
	 */
	private Paint           paint;

	/**
	 * Builds the layout and the shared Paint once; textSize must be set before setTextSize so the
	 * field and the Paint hold the same base size.
	 */
	public GameDeskDraw(Context context){
		this.context    = context;
		this.resources  = context.getResources();
		this.layout     = new DeskConfig(context);

		this.paint      = new Paint();
		this.textSize   = 43;
		paint.setTextSize(textSize);
		paint.setColor(Color.YELLOW);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

	}

	/**
	 * 绘制底牌区域中的一张牌
	 * @param canvas 相当于是一张画布，调用Canvas类中的各种方法来绘图
	 * @param ds 当前牌桌的DeskInfo
	 * @param card  要绘制的牌
	 * @param startX 开始画图的牌的X坐标。
	 */
	private void drawCardFace(Canvas canvas,DeskInfo ds, Card card, int startX){
		// Cards with a resource id of zero or less are skipped. The face is scaled to the size of
		// ds.backImage, not to the layout hole-card size that drawCardIcon uses.
		if(card.getRid() > 0){
			Bitmap sprite = ByteUtil.getScaledBitmap(resources, card.getRid(),ds.backImage.width, ds.backImage.height);
			canvas.drawBitmap(sprite, startX, layout.holeCardY, null);
		}
	}

	/**
	 * 按底牌的宽高绘制一张底牌
	 * */
	private void drawCardIcon(Canvas canvas, Card c, int x){
		// Unlike drawCardFace there is no resource id check, and the bitmap is scaled to
		// layout.holeCardWidth by layout.holeCardHeight.
		Bitmap sprite = ByteUtil.getScaledBitmap(resources, c.getRid(),layout.holeCardWidth,layout.holeCardHeight);
		canvas.drawBitmap(sprite, x, layout.holeCardY, null);
	}

	/**
	 * 绘制等待提示信息
	 * @param canvas 相当于是一张画布，调用Canvas类中的各种方法来绘图
	 * @param isLeft 为true时画在左侧位置，否则画在右侧位置。
	 * @param text 要提示的文字内容
	 */
	public static void drawWaitTip(Canvas canvas, boolean isLeft, String text) {
		// Static and independent of any instance, so it uses its own white 36 px Paint and fixed
		// coordinates: x 620 for the left side, x 820 for the right, both at y 540.
		try{
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(36);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			if(isLeft){
				canvas.drawText(text, 620,
						540, paint);
			}else{
				canvas.drawText(text, 820,
						540, paint);
			}
		}
		catch(Exception e){
			Logger.log("Exception in drawWaitTip err:" + e.toString());
		}
	}

	/**
	 * 绘制玩家身份标志(地主或农民)
	 * @param canvas 相当于是一张画布，调用Canvas类中的各种方法来绘图
	 * @param identity 玩家的身份(地主或农民)
	 * @param seatSide 用来区分画的是自己左方还是右方玩家的身份标志
	 */
	public final void drawToast(Canvas canvas,int identity,int seatSide){
		// 左边
		if(seatSide == 1){
			// Only seatSide 1 and 2 draw anything; any other value returns with nothing drawn. The
			// identity value becomes the Figure's third constructor argument.
			Figure figure = new Figure(layout.leftMarkerX, layout.leftMarkerY, identity);
			figure.width = layout.markerWidth;
			figure.height = layout.markerHeight;
			figure.draw(canvas);
		}
		// 右边
		if(seatSide == 2){
			Figure figure = new Figure(layout.rightMarkerX, layout.rightMarkerY, identity);
			figure.width = layout.markerWidth;
			figure.height = layout.markerHeight;
			figure.draw(canvas);
		}
	}

	/**
	 * 绘制加倍和农民方标志
	 * @param canvas 在此画布上作画
	 * @param seatSide 用来区分画的是自己的左方还是右方
	 * @param ds 获取该画布的DeskInfo对象
	 */
	public final void drawDoubleStatus(Canvas canvas, int seatSide,DeskInfo ds) {
		// 左边玩家
		if (seatSide == 1) {
			// The left seat reads players[1]. A role of 1 gets the fanchan marker except in the
			// wulai game, where nothing is drawn; any other role gets the chan marker.
			Figure figure = new Figure(layout.leftMarkerX, layout.leftMarkerY, 0);
			if (ds.players[1].role == 1) {
				if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
					figure.resId = R.drawable.fanchan;
					figure.width = layout.markerWidth;
					figure.height = layout.markerHeight;
					figure.draw(canvas);
				}
			} else {
				figure.resId = R.drawable.chan;
				figure.width = layout.markerWidth;
				figure.height = layout.markerHeight;
				figure.draw(canvas);
			}
		}
		// 右边玩家
		else if (seatSide == 2) {
			// Mirrors the left branch for players[2] at the right marker position.
			Figure figure = new Figure(layout.rightMarkerX, layout.rightMarkerY, 0);
			if (ds.players[2].role == 1) {
				if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
					figure.resId = R.drawable.fanchan;
					figure.width = layout.markerWidth;
					figure.height = layout.markerHeight;
					figure.draw(canvas);
				}
			} else {
				figure.resId = R.drawable.chan;
				figure.width = layout.markerWidth;
				figure.height = layout.markerHeight;
				figure.draw(canvas);
			}

		}
	}

	/*
	 * 绘制出牌历史记录（最多4行）以及当前选中行的选择框
	 */
	public final void drawPlayedCards(Canvas canvas, int playCardCount,
			DeskInfo ds, OnKey hand, DeskConfig config) {
		// Enlarges the shared Paint by 4 for the history rows; it is set back to textSize at the
		// end of the method.
		paint.setTextSize(textSize + 4);
		ds.selectBg.draw(canvas);
		int i;
		// ds.bgIndex counts the recorded rows; at most 4 are drawn, matching the four selection
		// frame cases below.
		int count = ds.bgIndex;
		if (count > 4) {
			count = 4;
		}
		for (i = 0; i < count; i++) {
			String rowText = "";
			// Card values for a row start at column 5 of ds.cardTable, and playCardCount columns
			// are read from there.
			for (byte v = 0; v < playCardCount; v++) {
				// Values 3 to 10 print as numbers, 11 to 15 as J, Q, K, A and 2, and 16 and 17 as
				// the small and big joker names; any other value adds nothing. Most entries append
				// two spaces, but 10 gets one because it is two digits wide, and the jokers get
				// none.
				switch (ds.cardTable[i][v + 5]) {
				case 3:
					rowText = rowText + Integer.toString(ds.cardTable[i][v + 5]) + "  ";
					break;
				case 4:
					rowText = rowText + Integer.toString(ds.cardTable[i][v + 5]) + "  ";
					break;
				case 5:
					rowText = rowText + Integer.toString(ds.cardTable[i][v + 5]) + "  ";
					break;
				case 6:
					rowText = rowText + Integer.toString(ds.cardTable[i][v + 5]) + "  ";
					break;
				case 7:
					rowText = rowText + Integer.toString(ds.cardTable[i][v + 5]) + "  ";
					break;
				case 8:
					rowText = rowText + Integer.toString(ds.cardTable[i][v + 5]) + "  ";
					break;
				case 9:
					rowText = rowText + Integer.toString(ds.cardTable[i][v + 5]) + "  ";
					break;
				case 10:
					rowText = rowText + Integer.toString(ds.cardTable[i][v + 5]) + " ";
					break;
				case 11:
					rowText = rowText + "J" + "  ";
					break;
				case 12:
					rowText = rowText + "Q" + "  ";
					break;
				case 13:
					rowText = rowText + "K" + "  ";
					break;
				case 14:
					rowText = rowText + "A" + "  ";
					break;
				case 15:
					rowText = rowText + "2" + "  ";
					break;
				case 16:
					rowText = rowText + "小王";
					break;
				case 17:
					rowText = rowText + "大王";
					break;
				}

			}

			// Shorter rows are shifted right so they sit nearer the middle: x adds (20 -
			// playCardCount) / 2 * 38 with integer division. For 6 cards that is 14 / 2 = 7, so 7
			// * 38 = 266 px past three cells. Row i's baseline is historyTop + i * (historyRowGap
			// + historyRowHeight) + two thirds of a row height.
			canvas.drawText(rowText, ds.selectBg.x + layout.cellWidth * 3
					+ (20 - playCardCount) / 2 * 38, ds.selectBg.y + layout.historyTop
					+ layout.historyRowGap * i + layout.historyRowHeight * i + layout.historyRowHeight * 2 / 3, paint);
		}
		// The frame starts 40 px inside the background and its width is historyWidth - 80, which
		// leaves a 40 px margin on each side. Its y uses the same row step as the text rows above.
		float frameX = ds.selectBg.x + 40;
		float frameY = ds.selectBg.y + layout.historyTop + hand.getMoreSelectIndex()
				* layout.historyRowGap + hand.getMoreSelectIndex() * layout.historyRowHeight;
		short width = (short) (config.historyWidth - 80);
		short height = config.historyRowHeight;
		// A frame is drawn only for selection indexes 0 to 3; any other index draws no frame.
		switch (hand.getMoreSelectIndex()) {
		case 0:
			hand.drawFrame(canvas, frameX, frameY, width, height);
			break;
		case 1:
			hand.drawFrame(canvas, frameX, frameY, width, height);
			break;
		case 2:
			hand.drawFrame(canvas, frameX, frameY, width, height);
			break;
		case 3:
			hand.drawFrame(canvas, frameX, frameY, width, height);
			break;
		default:
			break;
		}

		paint.setTextSize(textSize);
	}

	/**
	 * 绘制底分、倍数等牌桌上的基本信息，以及底牌
	 * @param canvas 相当于是一张画布，调用Canvas类中的各种方法来绘图
	 * @param ds 获取该画布的DeskInfo对象
	 * */
	public final void drawBaseInfo(Canvas canvas,DeskInfo ds) {
		// Any exception is logged and the rest of this frame's base info, including the bet and
		// nickname labels, is skipped.
		try {
			ds.dfImage.draw(canvas);
			// The multiplier comes from UserSession outside the wulai game and from ds.multiplier
			// inside it; the badge shows only when it is above 1. drawTitle uses the same split
			// for the number.
			if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
				if (UserSession.getInstance().getMultiple() > 1L) {
					ds.cfblImage.draw(canvas);
				}
			} else {
				if (ds.multiplier > 1L) {
					ds.cfblImage.draw(canvas);
				}
			}

			// Stays 0 except in the wulai game, where it takes layout.wulaiShift. Hole cards then
			// move left by 2 * side and the extra card slot by side.
			short side = 0;
			if (DeskGlobals.gameType == GameType.GAMEDDZ) {
				ds.infoBg.draw(canvas);
			} else if (DeskGlobals.gameType == GameType.GAMELAIZIDDZ) {
				ds.cyberixInfoBg.draw(canvas);
			} else if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
				// The wulai game writes its own position and offset into the shared info
				// background on every call, so the object keeps these values afterwards.
				ds.cyberixInfoBg.x = layout.wulaiInfoX;
				ds.cyberixInfoBg.y = layout.wulaiInfoY;
				ds.cyberixInfoBg.offsetX = (short) (layout.wulaiShift * -2);
				ds.cyberixInfoBg.draw(canvas);
				side = layout.wulaiShift;
			}

			if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
				// resultCode picks the dice image one-based: a code of 1 selects diceImages[0].
				// Codes of 0 or less draw neither the frame nor a die.
				if (ds.isSeziReady) {
					if (ds.resultCode > 0) {
						ds.szblImage.draw(canvas);// 绘制"色子倍"底框
						ds.diceImages[ds.resultCode - 1].draw(canvas);
					}
				}

			}

			int i = 0;
			int index = 0;
			// Each card steps right by one hole-card width. With a width of 60 the three back
			// offsets are 0, 60 and 120 relative to backImage.x.
			short width = layout.holeCardWidth;
			short offsetX1 = layout.holeCardWidth;
			if (ds.bottomCards.size() == 0) {
				// With no hole cards known, backs are drawn face down: three for the plain and
				// cyberix games, four for the wulai game. The cyberix and wulai games add one more
				// back in the cyberix card slot.
				if (ds.cardsDealt) {
					if (DeskGlobals.gameType == GameType.GAMEDDZ) {
						for (i = 0; i < 3; i++) {
							index = width * i;
							// offsetX is written into the shared back image and keeps its last
							// value after the loop. The cyberix branch uses drawAt instead and
							// leaves it unchanged.
							ds.backImage.offsetX = (short) index;
							ds.backImage.draw(canvas);
						}

					} else if (DeskGlobals.gameType == GameType.GAMELAIZIDDZ) {
						for (i = 0; i < 3; i++) {
							index = width * i;
							index += layout.cyberixHoleCardX;
							ds.backImage.drawAt(canvas, (short) index, ds.backImage.y, ds.backImage.width,
									ds.backImage.height);
						}
					} else if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
						for (i = 0; i < 4; i++) {
							index = offsetX1 * i;
							// The wulai backs use four slots, each shifted left by 2 * side. With
							// a width of 60 and side 10, the offsets are -20, 40, 100 and 160.
							index = index - 2 * side;
							ds.backImage.offsetX = (short) index;
							ds.backImage.draw(canvas);
						}
					}

					// The cyberix and wulai games draw an extra face-down card in the cyberix card
					// slot; the wulai slot is moved left by side.
					Rect rect = new Rect();

					if (DeskGlobals.gameType == GameType.GAMELAIZIDDZ) {
						rect = new Rect(layout.cyberixCardX, layout.holeCardY, layout.cyberixCardX
								+ layout.holeCardWidth, layout.holeCardY + layout.holeCardHeight);
						canvas.drawBitmap(ByteUtil.getBitmap(context.getResources(),
								R.drawable.back), null, rect, null);

					}

					if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
						rect = new Rect(layout.cyberixCardX - side, layout.holeCardY, layout.cyberixCardX
								+ layout.holeCardWidth - side, layout.holeCardY + layout.holeCardHeight);
						canvas.drawBitmap(ByteUtil.getBitmap(context.getResources(),
								R.drawable.back), null, rect, null);
					}

				}
			} else if (ds.bottomCards.size() == 3) {
				// Known hole cards start at cyberixHoleCardX in the cyberix game and at holeCardX
				// otherwise, one card width apart.
				for (i = 0; i < 3; i++) {
					if (DeskGlobals.gameType == GameType.GAMELAIZIDDZ) {
						index = width * i;
						index += layout.cyberixHoleCardX;
						drawCardFace(canvas, ds, (Card) ds.bottomCards.get(i),
								index);// 在一定位偏移后，画出下一张牌的X坐标
					} else {
						index = width * i;
						index += layout.holeCardX;
						drawCardFace(canvas, ds, (Card) ds.bottomCards.get(i),
								index);// 在一定位偏移后，画出下一张牌的X坐标
					}
				}
				// Only the cyberix game also shows ds.lastPlay in its extra card slot next to the
				// three hole cards.
				if (DeskGlobals.gameType == GameType.GAMELAIZIDDZ) {
					index = (layout.cyberixCardX);
					drawCardFace(canvas, ds, ds.lastPlay, index);
				}
			} else if (ds.bottomCards.size() == 4) {
				// The four-card path is not gated by game type; outside the wulai game side is 0,
				// so no shift applies. Any other bottomCards size draws no hole cards.
				for (i = 0; i < 4; i++) {
					index = offsetX1 * i;
					index += layout.holeCardX;
					index = index - 2 * side;
					drawCardIcon(canvas, (Card) ds.bottomCards.get(i), index);
				}
				if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
					index = (layout.cyberixCardX - side);
					drawCardIcon(canvas, ds.lastPlay, index);
				}

			}

			// These three are drawn last so they sit on top of the cards and info backgrounds.
			ds.betImage.draw(canvas);
			ds.nicknameLabel.draw(canvas);
			ds.coinLabel.draw(canvas);

		} catch (Exception e) {
			Logger.log("GameDeskDraw...drawBaseInfo err: " + e.toString());
		}
	}

	/**
	 * Whether passButton is visible decides the whole layout; each button draws through its own
	 * current frame id at its stored position.
	 */
	public final void drawCardPiles(Canvas canvas, DeskInfo ds,OnKey keyHelper) {
		// When shown, all four piles are drawn in place. Otherwise only the second and fourth
		// piles are drawn, moved left by pileOffset, and the button focus is moved by the same
		// amount so it stays over them.
		if (ds.passButton.isVisible()) {
			Sprite figure = ds.passButton;
			figure.drawEffect(canvas, ds.passButton.getFrameId(), ds.passButton.getX(),
					ds.passButton.getY());

			figure = ds.reselectButton;
			figure.drawEffect(canvas, ds.reselectButton.getFrameId(), ds.reselectButton.getX(),
					ds.reselectButton.getY());

			figure = ds.promptButton;
			figure.drawEffect(canvas, ds.promptButton.getFrameId(), ds.promptButton.getX(),
					ds.promptButton.getY());

			figure = ds.outcardButton;
			figure.drawEffect(canvas, ds.outcardButton.getFrameId(), ds.outcardButton.getX(),
					ds.outcardButton.getY());
			// A focus offset of 0 matches the unshifted buttons in this branch.
			keyHelper.drawButtonFocus(canvas, 0.0F);
		} else {
			Sprite figure = ds.reselectButton;
			figure.drawEffect(canvas, ds.reselectButton.getFrameId(), ds.reselectButton.getX()
					- layout.pileOffset, ds.reselectButton.getY());

			figure = ds.outcardButton;
			figure.drawEffect(canvas, ds.outcardButton.getFrameId(), ds.outcardButton.getX()
					- layout.pileOffset, ds.outcardButton.getY());
			keyHelper.drawButtonFocus(canvas, layout.pileOffset);
		}
	}

	/**
	 * 绘制左边玩家的信息，头像等
	 * @param canvas 相当于是一张画布，调用Canvas类中的各种方法来绘图
	 * @param ds 获取该画布的DeskInfo对象
	 * @param cardCount 剩余牌数的CardCountView对象
	 * */
	public final void drawLeftPlayerInfo(Canvas canvas, DeskInfo ds, CardCountView cardCount) {
		// The panel is drawn only once players[1] has a nickname. Exceptions are logged and the
		// rest of the panel is skipped.
		try {
			if (ds.players[1].nickname != null) {
				cardCount.draw(canvas);
				// A role of 0 shows a gendered avatar, drawn grey while status is 1. A gender
				// other than 0 or 1 gets no avatar. Roles 1 and 2 show the landlord and farmer
				// pictures instead.
				if (ds.players[1].role == 0) {
					if (ds.players[1].gender == 0) {
						if (ds.players[1].status == 1) {
							ds.womenImages[1].drawGray(canvas);
						} else {
							ds.womenImages[1].draw(canvas);
						}
					} else if (ds.players[1].gender == 1) {
						if (ds.players[1].status == 1) {
							ds.menImages[1].drawGray(canvas);
						} else {
							ds.menImages[1].draw(canvas);
						}
					}
				}
				if (ds.players[1].role == 1) {
					Logger.log("绘制左边地主1");
					ds.landlordImages[1].draw(canvas);
					Logger.log("绘制左边地主2");
				}
				if (ds.players[1].role == 2) {
					Logger.log("绘制左边农民1");
					ds.farmerImages[1].draw(canvas);
					Logger.log("绘制左边农民2");
				}
				if (ds.players[1].status == 1) {// 是否掉线
					// disconnectedImage is one shared object; it is moved to this seat's avatar,
					// offset by offlineOffsetY, just before drawing. The right panel moves the
					// same object.
					ds.disconnectedImage.x = layout.leftAvatarX;
					ds.disconnectedImage.y = (short) (layout.leftAvatarY + layout.offlineOffsetY);
					ds.disconnectedImage.draw(canvas);
				}
				// The nickname and coin icons are also shared with the right panel, so their
				// position must be set on each call before drawing.
				ds.nicknameIcon.x = layout.leftIconX;
				ds.nicknameIcon.y = layout.nicknameIconY;
				ds.nicknameIcon.draw(canvas);

				ds.coinIcon.x = layout.leftIconX;
				ds.coinIcon.y = layout.coinIconY;
				ds.coinIcon.draw(canvas);

				// Uses the shared yellow Paint at the base size.
				canvas.drawText(ds.players[1].nickname, layout.leftTextX, layout.nicknameTextY, paint);

				canvas.drawText(String.valueOf(ds.players[1].coins), layout.leftTextX, layout.coinTextY, paint);

			}
		} catch (Exception ex) {
			Logger.log("exception in showLeftPlayerInfo err: " + ex.toString());
		}
	}

	/**
	 * 绘制聊天气泡及其中的消息
	 * @param canvas  相当于是一张画布，调用Canvas类中的各种方法来绘图
	 * @param figure 绘制的气泡对象
	 * @param message 字框（气泡）中显示的消息内容
	 */
	public final void drawChatToast(Canvas canvas, Figure figure, String message) {
		try {
			// A local black Paint keeps the bubble text colour and size from affecting the shared
			// Paint.
			Paint paint = new Paint();
			paint.setTextSize(textSize - 2);
			paint.setColor(Color.BLACK);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			if (null != figure) {
				figure.draw(canvas);
			}
			if (null != message) {
				// Messages over 12 characters split into two lines, the first 12 characters and
				// the rest; 20 characters give lines of 12 and 8. Rows sit at 5 and 9 units of
				// cellHeight / 3 * 1.5 below figure.y. A message of 12 characters or fewer sits on
				// one middle row at 7 units, in a font 4 px larger.
				if (message.length() > 12) {
					canvas.drawText(message.substring(0, 12), figure.x
							+ (int) (layout.cellWidth * 1.6),
							figure.y + (int) (layout.cellHeight / 3 * 5 * 1.5), paint);
					canvas.drawText(message.substring(12, message.length()),
							figure.x + (int) (layout.cellWidth * 1.6), figure.y
									+ (int) (layout.cellHeight / 3 * 9 * 1.5), paint);
				} else {
					paint.setTextSize(textSize + 2);
					canvas.drawText(message, figure.x
							+ (int) (layout.cellWidth * 1.6), figure.y
							+ (int) (layout.cellHeight / 3 * 7 * 1.5), paint);
				}
			}
		} catch (Exception ex) {
			Logger.log("Exception in drawChatToast err:" + ex.toString());
		}
	}

	/**
	 * 绘制牌桌上的计时器
	 * @param canvas 相当于是一张画布，调用Canvas类中的各种方法来绘图
	 * @param ts 牌桌上的计时器 TableState
	 * @param timer 计时器，owner是计时的座位
	 * */
	public final void drawTimer(Canvas canvas, TableState ts, GameTimer timer) {
		try {
			// Nothing is drawn while ts.visible is false, and ts is then left unchanged.
			if (ts.visible == true) {
				// Seats 1 to 3 set the timer position. Any other seat keeps the values from the
				// previous call.
				switch (timer.owner) {
				case 1:
					ts.posX = layout.timer1X;
					ts.posY = layout.timer1Y;
					ts.textX = layout.timer1TextX;
					ts.textY = layout.timer1TextY;
					break;
				case 2:
					ts.posX = layout.timer2X;
					ts.posY = layout.timer2Y;
					ts.textX = layout.timer2TextX;
					ts.textY = layout.timer2TextY;
					break;
				case 3:
					ts.posX = layout.timer3X;
					ts.posY = layout.timer3Y;
					ts.textX = layout.timer3TextX;
					ts.textY = layout.timer3TextY;
					break;
				default:
					break;
				}
				// The stored position is multiplied by sprite.scale before it goes to the bitmap
				// cache. A resource id of 0 skips the image, but the seconds text is still drawn.
				short posX = (short) (ts.posX);
				short posY = (short) (ts.posY);
				Figure sprite = ts.sprite;
				if (sprite.resId != 0) {
					DeskBitmapCache.getInstance().draw(sprite.resId, posX * sprite.scale,
							sprite.scale * posY, (short) 0, (short) 0, canvas);
				}

				Paint paint = new Paint();
				paint.setTextSize(textSize + 4);
				paint.setColor(Color.BLUE);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				// Values below 10 are zero-padded, so 7 prints as "07". Values below 5 turn red;
				// all others stay blue.
				if (ts.seconds < 10) {
					if (ts.seconds < 5) {
						paint.setColor(Color.RED);
					}
					canvas.drawText("0" + Byte.toString(ts.seconds), ts.textX, ts.textY, paint);
				} else {
					canvas.drawText(Byte.toString(ts.seconds), ts.textX, ts.textY, paint);
				}
			}
		} catch (Exception ex) {
			Logger.log("Exception in drawTimer err:" + ex.toString());
		}
	}

	/**
	 * 绘制提示信息
	 * @param canvas  相当于是一张画布，调用Canvas类中的各种方法来绘图
	 * @param fe	绘制的对象FloatingEffect
	 * @param tip   提示的内容，"1"、"2"、"3"表示对应的提示图片
	 * @param ds 获取该画布的DeskInfo对象
	 * */
	public final void drawTips(Canvas canvas, FloatingEffect fe, String tip, DeskInfo ds) {
		try {
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(textSize - 3);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// Only the exact strings "1", "2" and "3" select the fixed images. Any other string is
			// drawn as text at the tip text position.
			if (tip.equals("1")) {
				fe.drawFigure(canvas, ds.meipaiImage, layout.tipImageX, layout.tipImageY,
						paint);
			} else if (tip.equals("2")) {
				fe.drawFigure(canvas, ds.feifaImage, layout.tipImageX, layout.tipImageY,
						paint);
			} else if (tip.equals("3")) {
				fe.drawFigure(canvas, ds.mustImage, layout.tipImageX, layout.tipImageY, paint);
			} else {
				fe.drawLabel(canvas, tip, layout.tipTextX, layout.tipTextY, paint);
			}
		} catch (Exception ex) {
			Logger.log("Exception in drawTips err:" + ex.toString());
		}
	}

	/**
	 * 绘制飞鸽任务信息
	 * @param canvas 在此画布上作画
	 * @param ds 获取该画布的DeskInfo对象
	 */
	public final void drawTaskInfo(Canvas canvas, DeskInfo ds) {
		try {
			// In the wulai game the background is null-checked, and the task text appears only
			// while ds.isAnimating is true and ds.cachedText is non-null.
			if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
				if (null != ds.fcBackground) {
					ds.fcBackground.draw(canvas);
				}
				if (true == ds.isAnimating) {
					if (null != ds.cachedText) {
						if (ds.hasJadeTask && null != ds.jadeTaskTitle) {
							// 每5秒在两种内容之间切换
							long cnt = ((System.currentTimeMillis() - ds.jadeTaskTime) / 5000L)
									% 2L;
							// The phase is the elapsed time since jadeTaskTime in whole 5 s steps,
							// taken mod 2. After 7 s, 7000 / 5000 = 1, so the jade task title and
							// text are shown; after 12 s the step is 2 and it returns to the
							// default title and cachedText.
							if (0 == cnt) {
								paint.setTextSize(textSize - 3);
								canvas.drawText("        飞鸽任务", layout.taskTextX
										- layout.cellWidth, layout.taskTextY - 25, paint);
								paint.setTextSize(textSize);// 重置为主字号

								// 任务内容中字号
								paint.setTextSize(textSize - 6);
								// cachedText over 21 characters splits into 11, 11 and the rest
								// over three rows 25 px apart; 12 to 21 characters split into 11
								// and the rest. 11 characters or fewer are drawn whole at
								// taskTextX without the cellWidth shift.
								if (ds.cachedText.length() > 21) {
									canvas.drawText(
											ds.cachedText.substring(0, 11),
											layout.taskTextX - layout.cellWidth, layout.taskTextY,
											paint);
									canvas.drawText(
											ds.cachedText.substring(11, 22),
											layout.taskTextX - layout.cellWidth,
											layout.taskTextY + 25, paint);
									canvas.drawText(
											ds.cachedText.substring(22, ds.cachedText
													.length()), layout.taskTextX
													- layout.cellWidth,
											layout.taskTextY + 50, paint);
								} else if (ds.cachedText.length() > 11
										&& ds.cachedText.length() < 22) { // 超过11,不超过21的情况
									canvas.drawText(
											ds.cachedText.substring(0, 11),
											layout.taskTextX - layout.cellWidth, layout.taskTextY,
											paint);
									canvas.drawText(
											ds.cachedText.substring(11),
											layout.taskTextX - layout.cellWidth,
											layout.taskTextY + 25, paint);
								} else {
									canvas.drawText(ds.cachedText, layout.taskTextX,
											layout.taskTextY, paint);
								}
								paint.setTextSize(textSize);// 重置为基础系数
							} else if (1 == cnt) {
								// The jade title is drawn 25 px above the text row at 3 px below
								// the base size.
								if (ds.hasJadeTask && (null != ds.jadeTaskTitle)) {
									paint.setTextSize(textSize - 3);
									canvas.drawText(ds.jadeTaskTitle, layout.taskTextX
											- layout.cellWidth, layout.taskTextY - 25, paint);
								}
								paint.setTextSize(textSize);// 重置为基础系数

								if (ds.hasJadeTask && (null != ds.jadeTaskText)) {
									paint.setTextSize(textSize - 6);
									// Texts of 12 to 22 characters split after 11 characters, and
									// longer texts split at 11 and 22. A text of 11 characters or
									// fewer is not drawn in this view.
									if ((ds.jadeTaskText.length() < 23)
											&& (ds.jadeTaskText.length() > 11)) {
										canvas.drawText(
												ds.jadeTaskText.substring(0, 11),
												layout.taskTextX - layout.cellWidth,
												layout.taskTextY, paint);
										canvas.drawText(
												ds.jadeTaskText.substring(
														11,
														ds.jadeTaskText
																.length()), layout.taskTextX
														- layout.cellWidth,
												layout.taskTextY + 25, paint);
									} else if (ds.jadeTaskText.length() > 22) {
										canvas.drawText(
												ds.jadeTaskText.substring(0, 11),
												layout.taskTextX - layout.cellWidth,
												layout.taskTextY, paint);
										canvas.drawText(
												ds.jadeTaskText.substring(11, 22),
												layout.taskTextX - layout.cellWidth,
												layout.taskTextY + 25, paint);
										canvas.drawText(
												ds.jadeTaskText.substring(
														22, ds.jadeTaskText
																.length()),
												layout.taskTextX - layout.cellWidth,
												layout.taskTextY + 50, paint);
									}
									paint.setTextSize(textSize);// 重置为基础系数
								}
							}
						} else {
							// This branch runs when the desk has no jade task or no jade task
							// title. The title sits 32 px above the text here, against 25 px in the
							// alternating view.
							paint.setTextSize(textSize - 3);
							canvas.drawText("        飞鸽任务", layout.taskTextX
									- layout.cellWidth,
									layout.taskTextY - 32, paint);

							paint.setTextSize(textSize);// 重置为主字号
							// 任务内容中字号
							paint.setTextSize(textSize - 6);

							// Same splitting rule as in the alternating view: 11 / 11 / rest above
							// 21 characters, 11 / rest for 12 to 21, otherwise one unshifted line.
							if (ds.cachedText.length() > 21) {
								canvas.drawText(ds.cachedText.substring(0, 11),
										layout.taskTextX - layout.cellWidth, layout.taskTextY, paint);
								canvas
										.drawText(
												ds.cachedText.substring(11, 22),
												layout.taskTextX - layout.cellWidth,
												layout.taskTextY + 25, paint);
								canvas
										.drawText(
												ds.cachedText.substring(
														22,
														ds.cachedText.length()),
												layout.taskTextX - layout.cellWidth,
												layout.taskTextY + 50, paint);
							} else if ((ds.cachedText.length() > 11)
									&& (ds.cachedText.length() < 22)) { // 超过11,不超过21的情况
								canvas.drawText(ds.cachedText.substring(0, 11),
										layout.taskTextX - layout.cellWidth, layout.taskTextY, paint);
								canvas.drawText(
										ds.cachedText.substring(11),
										layout.taskTextX - layout.cellWidth, layout.taskTextY + 25,
										paint);
							} else {
								canvas.drawText(ds.cachedText, layout.taskTextX,
										layout.taskTextY, paint);
							}
							paint.setTextSize(textSize);// 重置为基础系数
						}
					}
				}
			}
			// Outside the wulai game the background is drawn without a null check. The task title and
			// text use smaller fonts and a fixed 22 to 30 px offset from taskTextX.
			if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
				ds.fcBackground.draw(canvas);
				// The title is drawn 43 px above the text row, 30 px right of taskTextX, at 7 px
				// below the base size.
				if ((true == ds.hasJadeTask) && (null != ds.jadeTaskTitle)) {
					paint.setTextSize(textSize - 7);
					canvas.drawText(ds.jadeTaskTitle, layout.taskTextX + 30,
							layout.taskTextY - 43, paint);
				}
				paint.setTextSize(textSize);// 重置为基础系数

				if ((true == ds.hasJadeTask) && (null != ds.jadeTaskText)) {
					paint.setTextSize(textSize - 10);
					// This branch splits at 10 and 21 characters, not 11 and 22, with 35 px
					// between rows. 11 to 21 characters give 10 and the rest; over 21 give 10, 11
					// and the rest. 10 characters or fewer are not drawn.
					if ((ds.jadeTaskText.length() < 22) && (ds.jadeTaskText.length() > 10)) {
						canvas.drawText(ds.jadeTaskText.substring(0, 10), layout.taskTextX
								+ 22, layout.taskTextY, paint);
						canvas.drawText(ds.jadeTaskText.substring(10, ds.jadeTaskText
								.length()), layout.taskTextX + 22, layout.taskTextY + 35,
								paint);
					} else if (ds.jadeTaskText.length() > 21) {
						canvas.drawText(ds.jadeTaskText.substring(0, 10), layout.taskTextX
								+ 22, layout.taskTextY, paint);
						canvas.drawText(ds.jadeTaskText.substring(10, 21), layout.taskTextX
								+ 22, layout.taskTextY + 35, paint);
						canvas.drawText(ds.jadeTaskText.substring(21, ds.jadeTaskText
								.length()), layout.taskTextX + 22, layout.taskTextY + 70,
								paint);
					}
					paint.setTextSize(textSize);// 重置为基础系数
				}
			}

			// Drawn for every game type, after the task text, whenever the desk is marked dirty
			// and the tip image exists.
			if ((ds.isDirty) && (null != ds.tipImage)) {
				ds.tipImage.draw(canvas);
			}
		} catch (Exception e) {
			Logger.log("GameDeskDraw...drawTaskInfo err: " + e.toString());
		}
	}

	/**
	 * 绘制右边玩家的信息，头像等
	 * @param canvas 在此画布上作画
	 * @param ds 获取该画布的DeskInfo对象
	 * @param cardCount 剩余牌数 CardCountView
	 */
	public final void drawRightPlayerInfo(Canvas canvas, DeskInfo ds, CardCountView cardCount) {
		// Mirrors drawLeftPlayerInfo for players[2], using index 2 of each image array and the
		// right-side coordinates.
		try {
			if (ds.players[2].nickname != null) {
				cardCount.draw(canvas);
				// 画头像
				if (ds.players[2].role == 0) {
					if (ds.players[2].gender == 0) {
						if (ds.players[2].status == 1) {
							ds.womenImages[2].drawGray(canvas);
						} else {
							ds.womenImages[2].draw(canvas);
						}
					} else if (ds.players[2].gender == 1) {
						if (ds.players[2].status == 1) {
							ds.menImages[2].drawGray(canvas);
						} else {
							ds.menImages[2].draw(canvas);
						}
					}
				}
				if (ds.players[2].role == 1) {
					Logger.log("绘制右边地主1");
					ds.landlordImages[2].draw(canvas);
					Logger.log("绘制右边地主2");
				}
				if (ds.players[2].role == 2) {
					Logger.log("绘制右边农民1");
					ds.farmerImages[2].draw(canvas);
					Logger.log("绘制右边农民2");
				}
				// Moves the same shared disconnected, nickname and coin images that the left panel
				// uses, so they must be repositioned before each draw.
				if (ds.players[2].status == 1) {
					ds.disconnectedImage.x = layout.rightAvatarX;
					ds.disconnectedImage.y = (short) (layout.rightAvatarY + layout.offlineOffsetY);
					ds.disconnectedImage.draw(canvas);
				}
				ds.nicknameIcon.x = layout.rightIconX;
				ds.nicknameIcon.y = layout.nicknameIconY;
				ds.nicknameIcon.draw(canvas);

				ds.coinIcon.x = layout.rightIconX;
				ds.coinIcon.y = layout.coinIconY;
				ds.coinIcon.draw(canvas);

				canvas.drawText(ds.players[2].nickname, layout.rightTextX, layout.nicknameTextY, paint);

				
				canvas.drawText(String.valueOf(ds.players[2].coins), layout.rightTextX, layout.coinTextY, paint);

			}
		} catch (Exception e) {
			Logger.log("err in showRightPlayerInfo: " + e.toString());
		}
	}

	/**
	 *绘制玩家自身的信息
	 * @param canvas 相当于是一张画布，调用Canvas类中的各种方法来绘图
	 * @param ds 获取该画布的DeskInfo对象
	 * */
	public final void drawOwnInfo(Canvas canvas,DeskInfo ds) {
		try {
			// The bid level shows only when positive, followed by a space. The nickname and coins
			// come from players[0], the player's own seat.
			if (ds.bidLevel > 0) {
				canvas.drawText(String.valueOf(ds.bidLevel) + " ", layout.countTextX,
						layout.bidTextY, paint);
			}
			canvas.drawText(ds.players[0].nickname, layout.ownTextX , layout.ownNameY, paint);
			canvas.drawText(String.valueOf(ds.players[0].coins), layout.ownTextX, layout.ownCoinY,paint);
		} catch (Exception ex) {
			Logger.log("GameDeskDraw....showOwnInfo err: " + ex.toString());
		}
	}

	/**
	 * 显示扑克倍和时间
	 * @param canvas  相当于是一张画布，调用Canvas类中的各种方法来绘图
	 * @param ds 获取该画布的DeskInfo对象
	 * */
	public final void drawTitle(Canvas canvas,DeskInfo ds) {
		try {
			byte hour = 0;
			byte minute = 0;
			// Formats the local time as zero-padded HH:MM; 9:05 becomes "09:05".
			Calendar cal = Calendar.getInstance();
			hour = (byte) cal.get(Calendar.HOUR_OF_DAY);
			minute = (byte) cal.get(Calendar.MINUTE);

			String time = "";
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
			canvas.drawText(time, layout.clockX, layout.clockY, paint); //绘制当前时间
			// The room name's baseline sits at half the title bar height.
			canvas.drawText(DeskGlobals.roomName, layout.roomTextX, layout.titleHeight / 2, paint);

			// The bid score shows only when positive, with its baseline at the bottom of the title
			// bar.
			if (ds.bidScore > 0) {
				canvas.drawText(String.valueOf(ds.bidScore), layout.countTextX,
						layout.titleHeight, paint);
			}

			// Outside the wulai game the text comes from UserSession.getMultipleText; in the wulai
			// game it is the raw ds.multiplier number. Either way it shows only above 1.
			if (DeskGlobals.gameType != GameType.GAMEWULAIDDZ) {
				if (UserSession.getInstance().getMultiple() > 1L) {
					canvas.drawText(UserSession.getInstance().getMultipleText(), layout.multipleTextX,
							layout.multipleTextY, paint);
				}
			} else {
				if (ds.multiplier > 1L) {
					canvas.drawText(String.valueOf(ds.multiplier), layout.multipleTextX,
							layout.multipleTextY, paint);
				}
			}
		} catch (Exception ex) {
			Logger.log("Exception in draw\tTitle err:" + ex.toString());
		}
	}

	/**
	 * 画出"报警"动画
	 * @param canvas 相当于是一张画布，调用Canvas类中的各种方法来绘图
	 * @param ds 获取该画布的DeskInfo对象
	 * */
	public final void drawAlarm(Canvas canvas,DeskInfo ds) {
		try {
			int resourceId = 0;
			// A frame is chosen only when at least one seat is flagged. alarmFrame cycles 0, 1, 2,
			// selecting baojin_01, 02 and 03.
			if (ds.passed[0] == true || ds.passed[1] == true
					|| ds.passed[2] == true) {
				if (alarmFrame % 3 == 0) {
					resourceId = R.drawable.baojin_01;
				} else if (alarmFrame % 3 == 1) {
					resourceId = R.drawable.baojin_02;
				} else if (alarmFrame % 3 == 2) {
					resourceId = R.drawable.baojin_03;
				}
			}
			// All flagged seats draw the same frame, so their alarms animate in step.
			if (ds.passed[0] == true) {
				ds.alertImages[0].drawFrame(canvas, resourceId);
			}

			if (ds.passed[1] == true) {
				ds.alertImages[1].drawFrame(canvas, resourceId);
			}
			if (ds.passed[2] == true) {
				ds.alertImages[2].drawFrame(canvas, resourceId);
			}

			// The counter advances on every call, even when no seat is flagged, and wraps from 3
			// back to 0.
			alarmFrame++;
			if (alarmFrame > 2) {
				alarmFrame = 0;
			}
		} catch (Exception ex) {
			Logger.log("Exception in draw\tdrawBaojing err: " + ex.toString());
		}
	}

	/**
	 * 画出炸弹动画
	 * @param canvas 相当于是一张画布，调用Canvas类中的各种方法来绘图
	 * @param ds 获取该画布的DeskInfo对象
	 * */
	public final void drawBombAnim(Canvas canvas,DeskInfo ds) {
		try {
			// A new Figure is built on each call; only bombFrame persists between calls.
			Figure figure = new Figure(layout.bombX, layout.bombY, 0);
			// The counter is incremented before the checks, so call n of a cycle, for n from 1 to
			// 9, shows frame n - 1. The third call has bombFrame 3 and draws zhadan_02.
			bombFrame++;
			if (bombFrame < 2) {
				figure.resId = R.drawable.zhadan_00;
			}

			else if (bombFrame > 1 && bombFrame < 3) {
				figure.resId = R.drawable.zhadan_01;
			}

			else if (bombFrame > 2 && bombFrame < 4) {
				figure.resId = R.drawable.zhadan_02;
			}

			else if (bombFrame > 3 && bombFrame < 5) {
				figure.resId = R.drawable.zhadan_03;
			}

			else if (bombFrame > 4 && bombFrame < 6) {
				figure.resId = R.drawable.zhadan_04;
			}

			else if (bombFrame > 5 && bombFrame < 7) {
				figure.resId = R.drawable.zhadan_05;
			}

			else if (bombFrame > 6 && bombFrame < 8) {
				figure.resId = R.drawable.zhadan_06;
			}

			else if (bombFrame > 7 && bombFrame < 9) {
				figure.resId = R.drawable.zhadan_07;
			}

			else if (bombFrame > 8 && bombFrame < 10) {
				figure.resId = R.drawable.zhadan_08;
			}

			else if (bombFrame > 9 && bombFrame < 11) {
				// The tenth call resets the counter and clears ds.cyberixFlag, which ends the bomb
				// animation. On that call no frame image is assigned, so the figure keeps the
				// resource id 0 it was built with.
				bombFrame = 0;
				ds.cyberixFlag = false;
			}
			// The size is applied after the frame is chosen, so every call, including the
			// resetting one, draws at the bomb size.
			figure.width = layout.bombWidth;
			figure.height = layout.bombHeight;
			figure.draw(canvas);
		} catch (Exception ex) {
			Logger.log("err in drawZhaDanAnim: " + ex.toString());
		}
	}

	/**
	 * 画出火箭动画
	 * @param canvas 相当于是一张画布，调用Canvas类中的各种方法来绘图
	 * @param ds 获取该画布的DeskInfo对象
	 * */
	public final void drawRocketAnim(Canvas canvas,DeskInfo ds) {
		try {
			Figure figure = new Figure(layout.rocketX, layout.rocketY, 0);
			// As with the bomb, calls 1 to 8 of a cycle show huojian_00 to huojian_07. The fifth
			// call has rocketFrame 5 and draws huojian_04.
			rocketFrame++;
			if (rocketFrame < 2) {
				figure.resId = R.drawable.huojian_00;
			}

			else if (rocketFrame > 1 && rocketFrame < 3) {
				figure.resId = R.drawable.huojian_01;
			}

			else if (rocketFrame > 2 && rocketFrame < 4) {
				figure.resId = R.drawable.huojian_02;
			}

			else if (rocketFrame > 3 && rocketFrame < 5) {
				figure.resId = R.drawable.huojian_03;
			}

			else if (rocketFrame > 4 && rocketFrame < 6) {
				figure.resId = R.drawable.huojian_04;
			}

			else if (rocketFrame > 5 && rocketFrame < 7) {
				figure.resId = R.drawable.huojian_05;
			}

			else if (rocketFrame > 6 && rocketFrame < 8) {
				figure.resId = R.drawable.huojian_06;
			}

			else if (rocketFrame > 7 && rocketFrame < 9) {
				figure.resId = R.drawable.huojian_07;
			}

			else if (rocketFrame > 8 && rocketFrame < 10) {
				// The ninth call resets the counter and clears ds.rocketAnimating, which ends the
				// rocket animation. On that call the figure keeps resource id 0, so the rocket
				// cycle is one call shorter than the bomb cycle.
				rocketFrame = 0;
				ds.rocketAnimating = false;
			}
			figure.width = layout.rocketWidth;
			figure.height = layout.rocketHeight;
			figure.draw(canvas);
		} catch (Exception ex) {
			Logger.log("err in drawHuojianAnim: " + ex.toString());
		}
	}
}
