package numeric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Summary statistics of a list of scores (count, highest, lowest, mean, median, mode), used by the
 * analysis pages.
 */
public class ScoreStats {
    private final List<Double> sorted;

    public ScoreStats(List<Double> scores) {
        sorted = new ArrayList<>(scores);
        Collections.sort(sorted);
    }

    /** The p-th quantile (0..1) of ascending values, interpolating between neighbours. */
    public static double percentile(double[] sortedValues, double p) {
        if (sortedValues.length == 0) return Double.NaN;
        double pos = p * (sortedValues.length - 1);
        int lo = (int) Math.floor(pos);
        int hi = (int) Math.ceil(pos);
        return sortedValues[lo] + (sortedValues[hi] - sortedValues[lo]) * (pos - lo);
    }

    public int getCount() {
        return sorted.size();
    }

    public double getMax() {
        return sorted.isEmpty() ? Double.NaN : sorted.get(sorted.size() - 1);
    }

    public double getMin() {
        return sorted.isEmpty() ? Double.NaN : sorted.get(0);
    }

    public double getMean() {
        return sorted.stream().mapToDouble(v -> v).average().orElse(Double.NaN);
    }

    public double getMedian() {
        return percentile(sorted.stream().mapToDouble(v -> v).toArray(), 0.5);
    }

    /** The most frequent score; among equally frequent ones, the lowest. */
    public double getMode() {
        double mode = Double.NaN;
        int best = 0;
        for (int i = 0; i < sorted.size(); ) {
            int j = i;
            while (j < sorted.size() && sorted.get(j).equals(sorted.get(i))) j++;
            if (j - i > best) {
                best = j - i;
                mode = sorted.get(i);
            }
            i = j;
        }
        return mode;
    }
}
