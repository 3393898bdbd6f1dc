package com.lorrino.incities.others;

import java.util.Locale;

/**
 * Short counter text for likes, views, comments and follower counts.
 */
public class IntConverter {

    /**
     * Counts below 1000 stay as they are; larger ones use K, M and B with one decimal that is
     * dropped when it is 0: 999 -> "999", 1000 -> "1K", 1540 -> "1.5K", 2300000 -> "2.3M".
     * Negative counts are shown as 0.
     */
    public String convertLikes(int count) {
        if (count < 1000)
            return String.valueOf(Math.max(count, 0));
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // Truncate to one decimal so 1999 reads "1.9K", never a rounded-up "2K".
        double truncated = Math.floor(value * 10) / 10;
        if (truncated == Math.floor(truncated))
            return String.format(Locale.US, "%d%s", (long) truncated, units[unit]);
        return String.format(Locale.US, "%.1f%s", truncated, units[unit]);
    }
}
