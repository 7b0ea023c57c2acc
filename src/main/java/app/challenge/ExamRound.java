/*
 * Models one competition round: its number, start time in seconds, duration, a JSON string of
 * questions and its Round record. Each status method compares the current time with the start, the
 * end (start plus duration) or the scoreboard time 30 minutes after the end. Labels, button text,
 * color and detail text are chosen from those states. buildSession parses questionsJson for each
 * of the record's subjects, builds quiz XML from the product's objective paper, and wraps it all
 * in a mock-mode ExamSession timed by the seconds left.
 */
package app.challenge;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.SpeechUtils;

import app.course.Content;
import app.course.ExamPaper;
import app.course.ExamSession;
import app.course.Product;
import app.course.QuizSection;
import app.course.QuizSubject;

import com.qualera.db.Round;
import com.qualera.db.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.w3c.dom.Element;

import svg.ColorParser;

public class ExamRound {

    /**
     * Counted from 1970-01-01 00:00 as read by getStartTime, and cast to int when converted.
     */
    private long startSeconds;
    private int durationSeconds;
    private String questionsJson;
    private int number;
    private Round record;

    public ExamRound(int no, long start, int duration, String questions, Round record) {
        number = no;
        startSeconds = start;
        durationSeconds = duration;
        questionsJson = questions;
        this.record = record;
    }

    public String getActionLabel() {
        // The order of checks matters. Because hasEnded means the scoreboard time has passed,
        // "Submit Result" also covers the 30 minutes after the round ends for a record that is
        // submitted but not posted.
        if (isPending())
            return "";
        else if (isOngoing() && !record.isSubmitted())
            return "Compete Now";
        else if (!hasEnded() && record.isSubmitted() && !record.posted)
            return "Submit Result";
        else
            return "View Scoreboard";
    }

    public String getCannotViewMessage() {
        // The time shows in 12-hour form, for example "02:30 PM".
        return String.format("You cannot view scoreboard until after " + getScoreboardTime().toString("hh:mm a"));
    }

    public boolean canViewScoreboard() {
        // Requires the scoreboard time to have passed, the record to be started and all of its
        // subjects to be set.
        return hasEnded() && record.started && record.allSubjectsSet();
    }

    public boolean hasEnded() {
        DateTime now = DateTime.now();
        DateTime markingDate = getScoreboardTime();
        // Compares against the scoreboard time, not the round end.
        return now.getMillis() > markingDate.getMillis();
    }

    /**
     * Builds a mock-mode session from the record's subjects. Each section is reset before its quiz
     * XML is built, and the session gets the seconds left in the round.
     */
    public ExamSession buildSession()
    {
        ExamPaper paper = Product.getInstance().getFirstContent().objectiveSection;
        List<String> subjectList = record.getSubjectList();
        // Keyed by subject in subjectList order, and a subject absent from the questions maps to
        // null.
        Map<String, List> subjects = loadQuestions(subjectList);
        List<QuizSubject> list = new ArrayList<>();

        for (String subject : subjectList)
        {
            QuizSection section = paper.getSubject(subject);
            section.reset();
            Element doc = section.buildQuizXml(subjects.get(subject));
            QuizSubject quiz = new QuizSubject(section, doc, true, true, false, true);
            list.add(quiz);
        }

        // Late joiners get less time: a 3600-second round joined 600 seconds after its start gives
        // a 3000-second session.
        int secondsLeft = getSecondsLeft();
        String examType = Content.ExamMode.Mock.toString();
        ExamSession session = new ExamSession(list, secondsLeft, examType, paper.settings.contentName, 0);
        session.setUserName(User.getInstance().name);
        return session;
    }

    public String formatStart() {
        return getStartTime().toString("MMM dd, yyyy hh:mm a");
    }

    public String getButtonText() {
        return isPending() ? "View countdown" :
            isOngoing() ? "Compete Now" : "View result";
    }

