/*
 * Wraps one private SharedPreferences file. Strings are stored directly; objects are stored as the
 * Base64 text of their Java serialization.
 */
package com.raldeto.maiysdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 工具：字符串和可序列化对象
 */
public class SPUtils {
    private static final String NAME = "ml_sdk_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedStringData(Context context, String key) {
        // Missing keys read as an empty string, not null.
        return sp(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        // apply writes to disk asynchronously, but later reads see the new value at once.
        sp(context).edit().putString(key, value).apply();
    }

    public static Object getSharedObjectData(Context context, String key) {
        String str = sp(context).getString(key, null);
        // Here null marks an absent key, unlike the string getter's empty default.
        if (str == null) {
            return null;
        }
        try {
            // Decoding or class errors, e.g. a serialized class that has since changed, return
            // null instead of throwing.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void setSharedObjectData(Context context, String key, Object value) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            // The value must be Serializable; otherwise writeObject throws, and the error is
            // rethrown unchecked.
            out.writeObject(value);
            // Closing flushes the object stream before its bytes are read.
            out.close();
            sp(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
