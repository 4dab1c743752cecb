/*
 * Draws a per-seat countdown badge and turns CountdownTimer callbacks into TimeoutListener calls.
 * start copies seconds and extraSeconds into the timer, whose thread then feeds displaySeconds
 * through onSecondsChanged. draw paints that value only while running is true, which onTimeout and
 * stop clear. timerIndex picks one of three screen positions read from dimension resources, and
 * the timeout is reported to the listener with that index.
 */
package com.game.sprite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.drateria.util.Logger;
import cyberix.desk.R;

// 倒计时显示
public final class CountdownView implements CountdownListener
{
	private CountdownTimer timer;
	public boolean running = false;
	/**
	 * Selects the drawing position: 0, 1 or 2; any other value draws nothing.
	 */
	public int timerIndex;
	public int seconds = 0;
	public int extraSeconds = 0;
	private TimeoutListener listener;
	private int tickFlag = 0; // 进入额外计时后置 1
	Resources resources;

	// 各位置倒计时的显示坐标
	private int timer0Left, timer0Top, timer1Left, timer1Top, timer2Left, timer2Top, tipMarginLeft, tipMarginTop;
	private int textSize;  //  46
	private Paint paint;

	public CountdownView(Context context)
	{
		// 倒计时提示字符
		resources = context.getResources();

		paint = new Paint();
		textSize = 46;
		paint.setTextSize(textSize);
		paint.setColor(Color.BLUE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		timer = new CountdownTimer();
		timer.setListener(this);

		timer0Left = (int) resources.getDimension(R.dimen.match_timer0_left);
		timer0Top = (int) resources.getDimension(R.dimen.match_timer0_top);
		timer1Left = (int) resources.getDimension(R.dimen.match_timer1_left);
		timer1Top = (int) resources.getDimension(R.dimen.match_timer1_top);
		timer2Left = (int) resources.getDimension(R.dimen.match_timer2_left);
		timer2Top = (int) resources.getDimension(R.dimen.match_timer2_top);
		tipMarginLeft = (int) resources.getDimension(R.dimen.tip_marginLeft);
		tipMarginTop = (int) resources.getDimension(R.dimen.tip_marginTop);

	}
	public final void stop()
	{
		if (timer != null)
			timer.cancel();
		running = false;
	}

	public final void start(byte timeoutCode)
	{
		// The int counters are narrowed to byte, so values above 127 wrap.
		if (timer != null)
		{
			timer.extraSeconds = (byte)extraSeconds;
			timer.secondsLeft = (byte)seconds;
			timer.timeoutCode = timeoutCode;
			timer.start();
		}
	}

	public final void draw(Canvas canvas)
	{
		if(running){
			Rect rect = new Rect();
			String timeStr;
			int offset = tickFlag;
			Bitmap bmp;
			timeStr = String.valueOf(displaySeconds);
			// Pads single digits, so 5 is drawn as "05".
			if (displaySeconds < 10) {
				timeStr = "0" + displaySeconds;
			}
			switch (timerIndex)
			{
			case 0:
				bmp = BitmapCache.getInstance().getBitmap(R.drawable.showtime_bg);
				// The background is stretched into a fixed 112 by 142 box at the seat position,
				// and the text is offset from that corner by the tip margins.
				rect.set(timer0Left, timer0Top, timer0Left + 112, timer0Top+142);
				canvas.drawBitmap(bmp, null, rect, paint);
				canvas.drawText(timeStr, timer0Left + tipMarginLeft , timer0Top + tipMarginTop, paint);
				break;
			case 1:
				bmp = BitmapCache.getInstance().getBitmap(R.drawable.showtime_bg);
				rect.set(timer1Left, timer1Top, timer1Left + 112, timer1Top+142);
				canvas.drawBitmap(bmp, null, rect, paint);
				canvas.drawText(timeStr, timer1Left + tipMarginLeft,timer1Top + tipMarginTop, paint);
				break;
			case 2:
				bmp = BitmapCache.getInstance().getBitmap(R.drawable.showtime_bg);
				rect.set(timer2Left, timer2Top, timer2Left + 112 , timer2Top+142);
				canvas.drawBitmap(bmp, null, rect, paint);
				canvas.drawText(timeStr, timer2Left + tipMarginLeft, timer2Top + tipMarginTop, paint);
				break;
			}
		}
	}

	public final void setListener(TimeoutListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void onExtraTick()
	{
		tickFlag = 1;
	}

	@Override
	public final void onTimeout(byte type)
	{
		Logger.log("超时操作   type = " + type);
		// Runs on the timer thread; it clears running so draw stops showing the badge, then passes
		// the timer's code along with this view's seat index.
		running = false;
		if (listener != null)
			listener.onTimeout(type, timerIndex);
	}

	private byte displaySeconds;
	@Override
	public final void onSecondsChanged(byte seconds)
	{
		displaySeconds = seconds;
		// Values below 7, which means 6 down to 1 during a count, also send onWarning to the
		// listener, so the listener must be set before the count starts.
		if(displaySeconds < 7)
		{
			listener.onWarning();
		}

	}

}
