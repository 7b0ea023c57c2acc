package com.zenvotro.nicev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.util.AttributeSet;

import com.iafsawii.qualera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The nicev views read their XML attributes from the shared NiceView array by index: each view
 * gets, from one set holding a different value per attribute, the attribute it means.
 */
@RunWith(RobolectricTestRunner.class)
public class NiceViewAttrsTest {

    @Test
    public void viewsReadTheirAttributesAtTheRightIndexes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nv_completionLevel, "0.25")
                .addAttribute(R.attr.nv_edgeColor, "#ff000007")
                .addAttribute(R.attr.nv_edgeRadius, "9px")
                .addAttribute(R.attr.nv_emptyColor, "#ff000009")
                .addAttribute(R.attr.nv_errorColor, "#ff00000a")
                .addAttribute(R.attr.nv_feedbackText, "Required")
                .addAttribute(R.attr.nv_fillColor, "#ff00000c")
                .addAttribute(R.attr.nv_focusColor, "#ff00000d")
                .addAttribute(R.attr.nv_icon, "@drawable/ic_mail")
                .addAttribute(R.attr.nv_iconRelativeSize, "0.15")
                .addAttribute(R.attr.nv_iconTintColor, "#ff000010")
                .addAttribute(R.attr.nv_indicatorColor, "#ff000011")
                .addAttribute(R.attr.nv_indicatorThickness, "0.18")
                .addAttribute(R.attr.nv_lineWidth, "21")
                .addAttribute(R.attr.nv_orientIcon, "5")
                .addAttribute(R.attr.nv_outlineWidth, "26px")
                .addAttribute(R.attr.nv_radiusRelativeSize, "0.31")
                .addAttribute(R.attr.nv_relativeRadius, "0.32")
                .addAttribute(R.attr.nv_tubeThickness, "0.34")
                .addAttribute(R.attr.nv_unfocusColor, "#ff000025")
                .build();

        RoundIndicator indicator = new RoundIndicator(activity, attrs);
        assertEquals(90f, indicator.getSweepAngle(), 0.01f);
        assertEquals(0xff000011, indicator.getIndicatorColor());
        assertEquals(0xff000009, indicator.getEmptyColor());
        assertEquals(0.18f, indicator.getIndicatorThickness(), 0.001f);

        RoundButton button = new RoundButton(activity, attrs);
        assertNotNull(button.getIcon());
        assertEquals(5, button.getIconGravity());
        assertEquals(0.15f, button.getIconRelativeSize(), 0.001f);
        assertEquals(0.31f, button.getRadiusRelativeSize(), 0.001f);
        assertEquals(0xff00000c, button.getFillColor());
        assertEquals(0xff000010, button.getIconTintColor());

        WrappedInputBox box = new WrappedInputBox(activity, attrs);
        assertEquals("Required", box.getFeedbackText());
        assertEquals(0xff00000d, box.getFocusColor());
        assertEquals(0xff000025, box.getUnfocusColor());
        assertEquals(0xff00000a, box.getErrorColor());
        assertEquals(0.32f, box.getRelativeRadius(), 0.001f);

        NiceRoundLabel label = new NiceRoundLabel(activity, attrs);
        assertEquals(0xff000007, label.getEdgeColor());
        assertEquals(26f, label.getOutlineWidth(), 0.01f);

        assertEquals(0.34f, new BulbProgressBar(activity, attrs).getTubeThickness(), 0.001f);
        assertEquals(21, new LineTextView(activity, attrs).getLineWidth());
        assertEquals(9f, new FloatingLinearLayout(activity, attrs).getEdgeRadius(), 0.01f);
    }
}
