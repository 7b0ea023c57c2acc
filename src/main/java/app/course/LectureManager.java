/*
 * Holds the Subject topics of a course, loaded at construction from lecture/note.tds under
 * basePath. That file is read, AES-decrypted with the given key and parsed by Gson into a map, and
 * loadFromMap turns the map into Subjects. The class also tracks which topic is current, and
 * getCurrentIndex clamps the stored index into range before each use. toProgressJson and
 * restoreProgress save and reapply each topic's selected index, plus the current topic under
 * "__current_subject__".
 */
package app.course;

import app.core.AssetUtils;
import app.core.CryptoUtil;
import app.core.SpeechUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LectureManager {
    public String basePath;
    public String externalPath;
    /**
     * Key used to decrypt note.tds.
     */
    public final String key;
    public List topics = new ArrayList();
    /**
     * Can hold an out-of-range value after setCurrentIndex; clampCurrentIndex normalizes it on
     * every read through getCurrentIndex.
     */
    private int currentIndex = 0;

    public LectureManager(String basePath, String decryptKey) {
        this.basePath = basePath;
        // The content folder (packaged materials); basePath may later move to the files directory.
        this.externalPath = basePath;
        this.key = decryptKey;
        // Any failure here (missing file, wrong key, bad JSON) is swallowed and leaves topics
        // empty.
        try {
            String encrypted = AssetUtils.readText(new File(this.getLecturePath(), "note.tds").getPath(), true);
            String json = CryptoUtil.decryptAes(encrypted, decryptKey);
            HashMap emptyMap = new HashMap();
            Class mapType = emptyMap.getClass();
            Map data = (Map)new Gson().fromJson(json, mapType);
            this.loadFromMap(basePath, data);
        }
        catch (Exception exception) {
        }
    }

    /**
     * The map is keyed by subject name, so when two topics share a name only the last one's map is
     * kept.
     */
    public Map getTopicMaps() {
        HashMap result = new HashMap();
        for (Subject subject : (List<Subject>) this.topics) {
            result.put(subject.subjectName, subject.toMap());
        }
        return result;
    }

    public void ensureDirectory() {
        String lecturePath = this.getLecturePath();
        if (!new File(lecturePath).exists()) {
            new File(lecturePath).mkdirs();
        }
    }

    public int getCurrentIndex() {
        this.clampCurrentIndex();
        return this.currentIndex;
    }

    /**
     * Caps the index at the last topic but lets negative values through. With 3 topics, 7 becomes
     * 2, while -1 stays -1 until getCurrentIndex clamps it to 0.
     */
    public void setCurrentIndex(int nIndex) {
        if (nIndex >= this.topics.size()) {
            this.currentIndex = this.topics.size() - 1;
            return;
        }
        this.currentIndex = nIndex;
    }

    public LectureItem getCurrentItem() {
        Subject topic = this.getCurrentTopic();
        if (topic == null) {
            return null;
        }
        return topic.getSelectedItem();
    }

    public Subject getCurrentTopic() {
        // Null only when there are no topics, because the clamped index is -1 only in that case.
        int index = this.getCurrentIndex();
        if (index < 0) {
            return null;
        }
        return (Subject)this.topics.get(index);
    }

    public String getExternalLecturePath() {
        return new File(this.externalPath, "lecture").getPath();
    }

    public String getLecturePath() {
        return new File(this.basePath, "lecture").getPath();
    }

    /**
     * Each value is a string index, for example {"Math":"2","__current_subject__":"0"};
     * restoreProgress reads these same keys.
     */
    public String toProgressJson() {
        LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
        for (Subject topic : (List<Subject>) this.topics) {
            data.put(topic.subjectName, Integer.toString(topic.getSelectedIndex()));
        }
        data.put("__current_subject__", Integer.toString(this.getCurrentIndex()));
        return new Gson().toJson(data);
    }

    public Subject findTopic(String subjectName) {
        for (Subject s : (List<Subject>) this.topics) {
            if (!s.subjectName.equalsIgnoreCase(subjectName)) continue;
            return s;
        }
        return null;
    }

    public List getTopicNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (Subject topic : (List<Subject>) this.topics) {
            names.add(topic.subjectName);
        }
        return names;
    }

    /**
     * Topics are built only when item_count is above zero, and then "item" must be a list of maps
     * that each have "name". On an exception the method returns false, but basePath has already
     * changed and the topics parsed before the failure stay in the list.
     */
    public boolean loadFromMap(String basePath, Map data) {
        this.basePath = basePath;
        this.ensureDirectory();
        this.topics.clear();
        try {
            if (SpeechUtils.toInt(data.get("item_count")) > 0) {
                List items = (List)data.get("item");
                for (Map topicData : (List<Map>) items) {
                    String subjectName = topicData.get("name").toString();
                    Subject subject = new Subject(subjectName, this);
                    subject.parseMap(topicData);
                    this.topics.add(subject);
                }
            }
            return true;
        }
        catch (Exception exception) {
            return false;
        }
    }

    /**
     * A topic that is not in the list gives index -1, which reads back as 0.
     */
    public void selectTopic(Subject topic) {
        this.setCurrentIndex(this.topics.indexOf(topic));
    }

    public void restoreProgress(String savedProgress) {
        try {
            // A null string throws here and is swallowed like any parse failure.
            if (savedProgress.isEmpty()) {
                return;
            }
            HashMap emptyMap = new HashMap();
            Class mapType = emptyMap.getClass();
            Map saved = (Map)new Gson().fromJson(savedProgress, mapType);
            if (saved == null) {
                return;
            }
            for (Subject subject : (List<Subject>) this.topics) {
                // Subjects missing from the saved map keep their current selection.
                if (!saved.containsKey(subject.subjectName)) continue;
                subject.setSelectedIndex(SpeechUtils.toInt(saved.get(subject.subjectName)));
            }
            if (saved.containsKey("__current_subject__")) {
                this.setCurrentIndex(SpeechUtils.toInt(saved.get("__current_subject__")));
            }
        }
        catch (Exception exception) {
        }
    }

    public int getTopicCount() {
        return this.topics.size();
    }

    /**
     * An empty list gives -1; otherwise the index is pulled into 0..size-1, so -3 becomes 0 and,
     * with 4 topics, 9 becomes 3.
     */
    public void clampCurrentIndex() {
        if (this.topics.size() == 0) {
            this.currentIndex = -1;
            return;
        }
        if (this.currentIndex < 0) {
            this.currentIndex = 0;
            return;
        }
        if (this.currentIndex >= this.topics.size()) {
            this.currentIndex = this.topics.size() - 1;
        }
    }
}
