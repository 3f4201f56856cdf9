/*
 * Binds gift entries into rows showing a name, an optional annotation tag, content, the gift key,
 * a VIP badge and a validity range. Taps go to two separate callbacks by position: the action
 * button reports to the first listener and a tap on the whole row to the second, both through
 * OnNoDoubleClickListener. The list comes from the constructor, and update replaces it wholesale
 * and redraws every row.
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

import com.raldeto.maiysdk.bean.GiftBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.OnNoDoubleClickListener;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MLGiftAdapter extends RecyclerView.Adapter<MLGiftAdapter.ViewHolder> {
    /**
     * The constructor and update assign the caller's list directly, so this adapter reads that
     * same list.
     */
    List<GiftBean.ListDTO> mList = new ArrayList<>();
    private Context mContext;
    OnCallBackListener onCallBackListener;
    OnCallBackListener onItemCallBackListener;

    public void update(List<GiftBean.ListDTO> list){
        mList = list;
        notifyDataSetChanged();
    }

    public MLGiftAdapter(Context mContext, List<GiftBean.ListDTO> mList, OnCallBackListener callBackListener, OnCallBackListener itemCallBackListener) {
        this.mList = mList;
        this.mContext = mContext;
        this.onCallBackListener = callBackListener;
        this.onItemCallBackListener = itemCallBackListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_giftName, tv_giftContent, tv_copy, tv_giftCode, tv_endTime, tv_exclusivel;
        ViewGroup itemView;
        LinearLayout ll_giftCode;
        ImageView img_vip;
        View v;

        public ViewHolder(@NonNull View itemView, Context mContext) {
            super(itemView);
            this.itemView = itemView.findViewById(ResourceUtil.getId(mContext, "itemView"));
            ll_giftCode = itemView.findViewById(ResourceUtil.getId(mContext, "ll_giftCode"));
            tv_giftName = itemView.findViewById(ResourceUtil.getId(mContext, "tv_giftName"));
            tv_exclusivel = itemView.findViewById(ResourceUtil.getId(mContext, "tv_exclusivel"));
            tv_giftCode = itemView.findViewById(ResourceUtil.getId(mContext, "tv_giftCode"));
            tv_giftContent = itemView.findViewById(ResourceUtil.getId(mContext, "tv_giftContent"));
            tv_copy = itemView.findViewById(ResourceUtil.getId(mContext, "tv_copy"));
            tv_endTime = itemView.findViewById(ResourceUtil.getId(mContext, "tv_endTime"));
            img_vip = itemView.findViewById(ResourceUtil.getId(mContext, "img_vip"));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_gift"), parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each piece of row state below is set on both branches, because a recycled holder may
        // still show the previous gift.
        GiftBean.ListDTO item = mList.get(position);

        holder.tv_giftName.setText(item.getName());


        // The annotation tag is shown only when its text is non-empty; otherwise it is removed
        // from layout with GONE.
        if (!StringUtil.isEmpty(item.getAnnotatedText())){
            holder.tv_exclusivel.setText(item.getAnnotatedText());
            holder.tv_exclusivel.setVisibility(View.VISIBLE);
        }else {
            holder.tv_exclusivel.setVisibility(View.GONE);
        }

        holder.tv_giftContent.setText(item.getContent());
        holder.tv_giftCode.setText(item.getGiftKey());

        SetThemeColorUtil.setTextThemeColor(mContext, holder.tv_giftCode);

        // Only the exact type string "vip" shows the badge; with the literal first, a null type
        // falls to the hide branch.
        if ("vip".equals(item.getType())) {
            holder.img_vip.setVisibility(View.VISIBLE);
        } else {
            holder.img_vip.setVisibility(View.GONE);
        }

        // With no gift key, the code row is hidden and the button gets the claim label on a
        // theme-colored circle. With a key, the code row is shown and the button gets the copy
        // label and the ml_btn_copy background.
        if (StringUtil.isEmpty(item.getGiftKey())){
            holder.ll_giftCode.setVisibility(View.GONE);
            holder.tv_copy.setText("领取");
            SetThemeColorUtil.setCircle(mContext, holder.tv_copy);

        }else {
            holder.ll_giftCode.setVisibility(View.VISIBLE);
            holder.tv_copy.setText("复制");
            holder.tv_copy.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_copy")));

        }






        // Start and end times are in seconds; the 1000L factor makes the product a long, so
        // 1700000000 becomes 1700000000000 ms without int overflow. Both are then formatted with
        // dateFormatYMD.
        holder.tv_endTime.setText("有效期：" + TimeUtil.formatData(TimeUtil.dateFormatYMD, item.getStartTime() * 1000L) + " 至 " + TimeUtil.formatData(TimeUtil.dateFormatYMD, item.getEndTime() * 1000L));

        // The button reports the position captured at bind time to the first callback.
        holder.tv_copy.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                onCallBackListener.callBack(position);
            }
        });

        // A tap anywhere on the row reports to the second callback instead.
        holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                onItemCallBackListener.callBack(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
