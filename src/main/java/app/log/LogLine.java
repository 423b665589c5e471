/*
 * Holds the text fields of one log event and renders them as a comma-separated line that begins
 * with the time of rendering.
 */
package app.log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class LogLine {
    public String category;
    public String action;
    public String detail;
    public String host;
    public String extra1;
    public String extra2;
    public String extra3;

    @Override
    public final String toString() {
        // The timestamp is taken when toString runs, not when fields are set; a null category
        // becomes "null" through string concatenation, and extras of 20 or more characters are cut
        // to their first 20 unless c.c returns true for them.
        return new StringBuffer(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(Calendar.getInstance().getTime())).append("," + category).append("," + action).append("," + detail).append("," + host).append("," + (com.bumptech.glide.c.c(extra1) || extra1.length() < 20 ? extra1 : extra1.substring(0, 20))).append("," + (com.bumptech.glide.c.c(extra2) || extra2.length() < 20 ? extra2 : extra2.substring(0, 20))).append("," + (com.bumptech.glide.c.c(extra3) || extra3.length() < 20 ? extra3 : extra3.substring(0, 20))).toString();
    }
}
