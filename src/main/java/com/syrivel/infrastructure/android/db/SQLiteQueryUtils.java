package com.syrivel.infrastructure.android.db;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SQLiteQueryUtils {

    /** @param date a day as the show data stores it */
    public static Date parseEditionConfigDate(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
    }
}
