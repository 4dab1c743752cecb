package com.drateria.config;

/**
 * 一项报名费用. state "1" 为选中.
 */
public final class CheckItem {
	public String content = "";
	public String state = "";
}
