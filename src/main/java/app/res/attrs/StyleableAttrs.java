package app.res.attrs;

import com.iafsawii.qualera.R;

/**
 * The attribute array the nicev custom views read by index: the declare-styleable NiceView in
 * res/values/views.xml, under the two names the views use.
 */
public class StyleableAttrs {
    public static final int[] attrSetV1 = R.styleable.NiceView;
    public static final int[] viewAttrs = R.styleable.NiceView;
}
