/*
 * Thin subclass of OkGo's FileCallback that passes the destination directory and file name
 * straight through.
 */
package com.telvaren.reporterstation.callback;

/**
 * 下载文件到 destFileDir/destFileName
 */
public abstract class FileCallback extends com.lzy.okgo.callback.FileCallback {

    public FileCallback(String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
    }
}
