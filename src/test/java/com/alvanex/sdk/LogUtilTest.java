/*
 * Checks that LogUtil.debug appends CSV rows to numbered files logs_N.csv in one fixed directory,
 * moves on to the next file once a file is large enough, and drops calls made while logging is
 * off. setUp moves any existing log directory aside and records the missing parent directories.
 * tearDown deletes what the run wrote, restores the backup and removes those parents. Writes
 * happen off the test thread, so every check first polls with waitFor.
 */
package com.alvanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 日志写到 LogUtil 固定的 /storage/emulated/0/logger(以 root 运行时可建)；原有目录先挪开，测完还原
@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    private static final File DIR = new File("/storage/emulated/0/logger");
    private static final File BACKUP = new File("/storage/emulated/0/logger.before-test");
    /**
     * Ancestors of DIR that did not exist before the test, outermost first, because each higher
     * one is inserted at index 0; tearDown walks the list backwards, since File.delete removes
     * only empty directories.
     */
    private final List<File> made = new ArrayList<>();

    @Before
    public void setUp() {
        for (File f = DIR.getParentFile(); f != null && !f.exists(); f = f.getParentFile()) {
            made.add(0, f);
        }
        if (DIR.exists()) {
            // A failed rename would leave older files in place to mix with this run's logs_0.csv,
            // so the test stops here instead.
            assertTrue(DIR.renameTo(BACKUP));
        }
    }

    @After
    public void tearDown() {
        // enabled is static, so it is reset for whichever test runs next.
        LogUtil.enabled = false;
        File[] files = DIR.listFiles();
        // listFiles gives null when DIR was never created, and the empty array keeps the loop from
        // throwing.
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
        DIR.delete();
        if (BACKUP.exists()) {
            BACKUP.renameTo(DIR);
        }
        for (int i = made.size() - 1; i >= 0; i--) {
            made.get(i).delete();
        }
    }

    private static String read(int n) throws Exception {
        File f = new File(DIR, "logs_" + n + ".csv");
        // A file not yet written reads as "", so contains checks just stay false.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    // 日志在后台线程写入：等到文件里出现
    private static void waitFor(int n, String text) throws Exception {
        // Up to 200 polls of 25 ms, about 5 s, before the final assert reports the missing text.
        for (int i = 0; i < 200 && !read(n).contains(text); i++) {
            Thread.sleep(25);
        }
        assertTrue("logs_" + n + ".csv 里没有 " + text, read(n).contains(text));
    }

    @Test
    public void debugWritesCsvLinesAndStartsNewFileAtSize() throws Exception {
        LogUtil.enabled = true;
        LogUtil.debug("LogUtilTest", "第一行, 带逗号");
        waitFor(0, "第一行");
        // The message contains a comma, so it must arrive double-quoted, after a number, a
        // millisecond timestamp, level D and the tag, and end with one newline.
        assertTrue(read(0), read(0).matches("\\d+,\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3},D,LogUtilTest,\"第一行, 带逗号\"\n"));

        // 512000 ASCII chars are 512000 UTF-8 bytes, so logs_0.csv passes that size and the next
        // line must land in logs_1.csv.
        char[] big = new char[512000];
        Arrays.fill(big, 'x');
        LogUtil.debug("LogUtilTest", new String(big));
        LogUtil.debug("LogUtilTest", "第二个文件");
        waitFor(1, "第二个文件");
        assertTrue(new File(DIR, "logs_0.csv").length() >= 512000);
        assertFalse(read(0).contains("第二个文件"));

        LogUtil.enabled = false;
        LogUtil.debug("LogUtilTest", "关闭时的一行");
        LogUtil.enabled = true;
        LogUtil.debug("LogUtilTest", "重新打开");
        waitFor(1, "重新打开");
        // The line logged while disabled is in neither file, and no third file was opened.
        assertFalse(read(0).contains("关闭时") || read(1).contains("关闭时"));
        assertEquals(2, DIR.listFiles().length);
    }
}
