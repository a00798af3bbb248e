// Stand-in for the player library's playback engine (native audio/video decode loop): keeps the
// play time of the project on the main looper, frame by frame, brings the project's materials to
// it and tells the observers and listeners the code registers, as the engine does; it decodes and
// renders nothing.
package biz.renvania.ffplayerlibx.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;

public class MaterialPlayer {

    public interface PlayListener {
        void onPlay();

        void onPause();

        /** Playback reached the end and went back to the start. */
        void onPlayBack();
    }

    public interface PlayLoadingListener {
        void onLoading();

        void onLoaded();
    }

    private static final long FRAME_INTERVAL = 33;

    private final ProjectX project;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlayObserverX> observers = new CopyOnWriteArrayList<>();
    private PlayListener playListener;
    private PlayLoadingListener playLoadingListener;
    private boolean playing;
    private boolean loop;
    private long playTime;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            long next = playTime + (now - lastTick);
            lastTick = now;
            long total = project.getTotalTime();
            if (next >= total) {
                playTime = 0;
                notifyTime();
                if (playListener != null) {
                    playListener.onPlayBack();
                }
                if (!loop) {
                    playing = false;
                    if (playListener != null) {
                        playListener.onPause();
                    }
                    return;
                }
            } else {
                playTime = next;
                notifyTime();
            }
            handler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    public MaterialPlayer(ProjectX project) {
        this.project = project;
    }

    public void addPlayObserver(PlayObserverX observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void delPlayObserver(PlayObserverX observer) {
        observers.remove(observer);
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public void setPlayLoadingListener(PlayLoadingListener playLoadingListener) {
        this.playLoadingListener = playLoadingListener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void play() {
        if (playing) {
            return;
        }
        if (playTime >= project.getTotalTime()) {
            playTime = 0;
        }
        playing = true;
        lastTick = SystemClock.uptimeMillis();
        if (playListener != null) {
            playListener.onPlay();
        }
        handler.post(tick);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(tick);
        if (playListener != null) {
            playListener.onPause();
        }
    }

    public void stop() {
        pause();
    }

    public void seek(long time) {
        playTime = Math.max(0, Math.min(time, project.getTotalTime()));
        lastTick = SystemClock.uptimeMillis();
        if (playLoadingListener != null) {
            playLoadingListener.onLoading();
        }
        notifyTime();
        if (playLoadingListener != null) {
            playLoadingListener.onLoaded();
        }
    }

    /** Reloads the media at the current time. */
    public void reset() {
        seek(playTime);
    }

    public void release() {
        playing = false;
        handler.removeCallbacks(tick);
        observers.clear();
    }

    private void notifyTime() {
        SyncTimestamp timestamp = new SyncTimestamp().setPlayTime(playTime);
        // The engine brings the materials to the frame's time before it draws them.
        if (project.getRootMaterial() != null) {
            project.getRootMaterial().updatePlayTime(timestamp);
        }
        for (PlayObserverX observer : observers) {
            observer.updateNextTime(timestamp);
        }
    }
}
