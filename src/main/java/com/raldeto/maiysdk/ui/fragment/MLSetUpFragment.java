/*
 * Settings screen shown inside the SDK drawer popup: each row pushes a sub-fragment such as change
 * password, real-name verification, phone binding, recharge records or an agreement web page, and
 * back pops the top fragment. The phone row's label depends on mobile, which the constructor seeds
 * and the presenter replaces on every onResume or on a "refreshMine" event. Tapping tv_other five
 * times within three seconds shows channel and device diagnostics and passes the same text to
 * StringUtil.copyContent. Tap times are kept in a small array that slides on each tap.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.MineBean;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.contract.MLMineContract;
import com.raldeto.maiysdk.ui.presenter.MLMinePresenter;
import com.raldeto.maiysdk.ui.walle.ChannelInfo;
import com.raldeto.maiysdk.ui.walle.WalleChannelReader;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.Util;

/**
 * 设置
 */
public class MLSetUpFragment extends BasesFragment<MLMinePresenter> implements MLMineContract.View, View.OnClickListener {
    private View rootView;

    private TextView tv_bindPhone;
    private TextView tv_versionName;
    private ImageView img_back;
    private RelativeLayout rl_xgmm;
    private RelativeLayout rl_smrz;
    private RelativeLayout rl_bdsjh;
    private RelativeLayout rl_czjl;
    private RelativeLayout rl_yhxy;
    private RelativeLayout rl_ysze;
    private TextView tv_other;
    /**
     * Holds the uptime of the last COUNTS taps on tv_other, oldest first; unfilled slots stay 0.
     * COUNTS can be used before its declaration because it is a static compile-time constant.
     */
    long[] mHits = new long[COUNTS]; // 点击次数
    /**
     * The five taps must all fall within 3000 ms for the diagnostics to appear.
     */
    final static long DURATION = 3 * 1000; // 点击事件 延时时间
    final static int COUNTS = 5; // 点击次数
    MineBean baseBean;

    String mobile;
    MaiySDKManager miluSDKManager;

    /**
     * The given mobile sets the phone row label from initViews until requestDataSuccess replaces
     * it with the server value.
     */
    public MLSetUpFragment(String mobile) {
        super();
        this.mobile = mobile;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_setup"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches fresh account data, so the phone label follows changes made on
        // other screens.
        requestData();
    }

    public void requestData() {
        mPresenter.requestData();
    }

    private void initViews() {
        miluSDKManager = MaiySDKManager.getInstance(getActivity());

        tv_bindPhone = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_bindPhone"));
        tv_versionName = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_versionName"));
        img_back = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        rl_xgmm = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_xgmm"));
        rl_smrz = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_smrz"));
        rl_bdsjh = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_bdsjh"));
        rl_czjl = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_czjl"));
        rl_yhxy = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_yhxy"));
        rl_ysze = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_ysze"));
        tv_other = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_other"));

        tv_versionName.setText("版本号 " + DeviceUtil.getVersion(mContext));

        // Runs with the constructor's mobile, so the label is correct before the network responds.
        setData();
    }

    private void initEvent() {
        rl_xgmm.setOnClickListener(this);
        rl_smrz.setOnClickListener(this);
        rl_bdsjh.setOnClickListener(this);
        rl_czjl.setOnClickListener(this);
        rl_yhxy.setOnClickListener(this);
        rl_ysze.setOnClickListener(this);
        img_back.setOnClickListener(this);
        tv_other.setOnClickListener(this);
    }

