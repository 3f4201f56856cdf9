/*
 * Global static settings, such as gameid, which DeviceUtil.getGameId returns. The strings start
 * empty and ScreenHeights starts at zero.
 */
package com.raldeto.maiysdk.util;

/**
 * 游戏接入参数（由游戏在登录、支付前设置）
 */
public class Constants {
    public static String gameid = "";
    public static String appid = "";
    public static String channel = "";
    public static String cloudName = "";
    public static int ScreenHeights;
}
