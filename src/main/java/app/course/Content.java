/*
 * Builds one course content from a JSON descriptor and an encrypted settings file, then creates
 * its objective and theory exam papers and, optionally, its classroom materials. The constructor
 * reads counts, icon and path from the descriptor and derives a key from its merge info. It
 * decrypts the settings file under the content path with that key and fills the remaining fields
 * from it. The same key is handed to each ExamPaper so it can decrypt its own files. The summary,
 * topic and section accessors only read what the constructor built.
 */
package app.course;

import android.content.Context;
import android.graphics.Bitmap;

import app.core.AppConfig;
import app.core.AssetUtils;
import app.core.CommonUtils;
import app.core.CryptoUtil;

import com.iafsawii.qualera.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Content {
    public String	revision;
    public Bitmap icon = null;
    public String	contentId;
    public String	iconPath = "";
    public String	contentName;
    public String	contentVersion;
    public String	contentDir = "";
    public String	authorId;
    public String	companyName;
    public int		questionCount = 0;
    public int 		objectiveQuestionCount = 0;
    public int 		theoryQuestionCount = 0;
    public boolean	examTimeEnabled;
    public boolean	examModeEnabled;
    public boolean	shuffleQuestionEnabled;
    public boolean	shuffleOptionEnabled;
    public boolean	defaultShuffleQuestion;
    public boolean	defaultShuffleOption;
    public String	defaultExamTime;
    public String	defaultExampleUsername;
    public String	examMode = "Practice";
    public String	seasonName = "Year";

    public boolean	shuffleQuestion;
    public boolean	shuffleOption;
    public String	examTime;
    public String	mode;
    public ExamPaper objectiveSection = null;
    public ExamPaper theorySection = null;
    public LectureManager classroomMaterials = null;
    private String	objectiveText;
    private String theoryText;
    public String	mergeKey;
    public String contentPath;

    public static String[] modeNames = {"Practice", "Study", "Mock"};
    public enum ExamMode {Practice, Study, Mock}
    public enum ContentType {Objective, Theory};

    /**
     * json is the descriptor with string values; config is the root folder that the icon and
     * content paths are joined under. Each count key must hold a decimal integer string, or
     * Integer.valueOf throws.
     */
    public Content(String json, String config) {
        Context ctx = AppController.c().getApplicationContext();
        Map<String, String> map = new LinkedHashMap<>();
        map = AppConfig.gson.fromJson(json, map.getClass());
        // The icon is loaded only for a non-empty name; otherwise iconPath stays "" and icon stays
        // null.
        if (map.containsKey("icon") && !map.get("icon").isEmpty()) {
            iconPath = CommonUtils.joinPath(config, AppConfig.imgFolder, map.get("icon"));
            this.icon = AssetUtils.loadBitmap(ctx, iconPath);
        }
        questionCount = Integer.valueOf(map.get("questioncount"));
        objectiveQuestionCount = Integer.valueOf(map.get("objective_questioncount"));
        theoryQuestionCount = Integer.valueOf(map.get("theory_questioncount"));
        // Backslashes in the stored path become forward slashes before joining, so a path such as
        // maths\paper1 is joined as maths/paper1.
        contentPath = CommonUtils.joinPath(config, map.get("path").replace("\\", "/"));
        String configFile = CommonUtils.joinPath(contentPath, AppConfig.settingsFile);
        String mergeInfo = map.get("mergeinfo");
        // Only the first 8 characters of the hash are kept. This key decrypts the settings file
        // here and is passed on to both exam papers.
        mergeKey = CryptoUtil.scrambleAndHash(mergeInfo).substring(0, 8);
        String data = AssetUtils.readAssetText(ctx, configFile,true);
        try {
            data = CryptoUtil.decryptWithKey(data, mergeKey);
        } catch (Exception e) {
            // A failed decryption leaves data as an empty string instead of letting the exception
            // escape.
            data = "";
        }

        map = AppConfig.gson.fromJson(data, map.getClass());
        contentName = map.get("contentname");
        contentVersion = map.get("contentversion");
        contentId = map.get("contentid");
        companyName = map.get("companyname");
        authorId = map.get("authorid");
        revision = map.get("revision");
        examModeEnabled = Boolean.parseBoolean(map.get("enableexammode"));
        examTimeEnabled = Boolean.parseBoolean(map.get("enableexamtime"));
        shuffleQuestionEnabled = Boolean.parseBoolean(map.get("enableshufflequestion"));
        shuffleOptionEnabled = Boolean.parseBoolean(map.get("enableshuffleoption"));
        examMode = map.get("defaultexammode");
        defaultExamTime = map.get("defaultexamtime");
        defaultShuffleQuestion = Boolean.valueOf(map.get("defaultshufflequestion"));
        defaultShuffleOption = Boolean.valueOf(map.get("defaultshuffleoption"));
        defaultExampleUsername = map.get("defaultexampleusername");
        // seasonName keeps its "Year" default unless the settings name one. The fields above are
        // overwritten even when their key is absent, so examMode loses its "Practice" default.
        if (map.containsKey("seasonname"))
            seasonName = map.get("seasonname");
        examTime = defaultExamTime;
        mode = examMode;
        shuffleQuestion = defaultShuffleQuestion;
        shuffleOption = defaultShuffleOption;
        objectiveText = map.get("objective");
        theoryText = map.get("theory");
        // A paper is built only when its text is non-empty, so hasObjective and hasTheory report
        // whether that text was present.
        if (objectiveText.length() > 0)
            objectiveSection = new ExamPaper(objectiveText, contentPath, this, true, mergeKey);
        if (theoryText.length() > 0)
            theorySection = new ExamPaper(theoryText, contentPath, this, false, mergeKey);
        if (map.containsKey("learn")) {
            // The classroom root is the first 32 hex characters of a SHA-1 over the merge info
            // followed by its upper-case form; merge info "ab", for example, is hashed as "abAB".
            String classroomRoot = CryptoUtil.sha1Hex(mergeInfo + mergeInfo.toUpperCase()).substring(0, 32);
            classroomMaterials = new LectureManager(contentPath, classroomRoot);
        }
    }
    /**
     * Keys appear only for the parts that exist. A content with no theory paper and no classroom
     * topics yields just "Objective Content" and "content_name".
     */
    public Map toSummaryMap() {
        Map<String, Object> map = new HashMap<>();
        if (this.hasObjective())
            map.put("Objective Content", this.objectiveSection.toMap());
        if (this.hasTheory())
            map.put("Theory Content", this.theorySection.toMap());
        if (this.classroomMaterials != null && this.classroomMaterials.getTopicCount() > 0)
            map.put("Classroom Materials", this.classroomMaterials.getTopicMaps());
        map.put("content_name", this.contentName);
        return map;
    }
    /**
     * Only "Objective", in any letter case, selects the objective paper. Every other string,
     * including a typo, returns the theory paper, which is null when it is absent.
     */
    public ExamPaper getSection(String type) {
        if (type.equalsIgnoreCase(Content.ContentType.Objective.toString()))
            return this.objectiveSection;
        else
            return this.theorySection;
    }
    public boolean hasObjective() {
        return this.objectiveSection != null;
    }
    public boolean hasTheory() {
        return this.theorySection != null;
    }
    /**
     * Merges subject names from both papers in first-seen order, objective first, and drops
     * duplicates with a linear contains check.
     */
    public List getTopics() {
        List<String>topics = new ArrayList<>();
        if (this.objectiveSection != null)
            for(String topic : this.objectiveSection.subjectNames)
                if (!topics.contains(topic)) topics.add(topic);
        if (this.theorySection != null)
            for(String topic : this.theorySection.subjectNames)
                if (!topics.contains(topic)) topics.add(topic);
        return topics;
    }

}
