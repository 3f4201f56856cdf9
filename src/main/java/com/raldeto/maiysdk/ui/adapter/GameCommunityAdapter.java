/*
 * Holds a list of community posts and binds each to a card showing the author's avatar, name, post
 * time with post count, optional title, content, IP province, like and reply counts, a reward
 * badge and a cover image. Taps on the content and on the details block both report the post
 * object to the callback. titleType decides whether the post's type label is shown, while the
 * post's tag picks the badge background, text colors and label text. The list starts empty and is
 * filled, extended or emptied through the data methods, each of which redraws all rows.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.GameCommunityBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class GameCommunityAdapter extends RecyclerView.Adapter<GameCommunityAdapter.ViewHolder> {
    OnCallBackListener onCallBackListener;
    private List<GameCommunityBean.CommunityListBean> mList;
    private Activity activity;
    /**
     * When -1, rows show a type label taken from the post's tag; any other value hides it.
     */
    private int titleType = 0;

    /**
     * communityType seeds titleType; the list stays empty until one of the data methods fills it.
     */
    public GameCommunityAdapter(Activity activity, int communityType, OnCallBackListener onCallBackListener) {
        this.activity = activity;
        this.titleType = communityType;
        this.onCallBackListener = onCallBackListener;
        mList = new ArrayList<>();
    }

    /**
     * Does not notify the adapter, so a new value reaches only rows bound afterwards.
     */
    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    /**
     * Appends to the current rows exactly as addDataAll does; only addData replaces them.
     */
    public void update(List<GameCommunityBean.CommunityListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<GameCommunityBean.CommunityListBean> list) {
        // Replaces rather than appends: clearData empties the list and notifies once, then the new
        // items are added and notified again.
        clearData();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addDataAll(List<GameCommunityBean.CommunityListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns an empty string only when the list is empty; for a non-empty list, pos must be a
     * valid index or List.get throws.
     */
    public String getStringVideo(int pos) {
        return mList.size() > 0 ? mList.get(pos).getVideo() : "";
    }

    /**
     * Empties the rows and redraws; addData relies on this before adding.
     */
    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                ResourceUtil.getLayoutId(activity, "ml_item_game_community"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding, such as an unparseable time or reward amount, is printed
        // and ends the binding of this row without crashing the list.
        try {
            GameCommunityBean.CommunityListBean item = mList.get(position);

            ImageLoaderUtils.displayRound(activity, holder.comment_item_logo, item.getUser_icon(), ResourceUtil.getMipapId(activity, "ml_ic_zhan"));

            holder.comment_item_userName.setText(item.getUser_nickname());

            // The time string is read as seconds and scaled to milliseconds, so "1700000000"
            // becomes 1700000000000. Long.decode also accepts hex with 0x and treats a leading 0
            // as octal, so "010" would decode to 8.
            String timeStr = TimeUtil.formatDateStr(Long.decode(item.getTime()) * 1000);
            // Reads as the formatted time, then a middle dot and the author's total count of game
            // comments.
            holder.user_comment_num.setText(timeStr + "·共发表" +  item.getUser_community_count() + "条游戏评论");

            if (!TextUtils.isEmpty(item.getTitle())) {
                // Both branches set visibility because holders are reused; an empty or null title
                // hides the view.
                holder.comment_item_title.setVisibility(View.VISIBLE);
                holder.comment_item_title.setText(item.getTitle());
            } else {
                holder.comment_item_title.setVisibility(View.GONE);
            }

            holder.comment_item_content.setText(item.getContent());
            // The content text and the details block report the same post to the one callback.
            holder.comment_item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCallBackListener.callBack(item);
                }
            });

            holder.ll_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCallBackListener.callBack(item);
                }
            });

            // The wd bottom bar is always hidden and the plandgl bar always shown for these cards.
            holder.ll_bottom_wd.setVisibility(View.GONE);
            holder.ll_bottom_plandgl.setVisibility(View.VISIBLE);

            //IP地址
            if (item.getIp_location() != null) {
                // Only the province is shown; the null check covers a missing location object, not
                // a missing province.
                holder.tv_ip.setText("IP · " + item.getIp_location().getProvince());
            } else {
                // A post without a location object shows the unknown marker after the IP prefix.
                holder.tv_ip.setText("IP · 未知");
            }

            holder.comment_item_like_num.setText(item.getLike_count());
            holder.comment_num.setText(item.getReply_count());

            /**
             * 评论类型：
             * 1 评论
             * 2 攻略
             * 3 问答
             */
            switch (item.getTagid()) {
                case "1":
                    // The badge shows only for an amount above zero after trimming: "0" or "0.00"
                    // hides it, "5" shows it with 5 in the reward text. Null or empty hides it
                    // without parsing, since TextUtils.isEmpty short-circuits the check.
                    if (!TextUtils.isEmpty(item.getReward_intergral_amount())
                            && Double.parseDouble(item.getReward_intergral_amount().trim()) > 0) {
                        holder.reward_parent.setVisibility(View.VISIBLE);
                        holder.reward_parent.setBackgroundResource(ResourceUtil.getMipapId(activity, "community_good"));
                        holder.reward_num_hint.setText("奖励" + item.getReward_intergral_amount() + "金币");
                        holder.reward_num_hint.setTextColor(Color.parseColor("#DE274E"));
                    } else {
                        holder.reward_parent.setVisibility(View.GONE);
                    }

                    // The type label appears only when titleType is -1; its color is set on both
                    // paths.
                    if (-1 == titleType) {
                        holder.comment_type.setText("#评论");
                        holder.comment_type.setVisibility(View.VISIBLE);
                    } else {
                        holder.comment_type.setVisibility(View.GONE);
                    }
                    holder.comment_type.setTextColor(Color.parseColor("#7EA232"));
                    break;
                case "2":
                    // Same reward rule as tag 1, with a different badge background and text color.
                    if (!TextUtils.isEmpty(item.getReward_intergral_amount())
                            && Double.parseDouble(item.getReward_intergral_amount().trim()) > 0) {
                        holder.reward_parent.setVisibility(View.VISIBLE);
                        holder.reward_parent.setBackgroundResource(ResourceUtil.getMipapId(activity, "community_gl_good"));
                        holder.reward_num_hint.setText("奖励" + item.getReward_intergral_amount() + "金币");
                        holder.reward_num_hint.setTextColor(Color.parseColor("#7CC52D"));
                    } else {
                        holder.reward_parent.setVisibility(View.GONE);
                    }
                    if (-1 == titleType) {
                        holder.comment_type.setText("#攻略");
                        holder.comment_type.setVisibility(View.VISIBLE);
                    } else {
                        holder.comment_type.setVisibility(View.GONE);
                    }
                    holder.comment_type.setTextColor(Color.parseColor("#EB475F"));
                    break;
                case "3":
                    // Tag 3 posts never show a reward badge, whatever amount they carry.
                    holder.reward_parent.setVisibility(View.GONE);
                    if (-1 == titleType) {
                        holder.comment_type.setText("#问答");
                        holder.comment_type.setVisibility(View.VISIBLE);
                    } else {
                        holder.comment_type.setVisibility(View.GONE);
                    }
                    holder.comment_type.setTextColor(Color.parseColor("#2C69EA"));
                    break;
            }

            String videoPath = item.getVideo();
            // A post with a video uses its cover image URL for the banner, not its content images.
            if (videoPath != null && !TextUtils.isEmpty(videoPath)) {
                if (!TextUtils.isEmpty(item.getVideo_img_url())) {
                    holder.banner_img.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayRounds(activity, holder.banner_img, item.getVideo_img_url(), ResourceUtil.getMipapId(activity, "ml_ic_zhan_banner"), 13);
                } else {
                    holder.banner_img.setVisibility(View.GONE);
                }
            } else {
                // With no video the first content image is shown; with a video but no cover image,
                // nothing is shown; a null image list hides it too.
                if (item.getContentImageUrls() != null && item.getContentImageUrls().size() > 0) {
                    holder.banner_img.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayRounds(activity, holder.banner_img, item.getContentImageUrls().get(0), ResourceUtil.getMipapId(activity, "ml_ic_zhan_banner"), 13);
                } else {
                    holder.banner_img.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Not static, so the constructor can reach the adapter's activity to resolve view ids by name.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView comment_num;
        ImageView banner_img;
        TextView comment_type;
        TextView tv_icome;
        TextView tv_tips;
        LinearLayout reward_parent;
        private RelativeLayout ll_bottom_wd;
        LinearLayout ll_bottom_plandgl;
        LinearLayout comment_item_like_parent;
        TextView tv_ip;
        ImageView comment_item_logo;
        TextView comment_item_like_num;
        TextView comment_item_content;
        ImageView comment_item_like;
        LinearLayout ll_details;
        TextView comment_item_userName, user_comment_num, comment_item_title, reward_num_hint;

        public ViewHolder(View itemView) {
            super(itemView);

            comment_num = (TextView) itemView.findViewById(ResourceUtil.getId(activity, "comment_num"));
            banner_img = (ImageView) itemView.findViewById(ResourceUtil.getId(activity, "banner_img"));
            comment_type = (TextView) itemView.findViewById(ResourceUtil.getId(activity, "comment_type"));
            tv_icome = (TextView) itemView.findViewById(ResourceUtil.getId(activity, "tv_icome"));
            tv_tips = (TextView) itemView.findViewById(ResourceUtil.getId(activity, "tv_tips"));
            reward_parent = (LinearLayout) itemView.findViewById(ResourceUtil.getId(activity, "reward_parent"));
            ll_bottom_wd = (RelativeLayout) itemView.findViewById(ResourceUtil.getId(activity, "ll_bottom_wd"));
            ll_bottom_plandgl = (LinearLayout) itemView.findViewById(ResourceUtil.getId(activity, "ll_bottom_plandgl"));
            comment_item_like_parent = (LinearLayout) itemView.findViewById(ResourceUtil.getId(activity, "comment_item_like_parent"));
            tv_ip = (TextView) itemView.findViewById(ResourceUtil.getId(activity, "tv_ip"));
            comment_item_logo = (ImageView) itemView.findViewById(ResourceUtil.getId(activity, "comment_item_logo"));
            comment_item_like_num = (TextView) itemView.findViewById(ResourceUtil.getId(activity, "comment_item_like_num"));
            comment_item_content = (TextView) itemView.findViewById(ResourceUtil.getId(activity, "comment_item_content"));
            comment_item_like = (ImageView) itemView.findViewById(ResourceUtil.getId(activity, "comment_item_like"));
            comment_item_userName = (TextView) itemView.findViewById(ResourceUtil.getId(activity, "comment_item_userName"));
            user_comment_num = (TextView) itemView.findViewById(ResourceUtil.getId(activity, "user_comment_num"));
            comment_item_title = (TextView) itemView.findViewById(ResourceUtil.getId(activity, "comment_item_title"));
            reward_num_hint = (TextView) itemView.findViewById(ResourceUtil.getId(activity, "reward_num_hint"));
            ll_details = (LinearLayout) itemView.findViewById(ResourceUtil.getId(activity, "ll_details"));

            // Stores the holder as the root view's tag, so code holding only the view can get its
            // fields back.
            itemView.setTag(this);
        }
    }
}
