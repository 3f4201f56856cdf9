/*
 * Holds the group details after joining: a team id, a gift code string and announcements nested
 * two levels deep as announcement.list.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * 加入群聊后的群信息
 */
public class TeamBulletinInfo {

    private String tid;
    private String pack_serialcode;//群礼包
    private AnnouncementBean announcement;

    public String getTid() {
        return tid;
    }

    public String getPack_serialcode() {
        return pack_serialcode;
    }

    public AnnouncementBean getAnnouncement() {
        return announcement;
    }

    /**
     * An extra wrapper level, so callers read getAnnouncement().getList() and check both for null.
     */
    public static class AnnouncementBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * The read flag for each announcement, false when absent.
             */
            private boolean is_read;
            private String title;
            private String content;

            public boolean isIs_read() {
                return is_read;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
