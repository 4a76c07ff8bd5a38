// Stand-in for the codbking date picker library, written for this app (not the library's code).
package com.codbking.widget.bean;

public enum DateType {
    TYPE_ALL // year, month, day, hour and minute
}
