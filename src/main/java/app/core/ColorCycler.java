/*
 * Hands out colour resource ids from a fixed list of eleven, in order, starting again from the
 * first after the last.
 */
package app.core;

import com.iafsawii.qualera.R;

/**
 * Iterates over and helps use various pre-set colours in the application
 */
public class ColorCycler {
    public int[]colorIds={
            R.color.priorityHigh,
            R.color.priorityLow,
            R.color.importantTask,
            R.color.category1,
            R.color.category2,
            R.color.category3,
            R.color.category4,
            R.color.category5,
            R.color.category6,
            R.color.blue,
            R.color.hightPriority};
    
    /**
     * Position of the next id to return; each instance cycles on its own.
     */
    int index=0;

    public int nextColorId(){
        int n = colorIds[index];
        // The modulo wraps the position, so after index 10 the next call returns colorIds[0]
        // again.
        index = (index+1)%colorIds.length;
        return n;
    }
}
