/*
 * Draws the status-bar score area: first the bottom cards through an owned BottomCards, then the
 * base count and base score as yellow text on top. Positions come from dimension resources read
 * once in the constructor. Callers change baseScore and score directly and switch the card display
 * with setState or setCards.
 */
package com.game.sprite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.solnodex.Card;
import com.drateria.util.Logger;

import java.util.ArrayList;

import cyberix.desk.R;

/**
 * 
 * @名称：ScorePanel.java
 * @描述: 底部状态栏得分板与扑克牌
 * 
 */
public final class ScorePanel {

	//分数坐标地址
	private int baseX, baseY, bottomX, bottomY, textSize;
	//底部扑克牌绘制对象
	public BottomCards bottomCards;
	private Paint paint;
	//基数
	public int baseScore = 100;
	//底分
	public int score = 1;
	public int multiple = 1;
	//环境
	private Context context;

	public ScorePanel(Context context) {
		this.context = context;
		Resources resources = this.context.getResources();
		baseX = (int) resources.getDimension(R.dimen.match_baseScore_left);
		baseY = (int) resources.getDimension(R.dimen.match_baseScore_top);
		bottomX = (int) resources.getDimension(R.dimen.match_bottomScore_left);
		bottomY = (int) resources.getDimension(R.dimen.match_bottomScore_top);
		if (null == bottomCards) {
			bottomCards = new BottomCards(this.context);
		}
		paint = new Paint();
		// A fixed text size in pixels, not read from resources like the positions are.
		textSize = 43;
		paint.setTextSize(textSize);
		paint.setColor(Color.YELLOW);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);	
	}

	/**
	 * 设置底牌模式
	 * 
	 * @param mode
	 *            int
	 */
	public final void setState(int mode) {
		bottomCards.mode = mode;
	}

	/**
	 * 绘制
	 * 
	 * @param g
	 *            Canvas
	 */
	public final void draw(Canvas g) {
		if (null != bottomCards) {
			bottomCards.draw(g);	
		}
		// The text is drawn after the cards so it stays on top; multiple is not shown here.
		g.drawText("基数:" + baseScore, baseX, baseY, paint);
		g.drawText("底分:" + score, bottomX, bottomY, paint);
	}

	/**
	 * 设置底牌
	 * 
	 * @param list
	 *            ArrayList
	 */
	public final void setCards(ArrayList list) {
		// Copies the entries into the existing cards list rather than keeping the caller's list,
		// so later changes to that list do not reach the display.
		BottomCards tempBottomCards = bottomCards;
		try
		{
			tempBottomCards.cards.clear();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				tempBottomCards.cards.add((Card) list.get(i));
			}
			
		}catch (Exception e) {
			Logger.log("Exception in BottomCards setBottomCard err: " + e.toString());
		}	
		// Mode 2 is set even when copying failed, for example on a null list or a non-Card entry.
		// The cards list then holds only what was copied before the error, and only those cards
		// are drawn.
		bottomCards.mode = 2; // 设置模式为开牌
	}

}
