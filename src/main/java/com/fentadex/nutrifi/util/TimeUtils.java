package com.fentadex.nutrifi.util;

import android.text.format.DateFormat;

import java.util.Calendar;

public class TimeUtils {

    private static String TAG = "TIME UTILS";

    /**
     * This method takes Calendar object as input and returns the date string based on whether it is
     * today,tomorrow,
     * yesterday or any other day.
     *
     * @param date the day to format
     * @return {@link String}
     */

    public static String formatToYesterdayOrToday(Calendar date) {
        // Each Calendar is taken at call time in the default time zone. Comparing YEAR together
        // with DAY_OF_YEAR handles year boundaries, for example 31 Dec counting as yesterday on 1
        // Jan.
        Calendar today = Calendar.getInstance();

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);

        if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {

            return "Today" + " | " + (String) DateFormat.format("dd MMM yyyy", date.getTime());
        }
        else if (date.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && date.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {

            return "Yesterday" + " | " + (String) DateFormat.format("dd MMM yyyy", date.getTime());
        }
        else if (date.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
                && date.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {

            return "Tomorrow" + " | " + (String) DateFormat.format("dd MMM yyyy", date.getTime());
        }
        else {

            // Any other day shows the weekday name, for example "Monday | 05 Feb 2024". Labelled
            // days use the form "Today | 05 Feb 2024".
            return (String) DateFormat.format("EEEE | dd MMM yyyy", date.getTime());
        }
    }
}
