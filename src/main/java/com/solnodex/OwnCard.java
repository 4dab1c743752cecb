/*
 * Keeps the local player's hand as a list of Card objects, lays it out as an overlapping row,
 * animates the deal and turns touches into chosen cards. The list object cards is never
 * reassigned, and draw, the touch handlers, setCards, delCards, clear and clearSelection all lock
 * on it. Touch input runs onPress, then onDrag, then onRelease: press and drag mark cards
 * selected, and release passes them to selectByAlgorithm, which toggles their raised state. Raised
 * cards are what getSelectedCards reports. While dealing is true, draw steps a squeeze-and-spread
 * animation, then sorts and spaces the hand for drawHand.
 */
package com.solnodex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.drateria.util.AppConfig;
import com.drateria.util.Logger;
import com.solnovik.FocusController;
import com.game.sprite.BitmapCache;
import com.game.view.GameTable;
import com.melsaro.msg.CardAlgorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import cyberix.desk.R;

public final class OwnCard {
    

    private LinkedList<Card> cards = new LinkedList<Card>();
	private int cardWidth = 0;
	private int cardHeight = 0;

	private int handTop = 0;
	/**
	 * Largest gap in pixels between the left edges of neighbouring cards; any wider computed gap
	 * is capped to this value.
	 */
	private final int maxDis = 150;
	/**
	 * Pixels by which a raised card is drawn, and hit-tested, above its stored top.
	 */
	private final int raiseOffset = 80;
    Paint paint = null;
    
    /**
     * Index of the card under the last press. -1 means no press is in progress, and onRelease sets
     * it back to -1.
     */
    public int pressedIndex = -1;
    /**
     * True when the press began on a raised card; together with pressY it detects an upward swipe
     * on release.
     */
    private boolean dragging;
    /**
     * Left edge of the pressed card, or -1 when the press missed; onDrag spans the selection from
     * here.
     */
    private int pressX;
    private int pressY;
    
    /**
     * Current gap between neighbouring cards' left edges, changed by the deal animation, relayout
     * and reset.
     */
    private int dis = 0;
    /**
     * Left edge of the first card while dealing; relayout uses its own local value instead.
     */
    private int marginLeft;

	/**
	 * Frames into the squeeze-and-spread phase; it runs 0 to 13 and then resets.
	 */
	private int animStep = 0;
	/**
	 * Counts frames until fanReady is set; it reaches 2 and then resets.
	 */
	public byte animCounter = 0;
	public boolean dealing = false;
	public boolean fanReady = false;



	private int middleWidth =0;
	private int middleHeight = 0;
	private int middleMarginTop = 0;
	private int middleMarginLeft = 0;
	private boolean moveFlag = false; 
	/**
	 * While false, draw returns without painting anything.
	 */
	public boolean enabled = false;
	public boolean touchEnabled = false;
	
	private OwnCardListener listener;
	private Resources res;
	private int numWidth;
	private int numHeight;
	private int alwaysWidth;
	private int alwaysHeight;
	private int bgWidth;
	private int bgHeight;
	private GameTable gameTable;
	private Bitmap selectBitmap;

	
	public OwnCard(GameTable gameTable, Context ctx) {
		this.gameTable = gameTable;
	    paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setFilterBitmap(true);
	    this.res = ctx.getResources();
	    middleWidth = (int)this.res.getDimension(R.dimen.match_owncard_middle_width);
	    middleHeight = (int)this.res.getDimension(R.dimen.match_owncard_middle_height);
	    middleMarginLeft = (int)this.res.getDimension(R.dimen.match_owncard_middle_magin_left);
	    middleMarginTop = (int)this.res.getDimension(R.dimen.match_owncard_middle_magin_top);
		
		handTop = (int)this.res.getDimension(R.dimen.match_own_card_inhand_top);
		cardWidth = (int)this.res.getDimension(R.dimen.match_card_inhand_width);
		cardHeight = (int)this.res.getDimension(R.dimen.match_card_inhand_height);
		numWidth = (int)this.res.getDimension(R.dimen.match_owncard_num_width);
		numHeight = (int)this.res.getDimension(R.dimen.match_owncard_num_height);
		alwaysWidth = (int)this.res.getDimension(R.dimen.match_alwaysWidth);
		alwaysHeight = (int)this.res.getDimension(R.dimen.match_alwaysHeight);
		bgWidth = (int)this.res.getDimension(R.dimen.match_bg_width);
		bgHeight = (int)this.res.getDimension(R.dimen.match_bg_height);
		selectBitmap = BitmapCache.getInstance().getBitmap(R.drawable.select);
	}
	
