/*
 * Acts as the SDK's single entry point for a game. init or showLogin stores the host Activity and
 * fetches general settings into shared preferences. login saves the session and shows a floating
 * ball, and tapping the ball opens a drawer. Payment takes two steps: showPay creates an order and
 * opens its pay page, then payResult asks for that order's status. Listeners are held in fields
 * and fired from network callbacks, and recycle removes the windows, clears the stored session and
 * fires the logout callback.
 */
package com.raldeto.maiysdk.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gmspace.gminputdetection.GmtTool;
import com.raldeto.maiysdk.bean.GameBoxBean;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.ObjectBean;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.OnReportedDataListener;
import com.raldeto.maiysdk.interfaces.OnUserInfoListener;
import com.raldeto.maiysdk.interfaces.PayStatusErrorMsg;
import com.raldeto.maiysdk.interfaces.PayStatusListener;
import com.raldeto.maiysdk.interfaces.PaymentCallbackInfo;
import com.raldeto.maiysdk.interfaces.PaymentErrorMsg;
import com.raldeto.maiysdk.interfaces.PersonalCenterCallBack;
import com.raldeto.maiysdk.interfaces.ReporteErrorMsg;
import com.raldeto.maiysdk.interfaces.ReportedDataCallback;
import com.raldeto.maiysdk.interfaces.UserInfoErrorMsg;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLPopAdWebViewActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.window.EasyWindow;
import com.raldeto.maiysdk.util.window.EasyWindowManager;
import com.raldeto.maiysdk.util.window.OnWindowViewClickListener;
import com.raldeto.maiysdk.util.window.draggable.ChatMessageDraggable;

import java.util.List;
import java.util.Map;

/**
 * SDK 入口：初始化、登录、支付、角色上报、用户信息、悬浮球和抽屉
 */
public class MaiySDKManager {
    /**
     * Created on the first getInstance call and shared by every entry point.
     */
    private static MaiySDKManager instance;

    /**
     * Set by init or showLogin; role reports, session cleanup, the floating ball and the drawer's
     * fragment manager all read it.
     */
    private Activity activity;
    /**
     * Created on the first ball tap and kept so later taps reopen the same drawer; recycle
     * dismisses it and sets it to null.
     */
    public MLMainActivityPopManager drawerPopupView;
    /**
     * Public flag that recycle resets to false.
     */
    public boolean isOpen;

    /**
     * Set by showLogin and notified from the login request's callbacks.
     */
    private OnLoginListener loginListener;
    /**
     * Set by logout(); recycle calls it only if a user was logged in when recycle started.
     */
    private PersonalCenterCallBack personalCenterCallBack;
    /**
     * Replaced on each showPay call, and payResult reports to whichever listener was stored last.
     */
    private OnPaymentListener paymentListener;
    /**
     * Order number from the last successful showPay; payResult does nothing while it is null.
     */
    private String payOrderSn;
    /**
     * Amount from the showPay call whose order succeeded; it is passed back when that order is
     * reported paid.
     */
    private String payMoney;
    /**
     * Built once by showFloatballs and reused; recycle releases it and sets it to null, so the
     * next showFloatballs builds a new one.
     */
    private EasyWindow<?> floatBall;

    /**
     * The context is ignored; this returns the same singleton as the no-argument form.
     */
    public static MaiySDKManager getInstance(Context context) {
        return getInstance();
    }

    public static MaiySDKManager getInstance() {
        if (instance == null) {
            instance = new MaiySDKManager();
        }
        return instance;
    }

