/*
 * Generic response: BaseBean's common fields plus a public value of type T.
 */
package com.telvaren.reporterstation.model;

import com.telvaren.reporterstation.bean.BaseBean;

/**
 * 带 value 的通用返回
 */
public class GankResponse<T> extends BaseBean {

    public T value;
}
