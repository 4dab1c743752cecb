/*
 * Holds one card list per seat, each replaced through its show method, and one x offset per seat
 * from setSeat; drawOutCards then paints each list as a row, with left and right sharing one top
 * and self using another. Set a list, then call setSeat for that side, then draw, because offsets
 * are not recomputed when lists change. All sizes are read once from dimension resources, without
 * the scale factors the checklist code applies.
 */
package com.solnodex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.game.sprite.BitmapCache;

import java.util.ArrayList;

import cyberix.desk.R;

import com.drateria.util.Logger;

/**
 * Draws the cards each of the three seats last played, at fixed rows taken from dimension
 * resources.
 */
public final class OutCardPainter {
	private Resources resources;
	/**
	 * Elements must be Card objects; drawCard casts each one.
	 */
	private ArrayList selfCards = new ArrayList();
	private ArrayList leftCards = new ArrayList();
	private ArrayList rightCards = new ArrayList();
	public int cardSpacing = 0;
	private Rect drawRect;
	private Paint paint = null;
	public int cardNumWidth = 0, cardNumHeight = 0;
	private int leftOffsetX = 0;
	private int selfOffsetX = 0;
	private int rightOffsetX = 0;
	/**
	 * Also used as the top of the right-hand row.
	 */
	private int leftCardTop = 0;
	public int middleMarginLeft = 0;
	public int middleMarginTop = 0;
	private int middleWidth = 0;
	private int middleHeight = 0;
	private int selfCardTop = 0;
	public int cardWidth = 0, cardHeight = 0;
	private int backgroundWidth = 0, backgroundHeight = 0;

	public OutCardPainter(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		resources = context.getResources();
		backgroundWidth = ((int) resources.getDimension(R.dimen.match_bg_width));
		backgroundHeight = ((int) resources.getDimension(R.dimen.match_bg_height));
		cardNumWidth = ((int) resources.getDimension(R.dimen.match_out_cardnum_width));
		cardNumHeight = ((int) resources.getDimension(R.dimen.match_out_cardnum_height));
		leftCardTop = ((int) resources.getDimension(R.dimen.match_lp_card_top));
		selfCardTop = ((int) resources.getDimension(R.dimen.match_op_card_top));
		cardWidth = ((int) resources.getDimension(R.dimen.match_out_card_width));
		cardHeight = ((int) resources.getDimension(R.dimen.match_out_card_height));
		cardSpacing = ((int) resources.getDimension(R.dimen.match_out_card_dis));
		middleMarginLeft = ((int) resources.getDimension(R.dimen.match_outcard_middle_magin_left));
		middleMarginTop = ((int) resources.getDimension(R.dimen.match_outcard_middle_magin_top));
		middleWidth = ((int) resources.getDimension(R.dimen.match_outcard_middle_width));
		middleHeight = ((int) resources.getDimension(R.dimen.match_outcardf_middle_height));
	}

	/**
	 * Card num spans from xoffset + num × cardSpacing for cardWidth pixels; e.g. offset 350,
	 * spacing 20 and num 2 give 390 to 450 at width 60. Its face comes from the shared
	 * BitmapCache.
	 */
	private void drawCard(Canvas canvas, ArrayList cards, int num, int xoffset,
			int yoffset) {
		drawRect = new Rect(cardSpacing * num + xoffset, yoffset, cardSpacing
				* num + xoffset + cardWidth, cardHeight + yoffset);
		canvas.drawBitmap(BitmapCache.getInstance().getBitmap(
				((Card) cards.get(num)).getFaceResId()), null, drawRect, paint);
	}

	public final void clearCards() {
		selfCards.clear();
		leftCards.clear();
		rightCards.clear();
	}

	/**
	 * Uses the current list size, so call it after setting that side's list. Side 0 centres on
	 * half the width, 2 (right) on three quarters, 1 (left) on one quarter; other values change nothing. Example
	 * for width 800, cardWidth 60, spacing 20: three cards give 400 - 30 - 20 = 350; four give 400
	 * - 10 - 40 = 350.
	 */
	public final void setSeat(byte side) {
		switch (side) {
		case 0:
			if (1 == selfCards.size() % 2) {
				selfOffsetX = backgroundWidth / 2 - cardWidth / 2
						- selfCards.size() / 2 * cardSpacing;
				return;
			}
			selfOffsetX = backgroundWidth / 2 - cardSpacing / 2
					- selfCards.size() / 2 * cardSpacing;
			return;
		case 2:
			if (1 == rightCards.size() % 2) {
				rightOffsetX = backgroundWidth / 4 * 3 - cardWidth / 2
						- rightCards.size() / 2 * cardSpacing;
				return;
			}
			rightOffsetX = backgroundWidth / 4 * 3 - cardSpacing / 2
					- rightCards.size() / 2 * cardSpacing;
			return;
		case 1:
			if (1 == leftCards.size() % 2) {
				leftOffsetX = backgroundWidth / 4 - cardWidth / 2
						- leftCards.size() / 2 * cardSpacing;
				return;
			}
			leftOffsetX = backgroundWidth / 4 - cardSpacing / 2
					- leftCards.size() / 2 * cardSpacing;
			return;
		}
		return;
	}

	/**
	 * One list is always cleared, and a second only if a third has cards: 0 clears self, plus
	 * right when left is non-empty; 1 clears right, plus left when self is non-empty; 2 clears
	 * left, plus self when right is non-empty. Other values do nothing, and offsets stay as they
	 * were.
	 */
	public final void clearOpposingCards(int direction) {
		switch (direction) {
		case 0:
			selfCards.clear();
			if (this.leftCards.size() > 0) {
				rightCards.clear();
			}
			break;
		case 1:
			rightCards.clear();
			if (selfCards.size() > 0) {
				this.leftCards.clear();
			}
			break;
		case 2:
			this.leftCards.clear();
			if (rightCards.size() > 0) {
				selfCards.clear();
			}
			break;
		}
	}

	public final void drawOutCards(Canvas canvas) {
		// Draws right, then left, then self, so later rows paint over earlier ones where they
		// overlap; an exception, such as from a non-Card element, is logged and skips the rest.
		try {

			for (int i = 0; i < rightCards.size(); i++) {
				drawCard(canvas, rightCards, i, rightOffsetX, leftCardTop);
			}
			for (int i = 0; i < this.leftCards.size(); i++) {
				drawCard(canvas, this.leftCards, i, leftOffsetX, leftCardTop);
			}
			for (int i = 0; i < selfCards.size(); i++) {
				drawCard(canvas, selfCards, i, selfOffsetX,
						selfCardTop);
			}
		} catch (Exception e) {
			Logger.log("showOutcard....." + e.toString());
		}
	}

	/**
	 * Clears the previously adopted list, which is the caller's earlier list object, then keeps
	 * this one by reference, so the caller's later edits show on the next draw.
	 */
	public final void showSelfCards(ArrayList selfCards) {
		this.selfCards.clear();
		this.selfCards = selfCards;
	}

	/**
	 * Same as showSelfCards for the left seat; follow with setSeat(1).
	 */
	public final void showLeftCards(ArrayList leftCards) {
		this.leftCards.clear();
		this.leftCards = leftCards;
	}

	/**
	 * Same as showSelfCards for the right seat; follow with setSeat(2).
	 */
	public final void showRightCards(ArrayList rightCards) {
		this.rightCards.clear();
		this.rightCards = rightCards;
	}
}
