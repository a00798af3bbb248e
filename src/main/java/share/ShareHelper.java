/*
 * Turns the saved path into a content Uri and sends it with read permission in an ACTION_SEND
 * intent of type video. The subject and text are added only when they are not empty.
 */
package share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import channel.ShareChannel;
import launcher.AppLauncher;

/**
 * Sends a saved video to one app; when that app is not installed the system chooser opens.
 */
public class ShareHelper {

    public static void share(Activity activity, ShareChannel channel, String title, String text, String path) {
        // A null path shares nothing.
        if (path == null) {
            return;
        }
        Uri uri;
        // content: Uris are passed on unchanged. File paths go through the FileProvider whose
        // authority is the package name plus .fileprovider.
        if (path.startsWith("content:")) {
            uri = Uri.parse(path);
        } else {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Without this grant the receiving app could not read the Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Setting the package sends the video straight to that app, without a chooser.
            if (AppLauncher.isInstalled(activity, channel.getPackageName())) {
                intent.setPackage(channel.getPackageName());
                activity.startActivity(intent);
            } else {
                activity.startActivity(Intent.createChooser(intent, null));
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
