package app.filetype;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

// Works out a file's type from its first bytes.
public final class FileExtensions {
    public final Context context;

    public FileExtensions(Context context) {
        this.context = context;
    }

    // png, jpg, gif, webp, pdf or zip; "bin" for anything else
    public static String extensionOf(File file) throws IOException {
        byte[] head = new byte[12];
        int length;
        try (InputStream in = new FileInputStream(file)) {
            length = in.read(head);
        }
        String text = length > 0 ? new String(head, 0, length, "ISO-8859-1") : "";
        if (text.startsWith("\u0089PNG")) {
            return "png";
        }
        if (text.startsWith("\u00ff\u00d8\u00ff")) {
            return "jpg";
        }
        if (text.startsWith("GIF8")) {
            return "gif";
        }
        if (text.startsWith("RIFF") && text.startsWith("WEBP", 8)) {
            return "webp";
        }
        if (text.startsWith("%PDF")) {
            return "pdf";
        }
        if (text.startsWith("PK\u0003\u0004")) {
            return "zip";
        }
        return "bin";
    }
}
