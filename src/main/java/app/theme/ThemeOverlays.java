/*
 * Wraps a view's Context in a ContextThemeWrapper that carries the materialThemeOverlay found in
 * the view's attributes or default style. applyOverlay then layers any extra styles read from the
 * given styleable, and finally the view's own android:theme or app theme. Each layer is applied
 * with force, so later layers win. wrapContext does the same with no extra styles.
 */
package app.theme;

import com.iafsawii.qualera.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlays {
	private static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
	private static final int[] styleAttrs = {R.attr.materialThemeOverlay};

	private static int readOverlayId(Context context, @Nullable AttributeSet attrs) {
		int resIdFromStyle, resIdFromAttr = 0;
		TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
		resIdFromAttr = ta.getResourceId(0, 0);
		resIdFromStyle = ta.getResourceId(1, 0);
		ta.recycle();
		// The android:theme value at index 0 takes precedence over the app theme at index 1; zero
		// means neither is set.
		return resIdFromAttr != 0 ? resIdFromAttr : resIdFromStyle;
	}

	private static int[] readResourceIds(Context context, @Nullable AttributeSet attrs, @NonNull int[] styleable, int defStyleAttr, int defStyleRes) {
		int[] resourceIds = new int[styleable.length];
		// An empty styleable, which is what wrapContext passes, skips obtaining a TypedArray and
		// yields an empty array.
		if (styleable.length > 0) {
			TypedArray ta = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
			for (int i = 0; i < styleable.length; i++) {
				resourceIds[i] = ta.getResourceId(i, 0);
			}
			ta.recycle();
		}
		return resourceIds;
	}

	private static int readFirstResourceId(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		return readResourceIds(context, attrs, styleAttrs, defStyleAttr, defStyleRes)[0];
	}

	public static Context wrapContext(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		return applyOverlay(context, attrs, defStyleAttr, defStyleRes, new int[]{});
	}

	public static Context applyOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, @NonNull int[] styleable) {
		// Zero when no materialThemeOverlay is set, in which case the original context is returned
		// unchanged.
		int resId = readFirstResourceId(context, attrs, defStyleAttr, defStyleRes);
		// Only wrap when the context does not already carry this overlay
		boolean needsInstall             = !(context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == resId);

		if (resId != 0 && needsInstall) {
			ContextThemeWrapper themedContext = new ContextThemeWrapper(context, resId);
			int[] resourceIds = readResourceIds(context, attrs, styleable, defStyleAttr, defStyleRes);
			for(int _resId: resourceIds) {
				if(_resId != 0) {
					themedContext.getTheme().applyStyle(_resId, true);
				}
			}
			// Applied last so the view's explicit theme overrides values from both the overlay and
			// the extra styles.
			resId = readOverlayId(context, attrs);
			if (resId != 0) {
				themedContext.getTheme().applyStyle(resId, true);
			}
			return themedContext;
		} else {
			return context;
		}
	}
}
