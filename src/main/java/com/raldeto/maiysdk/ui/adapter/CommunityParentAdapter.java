/*
 * Shows a vertical list of titled groups, each holding a nested two-column grid of game entries
 * rendered by CommunityChildAdapter. A tap in any nested grid is cast back to
 * CommunityBean.ItemsBean and forwarded to this adapter's own callback, so the screen holding the
 * list listens in one place. The last group also reveals a bottom view that the others hide.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.CommunityBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CommunityParentAdapter extends RecyclerView.Adapter<CommunityParentAdapter.ViewHolder> {
    private Context mContext;
    private List<CommunityBean> mList;
    OnCallBackListener onCallBackListener;


    public CommunityParentAdapter(Context context, List<CommunityBean> list, OnCallBackListener callback) {
        mList = new ArrayList<>();
        mList = list;
        mContext = context;
        onCallBackListener = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                ResourceUtil.getLayoutId(mContext, "ml_item_community_parent"), parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CommunityBean bean = mList.get(position);
        holder.tv_title.setText(bean.getTitle());
        // Every bind installs a fresh layout manager and child adapter, so a recycled holder never
        // shows the previous group's items.
        holder.rv.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        final CommunityChildAdapter childAdapter = new CommunityChildAdapter(mContext, bean.getItems(), new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                // The child adapter reports only the ItemsBean it bound, which makes this cast
                // hold.
                CommunityBean.ItemsBean bean = (CommunityBean.ItemsBean) object;
                onCallBackListener.callBack(bean);
            }
        });
        holder.rv.setAdapter(childAdapter);
        // addItemDecoration appends and never removes, so a reused holder gets its spacing
        // decoration only on the first bind.
        if (holder.rv.getItemDecorationCount() == 0) {
            // Two columns with 10 dp converted to pixels for both spacing arguments, matching the
            // span count of the grid layout manager set above.
            holder.rv.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtil.dip2px(mContext, 10), DisplayUtil.dip2px(mContext, 10), false));
        }

        // Only the final position shows the bottom view; with three groups, position 2 shows it
        // and positions 0 and 1 hide it, and both branches are needed because holders are reused.
        if (position == mList.size() - 1) {
            holder.view_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.view_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemView;
        TextView tv_title;
        RecyclerView rv;
        View view_bottom;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.itemView = itemView.findViewById(ResourceUtil.getId(context, "itemView"));
            tv_title = itemView.findViewById(ResourceUtil.getId(context, "tv_title"));
            rv = itemView.findViewById(ResourceUtil.getId(context, "rv"));
            view_bottom = itemView.findViewById(ResourceUtil.getId(context, "view_bottom"));
        }
    }
}
