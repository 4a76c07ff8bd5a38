/*
 * Company-logo upload response: BaseBean's common fields plus a nested value whose only field is
 * the attachment id.
 */
package com.telvaren.reporterstation.bean;

/**
 * 上传公司图标返回
 */
public class UploadImgBean extends BaseBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        private String attachFileId;

        public String getAttachFileId() {
            return attachFileId;
        }
    }
}
