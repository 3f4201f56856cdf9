/*
 * Holds one page of game-circle posts: pagination counters plus the post list. Each post keeps its
 * author, text, media, location and counters, almost all as strings, so callers must parse any
 * number themselves.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * 游戏圈帖子列表（分页）
 */
public class GameCommunityBean {

    private PaginationBean pagination;
    private List<CommunityListBean> community_list;

    public PaginationBean getPagination() {
        return pagination;
    }

    public List<CommunityListBean> getCommunity_list() {
        return community_list;
    }

    /**
     * The three counters are ints that default to 0 when absent; if perPage is the page size,
     * perPage 20 with totalCount 45 means three pages by rounding up.
     */
    public static class PaginationBean {
        private int currentPage;
        private int perPage;
        private int totalCount;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getPerPage() {
            return perPage;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    public static class CommunityListBean {
        /**
         * Held as text, so the values are strings such as "1", not ints.
         */
        private String tagid;//1 评论 2 攻略 3 问答
        private String id;
        private String video;
        private String user_icon;
        private String user_nickname;
        /**
         * Converting to milliseconds means parsing and multiplying by 1000, so "60" becomes 60000.
         */
        private String time;//秒
        private String user_community_count;
        private String title;
        private String content;
        /**
         * A nested object that holds only a province.
         */
        private IpLocationBean ip_location;
        /**
         * like_count, reply_count and reward_intergral_amount are strings as well.
         */
        private String like_count;
        private String reply_count;
        private String reward_intergral_amount;
        private String video_img_url;
        /**
         * Unlike the snake_case fields around it, this name is in camel case.
         */
        private List<String> contentImageUrls;

        public String getTagid() {
            return tagid;
        }

        public String getId() {
            return id;
        }

        public String getVideo() {
            return video;
        }

        public String getUser_icon() {
            return user_icon;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getTime() {
            return time;
        }

        public String getUser_community_count() {
            return user_community_count;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public IpLocationBean getIp_location() {
            return ip_location;
        }

        public String getLike_count() {
            return like_count;
        }

        public String getReply_count() {
            return reply_count;
        }

        public String getReward_intergral_amount() {
            return reward_intergral_amount;
        }

        public String getVideo_img_url() {
            return video_img_url;
        }

        public List<String> getContentImageUrls() {
            return contentImageUrls;
        }
    }

    public static class IpLocationBean {
        private String province;

        public String getProvince() {
            return province;
        }
    }
}
