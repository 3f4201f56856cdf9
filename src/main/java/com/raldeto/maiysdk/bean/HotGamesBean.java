/*
 * Holds the hot-games response: one banner and a list of game entries. The banner has an icon, an
 * event id, a type, androidPath and an open map of androidValue entries. Each game has an image
 * wrapper, names, a discount and a list of labels.
 */
package com.raldeto.maiysdk.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 热门游戏：顶部banner + 游戏列表
 */
public class HotGamesBean {

    private BannerBean banner;
    private List<ListDTO> list;

    public BannerBean getBanner() {
        return banner;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public static class BannerBean {
        private String icon;
        private String eventId;
        private String type;
        private String androidPath;
        /**
         * Values are typed as Object, so callers have to cast each one.
         */
        private HashMap<String, Object> androidValue;

        public String getIcon() {
            return icon;
        }

        public String getEventId() {
            return eventId;
        }

        public String getType() {
            return type;
        }

        public String getAndroidPath() {
            return androidPath;
        }

        public HashMap<String, Object> getAndroidValue() {
            return androidValue;
        }
    }

    public static class ListDTO {
        private GameImageDTO gameImage;
        private String gameName;
        private String nameRemark;
        private String versioncode;
        /**
         * A double that is 0.0 when missing; other number-like fields such as versioncode stay
         * strings.
         */
        private double discount;
        /**
         * Each label holds a name string and an int type.
         */
        private List<DynamicLabelDTO> dynamic_label_classifity;
        /**
         * gameName and name are separate fields, and nothing here links them.
         */
        private String gameId;
        private String name;

        public GameImageDTO getGameImage() {
            return gameImage;
        }

        public String getGameName() {
            return gameName;
        }

        public String getNameRemark() {
            return nameRemark;
        }

        public String getVersioncode() {
            return versioncode;
        }

        public double getDiscount() {
            return discount;
        }

        public List<DynamicLabelDTO> getDynamic_label_classifity() {
            return dynamic_label_classifity;
        }

        public String getGameId() {
            return gameId;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A thumbnail wrapper one level down, read as getGameImage().getThumb().
     */
    public static class GameImageDTO {
        private String thumb;

        public String getThumb() {
            return thumb;
        }
    }

    public static class DynamicLabelDTO {
        private String name;
        private int type;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
