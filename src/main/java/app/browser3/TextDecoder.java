/*
 * Adds nothing to StringDecoder; it only inherits its two static methods.
 */
package app.browser3;

public class TextDecoder extends StringDecoder {
}
