/*
 * Generates random audience-poll percentages for a list of option values, favouring the correct
 * one, and renders them as an SVG bar chart. The constructor draws the correct option's share and
 * splits the rest among the wrong options so the total is exactly 100. It also records the highest
 * bar. toSvg then reads percentages, topIndex and options to lay out the chart, and all instances
 * draw from one lazily created Random.
 */
package app.millionaire2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class PollChart {
    int deviation = 20;
    int mean = 50;
    int correctIndex = 0;
    public int topIndex = 0;
    public int topOption = 0;
    List options;
    public int[] percentages;
    static Random sharedRandom;

    public PollChart(List options, int correctIndex){
        Random random = getSharedRandom();
        int count = options.size();
        // Mean and deviation depend on the option count: 4 options give mean 50 and deviation 12,
        // and 2 options give 100 and 25 before clamping.
        mean = 200 / count;
        deviation = mean / 4;
        this.options = options;
        this.correctIndex = correctIndex;
        percentages = new int[count];

        int correctPercent = nextPercent();
        // percentages is indexed by list position, so the correct value is looked up by where it
        // sits in options.
        percentages[options.indexOf(correctIndex)] = correctPercent;
        int residual = 100 - correctPercent;

        List wrong = new ArrayList();
        for(int i = 0; i < count; ++i){
            if((Integer)options.get(i) != correctIndex) {
                wrong.add((int)options.get(i));
            }
        }

        // Split the remaining share among the wrong options; the last one takes what is left
        for(int i = 0; i < count - 1; ++i){
            int option = (Integer)wrong.get(i);
            if(i == count - 2){
                percentages[options.indexOf(option)] = residual;
            }
            else{
                // Each wrong option except the last takes 20% up to just under 70% of what is
                // left, truncated. For example, with 50 left, a draw of 0.2 gives 0.4 * 50 = 20,
                // leaving 30.
                int percent = (int)((random.nextDouble() * 0.49999999999999994 + 0.2) * residual);
                percentages[options.indexOf(option)] = percent;
                residual -= percent;
            }
        }

        int percent = 0;
        for(int i = 0; i < percentages.length; ++i){
            // Strict comparison keeps the earliest position when two options tie for the highest
            // share.
            if(percentages[i] > percent) {
                topIndex = i;
                topOption = (int)options.get(i);
                percent = percentages[i];
            }
        }
    }

    private int nextPercent(){
        Random random = getSharedRandom();
        // Gaussian draw clamped to 30..80, so the correct option never gets less than 30 percent.
        int percent = (int)(mean + random.nextGaussian() * deviation);
        percent = Math.min(80, percent);
        percent = Math.max(30, percent);
        return percent;
    }

    private static Random getSharedRandom(){
        if(sharedRandom == null){
            sharedRandom = new Random();
        }
        return sharedRandom;
    }

    public String toSvg(){
        int count = percentages.length;
        // Bars leave 20px gaps: 4 options give 180 / 4 - 20 = 25px bars starting at x = 20 + 45 *
        // i.
        float width = 180f / count;
        width = width - 20;
        String svg = "";
        float topHeight = percentages[topIndex];
        for(int i = 0; i < count; ++i){
            // Bars are scaled so the tallest one fills 1/1.2 of the 160px chart height
            float height = percentages[i] * 160 / (1.2f * topHeight);
            float wx = 20 + (width + 20) * i;
            float wy = 160 - height;
            String caption = String.valueOf((char)((int)options.get(i) + 64));
            String bar = String.format(Locale.US, "<rect fill=\"%s\" x=\"%f\" y=\"%f\" width=\"%f\" height=\"%f\" />",
                    "#FFC107",
                    wx,
                    wy,
                    width,
                    height);
            String label = String.format(Locale.US, "<text fill=\"%s\" x=\"%f\" y=\"%f\" font-size=\"12px\">%s</text>",
                    "#FFFFFF",
                    wx + width / 3,
                    wy + height + 16,
                    caption);
            svg += bar + label;
        }
        String area = String.format(Locale.US, "<rect fill=\"%s\" x=\"%f\" y=\"%f\" width=\"%f\" height=\"%f\" stroke=\"#FFFFFF\" stroke-width=\"4\" rx=\"10\" ry=\"10\" />",
                "#0D1435",
                0f, 0f, 200f, 200f);
        // The frame rect comes before the bars in the markup, so SVG paints it underneath them.
        // Locale.US keeps decimal points in the numbers.
        svg = String.format(Locale.US, "<svg width=\"%f\" height=\"%f\">%s %s</svg>", 200f, 200f, area, svg);
        return svg;
    }
}
