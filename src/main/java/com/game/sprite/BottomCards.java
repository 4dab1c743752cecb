/*
 * Paints the bottom-card area of the status bar: a background image, then three card slots laid
 * out left to right from resource dimensions. The mode field chooses what fills the slots: 1 shows
 * three card backs, 2 shows the faces of the cards in the cards list, and any other value shows
 * only the background. ScorePanel owns an instance, fills cards and switches mode.
 */
package com.game.sprite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.solnodex.Card;
import com.solnodex.CardResources;
import com.drateria.util.Logger;

import java.util.ArrayList;
import java.util.List;

import cyberix.desk.R;

/**
 * 
 * @名称：BottomCards.java
 * @描述: 底部状态栏牌桌扑克绘制类
 */
public final class BottomCards {
	/** 底牌 **/
	public List cards = new ArrayList(3);
	/** 底牌背景 **/
	public Sprite bgSprite;
	/** 底牌背景大小 **/
	private int bgLeft, bgTop, bgWidth, bgHeight;
	/** 底牌坐标 **/
	private int cardLeft, cardTop, cardWidth, cardHeight;
	/** 底牌模式 **/
	public int mode = 0;
	private Context context;

	public BottomCards(Context context) {
		this.context = context;

		Resources resources = this.context.getResources();

		// x,y 坐标
		bgLeft = (int) resources
				.getDimension(R.dimen.match_bottom_card_bg_left);
		bgTop = (int) resources.getDimension(R.dimen.match_bottom_card_bg_top);

		// 背景长宽
		bgWidth = (int) resources
				.getDimension(R.dimen.match_bottom_card_bg_width);
		bgHeight = (int) resources
				.getDimension(R.dimen.match_bottom_card_bg_height);

		cardLeft = (int) resources.getDimension(R.dimen.match_bottom_card_left);
		cardTop = (int) resources.getDimension(R.dimen.match_bottom_card_top);
		cardWidth = (int) resources
				.getDimension(R.dimen.match_bottom_card_width);
		cardHeight = (int) resources
				.getDimension(R.dimen.match_bottom_card_height);

		// bgSprite is always null at this point, so a new sprite is made. Its spriteWidth and
		// spriteHeight are what drawSized scales by, which makes the background fill the
		// resource-sized box.
		if (null == bgSprite) {
			bgSprite = new Sprite();
		}
		bgSprite.imageId = R.drawable.info_bg;
		bgSprite.x = bgLeft;
		bgSprite.y = bgTop;
		bgSprite.spriteWidth = bgWidth;
		bgSprite.spriteHeight = bgHeight;
	}

	/**
	 * 绘制
	 * 
	 * @param g
	 *            Canvas
	 */
	public final void draw(Canvas g) {
		try {
			if (null != bgSprite) {
				// Passes bgLeft and bgTop again rather than the sprite's x and y. drawSized
				// ignores offsets and multiplies by the sprite's scale, which is 1.
				bgSprite.drawSized(g, (short) bgLeft, (short) bgTop);
			}

			if (1 == mode) // 牌面向下
			{
				// Slot t spans from cardLeft + cardWidth*t to one cardWidth further; for example,
				// cardLeft 100 and cardWidth 50 put slot 2 at 200..250. The count is fixed at 3
				// whatever the cards list holds.
				int t = 0;
				for (t = 0; t < 3; t++) {
					g.drawBitmap(BitmapCache.getInstance().getBitmap(
							R.drawable.back), null, new Rect(cardLeft
							+ cardWidth * t, cardTop, cardLeft + cardWidth * t
							+ cardWidth, cardTop + cardHeight), null);
				}
			} else if (2 == mode) {
				// Draws one slot per list entry, so more than three cards run past the third slot
				// and an empty list draws no cards. Each entry must be a Card, or the cast throws
				// and the remaining cards are skipped.
				for (int cnt = 0; cnt < cards.size(); cnt++) {
					Rect rectDST1 = new Rect(cardLeft + cardWidth * cnt,
							cardTop, cardLeft + cardWidth * cnt + cardWidth,
							cardTop + cardHeight);
					g.drawBitmap(BitmapCache.getInstance().getBitmap(
							CardResources.getInstance().getResId(
									(Card) cards.get(cnt))), null, rectDST1,
							null);
				}
			}
		} catch (Exception e) {
			// Any drawing error is only logged, so a bad card ends this draw call without
			// propagating.
			Logger.log("Exception in BottomCards doDraw err: " + e.toString());
		}
	}
}
