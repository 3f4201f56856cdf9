/*
 * Dialog that loads an image from the given address into its view with Glide and offers save and
 * close buttons. Save fetches the bitmap on a background thread, writes it to the gallery, then
 * shows the result as a toast on the UI thread.
 */
package com.raldeto.maiysdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 添加企业微信客服：显示二维码，可保存到相册
 */
public class AddServiceDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final String picStr;
    private View tv_save;
    private View tv_close;

    public AddServiceDialog(Activity activity, String picStr) {
        super(activity);
        this.activity = activity;
        this.picStr = picStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and the ids are given by name through ResourceUtil, so resources with these
        // names must exist.
        setContentView(ResourceUtil.getLayoutId(activity, "ml_dialog_add_service"));
        ImageView img_code = findViewById(ResourceUtil.getId(activity, "img_code"));
        tv_save = findViewById(ResourceUtil.getId(activity, "tv_save"));
        tv_close = findViewById(ResourceUtil.getId(activity, "tv_close"));
        Glide.with(activity).load(picStr).into(img_code);
        tv_save.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_save) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String msg = "二维码已保存至相册";
                    try {
                        // submit().get() blocks until Glide delivers the bitmap, which is why this
                        // runs off the main thread; any exception, whether from loading or from
                        // saving, leads to the failure message.
                        Bitmap bitmap = Glide.with(activity.getApplicationContext()).asBitmap().load(picStr).submit().get();
                        DeviceUtil.saveImageToGallery(activity, bitmap);
                    } catch (Exception e) {
                        msg = "保存失败";
                    }
                    final String text = msg;
                    // A toast has to be shown from the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).start();
        } else {
            // Any other click, that is the close button, dismisses the dialog.
            dismiss();
        }
    }
}
