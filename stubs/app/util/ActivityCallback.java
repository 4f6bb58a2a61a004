package app.util;

// Stand-in for the AppCompat callback interface that the activity base implements (not served): a marker.
public interface ActivityCallback {
}
