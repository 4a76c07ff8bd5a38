// Stand-in for the OkGo library (com.lzy.okgo), written for this app from its call sites; not the library's code.
package com.lzy.okgo.cache;

/** The stand-in keeps no cache: every mode goes to the network. */
public enum CacheMode {
    NO_CACHE, IF_NONE_CACHE_REQUEST
}
