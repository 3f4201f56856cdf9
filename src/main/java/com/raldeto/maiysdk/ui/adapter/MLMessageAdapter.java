/*
 * Shows message rows with a title, a time, the content and an unread dot. A tap hands the message
 * object to the listener set through setOnItemClickLitener. The adapter owns its list: addData
 * appends, addAllData replaces, and removeItem and clearData shrink it. Each of these changes
 * redraws all rows with notifyDataSetChanged.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.MLMessageInfo;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MLMessageAdapter extends RecyclerView.Adapter<MLMessageAdapter.TypeHolder> {
    /**
     * Created empty in the constructor and changed only through the methods below; incoming lists
     * are added with addAll rather than kept by reference.
     */
    private List<MLMessageInfo.ListBean> modelList;
    private Context mContext;
    private setOnItemClickListener mOnItemClickListener = null;

    public MLMessageAdapter(@NonNull Context context) {
        mContext = context;
        modelList = new ArrayList<>();
    }

    public void setOnItemClickLitener(setOnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException from List.remove.
     */
    public void removeItem(int position) {
        this.modelList.remove(position);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.modelList.clear();
        notifyDataSetChanged();
    }

    public void addData(List<MLMessageInfo.ListBean> list) {
        this.modelList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clearing first means the list ends up holding only the new items; this causes two redraws,
     * one from clearData and one here.
     */
    public void addAllData(List<MLMessageInfo.ListBean> list) {
        clearData();
        this.modelList.addAll(list);
        notifyDataSetChanged();
    }

    public Object getItem(int i) {
        return this.modelList.get(i);
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_message"), viewGroup, false);
        return new TypeHolder(view);
    }

    /**
     * An inner, non-static class, so it can use the adapter's mContext to resolve view ids by
     * name.
     */
    public class TypeHolder extends RecyclerView.ViewHolder {
        private TextView tv_qufu, tv_time,tv_content,tv_weidu_red;
        private LinearLayout ll_item;
        public TypeHolder(View view) {
            super(view);
            tv_qufu = view.findViewById(ResourceUtil.getId(mContext, "tv_qufu"));
            tv_time = view.findViewById(ResourceUtil.getId(mContext, "tv_time"));
            tv_content = view.findViewById(ResourceUtil.getId(mContext, "tv_content"));
            tv_weidu_red = view.findViewById(ResourceUtil.getId(mContext, "tv_weidu_red"));
            ll_item = view.findViewById(ResourceUtil.getId(mContext, "ll_item"));

        }

    }
    @Override
    public void onBindViewHolder(TypeHolder holder, int position) {
        MLMessageInfo.ListBean itemModel = modelList.get(position);

        holder.tv_qufu.setText(itemModel.getTitle());
        // messageTime is a string of seconds. Long.decode also accepts 0x hex and reads a leading
        // 0 as octal, and non-numeric text throws NumberFormatException. Times 1000 gives
        // milliseconds, e.g. "1700000000" becomes 1700000000000.
        holder.tv_time.setText(TimeUtil.formatData(TimeUtil.dateFormatMDHM, Long.decode(itemModel.getMessageTime()) * 1000));
        holder.tv_content.setText(itemModel.getContent());
        // Only a read tag of exactly "0" shows the unread dot; any other value, null included,
        // hides it.
        if ("0".equals(itemModel.getReadTag())){
            holder.tv_weidu_red.setVisibility(View.VISIBLE);
        }else {
            holder.tv_weidu_red.setVisibility(View.GONE);
        }

        // Passes the bound message object itself, not its position.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(itemModel);
            }
        });

    }

    /**
     * Item ids equal positions, so after a removal an id follows the slot, not the message.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    public interface setOnItemClickListener {
        void onItemClick(MLMessageInfo.ListBean msgLookUpBean);
    }

}
