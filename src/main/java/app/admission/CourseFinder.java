/*
 * Finds the courses a candidate can enter by running every course of every institution category
 * through EligibilityRules. findEligibleCourses walks the category keys of a shared JSON map,
 * findEligibleByInstitution scans that category's schools and courses, and isEligible applies the
 * profile's checks in turn. Results are nested maps: category, then faculty, then course name,
 * then the list of matching CourseDetail entries, one per school offering it.
 */
package app.admission;

import app.core.SpeechUtils;
import app.quiz.ServiceLocator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CourseFinder
{

EligibilityRules profile;
/**
 * Static, so every finder shares one copy, loaded on first use and kept for the life of the
 * process.
 */
static LinkedHashMap courseCache;

public CourseFinder(EligibilityRules profile)
{
    this.profile = profile;
}

private static LinkedHashMap getCourseCache()
{
    if (courseCache == null)
    {
        courseCache = InstitutionCatalog.loadJsonMap();
    }
    return courseCache;
}

public LinkedHashMap findEligibleCourses(){
    LinkedHashMap eligibleMap = new LinkedHashMap();
    // Only the keys are used; each names an institution category passed on to
    // findEligibleByInstitution.
    ArrayList<String> categories = (ArrayList<String>) SpeechUtils.toArrayList(getCourseCache().keySet());

    for (String category : categories)
    {
        LinkedHashMap schoolMap = findEligibleByInstitution(category);
        if(schoolMap.size() > 0) eligibleMap.put(category, schoolMap);
    }

    return eligibleMap;
}

public LinkedHashMap findEligibleByInstitution(String instType)
{
    LinkedHashMap rootMap = new LinkedHashMap();
    InstitutionCatalog.InstitutionType type = InstitutionCatalog.typeOf(instType);
    InstitutionCatalog catalogue = ServiceLocator.getOrCreate(type);
    List matchedItems = new ArrayList();

    for(School item : (List<School>) catalogue.schools)
    {
        for(CourseDetail course : (List<CourseDetail>) item.courses)
        {
            // Courses missing either rule are never offered, even when the profile gives no UTME
            // subjects.
            if (course.utmeRequirement == null || course.directEntryRequirementRule == null) continue;
            if(isEligible(course)) matchedItems.add(course);
        }
    }

    // Sorting happens before grouping, and LinkedHashMap keeps insertion order, so faculties,
    // names and each list follow that sort.
    InstitutionCatalog.sortCourses(matchedItems);
    for ( Object c : matchedItems )
    {
        CourseDetail detail = (CourseDetail) c;
        if(!rootMap.containsKey(detail.faculty)) rootMap.put(detail.faculty, new LinkedHashMap());
        if(!((LinkedHashMap)rootMap.get(detail.faculty)).containsKey(detail.name)) ((LinkedHashMap)rootMap.get(detail.faculty)).put(detail.name, new ArrayList());
        ((ArrayList)((LinkedHashMap)rootMap.get(detail.faculty)).get(detail.name)).add(detail);
    }

    return rootMap;
}

public boolean isEligible(CourseDetail course)
{
    // The first failing check ends the test; field filters run before the subject matching, and
    // the direct-entry rule is the one checked against O-level grades.
    if(!profile.meetsFaculty(course.faculty)) return false;
    if(!profile.meetsState(course.school.state)) return false;
    if(!profile.meetsCatchment(course.school.categories)) return false;
    if(!profile.meetsCompetitiveLevel(course.competitiveLevel)) return false;
    if(!profile.meetsUtmeRequirement(course.utmeRequirement)) return false;
    if(!profile.meetsOLevelRequirement(course.directEntryRequirementRule, course.passSubjects)) return false;
    if(!profile.meetsOwnership(course.school.ownership)) return false;
return true;
}

}
