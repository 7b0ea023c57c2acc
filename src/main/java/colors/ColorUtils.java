package colors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import attributes.AttributeResolver;

public abstract class ColorUtils {
  public static int withAlpha(int color, int alpha) {
    // Scales the color's existing alpha rather than replacing it. Alpha 128 on an opaque color
    // gives 128, but on a color with alpha 128 it gives 128*128/255 = 64, using integer division.
    return androidx.core.graphics.ColorUtils.setAlphaComponent(color, (alpha * Color.alpha(color))/255);
  }

  public static int getThemeColorOrDefault(Context context, int attribute, int defaultColor) {
    @Nullable Integer value = resolveThemeColor(context, attribute);
    return value != null ? value : defaultColor;
  }

  /**
   * Returns the color of an attribute that is expected to be set; {@code name} is passed on to
   * the attribute lookup.
   */
  @ColorInt
  public static int getColorFromAttrName(Context context, int attribute, String name) {
    return resolveTypedValueColor(context, AttributeResolver.resolveRequired(context, attribute, name));
  }

  /**
   * Returns the color of an attribute resolved for the given view, which is expected to be set.
   */
  @ColorInt
  public static int getViewColor(View view, int attribute) {
    return resolveTypedValueColor(view.getContext(), AttributeResolver.resolveRequiredForView(view, attribute));
  }

  @ColorInt
  public static int getViewColorOrDefault(View view, int attribute, int defaultColor) {
    // Resolves against the view's context theme, so an unset attribute falls back to the default
    // instead of failing.
    return getThemeColorOrDefault(view.getContext(), attribute, defaultColor);
  }

  /** Returns the {@link ColorInt} attribute value or null if unset. */
  @Nullable
  @ColorInt
  public static Integer resolveThemeColor(Context context, int attribute) {
    TypedValue typedValue = AttributeResolver.resolve(context, attribute);
    // Returns null only when the attribute is unset. A set attribute is resolved through a
    // resource reference when there is one.
    return typedValue != null ? resolveTypedValueColor(context, typedValue) : null;
  }

  /** Returns the {@link ColorStateList} attribute value or null if unset. */
  @Nullable
  public static ColorStateList resolveThemeColorStateList(Context context, int attribute) {
    TypedValue typedValue = AttributeResolver.resolve(context, attribute);
    if (typedValue == null) {
      return null;
    }
    // A resource reference wins. Otherwise the raw data is used, and data 0 counts as unset and
    // returns null.
    return typedValue.resourceId != 0
          ? androidx.core.content.ContextCompat.getColorStateList(context, typedValue.resourceId)
          : typedValue.data != 0 ? ColorStateList.valueOf(typedValue.data) : null;
  }

  /**
   * Calculates if a color is light.
   */
  public static boolean isLightColor(@ColorInt int color) {
    // Transparent never counts as light. Other colors are light when their luminance is above 0.5.
    return color != Color.TRANSPARENT && androidx.core.graphics.ColorUtils.calculateLuminance(color) > .5;
  }

  /**
   * Composites a foreground and background color, handing alpha values for both.
   */
  public static int compositeColors(@ColorInt int background, @ColorInt int foreground) {
    // The androidx call takes the foreground first, so the arguments are swapped on purpose.
    return androidx.core.graphics.ColorUtils.compositeColors(foreground, background);
  }

  /**
   * Blends two colors at a specified opacity
   */
  public static int blendColors(@ColorInt int from, @ColorInt int to, float opacity) {
    // Opacity scales the target's own alpha. Opacity 0.5 on an opaque color gives round(127.5) =
    // 128.
    int withAlpha = androidx.core.graphics.ColorUtils.setAlphaComponent(to, Math.round(Color.alpha(to) * opacity));
    return compositeColors(from, withAlpha);
  }

  /**
   * Blends two colors from two attributes at a specified opacity
   */
  public static int blendViewColors(View view, int fromAttribute, int toAttribute,
        float opacity) {
    int from = getViewColor(view, fromAttribute);
    int to = getViewColor(view, toAttribute);
    return blendColors(from, to, opacity);
  }



  @ColorInt
  private static int resolveTypedValueColor(Context context, TypedValue typedValue) {
    // A referenced color is looked up in the context's resources. Otherwise data already holds the
    // literal color.
    return typedValue.resourceId != 0 ? androidx.core.content.ContextCompat.getColor(context, typedValue.resourceId)
          : typedValue.data;
  }


}
