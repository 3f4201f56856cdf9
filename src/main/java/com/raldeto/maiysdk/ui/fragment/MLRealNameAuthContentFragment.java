/*
 * Collects a real name and an ID number, checks that neither is blank after trimming, and sends
 * both to the server with the realNameAuth request. instantiateView inflates the layout and keeps
 * rootView, and initView then uses it to find the views by resource name. Both click targets go
 * through the one onClick. On success the server's message is shown and this page is popped from
 * the drawer. On error only the message is shown, and the typed values stay in the fields.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesNoFragment;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.HashMap;

/**
 * 实名认证：真实姓名和身份证号交给服务器保存
 */
public class MLRealNameAuthContentFragment extends BasesNoFragment<Object> implements View.OnClickListener {
    /**
     * Set in instantiateView so that initView can look up child views, which means instantiateView
     * must run first.
     */
    private View rootView;
    private ImageView img_back;
    private EditText et_realName;
    private EditText et_idCard;
    private TextView tv_submit;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_real_name_auth"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        ((TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"))).setText("实名认证");
        et_realName = rootView.findViewById(ResourceUtil.getId(mContext, "et_realName"));
        et_idCard = rootView.findViewById(ResourceUtil.getId(mContext, "et_idCard"));
        tv_submit = rootView.findViewById(ResourceUtil.getId(mContext, "tv_submit"));
        img_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, so img_back and tv_submit need different ids in the layout.
        if (img_back.getId() == v.getId()) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
        } else if (tv_submit.getId() == v.getId()) {
            String realName = et_realName.getText().toString().trim();
            String idCard = et_idCard.getText().toString().trim();
            // The name is checked before the ID number, so if both are blank only the name prompt
            // appears. Input made only of spaces counts as blank because it was trimmed.
            if (TextUtils.isEmpty(realName)) {
                Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(idCard)) {
                Toast.makeText(mContext, "请输入身份证号", Toast.LENGTH_SHORT).show();
            } else {
                // The server expects the keys realName and idNumber. The ID value is read from
                // et_idCard but sent under idNumber.
                HashMap<String, String> map = new HashMap<>();
                map.put("realName", realName);
                map.put("idNumber", idCard);
                DataRequestUtil.getInstance(mContext).request("realNameAuth", map, Object.class, true, new DataRequestUtil.RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        MaiySDKManager.getInstance(mContext).drawerPopupView.removeLastFragment();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
