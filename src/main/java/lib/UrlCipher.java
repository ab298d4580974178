/*
 * decrypt ignores key and returns text unchanged, so callers get the configured address exactly as
 * given.
 */
package lib;

/**
 * The server addresses are kept as plain settings (see Constants), so there is nothing to decode:
 * decrypt hands the text on unchanged. No decoder is written for this project.
 */
public final class UrlCipher {

    private UrlCipher() {
    }

    public static String decrypt(String text, String key) {
        return text;
    }
}
