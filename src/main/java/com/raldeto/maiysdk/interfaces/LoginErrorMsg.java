/*
 * An empty marker passed to loginError; it carries no code or message.
 */
package com.raldeto.maiysdk.interfaces;

public class LoginErrorMsg {
}
