package com.lorrino.incities.others;

import android.content.Context;
import android.icu.text.RelativeDateTimeFormatter;
import android.icu.util.ULocale;
import android.os.Build;
import android.text.format.DateUtils;

import com.lorrino.incities.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns a server timestamp (UTC, R.string.timeFormat) into the "how long ago" text of a post,
 * comment or notification, in the app language.
 */
public class WPTime {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;

    /**
     * time is e.g. "2019-03-05 14:07:55" (UTC); lang is the app language ("hi", "en"). Gives "now"
     * under a minute, then minutes, hours and days ago, and the date itself from a week on.
     * Throws ParseException when time does not match the pattern (also for "null").
     */
    public String convertMiliseconds(String time, String lang, Context context) throws ParseException {
        if (time == null)
            throw new ParseException("null time", 0);
        SimpleDateFormat parser = new SimpleDateFormat(context.getString(R.string.timeFormat), Locale.US);
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = parser.parse(time.trim());

        Locale locale = new Locale(lang != null ? lang : "hi", "IN");
        long now = System.currentTimeMillis();
        // A time slightly ahead of this device's clock counts as now.
        long elapsed = Math.max(0, now - date.getTime());

        if (elapsed >= WEEK)
            return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            RelativeDateTimeFormatter formatter = RelativeDateTimeFormatter.getInstance(ULocale.forLocale(locale));
            if (elapsed < MINUTE)
                return formatter.format(RelativeDateTimeFormatter.Direction.PLAIN, RelativeDateTimeFormatter.AbsoluteUnit.NOW);
            if (elapsed < HOUR)
                return formatter.format(elapsed / MINUTE, RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.MINUTES);
            if (elapsed < DAY)
                return formatter.format(elapsed / HOUR, RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.HOURS);
            return formatter.format(elapsed / DAY, RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.DAYS);
        }
        // Before Android 7 the relative text comes in the device language.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now, DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
