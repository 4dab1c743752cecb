/*
 * Draws a three-seat settlement panel on an Android Canvas. The constructor copies layout values
 * from DeskConfig into fields and the three PlayerSlot positions, and builds a background Figure
 * and two Sprite buttons. Each draw call reads live state from DeskInfo (roles, chipCount,
 * bidScore, seatResults, rankCounts) and the UserSession multiple. It writes the landlord's column
 * in yellow, then one column for each other seat. bombMultiplier is called during draw and also
 * sets skyBomb, so it must run before skyBomb is tested.
 */
package com.solnovik;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import cyberix.desk.R;
import cyberix.desk.DeskInfo;
import net.cyberix.pk.session.UserSession;
import net.cyberix.pk.draw.DeskConfig;
import net.cyberix.pk.draw.Figure;
import net.cyberix.pk.effect.Sprite;
import net.cyberix.pk.util.DeskGlobals;

public final class ScorePanel {
	/**
	 * Background origin, also passed to the Figure constructor.
	 */
	private float axisX = 0;
	private float axisY = 0;

	private int paddingX = 0;
	private int paddingY = 0;

	/**
	 * beginButtonY is shared by both buttons, so they sit on one row.
	 */
	private float beginButtonX = 0;
	private float beginButtonY = 0;

	private float outButtonX = 0;
	public Sprite beginButton;
	public Sprite outButton;
	/**
	 * Holds beginButton then outButton, in that order.
	 */
	public List buttons = new ArrayList();

	private Paint paint = new Paint();

	private Figure background;
	private DeskInfo game;

	/**
	 * Vertical step between text rows; every row offset below is a multiple of it.
	 */
	private float lineWidth = 0;

	/**
	 * Slot 0 positions the landlord column and slots 1 and 2 position the two other columns,
	 * whichever seat is the landlord.
	 */
	public PlayerSlot[] players;

	public byte[] buffer;

	public int seatIndex;

	public int rank = 0;

	public boolean finished = false;

	public boolean hasDetail;

	/**
	 * Only ever set to 1024 by bombMultiplier, and nothing here resets it, so once set it stays
	 * set for this panel.
	 */
	private int skyBomb = 0;
	public boolean landlordPlayed = false;
	public boolean landlordBeaten = false;
	public boolean visible = false; // 结算后延时显示


	public ScorePanel(DeskConfig config, DeskInfo game){
		axisX = config.scoreX;
		axisY = config.scoreY;

		paddingX = config.scorePaddingX;
		paddingY = config.scorePaddingY;

		beginButtonX = config.startX;
		beginButtonY = config.startY;

		outButtonX = config.backX;

		if (background == null) {
			this.background = new Figure((short)axisX, (short)axisY, 0);
		}
		background.paddingX = (short)paddingX;
		background.paddingY = (short)paddingY;
		background.resId = R.drawable.zhanjibg2;

		this.game = game;

		// The begin button is made visible through both setVisible and its field; the out button's
		// visibility is left unset here.
		this.beginButton=new Sprite(beginButtonX, beginButtonY , (short)10,false ,R.drawable.zhanji_begin_normal,R.drawable.zhanji_begin_normal,R.drawable.zhanji_begin_disable);
		this.beginButton.setVisible(true);
		this.beginButton.visible = true;
		buttons.add(beginButton);

		this.outButton=new Sprite(outButtonX, beginButtonY , (short)35,false ,R.drawable.zhanji_out_normal,R.drawable.zhanji_out_normal,R.drawable.zhanji_out_disable);
		buttons.add(outButton);

		// Always three slots, matching the three seats that draw loops over.
		if (players == null) {
			players = new PlayerSlot[3];
			for (byte i = 0; i < 3; i++) {
				players[i] = new PlayerSlot();
			}
		}

		// Slot 0 also gets lineY, the start of the landlord's detail rows; slots 1 and 2 share
		// scoreFarmerX and differ only in y.
		lineWidth = config.scoreLineWidth;
		players[0].x = config.scoreLandlordX;
		players[0].y = config.scoreLandlordY;
		players[0].lineY = config.scoreDetailY;


		players[1].x = config.scoreFarmerX;
		players[1].y = config.scoreFarmer1Y;

		players[2].x = config.scoreFarmerX;
		players[2].y = config.scoreFarmer2Y;

	}

