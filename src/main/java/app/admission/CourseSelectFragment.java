/*
 * Builds a screen of seven selection rows, each configured from catalog text, that show the
 * current choice as chips and open a dialog whose result is written back into the EligibilityRules
 * profile obtained from the host activity. onAttach must store the host before onCreateView runs.
 * onCreateView loads the catalog, subject lists and faculties, then binds the rows in display
 * order. Each row handler changes the shared profile and redraws only its own chips through
 * setChips. The submit button checks the profile, runs CourseFinder through a BackgroundTask into
 * matchedCourses, and passes a non-empty result to the host.
 */
package app.admission;

import app.core.BackgroundTask;
import app.core.CommonUtils;
import app.core.LayoutScaler;
import app.core.SpeechUtils;
import app.ui2.ViewFactory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zenvotro.nicev.DialogBuilder;
import com.zenvotro.nicev.MultiSelectDialog;
import com.zenvotro.nicev.RoundButton;
import com.zenvotro.nicev.WrappedInputBox;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.iafsawii.qualera.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourseSelectFragment extends Fragment {
    /**
     * Set in onAttach from the activity; onCreateView reads the profile from it and the submit
     * flow sends results to it.
     */
    CourseSelectHost host;
    SubjectList subjectOptions;
    SubjectList gradeOptions;
    /**
     * Row configuration parsed from JSON, keyed by row name ("state", "catchment", "competition",
     * "faculty", "owner", "jamb", "waec"); each value is a map holding at least "title" and
     * "description".
     */
    Map catalog = new LinkedTreeMap();
    /**
     * The object returned by host.getProfile(), so every selection below is written straight into
     * the host's profile rather than into a copy.
     */
    EligibilityRules profile;
    LinearLayout container;
    RoundButton submitButton;
    /**
     * Replaced by the CourseFinder result during a search and read in onPostExecute to decide
     * between the no-match dialog and host.saveResults.
     */
    LinkedHashMap matchedCourses;
    /**
     * Replaced in onCreateView by the parsed faculty list; it is both the faculty dialog's option
     * list and the default selection.
     */
    List faculties = new ArrayList();
    private void setSingleChip(final FlexboxLayout layout, final String text){
        List chips = new ArrayList();
        chips.add(text);
        setChips(layout, chips);
    }
    private void setChips(final FlexboxLayout layout, final List chips){
        // Clearing first makes each call replace the row's chips instead of adding to them; every
        // element of chips must be a String because of the cast below.
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        for(Object obj : chips) {
            String text = (String) obj;
            // Inflated without attaching so the chip can be added explicitly in list order.
            TextView view = (TextView) inflater.inflate(R.layout.filterchip, layout, false);
            view.setText(text);
            layout.addView(view);
        }
    }
    /**
     * Turns each entry into "key: value" text in the map's iteration order, e.g. {"English
     * Language": "A"} gives the chip "English Language: A".
     */
    private void setMapChips(final FlexboxLayout layout, final Map chips){
        List texts = new ArrayList();
        for(Object key : chips.keySet()) {
            String text = key + ": " + chips.get(key);
            texts.add(text);
        }
        setChips(layout, texts);
    }
    /**
     * Looks up the catalog entry for key, which must exist and be a map, fills the row's label and
     * value from its title and description, and appends the row to container, so the call order of
     * the bind methods sets the on-screen order.
     */
    private View createRow(final String key){
        View row = LayoutInflater.from(requireContext()).inflate(R.layout.selectrow, container, false);
        TextView titleView = row.findViewById(R.id.label);
        TextView descriptionView = row.findViewById(R.id.value);
        Map entry = (Map) catalog.get(key);
        titleView.setText((String) entry.get("title"));
        descriptionView.setText((String) entry.get("description"));
        container.addView(row);
        RoundButton button = row.findViewById(R.id.select);
        ViewFactory.styleRoundButton(button, R.drawable.ic_action_ellipsis, R.color.quiz_blue);
        return row;
    }
    private void bindStateRow(){
        final String title = (String) ((Map) catalog.get("state")).get("title");
        View row = createRow("state");
        View button = row.findViewById(R.id.select);
        FlexboxLayout layout = row.findViewById(R.id.chips);
        // Built once per bind, so every opening of the dialog offers the same state list object.
        final List list = SpeechUtils.asList(CommonUtils.getStates());
        // An empty profile.allowedStates shows an "All States" chip while the field itself stays empty.
        if(profile.allowedStates.size() == 0){
            String text = "All States";
            setSingleChip(layout, text);
        }
        else {
            setChips(layout, profile.allowedStates);
        }
        button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View button){
                // A confirmed selection replaces profile.allowedStates; cancelling leaves the
                // profile and chips unchanged.
                MultiSelectDialog dialog = new MultiSelectDialog(requireContext(), title, list, new MultiSelectDialog.SelectionCallback(){
                    public void onSelected(List selected){
                        profile.allowedStates = selected;
                        setChips(layout, selected);
                    }
                    public void cancel(){

                    }
                });
                dialog.setItemNoun("states");
                dialog.setPreselected(profile.allowedStates);
                dialog.setSelectAllVisible(true);
                // With setMinCount(1) the dialog is configured to need at least one state, while
                // "All States" is shown only when the list is empty at bind time.
                dialog.setMinCount(1);
                dialog.showDialog();
            }
        });
    }
    private void bindCatchmentRow(){
        final String title = (String) ((Map) catalog.get("catchment")).get("title");
        View row = createRow("catchment");
        View button = row.findViewById(R.id.select);
        final FlexboxLayout layout = row.findViewById(R.id.chips);
        // A null or empty catchmentState both show the ignore chip.
        if(CommonUtils.isNullOrEmpty(profile.catchmentState)){
            String text = "Ignore Catchment Area";
            setSingleChip(layout, text);
        }
        else {
            setSingleChip(layout, profile.catchmentState);
        }
        button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View button){
                MultiSelectDialog dialog = new MultiSelectDialog(requireContext(), title, SpeechUtils.asList(CommonUtils.getStates()), new MultiSelectDialog.SelectionCallback(){
                    public void onSelected(List selected){
                        // An empty selection clears profile.catchmentState to "" and restores the ignore chip.
                        if(selected.size() == 0){
                            profile.catchmentState = "";
                            String text = "Ignore Catchment Area";
                            setSingleChip(layout, text);
                        }
                        else {
                            // Only the first selected state is stored, matching the dialog's
                            // maximum of one.
                            profile.catchmentState = (String) selected.get(0);
                            setChips(layout, selected);
                        }
                    }
                    public void cancel(){

                    }
                });
                dialog.setItemNoun("state");
                // preselect the current catchment state, if one is set
                List list = new ArrayList();
                if(!CommonUtils.isNullOrEmpty(profile.catchmentState)){
                    list.add(profile.catchmentState);
                }
                dialog.setPreselected(list);
                dialog.setSelectAllVisible(false);
                // No minimum count is set here, which is what allows the empty selection handled
                // above.
                dialog.setMaxCount(1);
                dialog.showDialog();
            }
        });
    }
    private void bindCompetitionRow(){
        final String title = (String) ((Map) catalog.get("competition")).get("title");
        View row = createRow("competition");
        View button = row.findViewById(R.id.select);
        final FlexboxLayout layout = row.findViewById(R.id.chips);
        // Each bind resets the level to 5, so an earlier choice stored in the profile is not
        // shown; levelLabels must hold at least five entries.
        profile.maxCompetitiveLevel = 5;
        // Levels are 1-based and labels 0-based: level 5 shows levelLabels[4].
        String text = CompetitionText.levelLabels[profile.maxCompetitiveLevel - 1];
        setSingleChip(layout, text);
        button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View button){
                MultiSelectDialog dialog = new MultiSelectDialog(requireContext(), title, SpeechUtils.asList(CompetitionText.levelLabels), new MultiSelectDialog.SelectionCallback(){
                    public void onSelected(List selected){
                        // Maps the chosen label back to a 1-based level, e.g. choosing
                        // levelLabels[2] stores 3; only the first selected label is read, and the
                        // dialog is set to exactly one choice.
                        profile.maxCompetitiveLevel = CommonUtils.indexOf(CompetitionText.levelLabels, (String) selected.get(0)) + 1;
                        setChips(layout, selected);
                    }
                    public void cancel(){

                    }
                });
                dialog.setItemNoun("level");
                List list = new ArrayList();
                list.add(CompetitionText.levelLabels[profile.maxCompetitiveLevel - 1]);
                dialog.setPreselected(list);
                dialog.setSelectAllVisible(false);
                dialog.setExactCount(1);
                dialog.showDialog();
            }
        });
    }
    private void bindFacultyRow(){
        final String title = (String) ((Map) catalog.get("faculty")).get("title");
        View row = createRow("faculty");
        View button = row.findViewById(R.id.select);
        final FlexboxLayout layout = row.findViewById(R.id.chips);
        // A copy, so later changes to profile.allowedFaculties do not alter the faculties list offered by the
        // dialog.
        profile.allowedFaculties = new ArrayList(faculties);
        setChips(layout, profile.allowedFaculties);
        button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View button){
                MultiSelectDialog dialog = new MultiSelectDialog(requireContext(), title, faculties, new MultiSelectDialog.SelectionCallback(){
                    public void onSelected(List selected){
                        profile.allowedFaculties = selected;
                        setChips(layout, selected);
                    }
                    public void cancel(){

                    }
                });
                dialog.setItemNoun("faculties");
                // Preselects the current profile list, so the dialog opens with every faculty
                // ticked on first use.
                dialog.setPreselected(profile.allowedFaculties);
                dialog.setSelectAllVisible(true);
                dialog.setMinCount(1);
                dialog.showDialog();
            }
        });
    }
    private void bindOwnerRow(){
        final String title = (String) ((Map) catalog.get("owner")).get("title");
        View row = createRow("owner");
        View button = row.findViewById(R.id.select);
        final FlexboxLayout layout = row.findViewById(R.id.chips);
        final List list = SpeechUtils.asList(School.ownerships);
        // An empty profile.allowedOwnerships starts with every ownership selected; it then shares the list object
        // given to the dialog as options.
        if(profile.allowedOwnerships.size() == 0){
            profile.allowedOwnerships = list;
        }
        setChips(layout, profile.allowedOwnerships);
        button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View button){
                MultiSelectDialog dialog = new MultiSelectDialog(requireContext(), title, list, new MultiSelectDialog.SelectionCallback(){
                    public void onSelected(List selected){
                        profile.allowedOwnerships = selected;
                        setChips(layout, selected);
                    }
                    public void cancel(){

                    }
                });
                dialog.setItemNoun("owners");
                dialog.setPreselected(profile.allowedOwnerships);
                dialog.setSelectAllVisible(true);
                dialog.setMinCount(1);
                dialog.showDialog();
            }
        });
    }
    private void bindJambRow(){
        final String title = (String) ((Map) catalog.get("jamb")).get("title");
        View row = createRow("jamb");
        View button = row.findViewById(R.id.select);
        final FlexboxLayout layout = row.findViewById(R.id.chips);
        // An empty profile.utmeSubjects shows an "All Subjects" chip while the field stays empty.
        if(profile.utmeSubjects.size() == 0){
            String text = "All Subjects";
            setSingleChip(layout, text);
        }
        else {
            setChips(layout, profile.utmeSubjects);
        }
        button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View button){
                // Options come from subjectOptions.getNonEnglishSubjects(); a confirmed selection
                // replaces profile.utmeSubjects and must hold at least three subjects.
                MultiSelectDialog dialog = new MultiSelectDialog(requireContext(), title, subjectOptions.getNonEnglishSubjects(), new MultiSelectDialog.SelectionCallback(){
                    public void onSelected(List selected){
                        profile.utmeSubjects = selected;
                        setChips(layout, selected);
                    }
                    public void cancel(){

                    }
                });
                dialog.setItemNoun("subjects");
                dialog.setPreselected(profile.utmeSubjects);
                dialog.setSelectAllVisible(true);
                dialog.setMinCount(3);
                dialog.showDialog();
            }
        });
    }
    private void bindWaecRow(){
        final String title = (String) ((Map) catalog.get("waec")).get("title");
        View row = createRow("waec");
        View button = row.findViewById(R.id.select);
        final FlexboxLayout layout = row.findViewById(R.id.chips);
        // Every bind puts English Language with grade A into the profile, overwriting any grade it
        // had.
        profile.oLevelSubjects.put("English Language", "A");
        setMapChips(layout, profile.oLevelSubjects);
        button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View button){
                // The dialog always shows nine subject/grade pairs; rows beyond the profile's
                // current subjects start blank with grade A.
                int maxSubjects = 9;
                final DialogBuilder builder = ViewFactory.createStyledPanel(requireContext());
                builder.addTextView(1.0f, "Select at least 5 subjects.", true, "");
                // Prefill order follows the profile map's key order, so an earlier save keeps its
                // row order.
                List subjectBoxes = SpeechUtils.toArrayList(profile.oLevelSubjects.keySet());
                // Ensures the first box is prefilled even when profile.oLevelSubjects is empty.
                if(subjectBoxes.size() == 0){
                    subjectBoxes.add("English Language");
                }
                // Copied so that inserting the blank "" choice does not change gradeOptions' own
                // list; "" marks a row as unused.
                List items = new ArrayList(gradeOptions.getSubjects());
                items.add(0, "");
                String subject;
                String grade;
                for(int i = 0; i < maxSubjects; ++i) {
                    if(i < subjectBoxes.size()){
                        subject = (String) subjectBoxes.get(i);
                        grade = "A";
                        if(profile.oLevelSubjects.containsKey(subject)){
                            grade = (String) profile.oLevelSubjects.get(subject);
                        }
                    }
                    else {
                        subject = "";
                        grade = "A";
                    }
                    // 70 density-independent pixels converted to screen pixels, e.g. 140 px at
                    // density 2.0.
                    int width = (int) (LayoutScaler.getDensity() * 70);
                    // Each input is registered under a key such as "subjectbox3" or "gradebox3",
                    // which the positive handler reads back from builder.getValues().
                    WrappedInputBox listBox = builder.addListInputBox("Subject " + (i + 1), 0.65f, width, items, subject, false, "subjectbox" + i);
                    styleSpinner(listBox, true);
                    WrappedInputBox spinnerBox = builder.addSpinnerInputBox("Grade", 0.35f, width, GradeUtils.grades, grade, false, "gradebox" + i);
                    styleSpinner(spinnerBox, false);
                }
                builder.setTitle(title);
                builder.setCancelable(true);
                builder.setNegativeButton("Cancel", null);
                builder.setPositiveButton("Okay", null);
                // The button is fetched only after show(), since AlertDialog creates its buttons
                // when shown.
                final AlertDialog alert = builder.create();
                alert.show();
                // replaces the default handler so the dialog stays open when validation fails
                Button positive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View view){
                        List chips = new ArrayList();
                        Map records = builder.getValues();
                        LinkedHashMap map = new LinkedHashMap();
                        for(int i = 0; i < maxSubjects; ++i) {
                            String subject = (String) records.get("subjectbox" + i);
                            // Blank rows are skipped and a repeated subject keeps only its first
                            // row, e.g. English A, Maths B, English C, Physics A, Chemistry B,
                            // Biology C gives five chips and passes, with English stored as A.
                            if(!CommonUtils.isNullOrEmpty(subject) && !map.containsKey(subject)){
                                String grade = (String) records.get("gradebox" + i);
                                String text = subject + ": " + grade;
                                chips.add(text);
                                map.put(subject, grade);
                            }
                        }
                        if(chips.size() < 5){
                            Snackbar.make(container, "Select at least 5 subjects.", Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                        // profile.oLevelSubjects is replaced only after the count check passes, with subjects
                        // in row order.
                        profile.oLevelSubjects = map;
                        setChips(layout, chips);
                        alert.dismiss();
                    }
                });
            }
        });
    }
    private void styleSpinner(final WrappedInputBox box, final boolean widen){
        box.setAddFeedback(false);
        // Both list and spinner boxes are expected to wrap a Spinner, as the cast requires.
        final Spinner spinner = (Spinner) box.getInputBox();
        if(widen){
            // Widens only the subject drop-down to 60% of the screen, e.g. 648 px on a 1080 px
            // wide screen, so long subject names fit.
            int width = (int) (LayoutScaler.getScreenWidth() * 0.6);
            spinner.setDropDownWidth(width);
        }
    }
    // lifecycle methods
    @Override
    public void onAttach(final Context context){
        super.onAttach(context);
        try {
            // If the activity does not implement CourseSelectHost, the ClassCastException is
            // caught and host stays null, while onCreateView relies on it being set.
            host = (CourseSelectHost) getActivity();
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedState){
        final View view = inflater.inflate(R.layout.admission_chart_frag, parent, false);
        Gson gson = new Gson();
        // Passing the field's class makes Gson produce a LinkedTreeMap, and nested JSON objects
        // also come back as maps, which is why createRow casts each entry to Map.
        catalog = gson.fromJson(InstitutionCatalog.loadCourseChoiceText(), catalog.getClass());
        subjectOptions = new SubjectList(InstitutionCatalog.loadJambSubjects());
        gradeOptions = new SubjectList(InstitutionCatalog.loadWaecSubjects());
        faculties = gson.fromJson(InstitutionCatalog.loadFacultiesText(), faculties.getClass());
        // profile, container and catalog must all be set before the bind calls below, since every
        // row reads them.
        profile = host.getProfile();
        submitButton = view.findViewById(R.id.submit);
        matchedCourses = new LinkedHashMap();
        container = view.findViewById(R.id.options);
        // Rows appear in this order because createRow appends each one to container as it is
        // bound.
        bindWaecRow();
        bindJambRow();
        bindFacultyRow();
        bindOwnerRow();
        bindStateRow();
        bindCatchmentRow();
        bindCompetitionRow();
        ViewFactory.styleRoundButton(submitButton, R.drawable.ic_view_list_white, R.color.quiz_green);
        submitButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View button){
                // Invalid profiles show the profile's own message and no search starts.
                if(!profile.isValid()){
                    String message = profile.validationMessage();
                    Snackbar.make(container, message, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // Disabled so a second search cannot start while one is running; it is re-enabled
                // only in onPostExecute.
                submitButton.setEnabled(false);
                BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskCallback(){
                    public void onPreExecute(){
                        matchedCourses.clear();
                    }
                    public void onPostExecute(){
                        // The screen may have closed while the search ran; nothing is shown then.
                        if(!isAdded()) return;
                        submitButton.setEnabled(true);
                        if(matchedCourses.size() == 0){
                            String message = "No course is found that match the information provided. Consider updating your information.";
                            CommonUtils.showDialog(getContext(), message, getString(R.string.general_error_title));
                        }
                        else {
                            host.saveResults(matchedCourses);
                        }
                    }
                    public void doInBackground(){
                        CourseFinder finder = new CourseFinder(profile);
                        // Replaces the field with the finder's map, which onPostExecute then
                        // reads.
                        matchedCourses = finder.findEligibleCourses();
                    }
                });
                task.execute();
            }
        });
        return view;
    }
}