	/**
	 * Draws in list order so later cards overlap earlier ones; the hit tests scan from the end for
	 * this reason.
	 */
	private void drawHand(Canvas canvas) {
		for (int i = 0; i < cards.size(); i++) {
			Card card = cards.get(i);
			int cardTop = card.getTop();
			if (card.isRaised())
				cardTop -= raiseOffset;
			drawCard(canvas, card, cardTop);
		}		
	}

	private void drawCard(Canvas canvas, Card card, int top) {
	    try {
	    	// A card whose left and top are both 0 has not been laid out yet and is skipped.
	    	if(card.getLeft()==0&&top==0){
	    		return;
	    	}
	    	Rect to = new Rect(card.getLeft(), top, card.getLeft()+cardWidth, top+cardHeight);
	    	if (null != card && 0 < card.getFaceResId()) {
	    		canvas.drawBitmap(BitmapCache.getInstance().getBitmap(card.getFaceResId()), null, to, paint);
			}
	    	// Selected (under a touch) and highlighted cards get the select overlay stretched over
	    	// the same rect.
	    	if (card.isSelected()||card.isHighlighted()) {
	    		canvas.drawBitmap(selectBitmap, null, to, paint);
			}
	    	} catch (Exception e) {
	    		Logger.log("Exception in ownCard err: " + e.toString());
			}
	}


	/**
	 * Takes the cards gathered from one touch and updates only their raised flags. The algorithm
	 * works on fresh copies made with copyFrom, which carry the code but no position or flags.
	 */
	private static void selectByAlgorithm(ArrayList list) {
		int cardNum = list.size();
		// 创建牌对象数组
		Card cardInfo[] = new Card[cardNum];
		for (int i=0; i < cardNum; i++) {
			cardInfo[i] = new Card();
		}
		// 复制 cardNum 张牌
		for (byte i=0; i < cardNum; i++) {
			cardInfo[i].copyFrom((Card) list.get(i));
		}
		// 选择牌
		if (cardNum > 0) {
			// The result's index 20 is read, so the returned array needs at least 21 entries.
			// Entries before the first 0 are card codes.
			short[] attendSelectCards = CardAlgorithm.suggestCards(cardInfo, (byte) cardNum);
			// 下标 20 为结果标志位
			if (2 == attendSelectCards[20])
			{
				for (byte k = 0; k < attendSelectCards.length; ++k) {
					Logger.log("attendSelectCards["+k+" ] = "+attendSelectCards[k]);
				}
				// 切换算法给出的牌的抬起状态
				boolean isAdd = false;
				for (byte j=0; j < attendSelectCards.length; j++) {
					if (attendSelectCards[j]==0)
						break;
					for (byte i=0; i < cardNum; i++) {
						if (attendSelectCards[j]==((Card)list.get(i)).getCode()) {
							((Card)list.get(i)).setRaised(!((Card)list.get(i)).isRaised());
							if (((Card)list.get(i)).isRaised())
								isAdd = true; 
							break;
						}
					}
				}

				// Cards outside the suggestion are lowered if any suggested card was raised, and
				// toggled otherwise. Example: A, B and C are swiped, the suggestion is A and B,
				// and all three were down, so A and B rise, isAdd is true, and C stays down. If A
				// and B were up and C down, A and B drop and C rises.
				boolean tag = false;
				for (byte i=0; i < cardNum; i++) {
					for (byte j=0; j < attendSelectCards.length; j++) {
						if (((Card)list.get(i)).getCode()==attendSelectCards[j])
						{
							tag = true;
							break;
						}
					}
					if (tag==false) {
						if (isAdd==true)
							((Card)list.get(i)).setRaised(false);
						else
							((Card)list.get(i)).setRaised(((Card)list.get(i)).isRaised()==true?false:true);
						
					}
					else
					{
						// tag is reset only after a match, so it is false at the start of each
						// card's check.
						tag = false;
					}
				}
			}
			else
			{
				// Without flag 2, every gathered card simply flips its raised state.
				for (byte i=0; i < cardNum; i++) {
					((Card)list.get(i)).setRaised(((Card)list.get(i)).isRaised()==true?false:true);
				}
			}
				
		}
	}

	public LinkedList<Card> getCards() {
		return cards;
	}

