/*
 * Lets the user bind or unbind the account's phone number. On start it asks the presenter for
 * account data, and requestDataSuccess switches the screen by whether a mobile is on record. With
 * a number it shows that number and an unbind button; without one it shows the phone and code
 * inputs and a bind button. Clicks go through send, which posts a named request with mobile and
 * code. For bind and unbind, a success posts "refreshMine" and closes this page in the drawer,
 * while sending a code only toasts.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.MineBean;
import com.raldeto.maiysdk.net.BasesNoFragment;
import com.raldeto.maiysdk.ui.contract.MLMineContract;
import com.raldeto.maiysdk.ui.presenter.MLMinePresenter;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * 绑定 / 解绑手机号：未绑定时手机号 + 短信验证码绑定，已绑定时解绑；完成后通知设置页刷新
 */
public class MLBindPhoneFragment extends BasesNoFragment<MLMinePresenter> implements MLMineContract.View, View.OnClickListener {
    private View rootView;
    private ImageView img_back;
    private TextView tv_title;
    private TextView tv_mobile;
    private LinearLayout ll_bind;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_getCode;
    private TextView tv_submit;
    /**
     * Bound number from the last account load; it is null until requestDataSuccess runs, and
     * onClick reads it to choose between unbinding and binding.
     */
    String mobile;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_bind_phone"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        tv_title = rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"));
        tv_mobile = rootView.findViewById(ResourceUtil.getId(mContext, "tv_mobile"));
        ll_bind = rootView.findViewById(ResourceUtil.getId(mContext, "ll_bind"));
        et_phone = rootView.findViewById(ResourceUtil.getId(mContext, "et_phone"));
        et_code = rootView.findViewById(ResourceUtil.getId(mContext, "et_code"));
        tv_getCode = rootView.findViewById(ResourceUtil.getId(mContext, "tv_getCode"));
        tv_submit = rootView.findViewById(ResourceUtil.getId(mContext, "tv_submit"));
        // Title used until requestDataSuccess sets it by bound state.
        tv_title.setText("绑定手机号");
        img_back.setOnClickListener(this);
        tv_getCode.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // 先向服务器确认当前是否已绑定
        mPresenter.requestData();
    }

    @Override
    public void requestDataSuccess(MineBean baseBean) {
        mobile = baseBean.getMobile();
        // An empty or null mobile counts as unbound; for example, "" hides tv_mobile, shows the
        // input row and labels the button bind.
        boolean bound = !TextUtils.isEmpty(mobile);
        tv_title.setText(bound ? "解绑手机号" : "绑定手机号");
        tv_mobile.setText("已绑定手机号：" + mobile);
        tv_mobile.setVisibility(bound ? View.VISIBLE : View.GONE);
        ll_bind.setVisibility(bound ? View.GONE : View.VISIBLE);
        tv_submit.setText(bound ? "解绑" : "绑定");
        // Made visible here, once its label matches the bound state.
        tv_submit.setVisibility(View.VISIBLE);
    }

    /**
     * On failure nothing changes: mobile stays null, so submit takes the bind path.
     */
    @Override
    public void requestDataFail() {
    }

    @Override
    public void onClick(View v) {
        // Read on every click, though only the code and bind paths use it.
        String phone = et_phone.getText().toString().trim();
        if (img_back.getId() == v.getId()) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
        } else if (tv_getCode.getId() == v.getId()) {
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // The code request passes an empty code and done=false, so success only toasts and the
            // page stays open.
            send("sendCode", phone, "", false);
        } else if (tv_submit.getId() == v.getId()) {
            // A number on record always means unbind, which sends that stored number rather than
            // the input, together with an empty code.
            if (!TextUtils.isEmpty(mobile)) {
                send("unbindPhone", mobile, "", true);
            } else if (TextUtils.isEmpty(phone)) {
                Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                send("bindPhone", phone, et_code.getText().toString().trim(), true);
            }
        }
    }

    /**
     * 发验证码 / 绑定 / 解绑；绑定和解绑成功后通知刷新并返回
     */
    private void send(String name, String phone, String code, final boolean done) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("code", code);
        DataRequestUtil.getInstance(mContext).request(name, map, Object.class, true, new DataRequestUtil.RequestCallBack<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                if (done) {
                    // Posted before closing so subscribers to "refreshMine" reload the account;
                    // the page is then removed from the drawer.
                    EventBus.getDefault().post("refreshMine");
                    MaiySDKManager.getInstance(mContext).drawerPopupView.removeLastFragment();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors only toast, and the inputs are kept so the user can retry.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
