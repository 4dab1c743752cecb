/*
 * Keeps one non-cancelable progress box in a static slot. create closes any earlier box before
 * storing the new one, and close dismisses and clears it, doing nothing when none is open.
 */
package com.aldenia.checkcode.support;

import android.app.ProgressDialog;
import android.content.Context;

/** 等待服务器回答时的加载框; 同时只有一个, 回答到了由 close 关掉. */
public final class LoadingDialog extends ProgressDialog
{
	private static LoadingDialog	current;

	private LoadingDialog(Context context)
	{
		super(context);
		setCancelable(false);
	}

	public static LoadingDialog create(Context context)
	{
		close();
		current = new LoadingDialog(context);
		return current;
	}

	public void show(String text)
	{
		setMessage(text);
		show();
	}

	public static void close()
	{
		if (current != null)
		{
			current.dismiss();
			current = null;
		}
	}
}
