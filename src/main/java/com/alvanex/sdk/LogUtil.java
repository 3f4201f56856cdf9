/*
 * Builds one formatted file logger at class load and exposes a gated debug call. The static block
 * fills a `LogFormatter.Builder` with a tag, a date format and a file target. That target is a
 * `FileLogTarget` on its own `HandlerThread`, writing CSV files of at most 512000 bytes under a
 * logger directory on external storage. The builder is wrapped in an adapter added to
 * `LogRouter.instance`. `debug` then forwards each call both to that router and to logcat, but
 * only while `enabled` is set.
 */
package com.alvanex.sdk;

import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/*
   日志功能
*/
public class LogUtil {
     /**
      * Defaults to false, so `debug` does nothing until a caller sets it to true.
      */
     public static boolean enabled; // 设置为false关闭日志输出

    // 初始化写入 CSV 文件的日志输出
    static {
        LogFormatter.Builder builder = LogFormatter.newBuilder();
        builder.tag = "lpMessage";
        builder.dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.getDefault());
        if (builder.date == null) {
            builder.date = new Date();
        }
        if (builder.dateFormat == null) {
            builder.dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.UK);
        }
        if (builder.logTarget == null) {
            String directory = "/storage/emulated/0" + File.separatorChar + "logger";
            // The thread is started before `getLooper` is called, because
            // `HandlerThread.getLooper` returns null for a thread that has not been started.
            HandlerThread thread = new HandlerThread("AndroidFileLogger." + directory);
            thread.start();
            FileLogTarget.CsvLogHandler handler = new FileLogTarget.CsvLogHandler(thread.getLooper(), directory, 512000);
            builder.logTarget = new FileLogTarget(handler);
        }
        LogFormatter formatter = new LogFormatter(builder);
        LogAdapter adapter = new LogAdapter(formatter);
        LogRouter.instance.adapters.add(adapter);
    }
    
    /**
     * With pid 1234, tag "Net" and message "ok" this returns "[Pid:1234][Net] ok".
     */
    public static String formatMessage(String tag, String message) {
        return "[Pid:" + android.os.Process.myPid() + "][" + tag + "] " + message;
    }

    public static class LogHelpers {
        /**
         * Returns "" for null, and also when any throwable in the cause chain is an
         * `UnknownHostException`. Otherwise it returns the full `printStackTrace` text, causes
         * included.
         */
        public static String stackTraceToString(final Throwable t) {
            if (t == null)
                return "";
            Throwable current = t;
            while (current != null) {
                if (current instanceof UnknownHostException)
                    return "";
                current = current.getCause();
            }
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            // Flushing before `sw.toString()` makes sure all printed text has reached the
            // `StringWriter`.
            pw.flush();
            return sw.toString();
        }

        /**
         * Throws `NullPointerException` on null and otherwise returns the argument, so it can wrap
         * assignments inline.
         */
        public static <T> T requireNonNullValue(final T variable) {
            return Objects.requireNonNull(variable);
        }
    }

    /**
     * The router gets the raw message at `Log.DEBUG` with no throwable, while logcat gets the
     * pid-prefixed text under the fixed tag "lpMessage".
     */
    public static void debug(String Tag, String message) {
        if (enabled) {
        	String formattedMessage = formatMessage(Tag, message);
        	//路由转发
        	LogRouter.instance.route(Log.DEBUG, Tag, message, null);
            Log.d("lpMessage", formattedMessage);
        }
    }
}
