// Stand-in for AndroidPicker (WheelPicker), not served: year, month and day wheels that keep the
// selected date inside a range (months and days follow the chosen year and month).
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.contract.DateFormatter;
import com.github.gzuliyujiang.wheelpicker.contract.OnDateSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateWheelLayout extends LinearLayout {
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private DateEntity startValue = DateEntity.today();
    private DateEntity endValue = DateEntity.dayOnFuture(3650);
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private OnDateSelectedListener listener;

    public DateWheelLayout(Context context) {
        this(context, null);
    }

    public DateWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearWheel = addWheel(context);
        monthWheel = addWheel(context);
        dayWheel = addWheel(context);
        DateEntity today = DateEntity.today();
        select(today.getYear(), today.getMonth(), today.getDay());
    }

    private WheelView addWheel(Context context) {
        WheelView wheel = new WheelView(context);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        wheel.setOnWheelChangedListener((view, position) -> {
            select((Integer) yearWheel.getCurrentItem(), (Integer) monthWheel.getCurrentItem(),
                    (Integer) dayWheel.getCurrentItem());
            if (listener != null) {
                listener.onDateSelected(selectedYear, selectedMonth, selectedDay);
            }
        });
        return wheel;
    }

    /** 0: year, month and day; 1: year and month; 2: month and day. */
    public void setDateMode(int mode) {
        yearWheel.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
        monthWheel.setVisibility(View.VISIBLE);
        dayWheel.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
    }

    public void setDateFormatter(DateFormatter formatter) {
        yearWheel.setFormatter(item -> formatter.formatYear((Integer) item));
        monthWheel.setFormatter(item -> formatter.formatMonth((Integer) item));
        dayWheel.setFormatter(item -> formatter.formatDay((Integer) item));
    }

    /**
     * Limits the wheels to start..end (a null start is today, a null end ten years on) and selects
     * defaultValue, or keeps the current selection moved into the range when it is null.
     */
    public void setRange(DateEntity start, DateEntity end, DateEntity defaultValue) {
        startValue = start != null ? start : DateEntity.today();
        endValue = end != null ? end : DateEntity.dayOnFuture(3650);
        if (defaultValue != null) {
            setDefaultValue(defaultValue);
        } else {
            select(selectedYear, selectedMonth, selectedDay);
        }
    }

    public void setDefaultValue(DateEntity value) {
        select(value.getYear(), value.getMonth(), value.getDay());
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    private void select(int year, int month, int day) {
        int startKey = key(startValue.getYear(), startValue.getMonth(), startValue.getDay());
        int endKey = key(endValue.getYear(), endValue.getMonth(), endValue.getDay());
        int wanted = Math.max(startKey, Math.min(key(year, month, day), Math.max(startKey, endKey)));
        year = wanted / 10000;
        month = wanted / 100 % 100;
        day = wanted % 100;

        int endYear = Math.max(startValue.getYear(), endValue.getYear());
        int firstMonth = year == startValue.getYear() ? startValue.getMonth() : 1;
        int lastMonth = year == endValue.getYear() ? endValue.getMonth() : 12;
        month = Math.max(firstMonth, Math.min(month, lastMonth));
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int firstDay = year == startValue.getYear() && month == startValue.getMonth() ? startValue.getDay() : 1;
        int lastDay = year == endValue.getYear() && month == endValue.getMonth()
                ? endValue.getDay() : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.max(firstDay, Math.min(day, lastDay));

        yearWheel.setData(range(startValue.getYear(), endYear), year - startValue.getYear());
        monthWheel.setData(range(firstMonth, lastMonth), month - firstMonth);
        dayWheel.setData(range(firstDay, lastDay), day - firstDay);
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> values = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            values.add(i);
        }
        return values;
    }
}
