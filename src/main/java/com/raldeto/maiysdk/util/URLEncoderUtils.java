/*
 * Form-encodes a string as UTF-8, with spaces becoming +. UTF-8 is always supported, so the
 * fallback does not run in practice. Null input throws.
 */
package com.raldeto.maiysdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLEncoderUtils {

    public static String encode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
