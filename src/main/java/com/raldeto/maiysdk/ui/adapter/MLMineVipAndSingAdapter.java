/*
 * Renders MineBean.VipAndSignBean entries as rows with a round icon, a title, a description and an
 * optional status tip. Row taps are reported by position to an OnCallBackListener. The list is
 * fixed at construction, since the adapter has no method to replace it or notify changes.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.MineBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MLMineVipAndSingAdapter extends RecyclerView.Adapter<MLMineVipAndSingAdapter.ViewHolder> {
    /**
     * The empty initial list is overwritten by the constructor, which keeps the caller's
     * reference.
     */
    private List<MineBean.VipAndSignBean> mList = new ArrayList<>();
    private Context mContext;
    OnCallBackListener onCallBackListener;

    public MLMineVipAndSingAdapter(Context mContext, List<MineBean.VipAndSignBean> mList, OnCallBackListener onCallBackListener) {
        this.mList = mList;
        this.mContext = mContext;
        this.onCallBackListener = onCallBackListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_desc, tv_state;
        RelativeLayout itemView;
        ImageView iv_icon;
        public ViewHolder(@NonNull View itemView, Context mContext) {
            super(itemView);
            this.itemView = itemView.findViewById(ResourceUtil.getId(mContext, "itemView"));
            iv_icon = itemView.findViewById(ResourceUtil.getId(mContext, "iv_icon"));
            tv_title = itemView.findViewById(ResourceUtil.getId(mContext, "tv_title"));
            tv_desc = itemView.findViewById(ResourceUtil.getId(mContext, "tv_desc"));
            tv_state = itemView.findViewById(ResourceUtil.getId(mContext, "tv_state"));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_mime_vip_sing"), parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MineBean.VipAndSignBean item = mList.get(position);

        // The status tip shows only when its text is non-empty; visibility is set both ways so
        // recycled rows are reset.
        if (StringUtil.isEmpty(item.getTipsText())){
            holder.tv_state.setVisibility(View.GONE);
        }else {
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_state.setText(item.getTipsText());
        }

        holder.tv_title.setText(item.getName());
        holder.tv_desc.setText(item.getDesc());
        // Uses displayRounds with no placeholder resource, unlike the displayRound calls in the
        // other adapters.
        ImageLoaderUtils.displayRounds(mContext, holder.iv_icon, item.getIcon());

        // A tap reports the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallBackListener.callBack(position);

            }
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
