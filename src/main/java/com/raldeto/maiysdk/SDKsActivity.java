/*
 * Demo screen that drives the SDK manager from buttons. `initView` binds views by resource name,
 * registers this activity as their click listener, initialises the manager and registers a logout
 * callback. `onClick` picks an action by view id: login, a signed payment request, role-data
 * reporting with or without a listener, user info, payment status lookup, and installing or
 * opening the game box. Before login and payment, the static `Constants` fields gameid, appid and
 * channel are overwritten from the on-screen text. Two back presses within 2000 ms recycle the
 * manager and exit the process, and `onDestroy` also recycles it.
 */
package com.raldeto.maiysdk;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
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
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.InstallGameBoxUtil;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.MD5;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.URLEncoderUtils;
import com.raldeto.maiysdk.util.bgview.tool.utility.ui.ToastUtil;
import com.raldeto.maiysdk.widget.DownloadGameBoxDialog;

import java.util.HashMap;
import java.util.List;

public class SDKsActivity extends BasesActivity implements View.OnClickListener {
    /**
     * These views are looked up by name in `initView`, so all of them are null until `initView`
     * has run.
     */
    TextView denglu;
    TextView zhifu;
    TextView shangbao;
    TextView shangbaos;
    TextView tv_getuserInfo;
    TextView tv_payStstus;
    TextView tv_download;//下载游戏盒
    TextView tv_jumpOneGame;//跳转到游戏盒大厅页面
    TextView tv_gameid;
    TextView tv_appid;
    TextView tv_channel;
    TextView tv_jine;
    EditText et_appKey;
    EditText et_productName;
    EditText et_productDesc;
    /**
     * Assigned in `initView`; `onClick`, `LogOutInitialize`, `dispatchKeyEvent` and `onDestroy`
     * all dereference it.
     */
    MaiySDKManager miluSDKManager;

    //弹出 连点两次退出应用
    private long firstTime = 0;//设置忽略前一次的默认时间
    @Override
    protected void createContentView(Bundle savedInstanceState) {
        // The layout id is resolved at runtime from its name rather than from a generated
        // constant.
        setContentView(ResourceUtil.getLayoutId(this, "ml_sdk_activity_main"));
    }

    @Override
    public void initView() {
        denglu = (TextView) findViewById(ResourceUtil.getId(this, "denglu"));
        zhifu = (TextView) findViewById(ResourceUtil.getId(this, "zhifu"));
        shangbao = (TextView) findViewById(ResourceUtil.getId(this, "shangbao"));
        shangbaos = (TextView) findViewById(ResourceUtil.getId(this, "shangbaos"));
        tv_getuserInfo = (TextView) findViewById(ResourceUtil.getId(this, "tv_getuserInfo"));
        tv_payStstus = (TextView) findViewById(ResourceUtil.getId(this, "tv_payStstus"));
        tv_download = (TextView) findViewById(ResourceUtil.getId(this, "tv_download"));
        tv_jumpOneGame = (TextView) findViewById(ResourceUtil.getId(this, "tv_jumpOneGame"));
        tv_gameid = (TextView) findViewById(ResourceUtil.getId(this, "tv_gameid"));
        tv_appid = (TextView) findViewById(ResourceUtil.getId(this, "tv_appid"));
        tv_channel = (TextView) findViewById(ResourceUtil.getId(this, "tv_channel"));
        tv_jine = (TextView) findViewById(ResourceUtil.getId(this, "tv_jine"));
        et_appKey = (EditText) findViewById(ResourceUtil.getId(this, "et_appKey"));
        et_productName = (EditText) findViewById(ResourceUtil.getId(this, "et_productName"));
        et_productDesc = (EditText) findViewById(ResourceUtil.getId(this, "et_productDesc"));
        denglu.setOnClickListener(this);
        zhifu.setOnClickListener(this);
        shangbao.setOnClickListener(this);
        shangbaos.setOnClickListener(this);
        tv_getuserInfo.setOnClickListener(this);
        tv_payStstus.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        tv_jumpOneGame.setOnClickListener(this);
        // The instance must be stored before `LogOutInitialize` runs, since that method calls
        // `logout` on `miluSDKManager`; in the reverse order it would be null.
        MaiySDKManager.init(this);
        miluSDKManager = MaiySDKManager.getInstance(this);
        LogOutInitialize();
    }

