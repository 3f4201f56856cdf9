/*
 * Holds one community category: a title and its game-circle items. It has getters only, and each
 * returns the stored value as is, so absent fields come back null.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * 社区分类：标题 + 该分类下的游戏圈
 */
public class CommunityBean {

    private String title;
    private List<ItemsBean> items;

    public String getTitle() {
        return title;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Each item carries two separate game ids, game_id and raldeto_gameid, and
     * launch_have_watched_type as plain text.
     */
    public static class ItemsBean {
        private GameImageBean game_image;
        private String game_name;
        private String launch_have_watched_type;
        private String raldeto_gameid;
        private String game_id;

        public GameImageBean getGame_image() {
            return game_image;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getLaunch_have_watched_type() {
            return launch_have_watched_type;
        }

        public String getRaldeto_gameid() {
            return raldeto_gameid;
        }

        public String getGame_id() {
            return game_id;
        }
    }

    /**
     * Holds the thumb string one level down, so callers read getGame_image().getThumb() and must
     * check the wrapper for null.
     */
    public static class GameImageBean {
        private String thumb;

        public String getThumb() {
            return thumb;
        }
    }
}
