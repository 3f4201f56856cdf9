/*
 * Shows AlertDialogs for permission prompts and for the group gift code. Both permission prompts
 * go through ask.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.raldeto.maiysdk.interfaces.OnCallBackListener;

public class DialogUtil {

    /**
     * 权限申请说明：同意回调 1，取消回调 0
     */
    public static void ApplyPermissionsPop(Activity activity, String title, String content, final OnCallBackListener cb) {
        ask(activity, title, content, "同意", cb);
    }

    /**
     * 权限被拒绝后引导去设置：去设置回调 1，取消回调 0
     */
    public static void SpacePermissionsPop(Activity activity, final OnCallBackListener cb) {
        ask(activity, "权限申请提示", "权限未开启，该功能无法使用，请到设置中手动开启权限", "去设置", cb);
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps do nothing. cb always gets
     * its answer from a button: 1 for the positive button, 0 for cancel.
     */
    private static void ask(Activity activity, String title, String content, String yes, final OnCallBackListener cb) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cb.callBack(1);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cb.callBack(0);
                    }
                })
                .show();
    }

    /**
     * 入群礼包：显示礼包码，可复制
     */
    public static void lmGroupGiftPop(final String serialCode, final Context context) {
        // Unlike ask, this dialog stays cancelable; dismissing it or pressing close calls nothing.
        new AlertDialog.Builder(context)
                .setTitle("恭喜获得入群礼包")
                .setMessage("礼包码：" + serialCode)
                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing the button also closes the dialog, as AlertDialog buttons do,
                        // then the toast appears.
                        StringUtil.copyContents(context, serialCode, "礼包码已复制");
                    }
                })
                .setNegativeButton("关闭", null)
                .show();
    }
}
