/*
 * loadGeneral fills this from the gamebox member of the general settings and saves it under
 * SP_GAMEBOX; all three values are strings.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * 游戏盒子信息
 */
public class GameBoxBean implements Serializable {

    private String packageName;
    private String version;
    private String url;

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
