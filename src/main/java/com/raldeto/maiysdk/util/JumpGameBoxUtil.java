/*
 * Routes a request to open some destination, from inside the game, based on a genre string. A
 * device flagged as a cloud phone only gets a toast. If the game box app is not installed, a
 * download dialog may be shown. Otherwise the parameter map is enriched and the genre picks one
 * action: copy a QQ number and open a QQ chat, open a URL, copy a WeChat ID and open WeChat, show
 * a service dialog, or open the SDK's own web view. Any other genre falls to jump, which launches
 * a game box activity by explicit component with the map as extras. The PATH constants are
 * activity class names that fit jump's component target.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.gznb.game.bean.HomeChatCommunityBean;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLPopAdWebViewActivity;
import com.raldeto.maiysdk.widget.AddServiceDialog;
import com.raldeto.maiysdk.widget.DownloadGameBoxDialog;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds no state of its own; the shared state is in the SPUtils preferences and DataUtil, which
 * are read again on every call.
 */
public class JumpGameBoxUtil {

    /**
     * genre selects the action and must not be null, because switching on a null String throws
     * NullPointerException. jumpto is used only when genre matches none of the six known values.
     * map carries the per-action inputs: genre_value, url and picStr.
     */
    public static void jumpGameBox(final Context context, final String genre, final String jumpto, final HashMap<String, Object> map) {
        // Checked before the install check, so a cloud phone never sees the download dialog even
        // if the game box is missing.
        String yunFlag = SPUtils.getSharedStringData(context, "sp_key_is_yun");
        if ("云手机".equals(yunFlag)) {
            Toast.makeText(context, "云手机暂不支持！", Toast.LENGTH_SHORT).show();
        } else if (!InstallGameBoxUtil.isInstalledGameBox(context)) {
            //判断单游戏登录
            GetGameInfo gameInfo = (GetGameInfo)SPUtils.getSharedObjectData(context, "sp_key_getgeneral");
            // When the shared game info says single-game login, nothing is shown and the call ends
            // silently; missing game info counts as not single-game, so the dialog shows.
            if (gameInfo == null || !gameInfo.isSingleGame()) {
                // A dialog must be shown on the main thread, so a call from a background thread
                // posts the show to a main-looper Handler instead of showing it directly.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    (new DownloadGameBoxDialog(context)).show();
                } else {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run() {
                            (new DownloadGameBoxDialog(context)).show();
                        }
                    });
                }
            }
        } else {
            // A map supplied by the caller is changed in place: a caller's {"url": "x"} comes back
            // also holding mlsdk, gameicon and gameboxmemberinfo.
            HashMap<String, Object> params = map;
            if (map == null) {
                params = new HashMap<>();
            }

            // These three entries take effect only in the default branch, where jump turns them
            // into intent extras; the other branches read only their own keys.
            params.put("mlsdk", "1");
            params.put("gameicon", DataUtil.getGameIcon(context));
            params.put("gameboxmemberinfo", DataUtil.getGameboxMemberinfo(context));
            // -1 stands for an unknown genre. The numbers are not in listing order, for example
            // webview is 5 and copywechat is 3. A genre such as "box_main" leaves -1 and reaches
            // jump.
            byte type = -1;
            switch(genre) {
                case "copyqq":
                    type = 0;
                    break;
                case "enterprise_wechat":
                    type = 1;
                    break;
                case "enterprise_wechat_popup":
                    type = 4;
                    break;
                case "url_jump":
                    type = 2;
                    break;
                case "webview":
                    type = 5;
                    break;
                case "copywechat":
                    type = 3;
                    break;
            }

            Uri weixinUri;
            Intent weixinIntent;
            switch(type) {
                case 0:
                    if (params == null) {
                        return;
                    }

                    // genre_value holds the QQ number; the clipboard copy and its toast run about
                    // half a second later on the main thread, after startActivity below has
                    // already been called.
                    final String qq = (String)params.get("genre_value");
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        public void run() {
                            StringUtil.copyContents(context, qq, "已复制到剪切板");
                        }
                    }, 500L);

                    try {
                        // The number is appended without encoding; a null value becomes the text
                        // "null" in the URI.
                        String chatUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(chatUrl)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Both genres open params "url" with a VIEW intent. Nothing is caught here, so a
                // missing url or an unresolvable intent throws to the caller of jumpGameBox.
                case 1:
                case 2:
                    if (params == null) {
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse((String) params.get("url"));
                    intent.setData(content_url);
                    context.startActivity(intent);
                    break;
                case 3:
                    if (params == null) {
                        return;
                    }

                    final String wechat = (String)params.get("genre_value");
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        public void run() {
                            StringUtil.copyContents(context, wechat, "已复制到剪切板");
                        }
                    }, 500L);

                    try {
                        weixinUri = Uri.parse("weixin://");
                        weixinIntent = new Intent("android.intent.action.VIEW", weixinUri);
                        context.startActivity(weixinIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    if (params == null) {
                        return;
                    }

                    // context must really be an Activity; any other Context makes this cast throw
                    // ClassCastException.
                    AddServiceDialog dialog = new AddServiceDialog((Activity)context, (String)params.get("picStr"));
                    dialog.show();
                    break;
                case 5:
                    // Opens params "url" inside the SDK's own web activity rather than handing it
                    // to another app.
                    MLPopAdWebViewActivity.startAction(context, (String)params.get("url"));
                    break;
                default:
                    // jumpto is treated as an activity class name inside the game box package.
                    jump(context, jumpto, params);
            }

        }
    }

    private static void jumpMainActivity(Context context, HashMap<String, Object> map) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("openmain://target?");
            if (map != null) {
                Iterator iterator = map.keySet().iterator();

                while(iterator.hasNext()) {
                    String key = (String)iterator.next();
                    String value = (String)map.get(key);
                    // The builder ends with "?" only before the first pair, so "&" goes between
                    // pairs. For {a: "1", b: "x"} this gives "?a=1&b=x".
                    if (!builder.toString().endsWith("?")) {
                        builder.append("&");
                    }

                    builder.append(key);
                    builder.append("=");
                    builder.append(value);
                }
            }

            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(builder.toString()));
            // Limits resolution to the game box package; if no activity there handles the openmain
            // scheme, startActivity throws ActivityNotFoundException.
            intent.setPackage(DataUtil.getGameBox(context).getPackageName());
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler is reported as an outdated game box.
            Toast.makeText(context, "请下载最新版游戏盒子", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any other failure, such as the ClassCastException above, is shown to the user as its
            // raw message.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 游戏盒子页面路径
     */
    public interface PATH{
        //首页 com.gznb.game.ui.main.activity.MainActivity
        String BOX_MAIN = "com.gznb.game.ui.main.activity.MainActivity";
        //游戏盒子签到 com.gznb.game.ui.main.activity.SignInActivityNew
        String BOX_SIGN = "com.gznb.game.ui.main.activity.SignInActivityNew";
        //游戏论坛列表 com.gznb.game.ui.main.activity.GameCommunityActivity
        String GAME_COMMUNITY = "com.gznb.game.ui.main.activity.GameCommunityActivity";
        //家园交易列表 com.gznb.game.ui.main.activity.HomeTradeActivity
        String HOME_TRADE = "com.gznb.game.ui.main.activity.HomeTradeActivity";
        //家园论坛列表 com.gznb.game.ui.main.activity.HomeCommunityActivity
        String HOME_COMMUNITY = "com.gznb.game.ui.main.activity.HomeCommunityActivity";
        //VIP中心
        String GAME_VIP = "com.gznb.game.ui.manager.activity.NewFuliWebViewActivity";
        //游戏币卡券 com.gznb.game.ui.manager.activity.NewFuliWebViewActivity
        String GAME_MONEY_CARD = "com.gznb.game.ui.manager.activity.NewFuliWebViewActivity";
        //申请记录 com.gznb.game.ui.main.activity.FlsqAlreadyActivity
        String FLSQ_ALREAD = "com.gznb.game.ui.main.activity.FlsqAlreadyActivity";
        //福利专区详情 com.gznb.game.ui.manager.activity.FlsqDetailActivity
        String FLSQ_DETAIL = "com.gznb.game.ui.manager.activity.FlsqDetailActivity";
        //游戏盒子帖子详情 com.gznb.game.ui.manager.activity.CommunityDetails
        String COMMENT_DETAILS = "com.gznb.game.ui.manager.activity.CommunityDetails";
        //游戏盒子游戏详情 com.gznb.game.ui.manager.activity.GameDetailActivity
        String GAME_DETAILS = "com.gznb.game.ui.manager.activity.GameDetailActivity";
        //游戏盒子竞价成功列表 com.gznb.game.ui.main.activity.ReceivedBidListActivity
        String RECEIVED_BID  = "com.gznb.game.ui.main.activity.ReceivedBidListActivity";
        //游戏盒子交易详情 com.gznb.game.ui.main.activity.TradeDetailActivity
        String TRADE_DETAIL =  "com.gznb.game.ui.main.activity.TradeDetailActivity";
        //辅助空间 com.gznb.game.ui.manager.activity.AuxiliarySpaceActivity
        String DOUBLE_SPACE = "com.gznb.game.ui.manager.activity.AuxiliarySpaceActivity";
        //游戏H5打开webview
        String AD_WEBVIEW = "com.gznb.game.ui.manager.activity.AdWebViewActivity";

        //游戏支付webview页面
        String GAME_PAY = "com.gznb.game.ui.manager.activity.PayWebActivity";
        /**
         * 游戏签到
         */
        String GAME_SIGN = "com.gznb.game.ui.main.activity.GameSignInActivity";

        /**
         * 游戏签到
         */
        String GAME_SIGN_SPECIAL = "com.gznb.game.ui.manager.activity.SignInGiftSpecialActivity";
        //云挂机
        String CLOUD_AFK = "com.gznb.game.ui.main.activity.CloudAfkActivity";
        //荣耀成长等级
        String HONOR_GROWTH_LEVEL = "com.gznb.game.ui.manager.activity.HonorGrowthLevelActivity";
    }
    /**
     * 游戏盒子 页面关键字类型
     */
    public interface KEY{
        //首页
        String BOX_MAIN = "box_main";
        //游戏盒子签到
        String BOX_SIGN = "box_sign";
        //论坛列表
        String GAME_COMMUNITY="game_community";
        //家园交易列表
        String HOME_TRADE = "home_trade";
        //家园论坛列表
        String HOME_COMMUNITY = "home_community";
        //VIP中心
        String GAME_VIP = "game_vip";
        //游戏币卡券
        String GAME_MONEY_CARD = "game_money_card";
        //申请记录
        String FLSQ_ALREAD = "flsq_alread";
        //福利专区详情
        String FLSQ_DETAIL = "flsq_detail";
        //游戏盒子游戏详情
        String GAME_DETAILS = "game_details";
        //游戏标签
        String TAG_GAMES = "tagGames";
        //竞价成功列表
        String RECEIVED_BID  = "received_bid";
        //交易详情
        String TRADE_DETAIL =  "trade_detail";
        //游戏盒子帖子详情
        String COMMENT_DETAILS = "comment_details";
        //辅助空间
        String DOUBLE_SPACE = "double_space";
        //游戏H5打开webview
        String AD_WEBVIEW = "ad_webview";
        //游戏签到
        String GAME_SIGN = "game_sign";

        /**
         * Keyword paired by name with PATH.GAME_PAY.
         */
        String GAME_PAY = "game_pay";

        /**
         * 游戏签到
         */
        String GAME_SIGN_SPECIAL = "signgiftmore";

        //云挂机
        String CLOUD_AFK = "cloud_afk";
        //荣耀成长等级
        String HONOR_GROWTH_LEVEL = "honor_growth_level";
    }

    /**
     * Launches path as an explicit component in the package from DataUtil.getPackName. Each map
     * entry is copied into an extra according to its runtime type. A value of any other type, or
     * null, is skipped without notice.
     */
    private static void jump(Context context, String path, HashMap<String, Object> map) {
        try {
            // The same cloud-phone preference is read again here; when it is set, a toast is shown
            // instead of launching anything.
            String yunFlag = SPUtils.getSharedStringData(context, "sp_key_is_yun");
            if ("云手机".equals(yunFlag)) {
                Toast.makeText(context, "请前往游戏盒子对应界面进行操作！", Toast.LENGTH_SHORT).show();
                return;
            }

            String packName = DataUtil.getPackName(context);
            ComponentName name = new ComponentName(packName, path);
            Intent intent = new Intent();
            if (map != null) {
                Iterator iterator = map.keySet().iterator();

                while(iterator.hasNext()) {
                    String key = (String)iterator.next();
                    Object value = map.get(key);
                    if (value instanceof String) {
                        intent.putExtra(key, (String)value);
                    } else if (value instanceof Integer) {
                        // Unboxed, so the receiver reads it as an int extra.
                        intent.putExtra(key, (Integer)value);
                    } else if (value instanceof Boolean) {
                        intent.putExtra(key, (Boolean)value);
                    } else if (value instanceof Double) {
                        // Doubles are truncated to int extras: 3.9 arrives as 3, and -2.7 as -2.
                        intent.putExtra(key, ((Double)value).intValue());
                    } else if (value instanceof HomeChatCommunityBean.ItemsDTO) {
                        // The DTO is attached as an object extra under its key.
                        intent.putExtra(key, (HomeChatCommunityBean.ItemsDTO)value);
                    }
                }
            }

            // Set after the extras are filled; the explicit component means only that exact class
            // in that package can receive the intent.
            intent.setComponent(name);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reported when the class path does not exist in the installed game box.
            Toast.makeText(context, "请下载最新版游戏盒子", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // All other failures are logged and then get the same toast as a missing activity.
            Log.e("Exception", e.getMessage());
            Toast.makeText(context, "请下载最新版游戏盒子", Toast.LENGTH_SHORT).show();
        }

    }
}
