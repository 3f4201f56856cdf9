/*
 * Fragment base that builds the presenter from the subclass's type argument and runs view setup.
 * onCreate registers with EventBus only when the page has an onEventMainThread method.
 * onCreateView creates the presenter, inflates through instantiateView and calls initView when
 * readyToInit allows; onDestroy unregisters.
 */
package com.raldeto.maiysdk.net;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

/**
 * Fragment 基类：创建 Presenter、注册 EventBus；创建视图后立即 initView
 */
public abstract class BasesNoFragment<P> extends Fragment {
    protected P mPresenter;
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BasePresenter.hasEventMethod(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The presenter is recreated on every view creation, and it is null when the type argument
        // is not a BasePresenter subclass.
        mPresenter = BasePresenter.create(this, mContext);
        View view = instantiateView(inflater, container, savedInstanceState);
        if (readyToInit()) {
            initView();
        }
        return view;
    }

    /** 本类创建视图后总是初始化；BasesFragment 按懒加载标记决定 */
    boolean readyToInit() {
        return true;
    }

    protected abstract View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first because pages without the event method were never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
