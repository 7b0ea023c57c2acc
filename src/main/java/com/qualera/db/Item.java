/*
 * Models an entry with a title, body, category, deadline and an optional JSON array of actions. It
 * moves that entry between an incoming map, the topic DAO of AppDB and NotifyAction objects.
 * fromMap builds an item, getItems parses actionJson into indexed NotifyActions, and updateItem
 * writes one changed action back and saves the whole item. Inserts and updates run on ThreadUtils
 * background threads and report through an optional Callback or Runnable.
 */
package com.qualera.db;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.notify.NotifyAction;
import app.screen.Callback;
import app.screen.ThreadUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Item {
    public long id;
    public String hash;
    public String title;
    public String category;
    public String body;
    public String actionJson = "";
    public long deadline = 0;
    public boolean done = false;
    public long entryDate;

    /**
     * hash, title, body and category must be present, or toString on the missing value throws a
     * NullPointerException. deadline_date and entry_date, when present, must be Double values, and
     * longValue truncates them. A missing entry_date falls back to the current time in seconds.
     */
    public static Item fromMap(Map<String, Object> map) {
        Item item = new Item();
        item.hash = map.get("hash").toString();
        item.title = AppConfig.replacePlaceholders(map.get("title").toString());
        item.body = AppConfig.replacePlaceholders(map.get("body").toString());
        item.category = map.get("category").toString();
        if (map.containsKey("action")) {
            item.actionJson = map.get("action").toString();
        } else {
            item.actionJson = "";
        }
        if (map.containsKey("deadline_date")) {
            item.deadline = ((Double) map.get("deadline_date")).longValue();
        } else {
            item.deadline = 0;
        }
        item.done = false;
        if (map.containsKey("entry_date")) {
            item.entryDate = ((Double) map.get("entry_date")).longValue();
        } else {
            item.entryDate = System.currentTimeMillis() / 1000;
        }
        return item;
    }

    public String getFormattedEntryDate() {
        return CommonUtils.timeAgo(entryDate);
    }

    public List<NotifyAction> getItems() {
        List<NotifyAction> result = new ArrayList<>();
        if (!hasItems()) {
            return result;
        }
        try {
            List<Map<String, Object>> myList = new ArrayList<>();
            Gson gson = new Gson();
            // Parses actionJson as a list of maps, and each map's position becomes its
            // NotifyAction index, starting at 0. Any parse or construction error is swallowed,
            // leaving whatever entries were added before it.
            myList = gson.fromJson(actionJson, myList.getClass());
            int i = 0;
            for (Map<String, Object> map : myList) {
                result.add(new NotifyAction(i, this, map));
                i++;
            }
        } catch (Exception ignored) {

        }
        return result;
    }

    public boolean hasItems() {
        return !CommonUtils.isNullOrEmpty(actionJson);
    }

    /**
     * Counts the array entries without building NotifyActions, and returns -1 when the JSON cannot
     * be parsed or parses to null.
     */
    private int rawActionCount() {
        try {
            List<?> list = new Gson().fromJson(actionJson, List.class);
            return list == null ? -1 : list.size();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Rewrites actionJson, replacing the entry whose index equals item's. If no index matches, the
     * JSON is rewritten unchanged. The save then runs in the background with no completion
     * callback. If the stored JSON cannot be fully read, nothing is changed or saved.
     */
    public void updateItem(NotifyAction item) {
        List<NotifyAction> notifyActionList = getItems();
        // Comparing with the raw count detects a partly failed getItems, e.g. 3 stored actions but
        // only 2 built, where rewriting the JSON would drop the third.
        if (hasItems() && notifyActionList.size() != rawActionCount()) {
            return;
        }
        List<Map<String, Object>> mapList = new ArrayList<>();
        for (NotifyAction notifyAction : notifyActionList) {
            if (item.getIndex() == notifyAction.getIndex()) {
                mapList.add(item.getConfig());
            } else {
                mapList.add(notifyAction.getConfig());
            }
        }
        Gson gson = new Gson();
        actionJson = gson.toJson(mapList);
        update(this, null);
    }

    public static void deleteAll(Runnable runnable) {

        ThreadUtils.runInBackground(
                () -> {
                    AppDB appDB = AppDB.getInstance();
                    appDB.getTopicDao().deleteAll();
                },
                () -> {
                    if (runnable != null) runnable.run();
                }
        );
    }

    public static void insert(Item item, Callback callback) {
        List<Item> list = new ArrayList<>();
        list.add(item);
        insertAll(list, callback);
    }

    public static void insertAll(List<Item> items, Callback callback) {
        // Set entryDate if not set
        for (Item item : items) {
            // Only entryDate values below 1 are filled in, and they are set on the caller's
            // objects before the background work starts.
            if (item.entryDate < 1) {
                item.entryDate = System.currentTimeMillis() / 1000;
            }
        }
        ThreadUtils.supplyInBackground(
                () -> {
                    AppDB appDB = AppDB.getInstance();
                    // The DAO's insert result is passed unchanged to callback once the work ends.
                    return appDB.getTopicDao().insertAll(items);
                },
                object -> {
                    if (callback != null) callback.onResult(object);
                }
        );
    }

    /**
     * Wraps one item into a list for updateAll; the supplier there returns null only so that the
     * Runnable fires after the write.
     */
    public static void update(Item item, Runnable runnable) {
        List<Item> items = new ArrayList<>();
        items.add(item);
        updateAll(items, runnable);
    }

    public static void updateAll(List<Item> items, Runnable runnable) {
        ThreadUtils.supplyInBackground(
                () -> {
                    AppDB appDB = AppDB.getInstance();
                    appDB.getTopicDao().updateAll(items);
                    return null;
                },
                object -> {
                    if (runnable != null) runnable.run();
                }
        );
    }
}
