/*
 * Shows a web page in a WebView and lets the page's JavaScript call back into native code.
 * startAction throttles launches and passes the page address as the "url" extra. initView adds the
 * user name, token, channel and game id as query parameters and loads the page once with a header
 * map of device and account values. The page reaches native code through a JsToJava object
 * registered as "raldeto". Its methods show toasts, close the screen, open links or other apps,
 * and route JSON "jump" requests to JumpGameBoxUtil targets, image saving or payment. Links to
 * other hosts are handed to an external viewer, and onDestroy clears cookies and tears the WebView
 * down.
 */
package com.raldeto.maiysdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.util.CalendarReminderUtils;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;
import com.unionpay.UPPayAssistEx;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MLPopAdWebViewActivity extends BasesActivity implements View.OnClickListener {
    /**
     * Created from the layout in initView; onDestroy destroys it, so it must not be used after the
     * activity is destroyed.
     */
    private WebView webView;
    private RelativeLayout title_layout;
    private RelativeLayout rl_back;
    private TextView tv_titles;
    /**
     * Read from the "title" extra. It is shown at once and also decides whether page titles may
     * replace the header text later.
     */
    private String titles;
    private ProgressBar progressBar;
    private TextView tv_xian1;
    /**
     * Raw address from the intent, without the added query parameters. Its host is the reference
     * the WebViewClient uses to keep links in the WebView.
     */
    private String url;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        // The layout is looked up by name at runtime through ResourceUtil rather than through a
        // generated R constant.
        setContentView(ResourceUtil.getLayoutId(this, "ml_popad_web"));

    }

    /**
     * 避免快速启动界面
     */
    public static long lastClickTime;
    /**
     * Minimum gap in milliseconds between two launches through startAction. The comparison is
     * strictly greater, so a call exactly 3000 ms after the last one is still ignored.
     */
    public static final int MIN_CLICK_DELAY_TIME = 3000;

    /**
     * Launches the screen with str as the "url" extra, unless the last accepted launch was too
     * recent. lastClickTime is static, so the throttle is shared by every caller in the process.
     * Example: launches at 10000 ms and 12000 ms differ by 2000, so the second is dropped; a call
     * at 13001 is accepted and becomes the new reference time.
     */
    public static void startAction(Context context, String str) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // Only accepted launches update the timestamp, so dropped calls do not extend the
            // wait.
            lastClickTime = currentTime;
            Intent intent = new Intent(context, MLPopAdWebViewActivity.class);
            intent.putExtra("url", str);
            context.startActivity(intent);
        }
    }

    @Override
    public void initView() {
        // Must be assigned here because onResume, the JS bridge and logoutUser all use
        // maiySDKManager.
        maiySDKManager = MaiySDKManager.getInstance(this);
        webView = findViewById(ResourceUtil.getId(mContext, "webview"));
        tv_titles = findViewById(ResourceUtil.getId(mContext, "tv_titles"));
        rl_back = findViewById(ResourceUtil.getId(mContext, "rl_back"));
        title_layout = findViewById(ResourceUtil.getId(mContext, "title_layout"));
        progressBar = findViewById(ResourceUtil.getId(mContext, "progress_bar"));
        rl_back.setOnClickListener(this);

        // The WebView is configured before any load, so the JS bridge and clients are already in
        // place for the first page.
        initWebView();
        progressBar.setMax(100);
        url = getIntent().getStringExtra("url");
        titles = getIntent().getStringExtra("title");
        tv_titles.setText(titles);
        if (url.indexOf("?") == -1) {
            // The header map applies only to this load. WebView does not resend these extra
            // headers when the page later navigates by itself.
            webView.loadUrl(url + "?username=" + Uri.encode(DataUtil.getUserName(this)) + "&token="
                            + DataUtil.getToken(this) + "&device_type=" + "1" + "&agent=" + Util.getChannel(this) + "&gameid=" + DeviceUtil.getGameId(this),
                    getHeader());
        } else {
            webView.loadUrl(url + "&username=" + Uri.encode(DataUtil.getUserName(this)) + "&token="
                            + DataUtil.getToken(this) + "&device_type=" + "1" + "&agent=" + Util.getChannel(this) + "&gameid=" + DeviceUtil.getGameId(this),
                    getHeader());
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Marks the SDK manager as having this screen open each time the activity returns to the
        // foreground.
        maiySDKManager.isOpen = true;
    }

    //<editor-fold desc="页面样式配置">
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // Replaces the whole default user-agent with brand and model, so pages see this string
        // instead of the standard WebView agent.
        webSettings.setUserAgentString("Android--" + DeviceUtil.getPhoneBrand()+"--"+DeviceUtil.getPhoneModel());
        webView.setBackgroundColor(Color.parseColor("#00000000"));//设置背景透明
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络获取数据
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        webSettings.setUseWideViewPort(true);//将图片调整到适合webView大小
        webSettings.setLoadWithOverviewMode(true);//缩小至屏幕的大小
        webSettings.setDefaultFontSize(15);//设置默认字体大小
        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.setBuiltInZoomControls(true);//显示放大缩小按钮
        webSettings.setSupportZoom(true);//可以缩放
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setGeolocationEnabled(true);//地理位置是否可用

        // Every public @JavascriptInterface method of JsToJava becomes callable from page script
        // as window.raldeto.<method>. These calls arrive on a WebView background thread, not the
        // UI thread.
        webView.addJavascriptInterface(new JsToJava(), "raldeto");

        // Script must be enabled for the bridge registered above to be reachable at all.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        //WebChromeClient是辅助WebView去处理Javascript的对话框,网站图标,网站标题等等
        webView.setWebChromeClient(new WebChromeClient() {
            //获取网页的加载进度，显示在原生的Progress Bar上
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    // The bar is hidden once progress reaches 80 rather than 100. For example, 79
                    // still shows the bar at 79, while 80 hides it. A later drop below 80, such as
                    // on a new navigation, shows it again.
                    if (newProgress >= 80) {
                        progressBar.setVisibility(View.GONE);//加载完毕进度条消失
                    } else {
                        progressBar.setVisibility(View.VISIBLE);//开始加载时进度条出现
                        progressBar.setProgress(newProgress);//设置进度值
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // When the title extra equals this fixed string, the caller's title is kept and
                // page titles are ignored. Otherwise each received title overwrites it. Appending
                // "" turns a null title into the text "null" instead of passing null.
                if ("服务条款".equals(titles)) {
                    return;
                } else {
                    if (tv_titles != null) {
                        tv_titles.setText(title + "");
                    }
                }
            }
        });
        //本站链接在应用内显示；别站的页面不带 JS 桥，交给浏览器打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Compares the host of the requested link with the host of the activity's url
                // field, not the parameter of the same name. TextUtils.equals treats two null
                // hosts as equal. Returning false lets the WebView load same-host links itself.
                // Any other link goes through openUrl as an ACTION_VIEW intent, and returning true
                // stops the WebView from loading it.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(MLPopAdWebViewActivity.this.url).getHost())) {
                    return false;
                }
                new JsToJava().openUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Resets the scroll position after each finished page, so a page opened from a
                // scrolled one starts at the top.
                view.scrollTo(0, 0);
            }
        });
    }
    //</editor-fold>

    @Override
    public void onClick(View v) {
        // The back area is the only view registered with this listener, so this check only filters
        // out other ids.
        if (v.getId() == rl_back.getId()) {
            finish();
        }
    }

    MaiySDKManager maiySDKManager;

    /**
     * Builds the extra request headers for the first load: device identifiers, network address,
     * SDK and game versions, channel, user name and token. Values are fetched on each call, so a
     * fresh map reflects the current login. Keys such as "andridid" and "alt-username" are sent
     * exactly as written and must match what the server reads.
     */
    private Map<String, String> getHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "text/html");
        headers.put("device-name", DeviceUtil.getPhoneBrand() + " " + DeviceUtil.getPhoneModel());
        headers.put("device-imei", DataUtil.getDeviceId(this));
        headers.put("andridid", DataUtil.getAndroidId(this));
        headers.put("mac", DataUtil.getMacAddres());
        headers.put("ip", DataUtil.getIPAddress(this));
        headers.put("os-name", "android");
        headers.put("sdk-container", "android");
        headers.put("sdk-version", DeviceUtil.getVersion(this));
        headers.put("game-id", DeviceUtil.getGameId(this));
        // The version code is read for this app's own package and sent as text.
        headers.put("game-version", Util.getVersionCode(mContext, mContext.getPackageName()) + "");
        headers.put("agent", Util.getChannel(this));
        headers.put("username", DataUtil.getUserName(this));
        headers.put("alt-username", DeviceUtil.getSystemVersion());
        headers.put("token", DataUtil.getToken(this));
        headers.put("oaid", DeviceUtil.getOaid( mContext));
        headers.put("device-model", DeviceUtil.getPhoneModel());
        headers.put("ua", DataUtil.getUserAgent(mContext));
        headers.put("version-code",  "3.4.4");
        headers.put("sdk-theme", "0");
        return headers;
    }


    /**
     * Downloads and saves an image on a new thread, since the network call may not run on the main
     * thread. Redirects are turned off so that one 301 or 302 can be read by hand, and its
     * Location becomes the address saved. Any other status keeps the original address. Only one
     * redirect step is resolved.
     */
    private void baocuntu(String urlStr) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    //创建URL对象，并传入图片的网址
                    realUrl = urlStr;

                    URL url = new URL(urlStr);
                    //获得HttpURLConnection类的对象conn
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);

                    /*
                     * 重定向HttpURLConnection.HTTP_MOVED_TEMP、HttpURLConnection.HTTP_MOVED_PERM
                     */
                    String location = "";
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode
                            || HttpURLConnection.HTTP_MOVED_PERM == responseCode) {
                        location = conn.getHeaderField("Location");
                    }
                    // A 301 or 302 without a Location header gives null, and other statuses leave
                    // the empty string. Both keep realUrl at the original address.
                    if (location != null && !location.equals("")) {
                        realUrl = location;
                    }
                    conn.disconnect();

                    // Runs after disconnect, so saving uses only the resolved address and not this
                    // connection. DisplayUtil.saveImage is called from this worker thread.
                    DisplayUtil.saveImage(MLPopAdWebViewActivity.this, realUrl);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // Network and URL errors are only printed, so a failed save gives no feedback
                    // to the user.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Written by the worker thread in baocuntu. It holds the last address that method resolved.
     */
    String realUrl;



    /**
     * The bridge exposed to page script as "raldeto". An inner class so its methods can start
     * activities, finish the screen and reach maiySDKManager. Because calls come from a WebView
     * background thread, methods that touch views or finish the activity run off the UI thread.
     */
    public class JsToJava {
        /*
         *
         *
         * SDK方法
         *
         *
         * */
        @JavascriptInterface
        public void showToast(String tip) {
            Toast.makeText(MLPopAdWebViewActivity.this, tip, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void logout() {
            logoutUser();
        }

        @JavascriptInterface
        public void closeView() {
            finish();
        }


        /**
         * Also used for off-host links from the WebViewClient and as the fallback in openApp. With
         * no matching handler, the user sees a toast instead of a crash.
         */
        @JavascriptInterface
        public void openUrl(String url) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                showToast("请先安装相应的APP");
            }
        }

        @JavascriptInterface
        public void openApp(String packageName, String downurl) {
            PackageManager packageManager = getPackageManager();
            // Returns null when the package is not installed or has no launcher activity. In that
            // case the download address is opened instead.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                openUrl(downurl);
            }
        }

        /**
         * Starts a named activity of another package directly and passes gid under two extra keys.
         * A missing activity and a SecurityException, such as a non-exported target, each give
         * their own toast.
         */
        @JavascriptInterface
        public void openAppView(String packageName, String downurl, String calssName, String gid) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            try {
                ComponentName comp = new ComponentName(packageName, calssName);
                i.setComponent(comp);
                i.putExtra("newsId", gid);
                i.putExtra("gameId", gid);
                startActivity(i);
            } catch (ActivityNotFoundException anfe) {
                showToast("请先安装相应的APP");
            } catch (SecurityException se) {
                showToast("请先升级相应的APP");

            }
        }


        @JavascriptInterface
        public void payresult(String result) {
            // Only notifies the SDK manager with the activity context; the result string is not
            // passed on.
            maiySDKManager.payResult(mContext);
        }

        /**
         * Expects JSON such as {"name":"trade","value":"123"}. It dispatches on "name" and reads
         * "value" in most cases. A missing field or malformed text throws JSONException, which is
         * caught and printed below. A return inside a case ends the whole call.
         */
        @JavascriptInterface
        public void jump(String msg) {
            try {
                JSONObject jsonObject = new JSONObject(msg);

                switch (jsonObject.getString("name")) {
                    case "dimensional":
                        // The callback receives an Integer. Only the value 1 starts the download,
                        // and any other value does nothing.
                        CalendarReminderUtils.calendarPermission(MLPopAdWebViewActivity.this, "存储", "需要获取存储权限才能使用该功能", new ObjectCallBack() {
                            @Override
                            public void getCallBack(Object data) {
                                int key = (int) data;
                                if (1 == key) {

                                    ImageView imageView = new ImageView(MLPopAdWebViewActivity.this);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    imageView.setAdjustViewBounds(true);
                                    try {
                                        // The image loads asynchronously. A JSONException thrown
                                        // while reading "value" here happens inside the callback
                                        // and is rethrown, so the outer catch of jump does not
                                        // handle it.
                                        Glide
                                                .with(MLPopAdWebViewActivity.this)
                                                .asDrawable()
                                                .load(jsonObject.getString("value"))
                                                .into(new SimpleTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                                        Bitmap bitmap;
                                                        //取 drawable 的长宽
                                                        int w = resource.getIntrinsicWidth();
                                                        // The bitmap uses the drawable's intrinsic pixel
                                                        // size, and setBounds makes the drawable fill the
                                                        // whole canvas, so the image is copied at full
                                                        // resolution.
                                                        int h = resource.getIntrinsicHeight();
                                                        //建立对应 bitmap
                                                        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                                        //建立对应 bitmap 的画布
                                                        Canvas canvas = new Canvas(bitmap);
                                                        resource.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                                        //把 drawable 内容画到画布中
                                                        resource.draw(canvas);
                                                        DeviceUtil.saveImageToGallery(MLPopAdWebViewActivity.this, bitmap);

                                                        Toast.makeText(MLPopAdWebViewActivity.this, "二维码已保存至相册", Toast.LENGTH_SHORT).show();
                                                    }


                                                });
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }

                                }
                            }
                        });
                        break;
                    case "weixin":
                        // This and the next three cases stop with a toast when the sp_key_is_yun
                        // preference equals the compared string. The remaining cases do not check
                        // it.
                        if ("云手机".equals(SPUtils.getSharedStringData(mContext, "sp_key_is_yun"))) {
                            Toast.makeText(mContext, "请前往游戏盒子对应界面进行操作！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        // Starts the LauncherUI activity of the named package explicitly. If it is
                        // absent, the outer catch receives ActivityNotFoundException.
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivity(intent);
                        break;
                    case "qq":
                        if ("云手机".equals(SPUtils.getSharedStringData(mContext, "sp_key_is_yun"))) {
                            Toast.makeText(mContext, "请前往游戏盒子对应界面进行操作！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            // The value is placed into the uin parameter of an mqqwpa: chat URI.
                            // Any failure, including a missing handler, is silently swallowed
                            // here.
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + jsonObject.getString("value");
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {

                        }
                        break;
                    case "index":
                        //SDK跳转，兼容云手机检测
                        if ("云手机".equals(SPUtils.getSharedStringData(mContext, "sp_key_is_yun"))) {
                            Toast.makeText(mContext, "请前往游戏盒子对应界面进行操作！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        HashMap<String, Object> indexExtras = new HashMap<>();
                        JumpGameBoxUtil.jumpGameBox(mContext, JumpGameBoxUtil.KEY.BOX_MAIN, JumpGameBoxUtil.PATH.BOX_MAIN, indexExtras);
                        break;
                    case "task":
                        HashMap<String, Object> taskExtras = new HashMap<>();
                        taskExtras.put("milusdk", "main_zj");
                        JumpGameBoxUtil.jumpGameBox(mContext, JumpGameBoxUtil.KEY.BOX_MAIN, JumpGameBoxUtil.PATH.BOX_MAIN, taskExtras);
                        break;
                    case "monthly_card":
                        HashMap<String, Object> monthlyCardExtras = new HashMap<>();
                        // The "type" value 2 or 4 is the only difference between this case and
                        // rechargeVip; both go to the GAME_MONEY_CARD target.
                        monthlyCardExtras.put("type", 2);
                        JumpGameBoxUtil.jumpGameBox(mContext, JumpGameBoxUtil.KEY.GAME_MONEY_CARD, JumpGameBoxUtil.PATH.GAME_MONEY_CARD, monthlyCardExtras);
                        break;
                    case "rechargeVip":
                        HashMap<String, Object> rechargeVipExtras = new HashMap<>();
                        rechargeVipExtras.put("type", 4);
                        JumpGameBoxUtil.jumpGameBox(mContext, JumpGameBoxUtil.KEY.GAME_MONEY_CARD, JumpGameBoxUtil.PATH.GAME_MONEY_CARD, rechargeVipExtras);
                        break;
                    case "rebate":
                        HashMap<String, Object> rebateExtras = new HashMap<>();
                        JumpGameBoxUtil.jumpGameBox(mContext, JumpGameBoxUtil.KEY.FLSQ_ALREAD, JumpGameBoxUtil.PATH.FLSQ_ALREAD, rebateExtras);
                        break;
                    case "activity":
                        HashMap<String, Object> activityExtras = new HashMap<>();
                        activityExtras.put("url", jsonObject.getString("value"));
                        JumpGameBoxUtil.jumpGameBox(mContext, JumpGameBoxUtil.KEY.AD_WEBVIEW, JumpGameBoxUtil.PATH.AD_WEBVIEW, activityExtras);
                        break;
                    case "trade":
                        HashMap<String, Object> tradeExtras = new HashMap<>();
                        tradeExtras.put("tradeId", jsonObject.getString("value"));
                        JumpGameBoxUtil.jumpGameBox(mContext, JumpGameBoxUtil.KEY.TRADE_DETAIL, JumpGameBoxUtil.PATH.TRADE_DETAIL, tradeExtras);
                        break;
                    case "game":
                        HashMap<String, Object> gameExtras = new HashMap<>();
                        gameExtras.put("gameId", jsonObject.getString("value"));
                        gameExtras.put("gameName", "");
                        // gameName is sent as an empty string and type as the text "11", not a
                        // number, alongside the game id.
                        gameExtras.put("type", "11");
                        JumpGameBoxUtil.jumpGameBox(mContext, JumpGameBoxUtil.KEY.GAME_DETAILS, JumpGameBoxUtil.PATH.GAME_DETAILS, gameExtras);
                        break;
                    case "browser":
                        //SDK跳转，兼容云手机检测
                        if ("云手机".equals(SPUtils.getSharedStringData(mContext, "sp_key_is_yun"))) {
                            Toast.makeText(mContext, "请前往游戏盒子对应界面进行操作！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intentTiao = new Intent();
                        intentTiao.setAction("android.intent.action.VIEW");
                        Uri contentUrl = Uri.parse(jsonObject.getString("value"));
                        intentTiao.setData(contentUrl);
                        // Started through mContext without NEW_TASK, so it relies on mContext
                        // being an activity.
                        mContext.startActivity(intentTiao);
                        break;
                    case "closeWebView":
                        MLPopAdWebViewActivity.this.finish();
                        break;
                    case "ysfapp":
                        String deviceManuf= DeviceUtil.getUPPayBrand();
                        Log.e("aaaaaaa","333333====="+DeviceUtil.getPhoneMode());
                        Log.e("aaaaaaa","333333====="+deviceManuf);
                        // Passes "value" as the order argument of UPPayAssistEx.startPay with the
                        // fixed mode string "00". The two log lines above only print device
                        // values.
                        UPPayAssistEx.startPay(MLPopAdWebViewActivity.this, null, null, jsonObject.getString("value"), "00");
                        break;
                    default:
                        break;
                }

            } catch (JSONException | ActivityNotFoundException e) {
                e.printStackTrace();
            }


        }







    }

    /**
     * 登出游戏（切换账号）
     */
    public void logoutUser() {
        // Called from the bridge's logout method. All the logout work happens in
        // maiySDKManager.recycle.
        maiySDKManager.recycle();
    }


    //<editor-fold desc="生命周期">
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清空所有Cookie
        CookieSyncManager.createInstance(this);
        // CookieManager is shared by every WebView in the app, so this removes all WebView cookies
        // and not just this page's. The sync pushes the removal to storage.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // Clients are detached and script disabled before destroy, so no progress, title or
        // navigation callback reaches this activity's views afterwards.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        // After destroy the WebView must not be used again. Clearing the cache with true also
        // deletes disk files, which matches the no-cache setting used while loading.
        webView.destroy();
    }

    //</editor-fold>

}
