/*
 * Holds the three string fields passed back to the game after a successful login.
 */
package com.raldeto.maiysdk.interfaces;

/**
 * 登录成功回传参数
 */
public class LogincallBack {
    public String altUsername;
    public String logintime;
    public String sign;
}
