/*
 * Fills game rows with a round icon, name, a version line with an optional remark, a discount
 * badge and a strip of label views built in code, and reports row taps by position to an
 * OnCallBackListener. The list comes from the constructor, and update swaps it for a new one and
 * redraws all rows. On each bind the label strip is rebuilt from the item's dynamic label list,
 * and each label is styled by its numeric type.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.HotGamesBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MLHotGamesAdapter extends RecyclerView.Adapter<MLHotGamesAdapter.ViewHolder> {
    List<HotGamesBean.ListDTO> mList = new ArrayList<>();
    private Context mContext;
    OnCallBackListener onCallBackListener;



    /**
     * Keeps the caller's list reference and rebinds every row.
     */
    public void update(List<HotGamesBean.ListDTO> list){
        mList = list;
        notifyDataSetChanged();
    }

    public MLHotGamesAdapter(Context mContext, List<HotGamesBean.ListDTO> mList, OnCallBackListener onCallBackListener) {
        this.mList = mList;
        this.mContext = mContext;
        this.onCallBackListener = onCallBackListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_gameName,tv_remark,tv_gameDesc,tv_discount;
        ViewGroup itemView;
        ImageView img_gameIcon;
        LinearLayout ll_discount,ll_welfare;
        public ViewHolder(@NonNull View itemView, Context mContext) {
            super(itemView);
            this.itemView = itemView.findViewById(ResourceUtil.getId(mContext, "itemView"));
            img_gameIcon = itemView.findViewById(ResourceUtil.getId(mContext, "img_gameIcon"));
            tv_gameName = itemView.findViewById(ResourceUtil.getId(mContext, "tv_gameName"));
            tv_remark = itemView.findViewById(ResourceUtil.getId(mContext, "tv_remark"));
            tv_gameDesc = itemView.findViewById(ResourceUtil.getId(mContext, "tv_gameDesc"));
            tv_discount = itemView.findViewById(ResourceUtil.getId(mContext, "tv_discount"));
            ll_discount = itemView.findViewById(ResourceUtil.getId(mContext, "ll_discount"));
            ll_welfare = itemView.findViewById(ResourceUtil.getId(mContext, "ll_welfare"));


        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_hot_game"), parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HotGamesBean.ListDTO listDTO = mList.get(position);

        // The icon URL is the thumbnail of getGameImage(), so an item whose image object is null
        // throws here.
        ImageLoaderUtils.displayRound(mContext, holder.img_gameIcon, listDTO.getGameImage().getThumb(),ResourceUtil.getMipapId(mContext, "ml_ic_zhan"));

        holder.tv_gameName.setText(listDTO.getGameName());

        // The version text is trimmed; a non-empty remark is appended after a middle dot, e.g.
        // "1.0 · remark".
        if (StringUtil.isEmpty(listDTO.getNameRemark())){
            holder.tv_gameDesc.setText(listDTO.getVersioncode().trim());

        }else {
            holder.tv_gameDesc.setText(listDTO.getVersioncode().trim() + " · " + listDTO.getNameRemark());

        }



        // A discount of exactly 1 hides the badge with INVISIBLE, which keeps its space in the
        // layout. Any other value is multiplied by 10.0, turned into a string and formatted by
        // StringUtil.getSingleDouble2.
        if (listDTO.getDiscount() == 1) {
            holder.tv_discount.setText("0");
            holder.ll_discount.setVisibility(View.INVISIBLE);
        } else {
            holder.ll_discount.setVisibility(View.VISIBLE);
            holder.tv_discount.setText(StringUtil.getSingleDouble2(listDTO.getDiscount() * 10.0 + ""));
        }


        // A null or empty label list hides the whole strip with GONE.
        if (listDTO.getDynamic_label_classifity() != null && listDTO.getDynamic_label_classifity().size() > 0){
            holder.ll_welfare.setVisibility(View.VISIBLE);
            // Clears labels left by an earlier bind of this recycled row; without this, labels
            // from several items would pile up.
            holder.ll_welfare.removeAllViews();
            for (int i = 0; i < listDTO.getDynamic_label_classifity().size(); i++) {
                // Defaults for every label are wrapped size, a 5 dp right margin, 10 px right
                // padding and 10 dp text converted to pixels; the type cases below adjust these.
                TextView tv = new TextView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.setMargins(0, 0, DisplayUtil.dip2px(mContext,5), 0);
                tv.setLayoutParams(layoutParams);
                tv.setPadding(0, 0, 10,  0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,  DisplayUtil.dip2px(mContext,  10));
                tv.setText(listDTO.getDynamic_label_classifity().get(i).getName());
                tv.setGravity(Gravity.CENTER);
                // Types other than 1 to 4 keep the defaults, with no icon and no background.
                switch (listDTO.getDynamic_label_classifity().get(i).getType()) {
                    case 1:
                        Drawable drawable = mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_xslz_icon"));
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to its minimum size first; with empty bounds the icon would not
                        // show.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv.setCompoundDrawables(drawable, null, null, null);
                        tv.setTextColor(Color.parseColor("#F4692B"));
                        tv.setCompoundDrawablePadding(8);
                        tv.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_redius_ff8_3")));
                        break;
                    case 2:
                        Drawable jpyxIcon = mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_jpyx_icon"));
                        jpyxIcon.setBounds(0, 0, jpyxIcon.getMinimumWidth(), jpyxIcon.getMinimumHeight());
                        tv.setCompoundDrawables(jpyxIcon, null, null, null);
                        tv.setCompoundDrawablePadding(8);
                        tv.setTextColor(Color.parseColor("#FC2727"));

                        tv.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_redius_fff_3")));
                        break;
                    // Type 3 replaces the default padding with 10 px on the sides and 4 px on top
                    // and bottom.
                    case 3:
                        tv.setTextColor(Color.parseColor("#999999"));
                        tv.setPadding(10, 4, 10, 4);

                        tv.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_redius_f7f_3")));

                        break;
                    case 4: // 灰色标签

                        // Type 4 drops all padding, keeps the text on one line ending in an
                        // ellipsis, and raises the size to 11 dp in pixels.
                        tv.setTextColor(Color.parseColor("#999999"));
                        tv.setBackground(mContext.getResources().getDrawable(ResourceUtil.getColorId(mContext, "milu_transparent")));
                        tv.setPadding(0, 0,0, 0);
                        tv.setSingleLine();
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dip2px(mContext, 11));
                        break;
                }

                holder.ll_welfare.addView(tv);
            }
        }else {
            holder.ll_welfare.setVisibility(View.GONE);
        }

        // A row tap reports the position captured at bind time.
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
