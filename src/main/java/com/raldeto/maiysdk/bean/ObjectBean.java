/*
 * getUserinfo returns a list of these, each with one key string and one value string.
 */
package com.raldeto.maiysdk.bean;

/**
 * 用户信息的一项 key-value
 */
public class ObjectBean {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
