package com.drateria;

/**
 * 服务器信息
 */
public final class ServerConfig {
	/**
	 * 服务器名
	 */
	public static String host = "m.server.example";
	/**
	 * 连接服务器端口
	 */
	public static short port = 9696;
	/**
	 * 协议版本号
	 */
	public static byte protocolVersion = 1;

}
