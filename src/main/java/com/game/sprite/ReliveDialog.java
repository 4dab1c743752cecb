/*
 * Shows the relive question with OK and Cancel image buttons, walks a three-state confirm flow in
 * onClick and reports the outcome through the controller's callback. onCreate inflates the layout,
 * wires both buttons and builds a scaled frame bitmap in the controller. Whichever button holds
 * focus shows that bitmap and the other shows none, so the frame marks the focused choice. Setting
 * controller.secondsLeft to 0 ends CountdownThread, whose final message closes the dialog.
 */
package com.game.sprite;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateria.util.AppConfig;
import com.drateria.util.Logger;
import cyberix.desk.R;

public final class ReliveDialog extends Dialog implements View.OnClickListener,
		View.OnFocusChangeListener
{
	private LinearLayout reliveLayout, relivingLayout;
	private TextView tipText, timeText;
	private ImageButton okButton, cancelButton;
	/**
	 * Stays 0, where no click does anything, until setStateReady sets 1.
	 */
	private int state;
	final ReliveController controller;
	Context context;
	
	public ReliveDialog(ReliveController controller, Context context)
	{
		super(context, R.style.MyDialog);
		this.controller = controller;
		this.context = context;
	}

	private void setTipText(String s)
	{
		if (tipText != null)
		{
			tipText.setText(s);
		}
	}

	public final void showRelivingView()
	{
		// Layouts are looked up in onCreate, so this must run after the dialog was first shown.
		reliveLayout.setVisibility(View.GONE);
		relivingLayout.setVisibility(View.VISIBLE);
	}

	public final void setTimeText(int seconds)
	{
		// timeText is null until onCreate, so updates that arrive earlier are dropped.
		if (timeText != null)
			timeText.setText(String.valueOf(seconds));
	}

	public final void setStateReady()
	{
		state = 1;
	}

	// 状态：1 询问复活，2 确认复活，3 确认放弃
	@Override
	public final void onClick(View view)
	{
		int id = view.getId();
		// OK: from 1 it shows the message and moves to 2. From 2 it reports relive (1) and
		// switches to the reliving view. From 3 it reports the decline (0) and closes.
		if ((okButton != null && id == okButton.getId()))
		{
			if (1 == state)
			{
				setTipText(controller.message);
				state = 2;
			} else if (2 == state)
			{
				if (controller.callback != null)
					controller.callback.onRelive((byte) 1);
				reliveLayout.setVisibility(View.GONE);
				relivingLayout.setVisibility(View.VISIBLE);
				// This ends CountdownThread's loop after its current sleep. The thread's final
				// message then dismisses the dialog, so the reliving view stays up for about a
				// second or less.
				controller.secondsLeft = 0;
			} else if (3 == state)
			{
				if (controller.callback != null)
					controller.callback.onRelive((byte) 0);
				dismiss();
				controller.secondsLeft = 0;
			}
		} else if ((cancelButton != null && id == cancelButton.getId()))
		{
			// Cancel from 1 asks to confirm giving up (3); from 2 or 3 it returns to the first
			// question (1).
			if (1 == state)
			{
				setTipText("您确定要放弃复活?");
				state = 3;
			} else if (2 == state)
			{
				setTipText("很遗憾您被淘汰了,是否复活?");
				state = 1;
			} else if (3 == state)
			{
				setTipText("很遗憾您被淘汰了,是否复活?");
				state = 1;
			}
		}
	}

	@Override
	protected final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.realive);
		setCanceledOnTouchOutside(false);

		reliveLayout = (LinearLayout) this.findViewById(R.id.realive);
		relivingLayout = (LinearLayout) this.findViewById(R.id.realiving);

		tipText = (TextView) this.findViewById(R.id.text_tip);
		timeText = (TextView) this.findViewById(R.id.textTime);
		okButton = (ImageButton) this.findViewById(R.id.imgOk);
		okButton.setOnClickListener(this);
		okButton.setOnFocusChangeListener(this);

		cancelButton = (ImageButton) this.findViewById(R.id.imgCancel);
		cancelButton.setOnClickListener(this);
		cancelButton.setOnFocusChangeListener(this);
		// 复活OK 聚焦
		Logger.log("复活OK聚焦1：" + okButton.hasFocus());

		// Example: with scaleX 1.5 and a 100-pixel width dimension, the frame bitmap is 150 pixels
		// wide.
		controller.baseBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_kuang);
		controller.scaledWidth = (int) ((AppConfig.scaleX) * (context.getResources()
				.getDimension(R.dimen.daymatch_relive_ok_width))); 
		controller.scaledHeight = (int) ((AppConfig.scaleY) * (context.getResources()
				.getDimension(R.dimen.daymatch_relive_ok_height)));
		controller.scaledBitmap = Bitmap.createScaledBitmap(controller.baseBitmap, controller.scaledWidth,
				controller.scaledHeight, true);
		Logger.log("复活OK聚焦2：" + okButton.hasFocus());
		// If OK did not get focus on its own, it is made focusable, given the frame and asked for
		// focus, so the frame starts on OK.
		if (!okButton.hasFocus())
		{
			okButton.setFocusable(true);
			okButton.setFocusableInTouchMode(true);
			okButton.setImageBitmap(controller.scaledBitmap);
			okButton.requestFocus();
			Logger.log("复活OK聚焦3：" + okButton.hasFocus());
		}
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		switch (v.getId())
		{
			case R.id.imgOk:
				if (hasFocus)
				{
					Logger.log("复活ok 聚焦");
					okButton.setImageBitmap(controller.scaledBitmap);
				} else
				{
					Logger.log("复活ok 不聚焦");
					// Clearing the image on focus loss leaves the frame only on the focused
					// button.
					okButton.setImageBitmap(null);
				}
				break;
			case R.id.imgCancel:
				if (hasFocus)
				{
					Logger.log("复活 cancel聚焦");
					cancelButton.setImageBitmap(controller.scaledBitmap);
				} else
				{
					Logger.log("复活 cancel不聚焦");
					cancelButton.setImageBitmap(null);
				}
				break;
		}
	}
}
