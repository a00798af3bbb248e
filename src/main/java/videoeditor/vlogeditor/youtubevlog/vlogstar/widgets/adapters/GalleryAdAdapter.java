/*
 * Feeds a RecyclerView grid from a mixed list, followed by two blank spacer cells. VideoItemInfo
 * entries become thumbnail cards with an added date, a duration and a click callback. Any other
 * entry becomes a slot that holds one shared native ad view. Card binding is packed into Runnables
 * kept in a deque; they run as soon as they are queued only while no scroll state has been set,
 * and otherwise wait until executeRunnable is called. Thumbnails arrive through VideoThumbnailPool
 * callbacks, which may have to find the holder now showing the position.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.alriro.ffplayerlib.b.VideoThumbnailPool;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.player.PlayerContext;
import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class GalleryAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Object> objectList;
    private GalleryAdapter.GalleryAdapterListener listener;
    private int iconSize;
    /**
     * Pending card-bind tasks; putRun pushes new ones at the head, so the tail always holds the
     * oldest.
     */
    private Deque<Runnable> runnableDeque;
    /**
     * Every MediaHolder created by onCreateViewHolder; its size caps the pending-task deque, and
     * it is searched to map a position back to the holder showing it.
     */
    private List<MediaHolder> mediaHolderList;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means setScrollState has never been called; only in that state are bind tasks run as soon
     * as they are queued.
     */
    private int scrollState = -1;
    /**
     * The single ad view; each bind of an ad slot moves it into that slot, so it ends up in
     * whichever slot was bound last.
     */
    private View nativeAdView;
    private SimpleDateFormat dateFormat;
    /**
     * Renders a duration in milliseconds as minutes and seconds; the GMT zone keeps the device's
     * offset out, so 125000 shows as 02:05.
     */
    private SimpleDateFormat formatter;


    public GalleryAdAdapter(Context context, List<Object> objectList, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.layoutManager = layoutManager;
        // A null list is replaced by an empty one, so getItemCount and getItemViewType can use the
        // list without a null check.
        if (objectList != null) {
            this.objectList = objectList;
        } else {
            this.objectList = new ArrayList<>();
        }
        mediaHolderList = new ArrayList<>();
        dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Integer division, e.g. with DensityUtil.getScreenWidth = 1080 and DensityUtil.dip2px(context, 30) = 90, iconSize = (1080 -
        // 90) / 2 = 495.
        iconSize = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 30)) / 2;
        runnableDeque = new LinkedList<>();
    }


    /**
     * Queues a bind task and keeps no more tasks than there are created card holders, dropping the
     * oldest; e.g. with 6 holders, the 7th queued task evicts the first. After release empties the
     * holder list, each new task is dropped right after it is pushed.
     */
    private void putRun(Runnable run) {
        synchronized (runnableDeque) {
            runnableDeque.push(run);
            if (runnableDeque.size() > mediaHolderList.size()) {
                runnableDeque.pollLast();
            }
        }

    }

    /**
     * Builds the task that fills a card: it clears the old picture, requests a thumbnail for
     * videos, writes the date and duration text, and wires a click that reports the position to
     * the listener.
     */
    private void setItemIcon(int position, MediaHolder mediaHolder, VideoItemInfo info) {
        putRun(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    mediaHolder.iconImage.setImageBitmap(null);
                    if (info.isVideo()) {
                        // The bitmap may come back later, after the captured holder has been
                        // reused for another row.
                        VideoThumbnailPool.getInstance().getBitmap(PlayerContext.context, info.getPath(), new VideoThumbnailPool.OnBitmapCropListener() {
                            // Finds the recorded holder whose item view the layout manager shows
                            // at this position; it returns null when none matches, including when
                            // the position is not laid out and findViewByPosition gives null.
                            private MediaHolder findHolderByPosition() {
                                MediaHolder mediaHolder1 = null;
                                if (layoutManager != null) {
                                    View viewIndex = layoutManager.findViewByPosition(position);

                                    synchronized (mediaHolderList) {
                                        for (MediaHolder holder : mediaHolderList) {
                                            if (holder.itemView == viewIndex) {
                                                mediaHolder1 = holder;
                                                break;
                                            }
                                        }
                                    }

                                }
                                return mediaHolder1;

                            }

                            @Override
                            public void onBitmapCropFinish(Bitmap bitmap, boolean isDirect) {
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    // A direct result goes to the holder the task was made for; a
                                    // later one goes to the holder now showing this position,
                                    // falling back to the original holder when none is found.
                                    if (isDirect) {
                                        mediaHolder.iconImage.setImageBitmap(bitmap);

                                    } else {
                                        MediaHolder holder = findHolderByPosition();
                                        if (holder != null) {
                                            holder.iconImage.setImageBitmap(bitmap);
                                        } else {
                                            mediaHolder.iconImage.setImageBitmap(bitmap);
                                        }
                                    }
                                }
                            }
                        });

                    }
                    // The added time is read as milliseconds and shown as month/day/year in the
                    // device zone; a null value or one with a non-digit shows the placeholder
                    // instead.
                    String addedTime = info.getAddedTime();
                    if (addedTime != null && isNumeric(addedTime)) {
                        mediaHolder.timeText.setText(dateFormat.format(Long.valueOf(addedTime)));
                    } else {
                        mediaHolder.timeText.setText("--/--/--");
                    }
                    mediaHolder.totalTime.setText(formatter.format(Long.valueOf(info.getDuration())));

                    mediaHolder.mediaLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // listener must have been set through setListener before the first
                            // click.
                            listener.onSelet(position);
                        }
                    });
                }

            }
        });
        // Once any scroll state has been set, tasks stay in the deque until executeRunnable drains
        // it.
        if (scrollState == -1) {
            executeRunnable();
        }
    }


    /**
     * Runs and removes tasks from the tail, so the oldest queued task runs first; the deque lock
     * is held while they run, so putRun from another thread waits until the drain ends.
     */
    public void executeRunnable() {
        synchronized (runnableDeque) {
            while (runnableDeque.size() > 0) {
                runnableDeque.pollLast().run();
            }
        }

    }

    @Override
    public int getItemCount() {
        // Two extra positions after the list become blank spacer cells.
        return objectList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the list (always the last two) get type 2, a spacer; every list entry
        // gets type 1, a card holder.
        if (position >= objectList.size()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * True when the whole string matches the digit pattern; it guards the Long.valueOf call on the
     * added time.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacers need no binding; only card holders are filled here.
        if (holder instanceof MediaHolder) {
            MediaHolder mediaHolder = (MediaHolder) holder;
            // An entry that is not a VideoItemInfo turns this card into an ad slot.
            if (objectList.get(position) instanceof VideoItemInfo) {
                mediaHolder.showMedia();
                mediaHolder.iconImage.setImageBitmap(null);
                setItemIcon(position, mediaHolder, (VideoItemInfo) objectList.get(position));
            } else {
                mediaHolder.showAD();
                if (nativeAdView != null) {
                    // An Android view can have only one parent, so the ad view is detached from
                    // its previous container first; removeAllViews also clears any other child of
                    // that container.
                    ViewGroup parent = (ViewGroup) nativeAdView.getParent();
                    if (parent != null) {
                        parent.removeAllViews();
                    }
                    mediaHolder.adView.addView(nativeAdView);
                }
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = View.inflate(context, R.layout.gallery_ad_list_item, null);
            MediaHolder holder = new MediaHolder(view);
            // Each card holder is recorded so that pending tasks and thumbnail callbacks can find
            // it and so that it caps the task deque.
            mediaHolderList.add(holder);
            return holder;
        } else {
            View view = new View(context);
            return new FillHolder(view);
        }

    }

    /**
     * Forgets all recorded holders; afterwards queued tasks are dropped, and late thumbnails can
     * only land on the holder they were requested for.
     */
    public void release() {
        if (mediaHolderList != null) {
            mediaHolderList.clear();
        }
    }

    public void setAdView(View nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    public class FillHolder extends RecyclerView.ViewHolder {

        public FillHolder(View itemView) {
            super(itemView);
            // A spacer is half the screen wide and 90 dp tall.
            int w = DensityUtil.getScreenWidth(context) / 2;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(w, DensityUtil.dip2px(context, 90)));
        }
    }

    public class MediaHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mediaLayout;
        public RelativeLayout textLayout;
        public FrameLayout adView;
        public TextView timeText;
        public TextView totalTime;
        public ImageView iconImage;
        public ImageView imgMask;

        public MediaHolder(View itemView) {
            super(itemView);
            // A card is iconSize wide and 5/4 of that tall, e.g. 495 by 618 pixels; the square
            // iconSize media area leaves 123 pixels of that height for the rest.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(iconSize, iconSize * 5 / 4));
            mediaLayout = (RelativeLayout) itemView.findViewById(R.id.studio_media_layout);
            textLayout = (RelativeLayout) itemView.findViewById(R.id.studio_text_layout);
            adView = (FrameLayout) itemView.findViewById(R.id.studio_ad_view);
            totalTime = (TextView) itemView.findViewById(R.id.video_time_text);
            iconImage = (ImageView) itemView.findViewById(R.id.img_studio_icon);
            imgMask = (ImageView) itemView.findViewById(R.id.img_studio_mask);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            mediaLayout.setLayoutParams(linearParams);
            timeText = (TextView) itemView.findViewById(R.id.studio_time_text);
        }

        /**
         * Hides the media and text parts so only the ad container shows; showMedia reverses this,
         * and every card bind calls one of them because holders are reused.
         */
        public void showAD () {
            mediaLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);
        }

        public void showMedia() {
            mediaLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
        }
    }

    public void setListener(GalleryAdapter.GalleryAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Any value, including one meant for idle, stops tasks from running when they are queued; they
     * then run only through executeRunnable.
     */
    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }
}
