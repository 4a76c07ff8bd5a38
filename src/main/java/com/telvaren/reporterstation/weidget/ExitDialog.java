/*
 * A modal yes/no dialog that shows a caller-supplied message and forwards each button tap to an
 * optional listener. The caller builds it with the text, chains the two setters and then shows it.
 * onCreate inflates the layout, binds the views, fills in the text and wires the clicks, in that
 * order. The button taps do not dismiss the dialog themselves, so a listener has to close it.
 */
package com.telvaren.reporterstation.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvaren.reporterstation.R;

public class ExitDialog extends Dialog {
    private ImageView yes;
    private ImageView no;
    private OnYesClickListener yesOnclickListener;
    private OnNoClickListener noOnclickListener;
    private final String text;
    private TextView tv_text;

    public ExitDialog(Context context,String text) {
        super(context, R.style.MyDialog);
        this.text=text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        setCanceledOnTouchOutside(false);  //设置点击dialog外面禁止取消
        // initView must run before initData and initEvent, because both use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        tv_text.setText(text);
    }

    private void initView() {
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        tv_text = findViewById(R.id.tv_text);
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after show still takes
                // effect; with none set, the tap does nothing.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick(ExitDialog.this);
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick(ExitDialog.this);
                }
            }
        });
    }

    /**
     * Returns this so the calls can be chained after the constructor.
     */
    public ExitDialog setOnNoClickListener(OnNoClickListener onNoOnclickListener) {
        this.noOnclickListener = onNoOnclickListener;
        return this;
    }

    public ExitDialog setOnYesClickListener(OnYesClickListener onYesOnclickListener) {
        this.yesOnclickListener = onYesOnclickListener;
        return this;
    }

    public interface OnNoClickListener {
        void onNoClick(ExitDialog dialog);
    }

    public interface OnYesClickListener {
        void onYesClick(ExitDialog dialog);
    }
}
