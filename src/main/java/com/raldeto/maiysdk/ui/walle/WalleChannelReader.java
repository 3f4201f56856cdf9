/*
 * Finds the APK Signing Block by working backward from the end of the installed APK: first the ZIP
 * end-of-central-directory record, then the central directory offset it holds, then the block
 * footer just before that offset. It scans the block's id-value pairs for the channel id and
 * parses that value as JSON, copying every key except channel into a ChannelInfo. Any read, format
 * or JSON problem makes getChannelInfo return null rather than throw. All reads go through read,
 * which returns little-endian buffers as these formats store numbers.
 */
package com.raldeto.maiysdk.ui.walle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 读取已安装 APK 签名块（APK Signing Block）中 id 0x71777777 的渠道 JSON：
 * {"channel":"...", 其它键为自定义参数}。文件不存在或没有渠道块返回 null
 */
public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    // "APK Sig Block 42" 按小端读成两个 long
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;

    public static ChannelInfo getChannelInfo(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(path, "r")) {
            String json = readChannelBlock(apk);
            if (json == null) {
                return null;
            }
            JSONObject obj = new JSONObject(json);
            Map<String, String> extra = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!"channel".equals(key)) {
                    extra.put(key, obj.optString(key));
                }
            }
            return new ChannelInfo(extra);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static String readChannelBlock(RandomAccessFile apk) throws IOException {
        // 中央目录结束记录（EOCD）在文件末尾，其后注释最长 65535 字节
        int tailSize = (int) Math.min(apk.length(), 22 + 0xFFFF);
        ByteBuffer tail = read(apk, apk.length() - tailSize, tailSize);
        int eocd = -1;
        // Scans backward from the last offset where a 22-byte record still fits, so the signature
        // nearest the end wins. 0x06054b50 is that record's signature.
        for (int i = tailSize - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            return null;
        }
        // 签名块紧挨在中央目录前：size(8) + 键值对 + size(8) + magic(16)
        long cdOffset = tail.getInt(eocd + 16) & 0xFFFFFFFFL;
        // Fewer than 32 bytes before the directory cannot hold even an empty block, which needs
        // the two 8-byte size fields plus the 16-byte magic.
        if (cdOffset < 32) {
            return null;
        }
        ByteBuffer footer = read(apk, cdOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            return null;
        }
        // This size counts everything after the leading size field, so the block starts at
        // cdOffset - blockSize - 8. The upper bound keeps that start at or after offset 0.
        long blockSize = footer.getLong(0);
        if (blockSize < 24 || blockSize > cdOffset - 8) {
            return null;
        }
        // The pairs begin after the leading size field and end before the trailing size and magic.
        // For blockSize 100, that is 76 bytes starting at cdOffset - 100.
        ByteBuffer pairs = read(apk, cdOffset - blockSize, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long len = pairs.getLong();
            int id = pairs.getInt();
            // len counts the 4-byte id plus the value, so len 10 leaves a 6-byte value. A length
            // that would run past the pairs area ends the scan with null.
            if (len < 4 || len - 4 > pairs.remaining()) {
                return null;
            }
            byte[] value = new byte[(int) (len - 4)];
            pairs.get(value);
            if (id == CHANNEL_BLOCK_ID) {
                return new String(value, "UTF-8");
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long pos, int len) throws IOException {
        byte[] bytes = new byte[len];
        file.seek(pos);
        file.readFully(bytes);
        // readFully throws EOFException, an IOException, if fewer than len bytes remain, and
        // getChannelInfo turns that into null.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
