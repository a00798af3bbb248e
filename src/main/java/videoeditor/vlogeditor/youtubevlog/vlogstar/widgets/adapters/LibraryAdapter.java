/*
 * Backs a RecyclerView music list whose first row is a fixed header and whose other rows each show
 * one MusicRes with its name, author and formatted duration. Adapter position p maps to musicList
 * index p-1, and getItemViewType splits the header (type 0) from tracks (type 1) so
 * onCreateViewHolder inflates the matching layout. Taps are passed to MusicItemListener: onClick
 * for the header, onMusicSelected for a track. After a track tap, that row becomes the selected
 * one and shows the option icon.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;

import utils.DensityUtil;

import mobi.alriro.ffplayerlib.resource.MusicRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class LibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private MusicItemListener listener;
    /**
     * Formats each track's total time; the Long is handed to DateFormat.format, which treats a
     * Number as milliseconds.
     */
    private SimpleDateFormat timeFormat;
    private List<MusicRes> musicList;
    /**
     * Adapter position of the highlighted track row; it starts at 0, the header, so no track is
     * highlighted until one is selected.
     */
    private int selectedPosition;

    public LibraryAdapter(Context context, List<MusicRes> musicList, SimpleDateFormat timeFormat, MusicItemListener listener) {
        this.context = context;
        this.musicList = musicList;
        this.timeFormat = timeFormat;
        this.listener = listener;
    }

    /**
     * Moves the highlight by rebinding both the previous and the new row, so the old row falls
     * back to the add icon; going from 3 to 5 refreshes rows 3 and 5.
     */
    public void setSelectedPosition(int selectedPosition) {
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(oldPosition);
        notifyItemChanged(this.selectedPosition);
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the header, so three tracks give four rows; a null list
        // shows nothing, not even the header.
        if (musicList != null) {
            return musicList.size() + 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MusicViewHolder) {

            if (musicList == null) {
                return;
            }

            // Position 0 is the header, so track rows are shifted by one: row 1 shows musicList
            // index 0.
            MusicRes music = musicList.get(position - 1);
            String name = music.getMusicName();
            String author = music.getMusicAuthor();
            Long totalTime = music.getMusicTotalTime();
            String playTime = timeFormat.format(totalTime);
            ((MusicViewHolder) holder).nameText.setText(name);
            ((MusicViewHolder) holder).authorText.setText(author);
            ((MusicViewHolder) holder).durationText.setText(playTime);

            // Only the row matching selectedPosition gets the option icon; every other row is set
            // back to the add icon, which matters because holders are reused for other rows.
            if (selectedPosition == position && position != 0) {
                ((MusicViewHolder) holder).icon.setImageResource(R.mipmap.icon_option);
            }else {
                ((MusicViewHolder) holder).icon.setImageResource(R.mipmap.icon_add);
            }

            // 音乐列表（除去header）
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told first, then the highlight moves; with no listener set,
                    // a tap neither reports nor highlights. The position used is the one captured
                    // when this row was bound.
                    if (listener != null) {
                        listener.onMusicSelected(music, position);
                        setSelectedPosition(position);
                    }
                }
            });
        }

        else {
            // 音乐页中header的item
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 1 comes from getItemViewType for every position after 0.
        if (viewType == 1) {
            // 音乐列表
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(context).inflate(R.layout.item_music_list, null, true);
            MusicViewHolder musicViewHolder = new MusicViewHolder(view);
            return musicViewHolder;
        } else {
            // 音乐库
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(context).inflate(R.layout.item_library_menu, null, true);
            // The header is inflated without a parent, so its size is set here explicitly: full
            // width and 74 dp converted to pixels for the device density.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 74)));
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
            return headerViewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Holds the row's views, looked up once at creation, so binding only sets text and the icon.
     */
    class MusicViewHolder extends RecyclerView.ViewHolder{

        private TextView authorText;
        private TextView nameText;
        private ImageView icon;
        private TextView durationText;

        MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.music_name);
            authorText = itemView.findViewById(R.id.music_author);
            durationText = itemView.findViewById(R.id.duration);
        }
    }

    /**
     * The header has no views to fill; only its click is wired in onBindViewHolder.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * onClick is for the header row; onMusicSelected gets the track and its adapter position,
     * which is one more than its list index.
     */
    public interface MusicItemListener {

        void onClick();

        void onMusicSelected(MusicRes music, int position);
    }
}
