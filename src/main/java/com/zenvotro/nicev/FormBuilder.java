/*
 * Builds a scrollable Android form in code, with horizontal rows stacked in a vertical
 * LinearLayout inside a ScrollView. Each add method creates a widget and styles it from the
 * builder's current text size and colors. It then hands the widget to addViewWithKey, which places
 * it in the current row or opens a new one. Row space is tracked as a share from 1.0 that each
 * weighted view uses up, and every placed view is stored in a map under a given or generated key,
 * which getValues later walks to read text, spinner and check box states back as strings.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormBuilder {
    /**
     * Spacing in pixels, set in initLayout to 4dp; rows use multiples of it, and each placed view
     * gets it on its left and right.
     */
    private float margin = 0f;
    private float textSize = 16.0f;
    private View scrollView;
    private LinearLayout rootLayout;
    private LinearLayout currentRow;
    /**
     * Share of the current row still free, counting down from 1.0; addRow resets it and weighted
     * views subtract their width from it.
     */
    private float remainingWeight;
    private float screenWidth;
    private int rowHeight = 0;
    private int focusColor = Color.GREEN;
    private int unfocusColor = Color.DKGRAY;
    private int textColor = Color.BLACK;
    private int errorColor = Color.RED;
    /**
     * Key-to-view map of every added view; a repeated key replaces the earlier entry, leaving the
     * older view in the layout but out of getValues.
     */
    private Map views;
    private Context context;
    public FormBuilder(Context context) {
        this.context = context;
        // initLayout must run here, because it creates the map and the first row that every add
        // method relies on.
        initLayout();
    }
    /**
     * Returns the canonical class name, an underscore and the lowest unused integer, so two check
     * boxes get android.widget.CheckBox_0 and then android.widget.CheckBox_1.
     */
    private String generateKey(View field) {
        int id = 0;
        String className = field.getClass().getCanonicalName() + "_";
        while(views.containsKey(className + id)) {
            id++;
        }
        return className + id;
    }
    /**
     * Appends a full-width horizontal row whose child weights sum to 100, makes it the current row
     * and resets the free share to 1.0.
     */
    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setWeightSum(100);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The cast truncates margin before multiplying: at density 2.625 margin is 10.5, giving 40
        // px side margins and a 20 px top margin.
        layoutParams.leftMargin = (int)margin * 4;
        layoutParams.rightMargin = (int)margin * 4;
        layoutParams.topMargin = (int)margin * 2;
        rootLayout.addView(row, layoutParams);
        row.setLayoutParams(layoutParams);
        currentRow = row;
        remainingWeight = 1.0f;
        return  row;
    }
    private void initLayout() {
        // 4dp converted to pixels using the system display density.
        margin = 4 * Resources.getSystem().getDisplayMetrics().density;
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        views = new HashMap();
        rootLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(getContext());
        ViewGroup.LayoutParams scrollLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(scrollLayoutParams);
        // A separate 14dp value, used only for the scroll view's bottom padding; it does not
        // change the margin field.
        int margin = (int) (14 * Resources.getSystem().getDisplayMetrics().density);
        scrollView.setPadding(0,0,0,margin);
        scrollView.addView(rootLayout, layoutParams);
        this.scrollView = scrollView;
        // Opening the first row here keeps currentRow non-null for the first addViewWithKey call.
        addRow();
    }
    /**
     * Adds a label box holding a read-only TextView that shows value; a plain TextView matches
     * none of the branches in getValues, so this value is not returned there.
     */
    public WrappedInputBox addLabeledText(String label, float proportion,
                                          int rowSize, String value, boolean dynamicSize,
                                          String key) {
        WrappedInputBox box = new WrappedInputBox(getContext());
        box.setFocusColor(focusColor);
        box.setUnfocusColor(unfocusColor);
        // The fixed pixel width is only a starting point: when proportion is above 0,
        // addViewWithKey sets the width to 0 and uses a weight instead.
        ViewGroup.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(
                100,
                rowSize);
        box.setLayoutParams(wrapLayoutParams);
        TextView field = new TextView(getContext());
        field.setTextSize(textSize);
        field.setText(value);
        field.setGravity(Gravity.CENTER_VERTICAL);
        field.setTextColor(textColor);
        box.setText(label);
        box.setTextSize(textSize);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                80,
                rowSize/2);
        field.setLayoutParams(layoutParams);
        box.setAddFeedback(false);
        box.addView(field, layoutParams);
        addViewWithKey(box, proportion, dynamicSize, key);
        return box;
    }
    /**
     * getValues reports the checked state as the string true or false.
     */
    public CheckBox addCheckBox(String label, float proportion,
                                int rowSize, boolean value, boolean dynamicSize,
                                String key) {
        CheckBox check = new CheckBox(getContext());
        check.setTextSize(textSize);
        check.setText(label);
        check.setChecked(value);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                80,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        check.setLayoutParams(layoutParams);
        addViewWithKey(check, proportion, dynamicSize, key);
        return check;
    }
    public LineTextView addLineText(float symbolicWidth, String value,
                                    boolean dynamicSize, String key) {
        LineTextView label = new LineTextView(getContext());
        label.setTextSize(textSize);
        label.setText(value);
        label.setTextColor(textColor);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                80,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        label.setLayoutParams(layoutParams);
        addViewWithKey(label, symbolicWidth, dynamicSize, key);
        return label;
    }
    /**
     * symbolicWidth is a share of the row, as in addViewWithKey; at 0 or below, the label keeps
     * the 80 px width set here.
     */
    public TextView addTextView(float symbolicWidth, String value,
                                boolean dynamicSize, String key) {
        TextView label = new TextView(getContext());
        label.setTextSize(textSize);
        label.setText(value);
        label.setTextColor(textColor);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                80,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        label.setLayoutParams(layoutParams);
        addViewWithKey(label, symbolicWidth, dynamicSize, key);
        return label;
    }
    /**
     * Always uses a generated key and returns it, so the caller can look the view up in getViews
     * or getValues.
     */
    public String addView(View view, float width, boolean dynamicSize) {
        return addViewWithKey(view, width, dynamicSize, generateKey(view));
    }
    // Starts a new row when dynamicSize is set and the current row is not empty,
    // or when the weight is greater than 0 and the view can't fit in the current row
    public String addViewWithKey(View view, float width, boolean dynamicSize, String key) {
        // A null or empty key falls back to a generated one, so every view ends up in the map.
        if (key == null || key.length() == 0) key = generateKey(view);
        if (dynamicSize && currentRow.getChildCount() > 0) {
            addRow();
        }
        if (width > 0) {
            // Example: after views of 0.5 and 0.3, a share of 0.2 remains, so a 0.4 view opens a
            // new row with 1.0 free and leaves 0.6.
            if (width > remainingWeight) {
                addRow();
            }
            // Adding the view first lets LinearLayout convert its layout params to
            // LinearLayout.LayoutParams, which the cast below relies on.
            currentRow.addView(view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            // A zero width plus a weight makes the row split its weight sum of 100: a 0.25 share
            // becomes weight 25, a quarter of the row.
            params.width = 0;
            params.weight = width * 100.0f;
            params.leftMargin = (int) margin;
            params.rightMargin = (int) margin;
            view.setLayoutParams(params);
            remainingWeight -= width;
        }
        else {
            // Unweighted views take none of the row share and keep the width from their own layout
            // params.
            currentRow.addView(view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = (int) margin;
            params.rightMargin = (int) margin;
            view.setLayoutParams(params);
        }
        views.put(key, view);
        return key;
    }
    /**
     * Adds a labeled one-line EditText whose text getValues returns under the key; the optional
     * TextWatcher is attached after the initial text is set, so setting value does not trigger it.
     */
    public WrappedInputBox addTextInput(String label, float symbolicWidth,
                                        int rowHeight, String value,
                                        boolean dynamicSize, String key, TextWatcher listener) {
        WrappedInputBox box = new WrappedInputBox(getContext());
        box.setFocusColor(focusColor);
        box.setUnfocusColor(unfocusColor);
        box.setErrorColor(errorColor);
        ViewGroup.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(
                100,
                rowHeight);
        box.setLayoutParams(wrapLayoutParams);
        EditText field = new EditText(getContext());
        field.setTextSize(textSize);
        field.setText(value);
        field.setBackground(null);
        field.setTextColor(textColor);
        field.setMaxLines(1);
        if (listener != null) {
            field.addTextChangedListener(listener);
        }
        box.setText(label);
        box.setTextSize(textSize);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                80,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        field.setLayoutParams(layoutParams);
        box.addView(field, layoutParams);
        addViewWithKey(box, symbolicWidth, dynamicSize, key);
        return box;
    }
    public WrappedInputBox addSpinner(String label, float symbolicWidth,
                                      int rowHeight, List options,
                                      String value, boolean dynamicSize, String key) {
        return addSpinnerWithListener(label,
                symbolicWidth,
                rowHeight,
                options,
                value,
                dynamicSize,
                key,
                null);
    }
    /**
     * Adds a labeled Spinner over the options list; getValues returns the selected item as a
     * string, or an empty string when nothing is selected.
     */
    public WrappedInputBox addSpinnerWithListener(String label, float symbolicWidth,
                                                  int rowHeight, List options,
                                                  String value, boolean dynamicSize,
                                                  String key, AdapterView.OnItemSelectedListener listener) {
        WrappedInputBox box = new WrappedInputBox(getContext());
        box.setFocusColor(focusColor);
        box.setUnfocusColor(unfocusColor);
        box.setErrorColor(errorColor);
        ViewGroup.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(
                100,
                rowHeight);
        box.setLayoutParams(wrapLayoutParams);
        Spinner field = new Spinner(getContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_dropdown_item,
                options);
        field.setAdapter(adapter);
        // value is preselected only if it is non-empty and equals one of the options; otherwise
        // the spinner keeps its default position, and false skips the selection animation.
        if (value != null && value.length() > 0 && adapter.getPosition(value) >= 0) {
            field.setSelection(adapter.getPosition(value), false);
        }
        box.setText(label);
        box.setTextSize(textSize);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                80,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        field.setLayoutParams(layoutParams);
        box.addView(field, layoutParams);
        addViewWithKey(box, symbolicWidth, dynamicSize, key);
        // The listener is set only after placement, so the setSelection call above runs before any
        // listener is attached.
        if (listener != null) {
            field.setOnItemSelectedListener(listener);
        }
        return box;
    }
    public WrappedInputBox addArraySpinner(String label, float symbolicWidth,
                                           int rowHeight, String[] options,
                                           String value, boolean dynamicSize, String key) {
        return addArraySpinnerWithListener(label,
                symbolicWidth,
                rowHeight,
                options,
                value,
                dynamicSize,
                key,
                null);
    }
    public WrappedInputBox addArraySpinnerWithListener(String label, float symbolicWidth,
                                                       int rowHeight, String[] options,
                                                       String value, boolean dynamicSize,
                                                       String key,
                                                       AdapterView.OnItemSelectedListener listener) {
        // Copies the array into a list for the List-based overload; options must be non-null
        // because the loop iterates over it.
        List<String> items = new ArrayList<>();
        for (String option : options) {
            items.add(option);
        }
        return addSpinnerWithListener(label,
                symbolicWidth,
                rowHeight,
                items,
                value,
                dynamicSize,
                key,
                listener);
    }
    /**
     * Returns the ScrollView that wraps all rows; this is the view to add to a screen.
     */
    public View getScrollView() {
        return scrollView;
    }
    /**
     * Builds a new key-to-string map on each call; for a WrappedInputBox only its first child is
     * checked, and views that are not an EditText, Spinner or CheckBox are left out.
     */
    public Map getValues() {
        Map values = new HashMap();
        for (Object key_ : views.keySet()) {
            String key = (String) key_;
            View field = (View) views.get(key);
            if (field instanceof WrappedInputBox) {
                WrappedInputBox wrapField = (WrappedInputBox) field;
                if (wrapField.getChildCount() > 0) {
                    field = wrapField.getChildAt(0);
                }
            }
            if (field instanceof EditText) {
                EditText editBox = (EditText) field;
                String value = editBox.getText().toString();
                values.put(key, value);
            }
            else if (field instanceof Spinner) {
                Spinner spinner = (Spinner) field;
                Object selected = spinner.getSelectedItem();
                String value = selected == null ? "" : selected.toString();
                values.put(key, value);
            }
            else if (field instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) field;
                String value = String.valueOf(checkBox.isChecked());
                values.put(key, value);
            }
        }
        return values;
    }
    /**
     * Returns the live map, not a copy, so changes to it affect later getValues calls.
     */
    public Map getViews() {
        return views;
    }
    public Context getContext() { return context; }
    public void setRowHeight(int rowHeight) { this.rowHeight = rowHeight; }
    /**
     * The text size and color setters affect only widgets added after the call, because each add
     * method copies the current values into the new widget.
     */
    public void setTextSize(float textSize) { this.textSize = textSize; }
    public void setErrorColor(int errorColor) { this.errorColor = errorColor; }
    public void setFocusColor(int focusColor) { this.focusColor = focusColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public void setUnfocusColor(int unfocusColor) {
        this.unfocusColor = unfocusColor;
    }
}
