/*
 * Draws a sign-up button whose caption cycles among a ranking label, a rules label and a countdown
 * every five seconds, with a highlight frame while the button is selected. stop resets a running
 * button and notifies the WidgetListener.
 */
package com.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.game.sprite.BitmapCache;
import com.game.sprite.PanelButton;
import com.game.sprite.Sprite;

import cyberix.desk.R;

public final class CountdownWidget {
	private Context context;
	public PanelButton button;
	private Sprite frame;
	public short buttonId = 32;
	public boolean running = false;
	/**
	 * The third label stays empty until updateCountdown runs, and draw skips empty labels, so
	 * until then the caption alternates between the first two.
	 */
	public String[] labels = new String[3];
	public byte labelIndex = 0;
	public long blinkStartMillis;
	public boolean blinkActive = false;
	private WidgetListener listener;

	public CountdownWidget(Context context) {
		this.context = context;
		Bitmap image = BitmapCache.getInstance().getBitmap(
				R.drawable.sign_up_normal);
		this.button = new PanelButton(180, 30, this.buttonId, false, image,
				image, image);
		this.button.setEnabled(true);
		this.labels[0] = "排行榜";
		this.labels[1] = "赛制";
		this.labels[2] = "";

		if (this.frame == null) {
			this.frame = new Sprite(0, 0, R.drawable.game_kuang);
		}
	}

	public final void stop() {
		if (this.running) {
			this.button.setDefaultState(0);
			this.running = false;
			// listener must be set through setListener before stop runs while running is true.
			this.listener.onWidgetButton();
		}
	}

	public final void updateCountdown(int seconds) {
		if (seconds < 0)
			seconds = 0;

		String timeStr = "";
		// Only minutes or sub-minute seconds are shown: 3725 becomes 125 after % 3600 and prints
		// 2分钟, 45 prints 45秒, and 0 or an exact multiple of 86400 prints 0秒.
		if (seconds % 86400 > 0) {
			if (seconds >= 3600) {
				seconds %= 3600;
				if (seconds >= 60) {
					timeStr += (seconds / 60) + "分钟";
				} else {
					timeStr += seconds + "秒";
				}
			} else {
				if (seconds >= 60) {
					timeStr = (seconds / 60) + "分钟";
				} else {
					timeStr += seconds + "秒";
				}
			}
		} else {
			timeStr = "0秒";
		}
		this.labels[2] = "倒计时:" + timeStr;
	}

	public final void draw(Canvas canvas) {
		// The first call only starts the timer; a later call after 5000 ms advances labelIndex,
		// and clearing blinkActive makes the next call restart the wait.
		if (this.blinkActive) {
			if (System.currentTimeMillis() - this.blinkStartMillis > 5000L) {
				do {
					this.labelIndex = (byte) ((this.labelIndex + 1) % 3);
				} while (this.labels[this.labelIndex].equals(""));

				this.blinkActive = false;
			}
		} else {
			this.blinkStartMillis = System.currentTimeMillis();
			this.blinkActive = true;
		}

		PanelButton btn = this.button;
		String text = this.labels[this.labelIndex];
		// Copied after the possible advance, so the text and its size and offset come from the
		// same label.
		byte labelIndex = this.labelIndex;

		try {
			if (btn != null && btn.isEnabled()) {
				// The button bitmap is stretched into a fixed 235 by 90 box at the button's
				// position.
				Rect dstRect = new Rect((int) btn.getX(), (int) btn.getY(),
						(int) (btn.getX() + 235.0F),
						(int) (btn.getY() + 90.0F));
				canvas.drawBitmap(btn.getBitmap(), null, dstRect, null);
			}

			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			p.setTextSize(41);
			float textX = btn.getX();
			float textY = btn.getY();
			if (labelIndex == 0) {
				p.setTextSize(51);
				textX += 48;
				textY += 62;
			} else if (labelIndex == 1) {
				p.setTextSize(54);
				textX += 65;
				textY += 62;
			} else if (labelIndex == 2) {
				p.setTextSize(36);
				textX += 20;
				textY += 56;
			}
			canvas.drawText(text, textX, textY, p);

			if (btn != null && btn.isEnabled() && btn.selected) {
				this.frame.drawScaled(canvas, btn.getX() - 15,
						btn.getY() - 13, (short) 265, (short) 116);
			}
		} catch (Exception e) {
			// drawing errors are ignored
		}
	}

	public final void setListener(WidgetListener widgetListener) {
		this.listener = widgetListener;
	}
}
