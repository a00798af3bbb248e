/*
 * Relays OnlineMediaDownloader events for an OnlineResourceLoader onto the loader's mainHandler,
 * updating its progress bar and notifying the load-finished listener. On failure it shows a retry
 * dialog: the positive button restarts the same downloader, while the negative button or a plain
 * dismissal finishes loading without the resources. A per-dialog handled flag keeps the dismiss
 * listener from reporting completion a second time after a button already did.
 */
package app.draft.media;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fentalix.onlinemusic.R;

import java.util.concurrent.atomic.AtomicBoolean;

import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.DownloadDialog;

/*package*/ class DownloadCallback implements OnlineMediaDownloader.DownloadListener {
    final OnlineResourceLoader loader;
    final EditActivity.OnLoadFinishedListener listener;
    final Context context;

    DownloadCallback(OnlineResourceLoader loader, Context context, EditActivity.OnLoadFinishedListener listener) {
        this.loader = loader;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onProgress(int progress) {
        // Progress events are posted so that view updates run on the handler's thread.
        loader.mainHandler.post(() -> {
            loader.progress.setProgress(progress);
        });
    }

    @Override
    public void onFailed() {
        loader.mainHandler.post(() -> {
            loader.progress.setVisibility(View.GONE);
            // The context is cast to Activity; when it is null or finishing, no dialog is shown
            // and only the progress bar is hidden.
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }
            DownloadDialog dialog = new DownloadDialog(context,
                    2131951871, 2131952367, R.string.cancel);
            AtomicBoolean handled = new AtomicBoolean(false);
            dialog.setPositiveListener(v -> {
                // When the resolver refuses, the dialog stays open and nothing is marked handled.
                if (!loader.resolver.canDownload(context)) {
                    return;
                }
                dialog.dismiss();
                handled.set(true);
                loader.downloader.start();
            });
            dialog.setNegativeListener(v -> {
                dialog.dismiss();
                handled.set(true);
                if (listener != null) {
                    listener.onLoadFinished();
                }
                loader.refreshFonts();
            });
            // Runs on every dismissal, including after either button; handled stops a second
            // onLoadFinished there, but refreshFonts still runs again.
            dialog.setOnDismissListener(d -> {
                if (!handled.get() && listener != null) {
                    listener.onLoadFinished();
                }
                loader.refreshFonts();
            });
        });
    }

    @Override
    public void onSuccess() {
        loader.mainHandler.post(() -> {
            loader.progress.setVisibility(View.GONE);
            // Drops paths that now exist locally before reporting completion.
            loader.filterPendingPaths();
            if (listener != null) {
                listener.onLoadFinished();
            }
        });
        // Called directly rather than posted, so it can run before the posted block above.
        loader.refreshFonts();
    }
}
