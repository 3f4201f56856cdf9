/*
 * RecyclerView adapter for recommended games; each row shows a rounded game icon, the game name
 * and one comment. Each row has two click targets that report different ClickBean values to the
 * listener, so the owner can tell a game tap from a comment tap at the same position. update swaps
 * the whole list and rebinds.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.RecommendedGamesBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.List;

/**
 * 推荐游戏：游戏一行 + 一条玩家评论；点游戏回调 ClickBean(pos, 0)，点评论回调 ClickBean(pos, 1)
 */
public class MLRecommendedAdapter extends RecyclerView.Adapter<MLRecommendedAdapter.ViewHolder> {
    private Context mContext;
    private List<RecommendedGamesBean.ListDTO> mList;
    private OnCallBackListener onCallBackListener;

    public MLRecommendedAdapter(Context context, List<RecommendedGamesBean.ListDTO> list, OnCallBackListener listener) {
        this.mContext = context;
        this.mList = list;
        this.onCallBackListener = listener;
    }

    public void update(List<RecommendedGamesBean.ListDTO> list) {
        // Keeps the given list itself, not a copy, so later changes to it appear on the next bind.
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_recommended"), parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        RecommendedGamesBean.ListDTO item = mList.get(position);
        ImageLoaderUtils.displayRound(mContext, holder.img_gameIcon, item.getIcon(), ResourceUtil.getMipapId(mContext, "ml_ic_zhan"));
        holder.tv_gameName.setText(item.getGamename());
        holder.tv_comment.setText(item.getContent());
        // Only the game block and the comment text get listeners; itemView itself has none.
        holder.ll_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 marks a game tap, e.g. tapping row 2's game sends ClickBean(2, 0). The
                // position is captured at bind time, and update's notifyDataSetChanged rebinds, so
                // it stays current after a swap.
                onCallBackListener.callBack(new ClickBean(position, 0));
            }
        });
        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 marks a comment tap at the same position.
                onCallBackListener.callBack(new ClickBean(position, 1));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null; the constructor and update store whatever they are given.
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_game;
        ImageView img_gameIcon;
        TextView tv_gameName;
        TextView tv_comment;

        public ViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            ll_game = itemView.findViewById(ResourceUtil.getId(context, "ll_game"));
            img_gameIcon = itemView.findViewById(ResourceUtil.getId(context, "img_gameIcon"));
            tv_gameName = itemView.findViewById(ResourceUtil.getId(context, "tv_gameName"));
            tv_comment = itemView.findViewById(ResourceUtil.getId(context, "tv_comment"));
        }
    }

    /**
     * 点击位置与类型：0 游戏详情，1 评论详情
     */
    public static class ClickBean {
        /**
         * The bound adapter position, an index into the list the adapter holds.
         */
        private int pos;
        private int type;

        public ClickBean(int pos, int type) {
            this.pos = pos;
            this.type = type;
        }

        public int getPos() {
            return pos;
        }

        public int getType() {
            return type;
        }
    }
}
