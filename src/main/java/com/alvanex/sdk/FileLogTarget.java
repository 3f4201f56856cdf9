/*
 * Writes log lines to numbered CSV files on a background looper. `log` wraps each line in a
 * message for the given handler, and `CsvLogHandler.handleMessage` later appends it on that
 * handler's thread. Writing goes to the highest-numbered existing file in the directory, or to the
 * next number once that file has reached `maxFileSize` bytes. Because a `Looper` handles its
 * messages one at a time, lines posted to a `CsvLogHandler` are written in send order without
 * overlapping writes.
 */
package com.alvanex.sdk;

import static com.alvanex.sdk.LogUtil.LogHelpers.requireNonNullValue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileLogTarget implements LogTarget {
	
	public static class CsvLogHandler extends Handler {
        public final String directory;
        /**
         * Size cap in bytes, compared against `File.length()` of the newest file before each
         * append.
         */
        public final int maxFileSize;

        public CsvLogHandler(final Looper looper, final String directory, final int maxFileSize) {
            super(requireNonNullValue(looper));
            this.directory = requireNonNullValue(directory);
            this.maxFileSize = maxFileSize;
        }

        @Override
        public void handleMessage(final Message msg) {
        	
        	FileWriter fileWriter = null;
            // The payload travels in `msg.obj` and is cast to `String`; any other object type
            // throws `ClassCastException` here.
            String logMessage = (String) msg.obj;
            String prefixName = "logs";
            // 检查并创建目录
            File dir = new File(requireNonNullValue(directory));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // 寻找合适的文件
            File logFile = new File(dir, String.format("%s_%s.csv", prefixName, 0));
            File lastLogFile = null;
            int index = 0;
            // Probes logs_0.csv, logs_1.csv, … until the first missing name. If logs_0 and logs_1
            // exist, the loop ends with `lastLogFile` = logs_1 and `logFile` = logs_2. A gap stops
            // the scan at the first missing index.
            while (logFile.exists()) {
                lastLogFile = logFile;
                logFile = new File(dir, String.format("%s_%s.csv", prefixName, ++index));
            }
            File targetFile;
            // With no existing file, `lastLogFile` stays null and logs_0.csv is created.
            // Otherwise, when logs_1 is 300000 bytes and the cap is 512000, the line is appended
            // to logs_1; at or above the cap it goes to logs_2.
            if (lastLogFile != null && lastLogFile.length() < maxFileSize) {
                targetFile = lastLogFile;
            } else {
                targetFile = logFile;
            }
            try {
                 // `true` opens in append mode, so earlier lines in the chosen file are kept.
                 fileWriter = new FileWriter(targetFile, true);
                 requireNonNullValue(logMessage);
                fileWriter.append(logMessage);
                fileWriter.flush();
                fileWriter.close();
                // Nulling the reference after a successful close keeps the `finally` block from
                // flushing and closing it a second time.
                fileWriter = null;
            } catch (IOException ignored) {
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
	
	 public final Handler handler;
	    
	    public FileLogTarget(final Handler handler) {
	    	this.handler = requireNonNullValue(handler);
	    }

	    // 把一行日志交给 CsvLogHandler 写入文件
	    @Override
	    public void log(final String line) {
	    	// The `what` code 0 is not read by `CsvLogHandler`; only the line in `obj` matters.
	    	handler.sendMessage(handler.obtainMessage(0, line));
	    }
}
