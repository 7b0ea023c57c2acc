/*
 * Holds the display tables for a course's competitiveness rating and builds the note texts shown
 * with it. The three level arrays are parallel and indexed by rating minus one, so a rating of 3
 * picks the third color, label and note. getCompetitionNote applies that offset and fills the
 * course name into %1$s and the school name into %2$s.
 */
package app.admission;

public abstract class CompetitionText 
{

/**
 * Badge background colors, one per rating from 1 to 5; position i goes with levelLabels[i] and
 * levelNotes[i].
 */
public static String[] levelColors = {"#46fa76", "#C5CAE9", "#E1BEE7", "#FFECB3", "#FFCDD2"};
public static String[] levelLabels = 
{
    "Extremely Uncompetitive (1/5)",
    "Uncompetitive (2/5)",
    "Competitive (3/5)",
    "Very Competitive (4/5)",
    "Extremely Competitive (5/5)"
};

/**
 * Templates carry <b> markup for HTML output, which plain-text callers must strip; each uses
 * positional %1$s for the course and %2$s for the school.
 */
public static String[] levelNotes = 
{
    "<b>Very few candidates typically apply for this course</b> in this institution. Top candidates who applied for this course typically have <b>very low JAMB score</b>. You have a very good chance of gaining admission into %1$s in %2$s even with a low JAMB score. This analysis is based on data from previous UTME seasons.",
    "Top candidates who applied for this course typically have <b>low to average JAMB score</b>. You have a good chance of gaining admission into %1$s in %2$s even with a low JAMB score. This analysis is based on data from previous UTME seasons.",
    "Top candidates who applied for this course typically have <b>average to high JAMB score</b>. You need a fairly high JAMB score to have a good chance of gaining admission into %1$s in %2$s. This analysis is based on data from previous UTME seasons.",
    "Top candidates who applied for this course typically have <b>high to very high JAMB score</b>. You need a high JAMB score to have a good chance of gaining admission into %1$s in %2$s. This analysis is based on data from previous UTME seasons.",
    "<b>The number of candidates that typically apply for this course in this institution is massive</b>. Top candidates who applied for this course typically have <b>very high JAMB score</b>. You need a very high JAMB score to have a good chance of gaining admission into %1$s in %2$s. This analysis is based on data from previous UTME seasons."
};

public static String getCompetitionNote(int level, String courseName, String schoolName)
{
    // A rating of 0 means none was loaded, so no note is shown; any other value must be 1 to 5 to
    // stay inside the table.
    if(level == 0) 
    {
        return "";
    }
    return String.format(levelNotes[level - 1], courseName, schoolName);
}

public static String getRangeNote(String courseName, String schoolName)
{
    return String.format("This range is based on data from previous UTME seasons for candidates who applied for %1$s in %2$s.", courseName, schoolName);
}
}
