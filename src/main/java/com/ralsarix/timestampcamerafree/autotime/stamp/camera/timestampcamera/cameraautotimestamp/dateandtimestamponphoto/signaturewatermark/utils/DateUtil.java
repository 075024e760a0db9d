/*
 * Produces date strings with SimpleDateFormat, which uses the device's default locale and time
 * zone. The static format methods render either the current time or a given epoch time in a
 * pattern. getDateFormatList builds sample entries through getDisplayFormatString, each showing
 * the current time in one pattern above the pattern itself. getDateSuffix gives the English
 * ordinal ending for a day of the month.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateUtil {
    /**
     * hh is the 12-hour clock and a is the AM/PM marker; this pattern is also the first entry of
     * getDateFormatList.
     */
    public static final String DEFAULT_TIME_FORMAT = "MMM dd,yyyy hh:mm:ss a";
    public static final String EEE_MMM_DD_YYYY = "EEE, MMM dd, yyyy";
    /**
     * Filled only by getDateFormatList and kept for the life of the instance.
     */
    private List<String> dateFormatList = new ArrayList<>();

    /**
     * Appends 44 sample entries to the instance list and returns that same list, so a second call
     * on one instance appends them again and returns 88. Each sample is rendered from the clock at
     * the moment its entry is added.
     */
    public List<String> getDateFormatList() {
        dateFormatList.add(getDisplayFormatString(DEFAULT_TIME_FORMAT));
        dateFormatList.add(getDisplayFormatString("dd/MM/yy"));
        dateFormatList.add(getDisplayFormatString("dd/MM/yy HH:mm"));
        dateFormatList.add(getDisplayFormatString("dd/MM/yy HH:mm a"));
        dateFormatList.add(getDisplayFormatString("dd/MM/yyyy"));
        dateFormatList.add(getDisplayFormatString("dd/MM/yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("dd/MM/yyyy HH:mm a"));
        dateFormatList.add(getDisplayFormatString("MM/dd/yy"));
        dateFormatList.add(getDisplayFormatString("MM/dd/yy HH:mm"));
        dateFormatList.add(getDisplayFormatString("MM/dd/yy HH:mm a"));
        dateFormatList.add(getDisplayFormatString("MM/dd/yyyy"));
        dateFormatList.add(getDisplayFormatString("MM/dd/yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("MM/dd/yyyy HH:mm a"));
        dateFormatList.add(getDisplayFormatString("yyyy/MM/dd"));
        dateFormatList.add(getDisplayFormatString("yyyy/MM/dd HH:mm"));
        dateFormatList.add(getDisplayFormatString("yyyy/MM/dd HH:mm a"));
        dateFormatList.add(getDisplayFormatString("yyyyMMdd"));
        dateFormatList.add(getDisplayFormatString("dd.MM.yy"));
        dateFormatList.add(getDisplayFormatString("dd.MM.yy HH:mm"));
        dateFormatList.add(getDisplayFormatString("dd.MM.yy HH:mm a"));
        dateFormatList.add(getDisplayFormatString("dd.MM.yyyy"));
        dateFormatList.add(getDisplayFormatString("dd.MM.yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("dd.MM.yyyy HH:mm a"));
        dateFormatList.add(getDisplayFormatString("MM.dd.yy"));
        dateFormatList.add(getDisplayFormatString("MM.dd.yy HH:mm"));
        dateFormatList.add(getDisplayFormatString("MM.dd.yy HH:mm a"));
        dateFormatList.add(getDisplayFormatString("MM.dd.yyyy"));
        dateFormatList.add(getDisplayFormatString("MM.dd.yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("MM.dd.yyyy HH:mm a"));
        dateFormatList.add(getDisplayFormatString("dd/MMM/yyyy"));
        dateFormatList.add(getDisplayFormatString("dd/MMM/yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("dd/MMM/yyyy HH:mm a"));
        dateFormatList.add(getDisplayFormatString("dd MMM, yyyy"));
        dateFormatList.add(getDisplayFormatString("dd MMM, yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("dd MMM, yyyy HH:mm a"));
        dateFormatList.add(getDisplayFormatString("dd MMMM, yyyy"));
        dateFormatList.add(getDisplayFormatString("dd MMMM, yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("dd MMMM, yyyy HH:mm a"));
        dateFormatList.add(getDisplayFormatString("MMM dd, yyyy"));
        dateFormatList.add(getDisplayFormatString("MMM dd, yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("MMM dd, yyyy HH:mm a"));
        dateFormatList.add(getDisplayFormatString("MMMM dd, yyyy"));
        dateFormatList.add(getDisplayFormatString("MMMM dd, yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("MMMM dd, yyyy HH:mm a"));
        return dateFormatList;
    }

    /**
     * Creates a new SimpleDateFormat per call; a null pattern throws NullPointerException and a
     * pattern with unknown letters throws IllegalArgumentException.
     */
    public static String format(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis()));
    }

    /**
     * timeMillis is milliseconds since the epoch, shown in the default time zone.
     */
    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(timeMillis));
    }

    /**
     * Returns two lines joined by a newline: the current time in the pattern, then the pattern
     * text unchanged, so the pattern can be read back after the last line break.
     */
    public String getDisplayFormatString(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis())) + "\n" + pattern;
    }

    /**
     * Gives "st" for 1, 21 and 31, "nd" for 2 and 22, "rd" for 3 and 23, and "th" for every other
     * int, so 11, 12 and 13 give "th", as do 0 and negatives.
     */
    public String getDateSuffix(int day) {
        if (day == 2 || day == 22) {
            return "nd";
        }
        if (day == 3 || day == 23) {
            return "rd";
        }
        // Days 1 and 31 skip the switch, and 21 leaves it through break, so all three reach "st".
        if (!(day == 31 || day == 1)) {
            switch (day) {
                case 21:
                    break;
                default:
                    return "th";
            }
        }
        return "st";
    }
}
