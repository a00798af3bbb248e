/*
 * Lists slide templates in a horizontal strip, applies the tapped one to a slide material, then
 * previews it by playing the slide once from its start. A tap on a downloaded template queues
 * applyTemplate on a TaskExecutor, and a missing one starts a download whose result
 * TemplateDownloadCallback reports back. setActivity and bind must be called before taps or
 * release. previewLock guards the current preview observer and the released flag, which are
 * touched both by the queued work and by release, and audio stays muted from the start of a
 * preview until it ends or is released.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.player.AudioDecodeExecutor;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.player.PlayObserverX;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.bitmap.CenterInside;

import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;

import utils.TaskExecutor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MySlideMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate.SlideTemplate;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.SlideTemplateManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.SlideTemplateRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TemplateRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.TemplateListAdapter;

/**
 * 图片模板, 模板切换面板
 */

public class SlideTemplateView extends FrameLayout {

    /**
     * Package-visible so TemplateDownloadCallback can rebind rows.
     */
    TemplateListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SlideProjectX project;
    private EditActivity activity;
    private MySlideMaterial slideMaterial;
    private TaskExecutor handler;

    /**
     * The observer of the preview currently running, or null; it is read and replaced under
     * previewLock.
     */
    private PlayObserverX playObserver;

    private final Object previewLock = new Object();
    /**
     * Set by release and cleared by each accepted template tap. While it is set,
     * playTemplatePreview installs no observer.
     */
    private boolean released;

    public SlideTemplateView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SlideTemplateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Pauses, then under the lock marks the view released, restores audio and takes the observer.
     * The observer is removed from the player outside the lock, and activity must already be set.
     */
    public void release() {
        if (adapter != null) {
            adapter.release();
        }

        VideoPlayViewX videoPlayViewX = this.activity.getPlayView();
        activity.pause();
        PlayObserverX observer;
        synchronized (previewLock) {
            released = true;
            AudioDecodeExecutor.getAudioDecodeExecutor().setPlayAudio(true);
            observer = this.playObserver;
            this.playObserver = null;
        }
        if (videoPlayViewX != null && observer != null) {
            MaterialPlayer player = videoPlayViewX.getMaterialPlayView().getPlayer();
            player.delPlayObserver(observer);
        }
    }

    public void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.edit_template_list, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // A tap on the panel background is forwarded to the close button.
        setOnClickListener(this::onRootClick);
        // The empty listener consumes taps on the content area, so they don't fall through to the
        // background's close action.
        findViewById(R.id.ep_content_right_layout_id).setOnClickListener(SlideTemplateView::onEmptyClick);

