/*
 * Settings for one lecture test: objective flag, subject, season, question selection, duration,
 * mode, marks, and the retake, shuffle and chatbot switches. Every field starts with a default.
 * Instances are copied through Clone or rebuilt from a map keyed by the field names.
 */
package com.qualera.cqu;

import app.core.SpeechUtils;

import java.util.Map;

public class LectureTestAttribute
{
    /**
     * Mode holds one of these four values, and the Is...Mode checks compare them case-sensitively
     * with equals.
     */
    public final static String STUDY_MODE = "STUDY";
    public final static String PRACTICE_MODE = "PRACTICE";
    public final static String PASS_MODE = "PASS";
    public final static String MOCK_MODE = "MOCK";

    public boolean IsObjective = true;
    public String Subject = "";
    public String Season = "";
    /**
     * Kept as text so that it can hold "ALL" as well as a count.
     */
    public String QuestionNumber = "ALL";
    public int Duration = 1800;
    public String Mode = PRACTICE_MODE;
    public int ObtainableMark = 100;
    /**
     * With the defaults, a pass needs 50 of the 100 obtainable marks.
     */
    public int PassMark = 50;
    public boolean Retake = true;
    public boolean ShuffleQuestion = true;
    public boolean ShuffleOption = true;
    public boolean EnableChatBot = true;

    public LectureTestAttribute()
    {

    }

    /**
     * Copies all twelve fields; a new field must be added here and in the map constructor.
     */
    public LectureTestAttribute Clone()
    {
        LectureTestAttribute attribute = new LectureTestAttribute();
        attribute.IsObjective = IsObjective;
        attribute.Subject = Subject;
        attribute.Season = Season;
        attribute.QuestionNumber = QuestionNumber;
        attribute.Duration = Duration;
        attribute.Mode = Mode;
        attribute.ObtainableMark = ObtainableMark;
        attribute.PassMark = PassMark;
        attribute.Retake = Retake;
        attribute.ShuffleQuestion = ShuffleQuestion;
        attribute.ShuffleOption = ShuffleOption;
        attribute.EnableChatBot = EnableChatBot;
        return  attribute;
    }

    public boolean IsMockMode()
    {
        return  Mode.equals(MOCK_MODE);
    }

    public boolean IsPassMode()
    {
        return  Mode.equals(PASS_MODE);
    }

    public boolean IsPracticeMode()
    {
        return  Mode.equals(PRACTICE_MODE);
    }

    public boolean IsStudyMode()
    {
        return  Mode.equals(STUDY_MODE);
    }

    /**
     * All twelve keys are required. The four flags and IsObjective are cast with (boolean), so a
     * missing key fails on unboxing, and a text value such as "true" throws ClassCastException.
     * The three numbers go through SpeechUtils.toInt.
     */
    public LectureTestAttribute (Map<String, Object> map)
    {
        IsObjective = (boolean) map.get("IsObjective");
        Subject = map.get("Subject").toString();
        Season = map.get("Season").toString();
        QuestionNumber = map.get("QuestionNumber").toString();
        Duration = SpeechUtils.toInt(map.get("Duration"));
        Mode = map.get("Mode").toString();
        ObtainableMark = SpeechUtils.toInt(map.get("ObtainableMark"));
        PassMark = SpeechUtils.toInt(map.get("PassMark"));
        Retake = (boolean) map.get("Retake");
        ShuffleQuestion = (boolean) map.get("ShuffleQuestion");
        ShuffleOption = (boolean) map.get("ShuffleOption");
        EnableChatBot = (boolean) map.get("EnableChatBot");
    }
}
