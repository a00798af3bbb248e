/*
 * Classifies paths as image or video by their lower-cased extension, and turns a picked content
 * uri into a file path. Document uris are routed by their provider authority; other content uris,
 * and any media-store lookups they lead to, end in one query of the DATA column.
 */
package com.fentalix.mediafilemanage.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * File type checks and content-uri resolution for the gallery.
 */
public class FileUtils {
    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "webp", "bmp", "heic", "heif", "gif"};
    private static final String[] VIDEO_TYPES = {"mp4", "3gp", "mkv", "mov", "webm", "m4v", "avi", "ts"};

    /**
     * Only text after a dot that follows the last slash counts, so a dotted folder is not mistaken
     * for an extension: "/a.b/file" gives "" and "/x/Clip.MP4" gives "mp4".
     */
    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    /**
     * The match is exact and case-sensitive; callers pass the extension already lower-cased, and
     * an empty extension matches nothing.
     */
    private static boolean in(String value, String[] list) {
        for (String s : list) {
            if (s.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImageFile(String path) {
        return in(extension(path), IMAGE_TYPES);
    }

    public static boolean isVideoFile(String path) {
        return in(extension(path), VIDEO_TYPES);
    }

    /**
     * An image the editor can take as a still: any image type but GIF.
     */
    public static boolean checkIsImageAndNoGif(String path) {
        // GIF is listed in IMAGE_TYPES, so it has to be excluded by name here.
        String ext = extension(path);
        return !"gif".equals(ext) && in(ext, IMAGE_TYPES);
    }

    /**
     * A photo (not GIF) or video file the editor supports.
     */
    public static boolean isSupMedia(String path) {
        return checkIsImageAndNoGif(path) || in(extension(path), VIDEO_TYPES);
    }

    /**
     * The image at path decoded at full size, or null when it cannot be read.
     */
    public static Bitmap getLocalBitmap(String path) {
        try {
            // decodeFile returns null by itself for a file it cannot decode; only the
            // out-of-memory error of a very large image needs catching.
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The file path behind a content uri (media store, downloads, external storage documents),
     * or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        // Document uris are routed by authority; any other uri falls through to the scheme checks
        // below.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                // A primary-volume id looks like "primary:DCIM/a.jpg" and maps under the external
                // storage directory; ids on other volumes give null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A downloads id is either a raw path behind the prefix, or a numeric row id
                // looked up in the public downloads table; a non-numeric id gives null.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids are "kind:rowId", so "image:42" queries the images table for _id 42;
                // kinds other than image, video or audio give null.
                String[] split = docId.split(":");
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // A plain content uri is queried directly, while a file uri already holds its path.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // try-with-resources closes the cursor; the query may return null, and an empty result
        // falls through to null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (RuntimeException e) {
            // Provider errors such as a refused permission or a missing DATA column come back as
            // null instead of being thrown.
            return null;
        }
        return null;
    }
}
