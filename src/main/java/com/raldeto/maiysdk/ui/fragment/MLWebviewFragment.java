/*
 * Shows the page at the url given to the constructor inside a WebView with JavaScript turned on,
 * under the given title. The back button pops this page from the drawer. onDestroy destroys the
 * WebView and drops the view references.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesNoFragment;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 网页：标题、返回和 url 指向的页面（用户协议、隐私政策等）
 */
public class MLWebviewFragment extends BasesNoFragment<Object> implements View.OnClickListener {
    private View rootView;
    private ImageView img_back;
    private TextView tv_title;
    private WebView webView;
    /**
     * Both are set by the constructor and read only in initView: title goes to tv_title and url is
     * loaded.
     */
    String url;
    String title;

    public MLWebviewFragment(String url, String title) {
        this.url = url;
        this.title = title;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_webview"), container, false);
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        tv_title = rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"));
        webView = rootView.findViewById(ResourceUtil.getId(mContext, "webView"));
        tv_title.setText(title);
        img_back.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接留在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initView never ran. The field is cleared afterwards
        // so the destroyed WebView is not reached again through it.
        if (webView != null) {
            webView.destroy();
        }
        rootView = null;
        webView = null;
    }
}
