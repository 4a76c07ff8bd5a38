// Stand-in for the swipe menu of recyclerview-swipe (com.yanzhenjie.recyclerview.swipe) as this app uses it, written for this app from its call sites; not the library's code.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    /** Called for each data row created, with empty menus; only the right menu is shown. */
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
