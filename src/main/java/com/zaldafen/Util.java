package com.zaldafen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldafen.domain.model.DropdownItem;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.Field;
import com.zaldafen.domain.model.Zone;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: toasts, the stored session token, server URLs, error
 * bodies of the legacy requests, dates, images and a few list and dialog tweaks.
 */
public class Util {

    private static final String TAG = "APP/Util";

    /**
     * Date form of the activity editor fields, e.g. "2020/05/03" and "2020/05/03 14:07". The
     * extract* helpers read these texts back.
     */
    private static final String FORM_DATE = "yyyy/MM/dd";
    private static final String FORM_DATE_TIME = "yyyy/MM/dd HH:mm";

    /**
     * Leading "yyyy-MM-dd" of a server date, with an optional "THH:mm[:ss]" part, e.g.
     * "2020-05-03T14:07:00.000+01:00" or a task's plain "2020-05-03".
     */
    private static final Pattern SERVER_DATE = Pattern.compile(
            "(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})(?:[T ](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");
    /**
     * Runs of digits, so any separator works. "2020/05/03 14:07" splits into 2020, 05, 03, 14 and
     * 07.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    // Messages

    public static void showToast(Context context, String message) {
        // Callbacks can arrive after the screen has gone; there is nothing to show then.
        if (context == null) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int messageId) {
        if (context == null) return;
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        if (context == null) return;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    // Session token

    /**
     * The token of the current account, kept under "token" in the "shpre" file like the login and
     * switch-account repositories write it; "" when there is none.
     */
    public static String getToken(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE).getString("token", "");
    }

    /**
     * A null token removes the stored one. commit() keeps a getToken right after this in step.
     */
    public static void setToken(Context context, String token) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE).edit();
        if (token == null) {
            editor.remove("token");
        } else {
            editor.putString("token", token);
        }
        editor.commit();
    }

    // Server URLs

    /**
     * Password reset request of the web accounts, per language, e.g. ".../es/users/password".
     */
    public static String getPasswordURL(String lang) {
        return Constants.URL_BASE + "/" + lang + "/users/password";
    }

    /**
     * PDF overview of a registered chemical, named by its register number.
     */
    public static String getOverviewURL(String registerNumber) {
        // Uri.encode escapes slashes and spaces in the register number, so it stays one path
        // segment.
        return Constants.URL_BASE + "/api/v1/chemicals/" + Uri.encode(registerNumber) + "/overview.pdf";
    }

    // Error bodies of the legacy requests

    /**
     * True when the body reports an error: an "error", "error_code" or "errors" key, or a "code"
     * other than 1. A body that is not a JSON object reports none.
     */
    public static boolean getJsonCode(String response) {
        JSONObject json = toJson(response);
        if (json == null) return false;
        if (json.has("error") || json.has("error_code") || json.has("errors")) return true;
        // A body without "code" is not an error. optInt gives 0 for a code that is not a number,
        // so {"code":"x"} counts as an error, while "1" as text counts as success.
        return json.has("code") && json.optInt("code", 0) != 1;
    }

    /**
     * The message of an "error" or "error_code" key (the first one when it is a list), or null.
     */
    public static String getJsonError(String response) {
        JSONObject json = toJson(response);
        if (json == null) return null;
        // "error" takes precedence over "error_code" when both carry text.
        String error = firstText(json.opt("error"));
        return error != null ? error : firstText(json.opt("error_code"));
    }

    /**
     * The first message of an "errors" object of field lists, e.g. {"errors":{"email":["taken"]}}
     * gives "email taken", or null.
     */
    public static String getJsonError2(String response) {
        JSONObject json = toJson(response);
        if (json == null) return null;
        JSONObject errors = json.optJSONObject("errors");
        // A list or plain text under "errors" gives its first entry, or the text itself, without a
        // field name.
        if (errors == null) return firstText(json.opt("errors"));
        Iterator<String> keys = errors.keys();
        if (!keys.hasNext()) return null;
        String key = keys.next();
        String message = firstText(errors.opt(key));
        // A field whose list is empty or null gives its name alone.
        return message != null ? key + " " + message : key;
    }

    private static JSONObject toJson(String response) {
        if (response == null) return null;
        try {
            // A JSON array or plain text body throws here, just like broken JSON.
            return new JSONObject(response);
        } catch (Exception e) {
            Log.w(TAG, "Response is not a JSON object");
            return null;
        }
    }

    private static String firstText(Object value) {
        if (value instanceof JSONArray) {
            // Only the first element of a list counts, and an empty list counts as no message.
            value = ((JSONArray) value).length() > 0 ? ((JSONArray) value).opt(0) : null;
        }
        // JSONObject.NULL is the parsed JSON null, which would otherwise come back as the text
        // "null".
        if (value == null || value == JSONObject.NULL) return null;
        return value.toString();
    }

    // Dates

    /**
     * Milliseconds of a server date, 0 when it does not parse. The fields are read as local wall
     * time and the offset is ignored, like the displayed dates below.
     */
    public static long getTimestamp(String date) {
        Calendar calendar = parseServerDate(date);
        return calendar == null ? 0 : calendar.getTimeInMillis();
    }

    /**
     * Now as "yyyy/MM/dd HH:mm", the start of an activity.
     */
    public static String getToday() {
        // Each call builds its own formatter because SimpleDateFormat is not thread safe.
        // Locale.US keeps the digits Western in every device language.
        return new SimpleDateFormat(FORM_DATE_TIME, Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * Today as "yyyy/MM/dd", the dates of a task.
     */
    public static String getTodayDate() {
        return new SimpleDateFormat(FORM_DATE, Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * A server date as "yyyy/MM/dd"; "" when it does not parse.
     */
    public static String getDate(String date) {
        return formatServerDate(date, FORM_DATE);
    }

    public static String getDateTime(String date) {
        // Seconds read 00 when the server date carries none.
        return formatServerDate(date, "yyyy/MM/dd HH:mm:ss");
    }

    public static String getDateTimeNoSeconds(String date) {
        return formatServerDate(date, FORM_DATE_TIME);
    }

    /**
     * A server date in the device's medium date style, for list headers.
     */
    public static String getDateString(String date) {
        Calendar calendar = parseServerDate(date);
        if (calendar == null) return "";
        // This uses the device's locale, unlike the fixed US forms, so headers appear in the
        // user's language.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime());
    }

    /**
     * "start - end" in the header style; only the start when the end is missing or the same day.
     */
    public static String getDateRange(String startDate, String endDate) {
        String start = getDateString(startDate);
        String end = getDateString(endDate);
        // The comparison is on formatted text, so two times on the same day give a single date. An
        // end that does not parse drops out.
        if (end.isEmpty() || end.equals(start)) return start;
        return start + " - " + end;
    }

    private static Calendar parseServerDate(String date) {
        if (date == null) return null;
        // lookingAt anchors only at the start, so milliseconds and an offset after the match are
        // ignored.
        Matcher matcher = SERVER_DATE.matcher(date.trim());
        if (!matcher.lookingAt()) return null;
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time that getInstance filled in, so a date with no time part
        // is midnight with 0 ms.
        calendar.clear();
        // Calendar months count from 0, so "05" sets index 4, May. The calendar is lenient, so
        // 2020-13-01 rolls over to 2021-01-01 instead of failing.
        calendar.set(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)) - 1,
                Integer.parseInt(matcher.group(3)));
        if (matcher.group(4) != null) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(matcher.group(4)));
            // Group 5 is present whenever group 4 is, because the pattern captures hour and minute
            // together.
            calendar.set(Calendar.MINUTE, Integer.parseInt(matcher.group(5)));
            if (matcher.group(6) != null) {
                calendar.set(Calendar.SECOND, Integer.parseInt(matcher.group(6)));
            }
        }
        return calendar;
    }

    private static String formatServerDate(String date, String format) {
        Calendar calendar = parseServerDate(date);
        if (calendar == null) return "";
        return new SimpleDateFormat(format, Locale.US).format(calendar.getTime());
    }

    /**
     * The parts of an editor text "yyyy/MM/dd[ HH:mm]", counted as groups of digits.
     */
    public static String extractYear(String date) {
        return numberAt(date, 0);
    }

    public static String extractMonth(String date) {
        return numberAt(date, 1);
    }

    public static String extractDay(String date) {
        return numberAt(date, 2);
    }

    public static String extractHour(String date) {
        return numberAt(date, 3);
    }

    public static String extractMinute(String date) {
        return numberAt(date, 4);
    }

    /**
     * The hours of a time spent, written "02:30" or "02H:30M".
     */
    public static String extractHourFromTime(String time) {
        return numberAt(time, 0);
    }

    public static String extractMinuteFromTime(String time) {
        return numberAt(time, 1);
    }

    private static String numberAt(String value, int index) {
        if (value == null) return "";
        Matcher matcher = NUMBER.matcher(value);
        // The index counts digit runs from 0. "02H:30M" gives "02" at 0 and "30" at 1, and a text
        // with fewer runs gives an empty result.
        for (int i = 0; matcher.find(); i++) {
            if (i == index) return matcher.group();
        }
        return "";
    }

    /**
     * Pads to two digits, e.g. 5 gives "05".
     */
    public static String twoDigit(int number) {
        return String.format(Locale.US, "%02d", number);
    }

    // Images

    /**
     * PNG bytes of the bitmap in base64, without line breaks; callers add the data URI prefix.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored.
        image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return base64Encode(bytes.toByteArray());
    }

    /**
     * A base64 image, with or without a "data:image/...;base64," prefix; null when it is not an
     * image.
     */
    public static Bitmap decodeBase64(String input) {
        if (input == null) return null;
        if (input.startsWith("data:") && input.contains(",")) {
            // Only the text after the first comma is decoded.
            input = input.substring(input.indexOf(',') + 1);
        }
        // Invalid base64 throws IllegalArgumentException here. Bytes that decode but are not an
        // image give null from decodeByteArray.
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String base64Encode(byte[] bytes) {
        // NO_WRAP leaves out the line breaks that DEFAULT inserts every 76 characters.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Writes the bitmap as PNG into the app's private files.
     */
    public static void saveImageToFile(Context context, Bitmap bitmap, String fileName) throws IOException {
        if (bitmap == null) {
            throw new IOException("No image to save as " + fileName);
        }
        // MODE_PRIVATE replaces any existing file of that name, and the file is readable only by
        // this app.
        FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
    }

    public static Bitmap getBitmapFromFile(Context context, String fileName) throws IOException {
        InputStream in = context.openFileInput(fileName);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                // Turning a null decode into an IOException gives callers a single failure to
                // handle.
                throw new IOException("Not an image: " + fileName);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    // Domain

    /**
     * Unit text of an amount scope key, e.g. "kg_ha" gives "kg/ha".
     */
    public static String parseScope(String scope) {
        if (scope == null) return "";
        // "_per_" is replaced first, so "kg_per_ha" gives "kg/ha" rather than "kg/per/ha".
        return scope.replace("_per_", "/").replace('_', '/');
    }

    public static Zone getZoneFrom(Enclosure enclosure) {
        return enclosure.getZone();
    }

    public static Zone getZoneFrom(Field field) {
        return field.getZone();
    }

    /**
     * Spinner items paired by position: keys are the values sent, labels the texts shown.
     */
    public static DropdownItem[] generateSpinnerArray(String[] keys, String[] labels) {
        // The array is sized by keys. labels must have at least as many entries, or the loop
        // throws ArrayIndexOutOfBoundsException.
        DropdownItem[] items = new DropdownItem[keys.length];
        for (int i = 0; i < keys.length; i++) {
            items[i] = new DropdownItem(keys[i], labels[i]);
        }
        return items;
    }

    /**
     * One item per explotation in list order (id and name), so a position also indexes the list.
     */
    public static DropdownItem[] generateExplotationsArray(List<Explotation> explotations) {
        // A null list gives an empty array instead of failing.
        if (explotations == null) return new DropdownItem[0];
        DropdownItem[] items = new DropdownItem[explotations.size()];
        for (int i = 0; i < items.length; i++) {
            Explotation explotation = explotations.get(i);
            items[i] = new DropdownItem(explotation.id, explotation.name);
        }
        return items;
    }

    // Views

    /**
     * Sizes a list that sits inside a scrolling layout to the height of all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int totalHeight = 0;
        // Before layout the width is 0, so rows are then measured with no width limit.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row is inflated fresh, without recycling, so the cost grows with the number of
            // rows.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 3 rows of 50px with a 2px divider give 150
        // + 2*2 = 154px, and an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * The window fills the screen once shown, when the dialog's own layout no longer overrides it.
     */
    public static Dialog makeDialogFullScreen(final Dialog dialog) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        });
        return dialog;
    }
}
