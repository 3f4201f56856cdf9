/*
 * Shows the answer to a frequently asked question in a WebView inside one of three hosts, chosen
 * by type: 0 is the login activity, 1 is the drawer popup of the SDK manager, and anything else is
 * the service activity. initView shows a loading dialog, binds the views and the back button, then
 * loads the page with request headers built by getHeader. The dialog is dismissed once page
 * progress reaches 80. The back button asks the same host that initViews chose to remove its last
 * fragment, so the two must agree on type.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.LoadingDialog;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;

import java.util.HashMap;
import java.util.Map;

public class MLServiceQuestieDetailsFagment extends BasesFragment implements View.OnClickListener {

    private View rootView;
    private TextView tv_title;
    private ImageView img_back;
    private WebView webView;

    MLServiceActivity mlServiceActivity;
    MLLoginActivity loginActivity;
    String id = "";
    String title = "";
    /**
     * 0 means the login activity, 1 means the drawer popup, and any other value means the service
     * activity.
     */
    int type = 0;

    /**
     * With this constructor type stays 0, so the host is cast to the login activity, and id and
     * title stay empty strings.
     */
    public MLServiceQuestieDetailsFagment() {
        super();
    }

    public MLServiceQuestieDetailsFagment(int type, String id, String title) {
        this.type = type;
        this.id = id;
        this.title = title;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_service_questie_details"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // The dialog is opened before the WebView exists and is only closed from
        // onProgressChanged.
        LoadingDialog.showDialogForLoading((Activity) mContext, "", false);
        initViews();
        initEvent();
        initWebView();
    }

    private void initViews() {
        // The cast throws ClassCastException unless the hosting activity matches the type; with
        // type 1 no host is stored and the drawer popup is looked up on click.
        if (type == 0) {
            loginActivity = (MLLoginActivity) getActivity();
        } else if (1 == type) {
            // 悬浮窗中打开，返回时通过抽屉视图处理
        } else {
            mlServiceActivity = (MLServiceActivity) getActivity();
        }
        tv_title = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        // The header shows the title given at construction; the page's own title is not used.
        tv_title.setText(title);
        img_back = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        webView = rootView.findViewById(ResourceUtil.getId(getActivity(), "webView"));
    }

    private void initEvent() {
        img_back.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // 开启硬件加速
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WebSettings setting = webView.getSettings();
        // Passwords and form data are not saved, and JavaScript is turned on for the page content.
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setSavePassword(false);
        setting.setSaveFormData(false);
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(false);
//        设置透明背景
        webView.setBackgroundColor(0);

        // The question id is appended to the API base as a query parameter, and the headers from
        // getHeader apply to this load.
        webView.loadUrl(Util.getApi(getActivity()) + "/getFrequentlyQuest?id=" + id, getHeader());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is reported more than once, for example at 80, 90 and 100, so the
                // dialog cancel can run several times; pages at 80 percent or more are shown
                // without waiting for a full load.
                if (newProgress >= 80) {
                    LoadingDialog.cancelDialogForLoading();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                // Only passes the title to the default handling; the header text set in initViews
                // stays unchanged.
                super.onReceivedTitle(view, webTitle);
            }
        });

    }

    /**
     * Builds the identity headers for the page request from device, channel and account data.
     */
    private Map<String, String> getHeader() {
        HashMap<String, String> hashMap = new HashMap<>();
        String mineToken = DataUtil.getToken(mContext);
        String altUsername = DataUtil.getAltUsername(mContext);
        hashMap.put("content-type", "text/html");
        hashMap.put("gameid", DeviceUtil.getGameId(mContext));
        hashMap.put("sdk-theme", "0"); //sdk主题
        hashMap.put("agent", Util.getChannel(mContext));
        hashMap.put("device-type", "2");
        hashMap.put("device-version", DeviceUtil.getSystemVersion());
        hashMap.put("imei", DataUtil.getDeviceId(mContext));
        hashMap.put("andridid", DataUtil.getAndroidId(mContext));
        hashMap.put("mac", DataUtil.getMacAddres());
        hashMap.put("ip", DataUtil.getIPAddress(mContext));//用户ip
        hashMap.put("appid", Util.getAppId(mContext));
        // An empty or null token, and likewise an empty or null masked username, is sent as ""
        // rather than left out.
        hashMap.put("token", TextUtils.isEmpty(mineToken) ? "" : mineToken);//用户token
        hashMap.put("sdk-version", "3.4.4");//sdk版本
        hashMap.put("sdk-code", "14");
        hashMap.put("oaid", DeviceUtil.getOaid(mContext));
        hashMap.put("xh-username", TextUtils.isEmpty(altUsername) ? "" : altUsername);//用户部分加*的账号
        // cloud-vcode is "2" only when the stored sp_key_is_yun value equals that exact string;
        // otherwise it is empty.
        hashMap.put("cloud-vcode", "云手机".equals(SPUtils.getSharedStringData(mContext, "sp_key_is_yun")) ? "2" : ""); //云手机代码，否则空
        hashMap.put("cloud-name", Constants.cloudName);
        hashMap.put("device-model", DeviceUtil.getPhoneModel());
        hashMap.put("ua", DataUtil.getUserAgent(mContext));
        hashMap.put("Referer", "http://www.sdk-host.example");
        hashMap.put("update-version", Util.getUpdateVersion(mContext));
        return hashMap;
    }

    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {
            // The branches mirror those in initViews, so loginActivity or mlServiceActivity is
            // non-null exactly when its branch is reached.
            if (type==0){
                loginActivity.removeLastFragment();
            }else if(1==type){
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
            }else {
                mlServiceActivity.removeLastFragment();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    private void recycling() {
        rootView = null;
        tv_title = null;
        img_back = null;
        // The WebView is destroyed before its reference is dropped, which releases the page it
        // loaded.
        webView.destroy();
        webView = null;
        mlServiceActivity = null;
        loginActivity = null;
    }
}
