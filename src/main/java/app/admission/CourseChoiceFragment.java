/*
 * Shows the subjects linked to a course picked from a nested map of choice, then faculty, then
 * course, supplied by the hosting activity's CourseSelectHost. On view creation it takes the first
 * key at each level as the current selection, lists that course's subjects and opens a bottom
 * sheet with three linked spinners. Picking a choice refills the faculty and course spinners, and
 * picking a faculty refills the course spinner. Each pick then redraws the subject list. The three
 * selection strings are shared state that the listeners, the populate methods and
 * showSelectedCourses all read and overwrite.
 */
package app.admission;

import app.core.LayoutScaler;
import app.core.SpeechUtils;
import app.ui2.SubjectAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvotro.nicev.FormBuilder;
import com.zenvotro.nicev.WrappedInputBox;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.iafsawii.qualera.R;

import java.util.LinkedHashMap;
import java.util.List;

public class CourseChoiceFragment extends Fragment {
    /**
     * Raw nested map: choice key to a map of faculty key to a map of course key to a List of
     * subjects; every lookup below casts each level accordingly.
     */
    LinkedHashMap data;
    /**
     * Obtained from the activity in onAttach; onCreateView calls host.getSelected(), so the
     * activity must implement CourseSelectHost.
     */
    CourseSelectHost host;
    RecyclerView recyclerView;
    TextView titleView;
    FloatingActionButton fab;
    FormBuilder formBuilder;
    /**
     * Empty until setData finds data; showSelectedCourses stops quietly whenever one of these is
     * missing from its level of the map.
     */
    String selectedChoice="", selectedFaculty = "", selectedCourse= "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast is only printed, leaving host null.
        try {
            host = (CourseSelectHost) getActivity();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.college_course_result_fragment, container, false);
       recyclerView = (RecyclerView) view.findViewById(R.id.courseResultList);
       fab = (FloatingActionButton) view.findViewById(R.id.new_course_result);
       titleView  = (TextView)view.findViewById(R.id.course_result_title);
       fab.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               showChoiceSheet();
           }
       });
       RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext());
       recyclerView.setLayoutManager(layoutManager);
       // Selections must be set before the list is drawn and the sheet is built, because both read
       // them to look up keys; the sheet therefore opens as soon as the view is created.
       setData(host.getSelected());
       showSelectedCourses();
       showChoiceSheet();
       return view;
    }

    /**
     * Picks the first key at each level in insertion order, e.g. {"A": {"Sci": {"Physics":
     * [...]}}} gives "A", "Sci", "Physics". An empty map returns early and keeps the previous
     * selections.
     */
    public void setData(LinkedHashMap data) {
        this.data = data;
        if(data.size()==0)
            return;
        selectedChoice = (String) data.keySet().iterator().next();
        LinkedHashMap facultyCourseMap = (LinkedHashMap) data.get(selectedChoice);
        selectedFaculty = (String) facultyCourseMap.keySet().iterator().next();
        LinkedHashMap courseSubjectMap = (LinkedHashMap) facultyCourseMap.get(selectedFaculty);
        selectedCourse  = (String) courseSubjectMap.keySet().iterator().next();

    }

    /**
     * Walks choice, then faculty, then course, checking each key before use, and only then sets
     * the title and swaps in a new SubjectAdapter.
     */
    private void showSelectedCourses() {
        if(data==null || data.size()==0)
            return;
        if(!data.containsKey(selectedChoice))
            return;
        LinkedHashMap facultyCourseMap = (LinkedHashMap)data.get(selectedChoice);
        if(!facultyCourseMap.containsKey(selectedFaculty))
            return;
        if(!((LinkedHashMap)facultyCourseMap.get(selectedFaculty)).containsKey(selectedCourse))
            return;
        List subjects = (List)((LinkedHashMap)facultyCourseMap.get(selectedFaculty)).get(selectedCourse);
        titleView.setText(selectedCourse);
        SubjectAdapter subjectAdapter = new SubjectAdapter(subjects, requireContext());
        recyclerView.setAdapter(subjectAdapter);
    }

   /**
    * Rebuilds the Course spinner from the courses under the current choice and faculty, and resets
    * selectedCourse to the first one. selectedFaculty must already be current.
    */
   private void populateCourseSpinner(){
       WrappedInputBox courseInputBox = (WrappedInputBox) formBuilder.getViews().get("Course");
        Spinner box = (Spinner)courseInputBox.getInputBox();
       ArrayAdapter list = new ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, SpeechUtils.toArrayList(((LinkedHashMap)((LinkedHashMap)data.get(selectedChoice)).get(selectedFaculty)).keySet()));
       selectedCourse = (String)list.getItem(0);
       box.setAdapter(list);
    }

    /**
     * Rebuilds the Faculty spinner for the current choice and resets selectedFaculty to its first
     * entry. When the spinner then reports item 0, its listener sees an equal pick and returns.
     */
    private void populateFacultySpinner(){
        WrappedInputBox facultyInputBox = (WrappedInputBox) formBuilder.getViews().get("Faculty");
        Spinner box = (Spinner)facultyInputBox.getInputBox();
        ArrayAdapter list = new ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, SpeechUtils.toArrayList(((LinkedHashMap)data.get(selectedChoice)).keySet()));
        selectedFaculty= (String)list.getItem(0);
        box.setAdapter(list);
    }
    /**
     * Builds a new FormBuilder on each call and replaces the field, so the populate methods act on
     * the spinners of the latest sheet only.
     */
    private void showChoiceSheet() {
        if(data.size()==0)
            return;
        formBuilder = new FormBuilder(requireContext());
        formBuilder.setTextColor(requireContext().getColor(R.color.text));
        formBuilder.setFocusColor(requireContext().getColor(R.color.colorAccent));
        formBuilder.setUnfocusColor(requireContext().getColor(R.color.text));
        // Spinner height is 70 density-independent units converted to pixels, e.g. density 2.0
        // gives 140.
        int height = (int) (LayoutScaler.getDensity() * 70.0F);
        formBuilder.addSpinnerWithListener("Choice", 1.0F, height,
                SpeechUtils.toArrayList(data.keySet()), selectedChoice, true, "Choice",
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // An equal pick, such as the spinner reporting the item it already shows,
                        // returns here so lower levels are not reset.
                        String picked = parent.getSelectedItem().toString();
                        if(picked.equals(selectedChoice))
                            return;
                        selectedChoice = picked;
                        // The faculty update must run first: it resets selectedFaculty, which the
                        // course update uses as a key.
                        updateFacultySpinner(CourseChoiceFragment.this);
                        updateCourseSpinner(CourseChoiceFragment.this);
                        refreshResults(CourseChoiceFragment.this);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }).setAddFeedback(false);
        formBuilder.addSpinnerWithListener("Faculty", 1.0F, height,
                SpeechUtils.toArrayList(((LinkedHashMap)data.get(selectedChoice)).keySet()), selectedFaculty, true,
                "Faculty",
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String picked = parent.getSelectedItem().toString();
                        if(picked.equals(selectedFaculty))
                            return;
                        selectedFaculty = picked;
                        updateCourseSpinner(CourseChoiceFragment.this);
                        refreshResults(CourseChoiceFragment.this);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }).setAddFeedback(false);
        formBuilder.addSpinnerWithListener("Course", 1.0F, height,
                SpeechUtils.toArrayList(((LinkedHashMap)((LinkedHashMap)data.get(selectedChoice)).get(selectedFaculty)).keySet()),
                selectedCourse, true, "Course",
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // No equality check: the list is redrawn even when the same course is
                        // reported again.
                        selectedCourse = parent.getSelectedItem().toString();
                        refreshResults(CourseChoiceFragment.this);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }).setAddFeedback(false);
        BottomSheetDialog sheet = new BottomSheetDialog(requireContext());
        sheet.setCancelable(true);
        formBuilder.getScrollView().setBackgroundColor(requireContext().getColor(R.color.backgroundPrimaryLight));
        sheet.setContentView(formBuilder.getScrollView());
        sheet.show();
    }
    
    /**
     * These static helpers let the anonymous listeners reach the fragment's private methods
     * through an explicit owner.
     */
    static void refreshResults(CourseChoiceFragment owner) {
        owner.showSelectedCourses();
    }
    
    static void updateCourseSpinner(CourseChoiceFragment owner) {
        owner.populateCourseSpinner();
    }
    static void updateFacultySpinner(CourseChoiceFragment owner) {
        owner.populateFacultySpinner();
    }
    static void openChoiceSheet(CourseChoiceFragment owner) {
        owner.showChoiceSheet();
    }
}