	/**
	 * Multiplies base by a factor for each (type, value) pair in rankCounts. rankCounts[0] bounds
	 * the index, and pairs start at index 1. For example, rankCounts {5, 10, 7, 12, 0} with
	 * playCount 1 outside GAMEWULAIDDZ reads pair (10, 7) for ×2, then pair (12, 0) for ×4, giving
	 * 8. The loop stops at i = 5.
	 */
	private int bombMultiplier(){
		int base=1;
		for (int i=1; i<game.rankCounts[0]; i+=2){
			switch (game.rankCounts[i]){
			// Type 12 gives ×64 in GAMEWULAIDDZ; otherwise it gives ×4 once playCount is positive,
			// else ×2. Type 13 counts only in GAMEWULAIDDZ.
			case 12:
				if (DeskGlobals.gameType == net.cyberix.pk.util.GameType.GAMEWULAIDDZ) {
					base *= 64;
				} else {
					if (game.playCount>0) base*=4;
					else base*=2;
				}
				break;
			case 13:
				if (DeskGlobals.gameType == net.cyberix.pk.util.GameType.GAMEWULAIDDZ) {
					base *= 4;
				}
				break;
			// Type 10 doubles for any value from 3 to 15; any other value leaves base unchanged.
			case 10:
				switch (game.rankCounts[i+1]){
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					base*=2;
					break;
				case 10:
					base*=2;
					break;
				case 11:
					base*=2;
					break;
				case 12:
					base*=2;
					break;
				case 13:
					base*=2;
					break;
				case 14:
					base*=2;
					break;
				case 15:
					base*=2;
					break;
				}
				break;
			// Type 11 gives ×4 when playCount is positive and ×2 otherwise, for values 3 to 15
			// only.
			case 11:
				boolean landlordplay= game.playCount >0;
				switch (game.rankCounts[i+1]){
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					if(landlordplay)
						base*=4;
					else
						base*=2;
					break;
				case 10:
					if(landlordplay)
						base*=4;
					else
						base*=2;
					break;
				case 11:
					if(landlordplay)
						base*=4;
					else
						base*=2;
					break;
				case 12:
					if(landlordplay)
						base*=4;
					else
						base*=2;
					break;
				case 13:
					if(landlordplay)
						base*=4;
					else
						base*=2;
					break;
				case 14:
					if(landlordplay)
						base*=4;
					else
						base*=2;
					break;
				case 15:
					if(landlordplay)
						base*=4;
					else
						base*=2;
					break;
				}
				break;
			// Type 14 does not change base; it only flags the 1024 row that draw prints.
			case 14:
				if (DeskGlobals.gameType == net.cyberix.pk.util.GameType.GAMEWULAIDDZ) {
					skyBomb = 1024;
				}
				break;

			}
		}
		return base;
	}



	/**
	 * After release, fields are null, so a later draw throws inside its try block and only logs
	 * the exception.
	 */
	public final void release() {
		if (background != null) {
			background.resId = 0;
			background = null;
		}
		if (beginButton != null){
			beginButton.release();
			beginButton = null;
		}
		if (outButton != null){
			outButton.release();
			outButton = null;
		}
		// paint and players are cleared whether or not buttons was null.
		if (buttons != null) buttons = null;
			paint = null;
			players = null;
	}

