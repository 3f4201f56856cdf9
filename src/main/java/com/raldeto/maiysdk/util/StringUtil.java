/*
 * Small string helpers: a null-or-empty check, number formatting to at most two decimals, and a
 * clipboard copy with a toast.
 */
package com.raldeto.maiysdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 数字最多保留两位小数，去掉末尾的 0，如 "6.5" → "6.5"，"6.0" → "6"，"6.499999" → "6.5"
     */
    public static String getSingleDouble2(String str) {
        // Rounds HALF_UP to two places, then strips trailing zeros. toPlainString avoids exponent
        // output, e.g. "100" gives "100", not "1E+2". Null input or text that is not a number
        // throws.
        return new BigDecimal(str).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static void copyContent(Context context, String text) {
        copyContents(context, text, "复制成功");
    }

    /**
     * 复制到剪切板并提示
     */
    public static void copyContents(Context context, String text, String toast) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is "text". Call this on a thread with a Looper, such as the main thread,
        // because the Toast needs one.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }
}
