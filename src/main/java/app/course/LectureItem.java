/*
 * Models one course material entry (a file, test or flashcard, going by type) that belongs to a
 * Subject, with its fields filled from a parsed map by loadFrom. Its .lem content may sit in the
 * topic's packaged material directory or in a local material directory. needsDownload, isNotCached
 * and needsFetch check which of the two copies exists, and the path, stream and text methods pick
 * a copy from that. Decryption always goes through getDecryptKey, and getText keeps its first
 * result in cachedText.
 */
package app.course;

import app.core.AssetUtils;
import app.core.CryptoUtil;

import com.google.gson.Gson;
import com.qualera.cqu.LectureFileAttribute;
import com.qualera.cqu.LectureTestAttribute;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class LectureItem {
    /**
     * contents and classes are raw lists; loadFrom replaces them with the map's own list objects
     * when those keys exist.
     */
    public List contents;
    public List classes;
    public String tag = "";
    public String description = "";
    public LectureFileAttribute file = new LectureFileAttribute();
    public LectureTestAttribute test = new LectureTestAttribute();
    public String path = "";
    public String title = "";
    public String type = "";
    public String code = "";
    public String role = "";
    private Subject topic;
    /**
     * cachedText holds getText's result, and textLoaded records that a load was attempted, even a
     * failed one, so later calls never retry.
     */
    private String cachedText = "";
    private boolean textLoaded = false;

    public LectureItem(String title, String path, String type, Subject topic) {
        this.contents = new ArrayList();
        this.classes = new ArrayList();
        this.title = title;
        this.path = path;
        this.type = type;
        this.topic = topic;
    }

    /**
     * Drops directory parts and everything from the last period (character code 46) on, so
     * "dir/notes.v2.pdf" becomes "notes.v2". A null name gives "" and a name with no period is
     * kept whole.
     */
    private static String stripExtension(String filename) {
        if (filename == null) {
            return "";
        }
        String baseName = new File(filename).getName();
        int dotIndex = baseName.lastIndexOf(46);
        if (dotIndex == -1) {
            return baseName;
        }
        return baseName.substring(0, dotIndex);
    }

    public void attachToTopic() {
        this.getTopic().selectItem(this);
    }

    /**
     * Joins path and title with '>', the separator getPathParts splits on; path "Unit1>Cells" with
     * title "Intro" gives "Unit1>Cells>Intro".
     */
    public String getPathKey() {
        return this.path + ">" + this.title;
    }

    public String getMaterialPath() {
        // Keeps the text before the first period of the file name, unlike getLemName, which cuts
        // at the last one: "notes.v2.pdf" gives lecture/material/notes.lem here but notes.v2.lem
        // there.
        String lemName = new File("material", new File(this.file.Filename).getName().split("\\.")[0] + ".lem").getPath();
        return new File("lecture", lemName).getPath();
    }

    public Subject getTopic() {
        return this.topic;
    }

    public String[] getPathParts() {
        return this.path.split(Pattern.quote(">"));
    }

    public String getLemName() {
        return LectureItem.stripExtension(this.file.Filename) + ".lem";
    }

    public String getDisplayPath() {
        return this.getPathKey().replace(">", " > ");
    }

    public String getLemPath() {
        // Uses the same first-period naming as getMaterialPath, placed in the topic's packaged
        // material directory.
        return new File(this.topic.getMaterialDir(), new File(this.file.Filename).getName().split("\\.")[0] + ".lem").getPath();
    }

    /**
     * Picks the packaged copy whenever it exists and falls back to the local copy only when
     * needsDownload reports it missing; non-FILE items always get the packaged path.
     */
    public String getReadablePath() {
        if (!this.needsDownload()) {
            return this.getLemPath();
        }
        return this.getLocalLemPath();
    }

    public String getFullDisplayPath() {
        String itemPath = this.getPathKey().replace(">", " > ");
        return this.topic.subjectName + " > " + itemPath;
    }

    public String getLocalLemPath() {
        // Same naming, in the topic's local material directory; getText and the local streams read
        // from here.
        return new File(this.topic.getLocalMaterialDir(), new File(this.file.Filename).getName().split("\\.")[0] + ".lem").getPath();
    }

    /**
     * Uses the same packaged-first choice as getReadablePath.
     */
    public InputStream openStream(boolean decrypt) {
        if (!this.needsDownload()) {
            return this.openLemStream(decrypt);
        }
        return this.openLocalLemStream(decrypt);
    }

    /**
     * Returns the file at AssetUtils.getFile(Filename) if it already exists. Otherwise it decrypts
     * the readable .lem into that location with getDecryptKey and returns it, or returns null when
     * the .lem cannot be opened.
     */
    public File resolveFile() {
        File destination = AssetUtils.getFile(this.file.Filename);
        if (destination.exists()) {
            return destination;
        }
        InputStream stream = AssetUtils.openStream(this.getReadablePath());
        if (stream == null) {
            return null;
        }
        CryptoUtil.decryptStreamToFile(stream, this.getDecryptKey(), destination);
        return destination;
    }

    /**
     * A FILE item with a non-empty file.Key uses its own key; every other case, including all
     * non-FILE types, uses the owning course's key.
     */
    public String getDecryptKey() {
        if (!this.isFileType()) {
            return this.getTopic().course.key;
        }
        if (this.file.Key == null || this.file.Key.isEmpty()) {
            return this.getTopic().course.key;
        }
        return this.file.Key;
    }

    /**
     * An explicit code wins. Otherwise it concatenates subject name, path and title, lowercases
     * them and removes spaces, so "Bio", "Cells>Parts" and "Intro One" give
     * "biocells>partsintroone".
     */
    public String getLookupKey() {
        if (!this.code.isEmpty()) {
            return this.code;
        }
        return (this.getTopic().subjectName + this.path + this.title).toLowerCase().replace(" ", "");
    }

    public InputStream openLemStream(boolean decrypt) {
        String lemPath = this.getLemPath();
        if (!decrypt) {
            return AssetUtils.openStream(lemPath);
        }
        // With decrypt set, a null raw stream is returned as null rather than wrapped; without it,
        // AssetUtils' result is returned as is.
        InputStream rawStream = AssetUtils.openStream(lemPath);
        if (rawStream == null) {
            return null;
        }
        return CryptoUtil.openDecryptingStream(rawStream, this.getDecryptKey());
    }

    public InputStream openLocalStream() {
        return this.openLocalLemStream(true);
    }

    public InputStream openLocalLemStream(boolean decrypt) {
        String lemPath = this.getLocalLemPath();
        if (!decrypt) {
            return AssetUtils.openStream(lemPath);
        }
        InputStream rawStream = AssetUtils.openStream(lemPath);
        if (rawStream == null) {
            return null;
        }
        return CryptoUtil.openDecryptingStream(rawStream, this.getDecryptKey());
    }

    /**
     * Position in the topic's materials list, or -1 when this item is not in it.
     */
    public int getIndex() {
        return this.topic.materials.indexOf(this);
    }

    public String getLastPathPart() {
        String[] parts = this.getPathParts();
        // split drops trailing empty strings, so a path made only of '>' gives zero parts, while
        // an empty path gives one empty part.
        if (parts.length == 0) {
            return "";
        }
        return parts[parts.length - 1];
    }

    /**
     * Joins all parts except the last: path "A>B>C" with " / " gives "A / B". One part or fewer
     * gives "".
     */
    public String getParentPath(String delimiter) {
        String[] parts = this.getPathParts();
        if (parts.length <= 1) {
            return "";
        }
        String[] parentParts = (String[])Arrays.copyOfRange(parts, 0, parts.length - 1);
        return String.join(delimiter, parentParts);
    }

    public String getText() {
        if (this.textLoaded) {
            return this.cachedText;
        }
        // Non-FILE items return "" without setting textLoaded.
        if (!this.isFileType()) {
            return "";
        }
        try {
            // Unlike getReadablePath, this prefers the local copy when one exists. Decryption uses
            // getDecryptKey.
            String path = !this.isNotCached() ? this.getLocalLemPath() : this.getLemPath();
            // A read or decrypt failure is swallowed and leaves cachedText unchanged ("" on first
            // use); textLoaded is still set below, so that result is kept.
            String encryptedText = AssetUtils.readText(path, true);
            this.cachedText = CryptoUtil.decryptAes(encryptedText, this.getDecryptKey());
        }
        catch (Exception exception) {
        }
        this.textLoaded = true;
        return this.cachedText;
    }

    /**
     * Description, tag and vt_role must be present, because their values are dereferenced with
     * toString and a missing key throws. file and test are rebuilt from their nested maps, while
     * code, classes and contents change only when their keys exist. Returns true whenever it
     * completes.
     */
    public boolean loadFrom(Map data) {
        if (data.containsKey("code")) {
            this.code = data.get("code").toString();
        }
        this.description = data.get("Description").toString();
        this.tag = data.get("tag").toString();
        HashMap emptyMap = new HashMap();
        new Gson().fromJson("", emptyMap.getClass());
        this.file = new LectureFileAttribute((Map) data.get("file"));
        this.test = new LectureTestAttribute((Map) data.get("test"));
        this.role = data.get("vt_role").toString();
        if (data.containsKey("classes")) {
            this.classes = (List)data.get("classes");
        }
        if (data.containsKey("contents")) {
            this.contents = new ArrayList();
            this.contents = (List)data.get("contents");
        }
        return true;
    }

    /**
     * True for FILE items whose packaged .lem (an asset, or a copy under the files directory) is missing.
     */
    public boolean needsDownload() {
        // Non-FILE items never need a download.
        if (!this.isFileType()) {
            return false;
        }
        String filePath = this.getLemPath();
        // The packaged .lem is an asset (or a copy under the files directory).
        return !AssetUtils.exists(filePath);
    }

    public boolean isFileType() {
        return this.type.equalsIgnoreCase("FILE");
    }

    /**
     * True only for FILE items with no copy in the topic's local material directory.
     */
    public boolean isNotCached() {
        if (!this.isFileType()) {
            return false;
        }
        String cachePath = this.getLocalLemPath();
        return !AssetUtils.exists(cachePath);
    }

    /**
     * True only when neither the local nor the packaged copy exists, so none of the path choices
     * above can supply the content.
     */
    public boolean needsFetch() {
        if (!this.isFileType()) {
            return false;
        }
        return this.isNotCached() && this.needsDownload();
    }

    public boolean isFirstInTopic() {
        return this.getIndex() == 0;
    }

    public boolean isFlashcard() {
        return this.type.equalsIgnoreCase("FLASHCARD");
    }

    public boolean isTest() {
        return this.type.equalsIgnoreCase("TEST");
    }
}
