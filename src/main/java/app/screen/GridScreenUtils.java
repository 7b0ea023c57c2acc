/*
 * Fits grid layouts to the device width. The column count is the system display width in dp
 * divided by cellWidthDp, floored and at least 1. It is applied either by rebuilding a
 * GridLayout's child positions or by setting a RecyclerView GridLayoutManager's span count.
 */
package app.screen;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class GridScreenUtils {
    public static float cellWidthDp = 360;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static float getDisplayDensity(){
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int computeColumnCount(){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // For example, 1080px at density 3 is 360dp, giving one column; 2560px at density 2 is
        // 1280dp, giving 3.
        return Math.max(1, (int) Math.floor(metrics.widthPixels / metrics.density / cellWidthDp));
    }

    public static void autoArrangeGrid(GridLayout layout){
        arrangeGrid(layout, computeColumnCount());
    }

    public static void arrangeGrid(GridLayout layout, int columnCount){
        layout.setColumnCount(columnCount);
        int childCount = layout.getChildCount();
        // The children are copied out first because removeAllViews empties the layout; they are
        // then re-added in the same order.
        View[] children = new View[childCount];
        for(int i = 0; i < childCount; ++i){
            children[i] = layout.getChildAt(i);
        }
        layout.removeAllViews();
        for(int i = 0; i < childCount; ++i){
            View child = children[i];
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // columnCount must be positive. With 5 children in 2 columns the fifth lands at row 2,
            // column 0, and weight 1.0 lets the columns share spare width.
            int row = i / columnCount;
            params.columnSpec = GridLayout.spec(i % columnCount, 1.0f);
            params.rowSpec = GridLayout.spec(row);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.setMargins(8, 8, 8, 8);
            layout.addView(child, params);
        }
    }

    public static void applyScreenSpanCount(RecyclerView recyclerView){
        // Does nothing for a null view or for a layout manager that isn't a GridLayoutManager.
        if((recyclerView != null) && (recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            int columnCount = computeColumnCount();
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(columnCount);
        }
    }


}
