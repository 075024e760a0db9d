package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.Set;

/**
 * Saved configuration settings for the application
 */
public class StampCamera_PrefsUtils {

    /**
     * Every helper below reads and writes this one private preferences file, so keys from
     * different features share a single namespace.
     */
    public static final String CAMERA_PREFS = "CameraPrefs" ;

    /**
     * Saves configuration parameter in SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     * @param value Preference value
     */
    public static void putString(final Context context, final String key, final String
            value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(CAMERA_PREFS,
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply() writes to disk asynchronously, so a read that follows immediately in the same
        // process still sees the new value from memory.
        editor.apply();
    }

    /**
     * Gets configuration parameter from SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     * @param defaultValue Preference default value
     *
     * @return Preference value if found, else default value
     */
    public static String getString(final Context context, final String key, final String
            defaultValue) {
        final SharedPreferences settings = context.getSharedPreferences(
                CAMERA_PREFS, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }


    /**
     * Saves configuration parameter in SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     * @param value Preference value
     */
    public static void putInt(final Context context, final String key, final int
            value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(CAMERA_PREFS,
                Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Gets configuration parameter from SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     * @param defaultValue Preference default value
     *
     * @return Preference value if found, else default value
     */
    public static int getInt(final Context context, final String key, final int
            defaultValue) {
        final SharedPreferences settings = context.getSharedPreferences(
                CAMERA_PREFS, Context.MODE_PRIVATE);
        return  settings.getInt(key, defaultValue);
    }


    /**
     * Saves configuration parameter in SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     * @param value Preference value
     */
    public static void putFloat(final Context context, final String key, final float
            value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(CAMERA_PREFS,
                Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Gets configuration parameter from SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     * @param defaultValue Preference default value
     *
     * @return Preference value if found, else default value
     */
    public static float getFloat(final Context context, final String key, final float
            defaultValue) {
        final SharedPreferences settings = context.getSharedPreferences(
                CAMERA_PREFS, Context.MODE_PRIVATE);
        return  settings.getFloat(key, defaultValue);
    }


    /**
     * Saves configuration parameter in SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     * @param value Preference value
     */
    public static void putBoolean(final Context context, final String key, final boolean
            value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(CAMERA_PREFS,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Gets configuration parameter from SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     * @param defaultValue Preference default value
     *
     * @return Preference value if found, else default value
     */
    public static boolean getBoolean(final Context context, final String key, final boolean
            defaultValue) {
        final SharedPreferences settings = context.getSharedPreferences(
                CAMERA_PREFS, Context.MODE_PRIVATE);
        return  settings.getBoolean(key, defaultValue);
    }

    /**
     * Saves configuration parameter in SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     * @param value Preference value
     */
    public static void putList(final Context context, final String key, final Set<String>
            value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(CAMERA_PREFS,
                Context.MODE_PRIVATE).edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * Gets configuration parameter from SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     * @param defaultValue Preference default value
     *
     * @return Preference value if found, else default value
     */
    public static Set<String> getList(final Context context, final String key,
                                      final Set<String> defaultValue) {
        final SharedPreferences settings = context.getSharedPreferences(
                CAMERA_PREFS, Context.MODE_PRIVATE);
        // The returned set should not be modified in place, and the defaultValue instance comes
        // back as is when the key is absent.
        return  settings.getStringSet(key, defaultValue);
    }

    /**
     * Checks if SharedPreferences contains a key
     *
     * @param context Application context
     * @param key Preference key
     *
     * @return True if key is contained in SharedPreferences
     */
    public static boolean containsKey(final Context context, final String key) {
        final SharedPreferences settings = context.getSharedPreferences(CAMERA_PREFS,
                Context.MODE_PRIVATE);
        return settings.contains(key);
    }

    /**
     * Removes a key from SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     *
     */
    public static void removeKey(final Context context, final String key) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(CAMERA_PREFS,
                Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Makes key value pair using GSON and saves it in preference
     * @param context context of the application.
     * @param key key of the Object value
     * @param data Object to be saved.
     */
    public static void saveObjectToSharedPreference(Context context, String key, Object data) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(CAMERA_PREFS,
                Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        editor.putString(key,gson.toJson(data));
        editor.apply();
    }

    /**
     * Gets a serializable object from the preference.
     * @param context context of the application.
     * @param key key of the object to be found.
     * @param myModelClass class used to deserialize.
     * @param <T> generic type object .
     * @return object found from the preference, or null if missing or unreadable.
     */
    public static <T extends Object> T getSavedObjectFromPreference(Context context, String key,
                                                                    Class<T> myModelClass) {
        SharedPreferences preferences = context.getSharedPreferences(CAMERA_PREFS,
                Context.MODE_PRIVATE);
        try {
            // A missing key returns null without parsing; the check matters because parsing an
            // empty default string would produce null only by accident.
            if (preferences.contains(key)) {
                Gson gson = new Gson();
                String json = preferences.getString(key, "");
                // Stored JSON that does not match myModelClass throws here, and the catch below
                // turns that into a null return.
                return gson.fromJson(json, myModelClass);
            }
        } catch (Exception e) {

        }
        // Callers must handle null both for a missing key and for data that could not be read.
        return null;
    }

    /**
     * Saves configuration parameter in SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     * @param value Preference value
     */
    public static void putBitmap(final Context context, final String key, final Bitmap
            value) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 100 drops any alpha channel, and the encoded bytes grow by about a third
        // in Base64; for example, 300 KB of JPEG becomes about 400 KB of text in the preferences
        // file.
        value.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] byteArray = bos.toByteArray();
        String bitmap = Base64.encodeToString(byteArray, Base64.DEFAULT);
        final SharedPreferences.Editor editor = context.getSharedPreferences(CAMERA_PREFS,
                Context.MODE_PRIVATE).edit();
        editor.putString(key, bitmap);
        editor.apply();
    }

    /**
     * Gets configuration parameter from SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     *
     * @return Bitmap value from shared preference.
     */
    public static Bitmap getBitmap(final Context context, final String key) {
        Bitmap bitmap = null;
        final SharedPreferences settings = context.getSharedPreferences(
                CAMERA_PREFS, Context.MODE_PRIVATE);
        String b = settings.getString(key, "");
        // Both an absent key and an empty stored string return null. BitmapFactory also returns
        // null for bytes it cannot decode.
        if(!b.equalsIgnoreCase("")){
            byte[] encodeByte = Base64.decode(b, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);

        }
        return bitmap;
    }

    /**
     * Saves configuration parameter in SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     * @param value Preference value of double type value
     */
    public static void putDouble(final Context context, final String key, final double
            value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(CAMERA_PREFS,
                Context.MODE_PRIVATE).edit();
        // SharedPreferences has no double type, so the 64-bit pattern is stored as a long; for
        // example, 1.0 is stored as 0x3FF0000000000000.
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
    }

    /**
     * Gets configuration parameter from SharedPreferences
     *
     * @param context Application context
     * @param key Preference key
     * @param defaultValue Preference default value of double type value
     *
     * @return Preference value if found, else default value
     */
    public static double getDouble(final Context context, final String key, final double
            defaultValue) {
        final SharedPreferences settings = context.getSharedPreferences(CAMERA_PREFS,
                Context.MODE_PRIVATE);
        // The default is converted to bits the same way, so a missing key returns defaultValue
        // unchanged. The two NaN conversions differ only in how NaN bit patterns are handled.
        return Double.longBitsToDouble(settings.getLong(key, Double.doubleToLongBits
                (defaultValue)));
    }
}
