/*
 * Displays help steps, either every step of one topic or the first step of each topic. Each step
 * has text and an image, read from a local file when present and otherwise from a URL. A tap marks
 * the item as playing, starts its video download and polls on the main thread until the file
 * appears. The rebind that follows replaces the image with a looping VideoView. playingPosition is
 * the shared state: binding, polling and stopPlaying all read it, and stopPlaying also cancels any
 * pending poll.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.HandbookActivity.HelpBody;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.HandbookActivity.HelpContent;

/**
 * Lists handbook steps, each with its text and picture. Tapping a step downloads its video once
 * and plays it in place; only one step plays at a time.
 */
public class HandbookAdapter extends RecyclerView.Adapter<HandbookAdapter.Holder> {

    private final Context context;
    /**
     * Parallel to bodies; a null entry hides the title view.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<HelpBody> bodies = new ArrayList<>();
    /**
     * Main-thread handler that runs the half-second polls and the posted download callbacks;
     * stopPlaying clears both.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * -1 when nothing plays.
     */
    private int playingPosition = -1;

    /**
     * All steps of one topic; the topic's title is shown by the screen.
     */
    public HandbookAdapter(Context context, HelpContent content) {
        this.context = context;
        for (int i = 0; i < content.getBodySize(); i++) {
            titles.add(null);
            bodies.add(content.getHelpBody(i));
        }
    }

    /**
     * One item per topic: its title and first step.
     */
    public HandbookAdapter(Context context, List<HelpContent> contents) {
        this.context = context;
        for (HelpContent content : contents) {
            titles.add(content.getTitle());
            bodies.add(content.getHelpBody(0));
        }
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void stopPlaying() {
        int last = playingPosition;
        playingPosition = -1;
        // Drops every pending poll and any queued download callback, so a stopped step never
        // switches back to playing.
        handler.removeCallbacksAndMessages(null);
        if (last != -1) {
            notifyItemChanged(last);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_handbook, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        HelpBody body = bodies.get(position);
        String title = titles.get(position);
        holder.title.setVisibility(title == null ? View.GONE : View.VISIBLE);
        holder.title.setText(title);
        holder.body.setText(body.getBodyStr());
        // Prefers the local image file and falls back to its URL when the file is missing.
        Object image = body.isImageFileExists() ? new File(body.getImageFilePath()) : body.getImageUrl();
        Glide.with(context).load(image).into(holder.image);

        // A recycled holder may still be playing another step's video, so it is stopped and hidden
        // first.
        holder.video.stopPlayback();
        holder.video.setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);
        // Plays only when this row is the playing one and its file is already on disk; until then
        // the image stays.
        if (position == playingPosition && body.isVideoFileExists()) {
            holder.image.setVisibility(View.GONE);
            holder.video.setVisibility(View.VISIBLE);
            holder.video.setVideoPath(body.getVideoFilePath());
            // Sets looping once the player is prepared.
            holder.video.setOnPreparedListener(player -> player.setLooping(true));
            holder.video.start();
        }
        // Passes the holder's current position, which can be NO_POSITION; play ignores that value.
        holder.itemView.setOnClickListener(v -> play(holder.getAdapterPosition()));
    }

    private void play(int position) {
        // Tapping the step that is already playing is ignored.
        if (position == RecyclerView.NO_POSITION || position == playingPosition) {
            return;
        }
        stopPlaying();
        playingPosition = position;
        HelpBody body = bodies.get(position);
        // The download callback may run off the main thread, so the toast is posted to the
        // handler. Success needs no action here because polling picks the file up.
        body.downloadVideo(success -> handler.post(() -> {
            if (!success) {
                Toast.makeText(context, R.string.please_check_network, Toast.LENGTH_SHORT).show();
            }
        }));
        // Polling starts at once; if the video is already on disk, the first check rebinds the row
        // immediately.
        waitForVideo(position);
    }

    /**
     * Checks every half second until the step's video is on disk, then shows it playing.
     */
    private void waitForVideo(int position) {
        HelpBody body = bodies.get(position);
        // Stops when another step took over or stopPlaying ran, or when the download failed and is
        // no longer running.
        if (position != playingPosition || (body.isFailure() && !body.isDownloading())) {
            return;
        }
        if (body.isVideoFileExists()) {
            notifyItemChanged(position);
        } else {
            handler.postDelayed(() -> waitForVideo(position), 500);
        }
    }

    @Override
    public int getItemCount() {
        return bodies.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView body;
        final ImageView image;
        final VideoView video;

        Holder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.handbook_title);
            body = itemView.findViewById(R.id.handbook_body);
            image = itemView.findViewById(R.id.handbook_image);
            video = itemView.findViewById(R.id.handbook_video);
        }
    }
}
