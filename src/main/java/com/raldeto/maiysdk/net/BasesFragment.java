/*
 * Lazy-loading fragment base; readyToInit succeeds once, when all three flags are true, and then
 * clears isFirstLoad. The flags start false, so subclasses must set them.
 */
package com.raldeto.maiysdk.net;

/**
 * 懒加载 Fragment 基类：isPrepared、isVisible、isFirstLoad 都为 true 时执行一次 initView
 */
public abstract class BasesFragment<P> extends BasesNoFragment<P> {
    protected boolean isPrepared;
    protected boolean isVisible;
    protected boolean isFirstLoad;

    @Override
    boolean readyToInit() {
        if (isPrepared && isVisible && isFirstLoad) {
            isFirstLoad = false;
            return true;
        }
        return false;
    }
}