    /**
     * 记住游戏的 Activity 并加载游戏配置
     */
    public static void init(Activity activity) {
        // The activity is stored before loadGeneral, because later calls such as setRoleDates read
        // it.
        getInstance().activity = activity;
        getInstance().loadGeneral(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 游戏配置：游戏盒、单游戏登录、聊天、渠道标识、云手机
     */
    private void loadGeneral(final Context context) {
        // On success this stores the full settings object, the gamebox part, three string values
        // and the chat switch; onError is empty, so stored values are left unchanged.
        DataRequestUtil.getInstance(context).request("getGeneral", null, JsonObject.class, false, new DataRequestUtil.RequestCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, String msg) {
                Gson gson = new Gson();
                SPUtils.setSharedObjectData(context, "sp_key_getgeneral", gson.fromJson(data, GetGameInfo.class));
                SPUtils.setSharedObjectData(context, DataUtil.SP_GAMEBOX, gson.fromJson(data.get("gamebox"), GameBoxBean.class));
                // getAsString and getAsBoolean are called straight on each key, so the response
                // needs agentFlag, isYun, gameIcon and chat.
                SPUtils.setSharedStringData(context, DataUtil.SP_AGENT_FLAG, data.get("agentFlag").getAsString());
                SPUtils.setSharedStringData(context, "sp_key_is_yun", data.get("isYun").getAsString());
                SPUtils.setSharedStringData(context, DataUtil.SP_GAME_ICON, data.get("gameIcon").getAsString());
                // Kept in a static field, not in preferences.
                DataUtil.chat = data.get("chat").getAsBoolean();
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Stores the activity and listener, refreshes the settings, then starts the login screen.
     */
    public void showLogin(Activity activity, OnLoginListener listener) {
        this.activity = activity;
        this.loginListener = listener;
        loadGeneral(activity);
        activity.startActivity(new Intent(activity, MLLoginActivity.class));
    }

    /**
     * 登录页提交账号密码
     */
    public void login(final Activity loginActivity, String account, String password) {
        // Sends the credentials as the login request; on success the session fields are saved
        // before the login screen closes.
        DataRequestUtil.getInstance(loginActivity).request("login", DataRequestUtil.map("username", account, "password", password), JsonObject.class, true, new DataRequestUtil.RequestCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, String msg) {
                // The token is stored before showFloatballs runs below, and showFloatballs returns
                // early unless DataUtil.isLogin reports a login.
                SPUtils.setSharedStringData(loginActivity, DataUtil.SP_TOKEN, data.get("token").getAsString());
                SPUtils.setSharedStringData(loginActivity, DataUtil.SP_USERNAME, data.get("username").getAsString());
                SPUtils.setSharedStringData(loginActivity, DataUtil.SP_ALT_USERNAME, data.get("alt_username").getAsString());
                SPUtils.setSharedStringData(loginActivity, DataUtil.SP_MEMBER_INFO, data.get("memberinfo").getAsString());
                // The callback gets alt_username, logintime and sign from the response; the token
                // and member info only go to preferences.
                LogincallBack callBack = new LogincallBack();
                callBack.altUsername = data.get("alt_username").getAsString();
                callBack.logintime = data.get("logintime").getAsString();
                callBack.sign = data.get("sign").getAsString();
                // Closes the login screen, then shows the ball on the stored activity.
                loginActivity.finish();
                showFloatballs();
                // If no listener was set through showLogin, no one is notified.
                if (loginListener != null) {
                    loginListener.loginSuccess(callBack);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Toasts the server message; the listener gets an empty LoginErrorMsg with no
                // details.
                Toast.makeText(loginActivity, msg, Toast.LENGTH_SHORT).show();
                if (loginListener != null) {
                    loginListener.loginError(new LoginErrorMsg());
                }
            }
        });
    }

    /**
     * 下单后打开支付页面，页面通过 payresult 回调 payResult()
     */
    public void showPay(final Activity activity, String roleId, final String money, String serverId, String productName,
                        String productDesc, String attach, String sign, OnPaymentListener listener) {
        // Set before the request, so both this order's errors and payResult's later check report
        // to this listener.
        this.paymentListener = listener;
        // The game id comes from DeviceUtil and uid from the stored alt username; the caller's
        // sign is sent as given.
        Map<String, String> params = DataRequestUtil.map("amount", money, "attach", attach, "gameid", com.raldeto.maiysdk.util.DeviceUtil.getGameId(activity),
                "product_desc", productDesc, "product_name", productName, "role_id", roleId, "service_id", serverId,
                "uid", DataUtil.getAltUsername(activity), "sign", sign);
        DataRequestUtil.getInstance(activity).request("pay", params, JsonObject.class, true, new DataRequestUtil.RequestCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, String msg) {
                // Only a successful order saves the order number and amount that payResult queries
                // later.
                payOrderSn = data.get("order_sn").getAsString();
                payMoney = money;
                MLPopAdWebViewActivity.startAction(activity, data.get("pay_url").getAsString());
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                if (paymentListener != null) {
                    paymentListener.paymentError(new PaymentErrorMsg());
                }
            }
        });
    }

    /**
     * 支付页面回调后向服务器查询订单状态
     */
    public void payResult(final Context context) {
        // With no successful showPay there is no order to check, so no toast is shown and no
        // callback runs.
        if (payOrderSn == null) {
            return;
        }
        // Copied so the callback reports the order that was actually queried, even if a newer
        // showPay replaces the field meanwhile.
        final String orderSn = payOrderSn;
        DataRequestUtil.getInstance(context).request("getPayStatus", DataRequestUtil.map("order_sn", orderSn), JsonObject.class, false, new DataRequestUtil.RequestCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, String msg) {
                // Status 1 means paid; any other value, such as 0, counts as unpaid and is
                // reported as a payment error.
                boolean paid = data.get("status").getAsInt() == 1;
                // The toast is shown even when no listener is set.
                Toast.makeText(context, paid ? "支付成功" : "订单未支付", Toast.LENGTH_SHORT).show();
                if (paymentListener == null) {
                    return;
                }
                if (paid) {
                    PaymentCallbackInfo info = new PaymentCallbackInfo();
                    info.orderSn = orderSn;
                    info.money = payMoney;
                    paymentListener.paymentSuccess(info);
                } else {
                    paymentListener.paymentError(new PaymentErrorMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                if (paymentListener != null) {
                    paymentListener.paymentError(new PaymentErrorMsg());
                }
            }
        });
    }

    /**
     * Builds the setRole parameters; power becomes text through string concatenation, so 1500 is
     * sent as "1500.0".
     */
    private Map<String, String> roleParams(String roleId, String roleName, String roleLevel, String serverName, String roleCamp,
                                           String powerName, String extra, double power, String guild) {
        return DataRequestUtil.map("role_id", roleId, "role_name", roleName, "role_level", roleLevel, "server_name", serverName,
                "role_camp", roleCamp, "power_name", powerName, "extra", extra, "power", power + "", "guild", guild);
    }

    /**
     * Reports the role using the activity stored by init or showLogin, and passes the server
     * message to the listener on success or error; listener must not be null.
     */
    public void setRoleDates(String roleId, String roleName, String roleLevel, String serverName, String roleCamp,
                             String powerName, String extra, double power, String guild, final OnReportedDataListener listener) {
        DataRequestUtil.getInstance(activity).request("setRole", roleParams(roleId, roleName, roleLevel, serverName, roleCamp, powerName, extra, power, guild),
                Object.class, false, new DataRequestUtil.RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        ReportedDataCallback back = new ReportedDataCallback();
                        back.message = msg;
                        listener.reporteSuccess(back);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ReporteErrorMsg error = new ReporteErrorMsg();
                        error.message = msg;
                        listener.reporteError(error);
                    }
                });
    }

    /**
     * Sends the same setRole request as setRoleDates, but ignores the result.
     */
    public void setRoleDate(String roleId, String roleName, String roleLevel, String serverName, String roleCamp,
                            String powerName, String extra, double power, String guild) {
        DataRequestUtil.getInstance(activity).request("setRole", roleParams(roleId, roleName, roleLevel, serverName, roleCamp, powerName, extra, power, guild),
                Object.class, false, new DataRequestUtil.RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
    }

    /**
     * A TypeToken keeps the generic List<ObjectBean> type, so the response is parsed into a list
     * of key-value items.
     */
    public void getUserinfo(Activity activity, final OnUserInfoListener listener) {
        DataRequestUtil.getInstance(activity).request("getUserInfo", null, new TypeToken<List<ObjectBean>>() {
        }.getType(), false, new DataRequestUtil.RequestCallBack<List<ObjectBean>>() {
            @Override
            public void onSuccess(List<ObjectBean> data, String msg) {
                listener.getUserinfoSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                UserInfoErrorMsg error = new UserInfoErrorMsg();
                error.code = code;
                error.msg = msg;
                listener.getUserInfoError(error);
            }
        });
    }

    /**
     * Queries any order number and passes the raw status integer on; unlike payResult it shows no
     * toast and leaves the stored order alone.
     */
    public void getPayStatus(Activity activity, String orderSn, final PayStatusListener listener) {
        DataRequestUtil.getInstance(activity).request("getPayStatus", DataRequestUtil.map("order_sn", orderSn), JsonObject.class, false, new DataRequestUtil.RequestCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, String msg) {
                listener.getPayStatusSuccess(data.get("status").getAsInt());
            }

            @Override
            public void onError(int code, String msg) {
                PayStatusErrorMsg error = new PayStatusErrorMsg();
                error.code = code;
                error.msg = msg;
                listener.getPayStatusError(error);
            }
        });
    }

    /**
     * 保存登出回调：用户在个人中心或网页中退出登录时调用
     */
    public void logout(PersonalCenterCallBack callBack) {
        // Only stores the callback; nothing is logged out here.
        this.personalCenterCallBack = callBack;
    }

    /**
     * 隐藏悬浮球、关闭抽屉并清除登录用户；有用户登录时回调登出
     */
    public void recycle() {
        // Checked before the token and usernames are removed below, so it reflects the state at
        // entry; a null activity counts as not logged in.
        boolean wasLogin = activity != null && DataUtil.isLogin(activity);
        // The ball is released and set to null, so showFloatballs builds a new one next time.
        if (floatBall != null) {
            floatBall.recycle();
            floatBall = null;
        }
        if (drawerPopupView != null) {
            // dismissAllowingStateLoss does not throw after the host has saved its state; it runs
            // only while the fragment is added.
            if (drawerPopupView.isAdded()) {
                drawerPopupView.dismissAllowingStateLoss();
            }
            drawerPopupView = null;
        }
        // Also removes any window tagged MLChatTeamFragment.
        EasyWindowManager.recycleWindowByTag("MLChatTeamFragment");
        isOpen = false;
        // With no activity, the stored session stays in place.
        if (activity != null) {
            SPUtils.remove(activity, DataUtil.SP_TOKEN);
            SPUtils.remove(activity, DataUtil.SP_USERNAME);
            SPUtils.remove(activity, DataUtil.SP_ALT_USERNAME);
        }
        // Runs after the teardown, only when a user was logged in and logout() had registered a
        // callback.
        if (wasLogin && personalCenterCallBack != null) {
            personalCenterCallBack.getCallBack();
        }
    }

    public void showFloatballs() {
        // No ball is shown without a host activity or a logged-in user.
        if (activity == null || !DataUtil.isLogin(activity)) {
            return;
        }
        // Built once with layout ml_float_ball, placed at the start edge and centered vertically,
        // draggable, with iv_ball opening the drawer; later calls only show it again.
        if (floatBall == null) {
            floatBall = EasyWindow.with(activity)
                    .setContentView(ResourceUtil.getLayoutId(activity, "ml_float_ball"))
                    .setWindowTag("MLFloatBall")
                    .setWindowLocation(Gravity.START | Gravity.CENTER_VERTICAL, 0, 0)
                    .setWindowDraggableRule(new ChatMessageDraggable())
                    .setOnClickListenerByView(ResourceUtil.getId(activity, "iv_ball"), new OnWindowViewClickListener<ImageView>() {
                        @Override
                        public void onClick(EasyWindow<?> easyWindow, ImageView view) {
                            openDrawer();
                        }
                    });
        }
        floatBall.show();
    }

    public void hideFloatballs() {
        if (floatBall != null) {
            floatBall.cancel();
        }
    }

    /**
     * 点击悬浮球：第一次创建并显示抽屉，之后再次显示同一个抽屉
     */
    private void openDrawer() {
        // Only the first open stops GmtTool monitoring and hides the ball; the reuse branch does
        // neither.
        if (drawerPopupView == null) {
            drawerPopupView = MLMainActivityPopManager.newInstance();
            // Uses the stored activity's fragment manager, so a host activity must already be set.
            drawerPopupView.show(activity.getFragmentManager(), "MLMainActivityPopManager");
            GmtTool.stopMonitor();
            hideFloatballs();
        } else {
            drawerPopupView.showDialog();
        }
    }
}
