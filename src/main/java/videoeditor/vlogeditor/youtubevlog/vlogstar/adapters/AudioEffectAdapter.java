/*
 * A RecyclerView adapter that lists the music resources held by an AudioEffectManager, one row per
 * resource, with its icon, name and formatted duration. The row at selectPosition shows an
 * animated loading indicator in place of its thumbnail, and isLoop decides whether that animation
 * is paused. Tapping a row is passed to the AdapterView item click listener. Tapping a row's add
 * view first sends the row's MusicRes to the AddEffectListener and then calls the
 * CompleteListener, so the owner can add the effect and close the panel.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.resource.MusicRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.AudioEffectManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.audioload.AVLoadingIndicatorView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AudioEffectBar;

public class AudioEffectAdapter extends RecyclerView.Adapter<AudioEffectAdapter.SelectViewHolder> {

    /**
     * Formats a duration in milliseconds as elapsed time. For example, 75000 becomes "01:15", and
     * hundredths() appends ".00". Used for one minute and longer.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.US);
    /**
     * Used for durations under one minute. For example, 4000 becomes "04", and hundredths()
     * appends ".00".
     */
    private final SimpleDateFormat secodnFormat = new SimpleDateFormat("ss", Locale.US);

    /**
     * Keeps the last three digits of the millisecond value and drops one, giving hundredths; for
     * example 75430 gives ".43".
     */
    private String hundredths(long ms) {
        return String.format(Locale.US, ".%02d", (ms % 1000) / 10);
    }
    private final AudioEffectManager manager;

    /**
     * A value of -1 means no row is selected, so every row shows its thumbnail.
     */
    public int selectPosition = -1;
    /**
     * Only read for the selected row in onBindViewHolder, where false pauses the indicator
     * animation.
     */
    public boolean isLoop = true;

    public AudioEffectAdapter(AudioEffectManager manager) {
        // The duration is formatted as if it were a timestamp, so UTC is fixed; a zone with a
        // non-whole-hour offset would otherwise shift the minutes shown.
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        secodnFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        this.manager = manager;
    }

    private AdapterView.OnItemClickListener listener;
    private AddEffectListener effectListener;

    private AudioEffectBar.CompleteListener completeListener;

    public void setEffectListener(AddEffectListener effectListener) {
        this.effectListener = effectListener;
    }

    public void setCompleteListener(AudioEffectBar.CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * The parent argument is null, and the position is passed as both position and id.
     */
    private void handlerEvent(int position, View v) {
        if (listener != null) {
            listener.onItemClick(null, v, position, position);
        }
    }

    /**
     * The effect listener runs before the complete listener; the view argument is not used.
     */
    private void addEffect(MusicRes data, View v) {
        if (effectListener != null) {
            effectListener.addAudioEffect(data);
        }
        if (completeListener != null) {
            completeListener.complete();
        }
    }

    public interface AddEffectListener {
        void addAudioEffect(MusicRes data);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_audio_effect_select, parent, false);

        return new SelectViewHolder(rootView);
    }

    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
    }


    public int getSelectPosition() {
        return this.selectPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectViewHolder holder, int position) {

        // Assumes the manager's entries are MusicRes objects.
        MusicRes m = (MusicRes) manager.getRes(position);
        holder.thumb.setImageBitmap(m.getIconBitmap());
        holder.name.setText(m.getName());
        // A duration that is zero or negative, for example one not yet measured by the owner's
        // background thread, shows "00:00".
        if (m.getMusicTotalTime() <= 0) {
            holder.duration.setText("00:00");
        } else {
            // A 75430 ms effect takes this branch and shows "01:15.43"; a 4500 ms effect takes the
            // else branch and shows "04.50".
            if (m.getMusicTotalTime() >= 60 * 1000) {
                Log.e("onBindViewHolder", "onBindViewHolder: " + format.format(m.getMusicTotalTime()) + hundredths(m.getMusicTotalTime()));
                holder.duration.setText(format.format(m.getMusicTotalTime()) + hundredths(m.getMusicTotalTime()));
            } else {
                holder.duration.setText(secodnFormat.format(m.getMusicTotalTime()) + hundredths(m.getMusicTotalTime()));
            }
        }
        // Only the selected row swaps its thumbnail for the loading indicator; every other row is
        // reset, because recycled holders keep their last visibility.
        if (selectPosition == position) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.thumb.setVisibility(View.INVISIBLE);
        } else {
            holder.progress.setVisibility(View.GONE);
            holder.thumb.setVisibility(View.VISIBLE);
        }
        if (position == selectPosition) {
            holder.progress.pauseAnimation(!isLoop);
        }

        // The click lambdas capture the position and resource from bind time, so rows must be
        // rebound after the data changes.
        holder.itemView.setOnClickListener(v -> handlerEvent(position, v));
        holder.add.setOnClickListener(v -> addEffect(m, v));
    }

    @Override
    public int getItemCount() {
        // With no manager the list is empty.
        if (manager != null) {
            return manager.getCount();
        }
        return 0;
    }


    /**
     * Holds the row views, looked up once when the row layout is inflated.
     */
    public class SelectViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView duration, name, add;
        AVLoadingIndicatorView progress;


        public SelectViewHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            name = itemView.findViewById(R.id.name);
            duration = itemView.findViewById(R.id.duration);
            progress = itemView.findViewById(R.id.progress);
            add = itemView.findViewById(R.id.add);

        }
    }
}