	public void onPress(int x, int y) {
		synchronized (cards) {
			int cardsNum = cards.size();
			pressX = -1;
			// Scans from the last card down because later cards are drawn on top of earlier ones.
			for (int i = cardsNum-1; i >= 0; i--) {
				Card srcCard = cards.get(i);
				Rect cardRect = new Rect();
				int cardTop;
				// Raised cards are hit-tested where they are drawn, raiseOffset pixels higher.
				if (srcCard.isRaised())
					cardTop = srcCard.getTop() - raiseOffset;
				else
					cardTop = srcCard.getTop();
	
				cardRect.set(srcCard.getLeft(), cardTop, cardWidth+srcCard.getLeft(), cardHeight+cardTop);
				if (cardRect.contains(x, y)) {
					pressedIndex = i;
					srcCard.setSelected(true);
					pressX = srcCard.getLeft();
					break;
				}
			}		
			// On a miss, pressedIndex keeps its previous value, which is -1 after a completed
			// release.
			if (-1 != pressedIndex)
			{
				// Pressing a raised card arms the upward-swipe check in onRelease.
				if (cards.get(pressedIndex).isRaised())
				{
					pressY = y;
					dragging = true;
				}
			}
			else
			{
				pressY = 0;
				dragging = false;
			}

		}
	}



	public void draw(Canvas canvas, FocusController focusController) {
		try {

			synchronized (cards) {
				if (!enabled) {
					return;
				}
				// fanReady becomes true on the second dealing frame. From then on, seven frames
				// shrink dis by a fifth each with integer division (100 becomes 80, then 64), six
				// frames widen it by a fifth, and the next frame ends dealing.
				if (dealing) {
					if(!fanReady){
						animCounter++;
						if(animCounter==2){
							fanReady = true;
							animCounter = 0;
						}
					}
					
					if(fanReady) {
					    if (animStep < 7) {
					    	dis = dis - dis/5;
							animStep++;
						}
					    else if (animStep > 6 && animStep < 13) {
					    	dis = dis + dis/5;
							animStep++;
						}
					    else{
					    	animStep =0;
					    	dealing = false;
							
							// Sorting puts the highest card first. The final spacing needs two or
							// more cards, since it divides by size minus one.
							Collections.sort(cards);

							dis = (bgWidth - 300 - cardWidth) / (cards.size() - 1);
							Logger.log("发牌动画绘制结束"+",最后一张牌的牌值： "+cards.get(cards.size() - 1).getValue());
							Logger.log("发牌动画绘制结束"+",最后一张牌的花色： "+cards.get(cards.size() - 1).getSuit());						
							// With the button panel disabled or autoplay on, the last card is
							// highlighted and its index is given to focusController.
							if(!gameTable.buttonPanel.enabled||1==gameTable.selfHand.autoPlay){
								cards.get(cards.size() - 1).setHighlighted(true);
								focusController.setCardState((byte)(cards.size()-1));
							}

					    }
					    if (dis > maxDis) {
					    	dis = maxDis;
					    	Logger.log("绘制手牌dis > mac_dis情况: "+"dis: "+dis+" max_dis: " + maxDis);
						}
						// Centres the row. With bgWidth 1920, cardWidth 200, 17 cards and dis 88,
						// marginLeft is (1920 - 30 - 200 - 16 * 88) / 2 = 141.
						marginLeft = (bgWidth - 30 - cardWidth - (cards.size() - 1) * dis) / 2;
					    
					}
					
					// Positions are rewritten on every dealing frame, and drawHand later draws
					// from these stored values.
					for (int i = 0; i < cards.size(); i++) {
						Card card = cards.get(i);
						int cardTop = handTop;
						int x = marginLeft + i * dis;
						cards.get(i).setLeft(x);
						cards.get(i).setTop(cardTop);
						Logger.log("绘制手牌1"+"tmpcard.get(x): "+card.getLeft()+" y: "+cardTop+" color: "+card.getSuit()+"value: "+card.getValue());
						drawCard(canvas, card, cardTop);
					}					
				}
				else {
					drawHand(canvas);
				}
				
			}			
		} catch (Exception e) {
			Logger.log("Exception in OwnCard startDraw err: " + e.toString());
		}
	}



	public void addCard(Card aCard) {
		cards.add(aCard);
	}

	public void setListener(OwnCardListener listener) {
		this.listener = listener;
	}
	
	
	
