// Stand-in for the swipe menu of recyclerview-swipe (com.yanzhenjie.recyclerview.swipe) as this app uses it, written for this app from its call sites; not the library's code.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
