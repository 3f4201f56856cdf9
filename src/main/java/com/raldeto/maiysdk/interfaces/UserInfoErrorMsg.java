/*
 * Error payload for user info requests: a numeric code and message text.
 */
package com.raldeto.maiysdk.interfaces;

public class UserInfoErrorMsg {
    public int code;
    public String msg;
}
