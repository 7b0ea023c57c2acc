package com.qualera.lecture;

/**
 * One row of the classroom report: a lecture item's stored activity and test results, filled by
 * LectureActivity.loadActivities and read by ReportBuilder. Times are in seconds.
 */
public class ReportRecord {
    public String materialCode;
    public String materialType;
    public String fileType;
    public String topic;
    public String path;
    public int viewCount;
    public int viewTime;
    public int completion;
    public int pageCount;
    public int playTime;
    public int attemptCount;
    public int firstAttemptScore;
    public int firstAttemptTime;
    public int bestAttemptScore;
    public int bestAttemptTime;
    public int lastAttemptDate;
}
