/*
 * File helpers for human-readable sizes, recursive folder size, folder creation, emptying a folder
 * tree, and reading or writing whole text files. Sizes use 1024-based units. Read and write close
 * their streams in finally blocks, so the file handles are released even when an IOException is
 * thrown.
 */
package com.master.common.utils;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件辅助类
 */
public class FileUtils {
    private static final long UNIT_KB = 1024;
    private static final long UNIT_MB = 1024 * 1024;
    /**
     * 1024^3 = 1073741824 still fits in an int before being widened to long.
     */
    private static final long UNIT_GB = 1024 * 1024 * 1024;
    private static final long UNIT_B = 1;
    private static final String KEY_UNIT_B = "B";
    private static final String KEY_UNIT_KB = "KB";
    private static final String KEY_UNIT_MB = "MB";
    private static final String KEY_UNIT_GB = "GB";
    private static final String KEY_TWO_DOT = "%.2f";
    private static final String KEY_WRAP_LINE = "\r\n";

    /**
     * Picks the largest unit below the size: bytes under 1024 print without decimals (e.g.
     * "512B"), larger sizes get two decimals, e.g. 1536 gives 1536 / 1024 = 1.5, shown as
     * "1.50KB".
     */
    public static String formatFileSize(long fileS) {
        StringBuilder sb = new StringBuilder();
        double fileSizeLong;
        if (fileS < UNIT_KB) {
            sb.append(fileS).append(KEY_UNIT_B);
            return sb.toString();
        } else if (fileS < UNIT_MB) {
            fileSizeLong = getSize(fileS, UNIT_KB);
            sb.append(twoDot(fileSizeLong)).append(KEY_UNIT_KB);
        } else if (fileS < UNIT_GB) {
            fileSizeLong = getSize(fileS, UNIT_MB);
            sb.append(twoDot(fileSizeLong)).append(KEY_UNIT_MB);
        } else {
            fileSizeLong = getSize(fileS, UNIT_GB);
            sb.append(twoDot(fileSizeLong)).append(KEY_UNIT_GB);
        }
        return sb.toString();
    }

    @SuppressLint("DefaultLocale")
    private static String twoDot(double flo) {
        // Formats with the default locale, so the decimal separator can be a comma on some
        // devices.
        return String.format(KEY_TWO_DOT, flo);
    }

    private static double getSize(long size, long unit) {
        return (double) size / (double) unit;
    }

    /**
     * 获取文件大小
     */
    private static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            size = file.length();
        }
        return size;
    }

    /**
     * 递归求取文件夹大小
     */
    public static long getFileSizes(File file) {
        long size = 0;
        // listFiles returns null for a plain file or on an I/O error, so passing a plain file
        // yields 0, not its length.
        File[] flist = file.listFiles();

        if (flist == null || flist.length == 0)
            return 0;
        for (File aFlist : flist) {
            if (aFlist.isDirectory()) {
                size = size + getFileSizes(aFlist);
            } else {
                size = size + getFileSize(aFlist);
            }
        }
        return size;
    }


    /**
     * 创建文件夹
     */
    public static boolean createDir(final String path) {
        boolean isCreate = false;
        // Creates only when external storage is present; returns false if the folder already
        // exists or mkdirs fails.
        if (DeviceUtils.sdCardExist()) {
            File dir = new File(path);
            if (!dir.exists()) {
                try {
                    isCreate = dir.mkdirs();
                } catch (Exception e) {
                    // The exception is only swallowed, so isCreate stays false.
                    e.getStackTrace();
                }
            }
        }
        return isCreate;
    }

    /**
     * 删除文件夹下包含的全部文件（保留文件夹本身）
     */
    public static void delete(File file) {
        // Removes files at every depth but keeps each directory, subdirectories included, which
        // end up empty; failed deletions are ignored.
        if (file.exists()) {
            File[] files = file.listFiles();
            int fileCount = files == null ? 0 : files.length;
            for (int i = 0; i < fileCount; i++) {
                if (files[i].isDirectory()) {
                    delete(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * 读取文件中的纯文本
     */
    public static String readTextFile(File file) throws IOException {
        // Closed in finally, so the stream is released even if reading throws.
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            return readTextInputStream(inputStream);
        } finally {
            if (null != inputStream) {
                inputStream.close();
            }
        }
    }

    /**
     * 读取输入流中的文本
     */
    private static String readTextInputStream(InputStream is) throws IOException {
        String line;
        StringBuilder strbuffer = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Uses the platform default charset.
            reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, ends in \r\n, so "a\nb" is read back as
                // "a\r\nb\r\n".
                strbuffer.append(line).append(KEY_WRAP_LINE);
            }
            return strbuffer.toString();
        } finally {
            if (null != reader) {
                reader.close();
            }
        }

    }


    /**
     * 写入文本到文件中
     */
    public static void writeTextFile(File file, String text) throws IOException {
        DataOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the text replaces its contents.
            out = new DataOutputStream(new FileOutputStream(file));
            // Bytes are encoded in the platform default charset.
            out.write(text.getBytes());
        } finally {
            if (null != out) {
                out.close();
            }
        }

    }
}
