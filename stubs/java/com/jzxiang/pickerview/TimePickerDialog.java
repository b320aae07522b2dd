/*
 * Stand-in for the TimePickerDialog library (com.jzxiang.pickerview; not served by any reachable
 * registry): a dialog fragment with a date picker (and a time picker for Type.ALL) limited to the
 * builder's min and max; confirming hands the picked moment in milliseconds to the listener.
 * Own code, written from the app's calls.
 */
package com.jzxiang.pickerview;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * The builder writes straight into one dialog's fields, which onCreateView reads to lay out a
 * toolbar above the platform DatePicker and a 24-hour TimePicker, not the library's own scrolling
 * wheels. The starting moment is clamped into min..max, and Long.MIN_VALUE or Long.MAX_VALUE means
 * no bound, so it is never passed to the DatePicker. On confirm, the picked fields are set on a
 * cleared Calendar, so seconds are zero and a date-only pick falls at local midnight. The result
 * is clamped again, and the dialog dismisses before the listener gets the milliseconds.
 */
public class TimePickerDialog extends DialogFragment {

    private OnDateSetListener callBack;
    private long currentMillseconds = System.currentTimeMillis();
    private long minMillseconds = Long.MIN_VALUE;
    private long maxMillseconds = Long.MAX_VALUE;
    private int themeColor = 0xff3f51b5;
    private int toolBarTextColor = 0xffffffff;
    private Type type = Type.ALL;
    private String title = "";

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillseconds = millseconds;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            dialog.maxMillseconds = millseconds;
            return this;
        }

        /** Whether the wheels wrap around; the pickers here do not wrap. */
        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        public Builder setToolBarTextColor(int color) {
            dialog.toolBarTextColor = color;
            return this;
        }

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout toolbar = new LinearLayout(getContext());
        toolbar.setBackgroundColor(themeColor);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        toolbar.setPadding(padding, padding, padding, padding);
        TextView cancel = toolbarText("取消", 0);
        TextView titleView = toolbarText(title, 1);
        titleView.setGravity(Gravity.CENTER);
        TextView sure = toolbarText("确定", 0);
        toolbar.addView(cancel);
        toolbar.addView(titleView);
        toolbar.addView(sure);
        root.addView(toolbar);

        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(Math.min(Math.max(currentMillseconds, minMillseconds), maxMillseconds));
        final DatePicker datePicker = new DatePicker(getContext());
        if (minMillseconds != Long.MIN_VALUE) {
            datePicker.setMinDate(minMillseconds);
        }
        if (maxMillseconds != Long.MAX_VALUE) {
            datePicker.setMaxDate(maxMillseconds);
        }
        datePicker.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        root.addView(datePicker);

        final TimePicker timePicker = new TimePicker(getContext());
        timePicker.setIs24HourView(true);
        timePicker.setHour(current.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(current.get(Calendar.MINUTE));
        timePicker.setVisibility(type == Type.ALL ? View.VISIBLE : View.GONE);
        root.addView(timePicker);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                if (type == Type.ALL) {
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute());
                } else {
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
                long millseconds = Math.min(Math.max(picked.getTimeInMillis(), minMillseconds), maxMillseconds);
                dismiss();
                if (callBack != null) {
                    callBack.onDateSet(TimePickerDialog.this, millseconds);
                }
            }
        });
        return root;
    }

    private TextView toolbarText(String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(toolBarTextColor);
        view.setTextSize(16);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }
}
