package chart;

public abstract class ColorPalettes {

    /**
     * Hex color strings. Each palette is ordered, and entries are picked by index.
     */
    public static String[] deepColors = new String[]{
            "#352A87",
            "#256F53",
            "#477D95",
            "#C4C822",
    };

    public static String[] violetColors = new String[]{
            "#440154",
            "#3B528B",
            "#21908C",
            "#FDE725",
    };


    public static String[] mutedColors = new String[]{
            "#4E79A7",
            "#F28E2B",
            "#E15759",
            "#76B7B2"
    };

    public static String[] oceanColors = new String[]{
            "#1B4F72",
            "#2874A6",
            "#48C9B0",
            "#F4D03F",
    };

    public static String[] spectrumColors = new String[]{
            "#00007F",  // Dark Blue
            "#007FFF",  // Blue
            "#00FF7F",  // Cyan-Green
            "#FFFF00",  // Yellow
            "#FF7F00",  // Orange
            "#FF0000",  // Red
            "#7F0000",  // Dark Red
    };

    public static String[] vividColors = new String[]{
            "#E41A1C",  // Red
            "#377EB8",  // Blue
            "#4DAF4A",  // Green
            "#984EA3",  // Purple
            "#FF7F00",  // Orange
            "#FFFF33",  // Yellow
            "#A65628", // Brown
    };

    public static String[] pastelColors = {
            "#FFB3BA",  // Light Pink
            "#FFDFBA",  // Light Orange
            "#FFFFBA",  // Light Yellow
            "#BAFFC9",  // Light Green
            "#BAE1FF",  // Light Blue
            "#D5BAFF",  // Light Purple
    };

    public static String[] brightColors = {
            "#E6194B",  // Red
            "#3CB44B",  // Green
            "#FFE119",  // Yellow
            "#4363D8",  // Blue
            "#F58231",  // Orange
            "#911EB4",  // Purple
            "#46F0F0",  // Cyan
    };

    public static String[] matplotColors = {
            "#1f77b4",  // Blue
            "#ff7f0e",  // Orange
            "#2ca02c",  // Green
            "#d62728",  // Red
            "#9467bd",  // Purple
            "#8c564b",  // Brown
            "#e377c2",  // Pink
            "#7f7f7f",  // Gray
            "#bcbd22",  // Olive
            "#17becf",  // Teal
    };

    /**
     * Cycles through matplotColors only: n = 12 gives index 2. n must be non-negative, since a
     * negative remainder is an out-of-range index.
     */
    public static String getColor(int n) {
        String[] colors = matplotColors;
        return colors[n % colors.length];
    }

}
