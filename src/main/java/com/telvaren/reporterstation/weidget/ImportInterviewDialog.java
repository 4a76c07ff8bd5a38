/*
 * A yes/no dialog that only forwards each button tap to the listener registered for it and never
 * dismisses itself, so the caller closes it from inside the callback. The click handlers read the
 * listener fields when tapped, not when they are installed, so listeners may be set before or
 * after the dialog is shown.
 */
package com.telvaren.reporterstation.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.telvaren.reporterstation.R;

/**
 * 询问是否导入预设的采访问题；由调用方在回调中关闭
 */
public class ImportInterviewDialog extends Dialog {

    private OnYesClickListener yesOnclickListener;
    private OnNoClickListener noOnclickListener;

    public ImportInterviewDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons exist only after the layout is set, so both lookups below must follow this
        // call.
        setContentView(R.layout.dialog_import_interview);
        // Only outside touches are disabled here; cancelability is left unchanged, so the back key
        // can still close the dialog without calling either listener.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing and the dialog stays open.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    public void setOnNoClickListener(OnNoClickListener onNoOnclickListener) {
        this.noOnclickListener = onNoOnclickListener;
    }

    public void setOnYesClickListener(OnYesClickListener onYesOnclickListener) {
        this.yesOnclickListener = onYesOnclickListener;
    }

    public interface OnNoClickListener {
        void onNoClick();
    }

    public interface OnYesClickListener {
        void onYesClick();
    }
}
