/*
 * Radio button that can tint its button from theme colours. The three-argument constructor wraps
 * the context in a theme overlay, applies any buttonTint attribute and records
 * useMaterialThemeColors. The theme tint itself is applied in onAttachedToWindow, and only when no
 * tint list was set, so an explicit buttonTint takes precedence. setUseMaterialThemeColors
 * switches between the cached theme tint list and no tint.
 */
package app.ui;

import com.iafsawii.qualera.R;
import app.theme.ThemeOverlays;
import colors.ColorUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;

public class MaterialRadioButton extends AppCompatRadioButton {

  /**
   * Rows must stay in the same order as the four colours in getMaterialThemeColorsTintList:
   * checked, then unchecked while enabled, then the same pair while disabled.
   */
  private static final int[][] enabledStates =
      new int[][] {
          new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
          new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
          new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
          new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

  private ColorStateList tintList;
  private boolean useMaterialThemeColors;

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.radioButtonStyle);
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built once and cached, so later calls reuse the colours resolved the first time.
    if (tintList == null) {
      int radioColor = ColorUtils.getViewColor(this, R.attr.colorControlActivated);
      int surfaceColor = ColorUtils.getViewColor(this, R.attr.colorOnSurface);
      int textColorSecondary = ColorUtils.getViewColor(this, R.attr.colorSurface);

      // Each state blends colorSurface with a theme colour: the activated colour at 1.0 for
      // checked, and colorOnSurface at 0.54 for unchecked and at 0.38 for both disabled states.
      tintList = new ColorStateList(enabledStates, new int[] {
              ColorUtils.blendColors(textColorSecondary, radioColor, 1.0f),
              ColorUtils.blendColors(textColorSecondary, surfaceColor, 0.54f),
              ColorUtils.blendColors(textColorSecondary, surfaceColor, 0.38f),
              ColorUtils.blendColors(textColorSecondary, surfaceColor, 0.38f)
      });
    }
    return tintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Skips the theme tint when a tint list already exists, such as one set from buttonTint in the
    // constructor.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Used to determine whether this radio button should use colors defined in the current Material
   * Theme.
   *
   * @param useMaterialThemeColors {@code true} if this radio button should use colors defined in
   *     the current Material theme.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;

    if (useMaterialThemeColors) {
      CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
    } else {
      // Passing false clears any tint list, including one that came from buttonTint.
      CompoundButtonCompat.setButtonTintList(this, null);
    }
  }

  public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(ThemeOverlays.wrapContext(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);

    // Uses the wrapped context held by the superclass, so attributes resolve against the overlay
    // theme.
    context = getContext();

    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(
            context,
            attrs,
            R.styleable.MaterialRadioButton,
            defStyleAttr,
            defStyleRes);

    if (a.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(
          this, MaterialResources.getColorStateList(context, a, R.styleable.MaterialRadioButton_buttonTint));
    }

    // Only stored here; it takes effect in onAttachedToWindow.
    useMaterialThemeColors = a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

    a.recycle();
  }
}
