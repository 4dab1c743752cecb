/*
 * Builds a row of four PanelButtons for the card-pattern shortcuts, reading origin and spacing
 * from dimension resources and bitmaps from the shared BitmapCache. The buttons list holds them
 * left to right, and each one also has its own field.
 */
package com.game.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.game.sprite.BitmapCache;
import com.game.sprite.PanelButton;

import java.util.LinkedList;

import cyberix.desk.R;

public final class ActionButtonPanel {
	private Context context;
	public LinkedList<PanelButton> buttons = new LinkedList<PanelButton>();
	public PanelButton sandaiButton;
	public PanelButton pairButton;
	public PanelButton straightButton;
	public PanelButton planeButton;
	public int originX;
	public int originY;
	public int spacing;
	public boolean enabled;

	public ActionButtonPanel(Context context) {
		this.context = context;
		Resources resources = this.context.getResources();
		// Button n sits at originX + spacing * n on the same originY, so the sandai button is
		// leftmost and the plane button is three spacings to its right.
		this.originX = (int) resources.getDimension(R.dimen.sandaiButton_x);
		this.originY = (int) resources.getDimension(R.dimen.sandaiButton_y);
		this.spacing = (int) resources.getDimension(R.dimen.sandaidistance);
		Bitmap normal = BitmapCache.getInstance().getBitmap(R.drawable.sandai_normal);
		Bitmap press = BitmapCache.getInstance().getBitmap(R.drawable.sandai_press);
		// The third argument counts down 3, 2, 1, 0 across the row, and the pressed bitmap fills
		// both of the last two image slots.
		this.sandaiButton = new PanelButton(this.originX, this.originY, 3, true, normal,
				press, press);
		this.buttons.add(this.sandaiButton);
		normal = BitmapCache.getInstance().getBitmap(R.drawable.liandui_normal);
		press = BitmapCache.getInstance().getBitmap(R.drawable.liandui_press);
		this.pairButton = new PanelButton(this.originX + this.spacing,
				this.originY, 2, true, normal, press, press);
		this.buttons.add(this.pairButton);
		normal = BitmapCache.getInstance().getBitmap(R.drawable.shunzi_normal);
		press = BitmapCache.getInstance().getBitmap(R.drawable.shunzi_press);
		this.straightButton = new PanelButton(this.originX + this.spacing * 2,
				this.originY, 1, true, normal, press, press);
		this.buttons.add(this.straightButton);
		normal = BitmapCache.getInstance().getBitmap(R.drawable.feiji_normal);
		press = BitmapCache.getInstance().getBitmap(R.drawable.feiji_press);
		this.planeButton = new PanelButton(this.originX + this.spacing * 3,
				this.originY, 0, true, normal, press, press);
		this.buttons.add(this.planeButton);
		// All four are disabled once built, so every button stays off until a caller enables it.
		this.sandaiButton.setEnabled(false);
		this.pairButton.setEnabled(false);
		this.straightButton.setEnabled(false);
		this.planeButton.setEnabled(false);
	}
}
