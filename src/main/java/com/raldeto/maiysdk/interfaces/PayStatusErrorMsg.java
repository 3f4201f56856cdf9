/*
 * Error holder for a pay status query: a numeric code plus message text.
 */
package com.raldeto.maiysdk.interfaces;

public class PayStatusErrorMsg {
    public int code;
    public String msg;
}
