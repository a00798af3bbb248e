/*
 * A panel that lists the sound effects of one category, previews them on tap and adds a chosen one
 * to the project. The category passed in picks a group from AudioEffectMenuManager, and that
 * group's AudioEffectManager feeds an AudioEffectAdapter. On start, a background thread measures
 * each effect's length so rows can show durations. A tap plays or stops a preview through one
 * lazily created AudioPlayService. An add tap builds an AudioMaterial that starts at the shared
 * playhead timestamp and is clipped to the project's end.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.SyncTimestamp;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import com.fentalix.giphy.R;

import app.playback.ProjectEditor;

import java.io.File;

import effect.AudioEffectData;

import mobi.alriro.ffplayerlib.resource.MusicRes;

import mediaparts.AudioMediaPart;

import player.AudioPlayService;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;

import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.AudioEffectAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.AudioEffectGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.AudioEffectManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.AudioEffectMenuManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AudioEffectBar;

public class AudioEffectView extends ConstraintLayout {
    private ProjectEditor mProjectX;
    private SyncTimestamp mSyncTimestamp;
    private Context mContext;
    private AudioPlayService playService;
    private AudioEffectAdapter adapter;
    private final AudioEffectData mEffectType;
    /**
     * Bound to the looper of the thread that builds the view; it carries the delayed preview start
     * and the row refreshes posted from the duration thread.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    private AudioEffectMenuManager menuManager;
    public AudioEffectView(Context context, ProjectEditor project, SyncTimestamp syncTimestamp, AudioEffectData effectData) {
        super(context);
        mContext = context;
        mProjectX = project;
        mSyncTimestamp = syncTimestamp;
        // mEffectType must be set before initView, because initView chooses the effect group from
        // it.
        mEffectType = effectData;
        initView(context);
    }

    /**
     * The default add handler, installed in initView; setAudioEffectListener replaces it.
     */
    private final AudioEffectAdapter.AddEffectListener mAudioEffectListener = new AudioEffectAdapter.AddEffectListener() {

        @Override
        public void addAudioEffect(MusicRes data) {
            if (mProjectX == null) return;
            // The asset path is resolved under the app's files directory, which is where the
            // material will read it from.
            String path = mContext.getFilesDir().getPath()
                    + File.separator
                    + data.getMusicAssetsPath();
            long durTime = data.getMusicTotalTime();
            long currTime = mSyncTimestamp.getTimestamp();
            // Time left in the project after the playhead. For example, with a 10000 ms project,
            // the playhead at 8000 and a 3000 ms effect, 2000 is left, so the effect is cut to
            // 2000 and spans 8000 to 10000.
            long endTime = mProjectX.getRootMaterial().getDuration() - currTime;
            if (endTime < durTime) {
                durTime = mProjectX.getRootMaterial().getDuration() - currTime;
            }
            AudioMaterial audioMaterial = new AudioMaterial();
            MediaPath mediaPath = new MediaPath(path, MediaPath.LocationType.SDCARD,
                    MediaPath.MediaType.AUDIO);
            AudioMediaPart audioMediaPart = new AudioMediaPart(mediaPath);
            // The part plays from its start for the clipped length, matching the material's span
            // set below.
            audioMediaPart.setPlayRange(0, durTime);

            audioMaterial.setMediaPart(audioMediaPart);
            audioMaterial.setStartTime(currTime);
            audioMediaPart.setMusicName(data.getName());
            audioMaterial.setEndTime(currTime + durTime);
            audioMaterial.setIconFileName(data.getIconFileName());
            audioMaterial.setMusicName(data.getName());
            mProjectX.getRootMaterial().addChild(audioMaterial);
        }
    };

    /**
     * Maps the category to its menu group index, 0 to 4; any other value returns null, and
     * initView then stops before creating the adapter.
     */
    private AudioEffectManager getAudioEffectManager() {
        switch (mEffectType) {
            case VARIETY: {

                return ((AudioEffectGroupRes)menuManager.getRes(0)).getAudioEffectManager();
            }
            case TRANSITIONS: {

                return ((AudioEffectGroupRes)menuManager.getRes(1)).getAudioEffectManager();
            }
            case ANIMAL: {

                return ((AudioEffectGroupRes)menuManager.getRes(2)).getAudioEffectManager();
            }
            case GAME: {

                return ((AudioEffectGroupRes)menuManager.getRes(3)).getAudioEffectManager();
            }
            case FART: {

                return ((AudioEffectGroupRes)menuManager.getRes(4)).getAudioEffectManager();
            }
        }
        return null;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_audio_selected, this, true);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Must come before getAudioEffectManager, which reads menuManager.
        menuManager = AudioEffectMenuManager.getInstance(context);
        AudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager == null) return;
        adapter = new AudioEffectAdapter(audioEffectManager);
        // Each tap stops any preview that is playing, then either deselects the tapped row if it
        // was already selected or starts playing it.
        adapter.setItemClickListener((parent, view, position, id) -> {
            if (playService == null) {
                playService = new AudioPlayService(context);
            } else if (playService.isPlaying()) {
                playService.stop();
            }
            // When a preview ends on its own, the selection is cleared so the row shows its
            // thumbnail again.
            playService.setOnCompletionListener(mp -> {
                adapter.setSelectPosition(-1);
                adapter.notifyDataSetChanged();
            });

            if (adapter.getSelectPosition() == position) {
                adapter.setSelectPosition(-1);
                adapter.setLoop(false);
            } else {
                // Playback starts 100 ms later on the handler's thread, while the selection and
                // loop flag change at once; the null check guards the delayed run.
                handler.postDelayed(() -> {
                    if (playService != null) {
                        playService.setAudioPath(((MusicRes) audioEffectManager.getRes(position)).getMusicAssetsPath());
                        playService.play();
                    }
                }, 100L);
                adapter.setSelectPosition(position);
                adapter.setLoop(true);
            }
            adapter.notifyDataSetChanged();
        });
        adapter.setEffectListener(mAudioEffectListener);
        // Reads each effect's duration in the background and refreshes its row
        new Thread(() -> {
            // A single service is reused for every effect and released once the loop ends.
            AudioPlayService service = null;
            for (int i = 0; i < audioEffectManager.getCount(); i++) {
                if (service == null) {
                    service = new AudioPlayService(context);
                } else if (service.isPlaying()) {
                    service.stop();
                }
                service.setAudioPath(((MusicRes) audioEffectManager.getRes(i)).getMusicAssetsPath());
                // Preparing the source makes its duration readable; the value is stored on the
                // MusicRes, where onBindViewHolder reads it.
                service.prepare();
                ((MusicRes) audioEffectManager.getRes(i)).setMusicTotalTime(service.getDuration());
                int finalI = i;
                // The refresh is posted to the handler's thread, and finalI gives the lambda a
                // fixed copy of the loop index.
                handler.post(() -> adapter.notifyItemChanged(finalI));
            }
            if (service != null) {
                service.release();
            }
        }).start();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the default handler, so effects are no longer added to the project here unless the
     * new listener does it.
     */
    public void setAudioEffectListener(AudioEffectAdapter.AddEffectListener listener) {
        adapter.setEffectListener(listener);
    }

    public void setCompleteListener(AudioEffectBar.CompleteListener listener){
        adapter.setCompleteListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playService != null && playService.isPlaying()) {
            playService.stop();
            adapter.setSelectPosition(-1);
            adapter.setLoop(false);
            adapter.notifyDataSetChanged();
        }
    }
}
