/*
 * Shows every section's questions in one continuous grid numbered 1 to N across sections.
 * populateViews records each section's starting offset, then creates markers in the same key
 * order. So the marker for item k of section s sits at questionViews index offset(s) + k - 1.
 * Clicks pass through host.selectQuestion before focus moves. Progress and the attempt label count
 * attempted markers across all sections.
 */
package com.qualera.exam;

import app.course.Question;
import app.core.LayoutScaler;
import app.ui2.ViewFactory;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SectionGridPanel extends QuestionPanel {
    /**
     * Flat list of all markers; list index is the global position minus 1.
     */
    List questionViews;
    /**
     * Empty until a question is selected or focused; focusIndex and refreshAttemptLabel do nothing
     * while it is empty.
     */
    protected String selectedSection = "";
    protected Map sectionOffsets;
    protected int totalQuestions;
    protected QuestionMarkView focusedView = null;

    public SectionGridPanel(ActivityHost host, Map sections){
        super(host, sections);
        populateViews();
    }

    private void populateViews(){
        Context context = this.host.getContext();
        sectionOffsets = new HashMap();
        totalQuestions = 0;
        Set sections = sectionCounts.keySet();
        // Offsets accumulate counts: sections A(3) and B(2) give A at 0, B at 3 and 5 questions in
        // total.
        for (Object key: sections){
            sectionOffsets.put((String)key, totalQuestions);
            totalQuestions += (Integer) sectionCounts.get(key);
        }
        questionViews = new ArrayList();
        int pos = 0;
        for (Object key: sections){
            final String section = (String)key;
            int count = (Integer) sectionCounts.get(section);
            List views = new ArrayList();
            for (int i = 0; i < count ; i++){
                // Incremented first so numbering starts at 1 and continues across sections: B's
                // first marker is numbered 4.
                pos += 1;
                QuestionMarkView marker = createQuestionView(pos);
                views.add(marker);
                // Final copies are captured by the listener; index + 1 is the 1-based item within
                // the section.
                final int index = i;
                final QuestionMarkView view = marker;
                marker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        selectView(view, section, index + 1);
                    }
                });
            }
            questionViews.addAll(views);
        }

        int cellWidth = computeCellWidth();
        // Each cell gets an equal weight share, e.g. 8 columns give 0.125.
        float weight = 1.0f/computeColumnCount();

        int space = (int) (spacing * LayoutScaler.getDensity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(space, space, space, space);
        List itemViews = new ArrayList();
        for (final Object view: questionViews){
            itemViews.add((QuestionMarkView)view);
        }
        ViewFactory.addInRows(gridContainer, itemViews, weight, params, cellWidth, space);
    }

    private void selectView(QuestionMarkView view, String section, int item){
        // The host may refuse the selection, in which case section and focus stay unchanged.
        if (!host.selectQuestion(section, item)){return; }
        // The section is recorded so that later focusIndex calls resolve against it.
        setSection(section);
        if (focusedView != null){
            focusedView.setIsFocused(false);
        }
        view.setIsFocused(true);
        focusedView = view;
    }

    @Override
    public void updateResult(String section, int itemIndex, Question question, boolean mark) {
        // Uses the given section, not the selected one: item 2 of B is position 3 + 2 = 5, list
        // index 4.
        int index = indexOf(section, itemIndex);
        QuestionMarkView markView = (QuestionMarkView) questionViews.get(index - 1);
        //show mark box with result
        markView.setAddMark(mark);
        // Result mode also shows time spent and repaints at once, but it does not refresh the
        // attempt label, unlike recordAnswer.
        if(mark) {
            markView.setScore((float) question.getScore());
            markView.setTimeSpent(question.getTime());
        }
        markView.setAttempted(question.isAnswered());
        markView.invalidate();
    }

    public void recordAnswer(String section, int itemIndex, Question question, boolean mark){
        int index = indexOf(section, itemIndex);
        QuestionMarkView markView = (QuestionMarkView) questionViews.get(index - 1);
        //show mark box with result
        markView.setAddMark(mark);
        if(mark) markView.setScore((float) question.getScore());
        markView.setAttempted(question.isAnswered());
        refreshAttemptLabel();
    }

    /**
     * Counts attempted markers over every section.
     */
    public Pair getProgress(){
        List items = questionViews;
        int count = 0;
        for (Object itemView: items){
            QuestionMarkView view = (QuestionMarkView) itemView;
            count += view.getAttempted() ? 1 : 0;
        }
        return new Pair(count, items.size());
    }

    public void focusIndex(int itemIndex){
        if (selectedSection == null || selectedSection.length() == 0) { return; }
        if (focusedView != null){
            focusedView.setIsFocused(false);
        }
        // Resolved against the selected section set by a click or focusItem.
        int index = globalIndex(itemIndex);
        ((QuestionMarkView)questionViews.get(index - 1)).setIsFocused(true);
        focusedView = (QuestionMarkView)questionViews.get(index - 1);
    }

    public void focusItem(String section, int itemIndex){
        if (focusedView != null){
            focusedView.setIsFocused(false);
        }
        setSection(section);
        int index = globalIndex(itemIndex);
        ((QuestionMarkView)questionViews.get(index - 1)).setIsFocused(true);
        focusedView = (QuestionMarkView) questionViews.get(index - 1);
    }

    public int globalIndex(int itemIndex){
        // A section missing from the offsets yields null, and unboxing it throws
        // NullPointerException.
        int offset = (Integer) sectionOffsets.get(selectedSection);
        return offset + itemIndex;
    }

    public int indexOf(String section, int itemIndex){
        int offset = (Integer) sectionOffsets.get(section);
        return offset + itemIndex;
    }


    /**
     * Counts across all sections, but only after some section has been selected.
     */
    public void refreshAttemptLabel(){
        if (selectedSection == null || selectedSection.length() == 0) {  return; }
        List markers = questionViews;
        int total = markers.size();
        int attempted = 0;
        for (Object obj: markers){
            QuestionMarkView view = (QuestionMarkView) obj;
            attempted += (view.getAttempted())? 1 : 0;
        }
        this.attemptLabel.setText("Attempt: " + attempted + "/" + total);
        this.attemptLabel.invalidate();
    }

    protected  void setSection(String section){
        selectedSection = section;
    }

}
