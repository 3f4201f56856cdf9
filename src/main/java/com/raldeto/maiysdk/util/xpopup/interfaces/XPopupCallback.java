/*
 * Hooks that BasePopupView calls in the order onCreated, beforeShow, onShow, then beforeDismiss
 * and onDismiss, along with back press, keyboard and outside-click events.
 */
package com.raldeto.maiysdk.util.xpopup.interfaces;

import com.raldeto.maiysdk.util.xpopup.core.BasePopupView;

public interface XPopupCallback {
    // 第一次显示前，布局已加载
    void onCreated(BasePopupView popupView);

    /**
     * Called on every show, after the window options are set and before the Dialog appears.
     */
    void beforeShow(BasePopupView popupView);

    void onShow(BasePopupView popupView);

    void beforeDismiss(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    // 返回 true 表示已处理，弹窗不关闭
    boolean onBackPressed(BasePopupView popupView);

    // height 为键盘高度，0 为收起
    void onKeyBoardStateChanged(BasePopupView popupView, int height);

    void onDrag(BasePopupView popupView, int value, float percentDragFromScreenTop, boolean isDragDown);

    void onClickOutside(BasePopupView popupView);
}
