/*
 * Provides static text helpers that turn typed or LaTeX math input into the linear form the
 * expression classes parse, and turn that form back into LaTeX. normalize chains the rewrites in a
 * fixed order, from token removal and symbol replacement through to \frac and function-name
 * conversion. The split helpers walk the text while counting bracket depth. Each parse helper
 * consumes one leading token, stores it on the given term object and returns the remaining text
 * for the caller's next step. The patterns and symbol maps are shared static state, and the
 * reverse symbol map is built on first use.
 */
package algebra.expr;

import app.screen.RegexReplacer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LatexUtil {
    /**
     * Matches digits with at most one dot and optional digits after it, so "3", "3." and "3.14"
     * match but ".5" does not; group 2 holds the unparsed rest.
     */
    public static Pattern numberPattern = Pattern.compile("^([\\d]+\\.{0,1}[\\d]*)(.*)$");
    public static Pattern openBracketPattern = Pattern.compile("^([\\(\\{\\[])(.*)$");
    /**
     * π is missing from the Greek letters so that constantPattern claims it. Without the
     * UNICODE_CASE flag, CASE_INSENSITIVE folds only ASCII, so capital Greek letters do not match.
     */
    public static Pattern letterPattern = Pattern.compile("^([a-z\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03c1\u03c3\u03c4\u03c5\u03c6\u03c7\u03c8\u03c9])(.*)$", Pattern.CASE_INSENSITIVE);
    /**
     * The times variants accept a leading run of * or / before the token and return that run as
     * group 1.
     */
    public static Pattern timesNumberPattern = Pattern.compile("^([\\*\\/]*)([\\d]+\\.{0,1}[\\d]*)(.*)$");
    public static Pattern timesOpenBracketPattern = Pattern.compile("^([\\*\\/]*)([\\(\\{\\[])(.*)$");
    public static Pattern timesLetterPattern = Pattern.compile("^([\\*\\/]*)([a-z\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03c1\u03c3\u03c4\u03c5\u03c6\u03c7\u03c8\u03c9])(.*)$", Pattern.CASE_INSENSITIVE);
    public static Pattern constantPattern = Pattern.compile("^([\u03c0\u221e])(.*)$", Pattern.CASE_INSENSITIVE);
    public static Pattern timesConstantPattern = Pattern.compile("^([\\*\\/]*)([\u03c0\u221e])(.*)$", Pattern.CASE_INSENSITIVE);
    public static Pattern timesCommandPattern = Pattern.compile("^([\\*\\/]*)(\\\\[a-z]+)(.*)$", Pattern.CASE_INSENSITIVE);
    public static Pattern commandPattern = Pattern.compile("^([\\*\\/]*)(\\\\[a-z]+)(.*)$", Pattern.CASE_INSENSITIVE);
    /**
     * The trailing [a-z]+ alternative lets any backslash command match, with group 1 holding the
     * name without its backslash.
     */
    public static Pattern functionCommandPattern = Pattern.compile("^\\\\(abs|acos|asin|atan|ceil|floor|cosh|sinh|tanh|cos|sin|tan|exp|log|round|sqrt|matrix|det|int|sum|lim|dif|[a-z]+)(.*)$", Pattern.CASE_INSENSITIVE);
    public static Pattern plusMinusPattern = Pattern.compile("^([\\+\\-\u00b1])(.*)$");
    public static Pattern timesDivPattern = Pattern.compile("^([\\*\\/])(.*)$");
    /**
     * The backslash is optional, so bare names are found too. cosh, sinh and tanh come before cos,
     * sin and tan, so the longer name wins at the same position.
     */
    public static Pattern functionNamePattern = Pattern.compile("\\\\{0,1}(abs|acos|asin|atan|ceil|floor|cosh|sinh|tanh|cos|sin|tan|exp|log|round|sqrt|matrix|det|int|sum|lim|dif)", Pattern.CASE_INSENSITIVE);
    public static Pattern absPattern = Pattern.compile("\\|([^\\|]+)\\|");
    /**
     * Only a dot between two letters becomes *, as a.b becomes a*b; a dot between digits stays a
     * decimal point.
     */
    public static Pattern implicitMultPattern = Pattern.compile("(?<=[a-zA-Z])\\.(?=[a-zA-Z])");
    /**
     * Matches ^0 or ^{0} when no digit or dot follows, so x^0.5 and x^05 are left as they are.
     */
    public static Pattern zeroPowerPattern = Pattern.compile("\\^\\s*\\{?\\s*0\\s*\\}?(?!\\s*[\\d\\.])");
    public static Pattern trigPattern = Pattern.compile("((acos)|(asin)|(atan)|(cosh)|(sinh)|(tanh)|(cos)|(sin)|(tan))", Pattern.CASE_INSENSITIVE);
    /**
     * Matches \frac{dy}{dx} or \frac{d}{dx}, with optional spaces and an optional trailing bar.
     */
    public static Pattern differentialPattern = Pattern.compile("\\\\frac\\s*\\{\\s*d\\s*y?\\s*\\}\\s*\\{\\s*d\\s*x\\s*\\}(\\s*\\|)?");
    public static Pattern assignPattern = Pattern.compile("^([a-z])([\u2192=])(.+)$", Pattern.CASE_INSENSITIVE);

    /**
     * Keys are LaTeX commands and values are the single characters the parser works on; \times and
     * \div become plain * and /.
     */
    public static Map latexSymbols = new HashMap() {
        {
            put("\\alpha", "\u03b1");
            put("\\beta", "\u03b2");
            put("\\gamma", "\u03b3");
            put("\\delta", "\u03b4");
            put("\\epsilon", "\u03b5");
            put("\\zeta", "\u03b6");
            put("\\eta", "\u03b7");
            put("\\theta", "\u03b8");
            put("\\iota", "\u03b9");
            put("\\kappa", "\u03ba");
            put("\\lambda", "\u03bb");
            put("\\mu", "\u03bc");
            put("\\nu", "\u03bd");
            put("\\xi", "\u03be");
            put("\\omicron", "\u03bf");
            put("\\pi", "\u03c0");
            put("\\rho", "\u03c1");
            put("\\sigma", "\u03c3");
            put("\\tau", "\u03c4");
            put("\\upsilon", "\u03c5");
            put("\\phi", "\u03c6");
            put("\\chi", "\u03c7");
            put("\\psi", "\u03c8");
            put("\\omega", "\u03c9");
            put("\\times", "*");
            put("\\div", "/");
            put("\\infty", "\u221e");
            put("\\Delta", "\u2206");
            put("\\pm", "\u00b1");
            put("\\to", "\u2192");
            put("\\rightarrow", "\u2192");
            put("\\prime", "\u2032");
        }
    };


    /**
     * Keys are patterns rather than strings, so both orders of a two-character comparison and the
     * \ge and \le commands fold into one character.
     */
    public static Map comparisonSymbols = new HashMap() {
        {
            put(Pattern.compile("\\>\\s*\\="), "\u2265");
            put(Pattern.compile("\\=\\s*\\>"), "\u2265");
            put(Pattern.compile("\\\\ge[q]*"), "\u2265");

            put(Pattern.compile("\\<\\s*\\="), "\u2264");
            put(Pattern.compile("\\=\\s*\\<"), "\u2264");
            put(Pattern.compile("\\\\le[q]*"), "\u2264");
        }
    };

    public static List splitArgs(String s) {
        return splitByDelimiter(s, ",");
    }

    // Splits on the delimiter only where it is not nested inside brackets
    public static List splitByDelimiter(String text, String delimiter) {
        List args = new ArrayList();
        int bracketDepth = 0;
        String arg = "";

        for (int i = 0; i < text.length(); i++) {
            String ch = Character.toString(text.charAt(i));

            if (ch.equals(delimiter) && bracketDepth == 0 && arg.length() > 0) {
                args.add(arg);
                arg = "";
            } else {
                if (openBrackets.contains(ch)) {
                    bracketDepth++;
                } else if (closeBrackets.contains(ch)) {
                    bracketDepth--;
                }

                arg = arg + ch;
            }
        }

        if (arg.length() > 0) {
            args.add(arg);
        }

        return args;
    }

    /**
     * Filled lazily by getUnicodeToLatex from latexSymbols.
     */
    private static Map unicodeToLatex = new HashMap();

    /**
     * Each pass keeps the text before \frac, drops the five-character command, rewrites the next
     * two tokens as a division and recurses on the result, which also reaches nested fractions.
     * For example, \frac{1}{2} becomes {1}/{2}.
     */
    public static String convertFracs(String text) {
        if (text.length() == 0)
            return text;

        int index = text.indexOf("\\frac");

        if (index == -1)
            return text;

        String result = text.substring(0, index);
        index += 5;

        return result + convertFracs(fractionToDivision(text.substring(index)));
    }

    /**
     * Adds a missing backslash to each known function name and unwraps a name sitting alone in
     * braces, so the {sin} left once \operatorname is removed becomes \sin. Recursion continues
     * after the name, so 2sin(x)+cos(x) becomes 2\sin(x)+\cos(x).
     */
    public static String convertFunctions(String text) {
        if (text.length() == 0)
            return text;

        Matcher matcher = functionNamePattern.matcher(text);

        if (!matcher.find())
            return text;

        String name = matcher.group(0);
        int index = matcher.start();
        String before = "";

        if (index > 0) {
            before = before + text.substring(0, index);
        }

        if (!name.startsWith("\\")) {
            name = "\\" + name;
        }

        String after = text.substring(index + matcher.group(0).length());

        while (before.length() > 0 && before.endsWith("{") && after.length() > 0 && after.startsWith("}")) {
            after = after.substring(1);
            before = before.substring(0, before.length() - 1);
        }

        String result = before + name;
        return result + convertFunctions(after);
    }

    public static boolean startsWithBracket(String text) {
        return timesOpenBracketPattern.matcher(text).find();
    }

    public static boolean startsWithTimesConstant(String text) {
        return timesConstantPattern.matcher(text).find();
    }

    public static boolean startsWithTimesCommand(String text) {
        return timesCommandPattern.matcher(text).find();
    }

    public static boolean startsWithTimesNumber(String text) {
        return timesNumberPattern.matcher(text).find();
    }

    public static boolean startsWithPlusMinus(String text) {
        return plusMinusPattern.matcher(text).find();
    }

    public static boolean startsWithTimesLetter(String text) {
        return timesLetterPattern.matcher(text).find();
    }

    /**
     * Order matters here. \rightarrow is replaced before removeIgnoredTokens strips \right, which
     * would otherwise cut it, and \left is gone before the \le pattern could match its prefix.
     * Spaces go first, then symbols, bars, fractions and finally function names.
     */
    public static String normalize(String text) {
        String normalized = text.replace(" ", "").replace("\\rightarrow", "\u2192");
        normalized = removeIgnoredTokens(normalized);
        normalized = implicitMultPattern.matcher(normalized).replaceAll("*");

        for (Pattern p : (Set<Pattern>)comparisonSymbols.keySet())
            normalized = p.matcher(normalized).replaceAll((String) comparisonSymbols.get(p));

        normalized = replaceLatexSymbols(normalized);
        normalized = convertAbs(normalized);
        normalized = convertFracs(normalized);
        normalized = convertFunctions(normalized);
        return normalized;
    }

    public static String convertDifferentials(String input) {
        // Matcher treats the backslash in the replacement as an escape, so the text receives dif;
        // convertFunctions, run later by normalize, restores \dif.
        return differentialPattern.matcher(input).replaceAll("\\dif");
    }

    public static String toBmatrix(List terms) {
        return toMatrixLatex(terms, "bmatrix");
    }

    // The first two terms hold the row and column counts, the rest are the elements
    public static String toMatrixLatex(List terms, String environment) {
        int rows = ((Expression2) terms.get(0)).toInt();
        int columns = ((Expression2) terms.get(1)).toInt();
        String latex = "\\begin{" + environment + "}";
        int elements = terms.size() - 2;

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                latex += ((Expression2) terms.get((i * columns + j) % elements + 2)).render();

                if (j < columns - 1) {
                    latex += " & ";
                } else {
                    latex += " \\\\";
                }
            }
        }

        return latex + "\\end{" + environment + "}";
    }

    /**
     * Returns the first token and the rest. The token is a whole bracket group, a backslash
     * command (\sqrt{2}x gives \sqrt and {2}x), or otherwise one character.
     */
    public static String[] splitFirstToken(String text) {
        if (text.length() == 0) {
            return new String[]{"", ""};
        } else if (text.length() == 1) {
            return new String[]{text, ""};
        } else if (openBracketPattern.matcher(text).find()) {
            return splitFirstBracketGroup(text);
        } else if (text.startsWith("\\")) {
            if (startsWithTimesCommand(text)) {
                Matcher m = timesCommandPattern.matcher(text);

                if (m.find()) {
                    return new String[]{m.group(2), m.group(3)};
                }
            }
        }

        return new String[]{Character.toString(text.charAt(0)), text.substring(1)};
    }

    public static String fixDegrees(String input) {
        // Trig names are sought in the space-free copy, but the replacement runs on the original
        // input so its spacing is kept; sin30^0 becomes sin30°.
        String normalized = input.replace(" ", "");
        return trigPattern.matcher(normalized).find() ? zeroPowerPattern.matcher(input).replaceAll("°") : input;
    }

    /**
     * Each key is replaced everywhere it occurs, with \ldots replaced by nothing; null or empty
     * text is returned as it is.
     */
    public static String fixCommonTypos(String text) {
        if (text != null && !text.isEmpty()) {
            Map dictionary = new HashMap();
            dictionary.put("l0g", "log");
            dictionary.put("iog", "log");
            dictionary.put("c0s", "cos");
            dictionary.put("c05", "cos");
            dictionary.put("s1n", "sin");
            dictionary.put("fl00r", "floor");
            dictionary.put("\\ldots", "");

            for (String key : (Set<String>) dictionary.keySet()) {
                text = text.replace(key, (String) dictionary.get(key));
            }
        }

        return text;
    }

    /**
     * Takes the first two tokens as numerator and denominator, so 12 gives 1/2, and any remaining
     * text follows the denominator.
     */
    public static String fractionToDivision(String input) {
        if (input.length() == 0)
            return input;

        String[] top = splitFirstToken(input);
        String[] bottom = splitFirstToken(top[1]);
        return top[0] + "/" + bottom[0] + bottom[1];
    }

    /**
     * A space follows each command so that it does not run into a following letter, giving \pi x
     * for πx rather than \pix. The reverse map also turns * and / back into \times and \div, and →
     * maps to whichever of \to or \rightarrow was stored last.
     */
    public static String toLatex(String text) {
        String latex = escapeBrackets(text).replace("\u2265", "\\geq ").replace("\u2264", "\\leq ");
        Map dict = getUnicodeToLatex();

        for (String character : (Set<String>) dict.keySet()) {
            latex = latex.replace(character, (String) dict.get(character) + " ");
        }

        return latex;
    }

    public static String formatNumber(double value) {
        return formatNumber(value, 5);
    }

    /**
     * Values below 1 in size get numDigits decimals with trailing zeros trimmed, so 0.123456 gives
     * 0.12346 and 0 gives 0. Values above 1e6 use one-decimal scientific form. Otherwise numDigits
     * counts significant digits: 123.456 has place 3, so 2 decimals give 123.46.
     */
    public static String formatNumber(double value, int numDigits) {
        if (Double.isNaN(value))
            return "NaN";
        else if (Double.isInfinite(value))
            return value > 0 ? "Inf" : "-Inf";
        else if (Math.abs(value) < 1)
            return String.format("%." + numDigits + "f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
        else if (Math.abs(value) > 1e6)
            return String.format("%.1E", value);

        int place = ((int) Math.floor(Math.log10(Math.abs(value))) + 1);
        int decimalPlaces = Math.max(0, numDigits - place);
        String formatted = String.format("%." + decimalPlaces + "f", value);
        // Trimming applies only when decimals were printed; otherwise 12000 would lose its integer
        // zeros.
        return decimalPlaces > 0 ? formatted.replaceAll("0+$", "").replaceAll("\\.$", "") : formatted;
    }

    /**
     * Inverts latexSymbols once and caches the result; where two commands share a value, the one
     * put last wins.
     */
    public static Map getUnicodeToLatex() {
        if (!unicodeToLatex.isEmpty())
            return unicodeToLatex;

        Map dictionary = new HashMap();

        for (String latex : (Set<String>)latexSymbols.keySet()) {
            dictionary.put((String) latexSymbols.get(latex), latex);
        }

        unicodeToLatex = dictionary;
        return unicodeToLatex;
    }

    /**
     * Tries the pairs in bracketPairs order; text that does not start with an opening bracket
     * comes back whole with an empty rest.
     */
    public static String[] splitFirstBracketGroup(String text) {
        int count = bracketPairs.size();

        for (int i = 0; i < count; i++) {
            String[] pair = (String[])bracketPairs.get(i);

            if (text.startsWith(pair[0])) {
                return splitBracketGroup(text, pair[0], pair[1]);
            }
        }

        return new String[]{text, ""};
    }

    /**
     * Only this pair's characters change the depth. (a(b))c splits into (a(b)) and c, and an exact
     * empty pair gives two empty strings. An unclosed group returns its content without the
     * opening bracket and an empty rest, so (ab gives ab.
     */
    public static String[] splitBracketGroup(String text, String bracketStart, String bracketEnd) {
        if (!text.startsWith(bracketStart)) {
            return new String[]{"", text};
        } else if (text.equals(bracketStart + bracketEnd)) {
            return new String[]{"", ""};
        }

        StringBuilder current = new StringBuilder();
        int length = text.length();
        current.append(bracketStart);
        int bracketDepth = 1;

        for (int i = 1; i < length; i++) {
            String ch = Character.toString(text.charAt(i));

            if (ch.equals(bracketStart)) {
                bracketDepth++;
            } else if (ch.equals(bracketEnd)) {
                bracketDepth--;
            }

            current.append(ch);

            if (bracketDepth == 0) {
                break;
            }
        }

        if (bracketDepth > 0) {
            return new String[]{current.toString().substring(1), ""};
        }

        String firstPart = current.toString();
        String remainder = firstPart.length() < text.length() ? text.substring(firstPart.length()) : "";
        return new String[]{firstPart, remainder};
    }

    // Repeatedly removes brackets that enclose the whole text
    public static String stripOuterBrackets(String text) {
        int bracketPairCount = bracketPairs.size();
        boolean changed = true;

        while (changed) {
            changed = false;
            String revised = text;

            for (int i = 0; i < bracketPairCount; i++) {
                String[] pair = (String[])bracketPairs.get(i);

                if (revised.startsWith(pair[0])) {
                    revised = stripBracketPair(revised, pair[0], pair[1]);
                }
            }

            if (text.length() != revised.length())
                changed = true;

            text = revised;
        }

        return text;
    }

    public static String stripBracketPair(String text, String bracketStart, String bracketEnd) {
        // Text of two characters or fewer, such as (), is left unchanged.
        if (text.length() > 2 && text.startsWith(bracketStart) && text.endsWith(bracketEnd)) {
            int bracketDepth = 0;
            int length = text.length();

            for (int i = 0; i < length; i++) {
                if (text.charAt(i) == bracketStart.charAt(0))
                    bracketDepth++;
                else if (text.charAt(i) == bracketEnd.charAt(0))
                    bracketDepth--;

                // If the depth returns to zero before the last character, the outer brackets close
                // early, as in (a)+(b), so they do not form one group and the text is kept.
                if (bracketDepth == 0 && i < length - 1)
                    return text;
            }

            return stripBracketPair(text.substring(1, text.length() - 1), bracketStart, bracketEnd);
        }

        return text;
    }

    public static List bracketPairs = Arrays.asList(
            new String[]{"(", ")"},
            new String[]{"{", "}"},
            new String[]{"[", "]"}
    );

    public static List openBrackets = Arrays.asList("(", "{", "[");
    public static List closeBrackets = Arrays.asList(")", "}", "]");
    /**
     * normalize removes these outright before any other rewriting.
     */
    public static List ignoredTokens = Arrays.asList("\\left", "\\right", "\\operatorname", "\r", "\n", "\t");
    public static List operatorNames = Arrays.asList("int", "sum", "lim", "dif");

    private static String removeIgnoredTokens(String text) {
        for (String token : (List<String>)ignoredTokens) {
            text = text.replace(token, "");
        }

        return text;
    }

    private static String convertAbs(String text) {
        // Each pair of bars enclosing text with no bar inside becomes \abs(...) around that text.
        return new RegexReplacer(absPattern) {
            @Override
            public String replacement() {
                return "\\abs(" + group(1) + ")";
            }
        }.replaceAll(text);
    }

    public static String escapeBrackets(String text) {
        text = text.replace("(", "\\left(");
        text = text.replace(")", "\\right)");
        text = text.replace("[", "\\left[");
        text = text.replace("]", "\\right]");
        return text;
    }

    public static String replaceLatexSymbols(String text) {
        for (String latex : (Set<String>)latexSymbols.keySet()) {
            text = text.replace(latex, (String) latexSymbols.get(latex));
        }

        return text;
    }

    /**
     * Constant.setName reads these values; the keys are the two characters constantPattern
     * accepts.
     */
    public static Map namedConstants = new HashMap() {
        {
            put("\u03c0", Math.PI);
            put("\u221e", Double.POSITIVE_INFINITY);
        }
    };

    /**
     * When the text does not start with π or ∞, the term is left untouched and the text is
     * returned whole.
     */
    public static String parseConstant(String text, Constant term) {
        Matcher m = constantPattern.matcher(text);

        if (m.find()) {
            term.setName(m.group(1));
            text = m.group(2);
        }

        return text;
    }

    /**
     * Always consumes something: a bracket group, whose outer brackets are then stripped, or all
     * of the text when it does not start with a bracket.
     */
    public static String parseOperand(String text, Group term) {
        String[] parts = splitFirstBracketGroup(text);
        Expression2 operand = new Expression2(stripOuterBrackets(parts[0]));
        term.setInner(operand);
        text = parts[1];
        return text;
    }

    public static String parseNumber(String text, NumericLiteral term) {
        Matcher m = numberPattern.matcher(text);

        if (m.find()) {
            term.setValue(Double.parseDouble(m.group(1)));
            text = m.group(2);
        }

        return text;
    }

    /**
     * A missing sign defaults to +, and ± is stored as the sign just like + or -.
     */
    public static String parseSign(String text, Product term) {
        Matcher m = plusMinusPattern.matcher(text);

        if (!m.find()) {
            term.setSign("+");
        } else {
            term.setSign(m.group(1));
            text = m.group(2);
        }

        return text;
    }

    /**
     * Only / sets division; no operator at all means multiplication.
     */
    public static String parseMulDiv(String text, MathTerm term) {
        Matcher m = timesDivPattern.matcher(text);

        if (!m.find()) {
            term.setDivision(false);
        } else {
            term.setDivision(!m.group(1).equals("*"));
            text = m.group(2);
        }

        return text;
    }

    /**
     * Stops after one letter, so xy yields x and leaves y for the caller.
     */
    public static String parseName(String text, VariableTerm term) {
        Matcher m = letterPattern.matcher(text);

        if (m.find()) {
            term.setName(m.group(1));
            text = m.group(2);
        }

        return text;
    }
}
