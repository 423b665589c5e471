// Stand-in for AndroidPicker (WheelPicker), not served: a date together with a time of day.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.io.Serializable;
import java.util.Calendar;

public class DatimeEntity implements Serializable {
    private DateEntity date;
    private TimeEntity time;

    public DateEntity getDate() {
        return date;
    }

    public void setDate(DateEntity date) {
        this.date = date;
    }

    public TimeEntity getTime() {
        return time;
    }

    public void setTime(TimeEntity time) {
        this.time = time;
    }

    /** A missing date counts as today, a missing time as 00:00:00. */
    public long toTimeInMillis() {
        DateEntity d = date != null ? date : DateEntity.today();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(d.getYear(), d.getMonth() - 1, d.getDay(),
                time != null ? time.getHour() : 0, time != null ? time.getMinute() : 0,
                time != null ? time.getSecond() : 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public String toString() {
        return date + " " + time;
    }
}
