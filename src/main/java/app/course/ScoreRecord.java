/*
 * Plain holder of one subject's score, mark and attempt counts.
 */
package app.course;

public class ScoreRecord {
	public String subjectName = "";
	public double score = 0;
	public double mark = 0;
	public int attempts = 0;
	public int correctAttempts = 0;
	
}
