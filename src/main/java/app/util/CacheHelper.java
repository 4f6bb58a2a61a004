/*
 * The static Hashtable is shared by the whole process and synchronized per call; null keys or
 * values throw.
 */
package app.util;

import java.util.Hashtable;

// In-memory copy of the stored start-page settings
public class CacheHelper {
    public static final Hashtable<String, String> values = new Hashtable<>();
}
