/*
 * Builds the four-button play toolbar and turns touch down, move and up events into button clicks.
 * Buttons sit in one row at nocallLeft plus index times callDis, and their list index equals their
 * id, 0 to 3. Touch down selects the hit button and stores its index. Move cancels the press when
 * the finger leaves the button, and up fires the listener if the finger is still inside. Touches
 * are ignored until enabled is set true.
 */
package com.game.sprite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.LinkedList;

import com.drateria.util.Logger;
import cyberix.desk.R;

// 出牌操作按钮栏
public final class PlayButtonPanel
{
	private ButtonListener listener;

	public boolean enabled;
	public LinkedList<PanelButton> buttons = new LinkedList<PanelButton>();

	public int buttonWidth, buttonHeight, nocallLeft, nocallTop, callDis;

	/**
	 * Index of the pressed button, or -1 when none; shared by the three touch handlers.
	 */
	private int selectedIndex = -1;

	public PanelButton passButton, reselectButton, promptButton, outcardButton;
	private Context context;

	public PlayButtonPanel(Context context)
	{
		this.context = context;
		Resources resources = this.context.getResources();// 命令栏 按钮 width
															// height

		buttonWidth = (int) resources.getDimension(R.dimen.match_button_width);
		buttonHeight = (int) resources
				.getDimension(R.dimen.match_button_height);
		nocallLeft = (int) resources.getDimension(R.dimen.match_nocall_left);
		nocallTop = (int) resources.getDimension(R.dimen.match_nocall_top);
		callDis = (int) resources.getDimension(R.dimen.match_call_distance);

		Bitmap passDisabled = BitmapCache.getInstance().getBitmap(R.drawable.pass_disable);
		Bitmap passNormal = BitmapCache.getInstance().getBitmap(R.drawable.pass_normal);
		Bitmap passSelected = BitmapCache.getInstance().getBitmap(R.drawable.pass_select);
		// Example: with nocallLeft 100 and callDis 150, the buttons start at x 100, 250, 400 and
		// 550.
		passButton = new PanelButton(nocallLeft, nocallTop,
				0, true, passNormal, passSelected, passDisabled);
		buttons.add(passButton);
		Bitmap reselectDisabled = BitmapCache.getInstance().getBitmap(R.drawable.reselect_disable);
		Bitmap reselectNormal = BitmapCache.getInstance().getBitmap(R.drawable.reselect_normal);
		Bitmap reselectSelected = BitmapCache.getInstance().getBitmap(R.drawable.reselect_select);
		reselectButton = new PanelButton(nocallLeft + callDis, nocallTop,
				1, true, reselectNormal, reselectSelected, reselectDisabled);
		buttons.add(reselectButton);
		Bitmap promptDisabled = BitmapCache.getInstance().getBitmap(R.drawable.prompt_disable);
		Bitmap promptNormal = BitmapCache.getInstance().getBitmap(R.drawable.prompt_normal);
		Bitmap promptSelected = BitmapCache.getInstance().getBitmap(R.drawable.prompt_select);
		promptButton = new PanelButton(nocallLeft + callDis * 2, nocallTop,
				2, true, promptNormal, promptSelected, promptDisabled);
		buttons.add(promptButton);
		Bitmap outcardDisabled = BitmapCache.getInstance().getBitmap(R.drawable.outcard_disable);
		Bitmap outcardNormal = BitmapCache.getInstance().getBitmap(R.drawable.outcard_normal);
		Bitmap outcardSelected = BitmapCache.getInstance().getBitmap(R.drawable.outcard_select);
		outcardButton = new PanelButton(nocallLeft + callDis * 3, nocallTop,
				3, true, outcardNormal, outcardSelected, outcardDisabled);

		buttons.add(outcardButton);

	}

	// 选中指定位置的按钮，其余恢复默认状态
	private void selectButton(int position)
	{
		// Position -1 matches no index, so every button returns to its default frame.
		for (int i = 0; i < buttons.size(); i++)
		{
			if (position == i)
			{
				buttons.get(i)
						.setFrame(1);
			} else
			{
				buttons.get(i)
						.setFrame(buttons.get(i).defaultState);
			}
		}
	}

	final public void onTouchDown(float tx, float ty)
	{
		if (enabled)
		{

			int x = (int) tx;
			int y = (int) ty;

			Logger.log("in Operate dealTouchDown x = " + tx + " y = " + ty
					+ " one.getY() = " + promptButton.getY()
					+ " one.getHegith()= " + buttonHeight + " one.getX() = "
					+ promptButton.getX());

			// All buttons share one top, so a y outside the prompt button's row misses every
			// button.
			if (y < promptButton.getY()
					|| y > promptButton.getY() + buttonHeight)
			{
				Logger.log("in Operate return");
				selectedIndex = -1;
				return;
			}

			Rect r = new Rect();
			for (int i = 0; i < buttons.size(); i++)
			{
				PanelButton btn = buttons.get(i);
				// Boxes use the buttonWidth and buttonHeight dimensions rather than the bitmap
				// sizes; Rect.contains includes the left and top edges but not the right and
				// bottom.
				r.set((int) btn.getX(), (int) btn.getY(),
						(int) (btn.getX() + buttonWidth),
						(int) (btn.getY() + buttonHeight));
				// 状态 2 为不可用
				if (2 != btn.getState()
						&& r.contains(x, y))
				{
					Logger.log("in Operate contain");
					selectedIndex = i;
					selectButton(i);
					return;
				}

			}
			// A touch in the row but on no usable button clears every highlight.
			selectButton(-1); 
			selectedIndex = -1;

		}
	}

	public final void setListener(ButtonListener listener)
	{
		this.listener = listener;
	}

	final public void onTouchMove(float tx, float ty)
	{
		if (!enabled)
			return;
		int x = (int) tx;
		int y = (int) ty;
		if (-1 != selectedIndex)
		{
			PanelButton action = buttons.get(selectedIndex);
			if (action != null)
			{
				Rect rect = new Rect((int) action.getX(),
						(int) action.getY(),
						(int) (action.getX() + buttonWidth),
						(int) (action.getY() + buttonHeight));
				// Sliding off cancels the press for good; sliding back does not reselect, because
				// selectedIndex is now -1.
				if (!rect.contains(x, y))
				{
					selectedIndex = -1;
					action.setFrame(action.defaultState);
				}
				return;
			}
		}
		return;
	}

	final public void onTouchUp(float tx, float ty)
	{
		if (!enabled)
			return;
		int x = (int) tx;
		int y = (int) ty;
		if (-1 != selectedIndex)
		{
			PanelButton action = buttons
					.get(selectedIndex);
			if (action != null)
			{
				Rect rect = new Rect((int) action.getX(),
						(int) action.getY(),
						(int) (action.getX() + buttonWidth),
						(int) (action.getY() + buttonHeight));
				if (!rect.contains(x, y))
				{
					selectedIndex = -1;
					// Released outside: the frame goes back to the remembered default.
					action.setDefaultState(action.defaultState);
				} else
				{
					// Released inside: state and defaultState both become 0 before the listener
					// gets the button id.
					action.setDefaultState(0);
					if (listener != null)
						listener.onButtonClick(action.getId());
				}
				return;
			}
		}
		return;
	}

}
