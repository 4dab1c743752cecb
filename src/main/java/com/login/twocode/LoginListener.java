package com.login.twocode;

/** 打开二维码登录框的一方 (登录界面), 由 getOrCreate 交给对话框保管. */
public interface LoginListener {
}
