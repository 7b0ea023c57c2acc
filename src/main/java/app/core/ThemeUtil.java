package app.core;

import android.content.Context;
import android.content.res.Configuration;

import androidx.core.content.ContextCompat;

import com.iafsawii.qualera.AppController;
import com.iafsawii.qualera.R;

/** Day/night state of the app and the theme colours as CSS strings for HTML pages. */
public abstract class ThemeUtil {

    public static boolean isDarkMode() {
        Context context = AppController.getInstance().getApplicationContext();
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkTheme() {
        return isDarkMode();
    }

    private static String cssColor(int colorRes) {
        int color = ContextCompat.getColor(AppController.getInstance().getApplicationContext(), colorRes);
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static String getTextColor() {
        return cssColor(R.color.text_color);
    }

    public static String getBackgroundColor() {
        return cssColor(R.color.background);
    }

    /** Fills a page template's [bkcolor] and [color] placeholders with the theme colours. */
    public static String applyTheme(String html) {
        return html.replace("[bkcolor]", getBackgroundColor()).replace("[color]", getTextColor());
    }
}
