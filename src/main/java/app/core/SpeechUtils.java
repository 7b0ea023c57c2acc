/*
 * Wraps one shared TextToSpeech engine, alongside number, duration and collection conversions. The
 * engine lives in static state: initTts shuts down any old engine and creates a new one, whose
 * asynchronous onInit sets ttsReady. speak creates the engine when it is missing and returns early
 * until the engine is ready; shutdownTts releases it. splitHms and joinPadded are also used by
 * CommonUtils.formatDuration.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Pair;

import com.iafsawii.qualera.AppController;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class SpeechUtils {

    /**
     * Set after the first spoken call raises the music stream to its maximum, so the volume is
     * forced only once per process.
     */
    private static boolean audioVolumeSet = false;
    public static TextToSpeech tts;
    /**
     * False until onInit reports SUCCESS; cleared again by initTts and shutdownTts.
     */
    private static boolean ttsReady = false;

    /**
     * The first call with no engine only starts initialisation and returns, because onInit runs
     * later, so that text is never spoken and the caller must call again. A call while the engine
     * is speaking stops the speech instead of saying the new text. Blank text is skipped here only
     * when the engine is ready; otherwise it goes through the init and ready checks below.
     */
    public static void speak(String speech, UtteranceProgressListener listener){
        Bundle params = new Bundle();
        params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "speechID");
        params.putString(TextToSpeech.Engine.KEY_PARAM_VOLUME, "1");
        if (speech.trim().length() == 0 && ttsReady) {
            return;
        }
        if(tts == null) {
            initTts();
        }
        if(ttsReady == false) {
            return;
        }
        // Raise the music stream to its maximum volume once.
        if (!audioVolumeSet) {
            AudioManager audioM = (AudioManager) AppController.getInstance().getSystemService(Context.AUDIO_SERVICE);
            audioM.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioM.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            audioVolumeSet = true;
        }
        if (tts.isSpeaking()) {
            tts.stop();
        } else {
            if(listener != null)
                tts.setOnUtteranceProgressListener(listener);
            // QUEUE_FLUSH drops anything still queued. Every utterance uses the same id,
            // "speechID".
            tts.speak(speech, TextToSpeech.QUEUE_FLUSH, params, "speechID");
        }
    }

    /**
     * Example: 3725 seconds gives " 1 hr 2 min 5 sec", with a leading space and no plural "s".
     */
    public static String formatDurationWords(int totalSeconds){
        String s = durationText(totalSeconds, "hr", "min", "sec", false);
        return s;
    }

    static void setTtsReady(boolean ready){
        ttsReady = ready;
    }

    /**
     * Pattern "#" with up to 12 fraction digits prints whole values without a decimal point, so
     * 2.0 gives "2" and 2.5 gives "2.5". The ".0" strip catches any output that still ends that
     * way. The default locale sets the decimal separator.
     */
    public static String formatDecimal(double d) {
        DecimalFormat df = new DecimalFormat("#");
        df.setMaximumFractionDigits(12);
        String str = df.format(d);
        if (str.length() > 2 && str.endsWith(".0")) {
            str = str.substring(0, str.length() - 2);
        }
        return str;
    }

    /**
     * Leaves the engine alone when there is none, but always clears ttsReady.
     */
    public static void shutdownTts(){
        if(tts != null){
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        ttsReady = false;
    }

    public static float dpToPx(float dp, Context context){
        // densityDpi / 160 is the density scale. Example: 10 dp at 480 dpi gives 30 px.
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return px;
    }

    public static TextToSpeech initTts(){
        ttsReady = false;
        // Drops any existing engine and its ready flag before the new engine starts. If init
        // fails, ttsReady stays false and speak keeps returning early.
        shutdownTts();
        tts = new TextToSpeech(AppController.getInstance().getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.UK);
                    setTtsReady(true);
                }
            }
        });
        return tts;
    }

    public static String formatNumber(int number) {
        return SpeechUtils.formatNumberLocalized(AppController.getInstance().getApplicationContext(), number);
    }

    public static String formatNumberLocalized(Context appContext, int num) {
        // Groups digits by the locale in the context's configuration. Example: 1234567 gives
        // "1,234,567" in an English locale.
        return NumberFormat.getNumberInstance(appContext.getResources().getConfiguration().locale).format(num);
    }

    public static int[] splitHms(int totalSeconds){
        // Takes whole hours first, then minutes from what is left. Example: 3725 gives {1, 2, 5}.
        // Hours have no upper limit.
        int hrs = (int)(totalSeconds / 3600d);
        totalSeconds = totalSeconds - (hrs * 3600);
        int mins = (int)(totalSeconds / 60d);
        int secs = totalSeconds - (mins * 60);
        return new int[] { hrs, mins, secs };
    }

    /**
     * Each part is padded to at least two digits: 3725 gives "01:02:05", and 360000 gives
     * "100:00:00".
     */
    public static String formatClock(int totalSeconds){
        int[] hms = splitHms(totalSeconds);
        return joinPadded(hms, ":", "0", 2);
    }

    /**
     * A Double is returned as it is; any other value goes through its string form. So Integer 3
     * gives 3.0, and a non-numeric value throws NumberFormatException. A null obj throws
     * NullPointerException at getClass.
     */
    public static Double toDouble(Object obj) {
        if(Double.class.isAssignableFrom(obj.getClass())) {
            return (Double)obj;
        }
        return Double.valueOf("" + obj);
    }

    /**
     * Builds text such as " 2 hr 10 min 56 sec"; a unit gets a trailing "s"
     * when pluralise is set and its value is above one.
     */
    private static String durationText(int totalSeconds, String hr, String min, String sec, boolean pluralise) {
        int[] hms = splitHms(totalSeconds);
        int hrs = hms[0], mins = hms[1], secs = hms[2];
        String time = "";
        time += (hrs == 0) ? "" : " " + hrs + " " + hr + (pluralise && hrs > 1 ? "s" : "");
        time += (mins == 0) ? "" : " " + mins + " " + min + (pluralise && mins > 1 ? "s" : "");
        // Seconds appear when they are nonzero or when nothing came before them. So 0 gives " 0
        // sec", and 3600 gives " 1 hr".
        time += (secs != 0 || time.length() == 0) ? " " + secs + " " + sec + (pluralise && secs > 1 ? "s" : "") : "";
        return time;
    }

    public static int toInt(Object obj) {
        // Parses through Double, then truncates toward zero: "3.9" gives 3, and "-3.9" gives -3.
        return Double.valueOf("" + obj).intValue();
    }

    public static Integer[] toIntegerArray(int[] arr) {
        Integer[] arr2 = new Integer[arr.length];
        for (int i = 0, len = arr.length; i < len; i++) {
            arr2[i] = arr[i];
        }
        return arr2;
    }

    public static String joinList(List strings, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = strings.size() ; i < len ; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(strings.get(i));
        }

        return sb.toString();
    }

    /**
     * Left-pads each int with padStr to totalLen before joining. Example: {5, 12} with ":", "0"
     * and 2 gives "05:12".
     */
    public static String joinPadded(int[] strings, String separator, String padStr, int totalLen) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = strings.length ; i < len ; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(CommonUtils.pad(strings[i] + "", padStr, totalLen, true));
        }

        return sb.toString();
    }

    public static String joinStrings(String[] strings, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = strings.length ; i < len ; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(strings[i]);
        }

        return sb.toString();
    }

    /**
     * Every element must be a String or null, or the cast throws ClassCastException.
     */
    public static String[] toStringArray(List list) {
        int size = list.size();
        if (size == 0) {
            return new String[0];
        } else {
            String[] strs = new String[size];
            for (int i = 0; i < size; i++) {
                strs[i] = (String) list.get(i);
            }
            return strs;
        }
    }

    /**
     * Every element must be a Double or null; an Integer element throws ClassCastException.
     */
    public static Double[] toDoubleArray(List list) {
        int size = list.size();
        if (size == 0) {
            return new Double[0];
        } else {
            Double[] nums = new Double[size];
            for (int i = 0; i < size; i++) {
                nums[i] = (Double) list.get(i);
            }
            return nums;
        }
    }

    public static Double roundTo(double value, int places) {
        double n = Math.pow(10d, places);
        // Math.round rounds halves toward positive infinity. So roundTo(1.25, 1) gives 1.3, but
        // roundTo(-1.25, 1) gives -1.2.
        double rounded = (double) Math.round(value * n) / n;
        return rounded;
    }

    /**
     * The order follows the set's iterator.
     */
    public static ArrayList toArrayList(Set set) {
        ArrayList arrList = new ArrayList();
        for (Object o : set) {
            arrList.add(o);
        }
        return arrList;
    }

    public static List asList(Object[] arr) {
        ArrayList objectList = new ArrayList();
        for (Object obj : arr) {
            objectList.add(obj);
        }
        return objectList;
    }

    /**
     * Stops the current speech but keeps the engine and its ready state.
     */
    public static void stopSpeech(){
        if(tts != null) {
            tts.stop();
        }
    }

    public static int[] toIntArray(String[] a_strs) {
        int[] a_ints = new int[a_strs.length];
        for(int i = 0, len = a_strs.length; i < len; i++) {
            // Parsing through Double accepts "2.7", which gives 2, and "1e3", which gives 1000.
            a_ints[i] = Double.valueOf(a_strs[i]).intValue();
        }
        return a_ints;
    }

    public static String formatWithCommas(int number) {
        // Uses the default locale's grouping separator, which may not be a comma.
        return String.format("%,d", number);
    }

    public static List toIntegerList(int[] arr) {
        List ints = new ArrayList();
        for(int i : arr) {
            ints.add(i);
        }
        return ints;
    }

    public static List toPairList(Map map) {
        List pairList = new ArrayList();
        // Makes one Pair per key, in the map's iteration order, and fetches each value again with
        // get.
        for(Object key : map.keySet()) {
            Pair pair = new Pair(key, map.get(key));
            pairList.add(pair);
        }
        return pairList;
    }
}