	/**
	 * Any exception, such as a missing seat entry or a null field after release, ends the frame's
	 * drawing early and is logged.
	 */
	public final void draw(Canvas canvas){
		try {
			if (background != null) {
				background.draw(canvas);
			}

			// Stays 0 when no seat has role 1, so seat 0 is then drawn as the landlord.
			byte who=0;

			for (byte i=0; i < 3; i++){
				if (game.players[i].role == 1) {
					who=i;
					com.drateria.util.Logger.log("地主座位号： " + who);
					break;
				}
			}

			paint.setTextSize(36);
			paint.setColor(Color.YELLOW);

			// The landlord's name comes from its own seat but is always drawn at slot 0's
			// position.
			String landLord = "(地主)"+players[who].name;
			canvas.drawText(landLord, players[0].x, players[0].y, paint);

			paint.setTextSize(36);
			// Rows go down by lineWidth: name at y, base amount at y + lineWidth, base score at y
			// + 2·lineWidth. Positions are truncated to short.
			short nPrice = (short)( players[0].y + lineWidth );
			canvas.drawText("底金 : "+ game.chipCount, players[0].x, nPrice , paint);

			short nKiller = (short)( nPrice + lineWidth );
			String killerStr="底分："+ game.bidScore;
			if (killerStr != null) canvas.drawText(killerStr, players[0].x, nKiller, paint);
			// Detail rows start from lineY, not below the base-score row.
			short nNextY = players[0].lineY;

			// Each optional row first advances nNextY, so missing rows leave no gaps. With lineY
			// 300, lineWidth 40, landlordPlayed and isTimer set and nothing else, rows land at 340
			// and 380, and the score at 420.
			if (landlordPlayed) {
				nNextY = (short)(nNextY + lineWidth);
				canvas.drawText("地主打的：  × 2", players[0].x, nNextY, paint);
			}

			if (landlordBeaten) {
				nNextY = (short)(nNextY + lineWidth);
				canvas.drawText("地主被打的：  × 2", players[0].x, nNextY, paint);
			}
			if (game.isTimer){
				nNextY = (short)(nNextY + lineWidth);
				String talk = "底牌任务："+game.delay+"倍";
				if (talk != null) canvas.drawText(talk, players[0].x, nNextY, paint);
			}
			if (players[who].statusText != null) {
				nNextY = (short)(nNextY + lineWidth);
				String talk = players[who].statusText;
				if (talk != null) canvas.drawText(talk, players[0].x, nNextY, paint);
			}
			if (players[who].remarkText != null) {
				nNextY = (short)(nNextY + lineWidth);
				String talk = players[who].remarkText;
				if (talk != null) canvas.drawText(talk, players[0].x, nNextY, paint);
			}
			// This call must come before the skyBomb test, because it is what may set skyBomb.
			// When the 1024 row shows, the ordinary bomb row is hidden.
			if (bombMultiplier() > 1 && skyBomb == 0) {
				nNextY = (short)(nNextY + lineWidth);
				String talk = "炸弹：x "+bombMultiplier();
				if (talk != null) canvas.drawText(talk, players[0].x, nNextY, paint);
			}
			if (skyBomb > 0) {
				nNextY = (short) (nNextY + lineWidth);
				canvas.drawText("天炸：x 1024", players[0].x, nNextY, paint);
			}

			if (UserSession.getInstance().getMultiple() > 1) {
				nNextY = (short) (nNextY + lineWidth);
				String talk = "财富倍率  x " + UserSession.getInstance().getMultiple();
				if (talk != null) {
					canvas.drawText(talk, players[0].x, nNextY, paint);
				}
			}

			// The score row always goes one step below the last detail row drawn.
			short nScoreY = (short)( nNextY + lineWidth );
			// The landlord's score is taken from seatResults at the landlord's seat.
			String dText = "得分"  +game.seatResults[who] + "金币";
			if (dText != null) canvas.drawText(dText, players[0].x, nScoreY, paint);

			// Maps each non-landlord seat to a free column. If the landlord is seat 0, seats 1 and
			// 2 keep their own slots. If it is seat 1, seat 0 moves to slot 1. If it is seat 2,
			// seat 0 goes to slot 1 and seat 1 to slot 2. Seat 0 is labelled as self in green, the
			// others as farmers in white.
			for (byte i=0; i < 3; i++){
				if (i == who) {
					com.drateria.util.Logger.log("地主座位号："+who);
				} else {
					paint.setTextSize(36);
					if (i == 0) {
						paint.setColor(Color.GREEN);
					} else {
						paint.setColor(Color.WHITE);
					}

					String nongmin;
					if (i == 0) {
						nongmin = "(自己)"+players[i].name;
					} else {
						nongmin = "(农民)" + players[i].name;
					}
					if (who == 0) {
						canvas.drawText(nongmin, players[i].x, players[i].y, paint);
					} else if (who==1) {
						if (i == 0) {
							canvas.drawText(nongmin, players[1].x, players[1].y, paint);
						} else {
							canvas.drawText(nongmin, players[i].x, players[i].y, paint);
						}
					} else if (who==2) {
						if (i==0) {
							canvas.drawText(nongmin, players[1].x, players[1].y, paint);
						}else if(i==1) {
							canvas.drawText(nongmin, players[2].x, players[2].y, paint);
						}
					}

					paint.setTextSize(36);
					// Farmer rows use fixed offsets from the slot's y: status +1, remark +2, rate
					// +3 and score +4 steps. Each keeps its place even when an earlier row is
					// absent.
					short statusY = (short)( players[i].y + lineWidth );

					if (players[i].statusText != null) {
						if (who == 0) {
							canvas.drawText(players[i].statusText, players[i].x, statusY, paint);
						} else if (who==1) {
							if (i==0) {
								canvas.drawText(players[i].statusText, players[1].x, players[1].y+lineWidth, paint);
							} else {
								canvas.drawText(players[i].statusText, players[i].x, statusY, paint);
							}
						} else if (who==2) {
							if (i==0) {
								canvas.drawText(players[i].statusText, players[1].x, players[1].y+lineWidth, paint);
							} else if(i==1) {
								canvas.drawText(players[i].statusText, players[2].x, players[2].y+lineWidth, paint);
							}
						}
					}

					short remarkY = (short)( statusY + lineWidth );
					if (players[i].remarkText != null) {
						if (who == 0) {
							canvas.drawText(players[i].remarkText, players[i].x, remarkY, paint);
						} else if (who==1) {
							if (i==0) {
								canvas.drawText(players[i].remarkText, players[1].x, players[1].y+lineWidth*2, paint);
							} else {
								canvas.drawText(players[i].remarkText, players[i].x, remarkY, paint);
							}
						} else if (who==2) {
							if (i==0) {
								canvas.drawText(players[i].remarkText, players[1].x, players[1].y+lineWidth*2, paint);
							} else if(i==1) {
								canvas.drawText(players[i].remarkText, players[2].x, players[2].y+lineWidth*2, paint);
							}
						}
					}
					// Shows the same multiple as the landlord column, repeated in each farmer's
					// column.
					short rateY = (short)( remarkY + lineWidth );
					if (UserSession.getInstance().getMultiple() > 1) {
						String talk = "财富倍率  x " + UserSession.getInstance().getMultiple();
						if (who == 0) {
							canvas.drawText(talk, players[i].x, rateY, paint);
						} else if (who == 1) {
							if (i == 0) {
								canvas.drawText(talk, players[1].x, players[1].y + lineWidth * 3, paint);
							} else {
								canvas.drawText(talk, players[i].x, rateY, paint);
							}
						} else if (who == 2) {
							if (i == 0) {
								canvas.drawText(talk, players[1].x, players[1].y + lineWidth * 3, paint);
							} else if (i == 1) {
								canvas.drawText(talk, players[2].x, players[2].y + lineWidth * 3, paint);
							}
						}
					}
					// The score comes from seatResults at the seat index, while the position comes
					// from the mapped slot.
					short farmerScoreY = (short)( rateY + lineWidth );
					String dNText = "得分："  +game.seatResults[i] + "金币";
					if (who == 0) {
						canvas.drawText(dNText, players[i].x, farmerScoreY, paint);
					} else if (who==1) {
						if (i==0) {
							canvas.drawText(dNText, players[1].x, players[1].y+lineWidth*4, paint);
						} else {
							canvas.drawText(dNText, players[i].x, farmerScoreY, paint);
						}
					} else if (who==2) {
						if (i==0) {
							canvas.drawText(dNText, players[1].x, players[1].y+lineWidth*4, paint);
						} else if (i==1) {
							canvas.drawText(dNText, players[2].x, players[2].y+lineWidth*4, paint);
						}
					}
				}
			}

		} catch (Exception ex) {
			com.drateria.util.Logger.log("Exception in printZhanJi err:" + ex.toString());
		}
	}
}
