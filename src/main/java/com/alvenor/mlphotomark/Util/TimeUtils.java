package com.alvenor.mlphotomark.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static int sCounter = 0;

    /** yyyyMMddHHmmssSSS plus a 3-digit counter: unique per call, usable as a file name. */
    public static synchronized String createID() {
        sCounter = (sCounter + 1) % 1000;
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        return time + String.format(Locale.US, "%03d", sCounter);
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
