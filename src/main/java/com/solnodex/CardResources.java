/*
 * Holds a table of face drawable IDs and maps a suit index and a value to the right entry. The
 * table is static but is filled only by the private constructor, so every lookup returns 0 until
 * getInstance has run once. Card calls getInstance before each lookup for that reason. Rows 0 to 3
 * are laid out by value from 3 upward, and row 4 holds the jokers and one extra image.
 */
package com.solnodex;

import com.pritadex.CardUtils;

import cyberix.desk.R;

public final class CardResources {
	// 数组按 5×13 申请，部分元素未使用
	private static int[][] faceResIds = new int[5][13];
	private static int[][] spareResIds = new int[5][13];	// 未使用
	private static int[][] spareResIdsAlt = new int[5][13];	// 未使用
	/**
	 * Created by the first getInstance call and reused by every later call.
	 */
	private static CardResources instance = null;
	
	private CardResources() {
		/**
		 * 3 到 2 的扑克牌图片 ID，每行下标 0 ~ 12，依次为：
		 * 第 0 行：方块
		 * 第 1 行：梅花
		 * 第 2 行：红心
		 * 第 3 行：黑桃
		 */
		faceResIds[0][0] = R.drawable.f_3;
		faceResIds[0][1] = R.drawable.f_4;
		faceResIds[0][2] = R.drawable.f_5;
		faceResIds[0][3] = R.drawable.f_6;
		faceResIds[0][4] = R.drawable.f_7;
		faceResIds[0][5] = R.drawable.f_8;
		faceResIds[0][6] = R.drawable.f_9;
		faceResIds[0][7] = R.drawable.f_10;
		faceResIds[0][8] = R.drawable.f_11;
		faceResIds[0][9] = R.drawable.f_12;
		faceResIds[0][10] = R.drawable.f_13;
		faceResIds[0][11] = R.drawable.f_14;
		faceResIds[0][12] = R.drawable.f_15;
		faceResIds[1][0] = R.drawable.m_3;
		faceResIds[1][1] = R.drawable.m_4;
		faceResIds[1][2] = R.drawable.m_5;
		faceResIds[1][3] = R.drawable.m_6;
		faceResIds[1][4] = R.drawable.m_7;
		faceResIds[1][5] = R.drawable.m_8;
		faceResIds[1][6] = R.drawable.m_9;
		faceResIds[1][7] = R.drawable.m_10;
		faceResIds[1][8] = R.drawable.m_11;
		faceResIds[1][9] = R.drawable.m_12;
		faceResIds[1][10] = R.drawable.m_13;
		faceResIds[1][11] = R.drawable.m_14;
		faceResIds[1][12] = R.drawable.m_15;
		faceResIds[2][0] = R.drawable.h_3;
		faceResIds[2][1] = R.drawable.h_4;
		faceResIds[2][2] = R.drawable.h_5;
		faceResIds[2][3] = R.drawable.h_6;
		faceResIds[2][4] = R.drawable.h_7;
		faceResIds[2][5] = R.drawable.h_8;
		faceResIds[2][6] = R.drawable.h_9;
		faceResIds[2][7] = R.drawable.h_10;
		faceResIds[2][8] = R.drawable.h_11;
		faceResIds[2][9] = R.drawable.h_12;
		faceResIds[2][10] = R.drawable.h_13;
		faceResIds[2][11] = R.drawable.h_14;
		faceResIds[2][12] = R.drawable.h_15;
		faceResIds[3][0] = R.drawable.b_3;
		faceResIds[3][1] = R.drawable.b_4;
		faceResIds[3][2] = R.drawable.b_5;
		faceResIds[3][3] = R.drawable.b_6;
		faceResIds[3][4] = R.drawable.b_7;
		faceResIds[3][5] = R.drawable.b_8;
		faceResIds[3][6] = R.drawable.b_9;
		faceResIds[3][7] = R.drawable.b_10;
		faceResIds[3][8] = R.drawable.b_11;
		faceResIds[3][9] = R.drawable.b_12;
		faceResIds[3][10] = R.drawable.b_13;
		faceResIds[3][11] = R.drawable.b_14;
		faceResIds[3][12] = R.drawable.b_15;
		/**
		 * 第 4 行：下标 0、1 为两张王，下标 2 为癞子图片
		 */
		faceResIds[4][0] = R.drawable.king_16;
		faceResIds[4][1] = R.drawable.king_17;
		faceResIds[4][2] = R.drawable.laizicenter;
	}
	
	public static CardResources getInstance() {
		if (null == instance)
		{
			instance = new CardResources();
		}
		
		return instance;
	}

	/**
	 * 获取与牌对象对应的图片 ID
	 * 
	 * @param suit 花色序号
	 * @param value 点数
	 * 
	 * @return 返回图片 ID
	 */
	public static int getResId(int suit, int value) {
		// Rows 0 to 3 are indexed from value 3, so (2, 14) reads faceResIds[2][11]; row 4 uses the
		// value itself as the column. For rows 0 to 3, a value outside 3 to 15 falls outside the
		// row and throws ArrayIndexOutOfBoundsException.
		int idx = (4!=suit)?(value-3):value;
		return faceResIds[suit][idx];
	}
	
	/**
	 * 获取与牌对象对应的图片 ID
	 * 
	 * @param aCard 待处理牌对象
	 * 
	 * @return 返回图片 ID
	 */
	public static int getResId(Card aCard) {
		int suit = aCard.getSuit();
		int value = aCard.getValue();
		// Jokers are picked by value alone, before the suit is looked at, so a joker's suit byte
		// plays no part here.
		if (17 == value)
		{
			return getResId(4, 0);
		}
		
		if (18 == value)
		{
			return getResId(4, 1);
		}
		
		// Unlike Card, this path does not call getInstance first, so it returns 0 if the table has
		// not been filled yet.
		return getResId(CardUtils.log2(suit), value);
	}
	
}
