/*
 * Shows lecture items as a grid of cards in a RecyclerView, one MaterialItem per LectureItem. The
 * column count is read once from screen metrics when createView runs. bind redraws the grid if the
 * material is already present, matching by reference, and otherwise appends a new card.
 * updateAllItems restarts the download of every card.
 */
package com.qualera.lecture;

import app.course.LectureItem;
import app.screen.GridScreenUtils;
import com.iafsawii.qualera.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class GridLessonPage extends BasePage {
    public GridLessonPage(LectureHost host) {
        super(host);
    }

    /**
     * Cards report changes through this callback. The cast assumes the reported object is a
     * LectureItem.
     */
    FileAdapter adapter = new FileAdapter(m -> refreshIfCurrent((LectureItem) m));

    /**
     * Compares by reference. Other materials are ignored, and the current one is handed back to
     * the host unchanged.
     */
    private void refreshIfCurrent(LectureItem material) {
        if (host.getCurrentMaterial() == material) {
            host.setCurrentMaterial(material);
        }
    }

    RecyclerView recyclerView;
    @Override
    public View createView() {
        Context c = host.getAppContext();
        LayoutInflater inflater = LayoutInflater.from(c);
        recyclerView = new RecyclerView(c);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int padding = c.getResources().getDimensionPixelSize(R.dimen.course_grid_padding);
        recyclerView.setPadding(padding, padding, padding, padding);

        // The count is fixed here, so a later screen change keeps it until createView runs again.
        int columns = GridScreenUtils.computeColumnCount();
        GridLayoutManager lm = new GridLayoutManager(c, columns);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void release() {

    }

    @Override
    public void bind(LectureItem material) {
        // Iterates over a copy so the adapter's list can change during the loop. A match means the
        // material is already shown, so the grid is redrawn instead of adding a duplicate card.
        for (MaterialItem item: new ArrayList<>(adapter.getItems())) {
            if (item.material == material) {
                adapter.notifyDataSetChanged(); // Update item views
                return;
            }
        }
        // Add
        adapter.addItem(new MaterialItem(material));
    }

    /**
     * Passes true to each item's startDownload, again over a copy of the list.
     */
    public void updateAllItems() {
        for (MaterialItem i : new ArrayList<>(adapter.getItems())) {
            i.startDownload(true, host.getAppContext());
        }
    }
}
