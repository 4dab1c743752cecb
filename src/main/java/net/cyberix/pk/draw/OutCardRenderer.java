/*
 * Keeps three played-card rows (the player's own, the left player's and the right player's) and
 * draws each card as a scaled bitmap at the row start plus cardSpacing times its index. layoutRows
 * computes one row's starting X from its current size, centred at one half, one quarter or three
 * quarters of the screen width. It must therefore run after the matching setter and before
 * drawOutCards, or the row is drawn at its old position. The setters keep the list they are given,
 * not a copy. cardWidth, cardHeight and cardSpacing are public, and HandView reads them to size
 * its drag preview.
 */
package net.cyberix.pk.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import cyberix.desk.DeskInfo;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.GameType;
import com.drateria.util.Logger;
import net.cyberix.pk.util.DeskGlobals;

/**
 * 绘制出牌行
 */
public final class OutCardRenderer {
	private ArrayList myCards = new ArrayList();
	private ArrayList leftCards = new ArrayList();
	private ArrayList rightCards = new ArrayList();
	/**
	 * Read by HandView.dragCards to compute dragHalfWidth, so changing it also changes the drag
	 * preview width.
	 */
	public int cardSpacing = 0;
	
	private Paint paint = null;

	public int marginX = 0;
	public int marginY = 0;
	private int leftRowX = 0;
	private int myRowX = 0;
	private int rightRowX = 0;
	private int sideRowY = 0;
	public int rowSpacing = 0;
	public int rowOffset = 0;
	
	private int tipX = 0;
	private int tipY = 0;
	private int tipWidth = 0;
	private int tipHeight = 0;
	private int tipGap = 0;
	
	private int myRowY = 0;
	
	public int cardWidth = 0;
	public int cardHeight = 0;

	private DeskInfo deskInfo;
	private Resources resources;
	private DeskConfig deskConfig;
	
	public OutCardRenderer(Context context, DeskInfo deskInfo) {
		this.deskInfo = deskInfo;
		resources = context.getResources();
		deskConfig = new DeskConfig(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		
		marginX = deskConfig.outMarginX;
		marginY = deskConfig.outMarginY;
		sideRowY = deskConfig.outSideRowY;
		myRowY = deskConfig.outMyRowY;
		cardWidth = deskConfig.outCardWidth;
		cardHeight = deskConfig.outCardHeight;
		cardSpacing = deskConfig.outCardSpacing;
		
		rowSpacing = deskConfig.outRowSpacing;
		rowOffset = deskConfig.outRowOffset;
		tipX = deskConfig.outTipX;
		tipY = deskConfig.outTipY;
		tipWidth = deskConfig.outTipWidth;
		tipHeight = deskConfig.outTipHeight;
		tipGap = deskConfig.outTipGap;
	}

	/**
	 * Card index sits at marginLeft + cardSpacing*index. Outside GAMEDDZ, cards matching
	 * lastPlay's point or with point 15 get the cyberix frame.
	 */
	private void drawCardRow(Canvas canvas, ArrayList listCard, int index,
			int marginLeft, int marginTop) {
		// The frame check below runs even when no bitmap was drawn.
		if ( listCard != null && ((Card)listCard.get(index)).getRid() > 0) {
			// A null paint draws the pre-scaled bitmap without anti-aliasing or filtering.
			canvas.drawBitmap(ByteUtil.getScaledBitmap(resources, ((Card)listCard.get(index)).getRid(), cardWidth, cardHeight), marginLeft + cardSpacing * index, marginTop, null);
		}
		if(DeskGlobals.gameType != GameType.GAMEDDZ) {
			if(((Card)listCard.get(index)).getPoint() == deskInfo.lastPlay.getPoint() || ((Card)listCard.get(index)).getPoint() == 15) {
				deskInfo.cyberixFrame.drawScaled(canvas, marginLeft + cardSpacing * index, marginTop, (short)cardWidth, (short)cardHeight);
			}
		}
	}

	/**
	 * 根据UI设置每行的出牌
	 * 
	 * @param rowID
	 */
	public final void layoutRows(byte rowID) {
		// rowID 0, 1 and 2 select the own, left and right row; any other value changes nothing.
		// Even counts add half a spacing: 4 cards, screen 1280, card 100 and spacing 40 give 640 -
		// 50 + 20 - 80 = 530. The cards then sit at x 530 to 650, and the row spans 530 to 750
		// around 640.
		switch (rowID) {
		case 0:
			// True for an odd count, whose middle card is centred. Example: 1280 wide, card 100,
			// spacing 40, 3 cards gives 640-50-40 = 550.
			if ((myCards.size() % 2) == 1)
				myRowX = deskConfig.screenWidth / 2 - cardWidth / 2 - myCards.size()/ 2 * cardSpacing;
			else
				myRowX = deskConfig.screenWidth / 2 - cardWidth / 2 + cardSpacing / 2 - myCards.size()/ 2 * cardSpacing;
			break;
		case 1:
			// Same centring as case 0, around screenWidth / 4. Example: 1 card on a 1280 screen
			// with card width 100 gives 320 - 50 = 270.
			if ((leftCards.size() % 2) == 1)
				leftRowX = deskConfig.screenWidth / 4 - cardWidth / 2 - leftCards.size()/ 2 * cardSpacing;
			else
				leftRowX = deskConfig.screenWidth / 4 - cardWidth / 2 + cardSpacing / 2 - leftCards.size()/ 2 * cardSpacing;
			break;
		case 2:
			if ((rightCards.size() % 2) == 1)
				rightRowX = deskConfig.screenWidth / 4 * 3 - cardWidth / 2 - rightCards.size()/ 2 * cardSpacing;
			else
				rightRowX = deskConfig.screenWidth / 4 * 3 - cardWidth / 2 + cardSpacing / 2 - rightCards.size()/ 2 * cardSpacing;
			break;
		}
	}

	/**
	 * 当前出牌状态顺序的横条扑克
	 * 
	 * @param canvas canvas
	 */
	public final void drawOutCards(Canvas canvas) {
		try {
			// Rows are drawn right, left, then own, so the own row is painted last. One exception
			// ends all remaining drawing for that frame.
			for (int i = 0; i < rightCards.size(); i++) {
				drawCardRow(canvas, rightCards, i, rightRowX, sideRowY);
			}
			for (int i = 0; i < leftCards.size(); i++) {
				drawCardRow(canvas, leftCards, i, leftRowX, sideRowY);
			}
			for (int i = 0; i < myCards.size(); i++) {
				drawCardRow(canvas, myCards, i, myRowX, myRowY);
			}
		} catch (Exception exc) {
			Logger.log("showOutcard err ： " + exc.toString());
		}
	}

	/**
	 * 设置自己的出牌
	 * 
	 * @param cardSprites
	 */
	public final void setMyCards(ArrayList cardSprites) {
		// Stores the caller's list, so later changes to it show in the next frame; layoutRows(0)
		// must run again if its size changes.
		myCards = cardSprites;
	}

	/**
	 * 设置居左的玩家的出牌
	 * 
	 * @param cardSprites
	 */
	public final void setLeftCards(ArrayList cardSprites) {
		leftCards = cardSprites;
	}

	/**
	 * 设置居右的玩家出牌
	 * 
	 * @param cardSprites
	 */
	public final void setRightCards(ArrayList cardSprites) {
		rightCards = cardSprites;
	}

}
