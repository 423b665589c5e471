// Stand-in for AndroidPicker (WheelPicker), not served: hour, minute and second wheels (24-hour)
// that keep the selected time inside a range, with a step size per wheel.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.contract.OnTimeSelectedListener;
import com.github.gzuliyujiang.wheelpicker.contract.TimeFormatter;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class TimeWheelLayout extends LinearLayout {
    private final WheelView hourWheel;
    private final WheelView minuteWheel;
    private final WheelView secondWheel;
    private TimeEntity startValue = TimeEntity.target(0, 0, 0);
    private TimeEntity endValue = TimeEntity.target(23, 59, 59);
    private int hourStep = 1;
    private int minuteStep = 1;
    private int secondStep = 1;
    private boolean currentTimeRules;
    private int selectedHour;
    private int selectedMinute;
    private int selectedSecond;
    private OnTimeSelectedListener listener;

    public TimeWheelLayout(Context context) {
        this(context, null);
    }

    public TimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        hourWheel = addWheel(context);
        minuteWheel = addWheel(context);
        secondWheel = addWheel(context);
        select(0, 0, 0);
    }

    private WheelView addWheel(Context context) {
        WheelView wheel = new WheelView(context);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        wheel.setOnWheelChangedListener((view, position) -> {
            select((Integer) hourWheel.getCurrentItem(), (Integer) minuteWheel.getCurrentItem(),
                    (Integer) secondWheel.getCurrentItem());
            if (listener != null) {
                listener.onTimeSelected(selectedHour, selectedMinute, selectedSecond);
            }
        });
        return wheel;
    }

    /** 0: hours and minutes; any other mode also shows seconds. */
    public void setTimeMode(int mode) {
        secondWheel.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTimeFormatter(TimeFormatter formatter) {
        hourWheel.setFormatter(item -> formatter.formatHour((Integer) item));
        minuteWheel.setFormatter(item -> formatter.formatMinute((Integer) item));
        secondWheel.setFormatter(item -> formatter.formatSecond((Integer) item));
    }

    /**
     * Limits the wheels to start..end (null start 00:00:00, null end 23:59:59) and selects
     * defaultValue, or keeps the current selection moved into the range when it is null.
     */
    public void setRange(TimeEntity start, TimeEntity end, TimeEntity defaultValue) {
        startValue = start != null ? start : TimeEntity.target(0, 0, 0);
        endValue = end != null ? end : TimeEntity.target(23, 59, 59);
        if (defaultValue != null) {
            setDefaultValue(defaultValue);
        } else {
            resetWheelLayout();
        }
    }

    public TimeEntity getStartValue() {
        return startValue;
    }

    public TimeEntity getEndValue() {
        return endValue;
    }

    public void setDefaultValue(TimeEntity value) {
        select(value.getHour(), value.getMinute(), value.getSecond());
    }

    /** Each wheel offers only multiples of its step; resetWheelLayout applies a change. */
    public void setDefaultStepSize(int hourStep, int minuteStep, int secondStep) {
        this.hourStep = Math.max(1, hourStep);
        this.minuteStep = Math.max(1, minuteStep);
        this.secondStep = Math.max(1, secondStep);
    }

    /** When on, no time earlier than the current time of day can be picked. */
    public void setCurrentTimeRules(boolean enabled) {
        currentTimeRules = enabled;
    }

    /** Rebuilds the wheels from the range, steps and rules, keeping the selection where it can. */
    public void resetWheelLayout() {
        select(selectedHour, selectedMinute, selectedSecond);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedHour() {
        return selectedHour;
    }

    public int getSelectedMinute() {
        return selectedMinute;
    }

    public int getSelectedSecond() {
        return selectedSecond;
    }

    private static int seconds(TimeEntity time) {
        return time.getHour() * 3600 + time.getMinute() * 60 + time.getSecond();
    }

    private void select(int hour, int minute, int second) {
        TimeEntity lower = startValue;
        if (currentTimeRules && seconds(TimeEntity.now()) > seconds(lower)) {
            lower = TimeEntity.now();
        }
        TimeEntity upper = endValue;
        List<Integer> hours = values(lower.getHour(), upper.getHour(), hourStep);
        hour = pick(hours, hour);
        List<Integer> minutes = values(hour == lower.getHour() ? lower.getMinute() : 0,
                hour == upper.getHour() ? upper.getMinute() : 59, minuteStep);
        minute = pick(minutes, minute);
        boolean lowerMinute = hour == lower.getHour() && minute == lower.getMinute();
        boolean upperMinute = hour == upper.getHour() && minute == upper.getMinute();
        List<Integer> secs = values(lowerMinute ? lower.getSecond() : 0,
                upperMinute ? upper.getSecond() : 59, secondStep);
        second = pick(secs, second);

        hourWheel.setData(hours, hours.indexOf(hour));
        minuteWheel.setData(minutes, minutes.indexOf(minute));
        secondWheel.setData(secs, secs.indexOf(second));
        selectedHour = hour;
        selectedMinute = minute;
        selectedSecond = second;
    }

    /** Multiples of step within from..to; just from when none fits. */
    private static List<Integer> values(int from, int to, int step) {
        List<Integer> values = new ArrayList<>();
        for (int v = 0; v <= to; v += step) {
            if (v >= from) {
                values.add(v);
            }
        }
        if (values.isEmpty()) {
            values.add(from);
        }
        return values;
    }

    /** The first value not below wanted, or the last one. */
    private static int pick(List<Integer> values, int wanted) {
        for (int v : values) {
            if (v >= wanted) {
                return v;
            }
        }
        return values.get(values.size() - 1);
    }
}
