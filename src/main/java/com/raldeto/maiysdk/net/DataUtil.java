/*
 * Static accessors for the logged-in user, the game configuration and device details. User and
 * game values come from SPUtils under the SP_ keys declared here, so an unset key reads as an
 * empty string and the game box reads as null. Device values come from Android settings and the
 * network interfaces, and each falls back to an empty string on failure.
 */
package com.raldeto.maiysdk.net;

import android.content.Context;
import android.provider.Settings;

import com.raldeto.maiysdk.bean.GameBoxBean;
import com.raldeto.maiysdk.ui.fragment.MLMainActivityAndOpenServerFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainCommunicationFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainMineFragment;
import com.raldeto.maiysdk.ui.fragment.MLWelfareFragment;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 登录用户、游戏配置和设备信息
 */
public class DataUtil {
    /**
     * These keys must match whatever writes the values; renaming one leaves data already stored
     * under the old key unread.
     */
    public static final String SP_TOKEN = "sp_key_token";
    public static final String SP_USERNAME = "sp_key_username";
    public static final String SP_ALT_USERNAME = "sp_key_alt_username";
    public static final String SP_UNID = "sp_key_unid";
    public static final String SP_GAMEBOX = "sp_key_gamebox";
    public static final String SP_AGENT_FLAG = "sp_key_agent_flag";
    public static final String SP_GAME_ICON = "sp_key_game_icon";
    public static final String SP_MEMBER_INFO = "sp_key_gamebox_memberinfo";

    /** 游戏后台是否开启聊天（游戏配置加载时设置） */
    public static boolean chat;

    public static String getToken(Context context) {
        return SPUtils.getSharedStringData(context, SP_TOKEN);
    }

    public static String getUserName(Context context) {
        return SPUtils.getSharedStringData(context, SP_USERNAME);
    }

    public static String getAltUsername(Context context) {
        return SPUtils.getSharedStringData(context, SP_ALT_USERNAME);
    }

    /**
     * Logged in means a non-empty token; an unset token reads as empty, so this returns false
     * rather than throwing.
     */
    public static boolean isLogin(Context context) {
        return getToken(context).length() > 0;
    }

    /** 设备标识：服务器分配的 unid，没有时用 ANDROID_ID */
    public static String getDeviceId(Context context) {
        String unid = SPUtils.getSharedStringData(context, SP_UNID);
        // Prefers the stored unid; an empty or unset value falls back to ANDROID_ID, which becomes
        // empty when the system returns null.
        return unid.length() > 0 ? unid : getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddres() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0 that has a hardware address is formatted; every
                // other interface is skipped.
                if (!"wlan0".equals(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits and a colon, e.g. bytes 0x0A and
                    // 0xFF give "0A:FF:" before trimming.
                    sb.append(String.format("%02X:", b));
                }
                // Drops the trailing colon; a zero-length address gives an empty string.
                return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Returns the first non-loopback four-byte (IPv4) address in interface
                    // enumeration order; any exception gives an empty string.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        String ua = System.getProperty("http.agent");
        // Empty when the http.agent property is absent.
        return ua == null ? "" : ua;
    }

    public static GameBoxBean getGameBox(Context context) {
        // Deserializes the stored GameBoxBean; null when nothing is stored or decoding fails.
        return (GameBoxBean) SPUtils.getSharedObjectData(context, SP_GAMEBOX);
    }

    public static int getAgentFlag(Context context) {
        try {
            // An unset flag reads as empty, which fails to parse and yields 0, as does any
            // non-numeric value.
            return Integer.parseInt(SPUtils.getSharedStringData(context, SP_AGENT_FLAG));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getGameIcon(Context context) {
        return SPUtils.getSharedStringData(context, SP_GAME_ICON);
    }

    public static String getGameboxMemberinfo(Context context) {
        return SPUtils.getSharedStringData(context, SP_MEMBER_INFO);
    }

    /** 游戏盒包名 */
    public static String getPackName(Context context) {
        GameBoxBean bean = getGameBox(context);
        // Empty string when no game box config has been stored.
        return bean == null ? "" : bean.getPackageName();
    }

    /** 抽屉的四个主页面类名 */
    public static List<String> getPackName() {
        // Builds a new list on every call, with the four fragment class names in fixed order.
        List<String> list = new ArrayList<>();
        list.add(MLMainMineFragment.class.getName());
        list.add(MLWelfareFragment.class.getName());
        list.add(MLMainCommunicationFragment.class.getName());
        list.add(MLMainActivityAndOpenServerFragment.class.getName());
        return list;
    }

    public static boolean ischat() {
        return chat;
    }
}
