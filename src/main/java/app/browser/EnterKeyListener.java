package app.browser;

import android.content.res.Resources;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.browser3.MainActivity;

public final class EnterKeyListener implements View.OnKeyListener {
    public final MainActivity owner;

    public EnterKeyListener(MainActivity owner) {
        this.owner = owner;
        marker();
    }

    public static void ignore(String first, String second) {
        return;
    }

    public static String marker() {
        return "r9hwxkzgxqd0r4tx9lt";
    }

    // Base64-decodes the payload, takes the part after the separator and unescapes quotes and line breaks
    public static String decodeField(String encoded) {
        String value;
        try {
            byte[] bytes = Base64.decode(encoded, 0);
            Resources.getSystem();
            String decoded = new String(bytes);
            marker();
            ignore("\u01d4e\u0115", "\u01d4e\u0115");
            String[] parts = decoded.split("\u01d4e\u0115");
            Calendar.getInstance();
            value = parts[1];
        } catch (Exception ignored) {
            marker();
            return encoded;
        }
        System.nanoTime();
        marker();
        ignore("\\'", "\\'");
        marker();
        ignore("'", "'");
        value = value.replace("\\'", "'");
        Looper.getMainLooper();
        marker();
        Thread.yield();
        marker();
        TimeUnit.values();
        value = value.replace("\\n", "\n");
        marker();
        marker();
        ignore("", "");
        value = value.replace("\\r", "");
        marker();
        return value;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            MainActivity owner = this.owner;
            owner.loadUrl(owner.urlInput.getText().toString());
        }
        return false;
    }
}
