/*
 * Holds only the team id returned when a group chat is joined.
 */
package com.raldeto.maiysdk.bean;

/**
 * 加入群聊
 */
public class JoinTeamInfo {

    private String tid;

    public String getTid() {
        return tid;
    }
}
