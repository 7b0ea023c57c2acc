/*
 * Stores and reads the app's settings in one SharedPreferences file, using a fixed key for each
 * setting plus generic string and int accessors for any key. The constructor opens the file named
 * by the static prefsName through the application context and keeps one Editor. Every setter
 * writes through that Editor and calls commit(), so each change is written before the setter
 * returns. Every getter reads the file directly and returns a default (0, 0L, false or "") when
 * the key is absent. Timestamps are stored as whole seconds since the epoch.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.iafsawii.qualera.AppController;

public class AppPreferences {

    /**
     * Cached object returned by getInstance() whenever it is non-null.
     */
    private static AppPreferences instance;

    /**
     * Returns the cached instance if one is set; otherwise a new object is built, which opens the
     * preferences file again.
     */
    public static AppPreferences getInstance() {
        if(instance != null)
            return instance;
        return new AppPreferences();
    }

    /**
     * Name of the preferences file; it is read in the constructor, so it must hold the intended
     * name before the first object is created.
     */
    public static String prefsName;

    Context context;
    int mode = Context.MODE_PRIVATE;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public AppPreferences() {
        this.context =  AppController.getInstance().getApplicationContext();
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(prefsName, mode);
        editor = prefs.edit();
    }

    public void setLastLaunchTime() {
        long __dtms = System.currentTimeMillis();
        // Integer division drops the milliseconds, so 12_345 ms is stored as 12 s.
        long __dt = __dtms/1000;
        editor.putLong("__last_launch__", __dt);
        editor.commit();
    }

    public void setLastNotifyDate() {
        long __dtms = System.currentTimeMillis();
        long __dt = __dtms/1000;
        editor.putLong("__last_notify_date__", __dt);
        editor.commit();
    }

    public void setNotificationToken(String tokenValue) {
        editor.putString("_ntoken_", tokenValue);
        editor.commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void setTakovFlag(boolean val) {
        editor.putBoolean("_takov_", val);
        editor.commit();
    }

    public void setSubscribeVersion(boolean val) {
        editor.putBoolean("_subscribe_version_", val);
        editor.commit();
    }

    /**
     * Removes every key in this file, including "__install__", so a later recordInstallTime()
     * stores a new install time.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    public String getActKey() {
        return getString("act_key");
    }

    public String getAllClassroomSubjects() {
        return getString("_all_classroom_subjects_");
    }

    public String getClassroomSubjects() {
        return getString("_classroom_subjects_");
    }

    public String getUserTimetable() {
        return getString("__usertimetable__");
    }

    public long getInstallTime() {
        return prefs.getLong("__install__", 0L);
    }

    /**
     * Returns 0 for a missing key; getIntWithDefault lets the caller pick another fallback.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getIntWithDefault(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean isSubscribedApp() {
        return prefs.getBoolean("_subscribe_app_", false);
    }

    public boolean isSubscribedAuthor() {
        return prefs.getBoolean("_subscribe_author_", false);
    }

    public boolean isSubscribedVersion() {
        return prefs.getBoolean("_subscribe_version_", false);
    }

    public long getLastLaunchTime() {
        return prefs.getLong("__last_launch__", 0L);
    }

    public long getLastNotifyDate() {
        return prefs.getLong("__last_notify_date__", 0L);
    }

    public String getNotificationToken() {
        return prefs.getString("_ntoken_", "");
    }

    /**
     * A missing key yields "", so callers cannot tell an unset key from a stored empty string.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getStringWithDefault(String key, String stringDefault) {
        return prefs.getString(key, stringDefault);
    }

    public boolean isTakov() {
        return prefs.getBoolean("_takov_", false);
    }

    public void setActKey(String value) {
        editor.putString("act_key", value);
        editor.commit();
    }

    public void setAllClassroomSubjects(String value) {
        editor.putString("_all_classroom_subjects_", value);
        editor.commit();
    }

    public void setSubscribedApp(boolean value) {
        editor.putBoolean("_subscribe_app_", value);
        editor.commit();
    }

    public void setSubscribedAuthor(boolean value) {
        editor.putBoolean("_subscribe_author_", value);
        editor.commit();
    }

    public void setClassroomSubjects(String value) {
        editor.putString("_classroom_subjects_", value);
        editor.commit();
    }

    public void setUserTimetable(String data) {
        editor.putString("__usertimetable__", data);
        editor.commit();
    }

    /**
     * Writes the install time only once, because a key that is already present returns early and
     * keeps the first recorded value.
     */
    public void recordInstallTime() {

        if(prefs.contains("__install__")) {
            return;
        }

        long __dtms = System.currentTimeMillis();
        long __dt = __dtms/1000;
        editor.putLong("__install__", __dt);
        editor.commit();
    }

    /**
     * With iterate false the amount replaces the stored value; with iterate true it is added to
     * the current value, where a missing key counts as 0. For example, stored 3 plus amount 2
     * gives 5. The int sum wraps on overflow.
     */
    public void addInt(String key, int amount, boolean iterate) {
        int amount_new = amount;
        if(iterate) {
            int amount_old = getInt(key);
            amount_new = amount_old + amount;
        }
        editor.putInt(key, amount_new);
        editor.commit();
    }

}
