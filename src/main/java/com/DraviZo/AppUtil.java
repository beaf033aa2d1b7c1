/*
 * Static helpers shared across the app: screen and tablet checks, checksum framing of strings,
 * date handling, parameter parsing, keyed text encoding, matrix serialization, and locale and
 * device information. Dates travel as int keys of the form yyyymmdd; every date helper turns a key
 * into a Time with toTime, works on it, and turns it back with toDateKey. The only shared mutable
 * state is the static tablet cache, which is filled on the first isTablet call and reused for the
 * life of the process. encode and decode must be given the same key to round-trip, and
 * withChecksum and stripChecksum likewise pair up.
 */
package com.DraviZo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Helper class with shared general-purpose methods.
 * */

public class AppUtil {

    // -----------------------------
    // TABLET / VERSION
    // -----------------------------

    /** Last answer will be cached here */
    private static int is_tablet_cache = -1;

    /**
     * True only for large or xlarge screen layouts whose density is one of the listed buckets. It
     * casts the context to Activity, so callers must pass an Activity; isTablet does.
     */
    private final static boolean hasStandardDensity(Context context)
    {
        // The screenLayout size bits are masked out before comparing, because the same field also
        // carries other layout flags.
        if (((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) ||
                ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE))
        {
            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);

            // Any other density, or a small or normal layout, falls through to false.
            if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_HIGH  ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_TV     ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
                return true;
        }

