/*
 * Three load states: in progress, succeeded, or failed.
 */
package com.telvaren.reporterstation.views;

public enum StatusEnum {
    Loading,LoadSuccess,LoadFailure;
}
