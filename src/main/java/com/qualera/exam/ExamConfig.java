/*
 * Holds per-exam display, scoring and submission settings as public mutable fields, which the view
 * controller reads to pick a progress panel, rescale results and delay early submission.
 */
package com.qualera.exam;

public class ExamConfig {
    public boolean showAnswers = true;
	public boolean allowReview = true;
	public String mode = "BASIC";
	public String scoringMode = "PER SUBJECT";
	public boolean showTimer = true;
	public String examType = "EXAM";
	public int maxScore = 100;
	public String resultScope = "EACH SUBJECT";
    public double passThreshold = 0.0;
	public int minTimePercent = 0;

    /**
     * Matching ignores case; a resultScope that matches neither this nor isOverallScope leaves
     * report statistics unrescaled.
     */
    public boolean isEachSubjectScope(){
        return resultScope.equalsIgnoreCase("EACH SUBJECT");
    }

    public boolean isOverallScope(){
        return resultScope.equalsIgnoreCase("OVERALL TEST SCORE");
    }
}
