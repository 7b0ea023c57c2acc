/*
 * Static helpers for an Android app: literal and case-insensitive text replacement, regex
 * validators, in-place shuffling, array searches, relative-time and duration text, DOM parsing and
 * lookup, dialogs, the clipboard, and opening the app store. The class is abstract and every
 * member is static, so callers use it without instances. The shuffles and randomString draw from
 * one lazily created Random, except that a shuffle with a nonzero seed uses its own seeded Random.
 * formatDuration builds its clock part from SpeechUtils.splitHms and SpeechUtils.joinPadded, which
 * pad through this class's pad.
 */
package app.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.webkit.WebView;

import com.iafsawii.qualera.AppController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.joda.time.Duration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class CommonUtils {
    /**
     * A comma-separated list of state names with no space after any comma; getStates splits on ","
     * alone, so a space added after a comma would stay inside the next name. The field is public
     * and not final, so any caller can replace it and change what getStates returns.
     */
    public static String nigeriaStates = "ABIA,ADAMAWA,AKWA IBOM,ANAMBRA,BAUCHI,BAYELSA,BENUE,BORNO,CROSS RIVER,DELTA,EDO,EBONYI,EKITI,ENUGU,FCT,GOMBE,IMO,JIGAWA,KADUNA,KANO,KATSINA,KEBBI,KOGI,KWARA,LAGOS,NIGER,OGUN,ONDO,OSUN,OYO,NASSARAWA,PLATEAU,RIVERS,SOKOTO,TARABA,YOBE,ZAMFARA";

    /**
     * Created on first use by getRandom and reused after that.
     */
    private static Random random;

    /**
     * Applies the pairs in order, each one a case-insensitive literal replacement, so a later text
     * can match the output of an earlier one. Example: "Cat cat" with {"cat"} and {"dog"} gives
     * "dog dog". replacements must be at least as long as texts, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String replaceMultiple(String str, String[] texts, String[] replacements) {
        for (int i = 0, len = texts.length; i < len; i += 1) {
            str = CommonUtils.replaceIgnoreCase(str, texts[i], replacements[i]);
        }
        return str;
    }

    /**
     * Shows nothing when the context is not an Activity or the Activity is finishing, because the
     * dialog needs a live Activity window. The Okay button only closes the dialog.
     */
    public static void showDialog(Context context, String message, String title) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder(context);
            b.setTitle(title);
            b.setMessage(message);
            b.setPositiveButton("Okay", null);
            b.show();
        }
    }

    /**
     * Unlike showDialog, this builds and shows the dialog without checking the Activity's state.
     * onConfirm runs only from the positive button. A null or empty cancelText leaves out the
     * negative button.
     */
    public static void showConfirmDialog(Context context, String message, String title, String confirmText, final Runnable onConfirm, String cancelText) {
        androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder(context);
        b.setTitle(title);
        b.setMessage(message);
        b.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        });
        if(!CommonUtils.isNullOrEmpty(cancelText))
            b.setNegativeButton(cancelText, null);
        b.show();
    }

    /**
     * Shuffles in place with one forward Fisher–Yates pass: position i swaps with a random index
     * from i to the end. Seed 0 uses the shared Random, while any other seed gives a repeatable
     * order. The same list is returned, and it must support set.
     */
    public static List shuffleList(List list, int seed) {
        Random rnd = (seed == 0) ? CommonUtils.getRandom() : new Random(seed);
        for (int i = 0, len = list.size(); i < len; i++) {
            // nextInt(len - i) gives 0 to len-i-1, so the index stays within i..len-1. Example:
            // with len 5 and i 3, the index is 3 or 4.
            int randomPosition = i + rnd.nextInt(len - i);
            if (i != randomPosition) {
                Object temp = list.get(i);
                list.set(i, list.get(randomPosition));
                list.set(randomPosition, temp);
            }
        }
        return list;
    }

    /**
     * Runs the same in-place Fisher–Yates pass as shuffleList, over an array, with the same seed
     * rule.
     */
    public static Object[] shuffleArray(Object[] arr, int seed) {
        Random rnd = seed == 0 ? CommonUtils.getRandom() : new Random(seed);
        for (int i = 0, len = arr.length; i < len; i++) {
            int randomPosition = i + rnd.nextInt(len - i);
            if (i != randomPosition) {
                Object temp = arr[i];
                arr[i] = arr[randomPosition];
                arr[randomPosition] = temp;
            }
        }
        return arr;
    }

    /**
     * time_ago is in epoch seconds, not milliseconds. Each unit is integer-divided from the one
     * before, and the first bucket that fits is chosen. Example: 90000 s gives 1500 min and 25 hr,
     * hence "1 day ago"; 30 days gives "4 weeks ago". A future time gives a negative count, which
     * lands in the first branch as "Now".
     */
    public static String timeAgo(long time_ago) {
        long secondsSinceAgo = (System.currentTimeMillis() / 1000L) - time_ago;
        long minutesSinceAgo = secondsSinceAgo / 60;
        long hoursSinceAgo = minutesSinceAgo / 60;
        long daysSinceAgo = hoursSinceAgo / 24;
        long weeksSinceAgo = daysSinceAgo / 7;
        // Years count as a flat 365 days, so anything from 365 to 729 days reads as "1 year ago".
        long yearsAgo = daysSinceAgo / 365;
        String dateAgo;
        if (secondsSinceAgo < 60) {
            dateAgo = secondsSinceAgo < 2 ? "Now" : String.format("%s secs ago", secondsSinceAgo);
        } else if (minutesSinceAgo < 60) {
            dateAgo = (minutesSinceAgo == 1) ? "1 min ago" : String.format("%s mins ago", minutesSinceAgo);
        } else if (hoursSinceAgo < 24) {
            dateAgo = (hoursSinceAgo == 1) ? "1 hr ago" : String.format("%s hrs ago", hoursSinceAgo);
        } else if (daysSinceAgo < 28) {
            dateAgo = (daysSinceAgo == 1) ? "1 day ago" : String.format("%s days ago", daysSinceAgo);
        } else if (yearsAgo < 1) {
            dateAgo = (weeksSinceAgo == 1) ? "1 week ago" : String.format("%s weeks ago", weeksSinceAgo);
        } else {
            dateAgo = (yearsAgo == 1) ? "1 year ago" : String.format("%s years ago", yearsAgo);
        }
        return dateAgo;
    }

    /**
     * All three exceptions are swallowed, so a configuration error, malformed XML or an encoding
     * error returns null, and callers must check for that. The string is encoded as UTF-8 bytes
     * before parsing.
     */
    public static Document parseXml(String xml) {
        DocumentBuilderFactory factory;
        DocumentBuilder documentBuilder;
        Document doc = null;

        factory = DocumentBuilderFactory.newInstance();
        InputStream istream = null;
        try {
            documentBuilder = factory.newDocumentBuilder();
            // External entities resolve to empty content so nothing outside the string is read.
            documentBuilder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            istream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            doc = documentBuilder.parse(istream);
            istream.close();
        } catch (ParserConfigurationException | SAXException | IOException ignored) {
        }

        return doc;
    }

    /**
     * Keeps, in input order, the elements whose attribute equals attrValue exactly. Every item
     * must be an Element, or the cast throws. In DOM a missing attribute reads as "", so an
     * attrValue of "" also matches elements that lack the attribute.
     */
    public static List filterByAttribute(List nodes, String attrName, String attrValue) {
        List list = new ArrayList();
        for (int i = 0, len = nodes.size(); i < len; i++) {
            Element node = (Element)nodes.get(i);
            if (node.getAttribute(attrName).equals(attrValue)) {
                list.add(node);
            }
        }
        return list;
    }

    /**
     * Reads from the first descendant with the tag, in document order. If there is none, item(0)
     * is null and the call throws NullPointerException.
     */
    public static String getChildAttribute(Element node, String tagName, String attrName) {
        return ((Element)node.getElementsByTagName(tagName).item(0)).getAttribute(attrName);
    }

    /**
     * The node must be an Element, or the cast throws ClassCastException.
     */
    public static String getNodeAttribute(Node node, String attrName) {
        return ((Element)node).getAttribute(attrName);
    }

    /**
     * Searches below the root element and takes the first match in document order. With no match,
     * item(0) is null and the call throws NullPointerException.
     */
    public static String getDocumentTagText(Document doc, String tagName) {
        return doc.getDocumentElement().getElementsByTagName(tagName).item(0).getTextContent();
    }

    /**
     * Returns the text of the first matching descendant, including the text of elements nested
     * inside it. With no match the call throws NullPointerException.
     */
    public static String getChildText(Element node, String tagName) {
        return node.getElementsByTagName(tagName).item(0).getTextContent();
    }

    /**
     * A null target matches only a null entry. Otherwise an exact equals is tried first, then,
     * when ignoreCase is set, a case-insensitive compare. That second compare casts each entry to
     * String, so a non-String entry throws ClassCastException there.
     */
    public static boolean containsString(List strings, String string, boolean ignoreCase) {
        if (string == null) {
            for (Object str : strings) {
                if (str == null) {
                    return true;
                }
            }
        } else {
            for (Object str : strings) {
                if (string.equals(str)) {
                    return true;
                } else {
                    if (ignoreCase) {
                        if (string.equalsIgnoreCase((String)str)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares by identity first, then by item.equals; a null item matches only a null element. An
     * empty array gives false.
     */
    public static boolean arrayContains(Object[] arr, Object item) {
        if (item == null) {
            for (Object val : arr) {
                if (val == null) {
                    return true;
                }
            }
        } else {
            for (Object val : arr) {
                if (val == item || item.equals(val)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads the display metrics of the system Resources rather than those of a Context, so no
     * Context is needed.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int indexOf(Object[] arr, Object item) {
        return indexOfFrom(arr, item, 0);
    }

    /**
     * Returns the first index at or after fromIndex whose element matches by identity or equals
     * (null matches only null), or -1 if there is none. A negative fromIndex acts like 0. Example:
     * {a, b, a} searched for a from index 1 gives 2.
     */
    public static int indexOfFrom(Object[] arr, Object item, int fromIndex) {
        int i = 0;
        if (item == null) {
            for (Object val : arr) {
                if (i >= fromIndex) {
                    if (val == null) {
                        return i;
                    }
                }
                i += 1;
            }
        } else {
            for (Object val : arr) {
                if (i >= fromIndex) {
                    if (item == val || item.equals(val)) {
                        return i;
                    }
                }
                i += 1;
            }
        }

        return -1;
    }

    /**
     * The pattern matches a single word character right after a word boundary, and the replacement
     * returns that character upper-cased. Other letters are left as they are, and because \w
     * includes digits and underscore, those can be the matched character too.
     */
    public static String capitalizeWords(String text) {
        RegexReplacer replacer = new RegexReplacer("(\\b\\w)") {
            @Override
            public String replacement() {
                return group(1).toUpperCase();
            }
        };

        return replacer.replaceIn(text);
    }

    /**
     * Uses the AppController instance, so it works without an Activity. The clip's label is
     * "text".
     */
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppController.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Takes whole days off first, then formats the remaining seconds as zero-padded h:mm:ss
     * through SpeechUtils. Example: 90061 s is 1 day with 3661 s left, giving "1 Day, 01:01:01";
     * 3661 s alone gives "01:01:01". getStandardSeconds drops fractions of a second.
     */
    public static String formatDuration(Duration duration) {
        String stringCounter = "";
        int seconds = (int) duration.getStandardSeconds();
        int days = (int) duration.getStandardDays();
        int secondsInDay = days * 86400;
        seconds -= secondsInDay;
        int[] hms = SpeechUtils.splitHms(seconds);
        int hrs = hms[0], mins = hms[1], secs = hms[2];
        stringCounter += days > 0 ? days + " Day" + CommonUtils.pluralSuffix(days) + ", " : "";
        stringCounter += SpeechUtils.joinPadded(hms, ":", "0", 2);
        return stringCounter.trim();
    }

    public static String pluralSuffix(long number) {
        return CommonUtils.choose(number, "s");
    }

    /**
     * Returns the suffix only for numbers above 1, so 0 and negative numbers count as singular.
     * Example: choose(0, "s") gives "".
     */
    public static String choose(long number, String chosenIfPlural) {
        return (number <= 1)? "" : chosenIfPlural;
    }

    /**
     * One unseeded Random, shared by shuffles with seed 0 and by randomString.
     */
    public static Random getRandom() {
        if (CommonUtils.random == null) {
            CommonUtils.random = new Random();
        }
        return random;
    }

    public static boolean isValidEmail(String email) {
        return email.matches("^([\\w\\.]{2,})(@)(\\w+)(\\.\\w+)$");
    }

    /**
     * matches must cover the whole string, so the lazy \d+? still has to take every digit. "-12"
     * passes; "1.0", "+5" and "" fail.
     */
    public static boolean isInteger(String string)
    {
        return string.matches("-?\\d+?");
    }
    /**
     * Accepts an optional minus sign with digits and an optional fraction, or a fraction alone.
     * "3", "-3.5" and ".5" pass; "3." and "1e5" fail.
     */
    public static boolean isDecimal(String string) {
        return string.matches("-?\\d+(\\.\\d+)?|-?\\.\\d+");
    }

    /**
     * Accepts an optional leading + followed by 6 to 16 digits.
     */
    public static boolean isPhoneNumber(String str) {
        // Spaces, dashes or brackets anywhere make it fail.
        return str.matches("^\\+?[0-9]{6,16}$");
    }

    /**
     * Accepts only letters, digits, underscore, whitespace and hyphen. An empty string gives
     * false.
     */
    public static boolean isWordString(String str) {
        if(str.length() == 0) {
            return false;
        }
        return str.matches("[\\w\\s\\-]+");
    }

    /**
     * Allows the same characters as isWordString plus commas, so a list such as "a, b-c" passes.
     */
    public static boolean isWordListString(String str) {
        if(str.length() == 0) {
            return false;
        }
        return str.matches("[\\w\\s\\-,]+");
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isValidUrl(String str) {
        return str.matches("^(https?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]+[-a-zA-Z0-9+&@#/%=~_|]$");
    }

    /**
     * The asset base URL makes relative links in the HTML resolve against the app's assets folder.
     */
    public static void loadHtml(WebView wv, String html) {
        wv.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    public static String[] getStates() {
        return nigeriaStates.split(",");
    }

    /**
     * Opens the store listing for this app's own package.
     */
    public static void rateApp(Context context) {
        String myAppPackageName = context.getPackageName();
        openPlayStore(context, myAppPackageName);
    }

    /**
     * Searches the activities that handle the market: URI for one from package
     * com.android.vending. If one is found, the intent is pinned to that component. Otherwise the
     * https listing opens in whatever handles web links.
     */
    public static void openPlayStore(Context context, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfos = packageManager
                .queryIntentActivities(intent, 0);
        ResolveInfo goPlayStoreResolveInfo = null;
        for (ResolveInfo resInfo : resInfos) {
            if (resInfo.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {
                goPlayStoreResolveInfo = resInfo;
                break;
            }
        }
        // Open the web page of the app in the case where the Play Store
        // app doesn't exist.
        if (null == goPlayStoreResolveInfo) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + pkgName)));
            return;
        }
        ActivityInfo targetActivity = goPlayStoreResolveInfo.activityInfo;
        ComponentName targetActivityName = new ComponentName(
                targetActivity.applicationInfo.packageName,
                targetActivity.name);
        // NEW_TASK lets the store start from a context that is not an Activity.
        // RESET_TASK_IF_NEEDED and CLEAR_TOP reuse a store task that is already open and drop any
        // activities above the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setComponent(targetActivityName);
        context.startActivity(intent);
    }



    /**
     * Adds padStr once for each missing character, so a padStr longer than one character
     * overshoots. Example: pad("7", "0", 2, true) gives "07", and pad("7", "ab", 3, false) gives
     * "7abab". A string at or beyond totalLen comes back unchanged and is never cut.
     */
    public static String pad(String str, String padStr, int totalLen, boolean leftPad) {

        int residue = totalLen - str.length();
        if (residue <= 0) {
            return str;
        }
        for (int i = 0; i < residue; i++) {
            str = leftPad ? padStr + str : str + padStr;
        }

        return str;
    }

    /**
     * Joins through java.io.File, which puts the platform separator between parts and drops a
     * trailing one. Example: ("a", "b/", "c") gives "a/b/c". With no arguments the result is "".
     */
    public static String joinPath(String... paths) {
        if(paths.length == 0) {
            return "";
        }
        File file = new File(paths[0]);
        for(int i = 1; i < paths.length; i++) {
            file = new File(file, paths[i]);
        }
        return file.getPath();
    }

    /**
     * Draws each character uniformly from the lowercase letters and digits, using the shared
     * Random. A len of 0 or less gives "".
     */
    public static String randomString(int len){
        String AB = "0123456789abcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder();
        Random rnd = CommonUtils.getRandom();
        for(int i = 0; i < len; i++) {
            sb.append( AB.charAt( rnd.nextInt( AB.length() ) ) );
        }
        return sb.toString();
    }

    /**
     * Starts at 1, not 0, and includes stop. range(3) gives {1, 2, 3}, and range(0) gives an empty
     * array.
     */
    public static int[] range(int stop) {
        return buildRange(1, stop, 1);
    }

    /**
     * Includes both ends: range(2, 4) gives {2, 3, 4}.
     */
    public static int[] range(int start, int stop) {
        return buildRange(start, stop, 1);
    }

    public static int[] range(int start, int stop, int step) {
        return buildRange(start, stop, step);
    }

    /**
     * Length is |stop - start| / step + 1 (0 when stop < start), so step 0 throws
     * ArithmeticException. For example, (2, 10, 3) gives length 3: {2, 5, 8}.
     */
    private static int[] buildRange(int start, int stop, int step) {
        int width = stop - start;
        // Integer division drops a partial step, so stop is included only when the width is a
        // multiple of the step. Example: (1, 5, 2) and (1, 6, 2) both have length 3, giving {1, 3,
        // 5}.
        int len = width < 0 ? 0 : (Math.abs(width) / step) + 1;

        int direction;

        if(len == 1) {
            direction = 1;
        }
        else {
            direction = (int) Math.signum(width + 1);
        }

        int[] range = new int[len];

        // Writes start, start+step and so on while num stays at or below stop. The number of
        // values written matches len.
        for(int num = start, i = 0; num <= stop; range[i++] = num, num += step * direction) {
        }

        return range;
    }

    /**
     * from is quoted so it matches literally, with case ignored. to goes to Matcher.replaceAll,
     * where "$" and "\" keep their meaning as group references and escapes. A new Pattern is
     * compiled on every call.
     */
    public static String replaceIgnoreCase(String string, String from, String to) {
        final Pattern p = Pattern.compile(Pattern.quote(from), Pattern.CASE_INSENSITIVE);
        final Matcher m = p.matcher(string);
        return m.replaceAll(to);
    }
}
