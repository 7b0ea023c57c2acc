package app.core;

/** Prize amounts with thousands separators: 1000 gives "1,000". */
public abstract class MoneyFormat {

    public static String format(int amount) {
        return SpeechUtils.formatWithCommas(amount);
    }
}
