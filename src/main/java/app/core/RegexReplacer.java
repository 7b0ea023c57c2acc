package app.core;

import java.util.regex.Pattern;

/** app.screen.RegexReplacer under the app.core name its callers in this package use. */
public abstract class RegexReplacer extends app.screen.RegexReplacer {

    public RegexReplacer(String patternString) {
        super(patternString);
    }

    public RegexReplacer(Pattern pattern) {
        super(pattern);
    }
}
