/*
 * The outer class is empty; the nested ListBean holds one message with id, title, content, time
 * and read state.
 */
package com.raldeto.maiysdk.bean;

/**
 * 消息
 */
public class MLMessageInfo {

    public static class ListBean {
        private String id;
        private String title;
        private String messageTime;//秒
        private String content;
        /**
         * A string, so unread is checked as "0", not as the number 0.
         */
        private String readTag;//0 未读

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMessageTime() {
            return messageTime;
        }

        public String getContent() {
            return content;
        }

        public String getReadTag() {
            return readTag;
        }
    }
}
