/*
 * RecyclerView adapter for the drawer navigation labels. It colors the item at currentPos with the
 * theme color and grays the rest. A tap reports the item's position to the listener, and the owner
 * calls updata to move the highlight.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import java.util.List;

/**
 * 抽屉导航：竖屏底部一行四个，横屏侧边一列；选中项用主题色
 */
public class MLMainNavAdapter extends RecyclerView.Adapter<MLMainNavAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mList;
    private boolean landscape;
    private OnCallBackListener onCallBackListener;
    /**
     * Defaults to index 1, so the second label is highlighted until updata is called.
     */
    private int currentPos = 1;//抽屉打开时在福利页

    public MLMainNavAdapter(Context context, List<String> list, boolean landscape, OnCallBackListener listener) {
        this.mContext = context;
        this.mList = list;
        this.landscape = landscape;
        this.onCallBackListener = listener;
    }

    public void updata(int index) {
        currentPos = index;
        // Rebinds every item because both the old and the new selection change color.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_main_nav"), parent, false);
        if (landscape) {
            // 横屏竖排，条目加高
            int pad = (int) (mContext.getResources().getDisplayMetrics().density * 12);
            view.setPadding(pad, pad, pad, pad);
        }
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv_nav.setText(mList.get(position));
        // Unselected items use the fixed gray #999999 whatever the theme.
        holder.tv_nav.setTextColor(position == currentPos ? SetThemeColorUtil.getThemeColor16(mContext) : Color.parseColor("#999999"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound position as an Integer; a tap does not move the highlight by
                // itself, because only updata changes currentPos.
                onCallBackListener.callBack(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_nav;

        public ViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            tv_nav = itemView.findViewById(ResourceUtil.getId(context, "tv_nav"));
        }
    }
}
