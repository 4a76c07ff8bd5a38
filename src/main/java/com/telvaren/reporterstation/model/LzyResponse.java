/*
 * Serializable response with an error code, message, success flag and a list of ValueBean entries,
 * which carry no fields.
 */
package com.telvaren.reporterstation.model;

import java.io.Serializable;
import java.util.List;

public class LzyResponse implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;

    public int errorCode;
    public String msg;
    public boolean success;
    public List<ValueBean> value;

    public static class ValueBean implements Serializable {
    }
}
