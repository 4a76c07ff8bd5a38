/*
 * A two-button dialog with a clickable title and a text field, whose layout is chosen by the
 * constructor so subclasses can reuse the same wiring. The setters only store texts and listeners
 * in fields. onCreate then inflates the layout, applies each non-null text to its view and
 * installs click handlers that look up the listeners at tap time. Texts must therefore be set
 * before the dialog is first shown, and getEt and getTitleTv answer null until onCreate has run.
 */
package com.telvaren.reporterstation.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvaren.reporterstation.R;

/**
 * 预约采访对话框：点击标题选择采访时间，输入采访地点，确定/取消（由调用方关闭）
 */
public class SelfDialog extends Dialog {

    /**
     * The layout must contain self_title, yes and no, because click handlers are always installed
     * on them. self_message and self_edit are touched only when their texts are set.
     */
    private final int layoutId;
    private TextView titleTv;
    private TextView messageTv;
    private EditText et;
    private Button yes;
    private Button no;
    private String titleStr, messageStr, editStr, yesStr, noStr;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;
    private onEditOnclickListener editOnclickListener;

    public SelfDialog(Context context) {
        this(context, R.layout.dialog_self);
    }

    /**
     * Protected constructor for subclasses that supply a different layout with the same view ids.
     */
    protected SelfDialog(Context context, int layoutId) {
        super(context, R.style.MyDialog);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
        titleTv = findViewById(R.id.self_title);
        messageTv = findViewById(R.id.self_message);
        et = findViewById(R.id.self_edit);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        // A null text keeps whatever the layout itself shows in that view.
        if (titleStr != null) titleTv.setText(titleStr);
        if (messageStr != null) messageTv.setText(messageStr);
        if (editStr != null) et.setText(editStr);
        if (yesStr != null) yes.setText(yesStr);
        if (noStr != null) no.setText(noStr);
        titleTv.setOnClickListener(v -> {
            if (editOnclickListener != null) editOnclickListener.onEditClick();
        });
        yes.setOnClickListener(v -> {
            if (yesOnclickListener != null) yesOnclickListener.onYesClick();
        });
        no.setOnClickListener(v -> {
            if (noOnclickListener != null) noOnclickListener.onNoClick();
        });
    }

    /**
     * An overload taking String, so it only stores text for the self_title view and does not
     * change the window title that Dialog's own setTitle methods handle.
     */
    public void setTitle(String title) {
        titleStr = title;
    }

    public void setMessage(String message) {
        messageStr = message;
    }

    /**
     * The label and the listener are stored together; a null label keeps the layout's button text.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        yesStr = str;
        yesOnclickListener = listener;
    }

    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        noStr = str;
        noOnclickListener = listener;
    }

    /** str：输入框的初始内容；点击标题（采访时间）时回调 listener */
    public void setOnEditOnclickListener(String str, onEditOnclickListener listener) {
        editStr = str;
        editOnclickListener = listener;
    }

    /**
     * Null until onCreate has run; callers read the typed text through this view after the user
     * confirms.
     */
    public EditText getEt() {
        return et;
    }

    /**
     * Null until onCreate has run; the edit listener can write the chosen time into it.
     */
    public TextView getTitleTv() {
        return titleTv;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onEditOnclickListener {
        void onEditClick();
    }
}
