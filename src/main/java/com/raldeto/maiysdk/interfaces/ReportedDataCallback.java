/*
 * Success payload for role data reporting, holding only a message string.
 */
package com.raldeto.maiysdk.interfaces;

public class ReportedDataCallback {
    public String message;
}
