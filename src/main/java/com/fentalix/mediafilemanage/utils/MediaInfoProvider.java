/*
 * Reads Android's MediaStore for videos and images on external storage and either groups them into
 * per-folder counts or lists the individual files. The folder methods pass each query cursor to
 * getCursorData, which creates or increments one MediaFolderBean per folder path in the caller's
 * list. The list then goes through toTopDCIM, the removal of empty folders, a count-descending
 * sort and the insertion of a summary entry at index 0. The item methods build a LIKE filter and
 * call getVideoList or getImageList, which use the static AppConfig.context, skip missing or
 * zero-length files and sort newest first by file modification time. getAllMedia merges both item
 * lists and sorts them again.
 */
package com.fentalix.mediafilemanage.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import config.AppConfig;

import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.bean.MediaFolderBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;

public class MediaInfoProvider {
    /**
     * Appends to the caller's list rather than replacing it, so any entries already present have
     * their counts increased when their path matches. Videos are queried before images, which
     * decides the isVideo flag of folders holding both kinds.
     */
    public static void findAllMediaFolders(Context context, List<MediaFolderBean> mediaFolders) {
        if (context == null || mediaFolders == null)
            return;
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED
        };
        // Both queries share one try block, so a failure in the video query skips the image query,
        // but the DCIM move, pruning, sorting and summary steps below still run.
        try {
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, null);
            getCursorData(cursor, mediaFolders, true);
            String[] imageProjection = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED
            };
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageProjection, null, null, null);
            getCursorData(cursor, mediaFolders, false);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        // Runs before the sort, and Collections.sort is stable, so the DCIM folder stays first
        // only if no other folder has a larger count; otherwise it stays ahead only of folders
        // with an equal count.
        toTopDCIM(mediaFolders);
        Iterator<MediaFolderBean> iterator = mediaFolders.iterator();
        while (iterator.hasNext()) {
            MediaFolderBean mediaFolder = iterator.next();
            // Drops any folder whose combined video and image count is zero or less, so the
            // summary below totals only folders that hold media.
            if (mediaFolder.getVideoNumber() + mediaFolder.getImageNumber() <= 0) {
                iterator.remove();
            }
        }
        MediaFolderComparator comparator = new MediaFolderComparator();
        try {
            Collections.sort(mediaFolders, comparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Totals are taken after pruning. For example, folders with (3 videos, 0 images) and (1
        // video, 5 images) give a summary of 4 videos and 6 images.
        int allVideoNumber = 0;
        int allImageNumber = 0;
        for (MediaFolderBean mediaFolder : mediaFolders) {
            allVideoNumber += mediaFolder.getVideoNumber();
            allImageNumber += mediaFolder.getImageNumber();
        }
        // The summary entry gets no path and is always flagged as video, even though it also
        // carries the image total.
        MediaFolderBean mediaFolderBean = new MediaFolderBean();
        mediaFolderBean.setName(context.getString(R.string.recent));
        mediaFolderBean.setVideoNumber(allVideoNumber);
        mediaFolderBean.setImageNumber(allImageNumber);
        mediaFolderBean.setVideo(true);
        mediaFolders.add(0, mediaFolderBean);
    }

    /**
     * Same pipeline as findAllMediaFolders but queries only one media type, and names the summary
     * entry after that type. The summary is still flagged as video when isVideo is false.
     */
    public static void findFolder(Context context, List<MediaFolderBean> mediaFolders, boolean isVideo) {
        try {
            if (isVideo) {
                String[] projection = {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_ADDED
                };
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, null);
                getCursorData(cursor, mediaFolders, true);
            } else {
                String[] projection = {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_ADDED
                };
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, null);
                getCursorData(cursor, mediaFolders, false);
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        toTopDCIM(mediaFolders);
        Iterator<MediaFolderBean> iterator = mediaFolders.iterator();
        while (iterator.hasNext()) {
            MediaFolderBean mediaFolder = iterator.next();
            if (mediaFolder.getVideoNumber() + mediaFolder.getImageNumber() <= 0) {
                iterator.remove();
            }
        }
        MediaFolderComparator comparator = new MediaFolderComparator();
        try {
            Collections.sort(mediaFolders, comparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int allVideoNumber = 0;
        int allImageNumber = 0;
        for (MediaFolderBean mediaFolder : mediaFolders) {
            allVideoNumber += mediaFolder.getVideoNumber();
            allImageNumber += mediaFolder.getImageNumber();
        }
        MediaFolderBean mediaFolderBean = new MediaFolderBean();
        if (isVideo) {
            mediaFolderBean.setName(context.getString(R.string.all_videos));
        } else {
            mediaFolderBean.setName(context.getString(R.string.all_photos));
        }
        mediaFolderBean.setVideoNumber(allVideoNumber);
        mediaFolderBean.setImageNumber(allImageNumber);
        mediaFolderBean.setVideo(true);
        mediaFolders.add(0, mediaFolderBean);
    }

    /**
     * Returns every video when the path is empty. The result is a CopyOnWriteArrayList copy, so
     * callers can change it while iterating, and null from getVideoList is passed through
     * unchanged.
     */
    public static List<MediaItemInfo> getVideoListForFolder(String folderPath) {
        List<MediaItemInfo> videoList;
        if (TextUtils.isEmpty(folderPath)) {
            videoList = getVideoList(null);
        } else {
            // Single quotes are doubled so the path stays one SQL string literal. With
            // "/sdcard/DCIM", the file "/sdcard/DCIM/a.mp4" matches but "/sdcard/DCIM/x/b.mp4" is
            // excluded by the NOT LIKE clause.
            String escapedPath = folderPath.replace("'", "''");
            // Matches files directly inside the folder, not in its subfolders
            videoList = getVideoList(MediaStore.Video.Media.DATA + " LIKE '%"
                    + escapedPath + "/%' AND " + MediaStore.Video.Media.DATA + " NOT LIKE '%"
                    + escapedPath + "/%/%' AND " + MediaStore.Video.Media.MIME_TYPE + " LIKE 'video/%'");
        }
        if (videoList != null) {
            return new CopyOnWriteArrayList<>(videoList);
        } else {
            return null;
        }
    }

    /**
     * Matches the path as a substring anywhere in DATA, so it can return several videos. It
     * returns null for an empty path and does not copy the list.
     */
    public static List<MediaItemInfo> getVideoForPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String escapedPath = path.replace("'", "''");
        return getVideoList(MediaStore.Video.Media.DATA + " LIKE '%"
                + escapedPath + "%' AND " + MediaStore.Video.Media.MIME_TYPE + " LIKE 'video/%'");
    }

    public List<MediaItemInfo> getVideoList() {
        return getVideoList(null);
    }

    /**
     * Returns null when AppConfig.context is null, the query gives no cursor, or the query has
     * zero rows. Otherwise it returns a list that may be empty once rows for missing, empty or
     * non-video files are dropped. If an exception occurs mid-loop, the rows added so far are
     * still sorted and returned.
     */
    public static List<MediaItemInfo> getVideoList(String filterCondition) {
        Context context = AppConfig.context;
        List<MediaItemInfo> videoItems = null;
        if (context != null) {
            Cursor cursor = null;
            try {
                String[] projection = {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.DATE_TAKEN,
                        MediaStore.Video.Media.ALBUM,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.ARTIST,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.MIME_TYPE,
                };
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, filterCondition, null, null);
                if (cursor != null) {
                    videoItems = new ArrayList<>();
                    // The do-while below reads the current row before advancing, so the cursor
                    // must sit on the first row and the zero-row case must return before the loop
                    // starts.
                    cursor.moveToFirst();
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        return null;
                    }
                    do {
                        int videoId = cursor.getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        String title = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                        String album = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                        String artist = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                        String displayName = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                        String mimeType = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                        String path = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        // The duration is read with getInt and widened to long.
                        long duration = cursor
                                .getInt(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        long size = cursor
                                .getLong(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                        File videoFile = new File(path);
                        // Rows whose file no longer exists on disk, or whose length is zero, are
                        // skipped even though the media store still lists them.
                        if (videoFile.exists() && videoFile.length() > 0) {
                            VideoItemInfo videoItemInfo = new VideoItemInfo(videoId,
                                    title, album, artist, displayName,
                                    mimeType, path, size, duration);
                            // The display name is the file name up to its last dot. For example,
                            // "/sdcard/Movies/clip.final.mp4" becomes "clip.final", and a name
                            // with no dot is kept whole.
                            String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                            int dotIndex = fileName.lastIndexOf(".");
                            videoItemInfo.setName(dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName);
                            // Images built in getImageList get type 1, so this value separates the
                            // two kinds in a merged list.
                            videoItemInfo.setType(2);
                            // The added time is the file's last-modified milliseconds as a string,
                            // not the DATE_ADDED column. SortComparator parses it back to a long.
                            videoItemInfo.setAddedTime(String
                                    .valueOf(videoFile.lastModified()));
                            videoItemInfo.setVideo(true);
                            // The MIME check matters mainly when filterCondition is null, because
                            // the folder filters already require a video/ MIME type.
                            if (mimeType.contains("video/")) {
                                videoItems.add(videoItemInfo);
                            }
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the cursor when an exception skipped the close in the loop path. The
                // isClosed check avoids a second close after a normal run.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        if (videoItems != null) {
            SortComparator comparator = new SortComparator();
            try {
                Collections.sort(videoItems, comparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoItems;
    }

    /**
     * Image counterpart of getVideoListForFolder, with the same quote escaping,
     * direct-children-only match, CopyOnWriteArrayList copy and null pass-through.
     */
    public static List<MediaItemInfo> getImageListForFolder(String folderPath) {
        List<MediaItemInfo> imageList;
        if (TextUtils.isEmpty(folderPath)) {
            imageList = getImageList(null);
        } else {
            String escapedPath = folderPath.replace("'", "''");
            // Matches files directly inside the folder, not in its subfolders
            imageList = getImageList(MediaStore.Images.Media.DATA + " LIKE '%"
                    + escapedPath + "/%' AND " + MediaStore.Images.Media.DATA + " NOT LIKE '%"
                    + escapedPath + "/%/%' AND " + MediaStore.Images.Media.MIME_TYPE + " LIKE 'image/%'");
        }
        if (imageList != null) {
            return new CopyOnWriteArrayList<>(imageList);
        } else {
            return null;
        }
    }

    /**
     * Only the query itself is inside a try, so an exception while reading rows or decoding bounds
     * reaches the caller. A null context or cursor, or zero rows, returns null.
     */
    public static List<MediaItemInfo> getImageList(String filterCondition) {
        Context context = AppConfig.context;
        List<MediaItemInfo> imageList = null;
        if (context != null) {
            Cursor cursor = null;
            String[] projection = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT,
            };
            try {
                cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, filterCondition, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                imageList = new ArrayList<>();
                cursor.moveToFirst();
                // The zero-row check must come before the do-while, because the loop reads the
                // first row unconditionally.
                if (cursor.getCount() == 0) {
                    cursor.close();
                    return null;
                }
                // Created lazily and reused across rows, so bounds are decoded with a single
                // Options instance only when some row lacks a width.
                BitmapFactory.Options options = null;
                do {
                    int imageId = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String path = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    if (path == null) {
                        // Inside a do-while, continue jumps to the moveToNext condition, so a null
                        // path skips only that row.
                        continue;
                    }
                    File imageFile = new File(path);
                    if (imageFile.exists() && imageFile.length() > 0) {
                        // Only paths accepted by FileUtils.checkIsImageAndNoGif become items.
                        if (FileUtils.checkIsImageAndNoGif(path)) {
                            // Title-like fields are empty strings and the size is 0L. Only the id,
                            // path, size, time, type and name set below carry data.
                            ImageItemInfo imageItemInfo = new ImageItemInfo(imageId, "", "", "", path, 0L);
                            int width = cursor
                                    .getInt(cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
                            int height = cursor
                                    .getInt(cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
                            // With inJustDecodeBounds set, decodeFile reads only the header into
                            // outWidth and outHeight without allocating pixels. If decoding fails,
                            // BitmapFactory reports -1 for both dimensions. Height from the media
                            // store is used only when the stored width is positive.
                            if (width <= 0) {
                                // Read the size from the file when the media store has none
                                if (options == null) {
                                    options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                }
                                BitmapFactory.decodeFile(path, options);
                                width = options.outWidth;
                                height = options.outHeight;
                            }
                            imageItemInfo.setWidth(width);
                            imageItemInfo.setHeight(height);
                            imageItemInfo.setAddedTime(String
                                    .valueOf(imageFile.lastModified()));
                            imageItemInfo.setType(1);
                            // Every image gets the literal name "name", unlike videos, which get a
                            // name derived from the file.
                            imageItemInfo.setName("name");
                            imageItemInfo.setPath(path);
                            imageList.add(imageItemInfo);
                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        // Sorts newest first by file modification time, the same order getVideoList uses.
        if (imageList != null) {
            SortComparator comparator = new SortComparator();
            try {
                Collections.sort(imageList, comparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageList;
    }

    /**
     * A linear scan by exact path. getCursorData calls it once per row, so the cost grows with
     * rows times folders.
     */
    private static boolean containsPath(String path, List<MediaFolderBean> mediaFolders) {
        for (MediaFolderBean mediaFolder : mediaFolders) {
            if (mediaFolder.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads column 1 by position, which relies on DATA being the second projection column in both
     * callers.
     */
    private static void getCursorData(Cursor cursor, List<MediaFolderBean> mediaFolders, boolean isVideo) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(1);
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    // Skips paths with no slash after the first character, for example a file
                    // directly under "/". It also skips files that are missing, empty or rejected
                    // by FileUtils.isSupMedia.
                    if (path.lastIndexOf("/") < 1 || !file.exists() || file.length() <= 0
                            || !FileUtils.isSupMedia(path)) {
                        continue;
                    }

                    // For "/sdcard/DCIM/Camera/IMG_1.jpg", folderPath is "/sdcard/DCIM/Camera" and
                    // folderName is "Camera".
                    String folderPath = path.substring(0, path.lastIndexOf("/"));
                    String folderName = folderPath.substring(folderPath.lastIndexOf("/") + 1);

                    String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                    int dotPosition = fileName.lastIndexOf(".");

                    // Without a dot, dotPosition is -1 and type becomes the whole file name. Only
                    // the exact spellings "gif" and "GIF" are skipped, so "Gif" passes.
                    String type = fileName.substring(dotPosition + 1, fileName.length());
                    if (TextUtils.equals(type, "gif") || TextUtils.equals(type, "GIF")) {
                        continue;
                    }

                    // Folders are keyed by full path, so two "Camera" folders under different
                    // parents stay separate. Videos and images in the same folder share one entry,
                    // which keeps the isVideo flag of whichever type created it.
                    if (!containsPath(folderPath, mediaFolders)) {
                        MediaFolderBean mediaFolderBean = new MediaFolderBean();
                        mediaFolderBean.setName(folderName);
                        mediaFolderBean.setPath(folderPath);
                        mediaFolderBean.setVideo(isVideo);
                        if (isVideo) {
                            mediaFolderBean.setVideoNumber(1);
                        } else {
                            mediaFolderBean.setImageNumber(1);
                        }
                        mediaFolders.add(mediaFolderBean);
                    } else {
                        // The loop does not stop at the first match, so every entry with this path
                        // is incremented.
                        for (MediaFolderBean mediaFolder : mediaFolders) {
                            if (folderPath.equals(mediaFolder.getPath())) {
                                if (isVideo) {
                                    mediaFolder.setVideoNumber(mediaFolder.getVideoNumber() + 1);
                                } else {
                                    mediaFolder.setImageNumber(mediaFolder.getImageNumber() + 1);
                                }
                            }
                        }
                    }

                } while (cursor.moveToNext());
            }
            // Closes the cursor even when moveToFirst found no rows.
            cursor.close();
        }
    }

    // Moves the first folder whose path contains "DCIM" to the front
    private static void toTopDCIM(List<MediaFolderBean> mediaFolders) {
        // The match is case-sensitive and can fall anywhere in the path, so "/sdcard/DCIM/Camera"
        // qualifies. indexOf finds the first element equal to the matched one.
        int index = -1;
        for (MediaFolderBean mediaFolder : mediaFolders) {
            if (mediaFolder != null && mediaFolder.getPath() != null && mediaFolder.getPath().contains("DCIM")) {
                index = mediaFolders.indexOf(mediaFolder);
                break;
            }
        }
        if (index != -1) {
            // Removing and re-inserting at 0 shifts the folders that were ahead of it back by one
            // position.
            mediaFolders.add(0, mediaFolders.remove(index));
        }
    }

    /**
     * Never returns null: with no media it returns an empty list. Both branches behave the same,
     * because the ForFolder methods already treat an empty path as all media. The merged list is
     * sorted again so images and videos interleave by time.
     */
    public static List<MediaItemInfo> getAllMedia(String folderPath) {
        List<MediaItemInfo> allMedia = new ArrayList<>();
        List<MediaItemInfo> imageList;
        List<MediaItemInfo> videoList;
        if (TextUtils.isEmpty(folderPath)) {
            imageList = getImageListForFolder(null);
            videoList = getVideoListForFolder(null);
        } else {
            imageList = getImageListForFolder(folderPath);
            videoList = getVideoListForFolder(folderPath);
        }
        if (imageList != null && !imageList.isEmpty()) {
            allMedia.addAll(imageList);
        }
        if (videoList != null && !videoList.isEmpty()) {
            allMedia.addAll(videoList);
        }
        if (!allMedia.isEmpty()) {
            SortComparator comparator = new SortComparator();
            try {
                Collections.sort(allMedia, comparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return allMedia;
    }

    /**
     * Orders folders by combined count, largest first. For example, totals of 10 and 4 return -1,
     * so the folder with 10 comes first.
     */
    public static class MediaFolderComparator implements Comparator<MediaFolderBean> {
        @Override
        public int compare(MediaFolderBean bean1, MediaFolderBean bean2) {
            int bean1Count = bean1.getVideoNumber() + bean1.getImageNumber();
            int bean2Count = bean2.getVideoNumber() + bean2.getImageNumber();
            if (bean1Count > bean2Count) {
                return -1;
            } else if (bean1Count < bean2Count) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Orders items by parsed added time, newest first, so times 5000 and 3000 return -1. When
     * either time is null, both count as 0 and the items compare equal. A non-numeric time throws
     * NumberFormatException, which each caller's try around Collections.sort catches, leaving the
     * list unsorted.
     */
    private static class SortComparator implements Comparator<MediaItemInfo> {
        @Override
        public int compare(MediaItemInfo item1, MediaItemInfo item2) {
            String item1Time = item1.getAddedTime();
            String item2Time = item2.getAddedTime();
            long time1 = 0;
            long time2 = 0;
            if (item1Time != null && item2Time != null) {
                time1 = Long.valueOf(item1Time);
                time2 = Long.valueOf(item2Time);
            }
            if (time1 > time2) {
                return -1;
            } else if (time1 < time2) {
                return 1;
            }
            return 0;
        }
    }
}
