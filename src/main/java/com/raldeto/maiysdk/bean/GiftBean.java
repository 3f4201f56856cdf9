/*
 * The outer class has no fields of its own; only the nested ListDTO describes a gift, with text
 * fields, a key, a type and start and end times.
 */
package com.raldeto.maiysdk.bean;

/**
 * 礼包
 */
public class GiftBean {

    public static class ListDTO {
        private String id;
        private String name;
        private String annotatedText;
        private String content;
        private String giftKey;
        private String type;
        /**
         * Creating a Date needs startTime times 1000, so 60 becomes 60000.
         */
        private long startTime;//秒
        private long endTime;//秒

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAnnotatedText() {
            return annotatedText;
        }

        public String getContent() {
            return content;
        }

        public String getGiftKey() {
            return giftKey;
        }

        public String getType() {
            return type;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