	// 按花色和点数匹配，删除手牌中对应的牌
	public void delCards(ArrayList cardarr) {
		try {
			synchronized (cards) {

				// Cards match by suit and value rather than by identity, and each entry removes at
				// most one hand card, the first match. An entry with no match removes nothing.
				if (null != cardarr) {
					int cardarrNum = cardarr.size();
					// 遍历要Remove的Card
					for (int i = 0; i < cardarrNum; i++) {

						// 遍历所有Cards
						for (int j = 0; j < cards.size(); j++) {

							// 找到要Remove的Card删除
							if (((Card) cardarr.get(i)).getSuit() == cards
									.get(j).getSuit()
									&& ((Card) cardarr.get(i)).getValue() == cards
											.get(j).getValue()) {
								cards.remove(j);
								break;
							}
						}
					}
					// Re-sorts in place, then respaces the remaining cards.
					setCards(cards);
					// relayout runs inside the lock this method holds.
					relayout();
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in OwnCard delCards1 err: " + e.toString());
		}
	}
	
	public void setCards(LinkedList arr) {
		try {
			synchronized (cards) {
				LinkedList tmparr = new LinkedList();
				// Sorts the caller's list in place before copying it; cards keeps its object, the
				// lock of the other threads, and takes the copy's content.
				Collections.sort(arr);
				// The copy matters when arr is cards itself, as it is from delCards: clearing
				// cards would otherwise empty the source before addAll. The nested lock taken from
				// delCards works because Java monitors are reentrant.
				tmparr.addAll(arr);
				cards.clear();
				cards.addAll(tmparr);
			}
		} catch (Exception e) {
			Logger.log("Exception in OwnCard setCyberixSort err: " + e.toString());
		}
	}

	public int getCardCount() {
		return cards.size();
	}

	public void onDrag(int x, int y) {
		synchronized (cards) {
			if (-1 != pressedIndex) {
				moveFlag = false;
				// Only drags lower than handTop update the selection.
				if (y > handTop)
				{
					int cardsNum = cards.size();
					for (int i = cardsNum - 1; i >= 0; i--) {
						Card srcCard = cards.get(i);
						Rect cardRect = new Rect();
						int cardTop;
						if (srcCard.isRaised())
							cardTop = srcCard.getTop() - raiseOffset;
						else
							cardTop = srcCard.getTop();
						cardRect.set(srcCard.getLeft(), cardTop, cardWidth
								+ srcCard.getLeft(), cardHeight + cardTop);
						if (cardRect.contains(x, y)) {
							// Snaps x to the left edge of the card under the finger; if no card is
							// hit, the raw x is used.
							x = srcCard.getLeft();
							break;
						}
					}
					
					for (int i = cardsNum - 1; i >= 0; i--) {
						Card srcCard = cards.get(i);
						Rect cardRect = new Rect();
						int cardTop;
						if (srcCard.isRaised())
							cardTop = srcCard.getTop() - raiseOffset;
						else
							cardTop = srcCard.getTop();
						cardRect.set(srcCard.getLeft(), cardTop, cardWidth
								+ srcCard.getLeft(), cardHeight + cardTop);
						
						Rect rect = new Rect();
						// The span runs from the pressed card to the current one, each extended by
						// a card width, and a card is selected only if it lies wholly inside.
						// Example: with pressX 300, x 480 and cardWidth 200, the span is 300 to
						// 680, so a card at 390 is selected and one at 570 is not.
						if (pressX > x)
							rect.set(x, cardTop, pressX+cardWidth, cardHeight+cardTop);
						else
							rect.set(pressX, cardTop, x+cardWidth, cardHeight+cardTop);
						
						if (rect.contains(cardRect))
						{
							srcCard.setSelected(true);
						}
						else
							srcCard.setSelected(false);
					}
					
				}
			}
		}
	}
	
	public void clearSelection() {
		synchronized (cards) {
			for (int i = 0; i < cards.size(); i++) {
				Card tmpCard = cards.get(i);
				tmpCard.setRaised(false);
			}
		}
	    
	}

	
	public void onRelease(int x, int y) {
		synchronized (cards) {
			// Also runs while the table is paused, even when no card was pressed.
			if (-1 != pressedIndex || gameTable.paused == true) {
				int selectIndex = -1;
				int cardsNum = cards.size();
				for (int i = cardsNum - 1; i >= 0; i--) {
					Card srcCard = cards.get(i);
					Rect cardRect = new Rect();
					int cardTop;
					if (srcCard.isRaised())
						cardTop = srcCard.getTop() - raiseOffset;
					else 
						cardTop = srcCard.getTop();
					cardRect.set(srcCard.getLeft(), cardTop, cardWidth
							+ srcCard.getLeft(), cardHeight + cardTop);
					if (cardRect.contains(x, y)) {
						selectIndex = i;
						break;
					}
				}
				// Releasing off every card skips the algorithm, so the touch selection is dropped
				// without raising anything.
				if (-1 != selectIndex)
				{
					// 收集手牌中被选中的牌
					ArrayList cardInfo = new ArrayList();
					for (int i = 0; i < cardsNum; i++) {
						Card srcCard = cards.get(i);
						if (srcCard.isSelected()) {
							cardInfo.add(srcCard);
						}
					}
					selectByAlgorithm(cardInfo);
				}


	            // 在抬起的牌上向上滑动超过 70 像素
	            if (dragging && pressY > y + 70) {
				    dragging = false;
				    pressY = 0;
				    if (listener != null)
				    	listener.onSleekOutCard();
				}
	            for (int i = 0; i < cardsNum; i++) {
	                Card srcCard = cards.get(i);
	                srcCard.setSelected(false);
	            }
				// Runs after every handled release so the listener can update its buttons for the
				// new raised set.
				if(listener != null) {
					listener.refreshButtons();
				}
	            pressedIndex = -1;
	            dragging = false;
			}
		}
	}

	/**
	 * Returns the raised cards, not the touch-selected ones, in hand order, and reads the list
	 * without the lock.
	 */
	public ArrayList<Card> getSelectedCards() {
		ArrayList<Card> list = new ArrayList<Card>();
		for (int i = 0; i < cards.size(); i++) {
			Card tmpCard = cards.get(i);
			if (tmpCard.isRaised()) {
				list.add(tmpCard);
			}
		}
		
		return list;
	}
	
	/**
	 * Same effect as clearSelection, but without taking the lock.
	 */
	public void deselectAll() {
		int n = cards.size();
		for (int i = 0; i < n; i++) {
			Card tmpCard = cards.get(i);
			tmpCard.setRaised(false);
		}
	}

	public int getSelectedCount() {
		return getSelectedCards().size();
	}
	
	public void clear() {
		synchronized (cards) {
			cards.clear();
		}
	}
	
	/**
	 * Not synchronized itself; delCards calls it while holding the lock.
	 */
	public void relayout() {
		int cardNum = cards.size();
		
		if (cardNum != 0) {
			Logger.log("手牌重新定位： "+ "Max_dis: "+maxDis);
			Logger.log("手牌重新定位： "+ "ConstVar.xZoom: "+AppConfig.scaleX);
			Logger.log("手牌重新定位： "+ "ConstVar.yZoom: "+AppConfig.scaleY);
			if (cardNum > 1) {
				// Example: with bgWidth 1920, cardWidth 200 and 17 cards, dis = 1420 / 16 = 88.
				// With 5 cards dis would be 355, so it is capped to 150 and the margin becomes
				// (1690 - 600) / 2 = 545.
				dis = (bgWidth - 300 - cardWidth) / (cardNum - 1);
				int tmpMarginLeft;
				Logger.log("手牌重新定位："+ "dis: "+dis);
				if (dis > maxDis) {
					tmpMarginLeft = (bgWidth - 30 - cardWidth - (cardNum - 1) * maxDis) / 2;
					dis = maxDis;
					Logger.log("手牌重新定位dis > MAX_DIS 情况："+ "marginLeft: "+tmpMarginLeft+" dis : "+dis);
				}else {
					tmpMarginLeft = (bgWidth - 30 - cardWidth - (cardNum - 1) * dis) / 2;
					Logger.log("手牌重新定位："+ "marginLeft: "+tmpMarginLeft);
				}
				for (int i = 0; i < cardNum; i++){
					int x = tmpMarginLeft + i * dis;
					cards.get(i).setLeft(x);
					cards.get(i).setTop(handTop);
				}
			}
			else{
				// A single card is centred on the full bgWidth, without the 30-pixel term that the
				// multi-card formula subtracts.
				int tmpMarginLeft = (bgWidth - cardWidth) / 2;
				cards.get(0).setLeft(tmpMarginLeft);
				cards.get(0).setTop(handTop);
			}
		}

	}
	
	public void reset() {
		// Sets the spacing for 17 cards across the full background width, dis = (bgWidth -
		// cardWidth) / 16, with the row starting at x 0.
		int cardNum = 17;
		dis = (bgWidth - cardWidth)/(cardNum-1);
		marginLeft = 0;
	}
}
