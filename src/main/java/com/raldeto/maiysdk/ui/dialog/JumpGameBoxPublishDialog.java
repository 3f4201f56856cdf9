/*
 * Shows a title-less dialog on a transparent window that tells the user posts are made in the game
 * box, naming the game from the given community item. Choosing publish dismisses the dialog and
 * asks JumpGameBoxUtil to open that game's community page, passing the item's game id and its
 * raldeto game id as the community id. Choosing cancel only dismisses.
 */
package com.raldeto.maiysdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.CommunityBean;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.HashMap;

/**
 * 发帖提示：帖子在游戏盒子里发布，去发布打开盒子中该游戏的游戏圈
 */
public class JumpGameBoxPublishDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private CommunityBean.ItemsBean bean;
    private TextView tv_publish;
    private TextView tv_cancel;

    public JumpGameBoxPublishDialog(Context context, CommunityBean.ItemsBean bean) {
        super(context);
        this.mContext = context;
        this.bean = bean;
        // The no-title feature must be requested before setContentView, so this call has to come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context, "ml_dialog_jump_publish"));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_content = findViewById(ResourceUtil.getId(context, "tv_content"));
        tv_content.setText("发帖需要前往游戏盒子，在「" + bean.getGame_name() + "」的游戏圈中发布");
        tv_publish = findViewById(ResourceUtil.getId(context, "tv_publish"));
        tv_cancel = findViewById(ResourceUtil.getId(context, "tv_cancel"));
        tv_publish.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first; only a publish click goes on to the jump.
        dismiss();
        if (tv_publish.getId() == v.getId()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("gameId", bean.getGame_id());
            map.put("communityId", bean.getRaldeto_gameid());
            JumpGameBoxUtil.jumpGameBox(mContext, JumpGameBoxUtil.KEY.GAME_COMMUNITY, JumpGameBoxUtil.PATH.GAME_COMMUNITY, map);
        }
    }
}
