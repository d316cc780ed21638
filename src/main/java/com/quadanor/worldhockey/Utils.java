package com.quadanor.worldhockey;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * A collection of utility methods, all static.
 */
public class Utils {

    /**
     * Returns the asset file as a String, or null when it can't be read.
     */
    public static String parseResource(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Whether some activity handles the action.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        return !context.getPackageManager()
                .queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Midnight of 9 May 2014, the championship's first day. */
    public static Date getStartChampionshipDate() {
        return getDate(2014, Calendar.MAY, 9, false);
    }

    /** The end of 25 May 2014, the championship's last day. */
    public static Date getEndChampionshipDate() {
        return getDate(2014, Calendar.MAY, 25, true);
    }

    /** Midnight of Monday 28 April 2014, which starts the May grid. */
    public static Date getFirstDayOfCalendar() {
        return getDate(2014, Calendar.APRIL, 28, false);
    }

    /** The end of Sunday 1 June 2014, which closes the May grid. */
    public static Date getLastDayOfCalendar() {
        return getDate(2014, Calendar.JUNE, 1, true);
    }

    private static Date getDate(int year, int month, int day, boolean endOfDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        if (endOfDay) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MILLISECOND, -1);
        }
        return calendar.getTime();
    }
}