        adapter = new TemplateListAdapter(getContext(), SlideTemplateManager.getSingletManager());
        adapter.setOnItemClickListener(this::onTemplateItemClick);
        recyclerView = findViewById(R.id.ns_rv);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        handler = new TaskExecutor();
    }

    private void onRootClick(View view) {
        View closeButton = findViewById(R.id.nav_close);
        closeButton.performClick();
    }

    private static void onEmptyClick(View view) {
    }

    public void setActivity(EditActivity activity) {
        this.activity = activity;
    }

    public void bind(SlideProjectX project, MySlideMaterial slideMaterial) {
        this.project = project;
        this.slideMaterial = slideMaterial;

        SlideTemplateManager slideTemplateManager = SlideTemplateManager.getSingletManager();

        // Asks the manager to load online templates for this project, then highlights the entry
        // that matches the slide's current template type.
        slideTemplateManager.loadOlineMaterialRes(project);

        int currentIndex = slideTemplateManager.getIndexByType(this.slideMaterial.getTemplate().getType());
        adapter.setSelectIndex(currentIndex);
    }

    /**
     * Returns true only when a template is queued to be applied. A template that is still
     * downloading is ignored. One not yet on disk switches its row to a loading state and starts a
     * download, and a later tap then applies it.
     */
    private boolean onTemplateItemClick(View view, int position) {
        SlideTemplateManager slideTemplateManager = SlideTemplateManager.getSingletManager();
        TemplateRes templateRes = slideTemplateManager.getRes(position);

        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);

        if (templateRes.isDownloading()) {
            return false;
        } else if (templateRes.isLocalFileExists()) {
            // Pauses first, then applies on the TaskExecutor in click order.
            activity.pause();
            synchronized (previewLock) {
                // Clearing released lets this tap's preview install its observer even after an
                // earlier release.
                released = false;
            }
            handler.execute(() -> {
                applyTemplate(templateRes);
            });
            return true;
        } else {
            if (holder instanceof TemplateListAdapter.MyHolder) {
                TemplateListAdapter.MyHolder myHolder = (TemplateListAdapter.MyHolder) holder;
                myHolder.loadingLayout.setVisibility(VISIBLE);
                myHolder.loadingImage.setVisibility(VISIBLE);
                myHolder.downloadView.setVisibility(GONE);

                // The loading animation is centered inside the image, and the WebP transformation
                // applies the same scaling when it decodes as an animated WebP.
                CenterInside requestOptions = new CenterInside();

                Glide.with(getContext())
                        .load(R.drawable.loading_anim)
                        .optionalTransform(requestOptions)
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(requestOptions))
                        .into(myHolder.loadingImage);
                templateRes.downloadOnlineMaterial(new TemplateDownloadCallback(this, position, myHolder));
            }
        }
        return false;
    }

    /**
     * Detaches the previous preview observer first, so it cannot pause playback or restore audio
     * during this preview. It then changes the template type and previews for the new template's
     * duration. Without a player nothing is applied.
     */
    private void applyTemplate(TemplateRes templateRes) {
        MaterialPlayer player = activity.getPlayView().getMaterialPlayView().getPlayer();
        if (player == null) {
            return;
        }

        PlayObserverX oldObserver;
        synchronized (previewLock) {
            oldObserver = playObserver;
            playObserver = null;
        }
        if (oldObserver != null) {
            player.delPlayObserver(oldObserver);
        }

        applyTemplateType(templateRes);
        long duration = slideMaterial.getTemplate().getDuration();
        playTemplatePreview(duration);
    }

    private void applyTemplateType(TemplateRes templateRes) {
        // Only SlideTemplateRes entries change the template, and other resource types leave the
        // slide as it is.
        if (templateRes instanceof SlideTemplateRes) {
            SlideTemplate.TemplateType templateType = ((SlideTemplateRes) templateRes).getTemplateType();
            project.changeSlideTemplate(slideMaterial, templateType);
        }
    }

    private void playTemplatePreview(long duration) {
        VideoPlayViewX videoPlayViewX = activity.getPlayView();
        if (project == null || videoPlayViewX == null) {
            return;
        }

        // The pause is posted to the view's thread, while the seek to the slide start happens
        // directly.
        post(this::pauseEditor);

        long currentTime = slideMaterial.getStartTime();
        videoPlayViewX.seekPlayTime(currentTime);

        MaterialPlayer player = videoPlayViewX.getMaterialPlayView().getPlayer();
        if (player == null) {
            return;
        }
        if (playObserver != null) {
            player.delPlayObserver(playObserver);
        }

        // A zero duration keeps the seek but starts no preview and leaves the audio as it is.
        if (duration == 0) {
            return;
        }

        // A one-element array lets the lambda remove itself. It fires from 50 ms before the
        // preview end, so start 2000 ms and duration 3000 ms fire at 4950. It pauses and unmutes
        // only if it is still the current observer, so a replaced preview ends silently.
        final PlayObserverX[] self = new PlayObserverX[1];
        self[0] = f -> {
            long playTime = f.getPlayTime();
            if (playTime >= (currentTime + duration - 50)) {
                player.delPlayObserver(self[0]);
                synchronized (previewLock) {
                    if (playObserver != self[0]) {
                        return;
                    }
                    playObserver = null;
                    post(this::pauseEditorAfterSeek);
                    AudioDecodeExecutor.getAudioDecodeExecutor().setPlayAudio(true);
                }
            }
        };

        // Registration is dropped if release ran meanwhile; otherwise this observer becomes
        // current and audio is muted for the preview.
        synchronized (previewLock) {
            if (released) {
                return;
            }
            playObserver = self[0];
            AudioDecodeExecutor.getAudioDecodeExecutor().setPlayAudio(false);
        }
        player.addPlayObserver(self[0]);
        // Checks again after adding. If release or another preview replaced the observer in
        // between, this one is removed and playback is not resumed.
        boolean stale;
        synchronized (previewLock) {
            stale = playObserver != self[0];
        }
        if (stale) {
            player.delPlayObserver(self[0]);
            return;
        }
        // Playback starts on the view's thread once the preview observer is in place.
        post(this::resumeEditor);
    }

    private void pauseEditor() {
        if (activity != null) {
            activity.pause();
        }
    }

    private void resumeEditor() {
        if (activity != null) {
            activity.play();
        }
    }

    /**
     * Posted by the preview observer when the preview reaches its end.
     */
    private void pauseEditorAfterSeek() {
        if (activity != null) {
            activity.pause();
        }
    }

}
