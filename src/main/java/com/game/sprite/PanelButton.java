/*
 * Holds one toolbar button's position, id and three images indexed by state: 0 normal, 1 selected,
 * 2 disabled. state picks the image to draw, while defaultState is the frame restored when a press
 * is abandoned.
 */
package com.game.sprite;

import android.graphics.Bitmap;

// 操作栏按钮
public final class PanelButton
{
	private final int id;
	private float x, y;
	private int width, height;
	private boolean enabled;
	public int defaultState;
	private int state;
	private Bitmap images[] = null;
	public boolean selected = false;

	public PanelButton(float x, float y, int id, boolean enabled,
			Bitmap normal, Bitmap selected, Bitmap disabled)
	{
		this.x = x;
		this.y = y;
		// Size comes from the normal image, so that bitmap must not be null.
		this.width = normal.getWidth();
		this.height = normal.getHeight();
		this.id = id;
		this.enabled = enabled;
		this.state = 0;
		if (images == null)
			images = new Bitmap[3];
		this.images[0] = normal;
		this.images[1] = selected;
		this.images[2] = disabled;

	}

	public final float getX()
	{
		return x;
	}

	public final float getY()
	{
		return y;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final Bitmap getBitmap()
	{
		// A state of 3 or more falls back to the normal image.
		if (state >= images.length)
		{
			return images[0];
		} else
		{
			return images[state];
		}
	}

	public final int getId()
	{
		return id;
	}

	public final int getState()
	{
		return state;
	}

	public final void setFrame(int state)
	{
		this.state = state;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Unlike setFrame, this also changes the frame that PlayButtonPanel restores later.
	 */
	public final void setDefaultState(int state)
	{
		this.state = state;
		defaultState = state;
	}

	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public final void recycleImages()
	{
		if (images != null)
		{
			byte total = (byte) images.length;
			for (byte b = 0; b < total; b++)
			{
				if (images[b] != null && !images[b].isRecycled())
				{
					images[b].recycle();
					images[b] = null;
				}
			}
			// getBitmap must not run after this, since the array is gone.
			this.images = null;
		}
	}

}
