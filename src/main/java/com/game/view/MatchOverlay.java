/*
 * Draws the match lobby overlay: a start countdown with sign-up count and prize, an animated
 * table-matching notice, rule text with tables left, and the phase name with its round number.
 * setState picks which of the first three panels show, and begin starts a CountdownTimer whose
 * onTick feeds the seconds that draw formats.
 */
package com.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.drateria.util.AppConfig;
import com.drateria.util.CountdownListener;
import com.drateria.util.CountdownTimer;
import com.drateria.util.Logger;

public final class MatchOverlay implements CountdownListener {
	private int secondsLeft;
	private Context context;
	private CountdownTimer timer;
	/**
	 * These hold the state codes 1, 2 and 3 that setState understands; 0 hides all three panels
	 * and other values change nothing.
	 */
	public byte stateInfo = 1;
	public byte stateDealing = 2;
	public byte stateCountdown = 3;
	public boolean showTip = false;
	public String info = "";
	public String tip = "";
	public int remainingTables = 0;
	public boolean showDealing = false;
	public boolean showCountdown = false;
	public int waitTick = 0;
	public String phaseName = "";
	public int roundNumber = 0;

	public MatchOverlay(Context context) {
		this.context = context;
	}

	private static void drawWaitTip(Canvas canvas, String text) {
		try {
			Paint p = new Paint();
			p.setColor(Color.YELLOW);
			p.setTextSize(53);
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText(text, 570, 645, p);
			canvas.drawText("本轮比赛仍在进行中，请耐心等待！", 570, 720, p);
		} catch (Exception e) {
			Logger.log("Exception in drawWaitTip err:" + e.toString());
		}
	}

	private static void drawRuleLines(Canvas canvas, String rule, String note,
			int remaining) {
		try {
			float lineY = 0;
			// Rule text is split on '|', one drawn line per piece, 69 pixels apart from y 300.
			String[] lines = rule.split("[|]");
			Paint p = new Paint();
			p.setColor(Color.YELLOW);
			p.setTextSize(55);
			p.setFlags(Paint.ANTI_ALIAS_FLAG);

			if (rule != null) {
				for (byte i = 0, count = (byte) lines.length; i < count; (i) += 1) {
					lineY = 300 + 69 * i;
					// A line reading exactly 还剩桌数: once trimmed gets the remaining table count
					// appended.
					if (lines[i].trim().compareTo("还剩桌数:") == 0) {
						lines[i] += remaining;
					}
					canvas.drawText(lines[i], 645, lineY, p);
				}
			}

			// The note starts 90 pixels below the last rule line; notes over 15 characters wrap
			// once after the 15th.
			lineY += 90;

			if (note != null) {
				if (note.length() > 15) {
					canvas.drawText(note.substring(0, 15), 570, lineY, p);
					canvas.drawText(note.substring(15, note.length()), 570,
							lineY + 65, p);
				} else {
					canvas.drawText(note, 570, lineY, p);
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in drawWaitTip err:" + e.toString());
		}
	}

	public final void setState(byte state) {
		switch (state) {
		case 0:
			this.showTip = false;
			this.showDealing = false;
			this.showCountdown = false;
			break;
		case 1:
			this.showTip = true;
			this.showDealing = false;
			this.showCountdown = false;
			break;
		case 2:
			this.showTip = false;
			this.showDealing = true;
			this.showCountdown = false;
			break;
		case 3:
			this.showTip = false;
			this.showDealing = false;
			this.showCountdown = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Each call makes a new CountdownTimer with this overlay as its listener.
	 */
	public final void begin(int seconds) {
		this.secondsLeft = seconds;
		timer = new CountdownTimer();
		this.timer.setListener(this);
		this.timer.remaining = this.secondsLeft;
		this.timer.start();
		this.setState(this.stateCountdown);
	}

	public final void draw(Canvas canvas) {
		if (this.showCountdown) {
			int countdown = secondsLeft;
			try {
				Paint p = new Paint();
				p.setColor(Color.YELLOW);
				p.setFlags(Paint.ANTI_ALIAS_FLAG);
				p.setTextSize(56);
				canvas.drawText(AppConfig.title, 600, 300, p);

				p.setTextSize(51);
				p.setColor(Color.WHITE);

				String timeText = "距离开赛: ";
				String timeStr = "";
				// For 3725 seconds hours is 1 and secondsInHour is 125, giving 1小时2分钟5秒; a whole
				// number of minutes ends in 0秒, and 0 or an exact number of days shows only 0秒.
				if (countdown % 86400 > 0) {
					int hours = countdown % 86400 / 3600;
					int secondsInHour = countdown % 3600;
					if (hours >= 1) {
						timeStr += hours + "小时";
					}
					if (secondsInHour >= 60) {
						timeStr += (secondsInHour / 60) + "分钟";
					}
					if (secondsInHour % 60 > 0) {
						timeStr += (secondsInHour % 60) + "秒";
					} else {
						timeStr += "0秒";
					}
				} else {
					timeStr = "0秒";
				}
				timeText += timeStr;
				canvas.drawText(timeText, 675, 375, p);
				String count = "报名人数: " + AppConfig.applyNum;
				canvas.drawText(count, 675, 441, p);
				count = "比赛奖励: " + AppConfig.matchPrize;
				canvas.drawText(count, 675, 507, p);

				p.setTextSize(59);
				p.setColor(Color.YELLOW);
				canvas.drawText("比赛即将开始，请稍候！", 600, 648, p);
				canvas.drawText("欢迎加入QQ群123456789", 600, 714, p);
			} catch (Exception e) {
				Logger.log("Exception in drawDmInfo err" + e.toString());
			}
		}

		if (this.showDealing) {
			// waitTick runs 0 to 39 and wraps, so the dots grow by one every ten frames through
			// none, one, two and three.
			if (this.waitTick / 10 == 0) {
				drawWaitTip(canvas, "请等待，正在随机配桌中");
			} else if (1 == this.waitTick / 10) {
				drawWaitTip(canvas, "请等待，正在随机配桌中.");
			} else if (2 == this.waitTick / 10) {
				drawWaitTip(canvas, "请等待，正在随机配桌中..");
			} else if (3 == this.waitTick / 10) {
				drawWaitTip(canvas, "请等待，正在随机配桌中...");
			}
			if (39 == this.waitTick) {
				this.waitTick = 0;
			} else {
				(this.waitTick)++;
			}
		}

		if (this.showTip) {
			drawRuleLines(canvas, this.info, this.tip,
					this.remainingTables);
		}

		// phaseName starts empty rather than null, so the round label shows from the first frame;
		// it becomes null only if setPhaseName receives null.
		if (this.phaseName != null) {
			String text = this.phaseName + "-第" + this.roundNumber + "局";
			Paint p = new Paint();
			p.setColor(Color.YELLOW);
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			p.setTextSize(41);
			canvas.drawText(text, 420, 80, p);
		}
	}

	public final void setPhaseName(String name) {
		try {
			Logger.log("setMatchTip curPhaseName=" + name);
			byte end = (byte) name.length();
			// keep only the part before the first '['
			for (byte index = 0; index < name.length(); index = (byte) (index + 1)) {
				if (name.charAt(index) == '[') {
					end = index;
					break;
				}
			}
			this.phaseName = name.substring(0, end);
		} catch (Exception e) {
			Logger.log("Exception err in setMatchTip " + e.toString());
			this.phaseName = name;
		}
	}

	@Override
	public final void onTick(int seconds) {
		// Called by the timer started in begin; draw shows the new value on its next call.
		this.secondsLeft = seconds;
	}
}
