/*
 * loadGeneral parses this from the whole general settings response; only the single-game flag is
 * read, and it is false when absent.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * 游戏通用设置（存于 sp_key_getgeneral）
 */
public class GetGameInfo implements Serializable {

    private boolean singleGame;//单游戏登录

    public boolean isSingleGame() {
        return singleGame;
    }
}
