/*
 * Base class for a question-navigator panel that is shown in a bottom sheet. The constructor
 * inflates the grid layout and looks up the attempt label and the row container. Subclasses fill
 * that container with QuestionMarkView cells made by createQuestionView. computeColumnCount and
 * computeCellWidth size those cells from the screen width and density reported by LayoutScaler,
 * using the shared static spacing and minimum width. Subclasses supply result marking, focus and
 * progress, and show builds the sheet once and reuses it afterwards.
 */
package com.qualera.exam;

import com.iafsawii.qualera.R;
import app.core.LayoutScaler;
import app.course.Question;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.zenvotro.nicev.NiceRoundLabel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Map;

public abstract class QuestionPanel {
    protected ViewGroup root;
    protected ActivityHost host;
    protected LinearLayout gridContainer;
    /**
     * Raw map from section name to question count; subclasses take section order from this map's
     * key iteration.
     */
    protected Map  sectionCounts;
    protected NiceRoundLabel attemptLabel;
    protected static int sectionColor = Color.parseColor("#E1BEE7");
    /**
     * Spacing and minimum cell width are scaled by density wherever they are used; being static, a
     * change affects every panel built afterwards.
     */
    protected static int spacing = 2;
    protected static int minCellWidth = 60;

    public QuestionPanel(ActivityHost host, Map sections){
        this.host = host;
        this.sectionCounts = sections;
        LayoutInflater inflater = LayoutInflater.from(this.host.getContext());
        // Inflated with no parent so the root stays detached until show hands it to the sheet; the
        // cast requires the layout's root to be a LinearLayout.
        this.root = (LinearLayout) inflater.inflate(R.layout.question_grid, null);
        attemptLabel = this.root.findViewById(R.id.attempt_label);
        gridContainer = this.root.findViewById(R.id.section_row);
    }

    protected QuestionMarkView createQuestionView(int  pos){
        Context context = this.host.getContext();
        float density = LayoutScaler.getDensity();
        // Focus border is three density units, e.g. 6 px at density 2.0.
        int borderSize = (int) (1 * 3 * density);
        // The theme wrapper gives the marker the button shape style; defStyleAttr 0 means no extra
        // attribute lookup.
        ContextThemeWrapper ctx = new ContextThemeWrapper(context, R.style.Widget_App_Button_ImageButton_Shape_MD);
        QuestionMarkView marker = new QuestionMarkView(ctx, null, 0);
        // Callers choose the number: running across all sections in the grid panel, restarting at
        // 1 per section in the list panel.
        marker.setNumber(pos);
        marker.setRadius((int) (10 * density));
        marker.setTextSize(15);
        marker.setMarkTextSize(12);
        marker.setFocusBorderSize(borderSize);
        return  marker;
    }

    /**
     * Returns the number of columns that fit. With density 2.0, spacing is 4 px and a
     * cell 124 px, so a 1080 px screen gives 8 columns.
     */
    protected int computeColumnCount(){
        // Integer division drops any leftover width; the result is 0 when the screen is narrower
        // than one cell.
        float density = LayoutScaler.getDensity();
        int space = (int) (spacing * density);
        int cellSize = (int)(minCellWidth * density) + space;
        int screenWidth = LayoutScaler.getScreenWidth();
        int columns = screenWidth/cellSize;
        return  columns;
    }

    /**
     * Uses the same column count as computeColumnCount, then splits the full width evenly and
     * removes the margin on both sides. At density 2.0 on a 1080 px screen: space 4, 8 columns,
     * 1080/8 = 135, 135 - 8 = 127 px.
     */
    protected int computeCellWidth(){
        float density = LayoutScaler.getDensity();
        int space = (int) (spacing * density);
        int cellSize = (int) (minCellWidth * density) + space;
        int screenWidth = LayoutScaler.getScreenWidth();
        int columns = screenWidth/cellSize;
        int cellWidth = (screenWidth/columns) - (space * 2);
        return cellWidth;
    }

    /**
     * Item indexes passed to these methods are 1-based within their section; subclasses subtract 1
     * to reach the marker.
     */
    public abstract void updateResult(String section, int index, Question question, boolean mark);
    public abstract void recordAnswer(String section, int index, Question question, boolean mark);
    public abstract void focusItem(String section, int itemIndex);
    public abstract void focusIndex(int itemIndex);
    /**
     * Returns (attempted count, total count) as a Pair.
     */
    public abstract Pair getProgress();

    /**
     * Created on first show and kept; root is set as content only once, since a view can have only
     * one parent.
     */
    BottomSheetDialog sheet = null;
    public  void show(){
        if(sheet == null) {
            sheet = new BottomSheetDialog(host.getActivity());
            sheet.setContentView(root);
            sheet.setCancelable(true);
            // design_bottom_sheet is the Material container inside the dialog; its height is set
            // to 66% of the screen, e.g. 2000 px gives 1320 px.
            FrameLayout bottomSheet = (FrameLayout)sheet.findViewById(R.id.design_bottom_sheet);
            if(bottomSheet != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // System display metrics give the whole display's height, not the activity
                // window's.
                int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                int customHeight = (int) (0.66f * screenHeight);
                ViewGroup.LayoutParams lp = bottomSheet.getLayoutParams();
                if(lp != null) {
                    lp.height = customHeight;
                    bottomSheet.setLayoutParams(lp);
                }
                // With dragging off and the state forced to expanded, the sheet opens at full
                // custom height; it still closes through cancel since cancelable is true.
                behavior.setDraggable(false);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

        }
        sheet.show();
    }
}
