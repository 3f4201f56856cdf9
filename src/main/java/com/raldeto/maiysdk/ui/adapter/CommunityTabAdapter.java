/*
 * Renders a list of tab titles and marks one as selected by its index in currentPos. Tapping a tab
 * moves the selection, rebinds every row through notifyDataSetChanged, and then reports the tapped
 * index to the callback. The selected tab gets an underline view, larger text, a different color
 * and a stroked paint that thickens the glyphs; the others get the plain counterparts.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunityTabAdapter extends RecyclerView.Adapter<CommunityTabAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mList = new ArrayList<>();
    OnCallBackListener onCallBackListener;
    /**
     * Index of the selected tab, starting at 0; a value outside the list leaves every tab
     * unselected.
     */
    private int currentPos = 0;

    Typeface typefaceBold;
    Typeface typefaceDefault;

    public CommunityTabAdapter(Context context, List<String> list, OnCallBackListener callback) {
        mList = list;
        mContext = context;
        onCallBackListener = callback;
        typefaceBold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        typefaceDefault = Typeface.create("sans-serif-regular", Typeface.NORMAL);
    }

    /**
     * Can also be called from outside the adapter; it redraws every row, since both the old and
     * the new selected rows change.
     */
    public void updateCheckedPos(int position) {
        this.currentPos = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                ResourceUtil.getLayoutId(mContext, "ml_item_community_tab"), parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String title = mList.get(position);
        holder.tv_tab.setText(title);
        // Each branch sets every styled property, because a recycled holder may carry the other
        // state's size, color and paint settings.
        if (currentPos == position) {
            holder.v_line.setVisibility(View.VISIBLE);
            holder.tv_tab.setTextSize(16);
            holder.tv_tab.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_text_01")));
            TextPaint tPaint = holder.tv_tab.getPaint();
            // Stroking the fill with width 1.2 makes the text look heavier without swapping the
            // typeface.
            tPaint.setStrokeWidth(1.2f);
            tPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        } else {
            holder.v_line.setVisibility(View.GONE);
            holder.tv_tab.setTextSize(15);
            holder.tv_tab.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_text_02")));
            TextPaint tPaint = holder.tv_tab.getPaint();
            // The paint belongs to this TextView, so the stroke and style must be reset here or a
            // reused row that was once selected would stay heavy.
            tPaint.setStrokeWidth(1);
            tPaint.setStyle(Paint.Style.FILL);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the callback runs, and the int position is boxed
                // to an Integer for callBack(Object).
                updateCheckedPos(position);
                onCallBackListener.callBack(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemView;
        TextView tv_tab;
        View v_line;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.itemView = itemView.findViewById(ResourceUtil.getId(context, "itemView"));
            tv_tab = itemView.findViewById(ResourceUtil.getId(context, "tv_tab"));
            v_line = itemView.findViewById(ResourceUtil.getId(context, "v_line"));
        }
    }
}
