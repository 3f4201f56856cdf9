/*
 * Base presenter holding a page reference and a Context, plus static helpers that the fragment
 * base class uses. create walks the page's class chain to the first parameterized superclass,
 * instantiates that type's first argument through its no-argument constructor and attaches the
 * page and context to it. hasEventMethod decides whether a page may be registered with EventBus.
 */
package com.raldeto.maiysdk.net;

import android.content.Context;

/**
 * Presenter 基类，由 BasesFragment / BasesNoFragment 创建并交给页面
 */
public class BasePresenter<V> {
    protected V mView;
    protected Context mContext;

    /** 页面已离开 Activity（请求返回前被关闭）时不再回调 */
    protected boolean viewGone() {
        // Only android.app.Fragment views are checked; a view of any other type is never reported
        // as gone.
        return mView instanceof android.app.Fragment && ((android.app.Fragment) mView).getActivity() == null;
    }

    @SuppressWarnings("unchecked")
    void attach(Object view, Context context) {
        mView = (V) view;
        mContext = context;
    }

    /**
     * 按页面类的泛型参数创建 Presenter；原始类型或非 Presenter 参数时返回 null
     */
    static <P> P create(Object page, Context context) {
        for (Class<?> c = page.getClass(); c != null; c = c.getSuperclass()) {
            java.lang.reflect.Type t = c.getGenericSuperclass();
            if (t instanceof java.lang.reflect.ParameterizedType) {
                java.lang.reflect.Type arg = ((java.lang.reflect.ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class && BasePresenter.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        // newInstance needs an accessible no-argument constructor; any failure is
                        // rethrown as an unchecked exception.
                        BasePresenter<?> presenter = (BasePresenter<?>) ((Class<?>) arg).newInstance();
                        presenter.attach(page, context);
                        @SuppressWarnings("unchecked") P p = (P) presenter;
                        return p;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                // Stops at the first parameterized superclass even when its argument is not a
                // presenter, so a page typed BasesNoFragment<String> gets null.
                return null;
            }
        }
        return null;
    }

    /**
     * 有 onEventMainThread 方法的页面才注册 EventBus（2.x 对没有 onEvent 方法的类会抛异常）
     */
    static boolean hasEventMethod(Object page) {
        for (java.lang.reflect.Method m : page.getClass().getMethods()) {
            if (m.getName().equals("onEventMainThread")) {
                return true;
            }
        }
        return false;
    }
}
