/*
 * Keeps one user profile as a process-wide cached object loaded from the first row of the bookmark
 * DAO in AppDB, inserting a default row when none exists. runSetup does that first load inside a
 * BackgroundTask so later getInstance calls return the cached object without touching the
 * database. Changes to the cached fields persist only when passed to saveAndRun or saveAllAndRun,
 * which update in the background and then run the callback. The remaining methods validate fields
 * and export them as a map with null text replaced by an empty string.
 */
package com.qualera.db;

import app.core.AssetUtils;
import app.core.BackgroundTask;
import app.core.BitmapFileUtils;
import app.core.CommonUtils;
import app.core.SpeechUtils;
import app.screen.ThreadUtils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User {
    public long userId;
    public String name, phone="", country, state="";
    public String username="", email = "";
    public String regNo="", subjectCombo="";
    public String photo = "";
    public String school = "";
    public String hash;
    public boolean updated;
    public long entryDate;

    private static User instance;


    /**
     * The first call queries, and may insert, on the calling thread; a new row's generated id is
     * stored in userId for later updates. Every caller then shares the same object, so field edits
     * are seen everywhere.
     */
    public static User getInstance() {
        if (instance != null) return instance;
        AppDB appDb = AppDB.getInstance();
        instance = appDb.getBookmarkDao().getFirst();
        if (instance == null) {
            instance = new User();
            instance.country = "NIGERIA".toUpperCase();
            instance.userId = appDb.getBookmarkDao().insert(instance);

        }
        return instance;
    }

    public static void runSetup() {
        BackgroundTask.TaskCallback callback = new BackgroundTask.TaskCallback() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute() {
                }

                @Override
                public void doInBackground() {
                    getInstance();
                }
            };
        new BackgroundTask(callback).execute();
    }

    public static void saveAndRun(User user, Runnable runnable) {
        List<User> users = new ArrayList<>();
        users.add(user);
        saveAllAndRun(users, runnable);
    }

    public static void saveAllAndRun(List<User> users, Runnable runnable) {
        ThreadUtils.runInBackground(() -> saveAll(users), () -> runAfterSave(runnable));
    }

    private static void saveAll(List<User> users) {
        AppDB.getInstance().getBookmarkDao().update(users);
    }

    private static void runAfterSave(Runnable runnable) {
        if (runnable != null)
            runnable.run();
    }

    public String displayName() {
        return hasValidUsername() ? username : name;
    }

    /**
     * photo is a file name resolved through AssetUtils; File.length is 0 for a missing file, so an
     * empty name and an absent or empty file both give null.
     */
    public Bitmap loadPhoto(final Context context) {
        if (photo == null || (photo.length() == 0)) return null;
        File file = AssetUtils.getFile(context, photo);
        return file.length() > 0 ? BitmapFileUtils.loadBitmapFromFile(file) : null;
    }

    /**
     * Returns an empty list for a null or empty combo, else its comma-separated parts.
     */
    public List<String> subjectList() {
        List<String> subjects = new ArrayList<>();
        if (subjectCombo == null || (subjectCombo.length() == 0)) return subjects;
        subjects = SpeechUtils.asList(subjectCombo.split(","));
        return subjects;
    }


    public boolean hasCountry() {
        return country != null && country.length() > 0;
    }

    public boolean hasValidEmail() {
        return email != null && CommonUtils.isValidEmail(email);
    }

    public boolean hasValidName() {
        return name != null && name.length() > 1;
    }

    public boolean hasValidPhone() {
        return phone != null && CommonUtils.isPhoneNumber(phone);
    }

    public boolean hasValidRegNo() {
        return this.regNo != null && this.regNo.length() >= 6;
    }

    public boolean hasValidSchool() {
        return this.school != null && this.school.length() >= 2;
    }

    public boolean hasState() {
        return state != null && state.length() > 0;
    }

    /**
     * A null or empty country counts as Nigeria here, whereas isComplete requires a country.
     */
    public boolean isNigeria() {
        return (country == null || country.length() == 0) || (country.equalsIgnoreCase("NIGERIA"));
    }

    public boolean hasValidUsername() {
        return username != null && username.length() > 1;
    }

    /**
     * hasCountry runs first, so country is non-null when equalsIgnoreCase is reached; a state is
     * demanded only for Nigeria.
     */
    public boolean isComplete() {
        return hasValidName() && hasValidEmail() && hasCountry() && (!country.equalsIgnoreCase("NIGERIA") || hasState());
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name == null ? "" : name);
        map.put("phone", phone == null ? "" : phone);
        map.put("country", country == null ? "" : country);
        map.put("state", state == null ? "" : state);
        map.put("email", email == null ? "" : email);
        map.put("photo", photo == null ? "" : photo);
        map.put("regno", regNo == null ? "" : regNo);
        map.put("subject_combo", subjectCombo == null ? "" : subjectCombo);
        map.put("school", school == null ? "" : school);
        // username is the one value put without the null-to-empty default.
        map.put("username", username);
        return map;
    }

}
