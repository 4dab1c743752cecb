/*
 * Represents one playing card as an int code whose high byte is a suit and low byte a value, and
 * caches both parts along with the drawable ID of its face. The int and copy constructors and
 * copyFrom each split the code and then look the face up through CardResources. The remaining
 * fields hold the screen position and touch state that OwnCard writes and reads.
 */
package com.solnodex;

import com.pritadex.CardUtils;
import com.drateria.util.Logger;

public final class Card implements Comparable {
    // 牌编码：高字节为花色，低字节为点数
    private int code;
    // 花色
	private int suit;
    // 点数
    private int value;
    
    /**
     * Drawable ID of the face. It stays 0 on a card built with the no-argument constructor until
     * copyFrom runs, and OwnCard draws no face while it is 0.
     */
    private int faceResId; 
    /**
     * Screen position written by OwnCard's layout; a card whose left and top are both 0 is not
     * drawn.
     */
    private int left=0;
    private int top;
    /**
     * Set while a touch press or drag covers this card; OwnCard clears it on release.
     */
    private boolean selected=false;
    /**
     * Marks the card as chosen: it is drawn lifted, and OwnCard reports raised cards as the
     * selection.
     */
    private boolean raised=false;
    /**
     * Draws the same overlay as selected; OwnCard sets it on the last card after dealing.
     */
    private boolean highlighted=false;
    
    public Card() {
    }
    
    public Card(int code) {
    	this.code = code;
    	// Example: code 0x020E gives suit 0x02 and value 14. Both fields must be set before
    	// loadFaceResource, which reads them.
    	suit = (this.code >> 8) & 0x000000ff;
    	value = this.code & 0x000000ff;
    	loadFaceResource();
    }
    
    public Card(Card src) {
    	this.code = src.code;
    	suit = (this.code >> 8) & 0x000000ff;
    	value = this.code & 0x000000ff;
    	loadFaceResource();
    }
    
	/**
	 * 返回花色，即编码的高字节。
	 */
	public final int getSuit() {
		return (this.code >> 8) & 0x000000ff;
	}
		
	private void loadFaceResource() {
		// Suit indexes 0 to 3 pick a row of ordinary faces. Any larger index is treated as a
		// joker, told apart by value 17 or 18; any other value with such an index leaves faceResId
		// unchanged.
		int suitIndex = CardUtils.log2(suit);
		// 先取实例，确保图片 ID 表已初始化
		if (suitIndex < 4) {
			CardResources.getInstance();
			faceResId = CardResources.getResId(suitIndex, value);
		}else {
			if(value==17){
				CardResources.getInstance();
				faceResId = CardResources.getResId( 4, 0);
			}
			else if(value==18){
				CardResources.getInstance();
				faceResId = CardResources.getResId( 4, 1);
			}
		}
		
		Logger.log("setRid 3333");
	}
	
	public final void copyFrom(Card src) {
		this.code = src.code;
		suit = (this.code >> 8) & 0x000000ff;
		value = this.code & 0x000000ff;
		loadFaceResource();
	}
	
	@Override
	public final int compareTo(Object aThat) {
		int result = 0;
		// Orders by value with the higher first, then by suit with the higher first.
		// Collections.sort puts a 14 before a 3 because comparing the 14 gives 3 - 14 < 0.
		int value1 = ((Card)aThat).getValue();
		int value2 = this.getValue();
		if(value1 == value2)
		{
			return ((Card)aThat).getSuit() - getSuit();	
		}
		result = value1-value2;
        return result;
    }
	
	public final int getCode() {
		return code;
	}
	
	public final int getValue() {
		return (code & 0x000000ff);
	}
	
	public final void setRaised(boolean raised) {
		this.raised = raised;
	}
	
	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	public final void setLeft(int left) {
		this.left = left;
	}
	
	public final void setTop(int top) {
		this.top = top;
	}
	
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public final boolean isSelected() {
		return selected;
	}
	
	public final boolean isRaised() {
		return raised;
	}
	
	public final int getLeft() {
		return left;
	}
	
	public final int getTop() {
		return top;
	}
	
	public final int getFaceResId() {
		return faceResId;
	}
	
	public final boolean isHighlighted() {
		return highlighted;
	}
}
