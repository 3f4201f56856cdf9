/*
 * Static drawer panel settings: the animation duration in milliseconds, and the side the landscape
 * panel sits on, left by default.
 */
package com.raldeto.maiysdk.ui;

/**
 * 抽屉面板的公共状态
 */
public class BaseConstants {
    /** 横屏面板左右切换的动画时长（毫秒） */
    public static long animDuration = 300;

    /** 横屏面板位置：true 靠右，false 靠左 */
    private static boolean position = false;

    public static boolean getPosition() {
        return position;
    }

    public static void setPosition(boolean isRight) {
        position = isRight;
    }
}
