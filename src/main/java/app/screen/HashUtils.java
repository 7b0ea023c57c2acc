package app.screen;

import app.core.CryptoUtil;

/** Text hashing for stored keys: the SHA-1 hex of CryptoUtil. */
public abstract class HashUtils {

    public static String hash(String text) {
        return CryptoUtil.sha1Hex(text);
    }
}
