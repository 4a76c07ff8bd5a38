/*
 * Generic page of results holding a total and the page's items. The list starts empty, and
 * toString prints both, using each item's own toString.
 */
package com.telvaren.reporterstation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据
 */
public class PageInfo<T> {

    private int total;
    private List<T> list = new ArrayList<>();

    public PageInfo() {
    }

    public int getTotal() {
        return total;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "PageInfo{total=" + total + ", list=" + list + "}";
    }
}
