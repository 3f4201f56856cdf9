/*
 * Changes the account password from a page in the drawer. Submit trims the three inputs and
 * rejects the form when any is empty or when the two new entries differ. Otherwise it sends the
 * old and new passwords to the changePassword request. The server's message is toasted either way,
 * and a success also removes this page from the drawer. The back button removes the page without
 * sending.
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
 * 修改密码：原密码、新密码及确认，服务器校验原密码
 */
public class MLChangePasswordFragment extends BasesNoFragment<Object> implements View.OnClickListener {
    private View rootView;
    private ImageView img_back;
    private EditText et_oldPassword;
    private EditText et_newPassword;
    private EditText et_newPasswordAgain;
    private TextView tv_submit;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_change_password"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        ((TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"))).setText("修改密码");
        et_oldPassword = rootView.findViewById(ResourceUtil.getId(mContext, "et_oldPassword"));
        et_newPassword = rootView.findViewById(ResourceUtil.getId(mContext, "et_newPassword"));
        et_newPasswordAgain = rootView.findViewById(ResourceUtil.getId(mContext, "et_newPasswordAgain"));
        tv_submit = rootView.findViewById(ResourceUtil.getId(mContext, "tv_submit"));
        img_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
        } else if (tv_submit.getId() == v.getId()) {
            // Trimming means leading or trailing spaces are never sent, and an all-space entry
            // counts as empty.
            String oldPassword = et_oldPassword.getText().toString().trim();
            String newPassword = et_newPassword.getText().toString().trim();
            String again = et_newPasswordAgain.getText().toString().trim();
            // Emptiness is checked first, so a blank confirmation, for example, shows the
            // incomplete message rather than the mismatch one.
            if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(again)) {
                Toast.makeText(mContext, "请填写完整的密码信息", Toast.LENGTH_SHORT).show();
            } else if (!newPassword.equals(again)) {
                Toast.makeText(mContext, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("oldPassword", oldPassword);
                // Only the old and new passwords are sent; the confirmation is checked locally and
                // never sent.
                map.put("newPassword", newPassword);
                DataRequestUtil.getInstance(mContext).request("changePassword", map, Object.class, true, new DataRequestUtil.RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        MaiySDKManager.getInstance(mContext).drawerPopupView.removeLastFragment();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure the page stays open with the inputs kept.
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
