/*
 * Turns HTML-formatted maths text into words suited to speech. convertMathToSpeech first runs an
 * ordered set of regex replacements for entities, symbols and formatting spans, then rewrites
 * fraction, matrix and table markup, swaps raw symbol characters for words, strips the remaining
 * HTML, runs a second word pass only when isMathExpression says the text is mathematical, and
 * finally moves currency names after their amounts. stripHtml relies on unescapeHtml, which turns
 * named and numeric character references into characters using a lookup built once from the entity
 * table.
 */
package app.core;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public  abstract class MathTextConverter {
    /**
     * Character and entity-name pairs: the quote, ampersand, less-than and greater-than signs plus
     * every character from U+00A0 to U+00FF.
     */
    private static final String[][] htmlEntities = {{"\"","quot"},{"&","amp"},{"<","lt"},{">","gt"},{"\u00A0","nbsp"},{"\u00A1","iexcl"},{"\u00A2","cent"},{"\u00A3","pound"},{"\u00A4","curren"},{"\u00A5","yen"},{"\u00A6","brvbar"},{"\u00A7","sect"},{"\u00A8","uml"},{"\u00A9","copy"},{"\u00AA","ordf"},{"\u00AB","laquo"},{"\u00AC","not"},{"\u00AD","shy"},{"\u00AE","reg"},{"\u00AF","macr"},{"\u00B0","deg"},{"\u00B1","plusmn"},{"\u00B2","sup2"},{"\u00B3","sup3"},{"\u00B4","acute"},{"\u00B5","micro"},{"\u00B6","para"},{"\u00B7","middot"},{"\u00B8","cedil"},{"\u00B9","sup1"},{"\u00BA","ordm"},{"\u00BB","raquo"},{"\u00BC","frac14"},{"\u00BD","frac12"},{"\u00BE","frac34"},{"\u00BF","iquest"},{"\u00C0","Agrave"},{"\u00C1","Aacute"},{"\u00C2","Acirc"},{"\u00C3","Atilde"},{"\u00C4","Auml"},{"\u00C5","Aring"},{"\u00C6","AElig"},{"\u00C7","Ccedil"},{"\u00C8","Egrave"},{"\u00C9","Eacute"},{"\u00CA","Ecirc"},{"\u00CB","Euml"},{"\u00CC","Igrave"},{"\u00CD","Iacute"},{"\u00CE","Icirc"},{"\u00CF","Iuml"},{"\u00D0","ETH"},{"\u00D1","Ntilde"},{"\u00D2","Ograve"},{"\u00D3","Oacute"},{"\u00D4","Ocirc"},{"\u00D5","Otilde"},{"\u00D6","Ouml"},{"\u00D7","times"},{"\u00D8","Oslash"},{"\u00D9","Ugrave"},{"\u00DA","Uacute"},{"\u00DB","Ucirc"},{"\u00DC","Uuml"},{"\u00DD","Yacute"},{"\u00DE","THORN"},{"\u00DF","szlig"},{"\u00E0","agrave"},{"\u00E1","aacute"},{"\u00E2","acirc"},{"\u00E3","atilde"},{"\u00E4","auml"},{"\u00E5","aring"},{"\u00E6","aelig"},{"\u00E7","ccedil"},{"\u00E8","egrave"},{"\u00E9","eacute"},{"\u00EA","ecirc"},{"\u00EB","euml"},{"\u00EC","igrave"},{"\u00ED","iacute"},{"\u00EE","icirc"},{"\u00EF","iuml"},{"\u00F0","eth"},{"\u00F1","ntilde"},{"\u00F2","ograve"},{"\u00F3","oacute"},{"\u00F4","ocirc"},{"\u00F5","otilde"},{"\u00F6","ouml"},{"\u00F7","divide"},{"\u00F8","oslash"},{"\u00F9","ugrave"},{"\u00FA","uacute"},{"\u00FB","ucirc"},{"\u00FC","uuml"},{"\u00FD","yacute"},{"\u00FE","thorn"},{"\u00FF","yuml"}};
    /**
     * Name-to-character lookup filled once by the static block below and read by unescapeHtml, for
     * example "amp" to "&".
     */
    private static final HashMap entityByName = new HashMap();

    static {
        for(String []entity : htmlEntities){
            entityByName.put(entity[1].toString(),entity[0]);
        }
    }

    public static String convertMathToSpeech(String text){
        // Insertion order is the order of replacement, so more specific rules must be put before
        // general ones: "&#179;&radic;" reads as " cube root of " only because this rule runs
        // before the "&radic;" and "&#179;" rules.
        Map entities = new LinkedHashMap();
        entities.put("&#179;?&radic;"," cube root of ");// For Cube roots first
        // The lookbehind has a fixed maximum of ten characters, which Java requires; an asterisk
        // after a letter, digit or space and before one becomes " multiplied by ".
        entities.put("(?<=[a-z0-9\\s]{0,10})\\*(?=[a-z0-9\\s]+)", " multiplied by ");//Multiplication sign first
        entities.put("&radic;"," square root of ");
        entities.put("&#177;"," plus or minus ");
        entities.put("&#215;"," multiplied by ");
        entities.put("&#247;"," divided by ");
        entities.put("&#402;"," function of ");
        entities.put("&#945;"," alpha ");
        entities.put("&#952;"," theta ");
        entities.put("&#969;"," omega ");
        entities.put("&#966;"," phi ");
        entities.put("&#947;"," gamma ");
        entities.put("&#948;"," delta ");
        entities.put("&#949;"," epsilon ");
        entities.put("&#950;"," zeta ");
        entities.put("&#963;"," sigma ");
        entities.put("&#946;"," beta ");
        entities.put("&#954;"," kappa ");
        entities.put("&#955;"," lamda ");
        entities.put("&#956;"," mu ");
        entities.put("&#961;"," rho ");
        entities.put("&#960;"," pi ");
        entities.put("&#957;"," nu ");
        entities.put("&#958;"," xi ");
        entities.put("&#951;"," eta ");
        entities.put("&#964;"," tau ");
        entities.put("&#8592;"," comes from ");
        entities.put("&#8594;"," leads to ");
        entities.put("&#8593;"," points to ");
        entities.put("&#8595;"," points to ");
        entities.put("&#8596;"," comes from and leads to ");
        entities.put("&#8656;"," comes from ");
        entities.put("&#8658;"," leads to ");
        entities.put("&#8659;"," points to ");
        entities.put("&#8657;"," points to ");
        entities.put("&#8660;"," comes from and leads to ");
        entities.put("&#8476;"," is a real number ");
        entities.put("&#8482;"," trade mark ");
        entities.put("&#8704;"," for all ");
        entities.put("&#8706;"," is partially ");
        entities.put("&#8711;"," nabla ");
        entities.put("&#8707;"," exists ");
        entities.put("&#8709;"," is empty ");
        entities.put("&#8712;"," is an element of ");
        entities.put("&#8713;"," not an element of ");
        entities.put("&#8721;"," summation of ");
        entities.put("&#8719;"," product of ");
        entities.put("&#8730;"," square root of ");
        entities.put("&#8733;"," is proportional to ");
        entities.put("&#8734;"," infinity ");
        entities.put("&#8736;"," angle ");
        entities.put("&#8745;"," intersection ");
        entities.put("&#8746;"," union ");
        entities.put("&#8756;"," therefore ");
        entities.put("&#8747;"," integral of ");
        entities.put("&#8776;"," almost equal to ");
        entities.put("&#8800;"," not equal to ");
        entities.put("&#8801;"," equivalent to ");
        entities.put("&#8805;"," is greater than or equal to ");
        // The negative lookahead skips a ">=" followed by "<", leaving a tag end, equals sign and
        // tag start for the " is equal to " rule further down.
        entities.put("\\>\\=(?!\\s*\\<)"," is greater than or equal to ");
        entities.put("&#8804;"," is less than or equal to ");
        entities.put("\\<\\=", " is less than or equal to ");
        entities.put("&#8834;"," is subset of ");
        entities.put("&#8835;"," is superset of ");
        entities.put("&#8836;"," is not subset of ");
        entities.put("&#8838;"," is subset or equal to ");
        entities.put("&#8839;"," is superset or equal to ");
        entities.put("&#8853;"," plus operation ");
        entities.put("&#8855;"," times operation ");
        entities.put("&#8869;"," is perpendicular to ");
        entities.put("&#178;"," raised to the power 2 ");
        entities.put("&#179;"," raised to the power 3 ");
        entities.put("&#176;"," degree ");
        entities.put("&#916;"," delta ");
        entities.put("&#937;"," omega ");
        entities.put("&#8358;"," naira ");
        entities.put("&#8636;"," is a product of ");
        entities.put("&#8637;"," is a product of ");
        entities.put("&#8640;"," produces ");
        entities.put("&#8641;"," produces ");
        entities.put("&#8651;"," produces and results from ");
        entities.put("&#8652;"," produces and results from ");
        entities.put("&#8486;"," ohm ");
        // Adds a full stop after each table cell's text, before the tags are stripped, so
        // neighbouring cells do not run together.
        entities.put("</td\\>", ". </td>");
        // Matches a lone sign between a closing and an opening tag, such as "> = <", and keeps
        // both tag ends so later stripping still works.
        entities.put(">\\s*\\=\\s*\\<","> is equal to <");
        entities.put(">\\s*\\-\\s*\\<","> minus <");
        entities.put(">\\s*/\\s*\\<","> over <");
        // The en dash (character 8211) becomes a plain hyphen so the minus rules after it treat
        // both alike.
        entities.put(Character.toString(((char)8211)),"-");
        // A "<" followed by whitespace, a sign or a digit is a comparison rather than a tag, so it
        // is spoken here before stripHtml would remove it as tag text.
        entities.put("<(?=[\\s\\+\\-\\d])"," less than");
        entities.put("\\s-\\s*(?=[\\d<>&])"," minus ");
        // A spaced x between digits is multiplication, so "3 x 4" becomes "3 multiplied by 4".
        entities.put("(?<=\\d)\\s+[xX]\\s+(?=\\d)", " multiplied by ");
        // Spans with these exact styles mark raised and lowered text; a raised "o" or "0" is read
        // as " degree ", and this rule runs before the general raised-span rule below, which would
        // otherwise read it as a power.
        entities.put("<span\\sstyle\\=\"margin:\\s0;padding:0;position:relative;top:-6px;font-size:13px;\">\\s*[o0]","<span > degree ");
        entities.put("</span>/<span\\sstyle\\=\"margin:\\s0;padding:0;position:relative;top:4px;font-size:13px;\">"," / ");
        entities.put("\\s+<span\\sstyle\\=\"margin:\\s0;padding:0;position:relative;top:-6px;font-size:13px;\">"," <span> ");
        entities.put("</span>/<span\\sstyle\\=\"position:relative;left:-3px;top:7px;font-size:15px;\">"," / ");
        entities.put("\\s*<span\\sstyle\\=\"position:\\srelative;left:3px;top:-7px;\\sfont-size:15px;\">"," <span> ");
        // Any raised span left after the special cases above is read as a power, and a lowered
        // span as a base.
        entities.put("<span\\sstyle\\=\"margin:\\s0;padding:0;position:relative;top:-6px;font-size:13px;\">", " <span style=\"margin: 0;padding:0;position:relative;top:-6px;font-size:13px;\"> raised to the power of ");
        entities.put("<span\\sstyle\\=\"margin:\\s0;padding:0;position:relative;top:4px;font-size:13px;\">", " <span style=\"margin: 0;padding:0;position:relative;top:-6px;font-size:13px;\"> to base ");
        // A slash between digits is read as "over", so "1/3" becomes "1 over 3".
        entities.put("(?<=\\d)\\s*/\\s*(?=\\d+)", " over ");//Convert 1 over 3 to a fraction
        // Runs of three or more underscores become the word " dash ".
        entities.put("_{3,}", " dash ");//Convert dash in an answer to speech
        for (String pattern:(Set<String>)entities.keySet()){
            // Each pattern is compiled case-insensitively on every call and replaces all of its
            // matches in the text before the next pattern runs.
            text=java.util.regex.Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(text).replaceAll((String)entities.get(pattern));
        }
        // The table rewrites match on the exact opening markup, so they must run before stripHtml
        // removes that markup.
        text = convertFractions(text);
        text = convertMatrices(text);
        text = convertTables(text);
        StringBuilder sb = new StringBuilder();
        int len = text.length();
        for (int i = 0; i < len; i ++) {
            char c = text.charAt(i);
            // Handles symbols present as raw characters rather than entities: the character with
            // code 945 forms the key "&#945;" and becomes " alpha "; only keys written exactly in
            // that form can match here.
            if (entities.containsKey("&#"+(int)c+";")) {
                sb.append((String)entities.get("&#"+(int)c+";"));
            } else {
                sb.append(c);
            }
        }
        // Entities not handled above are unescaped and all tags dropped here, so the second pass
        // sees plain text.
        text = stripHtml(sb.toString());
        //Some maths here
        entities.clear();
        // Every "!" becomes " factorial ", including one that ends a sentence.
        entities.put("!"," factorial ");
        entities.put("\\slog(?=\\d+)"," log ");//Cater for log invoked without base
        // An opening bracket is spoken only when a closing bracket follows within ten word, sign,
        // slash, space or comma characters.
        entities.put("\\((?=[\\w\\+\\-/\\s,]{1,10}\\))","(open bracket ");//Open Brackets
        entities.put("(?<=\\([\\w\\+\\-/\\s,]{1,10})\\)"," close bracket) ");//Close Brackets
        // After stripping, any remaining angle brackets are comparison signs, so they are spoken
        // as words.
        entities.put(">"," greater than ");//Greater than
        entities.put("<"," less than ");//Less than
        entities.put("\\-"," minus ");//Minus
        // Expands "no. of" and "no of" when preceded by whitespace.
        entities.put("(\\sno\\.\\sof\\s)|(^\\sno\\.\\sof\\s)|(\\sno\\sof\\s)|(^\\sno\\sof\\s)"," number of ");
        // The word rules of this pass are applied only when the stripped text counts as
        // mathematical.
        if(isMathExpression(text)){
            for (String pattern:(Set<String>)entities.keySet()){
                text=java.util.regex.Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(text).replaceAll((String)entities.get(pattern));
            }
        }
        // Runs last so the currency words produced earlier, such as " naira ", are in place to be
        // reordered.
        text = formatCurrency(text);
        return text;
    }

    /**
     * Strips the HTML from a given string
     * @param string
     * @return
     */
    public static String stripHtml(String string){
        // Unescaping happens before tag removal, so an escaped "&lt;b&gt;" becomes "<b>" and is
        // then removed like a real tag.
        string = unescapeHtml(string);
        //Fix some
        string = string.replaceAll("(>|$)\\W+<", "><");
        // Line-break tags, upper or lower case with an optional space and slash, become newlines
        // before the general tag removal.
        string = string.replaceAll("<(br|BR)\\s{0,1}\\/{0,1}>", "\n");
        // Removes every tag, and also an unclosed "<" together with everything after it.
        return string.replaceAll("<[^>]*(>|$)", "");
    }

    /**
     * Checks to decide if a test is a maths expression or not
     * @param text
     * @return
     */
    public static Boolean isMathExpression(String text){
        int len = text.length();
        int digitCount=0;
        // Counts what remains after removing digit runs, single letters other than a and i
        // standing between whitespace, and the literal sequence "+-="; the name digitCount holds
        // that remaining length.
        digitCount=text.replaceAll("(\\d+)|(\\s+[b-hj-z]\\s+)|(\\+\\-\\=)","").length();
        // Share of the text that survives the removal; for empty text 0.0/0.0 gives NaN, both
        // tests fail and the result is FALSE.
        double diff2 = (digitCount*100.0)/(len*1.0);
        // Worked case: "Find 2 + 3" has length 10 and leaves "Find  + " of length 8, so 80% is
        // below 95 and the text counts as maths; "Hello world" loses nothing, giving 100% and 0
        // removed, so it does not.
        if(diff2<95.0 || (len-digitCount)>10){
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Converts maths fractions to their representations
     * @param in
     * @return
     */
    private static String convertFractions(String in){
        // Matches the content of a fraction table, found by its exact opening markup, up to a
        // closing table tag; the anonymous subclass supplies the replacement text from group(1).
        RegexReplacer repl = new RegexReplacer("(?<=\\<table\\salign\\=\"left\"\\scellpadding\\=\"4\"\\scellspacing=\"0\"\\sstyle\\=\"position:\\srelative;border-collapse:collapse;\"\\>\\<tr\\>\\<td\\sstyle\\=\"text-align:center;\"\\>)(.+)?(?=\\</table\\>)"){
            @Override
            public String replacement(){
                String ans = group(1);
                // Each horizontal rule, in any of these three forms, is the fraction bar and
                // becomes " divided by ".
                ans=ans.replaceAll("(\\<hr\\s+size\\=\"1\"\\s*/*>)|(\\<hr\\s*>)|(\\<hr\\s*/>)"," divided by ");
                // A centred cell starting with + or - is spoken as plus or minus, and its style
                // attribute is dropped.
                ans=ans.replaceAll("\\<td\\sstyle\\=\"text-align:center;\"\\>\\+","<td> plus ");
                ans=ans.replaceAll("\\<td\\sstyle\\=\"text-align:center;\"\\>-"," <td> minus ");
                return ans;
            }
        };
        in = repl.replaceAll(in);
        return in;
    }

    /**
     * Converts matrices to speech
     * @param in
     * @return
     */
    private static String convertMatrices(String in){
        // Same approach as convertFractions, but keyed on the bordered-left-and-right table markup
        // that marks a matrix.
        RegexReplacer repl = new RegexReplacer("(?<=\\<table\\salign\\=\"left\"\\scellpadding\\=\"4\"\\scellspacing\\=\"0\"\\sstyle\\=\"border-left:2px\\ssolid\\sblack;border-right:2px\\ssolid\\sblack;position:\\srelative;border-collapse:collapse;\"\\>\\<tr\\>\\<td\\sstyle\\=\"text-align:center;\"\\>)(.+)?(?=\\</table\\>)"){
            @Override
            public String replacement(){
                // Prepends a spoken heading row before the captured rows.
                String ans="<tr><td><br> Matrix. First row<br></td></tr>"+group(1);
                // A comma after each cell's text separates the entries when spoken.
                ans=ans.replaceAll("\\</td>",",</td> ");
                // Every row start, including the one in the heading just added, gets a spoken
                // "Next row" cell.
                ans=ans.replaceAll("\\<tr\\>","<tr><td><br>Next row<br> </td> ");
                return ans;
            }
        };
        in = repl.replaceAll(in);
        return in;
    }

    /**
     * Converst tables to speech
     * @param in
     * @return
     */
    private static String convertTables(String in){
        // Keyed on a table whose first cell has a solid one-pixel border, and rewritten with the
        // same cell and row steps as a matrix.
        RegexReplacer repl = new RegexReplacer("(?<=\\<table\\salign\\=\"left\"\\scellpadding\\=\"4\"\\scellspacing\\=\"0\"\\sstyle\\=\"position:\\srelative;border-collapse:collapse;\"\\>\\<tr\\>\\<td\\sstyle\\=\"border:1px\\ssolid\\sblack;text-align:center;\"\\>)(.+)?(?=\\</table\\>)"){
            @Override
            public String replacement(){
                // Prepends a spoken heading row before the captured rows.
                String ans="<tr><td><br> Table. First row<br></td></tr>"+group(1);
                ans=ans.replaceAll("\\</td>",",</td> ");
                ans=ans.replaceAll("\\<tr\\>","<tr><td><br>Next row<br> </td> ");
                return ans;
            }
        };
        in = repl.replaceAll(in);
        return in;
    }

    /**
     * Spells out monetary amount
     * @param in
     * @return
     */
    public static String formatCurrency(String in){
        // Matches a currency name or dollar sign after whitespace, followed by an amount made of
        // word characters, commas and dots.
        RegexReplacer repl = new RegexReplacer("\\s(naira|dollar|\\$)\\s+([\\w,\\.]+)"){
            @Override
            public String replacement(){
                // Swaps the two groups, so " dollar 1,200.50" becomes " 1,200.50 dollar".
                return String.format(" %s %s",group(2),group(1));
            }
        };
        in = repl.replaceAll(in);
        return in;
    }

    /**
     * Returns the input unchanged when no reference is replaced; the writer is created only at the
     * first replacement.
     */
    public static final String unescapeHtml(String input){
        int inputLen = input.length();
        StringWriter out = null;
        // The index stays one past the current candidate '&', and pos marks the start of the text
        // not yet copied.
        int i = 1;
        int pos = 0;
        while (true) {
            //Look for the next '&'
            while (i < inputLen && input.charAt(i - 1) != '&') {
                // Moves on until the character before i is '&'.
                i++;
            }
            // An '&' in the last position, or none at all, ends the scan; empty input stops here
            // at once.
            if (i >= inputLen) {
                break;
            }
            //Look for the closing ';' within a few characters
            int semiColon = i;
            // Looks for ';' at most six characters after the '&'.
            while (semiColon < inputLen && semiColon < i + 7 && input.charAt(semiColon) != ';') {
                semiColon++;
            }
            // Skips the '&' when there is no ';', when the body is shorter than two characters, or
            // when it is longer than six; "&lt;" with body "lt" and "&#65536;" with body "#65536"
            // both pass.
            if (semiColon == inputLen || semiColon < i + 2 || semiColon == i + 7) {
                i++;
                continue;
            }
            // A body starting with '#' is a numeric reference.
            if (input.charAt(i) == '#') {
                int charStart = i + 1;
                int radix = 10;
                char first = input.charAt(charStart);
                // A leading x or X after '#' switches to hexadecimal, so "&#x3B1;" and "&#945;"
                // give the same character.
                if (first == 'x' || first == 'X') {
                    ++charStart;
                    radix = 16;
                }
                try {
                    // A body such as "#x" leaves an empty number, which throws and makes the '&'
                    // be kept as text.
                    int codepoint = Integer.parseInt(input.substring(charStart, semiColon), radix);
                    // Copies the text between the last replacement and the '&' before writing the
                    // decoded character.
                    if (out == null) {
                        out = new StringWriter(input.length());
                    }
                    out.append(input.substring(pos, i - 1));
                    // Code points above 65535 are written as a surrogate pair of two chars.
                    if (codepoint > 65535) {
                        char[] chars = Character.toChars(codepoint);
                        out.write(chars[0]);
                        out.write(chars[1]);
                    } else {
                        out.write(codepoint);
                    }
                } catch (NumberFormatException nfe){
                    // An unparsable number keeps the text as it is and resumes scanning from the
                    // next character.
                    i++;
                    continue;
                }
            } else {
                // The body is looked up as an entity name; a name not in the table, such as "foo",
                // leaves the text unchanged.
                String entityName = input.substring(i, semiColon);
                CharSequence entityValue = (CharSequence) entityByName.get(entityName);
                if (entityValue == null) {
                    i++;
                    continue;
                }
                if (out == null) {
                    out = new StringWriter(input.length());
                }
                out.append(input.substring(pos, i - 1));
                out.append(entityValue);
            }
            // Scanning resumes just after the ';' of the reference that was replaced.
            pos = semiColon + 1;
            i = pos;
        }
        if (out != null) {
            // Copies the text after the last replacement.
            out.append(input.substring(pos, inputLen));
            return out.toString();
        }
        return input;
    }
}
