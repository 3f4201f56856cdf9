/*
 * Wraps the map of non-channel keys that WalleChannelReader builds. The reference is stored and
 * returned as given.
 */
package com.raldeto.maiysdk.ui.walle;

import java.util.Map;

/**
 * 安装包渠道块里 channel 以外的自定义参数
 */
public class ChannelInfo {
    private final Map<String, String> extraInfo;

    public ChannelInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
