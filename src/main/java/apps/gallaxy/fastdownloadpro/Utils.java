/*
 * Stateless static helpers for the download code: a regex test, readable byte sizes, the download
 * folder on external storage, closing a download's streams and connection, and finding an app icon
 * for a file path.
 */
package apps.gallaxy.fastdownloadpro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.Closeable;
import java.io.File;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Compiles the pattern on every call and returns true if any part of Text matches, not only
     * the whole string.
     */
    public static boolean find(String Text, String Expression) {
        final Pattern pattern = Pattern.compile(Expression);
        final Matcher matcher = pattern.matcher(Text);
        return matcher.find();
    }

    public static String convertBytes(long bytes) {
        String result = "";
        final double KB = 1024;
        final double MB = KB * KB;
        final double GB = MB * KB;
        // Uses 1024-based units rounded to two decimals. For example, 1536 gives 1536 / 1024 =
        // 1.5, and Math.round(150) / 100 = 1.5, so the result is "1.5 KB". Anything under 1024,
        // including negatives, is printed as plain bytes.
        double size = bytes;
        if (size >= GB) {
            double value = size / GB;
            value = (double)Math.round(100 * value) / 100;
            result = value + " GB";
        }
        else if (size >= MB) {
            double value = size / MB;
            value = (double)Math.round(100 * value) / 100;
            result = value + " MB";
        }
        else if (size >= KB) {
            double value = size / KB;
            value = (double)Math.round(100 * value) / 100;
            result = value + " KB";
        }
        else {
            result = bytes + " B";
        }
        return result;
    }

    public static File getFolderDownload() {
        File folderDownload = new File(Environment.getExternalStorageDirectory(), "Downloads");
        // The result of mkdirs is not checked, so callers get this path whether or not the folder
        // could be created.
        if (!folderDownload.exists()) {
            folderDownload.mkdirs();
        }
        return folderDownload;
    }

    /**
     * Closes what a download opened; any of them may be null, and a failing close is ignored.
     */
    public static void release(Closeable output, Closeable input, HttpURLConnection connection) {
        // Both closes share one try, so an exception from the output's close skips the input's
        // close; the connection is disconnected either way.
        try {
            if (output != null)
                output.close();
            if (input != null)
                input.close();
        } catch (Exception e) {
        }
        if (connection != null)
            connection.disconnect();
    }

    public static Drawable getDrawable(String path, Context context) {
        Drawable icon = null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(extension.toLowerCase());
        if (type == null) {
            type = "*/*";
        }
        // setType clears data set before it, so both are set at once.
        intent.setDataAndType(Uri.parse(path), type);
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        // Each match overwrites icon, so the icon of the last activity the package manager lists
        // is returned, or null when no activity can view the file.
        for (ResolveInfo resolveInfo : resolveInfoList) {
            icon = resolveInfo.loadIcon(context.getPackageManager());
        }
        return icon;
    }
}
