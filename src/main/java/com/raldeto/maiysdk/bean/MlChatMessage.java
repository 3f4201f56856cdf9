/*
 * Holds a list of group chat messages, each with the sender's icon, nickname and body.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * 群聊消息
 */
public class MlChatMessage {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Unlike the other beans here, items have setters, so a message can be built or changed in
     * code as well as read.
     */
    public static class ListBean {
        private String icon;
        private String from_nick;
        private String body;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getFrom_nick() {
            return from_nick;
        }

        public void setFrom_nick(String from_nick) {
            this.from_nick = from_nick;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }
}
