/*
 * Saves a download string to storage and then opens the saved file. The constructor records the
 * activity, requested file name, payload and a kind value. run() first resolves its messages,
 * paths and name parts through decodeString and StringDecoder.decode. It then checks storage
 * permission, builds a file name from the MIME type when none was given, strips everything up to
 * the first comma and writes the rest through AppConfig.storeFile. It may rename the file by its
 * detected extension, and reports the outcome with a toast. Any Exception in the save path ends in
 * a toast instead of propagating.
 */
package app.browser2;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import app.browser3.MainActivity;
import app.browser3.StringDecoder;
import app.config.AppConfig;
import app.files.FileOpener;
import app.filetype.FileExtensions;
import app.util.AppUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Each instance carries one save request in final fields, so nothing changes between construction
 * and run().
 */
public final class DownloadSaveTask implements Runnable {

    /**
     * Selects the switch branch in run(); 0 and every other value follow the same steps.
     */
    public final int kind;
    public final Activity mActivity;
    /**
     * mData is expected to look like data:<mime>;...,<payload>, because run() reads the MIME type
     * between ':' and ';' and keeps what follows the first ','.
     */
    public final String mFileName, mData;

    public DownloadSaveTask(Activity activity, String fileName, String data, int kind) {
        this.kind = kind;
        this.mActivity = activity;
        this.mFileName = fileName;
        this.mData = data;
        marker();
    }

    /**
     * The body is empty, so a call has no effect beyond evaluating its arguments.
     */
    public static void ignoreArgs(String first, String second) {
    }

    // Decodes an obfuscated Base64 string; returns the input unchanged if it cannot be decoded.
    public static String decodeString(String encoded) {
        String decoded;
        try {
            Resources.getSystem();
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
            // catch turns into returning the input as given.
            byte[] bytes = Base64.decode(encoded, 0);
            SystemClock.uptimeMillis();
            // Bytes become text using the platform default charset.
            String text = new String(bytes);
            marker();
            String[] parts = text.split("");
            System.currentTimeMillis();
            // When the split yields fewer than two elements this throws
            // ArrayIndexOutOfBoundsException, which also lands in the catch.
            decoded = parts[1];
        } catch (Exception exception) {
            marker();
            return encoded;
        }
        marker();
        ignoreArgs("\\'", "\\'");
        marker();
        ignoreArgs("'", "'");
        // Escaped quotes of the form \' become plain quotes.
        String unescaped = decoded.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        marker();
        ignoreArgs("", "");
        marker();
        ignoreArgs("\n", "\n");
        String withNewlines = unescaped.replace("", "\n");
        Runtime.getRuntime();
        marker();
        TimeUnit.values();
        marker();
        Calendar.getInstance();
        String result = withNewlines.replace("", "");
        marker();
        return result;
    }

    // Returns a fixed marker string.
    public static String marker() {
        return "";
    }

    // Keeps only the last path component of a file name.
    private static String baseName(String name) {
        // Only the last path component is kept, for example "a/b/report.pdf" becomes "report.pdf".
        // A null name stays null, and run() then fails at fileName.equals and ends in its catch.
        return name == null ? null : new File(name).getName();
    }

