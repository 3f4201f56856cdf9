/*
 * Receives each finished CSV line built by LogFormatter, already ending in a newline.
 */
package com.alvanex.sdk;

/**
 * 日志去处：收下一行格式化好的日志
 */
public interface LogTarget {
    void log(String line);
}
