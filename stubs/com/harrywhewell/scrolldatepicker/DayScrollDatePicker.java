// Stand-in for DayScrollDatePicker (com.harrywhewell), not served: a horizontal row of this month's days; a tapped day is marked and handed to the listener.
package com.harrywhewell.scrolldatepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DayScrollDatePicker extends HorizontalScrollView {
    private final LinearLayout days;
    private OnDateSelectedListener listener;
    private TextView selected;

    public DayScrollDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        days = new LinearLayout(context);
        addView(days);
        SimpleDateFormat format = new SimpleDateFormat("EEE\nd", Locale.getDefault());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        Calendar day = Calendar.getInstance();
        int month = day.get(Calendar.MONTH);
        day.set(Calendar.DAY_OF_MONTH, 1);
        while (day.get(Calendar.MONTH) == month) {
            Date date = day.getTime();
            TextView cell = new TextView(context);
            cell.setText(format.format(date));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad, pad, pad);
            cell.setOnClickListener(v -> select((TextView) v, date));
            days.addView(cell);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void select(TextView cell, Date date) {
        if (selected != null) selected.setBackgroundColor(Color.TRANSPARENT);
        cell.setBackgroundColor(Color.LTGRAY);
        selected = cell;
        if (listener != null) listener.onDateSelected(date);
    }

    /** Sets the listener told of each day picked. */
    public void getSelectedDate(OnDateSelectedListener listener) {
        this.listener = listener;
    }
}
