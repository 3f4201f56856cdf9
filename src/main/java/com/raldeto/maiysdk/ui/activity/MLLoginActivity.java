/*
 * Login screen with account and password fields, a forgot-password link and a customer service
 * link. A valid login hands the trimmed credentials to MaiySDKManager. Forgot-password fetches the
 * frequently asked question list and shows the entry of kind password as a detail fragment stacked
 * in the fl container. mListFragment tracks those fragments so removeLastFragment can pop them one
 * at a time.
 */
package com.raldeto.maiysdk.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.ui.fragment.MLServiceQuestieDetailsFagment;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录页：账号密码登录，忘记密码打开找回密码的常见问题，联系客服打开客服页
 */
public class MLLoginActivity extends BasesActivity implements View.OnClickListener {
    private EditText et_account;
    private EditText et_password;
    private TextView tv_login;
    private TextView tv_forget;
    private TextView tv_service;
    private FrameLayout fl;
    /**
     * Fragments added to fl, newest last; the container stays visible while this list is
     * non-empty.
     */
    private List<Fragment> mListFragment = new ArrayList<>();

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        // Layouts and ids are looked up by name through ResourceUtil, not through generated R
        // constants.
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_login"));
    }

    @Override
    protected void initView() {
        et_account = findViewById(ResourceUtil.getId(this, "et_account"));
        et_password = findViewById(ResourceUtil.getId(this, "et_password"));
        tv_login = findViewById(ResourceUtil.getId(this, "tv_login"));
        tv_forget = findViewById(ResourceUtil.getId(this, "tv_forget"));
        tv_service = findViewById(ResourceUtil.getId(this, "tv_service"));
        fl = findViewById(ResourceUtil.getId(this, "fl"));
        tv_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_service.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares ids because one listener serves all three clickable views.
        if (tv_login.getId() == v.getId()) {
            // Both fields are trimmed, so input made only of spaces counts as empty.
            String account = et_account.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            // The account is checked first, so with both fields blank only the account prompt is
            // shown.
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                MaiySDKManager.getInstance(this).login(this, account, password);
            }
        } else if (tv_forget.getId() == v.getId()) {
            forgetPassword();
        } else if (tv_service.getId() == v.getId()) {
            startActivity(new Intent(this, MLServiceActivity.class));
        }
    }

    /**
     * 找回密码的说明是常见问题中 kind 为 password 的一条
     */
    private void forgetPassword() {
        // Uses the same request name and response type as the service page's question list.
        DataRequestUtil.getInstance(this).request("getFrequentlyQuestList", new HashMap<String, String>(), MLServiceActivity.MAP_LIST_TYPE, true,
                new DataRequestUtil.RequestCallBack<List<Map<String, String>>>() {
                    @Override
                    public void onSuccess(List<Map<String, String>> data, String msg) {
                        // Only the first entry of kind password is shown; if none matches, nothing
                        // happens and no message appears.
                        for (Map<String, String> item : data) {
                            if ("password".equals(item.get("kind"))) {
                                addFragment(new MLServiceQuestieDetailsFagment(0, item.get("id"), item.get("title")));
                                return;
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A failure shows the message passed to onError as a toast.
                        Toast.makeText(MLLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void addFragment(Fragment fragment) {
        // Made visible before a fragment is added; it is hidden again only when removeLastFragment
        // empties the list.
        fl.setVisibility(View.VISIBLE);
        getFragmentManager().beginTransaction().add(fl.getId(), fragment).commit();
        mListFragment.add(fragment);
    }

    /**
     * 关闭最上面的问题详情，回到登录表单
     */
    public void removeLastFragment() {
        // Needs at least one added fragment; on an empty list the index is -1 and List.remove
        // throws.
        getFragmentManager().beginTransaction().remove(mListFragment.remove(mListFragment.size() - 1)).commit();
        if (mListFragment.isEmpty()) {
            fl.setVisibility(View.GONE);
        }
    }
}
