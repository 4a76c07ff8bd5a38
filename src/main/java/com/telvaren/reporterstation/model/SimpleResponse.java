/*
 * Serializable response holder with the same four fields as LzyResponse; toLzyResponse copies them
 * into a new LzyResponse, assigning the value list by reference, so both objects share one list.
 */
package com.telvaren.reporterstation.model;

import java.io.Serializable;
import java.util.List;

public class SimpleResponse implements Serializable {

    private static final long serialVersionUID = -1477609349345966116L;

    public int errorCode;
    public String msg;
    public boolean success;
    public List<LzyResponse.ValueBean> value;

    public LzyResponse toLzyResponse() {
        LzyResponse response = new LzyResponse();
        response.errorCode = errorCode;
        response.msg = msg;
        response.success = success;
        response.value = value;
        return response;
    }
}
