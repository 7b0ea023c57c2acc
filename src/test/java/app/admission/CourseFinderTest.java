package app.admission;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** CourseFinder over the sample stat/ assets (sources in build/data/stat). */
@RunWith(RobolectricTestRunner.class)
public class CourseFinderTest {
    static final String SCIENCE = "English Language=A,Mathematics=B,Physics=C,Chemistry=B,Biology=A";

    static EligibilityRules profile(String utme, String grades) {
        EligibilityRules p = new EligibilityRules();
        for (String pair : grades.split(",")) p.oLevelSubjects.put(pair.split("=")[0], pair.split("=")[1]);
        p.utmeSubjects.addAll(Arrays.asList(utme.split(",")));
        return p;
    }

    /** The result map flattened to "type/faculty/course/school abbreviation", sorted. */
    static List<String> found(EligibilityRules p) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<?, ?> type : ((LinkedHashMap<?, ?>) new CourseFinder(p).findEligibleCourses()).entrySet())
            for (Map.Entry<?, ?> faculty : ((Map<?, ?>) type.getValue()).entrySet())
                for (Map.Entry<?, ?> course : ((Map<?, ?>) faculty.getValue()).entrySet())
                    for (Object c : (List<?>) course.getValue())
                        list.add(type.getKey() + "/" + faculty.getKey() + "/" + course.getKey() + "/" + ((CourseDetail) c).school.abbreviation);
        Collections.sort(list);
        return list;
    }

    @Test
    public void utmeSubjectsDecideTheCourses() {
        assertEquals(Arrays.asList("Polytechnics/Sciences/Computer Science/HP",
                "Universities/Engineering/Mechanical Engineering/LFU", "Universities/Engineering/Mechanical Engineering/SSU"),
                found(profile("Mathematics,Physics,Chemistry", SCIENCE)));
        // Without Mathematics only Medicine is left; without Biology Medicine is lost.
        assertEquals(Arrays.asList("Universities/Medicine/Medicine and Surgery/LFU"), found(profile("Physics,Chemistry,Biology", SCIENCE)));
    }

    @Test
    public void gradesAndSubjectGroups() {
        // A pass in Physics counts only where Physics is a pass subject (the polytechnic).
        assertEquals(Arrays.asList("Polytechnics/Sciences/Computer Science/HP"),
                found(profile("Mathematics,Physics,Chemistry", SCIENCE.replace("Physics=C", "Physics=E"))));
        // A pass in Mathematics is accepted for English, where it is a pass subject.
        assertEquals(Arrays.asList("Universities/Arts/English/LFU"), found(profile("Literature in English,Government,History",
                "English Language=A,Literature in English=B,Government=C,History=C,Mathematics=D")));
        // Commerce and Financial Accounting are mutually exclusive: they fill one place, not two.
        String economics = "English Language=A,Mathematics=B,Economics=C,Commerce=B,Financial Accounting=A";
        assertEquals(Collections.emptyList(), found(profile("Mathematics,Economics,Commerce", economics)));
        assertEquals(Arrays.asList("Universities/Social Sciences/Economics/SSU"),
                found(profile("Mathematics,Economics,Commerce", economics + ",Government=C")));
    }

    @Test
    public void filtersNarrowTheSchools() {
        EligibilityRules p = profile("Mathematics,Physics,Chemistry", SCIENCE);
        p.catchmentState = "OGUN";
        assertEquals(Arrays.asList("Universities/Engineering/Mechanical Engineering/LFU"), found(p));
        p = profile("Mathematics,Physics,Chemistry", SCIENCE);
        p.allowedOwnerships = Arrays.asList("STATE");
        assertEquals(Arrays.asList("Universities/Engineering/Mechanical Engineering/SSU"), found(p));
        p = profile("Mathematics,Physics,Chemistry", SCIENCE);
        p.allowedStates = Arrays.asList("Kano");
        assertEquals(Arrays.asList("Universities/Engineering/Mechanical Engineering/SSU"), found(p));
        p = profile("Mathematics,Physics,Chemistry", SCIENCE);
        p.allowedFaculties = Arrays.asList("Sciences");
        assertEquals(Arrays.asList("Polytechnics/Sciences/Computer Science/HP"), found(p));
        p = profile("Mathematics,Physics,Chemistry", SCIENCE);
        p.maxCompetitiveLevel = 3;  // at most "Competitive (3/5)"
        assertEquals(Arrays.asList("Polytechnics/Sciences/Computer Science/HP", "Universities/Engineering/Mechanical Engineering/SSU"), found(p));
    }
}
