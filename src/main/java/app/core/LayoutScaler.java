/*
 * Resizes views so a layout designed for a reference screen keeps the same physical proportions on
 * the current screen. The scale factor is the ratio of this screen's diagonal in inches to the
 * reference diagonal. The scaleView path multiplies only margins of LinearLayout and
 * RelativeLayout children. The scaleViewTree path also scales positive widths and heights,
 * choosing which fields to touch from the parent's layout type. Both paths can walk the whole
 * subtree, and calling them twice on the same views multiplies the values again.
 */
package app.core;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public abstract class LayoutScaler {

    /**
     * Default reference screen used by scaleView and scaleViewTree: a density and a diagonal in
     * inches.
     */
    public static float referenceDensity = 2.625f;
    public static float referenceDiagonal = 5.9461823f;

    /**
     * Margins only; sizes are left unchanged.
     */
    public static void scaleView(View view, boolean iterateChildren) {
        scaleViewBy(view, iterateChildren, referenceDensity, referenceDiagonal);
    }

    public static void scaleViewBy(View view, boolean iterate, float screenDensity, float screenDiagonal) {
        float scaleRatio = computeScale(screenDensity, screenDiagonal);
        scaleMargins(view, scaleRatio, iterate);
    }

    /**
     * Scales sizes and margins, depending on each view's parent type.
     */
    public static void scaleViewTree(View view, boolean iterateChildren) {
        scaleViewTreeBy(view, iterateChildren, referenceDensity, referenceDiagonal);
    }

    public static void scaleViewTreeBy(View view, boolean iterate, float screenDensity, float screenDiagonal) {
        float scaleRatio = computeScale(screenDensity, screenDiagonal);
        applyScale(view, scaleRatio, iterate);
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Only the diagonal ratio affects the result, since the density read here is not part of the
     * returned value. For example, a 6.5 in screen against the 5.9461823 in reference gives a
     * scale of about 1.093.
     */
    public static float computeScale(float objectDensity, float objectScreenDiagonal) {

        float density = Resources.getSystem().getDisplayMetrics().density;
        float diagonal = getScreenDiagonal();
        float diagonalRatio = diagonal/objectScreenDiagonal;

        // the ratio of this screen's diagonal to the reference diagonal is used as the scale
        return diagonalRatio;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDiagonal() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Converts pixels to inches on each axis, so 1080 px at 400 xdpi is 2.7 in and 1920 px at
        // 400 ydpi is 4.8 in, giving a diagonal of about 5.51 in.
        float inchWidth = ((float) dm.widthPixels)/dm.xdpi;
        float inchHeight = ((float) dm.heightPixels)/dm.ydpi;
        return (float) Math.sqrt(inchWidth*inchWidth + inchHeight*inchHeight);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static void applyScale(View view, float scaleRatio, boolean iterateChildren) {

        // A ratio within 0.001 of 1 would change nothing, so the whole subtree is skipped.
        if(Math.abs(scaleRatio - 1f) < 0.001f)
            return;

        if(view == null)
            return;

        View viewParent = null;
        if(view.getParent() != null) {
            if(view.getParent() instanceof ViewGroup) {
                viewParent = (ViewGroup) view.getParent();
            }
        }

        // A view without a ViewGroup parent, such as a detached root, is not resized itself, but
        // its children are still visited below.
        if(viewParent != null) {
            if(viewParent instanceof LinearLayout) {
                scaleLinearLayout(view, scaleRatio);
            } else if(viewParent instanceof RelativeLayout) {
                scaleRelativeLayout(view, scaleRatio);
            } else {
                scaleLayoutSize(view, scaleRatio);
            }
        }

        // Each child is handled with its own parent, which is this view, so the branch for each
        // child follows this view's layout type.
        if(iterateChildren) {
            if(view instanceof ViewGroup) {
                ViewGroup __viewgrp = (ViewGroup) view;
                int managedChildCount = __viewgrp.getChildCount();
                for(int i = 0; i < managedChildCount; i++) {
                    View child = __viewgrp.getChildAt(i);
                    applyScale(child, scaleRatio, iterateChildren);
                }
            }
        }
    }

    /**
     * The cast assumes the view holds LinearLayout.LayoutParams; any other type throws
     * ClassCastException. Only positive values are multiplied, so MATCH_PARENT, WRAP_CONTENT and
     * zero margins stay as they are. Compound assignment truncates toward zero: 100 px at 1.093
     * becomes 109.
     */
    public static void scaleLinearLayout(View viewInLayout, float scaleRatio) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewInLayout.getLayoutParams();
        if(layoutParams.width > 0)
            layoutParams.width *= scaleRatio;
        if(layoutParams.height > 0)
            layoutParams.height *= scaleRatio;
        if(layoutParams.leftMargin > 0)
            layoutParams.leftMargin *= scaleRatio;
        if(layoutParams.topMargin > 0)
            layoutParams.topMargin *= scaleRatio;
        if(layoutParams.rightMargin > 0)
            layoutParams.rightMargin *= scaleRatio;
        if(layoutParams.bottomMargin > 0)
            layoutParams.bottomMargin *= scaleRatio;
        viewInLayout.setLayoutParams(layoutParams);
    }

    /**
     * Unlike applyScale, this has no check for a ratio near 1, and it multiplies negative margins
     * as well.
     */
    public static void scaleMargins(View view, float scaleRatio, boolean iterateChildren) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views whose layout params are neither LinearLayout nor RelativeLayout params, or are
        // null, are left unchanged, but their children are still visited.
        if(layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParamsPred1 = (LinearLayout.LayoutParams) layoutParams;
            layoutParamsPred1.leftMargin *= scaleRatio;
            layoutParamsPred1.topMargin *= scaleRatio;
            layoutParamsPred1.rightMargin *= scaleRatio;
            layoutParamsPred1.bottomMargin *= scaleRatio;
            view.setLayoutParams(layoutParamsPred1);
        } else if(layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParamsPred2 = (RelativeLayout.LayoutParams) layoutParams;
            layoutParamsPred2.leftMargin *= scaleRatio;
            layoutParamsPred2.topMargin *= scaleRatio;
            layoutParamsPred2.rightMargin *= scaleRatio;
            layoutParamsPred2.bottomMargin *= scaleRatio;
            view.setLayoutParams(layoutParamsPred2);
        }
        if(iterateChildren) {
            if(view instanceof ViewGroup) {
                ViewGroup __viewgrp = (ViewGroup) view;
                int managedChildCount = __viewgrp.getChildCount();
                for(int i = 0; i < managedChildCount; i++) {
                    View child = __viewgrp.getChildAt(i);
                    scaleMargins(child, scaleRatio, iterateChildren);
                }
            }
        }
    }

    public static void scaleRelativeLayout(View viewInLayout, float scaleRatio) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewInLayout.getLayoutParams();
        if(layoutParams.width > 0)
            layoutParams.width *= scaleRatio;
        if(layoutParams.height > 0)
            layoutParams.height *= scaleRatio;
        if(layoutParams.leftMargin > 0)
            layoutParams.leftMargin *= scaleRatio;
        if(layoutParams.topMargin > 0)
            layoutParams.topMargin *= scaleRatio;
        if(layoutParams.rightMargin > 0)
            layoutParams.rightMargin *= scaleRatio;
        if(layoutParams.bottomMargin > 0)
            layoutParams.bottomMargin *= scaleRatio;
        viewInLayout.setLayoutParams(layoutParams);
    }

    public static void scaleLayoutSize(View viewInLayout, float scaleRatio) {
        ViewGroup.LayoutParams layoutParams = viewInLayout.getLayoutParams();
        // Used for parents other than LinearLayout or RelativeLayout. Only positive width and
        // height are multiplied, and margins are left alone.
        if(layoutParams.width > 0)
            layoutParams.width *= scaleRatio;
        if(layoutParams.height > 0)
            layoutParams.height *= scaleRatio;
        viewInLayout.setLayoutParams(layoutParams);
    }
}
