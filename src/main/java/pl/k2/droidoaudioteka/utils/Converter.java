package pl.k2.droidoaudioteka.utils;

import android.view.View;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.k2.droidoaudioteka.common.helpers.Lh;

/**
 * Conversions of times, sizes, dates and currencies for display and for the web services. "Tics"
 * are milliseconds. Unit abbreviations (h, min, s, MB) are the same in every language.
 */
public class Converter {

    private static final long MS_IN_SECOND = 1000L;
    private static final long MS_IN_MINUTE = 60 * MS_IN_SECOND;
    private static final long MS_IN_HOUR = 60 * MS_IN_MINUTE;
    private static final double BYTES_IN_MB = 1024.0 * 1024.0;
    private static final double BYTES_IN_GB = 1024.0 * 1024.0 * 1024.0;

    /**
     * The date format of PlayProgressData.
     */
    private static final String PLAY_PROGRESS_DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";

    /**
     * "/Date(1700000000000)/" or "/Date(1700000000000+0200)/": the offset only tells the sender's
     * zone, the number already is UTC.
     */
    private static final Pattern WCF_DATE = Pattern.compile("^/Date\\((-?\\d+)([+-]\\d{4})?\\)/$");
    /**
     * "2024-01-31T12:30:00.000Z", "2024-01-31T12:30:00+01:00" or "2024-01-31 12:30:00". Without a
     * zone the time is taken as device time.
     */
    private static final Pattern ISO_DATE = Pattern.compile(
            "^(\\d{4})-(\\d{2})-(\\d{2})[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,9}))?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?$");

    private static final HashMap<String, String> CURRENCY_SYMBOLS = new HashMap<>();

    static {
        CURRENCY_SYMBOLS.put("PLN", "zł");
        CURRENCY_SYMBOLS.put("EUR", "€");
        CURRENCY_SYMBOLS.put("CZK", "Kč");
        CURRENCY_SYMBOLS.put("SEK", "kr");
        CURRENCY_SYMBOLS.put("TRY", "₺");
        CURRENCY_SYMBOLS.put("BRL", "R$");
        CURRENCY_SYMBOLS.put("USD", "$");
        CURRENCY_SYMBOLS.put("GBP", "£");
    }

    /**
     * 3723000 gives "01:02:03". Negative times show as zero.
     */
    public static String timeTicsToString(long tics) {
        long[] parts = splitTics(tics);
        return String.format(Locale.US, "%02d:%02d:%02d", parts[0], parts[1], parts[2]);
    }

    /**
     * Like timeTicsToString, but under an hour the hours are left out: 123000 gives "02:03".
     */
    public static String timeTicsToStringNoZeroHours(long tics) {
        long[] parts = splitTics(tics);
        if (parts[0] == 0)
            return String.format(Locale.US, "%02d:%02d", parts[1], parts[2]);
        return timeTicsToString(tics);
    }

    /**
     * The spoken form for content descriptions: 3723000 gives "1 h 2 min 3 s", 62000 "1 min 2 s".
     */
    public static String timeMillisToHoursMinutesSecondsString(long millis) {
        long[] parts = splitTics(millis);
        StringBuilder sb = new StringBuilder();
        if (parts[0] > 0)
            sb.append(parts[0]).append(" h ");
        if (parts[0] > 0 || parts[1] > 0)
            sb.append(parts[1]).append(" min ");
        sb.append(parts[2]).append(" s");
        return sb.toString();
    }

    /**
     * Rounded to whole minutes: 150000 gives "3 min".
     */
    public static String timeMillisToMinutes(long millis) {
        return Math.round(Math.max(millis, 0) / (double) MS_IN_MINUTE) + " min";
    }

    /**
     * A book length: 754 gives "12 h 34 min", 45 gives "45 min".
     */
    public static String timeMinutesToHoursMinutesString(int minutes) {
        int hours = Math.max(minutes, 0) / 60;
        int rest = Math.max(minutes, 0) % 60;
        if (hours == 0)
            return rest + " min";
        return hours + " h " + rest + " min";
    }

    /**
     * Under an hour the minutes are shown, from an hour on the hours rounded to the nearest half:
     * 30 gives "30 min", 60 "1 h", 95 "1.5 h" (decimal separator of the device).
     */
    public static String timeMinutesToApproximateHoursString(int minutes) {
        if (minutes < 60)
            return Math.max(minutes, 0) + " min";
        double hours = Math.round(minutes / 30.0) / 2.0;
        if (hours == Math.floor(hours))
            return (long) hours + " h";
        return String.format("%.1f h", hours);
    }

