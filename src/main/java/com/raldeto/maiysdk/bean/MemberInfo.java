/*
 * Holds a member's group chat details: a URL, an account and token pair, a team id and whether
 * they joined.
 */
package com.raldeto.maiysdk.bean;

/**
 * 群聊用户信息
 */
public class MemberInfo {

    private String imUrl;
    private String yx_account;
    private String yx_token;
    private String tid;
    /**
     * false when absent.
     */
    private boolean is_join_cluster;

    public String getImUrl() {
        return imUrl;
    }

    public String getYx_account() {
        return yx_account;
    }

    public String getYx_token() {
        return yx_token;
    }

    public String getTid() {
        return tid;
    }

    public boolean isIs_join_cluster() {
        return is_join_cluster;
    }
}
