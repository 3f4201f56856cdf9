/*
 * Holds a list of recommended games, each pairing a game with one comment: two game ids, a name,
 * an icon, a comment id and the comment text.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * 推荐游戏
 */
public class RecommendedGamesBean {

    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO {
        /**
         * gameId and raldetoGameid are two separate ids; gamename is lower case, unlike gameName
         * in HotGamesBean.
         */
        private String gameId;
        private String gamename;
        private String commentId;
        private String raldetoGameid;
        private String icon;
        private String content;//评论摘要

        public String getGameId() {
            return gameId;
        }

        public String getGamename() {
            return gamename;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getRaldetoGameid() {
            return raldetoGameid;
        }

        public String getIcon() {
            return icon;
        }

        public String getContent() {
            return content;
        }
    }
}
