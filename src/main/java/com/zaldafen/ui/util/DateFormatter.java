/*
 * Formats a Date with a caller-supplied SimpleDateFormat pattern, creating a new formatter on
 * every call.
 */
package com.zaldafen.ui.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static String DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm";

    public static String format(Date date, String format){
    return (new SimpleDateFormat(format).format(date));
}
}
