/*
 * Lists MP4 videos and audio files that MediaStore indexes directly inside the app's output
 * folder, and deletes such files. queryLocalVideos builds one path filter and runs it against the
 * video collection, then the audio collection. Each cursor row becomes a VideoItemInfo through
 * addVideoItem or addAudioItem. The merged list is then ordered newest first by modification time
 * with AddedTimeComparator. deleteMediaFile removes a file and sends a scanner broadcast for its
 * path. The Context passed in is the only shared state, used for the content resolver and the
 * broadcast.
 */
package app.draft.media;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;

/**
 * 扫描本地媒体
 */
public class LocalMediaLoader {

    /**
     * Source of the content resolver and the broadcast sender; queryLocalVideos returns an empty
     * list when it is null.
     */
    private Context context;

    public LocalMediaLoader(Context context) {
        this.context = context;
    }


    /**
     * Reads the audio row at the cursor's current position and appends it, marked as not a video.
     * MediaStore stores date_modified in seconds, so it is multiplied by 1000 to give
     * milliseconds, e.g. 120 becomes 120000; that string later drives the sort. The name is the
     * _data path after its last slash, so "/m/App/a.mp3" gives "a.mp3". A missing column makes
     * getColumnIndexOrThrow throw, which the caller's catch absorbs.
     */
    private void addAudioItem(Cursor cursor, List<VideoItemInfo> list) {
        int integerColumn = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        String stringColumn = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String stringColumn2 = cursor.getString(cursor.getColumnIndexOrThrow("album"));
        String stringColumn3 = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
        String stringColumn4 = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
        String stringColumn5 = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        String stringColumn6 = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        long longColumn = 1000L * cursor.getLong(cursor.getColumnIndexOrThrow("date_modified"));
        long integerColumn2 = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
        long longColumn2 = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
        VideoItemInfo videoItemInfo = new VideoItemInfo(integerColumn, stringColumn, stringColumn2, stringColumn3, stringColumn4, stringColumn5, stringColumn6, longColumn2, integerColumn2);
        videoItemInfo.setName(stringColumn6.substring(stringColumn6.lastIndexOf("/") + 1, stringColumn6.length()));
        videoItemInfo.setAddedTime(String.valueOf(longColumn));
        videoItemInfo.setVideo(false);
        list.add(videoItemInfo);
    }

    /**
     * Uses the same column mapping as addAudioItem but marks the item as a video. It appends the
     * item only when mime_type is exactly "video/mp4"; rows of any other type are read and then
     * dropped.
     */
    private void addVideoItem(Cursor cursor, List<VideoItemInfo> list) {
        int integerColumn = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        String stringColumn = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String stringColumn2 = cursor.getString(cursor.getColumnIndexOrThrow("album"));
        String stringColumn3 = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
        String stringColumn4 = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
        String stringColumn5 = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        String stringColumn6 = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        long longColumn = 1000L * cursor.getLong(cursor.getColumnIndexOrThrow("date_modified"));
        long integerColumn2 = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
        long longColumn2 = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
        VideoItemInfo videoItemInfo = new VideoItemInfo(integerColumn, stringColumn, stringColumn2, stringColumn3, stringColumn4, stringColumn5, stringColumn6, longColumn2, integerColumn2);
        videoItemInfo.setName(stringColumn6.substring(stringColumn6.lastIndexOf("/") + 1, stringColumn6.length()));
        videoItemInfo.setAddedTime(String.valueOf(longColumn));
        videoItemInfo.setVideo(true);
        if ("video/mp4".equals(stringColumn5)) {
            list.add(videoItemInfo);
        }
    }

    /**
     * 删除本地媒体资源
     */
    public void deleteMediaFile(VideoItemInfo videoItemInfo) {
        // A null item does nothing. The scan broadcast is sent whether or not the file existed, so
        // the media index is asked to recheck that path after the delete.
        if (videoItemInfo == null) {
            return;
        }
        File file = new File(videoItemInfo.getPath());
        if (file.exists()) {
            file.delete();
        }
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }


