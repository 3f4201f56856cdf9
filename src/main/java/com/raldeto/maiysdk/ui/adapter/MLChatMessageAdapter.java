/*
 * Shows a list of chat messages, each row with a round avatar, a sender nickname in the theme
 * color and the message body, and reports row taps by position to an OnCallBackListener. Rows are
 * appended one at a time through update(ListBean). update(float, float) pushes new pixel text
 * sizes for name and body to every row. The first bound row records the name and body sizes it
 * ended up with, and the two size getters return those.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.MlChatMessage;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import de.hdodenhof.circleimageview.CircleImageView;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import java.util.ArrayList;
import java.util.List;

public class MLChatMessageAdapter extends RecyclerView.Adapter<MLChatMessageAdapter.ViewHolder> {
    /**
     * Holds the very list passed to addData, so rows appended by update(ListBean) also land in
     * that caller-owned list.
     */
    List<MlChatMessage.ListBean> mList = new ArrayList<>();
    private Context mContext;
    OnCallBackListener onCallBackListener;
    /**
     * All four are pixel sizes; for the first pair 0 means not yet recorded, for the override pair
     * 0 means no override.
     */
    float NameTextsize = 0, contentTextSize = 0, nameOverrideSize= 0, contentOverrideSize = 0;


    /**
     * Swaps in the list reference without notifying RecyclerView, so rows already on screen only
     * change after some later notify call.
     */
    public void addData(List<MlChatMessage.ListBean> list){
        mList = list;
    }
    public void update(MlChatMessage.ListBean listBean){
        mList.add(listBean);
        notifyItemInserted(mList.size() - 1);
    }


    /**
     * A non-positive name size is ignored and leaves both overrides as they were; otherwise both
     * are stored and every row rebinds, e.g. update(42f, 36f) gives each name 42 px and each body
     * 36 px.
     */
    public void update(float nameNewSize, float contentNewSize) {
        if (nameNewSize > 0){
            nameOverrideSize = nameNewSize;
            contentOverrideSize = contentNewSize;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns 0 until a row has been bound, then the name size in pixels read from the first bound
     * row.
     */
    public float NameTextsize(){
        return NameTextsize;
    }

    public float contentTextSize() {
        return contentTextSize;
    }


    public MLChatMessageAdapter(Context context, OnCallBackListener onCallBackListener) {
        this.mContext = context;
        this.onCallBackListener = onCallBackListener;
    }

    /**
     * Views are found by resource name through ResourceUtil, not through generated R ids.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView img_icon;
        TextView tv_name,tv_content;
        ViewGroup itemView;
        public ViewHolder(@NonNull View itemView, Context mContext) {
            super(itemView);
            this.itemView =  itemView.findViewById(ResourceUtil.getId(mContext, "itemView"));
            img_icon = itemView.findViewById(ResourceUtil.getId(mContext, "img_icon"));
            tv_name = itemView.findViewById(ResourceUtil.getId(mContext, "tv_name"));
            tv_content = itemView.findViewById(ResourceUtil.getId(mContext, "tv_content"));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_chat_message"), parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MlChatMessage.ListBean listBean = mList.get(position);
        ImageLoaderUtils.displayRound(mContext, holder.img_icon, listBean.getIcon(), ResourceUtil.getMipapId(mContext, "ml_ic_zhan"));
        holder.tv_name.setText(listBean.getFrom_nick());
        holder.tv_name.setTextColor(SetThemeColorUtil.getThemeColor16(mContext));
        holder.tv_content.setText(listBean.getBody());
        // Re-applied on every bind once set, so recycled rows pick up the override too.
        if (nameOverrideSize > 0){
            holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,  nameOverrideSize);
            holder.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentOverrideSize);
        }
        // Only the first bind records sizes; if an override was set before that bind, the recorded
        // values are the override and not the layout's own sizes.
        if (NameTextsize == 0){// 没有改过字体
            NameTextsize = holder.tv_name.getTextSize();
            contentTextSize = holder.tv_content.getTextSize();
        }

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
