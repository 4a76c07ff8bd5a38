/*
 * Avatar upload result holding the image path and attachment id, read only through getters.
 */
package com.telvaren.reporterstation.bean;

/**
 * 上传头像返回的图片地址和附件id
 */
public class UploadImg {

    private String path;
    private String attachFileId;

    public String getPath() {
        return path;
    }

    public String getAttachFileId() {
        return attachFileId;
    }
}
