/*
 * Pairs a fixed event code with a URL that stays null unless assigned after construction.
 */
package app.util;

// Event posted on the bus: 33221 carries a URL to load, 332341 reports a full-screen video.
public class BusEvent {
    public final int code;
    public String url;

    public BusEvent(int code) {
        this.code = code;
    }
}
