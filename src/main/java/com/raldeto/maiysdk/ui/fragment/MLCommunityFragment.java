/*
 * Shows the community list: on setup it finds the RecyclerView and asks the presenter for data,
 * and the adapter is only built once getCommunitySuccess delivers a list. Tapping an item pushes
 * an MLGameCommunityFragment for that circle onto the SDK drawer's fragment stack.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.CommunityBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesNoFragment;
import com.raldeto.maiysdk.ui.adapter.CommunityParentAdapter;
import com.raldeto.maiysdk.ui.contract.CommunityContract;
import com.raldeto.maiysdk.ui.presenter.CommunityPresenter;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.List;

/**
 * 社区
 */
public class MLCommunityFragment extends BasesNoFragment<CommunityPresenter> implements CommunityContract.View{

    private View rootView;
    RecyclerView rv;

    CommunityParentAdapter adapter;


    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_community"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        // initViews has to run first, because the success callback writes into rv.
        mPresenter.getCommunity(true);
    }

    private void initViews() {
        rv = rootView.findViewById(ResourceUtil.getId(getActivity(), "rv"));
    }

    private void initList(List<CommunityBean> list) {
        // The layout manager and adapter are created anew on every successful response, so a
        // repeat load replaces the whole adapter rather than updating the old one.
        rv.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        adapter = new CommunityParentAdapter(mContext, list, new OnCallBackListener() {
            @Override
            public void callBack(Object t) {
                // The adapter is expected to pass back a CommunityBean.ItemsBean; any other type
                // throws ClassCastException here.
                CommunityBean.ItemsBean bean = (CommunityBean.ItemsBean) t;
                //点击进入游戏圈
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLGameCommunityFragment(bean));
            }
        });
        rv.setAdapter(adapter);
    }

    @Override
    public void getCommunitySuccess(List<CommunityBean> list) {
        initList(list);
    }

    @Override
    public void getCommunityFail() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    private void recycling(){
        // Clearing these after super.onDestroy lets the views and adapter be freed even while this
        // fragment object is still referenced.
        rootView = null;
        rv = null;

        adapter = null;
    }


}
