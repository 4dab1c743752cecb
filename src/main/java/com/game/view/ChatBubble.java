/*
 * Shows one quick-chat phrase in a bubble near the seat that sent it and keeps a running
 * transcript. dealMessage picks the phrase from AppConfig.tips, moves the frame to that seat's
 * position and stamps the time. draw then paints the frame and text on each call until three
 * seconds have passed.
 */
package com.game.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.drateria.util.AppConfig;
import com.drateria.util.Logger;
import com.player.HandView;
import com.player.PlayerHand;
import com.game.sprite.Sprite;

import cyberix.desk.R;

public final class ChatBubble {
	private boolean visible = false;
	private Context context;
	private Resources resources;
	private HandView selfPlayer;
	private PlayerHand rightPlayer;
	private PlayerHand leftPlayer;
	public String phrase = "";
	/**
	 * Grows by one line per accepted message and is only ever appended to in this class.
	 */
	public String transcript = "";
	private Sprite bubbleFrame;
	private long shownAtMillis = 0L;
	private int textSize = 0;
	private Paint paint;
	public short width;
	public short height;

	public ChatBubble(Context context, HandView selfPlayer, PlayerHand right,
			PlayerHand left) {
		this.context = context;
		this.resources = this.context.getResources();
		this.selfPlayer = selfPlayer;
		this.rightPlayer = right;
		this.leftPlayer = left;
		this.bubbleFrame = new Sprite();
		this.bubbleFrame.imageId = R.drawable.chatkuang;
		this.bubbleFrame.cachedWidth = (int) this.resources
				.getDimension(R.dimen.chatoastWidth);
		this.bubbleFrame.cachedHeight = (int) this.resources
				.getDimension(R.dimen.chattoastHeight);
		this.textSize = 43;
		this.paint = new Paint();
		this.paint.setColor(Color.BLACK);
		this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// The base size is 41. Short phrases set it to 45 at draw time, and long ones back to 41.
		this.paint.setTextSize(this.textSize - 2);
		this.width = (short) this.resources.getDimension(R.dimen.alwaysWidth);
		this.height = (short) this.resources.getDimension(R.dimen.alwaysHeight);
	}

	public final void draw(Canvas canvas) {
		if (this.visible) {
			if (this.bubbleFrame != null) {
				this.bubbleFrame.draw(canvas);
			}
			if (this.phrase != null) {
				// Phrases over 12 characters are split into the first 12 and the rest on two lines
				// at size 41; shorter ones get one line at size 45.
				if (this.phrase.length() > 12) {
					this.paint.setTextSize(this.textSize - 2);
					canvas.drawText(this.phrase.substring(0, 12),
							this.bubbleFrame.x + (int) (this.width * 1.6),
							this.bubbleFrame.y
									+ (int) (this.height / 3 * 5 * 1.5),
							this.paint);
					canvas.drawText(this.phrase.substring(12, this.phrase
							.length()), this.bubbleFrame.x
							+ (int) (this.width * 1.6), this.bubbleFrame.y
							+ (int) (this.height / 3 * 9 * 1.5), this.paint);
				} else {
					this.paint.setTextSize(this.textSize + 2);
					canvas.drawText(this.phrase, this.bubbleFrame.x
							+ (int) (this.width * 1.6), this.bubbleFrame.y
							+ (int) (this.height / 3 * 7 * 1.5), this.paint);
				}
			}
			// Hiding is checked only while drawing, so the bubble stays flagged visible until the
			// first draw after three seconds.
			if (System.currentTimeMillis() - this.shownAtMillis > 3000L) {
				this.visible = false;
			}
		}
	}

	/**
	 * data[0] is the seat (0 self, 1 left, 2 right) and data[1] is a tip number from 1 to 20.
	 * Numbers outside that range are ignored, and a short array is caught and logged.
	 */
	public final void dealMessage(byte[] data) {
		try {
			// A tip number of 0 or above 20 gives a tipIndex outside 0..19, and the message is
			// dropped without changing phrase or transcript.
			byte tipIndex = (byte) (data[1] - 1);
			if (tipIndex >= 0 && tipIndex <= 19) {
				this.phrase = AppConfig.tips[tipIndex];
				// A seat value other than 0, 1 or 2 still sets the phrase and shows the bubble,
				// but at its previous position and without a transcript line.
				switch (data[0]) {
				case 0:
					this.transcript = this.transcript + "您说：" + this.phrase
							+ "\n";
					this.bubbleFrame.x = (int) this.resources
							.getDimension(R.dimen.player0_chat_left);
					this.bubbleFrame.y = (int) this.resources
							.getDimension(R.dimen.player0_chat_top);
					break;
				case 2:
					this.transcript = this.transcript + this.rightPlayer.nickname
							+ "说：" + this.phrase + "\n";
					this.bubbleFrame.x = (int) this.resources
							.getDimension(R.dimen.rightplayer_chat_left);
					this.bubbleFrame.y = (int) this.resources
							.getDimension(R.dimen.leftplayer_chat_top);
					break;
				case 1:
					this.transcript = this.transcript + this.leftPlayer.nickname
							+ "说：" + this.phrase + "\n";
					this.bubbleFrame.x = (int) this.resources
							.getDimension(R.dimen.leftplayer_chat_left);
					this.bubbleFrame.y = (int) this.resources
							.getDimension(R.dimen.leftplayer_chat_top);
				}
				// Showing and the time stamp come after the position is set, so draw measures the
				// three seconds from the latest message.
				this.visible = true;
				this.shownAtMillis = System.currentTimeMillis();
			}
		} catch (Exception e) {
			Logger.log("Exception err in drawchat dealmsg " + e.toString());
		}
	}
}