    public String getDetailText()
    {
        if (isPending())
            return String.format("Compete in %s ", CommonUtils.formatDuration(new org.joda.time.Duration(DateTime.now(), getStartTime())));

        String details = isOngoing() ? "On Going" : "";

        if (isOngoing())
        {
            details += String.format("\n%s: %s", "Time Left", SpeechUtils.formatClock(getSecondsLeft()));
        }
        else if (hasEnded())
        {
            details += "Ended on " + getEndTime().toString("MMM dd, yyyy hh:mm a");
        }
        else
        {
            DateTime endTime = getEndTime();
            DateTime scoreTime = endTime.plusSeconds(1800);

            details += "Ended on " + endTime.toString("MMM dd, yyyy hh:mm a");
            details += "\nView scoreboard after " + scoreTime.toString("hh:mm a");
        }

        return details;
    }

    // Start is stored as seconds counted from 1970-01-01 00:00 in the default time zone
    public org.joda.time.DateTime getStartTime() {
        // plusSeconds takes an int, so a startSeconds above Integer.MAX_VALUE wraps.
        org.joda.time.DateTime start = new org.joda.time.DateTime(1970, 1, 1, 0, 0, 0).plusSeconds((int)startSeconds);
        return start;
    }

    public org.joda.time.DateTime getEndTime() {
        return new org.joda.time.DateTime(1970, 1, 1, 0, 0, 0).plusSeconds((int)startSeconds).plusSeconds(durationSeconds);
    }

    public Map<String, List> loadQuestions(List<String> subjectList)
    {
        // questionsJson is an object whose "questions" value is itself a JSON string mapping each
        // subject to a list.
        Map<String, String> packet = AppConfig.gson.fromJson(questionsJson,
            new LinkedHashMap<String, String>().getClass());

        Map<String, List> map = new LinkedHashMap<>();
        Map<String, List> json = AppConfig.gson.fromJson(packet.get("questions"),
            new LinkedHashMap<String, List>().getClass());

        for (String subject : subjectList)
        {
            // The LinkedHashMap keeps the order of subjectList.
            map.put(subject, json.get(subject));
        }

        return map;
    }

    public String getStateLabel() {
        return isPending() ? "Pending" :
            isOngoing() ? "Ongoing" : "Ended";
    }

    public int getColor() {
        // Uses the same three states as getStateLabel.
        return isPending() ? ColorParser.parse("#C8E6C9") :
            isOngoing() ? ColorParser.parse("#FFECB3") : ColorParser.parse("#FFCDD2");
    }

    public boolean isOver() {
        DateTime now = DateTime.now();
        DateTime roundEnd = getEndTime();
        // Uses >=, while isOngoing uses <, so at the exact end time the round counts as over and
        // not as ongoing.
        return now.getMillis() >= roundEnd.getMillis();
    }

    public boolean isOngoing() {
        DateTime now = DateTime.now();
        DateTime roundStart = getStartTime();
        DateTime roundEnd = getEndTime();
        // The round runs over the half-open interval [start, end).
        return now.getMillis() >= roundStart.getMillis() && now.getMillis() < roundEnd.getMillis();
    }

    public boolean isPending() {
        DateTime now = DateTime.now();
        DateTime roundStart = getStartTime();

        return now.getMillis() < roundStart.getMillis();
    }

    public int getSecondsLeft() {
        org.joda.time.Seconds seconds = org.joda.time.Seconds.secondsBetween(getStartTime(), DateTime.now());
        // Elapsed seconds are subtracted from the duration, with a floor of 0. Before the start,
        // elapsed time is negative: 300 seconds early with a duration of 3600 gives 3900.
        int secsLeft = Math.max(0, durationSeconds -  seconds.getSeconds());
        return secsLeft;
    }


    public int getNumber() {
        return number;
    }

    // The scoreboard opens 30 minutes after the round ends
    public DateTime getScoreboardTime() {
        return getEndTime().plusSeconds(1800);
    }

    public Round getRecord() {
        return record;
    }
}
