/*
 * Dialog asking the user to get the game box app: download takes the box info from DataUtil and,
 * when it has a download address, starts installing through InstallGameBoxUtil; cancel only closes
 * the dialog.
 */
package com.raldeto.maiysdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.GameBoxBean;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.InstallGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;

/**
 * 未安装游戏盒子时提示下载
 */
public class DownloadGameBoxDialog extends Dialog implements View.OnClickListener {
    private View tv_download;
    private View tv_cancel;

    public DownloadGameBoxDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the title to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(getContext(), "ml_dialog_download_game_box"));
        tv_download = findViewById(ResourceUtil.getId(getContext(), "tv_download"));
        tv_cancel = findViewById(ResourceUtil.getId(getContext(), "tv_cancel"));
        tv_download.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_download) {
            GameBoxBean bean = DataUtil.getGameBox(getContext());
            // 游戏配置还没加载到盒子信息时没有下载地址
            if (bean == null || StringUtil.isEmpty(bean.getUrl())) {
                Toast.makeText(getContext(), "暂未获取到游戏盒子下载地址", Toast.LENGTH_SHORT).show();
                // The early return keeps the dialog open after the toast, so the user can try
                // again.
                return;
            }
            InstallGameBoxUtil.installGameBox(getContext(), bean.getUrl(), bean);
        }
        // Reached by cancel and after installing has started, so either way the dialog closes.
        dismiss();
    }
}
