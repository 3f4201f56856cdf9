/*
 * Binds a list of game entries to grid cells, each showing a rounded-corner game icon, the game
 * name and a label, and passes the tapped entry to the callback supplied by the creator. The list
 * is used as given, so its size and contents drive getItemCount and every bind. Resource ids are
 * resolved by name through ResourceUtil with the stored context rather than through generated
 * constants.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.CommunityBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.OnNoDoubleClickListener;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunityChildAdapter extends RecyclerView.Adapter<CommunityChildAdapter.ViewHolder> {
    private Context mContext;
    private List<CommunityBean.ItemsBean> mList;
    OnCallBackListener onCallBackListener;

    public CommunityChildAdapter(Context context, List<CommunityBean.ItemsBean> list, OnCallBackListener callback) {
        mList = new ArrayList<>();
        mList = list;
        mContext = context;
        onCallBackListener = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                ResourceUtil.getLayoutId(mContext, "item_community_child"), parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The bean is captured by the click listener below, so a tap reports the entry bound at
        // this moment, not one looked up again by position later.
        CommunityBean.ItemsBean bean = mList.get(position);

        ImageLoaderUtils.displayCorners(mContext, holder.img_gameIcon, bean.getGame_image().getThumb(), ResourceUtil.getMipapId(mContext, "ml_ic_zhan"));
        holder.tv_gameName.setText(bean.getGame_name());
        holder.tv_gameLabel.setText(bean.getLaunch_have_watched_type());
        // The looked-up "itemView" field is the layout's root view, so a tap anywhere in the cell
        // counts.
        holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                onCallBackListener.callBack(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides the itemView field of RecyclerView.ViewHolder; holder.itemView on this type means
         * the LinearLayout found by id, not the view handed to super.
         */
        LinearLayout itemView;
        ImageView img_gameIcon;
        TextView tv_gameName;
        TextView tv_gameLabel;

        /**
         * Each field is filled once here, so binds only set content and never search the view tree
         * again.
         */
        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.itemView = itemView.findViewById(ResourceUtil.getId(context, "itemView"));
            img_gameIcon = itemView.findViewById(ResourceUtil.getId(context, "img_gameIcon"));
            tv_gameName = itemView.findViewById(ResourceUtil.getId(context, "tv_gameName"));
            tv_gameLabel = itemView.findViewById(ResourceUtil.getId(context, "tv_gameLabel"));
        }
    }
}
