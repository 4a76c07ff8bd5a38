// Stand-in for the swipe menu of recyclerview-swipe (com.yanzhenjie.recyclerview.swipe) as this app uses it, written for this app from its call sites; not the library's code.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