        return false;
    }

    /**
     * Consulta si el dispositivo es una tableta
     * */
    public final static boolean isTablet(Activity activity)
    {
        // -1 means not yet computed. The first Activity passed decides the answer for all later
        // calls, even after a configuration change.
        if (AppUtil.is_tablet_cache == -1)
        {
            boolean tablet_size = hasStandardDensity(activity);
            if (tablet_size == true)
            {
                DisplayMetrics metrics = new DisplayMetrics();
                Display display = activity.getWindowManager().getDefaultDisplay();
                display.getMetrics(metrics);

                // Pixel counts divided by pixels-per-inch give inches per axis. For example, 1280
                // by 800 at 160 dpi gives 8 and 5 inches, so the diagonal is sqrt(64 + 25), about
                // 9.43.
                double x_size = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
                double y_size = Math.pow(metrics.heightPixels / metrics.ydpi, 2);

                double screen_inches = Math.sqrt(x_size + y_size);
                // Only screens with a diagonal above 5.5 inches count as tablets; 9.43 passes.
                tablet_size = (screen_inches > 5.5);
            }

            // Stored as 1 or 0 so that the -1 sentinel stays distinct from a computed false.
            AppUtil.is_tablet_cache = tablet_size ? 1 : 0;
        }

        return (AppUtil.is_tablet_cache == 1);
    }

    /**
     * Devuelve el versionCode del paquete de la app, o 0 si no se encuentra
     * */
    public static int getVersionCode(Context context)
    {
        int versionCode = 0;

        try
        {
            // Flag 0 asks for no extra package data, since only versionCode is read.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        }
        catch (NameNotFoundException e) {
            return 0;
        }

        return versionCode;
    }


    // -----------------------------
    // CHECKSUM
    // -----------------------------

    /**
     * Hashea lógicamente una cadena
     * */
    public final static int hashString(String s) {

        // Null and empty strings both hash to 0.
        if (TextUtils.isEmpty(s))
            return 0;

        long accum = 13;
        int len = s.length();

        // first pass
        for (int j = 0; j < len; j++) {
            // Characters outside printable ASCII (32 to 126) are skipped in both passes, so
            // strings differing only in such characters hash equally.
            long c = s.charAt(j);
            if (c < 32 || c >= 127)
                continue; // extended / unicode: just ignore
            accum += c;
        }

        // The second pass adds a per-character term chosen by c % 3: remainder 0 adds c % 77,
        // remainder 1 adds c % 29, remainder 2 adds 3.
        for (int j = 0; j < len; j++) {
            long c = s.charAt(j);
            if (c < 32 || c >= 127)
                continue;
            long mod = 3;

            if (c % 3 == 0)
                mod = (c % 77);
            else if (c % 3 == 1)
                mod = (c % 29);

            accum += mod;
        }

        // Worked case: "A" (65) gives 13 + 65 = 78 in the first pass; 65 % 3 is 2, so the second
        // pass adds 3, giving 81. The result is always below 99999.
        return (int)(accum % 99999);
    }


    /**
     * Devuelve '<checksum>.CONTENIDO'
     * */
    public static String withChecksum(String s) {

        // Output is "<hash>.<text>", so "A" becomes "81.A"; null stays null.
        if (s == null)
            return null;

        int val = AppUtil.hashString(s);
        return val + "." + s;
    }


    /**
     * Si la cadena tiene un formato <checksum>.<data>, devuelve '<data>' si el checksum coincide
     *  o null en otro caso
     * */
    public static String stripChecksum(String s) {

        String result = null;
        int location = 0, code = 0;

        try
        {
            if (TextUtils.isEmpty(s) == false)
            {
                // The first dot splits the string, so the data part may itself contain dots.
                location = s.indexOf(".");
                if (location >= 0)
                {
                    String data = s.substring(location + 1);
                    // A non-numeric prefix throws here and is swallowed below, leaving the result
                    // null.
                    code = Integer.parseInt(s.substring(0, location));
                    // Only an exact hash match returns the data; "81.A" yields "A", while "80.A"
                    // yields null.
                    if (code == AppUtil.hashString(data))
                        result = data;
                }
            }
        }
        catch (Exception e) { }

        return result;
    }


    // -----------------------------
    // DATE
    // -----------------------------

    /**
     * Devuelve la fecha con formato 'd MMM yyyy'
     * */
    public static String formatDayLong(int date_key) {
        String result = "";
        // A key of 0 makes toTime return null, and every formatter then returns "".
        Time time = AppUtil.toTime(date_key);

        if (time == null)
            return result;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date;

        try
        {
            // The Time is rebuilt as a yyyy-MM-dd string and parsed back into a Date, with the
            // month shifted from 0-based to 1-based.
            date = dateFormat.parse(String.format("%04d-%02d-%02d", time.year, time.month + 1, time.monthDay));
        }
        catch(Exception e)
        {
            return result;
        }

        // No locale is passed, so month names follow the device's default locale.
        SimpleDateFormat target = new SimpleDateFormat("d MMM yyyy");
        result = target.format(date);
        return result;
    }


    /**
     * Devuelve la fecha con formato 'd MMM'
     * */
    public static String formatDayMonth(int date_key) {
        String result = "";
        Time time = AppUtil.toTime(date_key);

        if (time == null)
            return result;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date;

        try
        {
            date = dateFormat.parse(String.format("%04d-%02d-%02d", time.year, time.month + 1, time.monthDay));
        }
        catch(Exception e)
        {
            return result;
        }

        SimpleDateFormat target = new SimpleDateFormat("d MMM");
        result = target.format(date);
        return result;
    }

    /**
     * Devuelve la fecha con formato 'EEEE, d MMM'
     * */
    public static String formatDateFull(int date_key) {

        String result = "";
        Time time = AppUtil.toTime(date_key);

        if (time == null) {
            return result;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Date date;

        try {
            date = dateFormat.parse(String.format("%04d-%02d-%02d", time.year, time.month + 1, time.monthDay));
        } catch(Exception e) {
            return result;
        }

        SimpleDateFormat target = new SimpleDateFormat("EEEE, d MMM");
        result = target.format(date);

        return result;
    }

    /**
     * Devuelve la fecha con formato 'MMM yyyy'
     * */
    public static String formatMonthYear(int date_key) {

        String result = "";
        Time time = AppUtil.toTime(date_key);

        if (time == null) {
            return result;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Date date;

        try {
            date = dateFormat.parse(String.format("%04d-%02d-%02d", time.year, time.month + 1, time.monthDay));
        } catch(Exception e) {
            return result;
        }

        SimpleDateFormat target = new SimpleDateFormat("MMM yyyy");
        result = target.format(date);

        return result;
    }

    /**
     * Inicializa el 'time' a partir de una 'clave de fecha'
     * */
    public static Time toTime(int date_key)
    {
        Time time = null;
        // 0 is treated as "no date" and gives null.
        if (date_key == 0) // It's "null"?
            return time;

        try
        {

            int day, month, year;
            // The key splits by digit groups: the last two digits are the day, the next two the
            // month (1-based), and the remainder the year.
            day = date_key % 100;
            month = (date_key / 100) % 100;
            year = (date_key / 10000);

            Time parsed = new Time(Time.getCurrentTimezone());
            // Time.set takes a 0-based month, hence month - 1; normalize then fills in derived
            // fields.
            parsed.set(day, month - 1, year);
            parsed.normalize(false);
            time = parsed;
        }
        catch (Exception e) {
            e.getLocalizedMessage();
        }

        return time;
    }

    /**
     * Devuelve la 'clave fecha' correspondiente a la fecha del sistema en este momento
     * */
    public final static int todayKey()
    {
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        int today_key = AppUtil.toDateKey(today);

        return today_key;
    }

    /**
     * Devuelve la 'clave fecha' de 'time' (ej. yyyymmdd)
     * */
    public final static int toDateKey(Time time)
    {
        // Inverse of toTime: the 0-based Time month is shifted back up by one before packing the
        // year, month and day.
        return (time.year * 10000) + ((time.month + 1) * 100) + time.monthDay;
    }

    /**
     * Devuelve un a 'clave fecha' resultado de aplicar el offset sobre 'date'
     * */
    public static int offsetDate(int date, int offset_days, int offset_months, int offset_years) {

        Time time = AppUtil.toTime(date);

        if (time == null)
            return 0;

        // GregorianCalendar also uses 0-based months, so time.month passes through unchanged.
        GregorianCalendar calendar = new GregorianCalendar(time.year, time.month, time.monthDay);

        // Offsets apply in the order days, months, years. A month added to a day that does not
        // exist in the target month is clamped to that month's last day by the calendar.
        if (offset_days != 0)
            calendar.add(Calendar.DATE, offset_days);

        if (offset_months != 0)
            calendar.add(Calendar.MONTH, offset_months);

        if (offset_years != 0)
            calendar.add(Calendar.YEAR, offset_years);

        Time new_time = new Time(Time.getCurrentTimezone());
        // The shifted calendar fields go back through a Time so that toDateKey can pack them.
        new_time.set(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        new_time.normalize(false);

        return AppUtil.toDateKey(new_time);
    }

    /**
     * Devuelve el día de la semana para la 'clave fecha' suministrada.
     * 1: lunes, ..., 6: sábado, 7: domingo
     */
    public static int weekdayIndex(int date) {

        // Stays 0 only if no case below matches. A key of 0 gives a null Time, which the next
        // lines dereference.
        int day_of_week = 0;
        Time time = AppUtil.toTime(date);

        GregorianCalendar calendar = new GregorianCalendar(time.year, time.month, time.monthDay);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {

        // Calendar numbers Sunday first; this switch renumbers the week to run Monday = 1 through
        // Sunday = 7.
        case Calendar.SUNDAY:
            day_of_week = 7;
            break;

        case Calendar.MONDAY:
            day_of_week = 1;
            break;

        case Calendar.TUESDAY:
            day_of_week = 2;
            break;

        case Calendar.WEDNESDAY:
            day_of_week = 3;
            break;

        case Calendar.THURSDAY:
            day_of_week = 4;
            break;

        case Calendar.FRIDAY:
            day_of_week = 5;
            break;

        case Calendar.SATURDAY:
            day_of_week = 6;
            break;
        }

        return day_of_week;
    }

    /**
     * Calcula el primer y último día de la semana para un número de día dado
     */
    public static void computeWeekRange(int date_key, DateRange date_range) {

        // Both a missing key and a missing range leave the range untouched.
        if (date_key == 0 || date_range == null)
            return;

        date_range.startDate = 0;
        date_range.endDate = 0;

        // Steps back one day at a time until a Monday is hit. From a Wednesday, two steps reach
        // Monday.
        for (int j = 0; j < 7; j++) {
            int wd = AppUtil.weekdayIndex(date_key);

            if (wd == 1) { // MONDAY
                date_range.startDate = date_key;
                break;
            }

            date_key = offsetDate(date_key, -1, 0, 0);
        }

        // If no Monday was found, start stays 0, and offsetDate(0, ...) keeps the end at 0 as
        // well.
        date_range.endDate = date_range.startDate;

        // Six single-day steps from Monday land on the following Sunday, so the range spans seven
        // days.
        for (int j = 0; j < 6; j++) {
            date_range.endDate = offsetDate(date_range.endDate, 1, 0, 0);
        }
    }


    // -----------------------------
    // MISCELLANEOUS
    // -----------------------------

    /**
     * Devuelve el entero que sigue a 'token' dentro de 'request', hasta ';' o '|'
     * */
    public static int getIntParam(String request, String token) {

        if (TextUtils.isEmpty(request) || TextUtils.isEmpty(token))
            return 0;

        int result = 0;
        // Only the first occurrence of the token is used.
        int location = request.indexOf(token);

        if (location >= 0) {

            int start = location + token.length();
            // ';' is searched before '|', so with both present the ';' ends the value even if a
            // '|' comes earlier.
            int end = request.indexOf(";", start);

            if (end < 0)
                end = request.indexOf("|", start);

            String data = end >= 0 ? request.substring(start, end) : request.substring(start);

            try {
                // A non-numeric value leaves the result at 0, the same as a missing token.
                result = Integer.parseInt(data);
            } catch (Exception e) { }
        }

        return result;
    }

    /**
     * Dado 'name:valor|last:otro' devolverá 'valor' para el token 'name:'
     * */
    public static String getStringParam(String request, String token) {

        if (TextUtils.isEmpty(request) || TextUtils.isEmpty(token))
            return "";

        String result = "";
        int location = request.indexOf(token);

        if (location >= 0) {

            int start = location + token.length();
            int end = request.indexOf(";", start);

            if (end < 0)
                end = request.indexOf("|", start);

            // With 'name:valor|last:otro' and token 'name:' there is no ';', so the '|' ends the
            // value and "valor" is returned.
            if (end >= 0)
                result = request.substring(start, end);
            else
                result = request.substring(start);

        } else {
            result = "";
        }

        if (result == null) {
            result = "";
        }

        return result;
    }

    public static void showToast(Activity activity, String text) {
        // The toast is posted to the UI thread, so this overload may be called from any thread.
        activity.runOnUiThread(new ToastRunnable(activity, text));
    }

    public final static void showToast(Activity activity, int text_res_id)
    {
        String text = activity.getResources().getString(text_res_id);
        showToast(activity, text);
    }

    private static void encodeInto(String s, String encoded, String key, StringBuilder buffer)
    {
        // The key is reduced to the sum of its char codes, so keys with the same sum encode
        // identically.
        int key_total = 0;
        Random rand = new Random();

        for (int indice_key = 0; indice_key < key.length(); indice_key++)
            key_total += key.charAt(indice_key);

        int value = 33;
        // Even-position characters get this offset and odd positions get the next one. For key
        // "ab" the sum is 195, giving 37 + 195 % 37 = 47 for even positions and 13 + 195 % 13 = 13
        // for odd ones.
        int par_value = (value + 4) + (key_total % (value + 4));
        int non_par_value = (value - 20) + (key_total % 13);

        int longitud = s.length();
        for (int i = 0; i < longitud; i++)
        {
            // A random separator from 'A' to 'C' goes between the numbers; decodeInto maps 'B' and
            // 'C' back to 'A' before splitting.
            if (i > 0)
                buffer.append((char)(65 + rand.nextInt(3)));

            int multiplicador = (i % 2 == 1) ? non_par_value : par_value;
            // Each character becomes its code plus the offset written in decimal; with key "ab",
            // "Hi" gives "119" and "118".
            buffer.append("" + ((int)s.charAt(i) + multiplicador));
        }

        int normal_len = buffer.length();
        // Padding adds about a third to five-sixths of the current length in random filler
        // characters.
        int extra_len = (normal_len / 3) + rand.nextInt(normal_len / 2);

        // The padding count is adjusted so the final length is even.
        if (((buffer.length() + extra_len) % 2) != 0)
            extra_len++;

        // Filler characters 'D' to 'F' are inserted at random positions; decodeInto strips them
        // first.
        for (int op = 0; op < extra_len; op++)
            buffer.insert(rand.nextInt(buffer.length()), (char)(68 + rand.nextInt(3)));
    }

    /**
     * Codifica la cadena por una versión menos legible
     * */
    public final static String encode(String content, String key) {

        if (TextUtils.isEmpty(content))
            return "";

        String result = content;

        // Base64 runs only on API level 8 and above; below that the text is passed through
        // unchanged.
        if (Build.VERSION.SDK_INT >= 8)
            result = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);

        // With an empty key the Base64 text is the result; otherwise the keyed numeric encoding
        // replaces it.
        if (TextUtils.isEmpty(key) == false) {
            StringBuilder s = new StringBuilder();
            encodeInto(content, result, key, s);
            result = s.toString();
        }

        return result;
    }

    private static void decodeInto(String s, String encoded, String key, StringBuilder buffer)
    {
        int key_total = 0;

        for (int indice_key = 0; indice_key < key.length(); indice_key++)
            key_total += key.charAt(indice_key);

        int value = 33;
        int par_value = (value + 4) + (key_total % (value + 4));
        int non_par_value = (value - 20) + (key_total % 13);

        String limpia = s;
        int aux;

        // Filler must be removed before splitting, or digits would stay joined with padding and
        // fail to parse.
        for (int i = 35; i <= 37; i++) // quitar los caracteres de relleno 'D'-'F'
        {
            aux = (33 + i);
            limpia = limpia.replaceAll("" + (char)aux, "");
        }

        for (int i = 33; i <= 33+1; i++) // sustituir 'B' y 'C' por el separador 'A'
        {
            aux = (33 + i);
            limpia = limpia.replaceAll("" + (char)aux, "" + (char)65);
        }

        // Splitting on 'A' recovers one decimal number per original character, in order.
        String[] ints = limpia.split("A");

        for (int j = 0; j < ints.length; j++)
        {
            try
            {
                // Offsets alternate by index in the same way as in encodeInto, so the same key
                // undoes the shift: 119 - 47 = 72 ('H').
                int multiplicador = (j % 2 == 1) ? non_par_value : par_value;
                aux = Integer.parseInt(ints[j]) - multiplicador;

                // Pieces that fail to parse, or that come out at zero or below, are dropped.
                if (aux > 0)
                    buffer.append((char)aux);
            }
            catch (Exception e)
            { }
        }
    }

    /**
     * Decodifica la cadena a una versión comprensible
     * */
    public final static String decode(String content, String key) {

        if (TextUtils.isEmpty(content))
            return "";

        String result = content;

        // Base64 decoding runs first on API 8 and above, matching encode.
        if (Build.VERSION.SDK_INT >= 8)
            result = new String(Base64.decode(content, Base64.DEFAULT));

        if (TextUtils.isEmpty(key) == false) {
            StringBuilder s = new StringBuilder();
            decodeInto(content, result, key, s);
            result = s.toString();
        }

        return result;
    }

    public static boolean isPackageInstalled(Context context, String package_id) {

        // Only a NameNotFoundException marks the package as missing.
        boolean is_installed = true;
        PackageManager package_manager = context.getPackageManager();

        try {
            package_manager.getPackageInfo(package_id, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            is_installed = false;
        }

        return is_installed;
    }

    /**
     * Si la matriz es nula, serializa a una cadena vacía
     * */
    public static String matrixToString(Matrix mat)
    {
        if (mat == null)
            return "";

        String original = "";
        float[] data = new float[9];
        // getValues fills the nine values row by row; they are joined with '|'.
        mat.getValues(data);

        for (int j = 0; j < data.length; j++)
        {
            if (j > 0)
                original += "|";

            original += data[j];
        }

        return original;
    }

    public static void stringToMatrix(String data, Matrix target)
    {
        if (data == null || data.length() == 0)
            return;

        if (target == null)
            return;

        final String delimiter = "\\|";
        String[] numbers = data.split(delimiter);

        // Anything other than exactly nine parts leaves the target matrix unchanged, which makes
        // this the inverse of matrixToString.
        if (numbers.length != 9)
            return;

        float[] values = new float[9];

        for (int j = 0; j < numbers.length; j++)
        {
            // A part that is not a float makes Float.parseFloat throw, and the exception reaches
            // the caller.
            values[j] = Float.parseFloat(numbers[j]);
        }

        target.setValues(values);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static int getScreenHeight(Context context) {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screen_h;

        // getSize exists from API 13; older versions fall back to the deprecated getHeight.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            screen_h = size.y;

        } else {
            screen_h = display.getHeight();
        }

        return screen_h;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static int getScreenWidth(Context context) {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screen_w;

        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            screen_w = size.x;

        } else {
            screen_w = display.getWidth();
        }

        return screen_w;
    }

    /**
     * Obtiene el número de píxels que correspondería en la pantalla a milímetros reales.
     * Intenta obtenerlo a partir de su ppp, mediante componente en Y y X. Si falla,
     * calculará los píxels por el procedimiento de Android bastante impreciso.
     */
    public static float mmToPixels(Activity activity, float mm) {

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();

            display.getMetrics(metrics);

            // The average of the x and y dpi is used; an inch is 25.4 mm, so at 254 dpi, 10 mm
            // gives 100 px.
            float est_density = (metrics.ydpi + metrics.xdpi) / 2;
            if (est_density > 0.0001)
                return (est_density * mm) / 25.4f;

        } catch (Exception e) { }

        // Reached when the metrics are unusable (an average dpi near zero) or reading them throws.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, activity.getResources().getDisplayMetrics());
    }

    /**
     * Devuelve un número identificador de idioma
     * */
    public final static int getLanguageId() {

        final String lang = AppUtil.getLanguage2();
        int code = 0;

        // Maps ISO 639-1 codes to fixed ids 1 to 7; any other language gives 0.
        if (lang.equalsIgnoreCase("en"))
            code = 1;
        else if (lang.equalsIgnoreCase("es"))
            code = 2;
        else if (lang.equalsIgnoreCase("pt"))
            code = 3;
        else if (lang.equalsIgnoreCase("ca"))
            code = 4;
        else if (lang.equalsIgnoreCase("eu"))
            code = 5;
        else if (lang.equalsIgnoreCase("gl"))
            code = 6;
        else if (lang.equalsIgnoreCase("tr"))
            code = 7;

        return code;
    }

    /**
     * Devuelve el código de idioma a 2 dígitos
     * ISO 639-1
     * */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * ¿El idioma es español, catalán, vasco o gallego?
     * */
    public final static boolean isSpecialLanguage() {

        int lang = getLanguageId();
        // Ids 2, 4, 5 and 6 are Spanish, Catalan, Basque and Galician.
        return (lang == 2 || lang == 4 || lang == 5 || lang == 6); // español, catalán, vasco o gallego
    }

    /**
     * Intenta obtener un identificador para el dispositivo a partir de sus
     * características físicas.
     * */
    public final static String getDeviceId()
    {
        // The prefix "13" is followed by seven digits, each the length of a Build string mod 10.
        String m_szDevIDShort = "13";

        m_szDevIDShort += Build.CPU_ABI.length() % 10;
        m_szDevIDShort += Build.BOARD.length() % 10;
        m_szDevIDShort += Build.BRAND.length() % 10;
        m_szDevIDShort += Build.DEVICE.length() % 10;
        m_szDevIDShort += Build.MANUFACTURER.length() % 10;
        m_szDevIDShort += Build.MODEL.length() % 10;
        m_szDevIDShort += Build.PRODUCT.length() % 10;


        String templete = "T.F.S.J.B.M";
        String source = "";

        // The field name is built by dropping the dots from the template and shifting each
        // remaining char down by one code.
        for (int j = 0; j < templete.length(); j++)
        {
            if (templete.charAt(j) == 46) // punto?
                continue;

            source += (char)(templete.charAt(j) - 1);
        }

        String serial = null;
        try {
            // The field is read by reflection; both hashCodes become the two 64-bit halves of a
            // UUID string.
            serial = android.os.Build.class.getField(source).get(null).toString();

            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

        } catch (Exception e) {
            // On failure the seed includes the current time, so each call returns a different id.
            serial = "kkkk" + System.currentTimeMillis();

            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
    }

    /**
     * Ejecutará 'String.format(<format>, <value>)' en la configuración en inglés
     * */
    public final static String formatWith(String format, int value) {
        // Locale.US keeps the digits and separators the same whatever the device language.
        return String.format(Locale.US, format, value);
    }

}