    /**
     * Always returns a list, never null. The list is empty when context is null, when no rows
     * match, or when a query throws before any list was created. Exceptions are printed and
     * swallowed, so rows read before a failure are kept.
     */
    public List<VideoItemInfo> queryLocalVideos() {
        List<VideoItemInfo> items = null;
        if (context != null) {
            try {
                File publicDir = Environment.getExternalStorageDirectory();
                if (publicDir != null) {
                    String path;
                    // From API level R on, the folder is Movies/appName in shared storage. Earlier
                    // levels use AppConfig.savedPath when it is non-empty, else appName under the
                    // external storage root.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + AppConfig.appName;
                    } else if (AppConfig.savedPath == null || AppConfig.savedPath.equals("")) {
                        path = publicDir.getAbsolutePath() + "/" + AppConfig.appName;
                    } else {
                        path = AppConfig.savedPath;
                    }

                    // Keeps files directly inside path and excludes its subfolders. With path
                    // "/s/App", "/s/App/a.mp4" passes, while "/s/App/sub/b.mp4" matches the NOT
                    // LIKE pattern and is excluded.
                    String selection = "_data LIKE '" + path + "%' AND _data NOT LIKE '" + path + "/%/%'";
                    Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, null, null);
                    if (videoCursor != null) {
                        items = new CopyOnWriteArrayList<>();
                        // moveToFirst runs before the count check. With zero rows the cursor is
                        // only closed; otherwise the loop reads the current row before advancing,
                        // so the first row is not skipped.
                        videoCursor.moveToFirst();
                        int count = videoCursor.getCount();
                        if (count == 0) {
                            videoCursor.close();
                        } else {
                            while (true) {
                                addVideoItem(videoCursor, items);
                                if (!videoCursor.moveToNext()) {
                                    break;
                                }
                            }
                            videoCursor.close();
                        }
                    }
                    // The same selection runs on the audio collection. items is created here if
                    // the video cursor was null, so audio alone can still fill the list, appended
                    // after the videos.
                    Cursor audioCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, null, null);
                    if (audioCursor != null) {
                        if (items == null) {
                            items = new CopyOnWriteArrayList<>();
                        }
                        audioCursor.moveToFirst();
                        int audioCount = audioCursor.getCount();
                        if (audioCount == 0) {
                            audioCursor.close();
                        } else {
                            while (true) {
                                addAudioItem(audioCursor, items);
                                if (!audioCursor.moveToNext()) {
                                    break;
                                }
                            }
                            audioCursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (items == null) {
            // Fallback so callers get an empty list rather than null.
            items = new ArrayList<>();
        }
        // Sorted as a separate list and written back, so items keeps its concurrent type.
        if (items.size() > 1) {
            Comparator timeComparator = new AddedTimeComparator();
            // If sorting throws, for instance from a non-numeric time string, items has not been
            // cleared yet and is returned in query order.
            try {
                List<VideoItemInfo> sortedItems = new ArrayList<>();
                // A toArray snapshot is copied, keeping only VideoItemInfo elements, so the sort
                // works on a plain list.
                for (Object obj : Arrays.asList(items.toArray())) {
                    if (obj instanceof VideoItemInfo) {
                        sortedItems.add((VideoItemInfo) obj);
                    }
                }
                Collections.sort(sortedItems, timeComparator);
                items.clear();
                items.addAll(sortedItems);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Orders items newest first by the millisecond string that the add methods store with
     * setAddedTime.
     */
    private class AddedTimeComparator implements Comparator<VideoItemInfo> {


        public int compareAddedTime(VideoItemInfo videoItemInfo, VideoItemInfo videoItemInfo1) {
            String addedTime = videoItemInfo.getAddedTime();
            String addedTime1 = videoItemInfo1.getAddedTime();
            long l, l1;
            // Both strings are parsed only when both are present; if either is null, both values
            // become 0 and the pair compares equal. A non-numeric string makes Long.valueOf throw
            // NumberFormatException.
            if (addedTime != null && addedTime1 != null) {
                l = Long.valueOf(addedTime);
                l1 = Long.valueOf(addedTime1);
            } else {
                l = 0L;
                l1 = 0L;
            }
            // A larger time sorts earlier: comparing 5000 with 3000 returns -1, so the 5000 item
            // comes first.
            if (l > l1) {
                return -1;
            }
            if (l < l1) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(VideoItemInfo videoItemInfo, VideoItemInfo videoItemInfo1) {
            return compareAddedTime(videoItemInfo, videoItemInfo1);
        }
    }


}
