/*
 * Builds the mine page from three sources: the presenter's account data (mobile plus the VIP and
 * sign entries), a getMessageList request for messages, and the stored user name. requestData
 * refreshes all three; it is called at the end of initView and, per its comment, whenever the
 * drawer returns here. Clicking an unread message marks it read and reloads the list, and the VIP
 * and sign tiles jump to the game box. Settings opens a page given the last loaded mobile, service
 * toggles a question list, and logout hands off to the SDK manager's recycle.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.MLMessageInfo;
import com.raldeto.maiysdk.bean.MineBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesNoFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.ui.adapter.MLMessageAdapter;
import com.raldeto.maiysdk.ui.adapter.MLMineVipAndSingAdapter;
import com.raldeto.maiysdk.ui.contract.MLMineContract;
import com.raldeto.maiysdk.ui.presenter.MLMinePresenter;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的：账号、VIP 与签到、消息、设置、客服、退出登录
 */
public class MLMainMineFragment extends BasesNoFragment<MLMinePresenter> implements MLMineContract.View, View.OnClickListener {
    private View rootView;
    private TextView tv_userName;
    private RecyclerView rv_vipSign;
    private RecyclerView rv_message;
    private TextView tv_noMessage;
    private TextView tv_setting;
    private TextView tv_service;
    private LinearLayout ll_question;
    private TextView tv_logout;

    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private List<MineBean.VipAndSignBean> vipSignList = new ArrayList<>();
    private MLMineVipAndSingAdapter vipSignAdapter;
    private MLMessageAdapter messageAdapter;
    /**
     * Mobile from the last account load, passed to the settings page; it is null until the first
     * load returns.
     */
    String mobile;


    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_mine"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        tv_userName = rootView.findViewById(ResourceUtil.getId(mContext, "tv_userName"));
        rv_vipSign = rootView.findViewById(ResourceUtil.getId(mContext, "rv_vipSign"));
        rv_message = rootView.findViewById(ResourceUtil.getId(mContext, "rv_message"));
        tv_noMessage = rootView.findViewById(ResourceUtil.getId(mContext, "tv_noMessage"));
        tv_setting = rootView.findViewById(ResourceUtil.getId(mContext, "tv_setting"));
        tv_service = rootView.findViewById(ResourceUtil.getId(mContext, "tv_service"));
        ll_question = rootView.findViewById(ResourceUtil.getId(mContext, "ll_question"));
        tv_logout = rootView.findViewById(ResourceUtil.getId(mContext, "tv_logout"));
        tv_setting.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        tv_logout.setOnClickListener(this);

        // 第一块是 VIP，第二块是签到
        rv_vipSign.setLayoutManager(new GridLayoutManager(mContext, 2));
        vipSignAdapter = new MLMineVipAndSingAdapter(mContext, vipSignList, new OnCallBackListener() {
            @Override
            public void callBack(Object data) {
                // The tile index decides the target: 0 opens VIP and any other index opens
                // sign-in, both with this game's id.
                HashMap<String, Object> map = new HashMap<>();
                map.put("gameId", DeviceUtil.getGameId(mContext));
                if ((int) data == 0) {
                    JumpGameBoxUtil.jumpGameBox(mContext, JumpGameBoxUtil.KEY.GAME_VIP, JumpGameBoxUtil.PATH.GAME_VIP, map);
                } else {
                    JumpGameBoxUtil.jumpGameBox(mContext, JumpGameBoxUtil.KEY.GAME_SIGN, JumpGameBoxUtil.PATH.GAME_SIGN, map);
                }
            }
        });
        rv_vipSign.setAdapter(vipSignAdapter);

        rv_message.setLayoutManager(new LinearLayoutManager(mContext));
        messageAdapter = new MLMessageAdapter(mContext);
        messageAdapter.setOnItemClickLitener(new MLMessageAdapter.setOnItemClickListener() {
            @Override
            public void onItemClick(MLMessageInfo.ListBean msgLookUpBean) {
                // Only messages with read tag "0" trigger a request; clicking an already read
                // message does nothing.
                if ("0".equals(msgLookUpBean.getReadTag())) {
                    readMessage(msgLookUpBean.getId());
                }
            }
        });
        rv_message.setAdapter(messageAdapter);

        // Called after the adapters are set, because the callbacks write into them.
        requestData();
    }

    /**
     * 抽屉每次切回本页时调用，重新加载
     */
    public void requestData() {
        // The name comes from local storage, so it updates even if the presenter request fails.
        tv_userName.setText("账号：" + DataUtil.getUserName(mContext));
        mPresenter.requestData();
        loadMessages();
    }

    @Override
    public void requestDataSuccess(MineBean baseBean) {
        mobile = baseBean.getMobile();
        // Cleared first so a reload replaces the entries; a null list leaves no tiles.
        vipSignList.clear();
        if (baseBean.getVipAndSign() != null) {
            vipSignList.addAll(baseBean.getVipAndSign());
        }
        vipSignAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFail() {
    }

    private void loadMessages() {
        DataRequestUtil.getInstance(mContext).request("getMessageList", new HashMap<String, String>(),
                new TypeToken<List<MLMessageInfo.ListBean>>() {
                }.getType(), false, new DataRequestUtil.RequestCallBack<List<MLMessageInfo.ListBean>>() {
                    @Override
                    public void onSuccess(List<MLMessageInfo.ListBean> data, String msg) {
                        // Every call, including the reload after a read, passes the full fetched
                        // list to the adapter.
                        messageAdapter.addAllData(data);
                        // An empty list shows the no-message text; a failed request leaves both
                        // views as they were.
                        tv_noMessage.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
    }

    /**
     * 标记已读后重新拉取，红点随之消失
     */
    private void readMessage(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        DataRequestUtil.getInstance(mContext).request("readMessage", map, Object.class, false, new DataRequestUtil.RequestCallBack<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                // Reloads the whole list instead of editing the row, so the read state comes from
                // the server.
                loadMessages();
            }

            // Failures are silent and the message stays unread in the list.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (tv_setting.getId() == v.getId()) {
            // Passes mobile as last loaded, which is null if the account request has not returned
            // yet.
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLSetUpFragment(mobile));
        } else if (tv_service.getId() == v.getId()) {
            // A second tap on service collapses the list without loading the questions again.
            if (ll_question.getVisibility() == View.VISIBLE) {
                ll_question.setVisibility(View.GONE);
                return;
            }
            ll_question.setVisibility(View.VISIBLE);
            // Each open calls showQuestions again to fill the list; tapping a question opens its
            // detail page with its id and title.
            MLServiceActivity.showQuestions(mContext, ll_question, new OnCallBackListener() {
                @Override
                public void callBack(Object data) {
                    Map<String, String> item = (Map<String, String>) data;
                    MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLServiceQuestieDetailsFagment(1, item.get("id"), item.get("title")));
                }
            });
        } else if (tv_logout.getId() == v.getId()) {
            // 关闭悬浮球和抽屉、清除登录信息，并回调游戏的登出监听
            MaiySDKManager.getInstance(getActivity()).recycle();
        }
    }
}
