/*
 * Talks to the code server with HTTP GET. request builds SERVER/action?name=value&... with
 * URL-encoded values and returns the first reply line, or null on any exception. verify runs that
 * request on a new thread and posts the answer to the given handler as MSG_VERIFY.
 */
package com.aldenia.checkcode.support;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.drateria.util.Logger;

/**
 * 验证码服务: 发送与验证都是对 SERVER 的 HTTP GET, 服务器回一行文字, "ok" 为成功, 否则是原因.
 * 结果以 MSG_SEND / MSG_VERIFY 发给调用者的 handler, obj 为回答 (连不上时为 null).
 */
public final class CheckCodeController
{
	/** 验证码服务器地址 */
	public static String			SERVER		= "http://127.0.0.1:8093";
	public static final String		OK			= "ok";
	public static final int			MSG_SEND	= 2;
	public static final int			MSG_VERIFY	= 3;

	/** 绑定手机流程的调用者, 在打开验证码界面前设置 */
	public interface Listener
	{
		void cancel();
	}

	private static CheckCodeController	instance;
	public Listener						listener;

	/**
	 * Lazily creates the one shared instance; synchronized so two threads cannot each create one.
	 */
	public static synchronized CheckCodeController getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new CheckCodeController();
		}
		return instance;
	}

	public void verify(final String code, final String phone, final Handler handler)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				handler.obtainMessage(MSG_VERIFY, request("verify", "phone", phone, "code", code)).sendToTarget();
			}
		}.start();
	}

	/** 向服务器发出 action 请求, 参数按名/值成对给出; 返回回答的第一行, 失败时为 null */
	public static String request(String action, String... params)
	{
		try
		{
			StringBuilder url = new StringBuilder(SERVER).append('/').append(action);
			// Steps by two over name/value pairs: ("verify", "phone", p, "code", c) gives
			// /verify?phone=p&code=c.
			for (int i = 0; i < params.length; i += 2)
			{
				url.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			// Connecting and reading each give up after ten seconds, and the timeout exception
			// then yields null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				return in.readLine();
			}
			finally
			{
				// Disconnects even when reading throws.
				conn.disconnect();
			}
		}
		catch (Exception e)
		{
			Logger.log("验证码服务器请求失败 " + action + " : " + e);
			return null;
		}
	}
}
