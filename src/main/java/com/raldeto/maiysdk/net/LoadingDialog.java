/*
 * Shows one progress dialog at a time through a static reference: each show dismisses the previous
 * dialog first, and cancel dismisses the current one and clears the reference.
 */
package com.raldeto.maiysdk.net;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框（同一时间只有一个）
 */
public class LoadingDialog {
    private static Dialog mLoadingDialog;

    public static Dialog showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        cancelDialogForLoading();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is given in raw pixels, not dp.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(activity));
        TextView tv = new TextView(activity);
        // A null or empty message falls back to the default loading text.
        tv.setText(msg == null || msg.length() == 0 ? "加载中..." : msg);
        layout.addView(tv);
        mLoadingDialog = new Dialog(activity);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setContentView(layout);
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            try {
                // Any dismiss exception is swallowed, so the reference is still cleared below.
                mLoadingDialog.dismiss();
            } catch (Exception ignored) {
            }
            mLoadingDialog = null;
        }
    }
}
