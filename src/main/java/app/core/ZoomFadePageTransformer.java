/*
 * Animates ViewPager pages: the current page slides away normally, while the page coming in from
 * the right stays in place, fading in and growing from 75% scale.
 */
package app.core;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomFadePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        if (position < -1) { // [-Infinity,-1)
            page.setAlpha(0f);

        } else if (position <= 0) { // [-1,0]
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);

        } else if (position <= 1) { // (0,1]
            // Fade + zoom out
            page.setAlpha(1 - position);
            // Cancels the pager's own sideways offset, so the incoming page stays put instead of
            // sliding in.
            page.setTranslationX(pageWidth * -position);
            // At position 0.5 the page has alpha 0.5 and scale 0.875. At position 1 it has alpha 0
            // and scale 0.75.
            float scaleFactor = 0.75f + (1 - Math.abs(position)) * 0.25f;
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            page.setAlpha(0f);
        }
    }
}
