// Stand-in for the swipe menu of recyclerview-swipe (com.yanzhenjie.recyclerview.swipe) as this app uses it, written for this app from its call sites; not the library's code.
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    /**
     * @param adapterPosition the row's position in the list, refresh header at 0 (data index + 1)
     * @param menuPosition    index of the item in the opened menu
     * @param direction       side of the menu: -1 for the right menu
     */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
