/*
 * Click callback that adds a position-based item handler to the standard view click method.
 */
package com.telvaren.reporterstation.weidget;

import android.view.View;

public interface OnItemClickListener extends View.OnClickListener {
    void onItemClick(int position);
}
