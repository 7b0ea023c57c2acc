/*
 * Shows one section at a time. buildViews creates every section's markers up front, numbered from
 * 1 within each section, and keeps them by section name. showSection detaches the chosen section's
 * markers from any parent and lays them into the grid container. Item indexes are 1-based within a
 * section throughout. getProgress and the attempt label count only the selected section, not the
 * whole exam.
 */
package com.qualera.exam;

import app.course.Question;
import app.core.LayoutScaler;
import app.ui2.ViewFactory;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SectionListPanel extends QuestionPanel {
    /**
     * Markers are looked up only by section name, so this map's order has no effect on display.
     */
    Map viewsBySection;
    protected QuestionMarkView focusedView = null;
    protected String selectedSection = "";

    public SectionListPanel(ActivityHost host, LinkedHashMap sections){
        super(host, sections);
        // Nothing is displayed yet; the grid stays empty until focusItem calls showSection.
        buildViews();
    }

    /**
     * The section is left unchanged here, since only markers of the displayed section are in the
     * grid to be clicked.
     */
    private void selectView(QuestionMarkView view, String section, int item){
        if (!host.selectQuestion(section, item)){return; }
        if (focusedView != null){
            focusedView.setIsFocused(false);
        }
        view.setIsFocused(true);
        focusedView = view;
    }

    @Override
    public void updateResult(String section, int itemIndex, Question question, boolean mark) {
        // itemIndex is 1-based within the section, so item 1 is the first marker.
        QuestionMarkView markView = (QuestionMarkView) ((List)viewsBySection.get(section)).get(itemIndex - 1);
        //show mark box with result
        markView.setAddMark(mark);
        if(mark) {
            markView.setScore((float) question.getScore());
            markView.setTimeSpent(question.getTime());
        }
        markView.setAttempted(question.isAnswered());
        markView.invalidate();
    }

    public void recordAnswer(String section, int itemIndex, Question question, boolean mark){
        QuestionMarkView markView = (QuestionMarkView) ((List)viewsBySection.get(section)).get(itemIndex - 1);
        //show mark box with result
        markView.setAddMark(mark);
        if(mark) markView.setScore((float) question.getScore());
        markView.setAttempted(question.isAnswered());
        refreshAttemptLabel();
    }

    /**
     * A section must have been shown first; with the initial empty name the lookup returns null
     * and iteration throws.
     */
    public Pair getProgress(){
        List items = (List)viewsBySection.get(selectedSection);
        int count = 0;
        for (Object itemView: items){
            QuestionMarkView view = (QuestionMarkView) itemView;
            count += view.getAttempted() ? 1 : 0;
        }
        return new Pair(count, items.size());
    }

    /**
     * Does nothing until focusItem has chosen a section.
     */
    public void focusIndex(int itemIndex){
        if (selectedSection == null || selectedSection.length() == 0) {  return;  }
        if (focusedView != null){
            focusedView.setIsFocused(false);
        }
        List items = ((List)viewsBySection.get(selectedSection));
        ((QuestionMarkView)items.get(itemIndex - 1)).setIsFocused(true);
        focusedView = (QuestionMarkView)((List)viewsBySection.get(selectedSection)).get(itemIndex - 1);
    }

    /**
     * The previous focus is cleared before the grid is rebuilt, even if it belongs to another
     * section.
     */
    public void focusItem(String section, int itemIndex){
        if (focusedView != null){
            focusedView.setIsFocused(false);
        }
        // Always rebuilds the grid, even when the section is already shown.
        showSection(section);
        ((QuestionMarkView)((List)viewsBySection.get(section)).get(itemIndex - 1)).setIsFocused(true);
        focusedView = (QuestionMarkView)((List)viewsBySection.get(section)).get(itemIndex - 1);
    }

    protected void buildViews(){
        viewsBySection = new HashMap();
        Set sections = sectionCounts.keySet();
        for (Object key: sections){
            final String section = (String)key;
            int count = (Integer) sectionCounts.get(section);
            List views = new ArrayList();
            for (int i = 0; i < count ; i++){
                // numbering restarts in each section
                QuestionMarkView marker = createQuestionView(i + 1);
                views.add(marker);
                final int index = i;
                final QuestionMarkView v = marker;
                marker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        selectView(v, section, index + 1);
                    }
                });
            }
            viewsBySection.put(section, views);
        }
    }

    public void refreshAttemptLabel(){
        if (selectedSection == null || selectedSection.length() == 0) { return; }
        List markers = (List)viewsBySection.get(selectedSection);
        int total = markers.size();
        int attempted = 0;
        for (Object obj: markers){
            QuestionMarkView view = (QuestionMarkView) obj;
            attempted += (view.getAttempted())? 1 : 0;
        }
        this.attemptLabel.setText("Attempt: " + attempted + "/" + total);
        this.attemptLabel.invalidate();
    }

    /**
     * Each marker is removed from any parent still holding it, because a view with a parent cannot
     * be added to another container. Cell width, weight and margins are recomputed in the same way
     * as in the grid panel.
     */
    protected void showSection(String section){
        selectedSection = section;
        gridContainer.removeAllViews();
        int width = computeCellWidth();
        float weight =1.0f/computeColumnCount();
        int space = (int) (spacing * LayoutScaler.getDensity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(space, space, space, space);
        List markers = new ArrayList();
        for(Object view: (List)viewsBySection.get(section)){
            View v = (View)view;
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null){
                parent.removeView(v);
            }
            markers.add(view);
        }
        ViewFactory.addInRows(gridContainer, markers, weight, params, width, space);
    }
}
