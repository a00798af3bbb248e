/*
 * Visits project materials, queuing media paths that still need downloading and, for most kinds,
 * the materials to refresh afterwards. startDownload then filters the queue and asks the user
 * through a DownloadDialog. If accepted, it hands the paths to an OnlineMediaDownloader whose
 * DownloadCallback reports back. refreshFonts reloads text typefaces and media sources of queued
 * materials, then notifies the complete listener. The visitor callbacks must run before
 * startDownload, and downloader is assigned only there, yet the progress cancel action calls it.
 */
package app.draft.media;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.decor.ShapeDecor;

import config.AppConfig;

import audiomaterials.AudioEffectMaterial;

import updater.MediaUpdater;

import mobi.alriro.systextlib.src.FontManager;
import mobi.alriro.systextlib.src.FontRes;

import shapestyle.FrameShapeStyle;
import shapestyle.ShapeStyle;

import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.DownloadDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.DownloadProgress;

import utils.TaskExecutor;

/**
 * Collects the online resources that the project's materials still need locally and downloads
 * them, refreshing the affected materials afterwards.
 */
public class OnlineResourceLoader extends MaterialVisitorAdapter {

    /**
     * Font download URLs are this prefix plus the typeface name.
     */
    private final String baseUrl = AppConfig.serverBaseUrl + "/fonts/";

    /**
     * Passed to the downloader in startDownload; most visitors skip paths already present by using
     * contains.
     */
    private final List<MediaPath> pendingPaths = new ArrayList<>();
    /**
     * Materials reloaded by refreshFonts after downloading; filter materials and shape decors add
     * only paths, never materials.
     */
    private final List<BaseMaterial2> pendingMaterials = new ArrayList<>();

    /**
     * Created without a Looper argument, so it binds to the constructing thread's looper;
     * DownloadCallback and refreshFonts post their work through it.
     */
    final Handler mainHandler = new Handler();

    PathResolver resolver;
    final DownloadProgress progress;
    OnlineMediaDownloader downloader;
    private CompleteListener completeListener;

    private TaskExecutor taskHolder;

    private MediaUpdater mediaUpdater;

    public OnlineResourceLoader(DownloadProgress progress, EditActivity.OnLoadFinishedListener onLoadFinishedListener) {
        super();
        this.progress = progress;
        resolver = PathResolver.create();
        taskHolder = new TaskExecutor();
        mediaUpdater = new MediaUpdater(AppConfig.context, taskHolder);
        // Cancelling stops all downloads, hides the progress bar and reports loading as finished.
        progress.setCancelListener(v -> {
            downloader.cancelAll();
            progress.setVisibility(View.GONE);
            if (onLoadFinishedListener != null) {
                onLoadFinishedListener.onLoadFinished();
            }
        });
    }

    private MediaPath pathOf(PIPWrapper wrapper) {
        MediaPart part = wrapper.getContent().getMediaPart();
        if (part == null) {
            return null;
        }
        return part.getMediaPath();
    }

    private boolean isDownloadable(MediaPath path) {
        return DraftPackageUtils.needsDownload(path);
    }

    void refreshFonts() {
        FontManager manager = FontManager.getInstance(AppConfig.context);
        // Iterates over a copy, so changes to pendingMaterials during the refresh do not disturb
        // the loop.
        for (BaseMaterial2 material : new ArrayList<>(pendingMaterials)) {
            if (material instanceof TextMaterial) {
                TextMaterial textMaterial = (TextMaterial) material;
                FontRes res = manager.getRes(textMaterial.getTypefaceName());
                // Text materials get a newly created typeface and a mediaUpdater refresh, then
                // skip the media-source reload below.
                textMaterial.setTypeface(res.createTypeface(), res.getName());

                if (mediaUpdater != null) {
                    mediaUpdater.refresh(textMaterial, null);
                }
                continue;
            }
            MediaPart part = material.getMediaPart();
            if (part != null) {
                // Other materials reload their media source so that the downloaded file is picked
                // up.
                part.getMediaSource().refresh();
            }
        }

        if (completeListener != null) {
            mainHandler.post(() -> {
                completeListener.complete();
            });
        }
    }

    public boolean filterPendingPaths() {
        // Removes paths that became local or have no online URI; returns true if any remain.
        pendingPaths.removeIf(path -> !isDownloadable(path));
        return pendingPaths.size() > 0;
    }

