/*
 * Offers one action: leaving the group tid given to the constructor, through the quitTeams
 * request. On success it shows the server message, pops itself from the drawer and posts the
 * string 退出群聊 on the default EventBus. On error it only shows the message. The back button pops
 * the page without sending any request.
 */
package com.raldeto.maiysdk.ui.imui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesNoFragment;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * 群设置：退出群聊，成功后通知聊天页回到加入群聊
 */
public class TeamSettingFragment extends BasesNoFragment<Object> implements View.OnClickListener {
    private View rootView;
    private ImageView img_back;
    private TextView tv_quit;
    /**
     * The group id, sent as the only parameter of quitTeams.
     */
    String tid;

    public TeamSettingFragment(String tid) {
        this.tid = tid;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_team_setting"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        ((TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"))).setText("群设置");
        tv_quit = rootView.findViewById(ResourceUtil.getId(mContext, "tv_quit"));
        img_back.setOnClickListener(this);
        tv_quit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
        } else if (tv_quit.getId() == v.getId()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("tid", tid);
            // Nothing is sent until tv_quit is tapped. Each tap sends a new request.
            DataRequestUtil.getInstance(mContext).request("quitTeams", map, Object.class, true, new DataRequestUtil.RequestCallBack<Object>() {
                @Override
                public void onSuccess(Object data, String msg) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    MaiySDKManager.getInstance(mContext).drawerPopupView.removeLastFragment();
                    // Posted after the page is popped. EventBus delivers events by type, so every
                    // String subscriber receives this, and a subscriber has to compare the text to
                    // tell this event apart from other String events.
                    EventBus.getDefault().post("退出群聊");
                }

                @Override
                public void onError(int code, String msg) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