    @Override
    public final void run() {
        marker();
        ignoreArgs("",
                "");
        // These values are resolved on every run before any branch. targetPrefix is joined
        // directly to the file name, so it must carry its own trailing separator. nameChars must
        // hold at least 36 characters for the random-name loop.
        String targetPrefix = StringDecoder.decode(decodeString(""));
        marker();
        Collections.emptyList();
        String targetDir = StringDecoder.decode(decodeString(""));
        marker();
        ignoreArgs("",
                "");
        String outOfMemoryMessage = StringDecoder.decode(decodeString(""));
        marker();
        ignoreArgs("",
                "");
        String namePrefix = StringDecoder.decode(decodeString(""));
        marker();
        ignoreArgs("",
                "");
        String nameChars = StringDecoder.decode(decodeString(""));
        marker();
        Collections.emptySet();
        marker();
        TimeUnit.values();
        String data = this.mData;
        marker();
        Calendar.getInstance();
        marker();
        String invalidTypeMessage = StringDecoder.decode(decodeString(""));
        marker();
        String fileName = baseName(this.mFileName);
        marker();
        ignoreArgs("",
                "");
        String extraPermission = StringDecoder.decode(decodeString(""));
        Activity activity = this.mActivity;
        marker();
        String checkedPermission = StringDecoder.decode(decodeString(""));
        marker();
        ignoreArgs(",", ",");
        marker();
        ignoreArgs("",
                "");
        String tempSuffix = StringDecoder.decode(decodeString(""));
        // The labelled block save lets early exits jump straight to the shared return at the end
        // of each branch.
        switch (kind) {
            case 0:
                {
                    save: {
                        try {
                            // 0 is PackageManager.PERMISSION_GRANTED. requestPermissions is
                            // asynchronous, so this run does not wait for the user's answer and
                            // continues with whatever checkStoragePermission reports now.
                            if (Build.VERSION.SDK_INT > 21 && activity.checkSelfPermission(checkedPermission) != 0) {
                                activity.requestPermissions(new String[]{extraPermission, checkedPermission}, 1);
                            }
                            // The cast throws ClassCastException for any other Activity, which the
                            // catch below reports. When permission is not granted, nothing is
                            // written and no toast appears.
                            if (((MainActivity) activity).checkStoragePermission()) {
                                // No file name given: build one from the data URI's MIME type
                                if (fileName.equals("")) {
                                    // For "data:image/png;base64,AAAA", the first substring gives
                                    // "data:image/png" and cutting after index 5 gives
                                    // "image/png". Data without ';' makes indexOf return -1, so
                                    // substring throws and the catch reports it.
                                    String mimeType = data.substring(0, data.indexOf(";")).substring(data.indexOf(":") + 1);
                                    String extensionFromMimeType = MimeTypeMap.getSingleton()
                                            .getExtensionFromMimeType(mimeType);
                                    // The map returns null for MIME types it does not know, and
                                    // such data is refused.
                                    if (extensionFromMimeType == null) {
                                        AppUtils.showToast(activity, invalidTypeMessage);
                                        break save;
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    Random random = new Random();
                                    StringBuilder randomPart = new StringBuilder(4);
                                    // nextInt(36) yields 0 to 35, so only the first 36 characters
                                    // of nameChars can appear. The name becomes namePrefix, four
                                    // random characters, a dot and the extension, such as ".png".
                                    for (int i = 0; i < 4; i++) {
                                        randomPart.append(nameChars.charAt(random.nextInt(36)));
                                    }
                                    fileName = builder.append(new StringBuilder(namePrefix).append(randomPart).toString())
                                            .append(".").append(extensionFromMimeType).toString();
                                }
                                // A supplied name without a dot gets the invalid-type toast and
                                // nothing is written. Generated names always pass this test
                                // because they include ".".
                                if (!fileName.contains(".")) {
                                    AppUtils.showToast(activity, invalidTypeMessage);
                                } else {
                                    if (data.contains(",")) {
                                        try {
                                            // The substring drops the header through the first
                                            // comma, so "data:image/png;base64,AAAA" becomes
                                            // "AAAA". OutOfMemoryError is an Error, not an
                                            // Exception, so the outer catch would not see it. This
                                            // local catch reports it for very large payloads.
                                            data = data.substring(data.indexOf(",") + 1);
                                        } catch (OutOfMemoryError e) {
                                            AppUtils.showToast(activity, outOfMemoryMessage);
                                            break save;
                                        }
                                    }
                                    File file = new File(targetDir);
                                    if (!file.exists()) {
                                        // mkdirs also creates any missing parent directories of
                                        // targetDir.
                                        file.mkdirs();
                                    }
                                    String filePath = targetPrefix + fileName;
                                    // Receives only the payload after the comma, or the whole
                                    // string when there is no comma, together with the full target
                                    // path.
                                    AppConfig.storeFile(data, filePath);
                                    // The extension is detected from the file already written, so
                                    // this step must follow storeFile. The path then carries the
                                    // detected extension in place of tempSuffix.
                                    if (filePath.endsWith(tempSuffix)) {
                                        new FileExtensions(activity);
                                        String renamedPath = filePath.replace(tempSuffix, "." + FileExtensions.extensionOf(new File(filePath)));
                                        new File(filePath).renameTo(new File(renamedPath));
                                        filePath = renamedPath;
                                    }
                                    // The saved_toast format string receives the final path,
                                    // including any rename.
                                    AppUtils.showToast(activity, String.format(activity.getString(R.string.saved_toast), filePath));
                                    FileOpener.openFile(activity, new File(filePath));
                                }
                            }
                        } catch (Exception exception) {
                            marker();
                            ignoreArgs("",
                                    "");
                            // Every Exception from parsing, casting, writing, renaming or opening
                            // ends here with one generic message.
                            AppUtils.showToast(activity,
                                    StringDecoder.decode(decodeString("")));
                        }
                    }
                    marker();
                    return;
                }
            // This branch repeats case 0 step for step, so a change to one branch needs the same
            // change in the other.
            default:
                {
                    save: {
                        try {
                            // Same permission handling as case 0: the request does not block, and
                            // saving depends on checkStoragePermission.
                            if (Build.VERSION.SDK_INT > 21 && activity.checkSelfPermission(checkedPermission) != 0) {
                                activity.requestPermissions(new String[]{extraPermission, checkedPermission}, 1);
                            }
                            if (((MainActivity) activity).checkStoragePermission()) {
                                // No file name given: build one from the data URI's MIME type
                                if (fileName.equals("")) {
                                    // Same MIME parsing as case 0, so data without ';' throws into
                                    // the catch below.
                                    String mimeType = data.substring(0, data.indexOf(";")).substring(data.indexOf(":") + 1);
                                    String extensionFromMimeType = MimeTypeMap.getSingleton()
                                            .getExtensionFromMimeType(mimeType);
                                    if (extensionFromMimeType == null) {
                                        AppUtils.showToast(activity, invalidTypeMessage);
                                        break save;
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    Random random = new Random();
                                    StringBuilder randomPart = new StringBuilder(4);
                                    for (int i = 0; i < 4; i++) {
                                        randomPart.append(nameChars.charAt(random.nextInt(36)));
                                    }
                                    fileName = builder.append(new StringBuilder(namePrefix).append(randomPart).toString())
                                            .append(".").append(extensionFromMimeType).toString();
                                }
                                if (!fileName.contains(".")) {
                                    AppUtils.showToast(activity, invalidTypeMessage);
                                } else {
                                    if (data.contains(",")) {
                                        try {
                                            // As in case 0, OutOfMemoryError needs this local
                                            // catch because the outer catch handles only
                                            // Exception.
                                            data = data.substring(data.indexOf(",") + 1);
                                        } catch (OutOfMemoryError e) {
                                            AppUtils.showToast(activity, outOfMemoryMessage);
                                            break save;
                                        }
                                    }
                                    File file = new File(targetDir);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    String filePath = targetPrefix + fileName;
                                    AppConfig.storeFile(data, filePath);
                                    // The rename must follow storeFile because the extension is
                                    // read from the written file.
                                    if (filePath.endsWith(tempSuffix)) {
                                        new FileExtensions(activity);
                                        String renamedPath = filePath.replace(tempSuffix, "." + FileExtensions.extensionOf(new File(filePath)));
                                        new File(filePath).renameTo(new File(renamedPath));
                                        filePath = renamedPath;
                                    }
                                    AppUtils.showToast(activity, String.format(activity.getString(R.string.saved_toast), filePath));
                                    FileOpener.openFile(activity, new File(filePath));
                                }
                            }
                        } catch (Exception exception) {
                            marker();
                            ignoreArgs("",
                                    "");
                            // Reports any Exception from this branch with the same generic message
                            // as case 0.
                            AppUtils.showToast(activity,
                                    StringDecoder.decode(decodeString("")));
                        }
                    }
                    // Reached after a successful save, a refused name or type, a missing
                    // permission, or a break out of save.
                    marker();
                    return;
                }
        }
    }
}
