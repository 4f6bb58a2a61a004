/*
 * Builds a simple dialog from public fields. Callers construct it, set the title, message, button
 * texts and listeners, and then call show(), which builds the view tree from those fields at that
 * moment. The theme constructor also sizes the window to a width from a dimension resource and a
 * height that fits the content, and makes the dialog cancelable. Any error during that setup is
 * shown as a toast through showMessage, so construction itself does not fail. A click passes this
 * dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE to the supplied listener and does not dismiss the
 * dialog by itself, so the listener must do that.
 */
package app.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.browser3.R;
import app.util.AppUtils;

// The app's own dialog: a title, a message and up to two buttons; a button without text is hidden.
public class AppDialog extends Dialog {
    public Activity activity;
    public int width;
    public int height;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;

    /**
     * This constructor does not size the window, so width and height stay 0. activity stays null
     * unless the context is an Activity.
     */
    public AppDialog(Context context) {
        super(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * getWindow() is only usable after super() has created the window, so the sizing has to come
     * after that call.
     */
    public AppDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        try {
            width = activity.getResources().getDimensionPixelSize(R.dimen.dialog_width);
            height = WindowManager.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = width;
            attributes.height = height;
            getWindow().setAttributes(attributes);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        } catch (Exception e) {
            showMessage(activity, e.getLocalizedMessage());
        }
    }

    public static void showMessage(Context context, String text) {
        AppUtils.showToast(context, text);
    }

    @Override
    public void show() {
        // The fields are read here rather than when they are set, so any change made before show()
        // takes effect. Calling show() again builds a new layout, and setContentView replaces the
        // old one. The padding values are raw pixels.
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 16);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(18);
        content.addView(titleView);
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        content.addView(messageView);
        LinearLayout buttons = new LinearLayout(getContext());
        // The row is a horizontal LinearLayout, so the negative button, added first, sits to the
        // left of the positive one.
        buttons.addView(button(negativeText, negativeListener, BUTTON_NEGATIVE));
        buttons.addView(button(positiveText, positiveListener, BUTTON_POSITIVE));
        content.addView(buttons);
        setContentView(content);
        super.show();
    }

    private Button button(CharSequence text, DialogInterface.OnClickListener listener, int which) {
        Button button = new Button(getContext());
        button.setText(text);
        // A null text hides the button with GONE, so it takes no space. An empty but non-null text
        // still shows an empty button.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                // A null listener makes the click do nothing, and the dialog stays open.
                listener.onClick(this, which);
            }
        });
        return button;
    }
}
