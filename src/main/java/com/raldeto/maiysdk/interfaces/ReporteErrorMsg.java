/*
 * Error payload for role data reporting, holding only a message string.
 */
package com.raldeto.maiysdk.interfaces;

public class ReporteErrorMsg {
    public String message;
}
