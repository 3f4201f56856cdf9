/*
 * Lists this game's gifts from getGiftList in a RecyclerView through MLGiftAdapter, and lets the
 * user claim a gift or copy its code. The click handler and the adapter share mList: a click
 * passes a row position, which is looked up in mList. A gift with an empty key is claimed through
 * receiveGift, which on success calls loadGifts again so that the row now holds a key. A gift that
 * already has a key has its key copied.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.raldeto.maiysdk.bean.GiftBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesNoFragment;
import com.raldeto.maiysdk.ui.adapter.MLGiftAdapter;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 福利：本游戏的礼包，领取后显示礼包码并可复制
 */
public class MLWelfareFragment extends BasesNoFragment<Object> {
    private View rootView;
    private RecyclerView rv_gift;
    private TextView tv_noData;
    private MLGiftAdapter giftAdapter;
    /**
     * Starts empty so the adapter has a list before the first response arrives. loadGifts replaces
     * this reference rather than filling the existing list.
     */
    private List<GiftBean.ListDTO> mList = new ArrayList<>();


    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_welfare"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        rv_gift = rootView.findViewById(ResourceUtil.getId(mContext, "rv_gift"));
        tv_noData = rootView.findViewById(ResourceUtil.getId(mContext, "tv_noData"));
        rv_gift.setLayoutManager(new LinearLayoutManager(mContext));
        // 按钮和整行点击做同一件事：未领取则领取，已领取则复制
        OnCallBackListener click = new OnCallBackListener() {
            @Override
            public void callBack(Object data) {
                // Reads from mList, the list last given to the adapter, so the position matches
                // the row shown.
                GiftBean.ListDTO item = mList.get((int) data);
                if (StringUtil.isEmpty(item.getGiftKey())) {
                    receiveGift(item.getId());
                } else {
                    StringUtil.copyContents(mContext, item.getGiftKey(), "礼包码已复制");
                }
            }
        };
        giftAdapter = new MLGiftAdapter(mContext, mList, click, click);
        rv_gift.setAdapter(giftAdapter);
        loadGifts();
    }

    private void loadGifts() {
        DataRequestUtil.getInstance(mContext).request("getGiftList", new HashMap<String, String>(),
                new TypeToken<List<GiftBean.ListDTO>>() {
                }.getType(), false, new DataRequestUtil.RequestCallBack<List<GiftBean.ListDTO>>() {
                    @Override
                    public void onSuccess(List<GiftBean.ListDTO> data, String msg) {
                        // The field is replaced before update is called, so later clicks index
                        // into the same list the adapter shows.
                        mList = data;
                        giftAdapter.update(mList);
                        // The placeholder follows the size of the latest list.
                        tv_noData.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 领取成功后重新拉取列表，该行换成礼包码和复制
     */
    private void receiveGift(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        DataRequestUtil.getInstance(mContext).request("receiveGift", map, Object.class, true, new DataRequestUtil.RequestCallBack<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                // Reloads the whole list instead of changing one row, so the claimed key is the
                // one the server now returns.
                loadGifts();
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