    public static long convertMinutesToMiliseconds(long minutes) {
        return minutes * MS_IN_MINUTE;
    }

    /**
     * One decimal place, without the unit: 1572864 gives "1.5" (decimal separator of the device).
     */
    public static String bytesToMB(long bytes) {
        return String.format("%.1f", bytes / BYTES_IN_MB);
    }

    /**
     * Two decimal places, without the unit.
     */
    public static String bytesToGb(long bytes) {
        return String.format("%.2f", bytes / BYTES_IN_GB);
    }

    /**
     * The downloader measures bytes per millisecond. Below 1 MB/s the speed is shown in kB/s.
     */
    public static String downloadSpeedToString(float bytesPerMs) {
        double kbPerSecond = Math.max(bytesPerMs, 0f) * MS_IN_SECOND / 1024.0;
        if (kbPerSecond < 1024.0)
            return String.format("%.0f kB/s", kbPerSecond);
        return String.format("%.1f MB/s", kbPerSecond / 1024.0);
    }

    /**
     * The web services send ISO currency codes; known ones are shown as their symbol, others as
     * they came.
     */
    public static String WSCurrencyToDisplayCurrency(String currency) {
        if (currency == null)
            return "";
        String symbol = CURRENCY_SYMBOLS.get(currency.trim().toUpperCase(Locale.US));
        return symbol != null ? symbol : currency;
    }

    /**
     * Null, empty or unreadable text gives null. See WCF_DATE and ISO_DATE; a bare number is
     * taken as milliseconds since 1970.
     */
    public static Date jsonDateToJavaDate(String jsonDate) {
        if (StringHelper.isEmptyString(jsonDate))
            return null;
        String text = jsonDate.trim();

        Matcher wcf = WCF_DATE.matcher(text);
        if (wcf.matches())
            return new Date(Long.parseLong(wcf.group(1)));

        if (text.matches("^-?\\d+$"))
            return new Date(Long.parseLong(text));

        Matcher iso = ISO_DATE.matcher(text);
        if (iso.matches()) {
            Calendar calendar = Calendar.getInstance(zoneOf(iso.group(8)));
            calendar.clear();
            calendar.set(Integer.parseInt(iso.group(1)), Integer.parseInt(iso.group(2)) - 1, Integer.parseInt(iso.group(3)),
                    Integer.parseInt(iso.group(4)), Integer.parseInt(iso.group(5)),
                    iso.group(6) != null ? Integer.parseInt(iso.group(6)) : 0);
            if (iso.group(7) != null)
                calendar.set(Calendar.MILLISECOND, Integer.parseInt((iso.group(7) + "00").substring(0, 3)));
            return calendar.getTime();
        }

        Lh.logWSComm("Converter - unreadable date: " + jsonDate);
        return null;
    }

    /**
     * The form jsonDateToJavaDate reads back: "/Date(1700000000000)/". Null stays null.
     */
    public static String javaDateToJsonDate(Date date) {
        if (date == null)
            return null;
        return "/Date(" + date.getTime() + ")/";
    }

    /**
     * Opinion dates come as milliseconds since 1970; 0 means the date is missing and gives null.
     */
    public static Date serverTickToDate(long tick) {
        if (tick <= 0)
            return null;
        return new Date(tick);
    }

    /**
     * Reads the date of a stored play progress that its Gson could not read: either in
     * PlayProgressData's format "dd-MM-yyyy HH:mm:ss" or in the default US form a plain Gson
     * writes ("Jan 31, 2024 12:30:00 PM").
     */
    public static Date dateFromString(String text) throws ParseException {
        if (text == null)
            throw new ParseException("No date", 0);
        try {
            return new SimpleDateFormat(PLAY_PROGRESS_DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US).parse(text);
        }
    }

    public static View.OnClickListener clickFromRunnable(final Runnable runnable) {
        if (runnable == null)
            return null;
        return v -> runnable.run();
    }

    private static long[] splitTics(long tics) {
        long positive = Math.max(tics, 0);
        long hours = positive / MS_IN_HOUR;
        long minutes = (positive % MS_IN_HOUR) / MS_IN_MINUTE;
        long seconds = (positive % MS_IN_MINUTE) / MS_IN_SECOND;
        return new long[]{hours, minutes, seconds};
    }

    private static TimeZone zoneOf(String zone) {
        if (zone == null)
            return TimeZone.getDefault();
        if (zone.equals("Z"))
            return TimeZone.getTimeZone("UTC");
        String offset = zone.replace(":", "");
        return TimeZone.getTimeZone("GMT" + offset.substring(0, 3) + ":" + offset.substring(3));
    }
}
