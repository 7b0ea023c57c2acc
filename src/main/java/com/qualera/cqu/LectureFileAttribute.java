/*
 * Metadata for one lecture file: name, size, type category, extension, duration, page count,
 * keywords, source and key. The class also holds the type and source constants, the extension
 * groups per type and a file-dialog filter string. Instances are copied through Clone or rebuilt
 * from a map whose keys equal the field names.
 */
package com.qualera.cqu;

import app.core.SpeechUtils;

import java.util.HashMap;
import java.util.Map;

public class LectureFileAttribute
{
    public final static int MAX_KEYWORDS = 12;
    public final static String REMOTE_SOURCE = "REMOTE";
    public final static String LOCAL_SOURCE = "LOCAL";
    public final static String URL_SOURCE = "URL";
    public final static String IMAGE_TYPE = "IMAGE";
    public final static String VIDEO_TYPE = "VIDEO";
    public final static String AUDIO_TYPE = "AUDIO";
    public final static String TEXT_TYPE = "TEXT";
    public final static String PDF_TYPE = "PDF";
    public final static String SPREADSHEET_TYPE = "SHEET";
    public final static String ZIP_TYPE = "ZIP";
    /**
     * These arrays are public and not final, and AllExtensionMap stores references to these same
     * arrays, so a change to an element shows through both.
     */
    public static String[] IMAGE_EXTENSION = { ".png", ".jpg", ".pneg", ".jpeg"};
    public static String[] VIDEO_EXTENSION = { ".mp4"};
    public static String[] AUDIO_EXTENSION = { ".mp3", ".wav"};
    public static String[] PDF_EXTENSION = { ".pdf"};
    public static String[] TEXT_EXTENSION = { ".txt", ".html", ".rtf"};
    public static String[] SHEET_EXTENSION = { ".csv", ".xlsx"};
    public static String[] ZIP_EXTENSION = { ".zip"};
    /**
     * The filter is a list of label and pattern pairs separated by "|", and it repeats the
     * extensions from the arrays above, so the two must be changed together.
     */
    public static final String FILE_FILTER = "Lecture Files (*.png;*.jpg;*.pneg;*.jpeg;*.mp3;*.wav;*.mp4;*.txt;*.html;*.rtf;*.csv;*.xlsx;*.pdf;*.zip) | *.png;*.jpg;*.pneg;*.jpeg;*.mp3;*.wav;*.mp4;*.txt;*.html;*.rtf;*.csv;*.xlsx;*.pdf;*.zip;|Image Files (*.png;*.jpg;*.pneg;*.jpeg;)|*.png;*.jpg;*.pneg;*.jpeg;|Video Files (*.mp4;) | *.mp4; | Audio Files (*.mp3;*.wav;) | *.mp3;*.wav; | Text Files (*.txt;*.html;*.rtf;) | *.txt;*.html;*.rtf; | PDF (*.pdf;) | *.pdf; | Spreadsheet (*.csv;*.xlsx;) | *.csv;*.xlsx; | Zip File (*.zip;) | *.zip;";

    /**
     * Holds seven entries, one for each type constant, each mapped to its extension array.
     */
    public static Map<String, String[]> AllExtensionMap;
    static {
        AllExtensionMap = new HashMap<>();
        AllExtensionMap.put(IMAGE_TYPE, IMAGE_EXTENSION);
        AllExtensionMap.put(VIDEO_TYPE, VIDEO_EXTENSION);
        AllExtensionMap.put(AUDIO_TYPE, AUDIO_EXTENSION);
        AllExtensionMap.put(PDF_TYPE, PDF_EXTENSION);
        AllExtensionMap.put(TEXT_TYPE, TEXT_EXTENSION);
        AllExtensionMap.put(SPREADSHEET_TYPE, SHEET_EXTENSION);
        AllExtensionMap.put(ZIP_TYPE, ZIP_EXTENSION);
    }

    /**
     * The type checks compare FileType case-sensitively against the type constants, while IsHTML
     * and IsRichText compare FileExtension without regard to case and with the leading dot, so
     * ".HTML" matches and "html" does not.
     */
    public String Filename = "";
    public long FileSize = 0;
    public String FileType = "";
    public String FileExtension = "";
    public double Duration = 0;
    public int PageCount = 0;
    public String Keywords = "";
    public String Source = LOCAL_SOURCE;
    public String Key = "";

    public LectureFileAttribute()
    {

    }

    /**
     * Every field is a primitive or a String, so the copy shares nothing that can change; a new
     * field must be added here and in the map constructor.
     */
    public LectureFileAttribute Clone()
    {
        LectureFileAttribute attribute = new LectureFileAttribute();
        attribute.Filename = Filename;
        attribute.FileSize = FileSize;
        attribute.FileType = FileType;
        attribute.FileExtension = FileExtension;
        attribute.Duration = Duration;
        attribute.PageCount = PageCount;
        attribute.Keywords = Keywords;
        attribute.Source = Source;
        attribute.Key = Key;
        return  attribute;
    }

    public boolean IsAudio()
    {
        return  FileType.equals(AUDIO_TYPE);
    }

    public boolean IsHTML()
    {
        return  FileExtension.equalsIgnoreCase(".html");
    }

    public boolean IsImage()
    {
        return  FileType.equals(IMAGE_TYPE);
    }

    public boolean IsLocalSource()
    {
        // Unlike IsRemoteSource and IsUrlSource, which call equalsIgnoreCase directly and so need
        // a non-null Source, this check counts null or empty as local.
        return  Source == null || Source.isEmpty() ||  Source.equalsIgnoreCase(LOCAL_SOURCE);
    }

    public boolean IsMedia()
    {
        // Covers only audio and video types; images are not media here.
        return  IsAudio() || IsVideo();
    }

    public boolean IsPDF()
    {
        return  FileType.equals(PDF_TYPE);
    }

    public boolean IsRemoteSource()
    {
        return  Source.equalsIgnoreCase(REMOTE_SOURCE);
    }

    public boolean IsRichText()
    {
        return FileExtension.equalsIgnoreCase(".rtf");
    }

    public boolean IsSpreadsheet()
    {
        return  FileType.equals(SPREADSHEET_TYPE);
    }

    public boolean IsText()
    {
        return  FileType.equals(TEXT_TYPE);
    }

    public boolean IsUrlSource()
    {
        return  Source.equalsIgnoreCase(URL_SOURCE);
    }

    public boolean IsVideo()
    {
        return  FileType.equals(VIDEO_TYPE);
    }

    public boolean IsZip()
    {
        return  FileType.equals(ZIP_TYPE);
    }

    /**
     * All nine keys must be present or the constructor throws. FileSize and Duration are parsed
     * through Double from their text, so Gson-style values such as "1024.0" work, and FileSize is
     * truncated, so "1536.9" becomes 1536. Source gets no default here and is taken as the map
     * gives it.
     */
    public LectureFileAttribute (Map<String, Object> map)
    {
        Filename = map.get("Filename").toString();
        FileSize = Double.valueOf(map.get("FileSize").toString()).longValue();
        FileType = map.get("FileType").toString();
        FileExtension = map.get("FileExtension").toString();
        Duration = Double.valueOf(map.get("Duration").toString()).doubleValue();
        PageCount = SpeechUtils.toInt(map.get("PageCount"));
        Keywords = map.get("Keywords").toString();
        Source = map.get("Source").toString();
        Key = map.get("Key").toString();
    }
}
