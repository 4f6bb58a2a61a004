package app.config;

// Stand-in for AppCompat's AlertController.AlertParams (not served): what an alert dialog shows.
import android.content.Context;
import android.content.DialogInterface;

public class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemsListener;
    public DialogInterface.OnCancelListener onCancelListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