    /**
     * When logged in, a null or empty mobile gives "绑定手机号" and anything else gives "解绑手机号"; when
     * logged out it only shows a toast and the label keeps its last text.
     */
    public void setData() {
        if (DataUtil.isLogin(getActivity())) {
            if (TextUtils.isEmpty(mobile)) {
                tv_bindPhone.setText("绑定手机号");
            } else {
                tv_bindPhone.setText("解绑手机号");
            }
        } else {
            Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void requestDataSuccess(MineBean baseBean) {
        this.baseBean = baseBean;
        // The server mobile overwrites the value from the constructor and drives the label right
        // away.
        mobile = baseBean.getMobile();
        setData();
    }

    @Override
    public void requestDataFail() {

    }

    @Override
    public void onClick(View v) {
        // Each branch compares view ids, and the sub-fragments are pushed onto the drawer popup of
        // the SDK manager rather than this fragment's own container.
        if (rl_xgmm.getId() == v.getId()) { //修改密码
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLChangePasswordFragment());
        } else if (rl_smrz.getId() == v.getId()) { //实名认证
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLRealNameAuthContentFragment());
        } else if (rl_bdsjh.getId() == v.getId()) {//绑定/解绑手机号
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLBindPhoneFragment());
        } else if (rl_czjl.getId() == v.getId()) { //充值记录
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLRechargeRecordFagment());
        } else if (rl_yhxy.getId() == v.getId()) { //用户协议
            // Both the agreement page and the policy page add a fixed path to the API base and
            // open in the shared web view fragment.
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLWebviewFragment(Util.getApi(getActivity()) + "userAgreement", "用户协议"));
        } else if (rl_ysze.getId() == v.getId()) { //隐私政策
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLWebviewFragment(Util.getApi(getActivity()) + "privacyPolicy", "隐私政策"));
        } else if (v.getId() == img_back.getId()) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();

        } else if (v.getId() == tv_other.getId()) {
            // Shifts the window left by one slot, dropping the oldest time, e.g. [a,b,c,d,e]
            // becomes [b,c,d,e,e] before the last slot is overwritten.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);//把第二位至最后一位的数字前移到第一位至倒数第二位

            mHits[mHits.length - 1] = SystemClock.uptimeMillis();//记录本次点击时的开机时间

            // Passes when the oldest of the five taps is no more than 3000 ms old, e.g. taps at 0,
            // 500, 1000, 1500 and 2000 ms pass since 0 ≥ 2000−3000, while a fifth tap at 3500
            // fails since 0 < 500. The array is not reset, so a sixth quick tap triggers again.
            if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {

                // If no channel info can be read, the two custom parameter lines show an empty
                // string.
                ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(mContext);

                tv_other.setVisibility(View.VISIBLE);
                StringBuffer sb = new StringBuffer();
                sb.append("渠道号：" + Util.getChannel(mContext) + "\n");
                sb.append("sdk-code：14\n");
                sb.append("oaid：" + DeviceUtil.getOaid(mContext) + "\n");
                sb.append("game-id：" + DeviceUtil.getGameId(mContext) + "\n");
                sb.append("app-id：" + Util.getAppId(mContext) + "\n");
                sb.append("当前url(自定义参数key1)：" + (channelInfo != null ? channelInfo.getExtraInfo().get("key1") : "") + "\n");
                sb.append("自定义参数key2：" + (channelInfo != null ? channelInfo.getExtraInfo().get("key2") : "") + "\n");
                sb.append("当前targetSdk：" + Util.getTargetSdkVersion(mContext) + "\n");
                tv_other.setText("" + sb.toString());
                // The same text that is displayed is also handed to StringUtil.copyContent.
                StringUtil.copyContent(mContext, sb.toString());
            }
        }
    }

    public void onEventMainThread(String event) {
        // Only "refreshMine" is handled; any other event string is ignored.
        switch (event) {
            case "refreshMine":
                requestData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view and mobile references are cleared after the base class has finished its own
        // teardown.
        recycling();
    }

    private void recycling() {
        rootView = null;
        tv_bindPhone = null;
        tv_versionName = null;
        rl_xgmm = null;
        rl_smrz = null;
        rl_bdsjh = null;
        rl_czjl = null;
        rl_yhxy = null;
        mobile = null;
    }
}
