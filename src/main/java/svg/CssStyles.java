package svg;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rules of a <style> sheet, by selector: ".cls1, .cls2 { fill: red }" gives one SvgStyle per
 * selector. A selector named in several rules collects all their declarations, later ones winning.
 */
public class CssStyles {

    private final Map<String, SvgStyle> selectors = new HashMap<>();

    public CssStyles(String css) {
        Matcher rule = Pattern.compile("([^{}]+)\\{([^}]*)\\}").matcher(css.replaceAll("(?s)/\\*.*?\\*/", ""));
        while (rule.find()) {
            for (String selector : rule.group(1).split(",")) {
                String name = selector.trim();
                if (name.length() == 0) continue;
                SvgStyle style = selectors.get(name);
                if (style == null) selectors.put(name, style = new SvgStyle());
                style.parseStyle(rule.group(2));
            }
        }
    }

    public boolean containsSelector(String selector) {
        return selectors.containsKey(selector);
    }

    public SvgStyle getSelectorStyle(String selector) {
        return selectors.get(selector);
    }
}
