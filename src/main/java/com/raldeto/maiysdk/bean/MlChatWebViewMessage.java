/*
 * Holds one pushed chat message: a server-side id, the text, the sender's nickname and ext, all
 * strings read through getters.
 */
package com.raldeto.maiysdk.bean;

/**
 * 网页群聊推送过来的一条消息
 */
public class MlChatWebViewMessage {

    private String idServer;
    private String text;
    private String ext;//头像
    private String fromNick;

    public String getIdServer() {
        return idServer;
    }

    public String getText() {
        return text;
    }

    public String getExt() {
        return ext;
    }

    public String getFromNick() {
        return fromNick;
    }
}
