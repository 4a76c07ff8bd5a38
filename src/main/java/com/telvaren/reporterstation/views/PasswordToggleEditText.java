/*
 * EditText whose right compound drawable is an eye icon; tapping it switches between masked and
 * plain text and swaps the icon to match. init runs after the superclass constructor, so the first
 * icon reflects whatever transformation the XML attributes already applied.
 */
package com.telvaren.reporterstation.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telvaren.reporterstation.R;

/**
 * 密码输入框：点右侧的眼睛图标显示/隐藏密码
 */
public class PasswordToggleEditText extends AppCompatEditText {

    private Drawable showIcon;
    private Drawable hideIcon;

    public PasswordToggleEditText(Context context) {
        super(context);
        init();
    }

    public PasswordToggleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordToggleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        showIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_pwd_show);
        hideIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_pwd_hide);
        updateIcon();
    }

    private boolean isHidden() {
        // Masked exactly when the current transformation is a PasswordTransformationMethod.
        return getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    private void updateIcon() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only the right one; intrinsic
        // bounds give the icon the width the touch test uses.
        setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], isHidden() ? hideIcon : showIcon, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable icon = getCompoundDrawables()[2];
        // A tap counts when it ends within the icon's width inside the right padding: width 600,
        // paddingRight 20, icon 48 means x ≥ 532.
        if (icon != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - icon.getBounds().width()) {
            setTransformationMethod(isHidden() ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            updateIcon();
            // The caret is moved to the end of the text after switching.
            setSelection(getText().length());
            return true;
        }
        return super.onTouchEvent(event);
    }
}
