/*
 * Replaces every regex match with text computed by the subclass's replacement(), which reads the
 * current match through group(). replaceAll calls replacement() once per match, so group() is
 * meaningful only inside that callback.
 */
package app.screen;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class RegexReplacer {
    private Matcher matcher;
    private Pattern pattern;

    public RegexReplacer(String patternString) {
        pattern = Pattern.compile(patternString);
    }

    public RegexReplacer(Pattern pat) {
        pattern = pat;
    }

    public abstract String replacement();

    public String replaceAll(CharSequence input) {
        matcher = pattern.matcher(input);
        StringBuffer buf = new StringBuffer(input.length());
        while (matcher.find()) {
            // The empty replacement copies the text before the match without interpreting $ or
            // backslashes, and the computed text is then appended literally.
            matcher.appendReplacement(buf, "");
            buf.append(replacement());
        }
        matcher.appendTail(buf);

        return buf.toString();
    }

    public String replaceIn(String input) {
        return replaceAll(input);
    }

    public String group(int groupNum) {
        return matcher.group(groupNum);
    }
}
