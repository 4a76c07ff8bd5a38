// Stand-in for the codbking date picker library, written for this app (not the library's code):
// a dialog with year/month/day/hour/minute pickers, a preview line and 取消/确定 buttons
// (确定 has the id android.R.id.button1 and calls onSure with the picked date; default: now).
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickDialog extends Dialog {
    private int yearLimit = 5;
    private CharSequence title = "";
    private DateType type = DateType.TYPE_ALL;
    private String messageFormat = "yyyy-MM-dd HH:mm";
    private OnChangeLisener changeListener;
    private OnSureLisener sureListener;
    private final Calendar calendar = Calendar.getInstance();
    private TextView titleView;
    private TextView messageView;
    private NumberPicker dayPicker;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimt(int limit) {
        yearLimit = limit;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) titleView.setText(title);
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String format) {
        messageFormat = format;
    }

    public void setOnChangeLisener(OnChangeLisener listener) {
        changeListener = listener;
    }

    public void setOnSureLisener(OnSureLisener listener) {
        sureListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setId(android.R.id.button2);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        Button sure = new Button(context);
        sure.setId(android.R.id.button1);
        sure.setText("确定");
        sure.setOnClickListener(v -> {
            dismiss();
            if (sureListener != null) sureListener.onSure(calendar.getTime());
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        root.addView(bar);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView);
        LinearLayout wheels = new LinearLayout(context);
        int year = calendar.get(Calendar.YEAR);
        wheels.addView(picker(Calendar.YEAR, year - yearLimit, year + yearLimit, 0));
        wheels.addView(picker(Calendar.MONTH, 1, 12, -1));
        dayPicker = picker(Calendar.DAY_OF_MONTH, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 0);
        wheels.addView(dayPicker);
        if (type == DateType.TYPE_ALL) {
            wheels.addView(picker(Calendar.HOUR_OF_DAY, 0, 23, 0));
            wheels.addView(picker(Calendar.MINUTE, 0, 59, 0));
        }
        root.addView(wheels);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        updateMessage();
    }

    // a wheel for one calendar field; shown value = field value - offset
    private NumberPicker picker(int field, int min, int max, int offset) {
        // This stub builds each column from the platform's NumberPicker, unlike the codbking
        // library, whose picker draws its own wheel views.
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(calendar.get(field) - offset);
        picker.setOnValueChangedListener((p, oldVal, newVal) -> {
            if (field == Calendar.YEAR || field == Calendar.MONTH) {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(field, newVal + offset);
                int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                dayPicker.setMaxValue(maxDay);
                calendar.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
            } else {
                calendar.set(field, newVal + offset);
            }
            updateMessage();
            if (changeListener != null) changeListener.onChanged(calendar.getTime());
        });
        picker.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateMessage() {
        messageView.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(calendar.getTime()));
    }
}
