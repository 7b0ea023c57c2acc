package attributes;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Resolves theme attributes for colors.ColorUtils: resolve returns null for an unset attribute,
 * the required forms throw IllegalArgumentException naming it.
 */
public class AttributeResolver {

    public static TypedValue resolve(Context context, int attribute) {
        TypedValue typedValue = new TypedValue();
        return context.getTheme().resolveAttribute(attribute, typedValue, true) ? typedValue : null;
    }

    public static TypedValue resolveRequired(Context context, int attribute, String name) {
        TypedValue typedValue = resolve(context, attribute);
        if (typedValue == null) {
            throw new IllegalArgumentException(String.format(
                    "%s requires a value for the %s attribute to be set in your app theme.",
                    name, context.getResources().getResourceName(attribute)));
        }
        return typedValue;
    }

    public static TypedValue resolveRequiredForView(View view, int attribute) {
        return resolveRequired(view.getContext(), attribute, view.getClass().getCanonicalName());
    }
}
