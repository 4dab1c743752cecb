/*
 * Each timer tick counts one more second on the dialog and posts the seconds left to its handler;
 * once none are left it stops the dialog's timer and resets the count.
 */
package com.aldenia.checkcode;

import java.util.TimerTask;

/**
 * 获取验证码后的等待倒计时: 每秒一次, 经对话框的 handler 在界面线程上刷新 "N秒后可再次获取",
 * 数到 0 时停掉计时器并让按钮回来.
 */
final class CountdownTask extends TimerTask
{
	/** 再次获取验证码前要等的秒数 */
	public static int	WAIT_SECONDS	= 60;

	private final CheckCodeDialog	dialog;

	CountdownTask(CheckCodeDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		dialog.elapsedSeconds++;
		int left = WAIT_SECONDS - dialog.elapsedSeconds;
		if (left <= 0)
		{
			// 停掉的计时器不能再用, 置空后下次点击会新建一个
			dialog.countdownTimer.cancel();
			dialog.countdownTimer = null;
			dialog.elapsedSeconds = 0;
		}
		// arg2 is 1 while counting and 0 at the end: with WAIT_SECONDS 60, tick 60 sends left 0
		// and arg2 0.
		dialog.messageHandler.obtainMessage(DialogHandler.COUNTDOWN, left, left > 0 ? 1 : 0).sendToTarget();
	}
}
