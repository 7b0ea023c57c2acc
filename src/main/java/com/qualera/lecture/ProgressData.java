package com.qualera.lecture;

/**
 * Activity totals of one topic, filled by LectureActivity.loadActivityStats and read by
 * MaterialAdapter. Times are in seconds; percentage is the average completion level per item.
 */
public class ProgressData {
    public String name;
    public int itemCount;
    public int percentage;
    public int timeSpent;
    public int activeTimeSpent;
}
