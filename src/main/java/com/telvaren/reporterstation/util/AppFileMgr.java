/*
 * Deletes one file, returning false instead of throwing when deletion fails.
 */
package com.telvaren.reporterstation.util;

import java.io.File;

/**
 * 文件管理
 */
public class AppFileMgr {

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
