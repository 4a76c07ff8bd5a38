// Stand-in for the TastyToast library, written for this app (not the library's code): shows a plain Toast.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    public static final int SUCCESS = 1;
    public static final int ERROR = 3;
    public static final int INFO = 4;

    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg == null ? "" : msg, length);
        toast.show();
        return toast;
    }
}
