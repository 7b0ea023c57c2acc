/*
 * Holds the vocabulary and size settings parsed from a JSON config, turns bitmaps into normalized
 * single-channel float tensors, and maps predicted token ids back to words. The constructor runs
 * loadConfig, which replaces the defaults. preprocessImage reads inputShape, so it depends on that
 * config being loaded. It combines the static helpers: grayscaleStats decides whether an image is
 * inverted, resizeWithPadding fits it to the model size, and toGrayscaleTensor normalizes it.
 * argmax serves the caller picking tokens from model scores.
 */
package galbetor;

import app.screen.CollectionUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormulaTokenizer {
    /**
     * Both maps are rebuilt together by loadConfig; idToWord.size() also sets the decoder's output
     * width in FormulaRecognizer.
     */
    public Map<String, Integer> wordToId = new HashMap<String, Integer>();
    public Map<Integer, String> idToWord = new HashMap<Integer, String>();
    /**
     * Index 0 is the target height and index 1 the target width, as preprocessImage reads them.
     */
    public List<Integer> inputShape = new ArrayList<Integer>();
    public String startToken = "[START]";
    public String endToken = "[END]";
    public String prefix = "";
    public int padTokenId = 0;
    public int startTokenId = 1;
    public int endTokenId = 2;
    public int formulaSize = 60;
    public int hiddenStateSize = 128;
    /**
     * This default is kept only when the config has no inputSequenceLength key.
     */
    public int inputSequenceLength = 250;

    public FormulaTokenizer(String json) {
        loadConfig(json);
    }

    /**
     * Returns the first index of the largest value, so ties go to the lower index. An empty array,
     * or one holding only NaN or negative infinity, yields -1.
     */
    public static int argmax(float[] array) {
        int maxIndex = -1;
        float maxValue = Float.NEGATIVE_INFINITY;
        for (int i = 0, size = array.length; i < size; i++) {
            if (array[i] > maxValue) {
                maxValue = array[i];
                maxIndex = i;
            }
        }
        return maxIndex;
    }

    /**
     * Luma uses the 0.299/0.587/0.114 weights scaled to 0..1; for example, a pure red pixel gives
     * 0.299. adj_mean places the mean inside the min..max range: min 0.2, max 0.8 and mean 0.6
     * give (0.6-0.2)/0.6 ≈ 0.667. When the range is at most 0.00001, the plain mean is used
     * instead of dividing by almost zero.
     */
    public static Map<String, Double> grayscaleStats(Bitmap bitmap) {
        double maxScale = 0;
        double maxVal = 0;
        double minVal = 1;
        double meanVal = 0;
        int intVal = 0;
        double adjustedMean = 0;
        Map<String, Double> stats = new HashMap<String, Double>();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int pixels = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                intVal = bitmap.getPixel(x, y);
                double p = (Color.red(intVal) * 0.299 + Color.green(intVal) * 0.587
                        + Color.blue(intVal) * 0.114) / 255;
                minVal = p < minVal ? p : minVal;
                maxVal = p > maxVal ? p : maxVal;
                meanVal += p;
            }
        }
        meanVal /= pixels;
        maxScale = maxVal - minVal;
        adjustedMean = maxScale > 0.00001 ? ((meanVal - minVal) / maxScale) : meanVal;
        stats.put("mean", meanVal);
        stats.put("adj_mean", adjustedMean);
        stats.put("min", minVal);
        stats.put("max", maxVal);
        return stats;
    }

    /**
     * Works in two passes: the first stores luma and tracks the extremes, the second stretches
     * values so the darkest becomes 0 and the brightest 1, then optionally flips them. A uniform
     * image has zero range and keeps its raw luma. The output shape is [height][width][1].
     */
    public static float[][][] toGrayscaleTensor(Bitmap bitmap, boolean invert) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float p = 1;
        int intVal = 0;
        float[][][] tensorMat = new float[h][w][1];
        float min = 1;
        float max = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                intVal = bitmap.getPixel(x, y);
                p = (Color.red(intVal) * 0.299f + Color.green(intVal) * 0.587f
                        + Color.blue(intVal) * 0.114f) / 255;
                tensorMat[y][x][0] = p;
                min = p < min ? p : min;
                max = p > max ? p : max;
            }
        }
        max -= min;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float v = tensorMat[y][x][0];
                v = max != 0 ? (v - min) / max : v;
                v = invert ? 1 - v : v;
                tensorMat[y][x][0] = v;
            }
        }
        return tensorMat;
    }

    /**
     * Only shrinks, never enlarges: the scale is the smaller of the two ratios and is applied only
     * when it is below 1. Example: 800x200 into 400x160 gives ratios 0.5 and 0.8, so the image
     * becomes 400x100 and the bottom 60 rows are the padding color. The image is drawn at the
     * top-left corner.
     */
    public static Bitmap resizeWithPadding(Bitmap bitmap, int w, int h, int color) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratioWidth = w / (float) width;
        float ratioHeight = h / (float) height;
        float ratio = Math.min(ratioWidth, ratioHeight);
        Bitmap resizedBitmap;
        if (ratio < 1f) {
            resizedBitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) (ratio * width), (int) (ratio * height), true);
        } else {
            resizedBitmap = bitmap;
        }
        Bitmap paddedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paddedBitmap);
        canvas.drawColor(color); // Fill the canvas with the padding color
        float left = 0;
        float top = 0;
        canvas.drawBitmap(resizedBitmap, left, top, null);
        return paddedBitmap;
    }

    public String decodeTokens(List<Integer> tokens, String separator) {
        return CollectionUtils.join(tokensToWords(tokens), separator);
    }

    /**
     * Reading stops at the first end id, while start and pad ids are dropped wherever they appear.
     * An id missing from idToWord adds null to the list.
     */
    public List<String> tokensToWords(List<Integer> tokens) {
        List<String> words = new ArrayList<String>();
        List<Integer> specialTokenIds = new ArrayList<Integer>() {{
            add(startTokenId);
            add(endTokenId);
            add(padTokenId);
        }};
        for (int k : tokens) {
            if (k == endTokenId) {
                break;
            }
            if (specialTokenIds.contains(k)) {
                continue;
            }
            String token = idToWord.get(k);
            words.add(token);
        }
        return words;
    }

    public void loadConfig(String json) {
        Gson gson = new Gson();
        // Gson parses every JSON number in this untyped map into a Double, which is why word ids
        // and inputShape entries are converted from doubles below.
        Type type = new HashMap<String, Object>().getClass();
        Map<String, Object> config = gson.fromJson(json, type);
        formulaSize = CollectionUtils.toInt(config.get("formulaSize"));
        hiddenStateSize = CollectionUtils.toInt(config.get("hiddenStateSize"));
        if (config.containsKey("inputSequenceLength")) {
            inputSequenceLength = CollectionUtils.toInt(config.get("inputSequenceLength"));
        }
        // If two words share an id, idToWord keeps whichever key the iteration reaches last.
        Map<String, Double> wordMapDoubles = (Map<String, Double>) config.get("wordMap");
        wordToId = new HashMap<String, Integer>();
        idToWord = new HashMap<Integer, String>();
        for (String key : wordMapDoubles.keySet()) {
            Integer value = wordMapDoubles.get(key).intValue();
            wordToId.put(key, value);
            idToWord.put(value, key);
        }
        inputShape = new ArrayList<Integer>();
        for (double v : (List<Double>) config.get("inputShape")) {
            inputShape.add((int) v);
        }
    }

    /**
     * Inversion is decided on the original bitmap, so a bright image (adj_mean above 0.4) is
     * inverted. Padding is white when inverting and black otherwise, so the padded area ends at 0
     * in the tensor either way.
     */
    public float[][][] preprocessImage(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int desiredW = inputShape.get(1);
        int desiredH = inputShape.get(0);
        Map<String, Double> stats = grayscaleStats(bitmap);
        boolean invert = stats.get("adj_mean") > 0.4;
        if (w != desiredW || h != desiredH) {
            int color = invert ? 0xFFFFFFFF : 0xFF000000;
            bitmap = resizeWithPadding(bitmap, desiredW, desiredH, color);
        }
        return toGrayscaleTensor(bitmap, invert);
    }
}
