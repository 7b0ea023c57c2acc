/*
 * Keeps a widget's expanded flag and expanded component id and round-trips them through a Bundle.
 * saveState writes both under the keys "expanded" and "expandedComponentIdHint", and restoreState
 * reads them back with defaults false and 0. When the restored state is expanded, an enclosing
 * CoordinatorLayout is told that its dependent views changed.
 */
package app.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableDelegate {
    private boolean expanded = false;
    private int expandedComponentId = 0;
    private final View view;

    /**
     * The widget must also be a View; otherwise the cast throws ClassCastException at
     * construction.
     */
    public ExpandableDelegate(ExpandableWidget expandableView) {
        this.view = (View) expandableView;
    }

    public int getExpandedComponentId() {
        return this.expandedComponentId;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Only a direct CoordinatorLayout parent is notified; with any other parent, or no parent,
     * nothing happens.
     */
    private void notifyParentOfExpansion() {
        ViewParent parent = this.view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.view);
        }
    }

    public void restoreState(Bundle bundle) {
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentId = bundle.getInt("expandedComponentIdHint", 0);
        if (this.expanded) {
            notifyParentOfExpansion();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentId);
        return bundle;
    }

    public void setExpandedComponentId(int i) {
        this.expandedComponentId = i;
    }
}
