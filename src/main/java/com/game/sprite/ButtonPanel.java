/*
 * Manages the four call buttons (one, two and three points, and no call) as a touch-driven row
 * that reports the chosen button through a ScoreListener. The buttons are built once from cached
 * bitmaps and dimension resources, each placed callDistance to the right of the previous one, and
 * each button's position in the buttons list equals the id given to its constructor. A press is
 * tracked across onTouchDown, onTouchMove and onTouchUp through pressedIndex. A release inside the
 * pressed button fires the listener and clears enabled, so enabled must be set to true again
 * before the next choice is accepted.
 */
package com.game.sprite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.drateria.util.Logger;

import java.util.LinkedList;

import cyberix.desk.R;

/**
 * 
 * @名称：ButtonPanel.java
 * @描述: 叫分底部功能按钮（一分、两分、三分、不叫）
 */
public final class ButtonPanel {

	/** button width and height **/
	public int buttonWidth, buttonHeight, nocallLeft, nocallTop, callDistance;

	private Context context;

	/** 得分按钮列表 **/
	public LinkedList<PanelButton> buttons = new LinkedList<PanelButton>();
	/**
	 * Index into buttons of the button currently held down, or -1 when no press is being tracked.
	 */
	private int pressedIndex = -1;

	public PanelButton oneButton, twoButton, threeButton, nocallButton;

	private ScoreListener listener;
	/** 是否响应点击 **/
	public boolean enabled;

	public ButtonPanel(Context context) {

		this.context = context;
		Resources resources = this.context.getResources();

		buttonWidth = (int) resources.getDimension(R.dimen.match_button_width);
		buttonHeight = (int) resources
				.getDimension(R.dimen.match_button_height);

		nocallLeft = (int) resources.getDimension(R.dimen.match_nocall_left);
		nocallTop = (int) resources.getDimension(R.dimen.match_nocall_top);
		callDistance = (int) resources
				.getDimension(R.dimen.match_call_distance);

		// 一分
		Bitmap disableImage = BitmapCache.getInstance().getBitmap(
				R.drawable.one_disable);
		Bitmap normalImage = BitmapCache.getInstance().getBitmap(
				R.drawable.one_normal);
		Bitmap selectImage = BitmapCache.getInstance().getBitmap(
				R.drawable.one_select);
		// Ids 0 to 3 are assigned in the same order the buttons are added to the list, so the id
		// reported by onTouchUp matches the pressedIndex used to look the button up.
		oneButton = new PanelButton(nocallLeft, nocallTop, 0, true,
				normalImage, selectImage, disableImage);
		buttons.add(oneButton);

		// 两分
		disableImage = BitmapCache.getInstance()
				.getBitmap(R.drawable.two_disable);
		normalImage = BitmapCache.getInstance().getBitmap(R.drawable.two_normal);
		selectImage = BitmapCache.getInstance().getBitmap(R.drawable.two_select);
		// x grows by callDistance per button: with nocallLeft 100 and callDistance 150, the
		// buttons sit at 100, 250, 400 and 550, all at nocallTop.
		twoButton = new PanelButton(nocallLeft + callDistance, nocallTop, 1,
				true, normalImage, selectImage, disableImage);
		buttons.add(twoButton);

		// 三分
		disableImage = BitmapCache.getInstance().getBitmap(
				R.drawable.three_disable);
		normalImage = BitmapCache.getInstance()
				.getBitmap(R.drawable.three_normal);
		selectImage = BitmapCache.getInstance().getBitmap(
				R.drawable.three_select);
		threeButton = new PanelButton(nocallLeft + callDistance * 2, nocallTop,
				2, true, normalImage, selectImage, disableImage);
		buttons.add(threeButton);

		// 不叫
		disableImage = BitmapCache.getInstance().getBitmap(
				R.drawable.nocall_disable);
		normalImage = BitmapCache.getInstance().getBitmap(
				R.drawable.nocall_normal);
		selectImage = BitmapCache.getInstance().getBitmap(
				R.drawable.nocall_select);
		nocallButton = new PanelButton(nocallLeft + callDistance * 3,
				nocallTop, 3, true, normalImage, selectImage, disableImage);
		buttons.add(nocallButton);

	}

