/*
 * Moves a side panel, its toggle button and a guide image between the left and right screen edges;
 * position true means right. setSide rewrites the layout params of a child of either a
 * RelativeLayout or a LinearLayout. Mirroring is done with scaleX -1 rather than by swapping
 * images.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 横屏抽屉面板靠左 / 靠右（position true 为靠右）
 */
public class DealViewUtil {

    /**
     * 面板贴到屏幕右边或左边
     */
    public static void setView(Activity activity, LinearLayout ll, boolean position) {
        setSide(ll, position);
    }

    /**
     * 切换按钮放在面板朝屏幕中间的一侧，箭头指向另一边
     */
    public static void setViewArrow(Activity activity, LinearLayout ll, ImageView imgSwitch, boolean position) {
        // Reorders only when the button is a direct child of ll. Index 0 puts it first when the
        // panel is on the right, otherwise it goes last.
        if (imgSwitch.getParent() == ll) {
            ll.removeView(imgSwitch);
            ll.addView(imgSwitch, position ? 0 : ll.getChildCount());
        }
        // Sets the scale absolutely rather than flipping it, so repeated calls with the same
        // position give the same result.
        imgSwitch.setScaleX(position ? -1f : 1f);
    }

    /**
     * 引导图放在面板对面的空白处，左右镜像
     */
    public static void setTipsView(Activity activity, ImageView imgTips, boolean position) {
        // The guide goes to the side opposite the panel: panel on the right, guide on the left.
        setSide(imgTips, !position);
        imgTips.setScaleX(position ? -1f : 1f);
    }

    /**
     * For a RelativeLayout child, the opposite align rule is removed before the new one is added,
     * so both are never held. For a LinearLayout child, only the horizontal gravity bits are
     * replaced. Any other params type is left unchanged but still reassigned.
     */
    private static void setSide(View view, boolean right) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
            rlp.removeRule(right ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp.addRule(right ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
            // Keeps the vertical bits, e.g. CENTER_VERTICAL|LEFT becomes CENTER_VERTICAL|RIGHT.
            llp.gravity = (llp.gravity & Gravity.VERTICAL_GRAVITY_MASK) | (right ? Gravity.RIGHT : Gravity.LEFT);
        }
        // Reassigning the params requests a new layout so the change shows.
        view.setLayoutParams(lp);
    }
}
