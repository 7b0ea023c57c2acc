/*
 * Holds the grade letters offered by grade spinners and maps a grade letter to Pass, Fail or
 * Credit.
 */
package app.admission;

public abstract class GradeUtils {
    public static String[] grades = {"A", "B", "C", "D", "E"};

    /**
     * Case-insensitive: D or E gives Pass, F gives Fail, and any other text, such as A or c, gives
     * Credit.
     */
    public static String classifyGrade(String grade){
        grade = grade.toUpperCase();
        if(grade.equals("E") || grade.equals("D"))
            return "Pass";
        else if(grade.equals("F"))
            return "Fail";
        else
            return "Credit";
    }
}
