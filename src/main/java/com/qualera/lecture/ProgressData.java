package com.qualera.lecture;

/**
 * Activity totals of one topic, filled by LectureActivity.loadActivityStats (read by
 * MaterialAdapter) and by LectureActivityHandler.computeSummary (read by ProgressReportBuilder).
 * timeSpent/activeTimeSpent are in seconds, the *Ms fields in milliseconds; percentage is the
 * average completion level per item.
 */
public class ProgressData {
    public String name;
    public int itemCount;
    public int percentage;
    public int timeSpent;
    public int activeTimeSpent;
    public int totalFiles;
    public int totalTests;
    public int completedFiles;
    public int completedTests;
    public int totalPages;
    public int pageViews;
    public int maxScore;
    public int firstAttemptScore;
    public int bestAttemptScore;
    public long watchTimeMs;
    public long totalWatchMs;
    public long totalTimeMs;
    public long activeTimeMs;
}
