package com.iafsawii.qualera;

import app.admission.CourseChoiceFragment;
import app.admission.CourseSelectFragment;
import app.admission.CourseSelectHost;
import app.admission.EligibilityRules;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;

/**
 * Admission guide: the candidate's profile (CourseSelectFragment), then the courses it qualifies
 * for by school type, faculty and course (CourseChoiceFragment).
 */
public class AdmissionActivity extends AppCompatActivity implements CourseSelectHost {
    private final EligibilityRules profile = new EligibilityRules();
    private LinkedHashMap results = new LinkedHashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);
        setTitle(R.string.admission_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.admission_container, new CourseSelectFragment()).commit();
        }
    }

    @Override
    public LinkedHashMap getSelected() {
        return results;
    }

    @Override
    public EligibilityRules getProfile() {
        return profile;
    }

    @Override
    public void saveResults(LinkedHashMap matchedCourses) {
        results = matchedCourses;
        getSupportFragmentManager().beginTransaction().replace(R.id.admission_container, new CourseChoiceFragment()).addToBackStack(null).commit();
    }
}
