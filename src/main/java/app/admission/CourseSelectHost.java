/*
 * Callbacks that a host activity supplies: the shared eligibility profile and a destination for
 * search results.
 */
package app.admission;

import java.util.LinkedHashMap;

public interface CourseSelectHost {
    LinkedHashMap getSelected();
    EligibilityRules getProfile();
    void saveResults(LinkedHashMap matchedCourses);
}
