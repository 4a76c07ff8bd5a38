/*
 * Uses the same dialog wiring as its parent, but inflates dialog_self1 instead of dialog_self.
 */
package com.telvaren.reporterstation.weidget;

import android.content.Context;

import com.telvaren.reporterstation.R;

/**
 * 采访完成对话框：输入采访摘要，确定/取消
 */
public class SelfDialog1 extends SelfDialog {

    public SelfDialog1(Context context) {
        super(context, R.layout.dialog_self1);
    }
}
