/*
 * Arranges a vertical stack of DrawInputView panels and coordinates them. Panels get shared sizes
 * and colours, only one panel holds focus at a time, and their pen-up and menu events are
 * forwarded to listeners with the panel's position. addInputView creates each panel, adds it as a
 * child and to drawViews, and wires the panel's callbacks back into this group. Sizes start as 12
 * and 120 scaled by display density. The colour scheme starts with a light fill and dark pen.
 */
package com.zenvotro.nicev;

import app.screen.Callback;
import app.screen.GridScreenUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawGroupView extends LinearLayoutCompat {
    private static String darkColor = "#2b2b2b";
    private static String lightColor = "#FFFFFF";

    /**
     * Parallel to the child views: a panel's index here equals its child index because panels are
     * added and removed here in step. removeInputView relies on this match.
     */
    private List drawViews;
    /**
     * The panel that last received a first pen-down, or null before any pen-down or after it is
     * removed.
     */
    private DrawInputView focusedView;

    protected String fillColor;
    protected String penColor;
    protected int inputViewHeight;
    private int spacing;
    protected DrawInputCallback onPenUpEvent;
    protected Callback onMenuClickEvent;

    public DrawGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.drawViews = new ArrayList();
        this.focusedView = null;
        this.fillColor = darkColor;
        this.penColor = lightColor;
        this.spacing = 12;
        this.inputViewHeight = 120;
        this.onPenUpEvent = null;
        initView();
    }

    /**
     * Unfocuses and refreshes the previous panel before focusing the new one, so at most one panel
     * shows focus. Repeated pen-downs on the same panel do nothing.
     */
    private void focusInputView(DrawInputView inputView) {
        if (focusedView == inputView) return;
        if (focusedView != null) {
            focusedView.setEnableFocus(false);
            focusedView.refresh();
        }
        inputView.setEnableFocus(true);
        inputView.refresh();
        focusedView = inputView;
    }

    private void notifyPenUp(DrawInputView inputView) {
        if (onPenUpEvent != null) {
            // The reported index is the panel's position in drawViews at the moment of the pen-up,
            // which changes if earlier panels are removed.
            onPenUpEvent.onDrawInput(inputView, drawViews.indexOf(inputView));
        }
    }

    private void notifyMenuClick(DrawInputView inputView) {
        if (onMenuClickEvent != null) {
            onMenuClickEvent.onResult(inputView);
        }
    }

    public DrawInputView addInputView() {
        DrawInputView drawInputView = new DrawInputView(getContext());
        // Width -1 matches the parent. Height and bottom spacing use the values current at
        // creation, so later setters affect only new panels.
        ViewGroup.MarginLayoutParams params = new LayoutParams(-1, inputViewHeight);
        params.setMargins(0, 0, 0, spacing);
        drawInputView.setLayoutParams(params);
        drawInputView.setFillColor(fillColor);
        drawInputView.setPenColor(penColor);
        addView(drawInputView);
        drawViews.add(drawInputView);
        drawInputView.refresh();
        // Callbacks are method references into this group, so each panel's focus, pen-up and menu
        // events go through the handlers above.
        drawInputView.setOnFirstPenDownEvent(this::focusInputView);
        drawInputView.setOnPenUpEvent(this::notifyPenUp);
        drawInputView.setOnMenuClickEvent(this::notifyMenuClick);
        return drawInputView;
    }

    public List addInputViews(int count) {
        List array = new ArrayList();
        for (int i = 0; i < count; i++) {
            array.add(addInputView());
        }
        return array;
    }

    public List<DrawInputView> getDrawViews() {
        return drawViews;
    }

    public String getFillColor() {
        return fillColor;
    }

    public int getInputViewHeight() {
        return inputViewHeight;
    }

    public DrawInputCallback getOnPenUpEvent() {
        return onPenUpEvent;
    }

    public String getPenColor() {
        return penColor;
    }

    public int getSpacing() {
        return spacing;
    }

    public void clearAllInputViews() {
        Iterator<DrawInputView> it = ((List<DrawInputView>) drawViews).iterator();
        while (it.hasNext()) {
            DrawInputView item = it.next();
            item.clearStrokes();
        }
    }

    public int clearAndIndexOf(DrawInputView inputView) {
        inputView.clearStrokes();
        return drawViews.indexOf(inputView);
    }

    public int removeInputView(DrawInputView inputView) {
        // At least one panel is always kept; removal of the last one returns -1 and changes
        // nothing.
        if (drawViews.size() > 1) {
            int idx = drawViews.indexOf(inputView);
            removeViewAt(idx);
            drawViews.remove(idx);
            if (inputView == focusedView) {
                focusedView = null;
            }
            return idx;
        }
        return -1;
    }

    public int getFocusedIndex() {
        if (focusedView != null) {
            return drawViews.indexOf(focusedView);
        }
        return -1;
    }

    public int indexOfInputView(DrawInputView inputView) {
        return drawViews.indexOf(inputView);
    }

    protected void initView() {
        setOrientation(LinearLayoutCompat.VERTICAL);
        // Scales the raw 12 and 120 into pixels. Calling it again would scale them a second time.
        this.spacing = (int) (this.spacing * GridScreenUtils.getDisplayDensity());
        this.inputViewHeight = (int) (this.inputViewHeight * GridScreenUtils.getDisplayDensity());
        applyColorScheme(true);
    }

    public void setEraserModeAll(boolean isEraserMode) {
        for (DrawInputView item : (List<DrawInputView>) drawViews) {
            item.setEraserMode(isEraserMode);
        }
    }

    /**
     * true selects a light fill with a dark pen; false selects a dark fill with a light pen.
     * Existing panels are recoloured and re-rendered, and new panels inherit the colours.
     */
    public void applyColorScheme(boolean resetDefaultColor) {
        if (!resetDefaultColor) {
            fillColor = darkColor;
            penColor = lightColor;
        }
        else {
            fillColor = lightColor;
            penColor = darkColor;
        }
        for (DrawInputView item : (List<DrawInputView>) drawViews) {
            item.setFillColor(fillColor);
            item.setPenColor(penColor);
            item.render(true);
        }
    }

    /**
     * Only panels added afterwards use this colour; existing panels change only through
     * applyColorScheme.
     */
    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public void setInputViewHeight(int inputViewHeight) {
        this.inputViewHeight = inputViewHeight;
    }

    public void setOnMenuClickEvent(Callback onMenuClickEvent) {
        this.onMenuClickEvent = onMenuClickEvent;
    }

    public void setOnPenUpEvent(DrawInputCallback onPenUpEvent) {
        this.onPenUpEvent = onPenUpEvent;
    }

    public void setPenColor(String penColor) {
        this.penColor = penColor;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
