/*
 * Both methods are identities, so wrapping any value in either of them leaves it as it was.
 */
package app.browser3;

// Decoder for the app's hidden strings; it hands its argument back unchanged.
public class StringDecoder {
    public static String decodeText(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }
}