    public void startDownload(Context context, EditActivity.OnLoadFinishedListener onLoadFinishedListener) {
        // With nothing to fetch, loading finishes at once and no dialog is shown.
        if (!filterPendingPaths()) {
            if (onLoadFinishedListener != null) {
                onLoadFinishedListener.onLoadFinished();
            }
            return;
        }

        downloader = new OnlineMediaDownloader(pendingPaths);
        downloader.setListener(new DownloadCallback(this, context, onLoadFinishedListener));

        DownloadDialog dlg = new DownloadDialog(context);
        // Lets the dismiss listener know a button already reported the outcome, so completion is
        // reported once.
        AtomicBoolean handle = new AtomicBoolean(false);
        dlg.setPositiveListener(v -> {
            progress.setVisibility(View.VISIBLE);
            // The progress bar is shown before start, so early progress events have a visible
            // target.
            downloader.start();
            dlg.dismiss();
            handle.set(true);
        });

        dlg.setNegativeListener(v -> {
            dlg.dismiss();
            handle.set(true);
            if (onLoadFinishedListener != null) {
                onLoadFinishedListener.onLoadFinished();
            }
        });
        dlg.setOnDismissListener(dialog -> {
            if (!handle.get() && onLoadFinishedListener != null) {
                onLoadFinishedListener.onLoadFinished();
            }
        });
    }

    @Override
    public void onAudioMaterial(AudioMaterial audioMaterial) {
        // Only sound effect audio is considered, and only when its path has a non-empty online URI.
        if (audioMaterial instanceof AudioEffectMaterial) {
            MediaPart part = audioMaterial.getMediaPart();
            if (part != null) {
                MediaPath path = part.getMediaPath();
                if (!TextUtils.isEmpty(path.getOnlineUri())) {
                    if (isDownloadable(path)) {
                        pendingMaterials.add(audioMaterial);
                        // The material is queued even when its path is already queued, so several
                        // materials sharing one file are all refreshed.
                        if (!pendingPaths.contains(path)) {
                            pendingPaths.add(path);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        MediaPart part = filterMaterial.getMediaPart();
        if (part != null) {
            MediaPath path = part.getMediaPath();
            if (isDownloadable(path)) {
                if (!pendingPaths.contains(path)) {
                    pendingPaths.add(path);
                }
            }
        }
    }

    @Override
    public void onPIPWrapper(PIPWrapper pipWrapper) {
        // pathOf returns null when the wrapped content has no media part.
        MediaPath path = pathOf(pipWrapper);
        if (path == null) {
            return;
        }
        if (isDownloadable(path)) {
            pendingMaterials.add(pipWrapper);
            if (!pendingPaths.contains(path)) {
                pendingPaths.add(path);
            }
        }
    }

    @Override
    public void onShapeDecor(ShapeDecor shapeDecor) {
        ShapeStyle shapeStyle = shapeDecor.getShapeStyle();
        // Only frame styles carry a media path. Other shapes queue nothing.
        if (shapeStyle instanceof FrameShapeStyle) {
            FrameShapeStyle materialShape = (FrameShapeStyle) shapeStyle;
            MediaPath path = materialShape.getFrameMediaPath();
            if (isDownloadable(path)) {
                if (!pendingPaths.contains(path)) {
                    pendingPaths.add(path);
                }
            }
        }
    }

    @Override
    public void onTextMaterial(TextMaterial textMaterial) {
        // mediaUpdater gets a copy of pendingMaterials but the live pendingPaths list, and its
        // refresh callback runs refreshFonts.
        if (mediaUpdater != null) {
            List<BaseMaterial2> materials = new ArrayList<>(pendingMaterials);
            mediaUpdater.update(textMaterial, pendingPaths, materials);
            mediaUpdater.refresh(textMaterial, () -> this.refreshFonts());
        }
        String typefaceName = textMaterial.getTypefaceName();
        if (TextUtils.isEmpty(typefaceName)) {
            return;
        }
        FontManager manager = FontManager.getInstance(AppConfig.context);
        FontRes res = manager.getRes(typefaceName);
        if (res != null) {
            // Fonts from assets are skipped; others are queued only when their local file is
            // missing, so "Foo.ttf" is fetched from the server base + "/fonts/Foo.ttf".
            if (res.getSource() != FontRes.FontSource.ASSERT) {
                if (!new File(res.getLocalFilePath()).exists()) {
                    String url = baseUrl + typefaceName;
                    MediaPath path = new MediaPath(res.getLocalFilePath());
                    path.setOnlineUri(url);
                    // A new MediaPath is built for each such text material and added without the
                    // contains check used in the other visitors.
                    pendingPaths.add(path);
                    pendingMaterials.add(textMaterial);
                }
            }
        }
    }

    @Override
    public void onTextureMaterial(TextureMaterial texture) {
        // Textures use their texture media part, not getMediaPart.
        MediaPart part = texture.getTextureMediaPart();
        if (part == null) {
            return;
        }
        MediaPath path = part.getMediaPath();
        if (isDownloadable(path)) {
            pendingMaterials.add(texture);
            if (!pendingPaths.contains(path)) {
                pendingPaths.add(path);
            }
        }
    }

    /**
     * The listener is posted on mainHandler at the end of every refreshFonts call.
     */
    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public interface CompleteListener {
        void complete();
    }
}
