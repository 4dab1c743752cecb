/*
 * Off the UI thread, asks the server to send a code to the phone number captured at construction,
 * then posts the raw answer, possibly null, to the dialog's handler.
 */
package com.aldenia.checkcode;

import com.aldenia.checkcode.support.CheckCodeController;

/** 请求验证码服务器向手机号发送验证码, 结果交给对话框的 handler. */
final class SendCodeThread extends Thread
{
	private final CheckCodeDialog	dialog;
	private final String			phone;

	SendCodeThread(CheckCodeDialog dialog)
	{
		this.dialog = dialog;
		this.phone = dialog.phoneNumber;
	}

	@Override
	public void run()
	{
		String answer = CheckCodeController.request("send", "phone", phone);
		dialog.messageHandler.obtainMessage(CheckCodeController.MSG_SEND, answer).sendToTarget();
	}
}
