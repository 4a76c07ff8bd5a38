/*
 * Common outer part of every response type that extends it. Its fields have only getters, and
 * until they are assigned, success reads false and errorCode reads 0.
 */
package com.telvaren.reporterstation.bean;

/**
 * 服务器返回的通用外层：errorCode、msg、success
 */
public class BaseBean {

    private int errorCode;
    private String msg;
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }
}