    @Override
    public void onClick(View v) {
        // This if/else-if chain matches the clicked view by id. The `tv_jumpOneGame` check further
        // down is a separate `if`, evaluated after the chain on every click.
        if (v.getId() == denglu.getId()) {
            // The manager is recycled and the static `Constants` values are refreshed from the
            // text views before `showLogin` is invoked.
            miluSDKManager.recycle();
            Constants.gameid = tv_gameid.getText().toString().trim();
            Constants.appid = tv_appid.getText().toString().trim();
            Constants.channel = tv_channel.getText().toString().trim();
            miluSDKManager.showLogin(SDKsActivity.this, new OnLoginListener() {

                @Override
                public void loginSuccess(LogincallBack callBack) {
                    // The logout callback is registered again after every successful login.
                    LogOutInitialize(); // 登陆初始化设置退出登录的回调用户点击登出按钮的回调
                    Log.e("xxxxx", "登陆成功进入游戏回传参数: altUsername===" + callBack.altUsername + "     logintime====" + callBack.logintime + "     sign" + callBack.sign);
                    // Logs the MD5 of "username=…&appkey=…&logintime=…", built from the callback
                    // fields, next to the `sign` value logged above.
                    Log.e("xxxxx", "signature===" + MD5.getMD5("username=" + callBack.altUsername + "&appkey=" + "YOUR_LOGIN_APP_KEY" + "&logintime=" + callBack.logintime));
                    //该登陆成功之后的接口
                }

                @Override
                public void loginError(LoginErrorMsg msg) {
                }
            });

        } else if (v.getId() == zhifu.getId()) {
            Constants.gameid = tv_gameid.getText().toString().trim();
            Constants.appid = tv_appid.getText().toString().trim();
            Constants.channel = tv_channel.getText().toString().trim();


            // The inputs are filled with fixed values first, so the strings read back below are
            // exactly these values.
            et_appKey.setText("YOUR_PAY_APP_KEY");
            et_productName.setText("328元好礼");
            et_productDesc.setText("328元好礼");
            tv_jine.setText("328");
            String appKey = et_appKey.getText().toString().trim();
            String productName = et_productName.getText().toString().trim();
            String productDesc = et_productDesc.getText().toString().trim();
            String money = tv_jine.getText().toString().trim();
            // The nested checks stop at the first empty value and show a toast naming that field,
            // so no request is sent.
            if (StringUtil.isEmpty(appKey)) {
                ToastUtil.getInstance()._short(SDKsActivity.this, "请输入app_key");
            } else {
                if (StringUtil.isEmpty(productName)) {
                    ToastUtil.getInstance()._short(SDKsActivity.this, "请输入商品名称");
                } else {
                    if (StringUtil.isEmpty(productDesc)) {
                        ToastUtil.getInstance()._short(SDKsActivity.this, "请输入商品描述");
                    } else {
                        if (StringUtil.isEmpty(money)) {
                            ToastUtil.getInstance()._short(SDKsActivity.this, "请输入要支付的金额");
                        } else {
                            // The current time in ms, as text, is used both as the signed attach
                            // value and as the extension argument to `showPay`, so the two agree.
                            String tag = System.currentTimeMillis() + "";//扩展参数
                            String gid = DeviceUtil.getGameId(SDKsActivity.this);

                            String altUsername = DataUtil.getAltUsername(SDKsActivity.this);
                            // The sign source is key=value pairs in a fixed order with URL-encoded
                            // values and app_key last, for example
                            // "amount=328&attach=<tag>&gameid=<gid>&…&app_key=<key>". Changing the
                            // order, a value or the encoding changes the MD5 digest.
                            StringBuilder sb = new StringBuilder();
                            sb.append("amount=").append(URLEncoderUtils.encode(money));//金额
                            sb.append("&attach=").append(URLEncoderUtils.encode(tag));//扩展字段
                            sb.append("&gameid=").append(URLEncoderUtils.encode(gid));//游戏唯一标识
                            sb.append("&product_desc=").append(URLEncoderUtils.encode(productDesc));//商品描述
                            sb.append("&product_name=").append(URLEncoderUtils.encode(productName));//商品名称
                            sb.append("&role_id=").append(URLEncoderUtils.encode("1"));//角色ID
                            sb.append("&service_id=").append(URLEncoderUtils.encode("1"));//区服id
                            sb.append("&uid=").append(URLEncoderUtils.encode(altUsername));//登录后的uid
                            sb.append("&app_key=").append(URLEncoderUtils.encode(appKey));//app_key
                            //使用Md5加密得到sign参数传入下面支付接口
                            String md5 = MD5.getMD5(sb.toString());
                            Log.e("----------", "sign: " + md5);
                            // The same money, productName, productDesc and tag used in the signed
                            // string are passed here with the digest as the sign.
                            miluSDKManager.showPay(this, "1", money, "1", productName, productDesc, tag, md5, new OnPaymentListener() {
                                @Override
                                public void paymentError(PaymentErrorMsg msg) {
                                }

                                @Override
                                public void paymentSuccess(PaymentCallbackInfo callBack) {
                                }
                            });
                        }
                    }
                }
            }

        } else if (v.getId() == shangbao.getId()) {
            // The variant with a listener shows the server message as a toast on both success and
            // error.
            miluSDKManager.setRoleDates("9527", "非白小书童", "999", "1区", "华府", "校色战力", "角色自定义数据,没有可传空字符串", 999.99, "角色所属公会", new OnReportedDataListener() {
                @Override
                public void reporteSuccess(ReportedDataCallback back) {
                    Toast.makeText(SDKsActivity.this, back.message, Toast.LENGTH_SHORT).show();

                }

                @Override
                public void reporteError(ReporteErrorMsg msg) {
                    Toast.makeText(SDKsActivity.this, msg.message, Toast.LENGTH_SHORT).show();

                }
            });
        } else if (v.getId() == tv_getuserInfo.getId()) {
            miluSDKManager.getUserinfo(this, new OnUserInfoListener() {
                @Override
                public void getUserinfoSuccess(List<ObjectBean> list) {
                    // Only the four known keys produce a toast; entries with any other key are
                    // skipped.
                    for (int i = 0; i < list.size(); i++) {
                        ObjectBean objectBean = list.get(i);
                        switch (objectBean.getKey()){
                            case "isAuth"://是否实名认证
                                Toast.makeText(SDKsActivity.this, "是否实名认证 isAuthenticated==" + objectBean.getValue(), Toast.LENGTH_SHORT).show();
                                break;
                            case "age"://年龄
                                Toast.makeText(SDKsActivity.this, "年龄 age==" + objectBean.getValue(), Toast.LENGTH_SHORT).show();
                                break;
                            case "isOversea"://是否是中国内地
                                Toast.makeText(SDKsActivity.this, "是否是中国内地 isOversea==" + objectBean.getValue(), Toast.LENGTH_SHORT).show();
                                break;
                            case "isAdult"://是否成年
                                Toast.makeText(SDKsActivity.this, "是否成年 isAdult==" + objectBean.getValue(), Toast.LENGTH_SHORT).show();
                                break;

                        }

                    }
                }

                @Override
                public void getUserInfoError(UserInfoErrorMsg msg) {
                    Toast.makeText(SDKsActivity.this, "错误码：" + msg.code + "     错误信息：" + msg.msg, Toast.LENGTH_SHORT).show();
                }
            });

        } else if (v.getId() == shangbaos.getId()) {
            // This variant reports the role data without a result listener, so its outcome is not
            // shown.
            miluSDKManager.setRoleDate("9527", "小书童", "999", "1区", "华府", "校色战力", "角色自定义数据,没有可传空字符串", 999.98, "角色所属公会");
        } else if (v.getId() == tv_payStstus.getId()) {
            // The status query uses a fixed order number.
            String order_sn = "52520250722161433497971860";//订单号
            miluSDKManager.getPayStatus(this, order_sn, new PayStatusListener() {

                @Override
                public void getPayStatusSuccess(int status) {
                    //status 0: 未支付, 1: 支付成功
                    Toast.makeText(SDKsActivity.this, "0: 未支付, 1: 支付成功" + " status ：" + status, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void getPayStatusError(PayStatusErrorMsg msg) {
                    Toast.makeText(SDKsActivity.this, "错误码：" + msg.code + "错误信息：" + msg.msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v.getId() == tv_download.getId()) {
            // Shows a toast when the game box is already installed; otherwise it opens the
            // download dialog.
            if (InstallGameBoxUtil.isInstalledGameBox(this)){
                Toast.makeText(this, "有盒子", Toast.LENGTH_SHORT).show();
            }else {
                DownloadGameBoxDialog downloadGameBoxDialog = new DownloadGameBoxDialog(this);
                downloadGameBoxDialog.show();
            }

        }
        // The extras map carries mainJumpType "1" to the game box main page.
        if (v.getId() == tv_jumpOneGame.getId()) {
            HashMap<String , Object> extras = new HashMap<>();
            extras.put("mainJumpType","1");
            JumpGameBoxUtil.jumpGameBox(this,"mainActivity",JumpGameBoxUtil.PATH.BOX_MAIN,extras);
        }

    }

    /**
     * 登陆初始化
     */
    private void LogOutInitialize() {
        // Registers the callback that fires when the user logs out, showing a toast asking them to
        // log in again.
        miluSDKManager.logout(new PersonalCenterCallBack() {
            @Override
            public void getCallBack() {
                //该回调接口执行是客户点击登出按钮后回调，进行重新登录
                Toast.makeText(SDKsActivity.this, "请重新登陆", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void SwitchTrumpet() {
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager when the activity is destroyed.
        miluSDKManager.recycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first `ACTION_DOWN` of a back press counts; auto-repeat events fall through to
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // Example: firstTime 0, a press at 10000 gives a difference of 10000 > 2000, so the
            // hint is shown and firstTime becomes 10000. A press at 11500 gives 1500, which
            // recycles the manager, finishes and exits.
            if ((System.currentTimeMillis() - firstTime) > 2000) {//如果两次按键时间间隔大于2000毫秒，则不退出
                Toast.makeText(SDKsActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();//更新firstTime
            } else {//两次按键小于2秒时，退出应用
                miluSDKManager.recycle();
                finish();
                System.exit(0);
            }
            // The handled down event is not passed to super, so views and the activity's default
            // back handling never see it.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