	/**
	 * 按钮是否激活处理
	 * 
	 * @param index
	 *            int 按钮编号
	 */
	private void selectButton(int index) {

		// Gives state 1 to the button at index and returns every other button to its defaultState.
		// An index of -1 matches no button, so all buttons are reset.
		for (int i = 0; i < buttons.size(); i++) {
			if (index == i) {
				buttons.get(i).setDefaultState(1);
			} else {
				buttons.get(i).setDefaultState(

				buttons.get(i).defaultState);
			}

		}
	}

	/**
	 * 点下时
	 * 
	 * @param ax
	 *            float
	 * @param ay
	 *            float
	 */
	public final void onTouchDown(float ax, float ay) {
		if (!enabled) {
			return;
		}
		int x = (int) ax, y = (int) ay;
		{
			Logger.log((new StringBuilder("in CallScore dealTouchDown x = "))
					.append(x).append(" y = ").append(y)
					.append(" one.getY() = ").append(oneButton.getY())
					.append(" one.getHegith()= ").append(buttonHeight)
					.append("ont.getX() = ").append(buttonWidth).toString());
			// All buttons share oneButton's y, so a touch above or below that row is rejected
			// without testing each rectangle, and any earlier press is forgotten.
			if (y < oneButton.getY() || y > oneButton.getY() + buttonHeight) {
				Logger.log("in CallScore return");
				pressedIndex = -1;
				return;
			}

			Rect rect = new Rect();
			int k = 0;
			for (int i = 0; i < buttons.size(); i++) {
				PanelButton button = buttons.get(i);
				rect.set((int) button.getX(), (int) button.getY(),
						(int) (button.getX() + buttonWidth),
						(int) (button.getY() + buttonHeight));
				// A button whose getState() is 2 is skipped, so touching it neither records a
				// press nor changes any button.
				if (2 == button.getState()) {
					continue;
				}

				if (rect.contains(x, y)) {
					Logger.log("in CallScore contain");
					pressedIndex = i;
					k = i;
					selectButton(k);
					return;
				}
			}

			// A touch inside the row but beside or between the buttons resets all of them and
			// leaves no press recorded.
			k = -1;
			selectButton(k);

			pressedIndex = -1;
		}
	}

	/**
	 * 设置得分监听对象
	 * 
	 * @param listener1
	 *            ScoreListener
	 */
	public final void setListener(ScoreListener listener1) {
		listener = listener1;
	}

	/**
	 * 移动时
	 * 
	 * @param ax
	 *            float
	 * @param ay
	 *            float
	 */
	public final void onTouchMove(float ax, float ay) {
		if (!enabled) {
			return;
		}
		int x = (int) ax, y = (int) ay;

		if (-1 == pressedIndex) {
			return;
		}

		PanelButton button = buttons.get(pressedIndex);
		if (null == button) {
			return;
		}
		Rect rect = new Rect((int) button.getX(), (int) button.getY(),
				(int) (button.getX() + buttonWidth),
				(int) (button.getY() + buttonHeight));

		// Sliding off the held button cancels the press. Moving back onto it later does not
		// restore the press, since pressedIndex is now -1.
		if (!rect.contains(x, y)) {

			pressedIndex = -1;
			button.setDefaultState( button.defaultState);

		}
	}

	/**
	 * 弹起时
	 * 
	 * @param ax
	 *            float
	 * @param ay
	 *            float
	 */
	public final void onTouchUp(float ax, float ay) {
		if (!enabled) {
			return;
		}
		int x = (int) ax, y = (int) ay;
		if (-1 == pressedIndex) {
			return;
		}

		PanelButton button = buttons.get(pressedIndex);
		if (null == button) {
			return;
		}
		Rect rect = new Rect((int) button.getX(), (int) button.getY(),
				(int) (button.getX() + buttonWidth),
				(int) (button.getY() + buttonHeight));

		// Releasing outside the button cancels the press, the same as in onTouchMove.
		if (!rect.contains(x, y)) {
			pressedIndex = -1;
			button.setDefaultState( button.defaultState);
		}

		else {
			// On a release inside the pressed button, the button is set to state 0 and the
			// listener, if any, receives its id. The panel then stops responding until enabled is
			// set again.
			button
					.setDefaultState(0);

			if (null != listener) {
				listener.onScoreSelected(button.getId());
			}
			enabled = false;
		}
	}
}
