/*
 * Runs the dialog's replies on the handler's thread. Countdown ticks go to the dialog. The send
 * answer becomes a toast. The verify answer closes the loading box, then either toasts success and
 * finishes the dialog or shows the reason.
 */
package com.aldenia.checkcode;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.aldenia.checkcode.support.CheckCodeController;
import com.aldenia.checkcode.support.LoadingDialog;
import com.drateria.GameToast;
import com.drateria.util.Logger;

/** 验证码界面的 handler: 倒计时刷新, 发送结果, 验证结果. */
final class DialogHandler extends Handler
{
	static final int				COUNTDOWN	= 1;

	private final CheckCodeDialog	dialog;

	DialogHandler(CheckCodeDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// COUNTDOWN messages carry no obj, so answer is null there and is not used.
		String answer = (String) msg.obj;
		switch (msg.what)
		{
			case COUNTDOWN:
				dialog.updateCountdown(msg.arg1, msg.arg2 == 1);
				break;
			case CheckCodeController.MSG_SEND:
				Logger.log("发送验证码结果 = " + answer);
				toast(CheckCodeController.OK.equals(answer) ? "验证码已发送,请注意查收" : reason(answer));
				break;
			case CheckCodeController.MSG_VERIFY:
				Logger.log("验证结果 = " + answer);
				LoadingDialog.close();
				if (CheckCodeController.OK.equals(answer))
				{
					toast("验证成功");
					dialog.finish();
				}
				else
				{
					toast(reason(answer));
				}
				break;
		}
	}

	private static String reason(String answer)
	{
		// CheckCodeController.request returns null when the request throws, so null is shown as a
		// connection failure.
		return answer == null ? "网络连接失败,请稍后重试" : answer;
	}

	private void toast(String text)
	{
		GameToast.makeGameToast(dialog, text, Toast.LENGTH_SHORT).show();
	}
}
