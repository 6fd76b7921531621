/*
 * Static helpers that turn java.util.Date values into display strings and parse date text from the
 * server. getTime labels a timestamp as today, yesterday or a full date relative to a reference
 * time. getStringPreview gives a coarse elapsed-time label measured against the current clock, and
 * getRemainTime builds a coloured countdown to an end date. Two shared formatters back the parse
 * methods. The builders use the deprecated Date field getters, which read fields in the device's
 * default time zone.
 */
package com.talviria.methods;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.talviria.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeMethods {
    /**
     * Minute-precision pattern with no zone field, so parsed text is read in the default zone;
     * used only by parse.
     */
    static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    /**
     * English locale so day names, month names and the zone token parse whatever the device
     * language is; used only by parseWeiboDate.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat(
            "EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);

    /**
     * Labels existingDate relative to newDate. Whole elapsed days are computed first, then
     * corrected by calendar day so that a span crossing midnight counts as yesterday.
     */
    public static String getTime(Context context, Date existingDate,
            Date newDate) {

        String temp = "";
        // Division truncates, so 23 hours 59 minutes still gives 0, and a span of minus a full day
        // or more gives a negative count that reaches the full-date branch.
        int offsetDay = (int) ((newDate.getTime() - existingDate.getTime()) / 1000 / 60
                / 60 / 24);
        if (offsetDay == 0) {
            // Example: existingDate at 23:30 on the 5th and newDate at 00:10 on the 6th give 0
            // whole days but different days of month, so the count becomes 1.
            if (newDate.getDate() == existingDate.getDate()) {
                offsetDay = 0;
            } else
                offsetDay = 1;
        } else
        // offsetDay != 0
        if (offsetDay == 1) {
            // Only the day of month is compared. Example: 01:00 on the 5th to 00:30 on the 7th is
            // 47.5 hours, so 1 whole day; the 5th plus 24 hours is the 6th, not the 7th, so the
            // count becomes 2 and a full date is printed.
            if (newDate.getDate() == new Date(existingDate.getTime() + 24 * 60 * 60 * 1000).getDate()) {
                offsetDay = 1;
            } else
                offsetDay = 2;
        }
        String strHour = "" + existingDate.getHours();
        String strMinu = "";
        if (existingDate.getMinutes() < 10) {
            strMinu = "0" + existingDate.getMinutes();
        } else
            strMinu = "" + existingDate.getMinutes();

        if (offsetDay == 0) {
            temp = context.getString(R.string.msg_today) + strHour + ":" + strMinu;
        } else
        if (offsetDay == 1) {
            temp = context.getString(R.string.msg_yesterday) + strHour + ":" + strMinu;
        } else {
            // The year is offset by 1900 and the 0-based month gets plus 1, with no padding, so
            // month index 2 and day 5 print as -3-5.
            temp = existingDate.getYear() + 1900 + "-"
                    + (existingDate.getMonth() + 1) + "-"
                    + existingDate.getDate() + " " + strHour + ":" + strMinu;
        }
        return temp;
    }
    
    /**
     * Only minutes and seconds are zero-padded; month, day and hour print without leading zeros.
     */
    public static String getStringSeconds(Date date) {
        String strMinu = "";
        String strSeconds = "";
        if (date.getMinutes() < 10) {
            strMinu = "0" + date.getMinutes();
        } else
            strMinu = "" + date.getMinutes();
        if (date.getSeconds() < 10) {
            strSeconds = "0" + date.getSeconds();
        } else
            strSeconds = "" + date.getSeconds();

        String temp = date.getYear() + 1900 + "-" + (date.getMonth() + 1) + "-"
                + date.getDate() + " "
                + date.getHours() + ":" + strMinu + ":" + strSeconds;

        return temp;
    }

    /**
     * Returns the date with no time part, so parse cannot read this string back.
     */
    public static String getString(Date date) {
        String temp = date.getYear() + 1900 + "-" + (date.getMonth() + 1) + "-"
                + date.getDate();
        return temp;
    }

    /**
     * Whitespace is trimmed first, and text whose start does not match the pattern throws
     * ParseException.
     */
    public static Date parse(String dateStr) throws ParseException {
        return simpleDateFormat.parse(dateStr.trim());
    }

    /**
     * There is no trimming here, so leading whitespace fails the parse.
     */
    public static Date parseWeiboDate(String dateStr) throws ParseException {
        return sdf.parse(dateStr);
    }

    public static String getStringPreview(Date date) {

        Date now = new Date(System.currentTimeMillis());

        // Elapsed seconds; a date in the future gives a negative value, which lands in the first
        // branch.
        long diff = (now.getTime() - date.getTime()) / 1000;

        String temp = "";

        // Thresholds are in seconds. Below 1200 (20 minutes) gives the just-now label, so the
        // minute label only shows 20 to 59; for example, diff 1500 gives 25. Months count as 30
        // days, and past 360 days the full timestamp from getStringSeconds is used.
        if (diff < 1200)
            temp = "刚刚";
        else
            if (diff < 60 * 60)
                temp = ((int) diff / 60) + "分钟前";
            else
                if (diff < 60 * 60 * 24)
                    temp = ((int) diff / 60 / 60) + "小时前";
                else
                    if (diff < 60 * 60 * 24 * 30)
                        temp = ((int) diff / 60 / 60 / 24) + "天前";
                    else
                        if (diff < 60 * 60 * 24 * 30 * 12)
                            temp = ((int) diff / 60 / 60 / 24 / 30) + "个月前";
                        else
                            temp = getStringSeconds(date);
        return temp;
    }
    
    /**
     * Counts truncated whole days plus one, so a partial day counts as a full one: 30 hours left
     * gives 1 + 1 = 2. Truncation is toward zero, so up to a day past endTime still gives 1; only
     * from 24 hours past does the count reach 0 and switch to the red text.
     */
    public static Spanned getRemainTime(Date endTime, Date now, Context context) {
        int remainDay = (int) ((endTime.getTime() - now.getTime()) / 1000
                / 60 / 60 / 24) + 1;
        Spanned temp = null;

        if (remainDay <= 0) {
            String remain = context.getString(R.string.catch_remain_time) + ":"
                    + "0" + context.getString(R.string.catch_day)
                    + "(" + context.getString(R.string.catch_to)
                    + (endTime.getYear() + 1900) + "-" + (endTime.getMonth() + 1)
                    + "-" + endTime.getDate() + ")";
            String color = "<font color='#ff0000'>" + remain + "</font>";
            temp = Html.fromHtml(color);
        } else {
            String remain = context.getString(R.string.catch_remain_time) + ":"
                    + remainDay + context.getString(R.string.catch_day)
                    + "(" + context.getString(R.string.catch_to)
                    + (endTime.getYear() + 1900) + "-" + (endTime.getMonth() + 1)
                    + "-" + endTime.getDate() + ")";
            String color = "<font color='#5e9400'>" + remain + "</font>";
            temp = Html.fromHtml(color);
        }
        return temp;
    }
    
    /**
     * Has no +1, so an end time is overdue only from a full day past it: 23 hours past gives 0 and
     * false, while 25 hours past gives -1 and true. This matches the point where getRemainTime
     * turns red.
     */
    public static boolean isOverdue(Date endTime, Date now) {
        int remainDay = (int) ((endTime.getTime() - now.getTime()) / 1000
                / 60 / 60 / 24);
        return remainDay < 0;
    }
}
