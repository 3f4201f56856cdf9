/*
 * Holds the profile page data: a mobile number and a list of blocks, each with tips text, name,
 * description and icon.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * 我的
 */
public class MineBean {

    private String mobile;
    /**
     * The list length is not fixed here, so an empty or short list has to be handled by whoever
     * reads it.
     */
    private List<VipAndSignBean> vipAndSign;//VIP、签到两块

    public String getMobile() {
        return mobile;
    }

    public List<VipAndSignBean> getVipAndSign() {
        return vipAndSign;
    }

    public static class VipAndSignBean {
        private String tipsText;
        private String name;
        private String desc;
        private String icon;

        public String getTipsText() {
            return tipsText;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }
    }
}
