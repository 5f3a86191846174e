/*
 * Reads a whole file as trimmed UTF-8 text, and writes text over a file, both by path.
 */
package com.belnotec.yegameSdk.yegame.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写, 失败时读返回null, 写不做处理
 */
public class FileUtils {

    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // Sized from the file length at open time. The loop keeps reading because one read may
            // return fewer bytes. It stops early at end of stream if the file shrank, and then
            // decodes only the bytes read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeFile(String path, String content) {
        // Opens without append, so any existing content is replaced.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException ignored) {
            // 外部存储不可写时只保存在本地
        }
    }
}
