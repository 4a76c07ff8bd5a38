// Stand-in for the codbking date picker library, written for this app (not the library's code).
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
