/*
 * Loads local audio listings from the Android media store, from folder walks on disk and from a
 * local database of favorite and recent flags, and hands the results to listener callbacks. Each
 * public find...Async method goes through executeTask, which keeps one tracked query at a time on
 * a two-thread pool: a request for a different method interrupts the running one, and a repeat of
 * the running method is ignored. The media-store finders drop paths containing excluded
 * substrings, fill a zero duration from the file's own metadata, and copy the two flags from the
 * database by exact file path. The full-library, recording and folder lists are cached in fields
 * after their first load, while database writes go straight to the pool outside the cancellation
 * logic.
 */
package com.fentalix.onlinemusic.localmusic.models;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 本地音乐管理模型，从 {@link android.provider.MediaStore.Audio.Media#EXTERNAL_CONTENT_URI} 和 {@link MediaStore.Files#getContentUri(String)} 中查询音乐信息
 */
public class MusicLibraryModel {

    /**
     * Used for content resolver queries and the DownloadManager service; getMusicData and
     * getDataColumn take their own context argument instead.
     */
    private final Context context;
    /**
     * Two threads, so a cancelled task can still be finishing while its replacement starts, and
     * the database writes submitted with execute share these same threads.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2); // 使用线程池
    private final MusicDatabaseHelper dbHelper;
    /**
     * Guarded by taskLock together with the next field and isTaskRunning; holds the Future that a
     * later request for another method interrupts.
     */
    private Future<?> currentTask; // 当前执行的任务
    /**
     * Deduplication key set by executeTask; it names a method, not its arguments, so two name
     * searches with different text count as the same task.
     */
    private String lastExecutedMethod; // 上次执行的方法名称
    /**
     * Caches filled on first load and returned as the same instances afterwards; allMusicList is
     * built by findAllMusic and recordingMusicList by findLocalRecordingsAsync.
     */
    private List<Music> allMusicList, recordingMusicList;
    /**
     * Cache of top-level folder names built once by findMusicFolders.
     */
    private List<String> musicFolders;
    private boolean isTaskRunning = false;
    /**
     * Separate from the object monitor that the synchronized finders lock, so executeTask does not
     * wait for a running query before submitting the next one.
     */
    private final Object taskLock = new Object(); // 保护任务状态字段

    public MusicLibraryModel(Context context) {
        this.context = context;
        dbHelper = new MusicDatabaseHelper(context);
    }

    /**
     * 判断是否需要跳过新任务，不同方法的任务正在执行时将其取消
     *
     * @param methodName 方法名称
     * @return 如果同一方法的任务正在执行则返回 true（不再执行新任务），否则返回 false
     */
    private boolean cancelCurrentTaskIfNeeded(String methodName) {
        // Reads the task fields without locking, so it must only be called while holding taskLock,
        // as executeTask does. With no task running it returns false and touches nothing.
        if (isTaskRunning) {
            // Example: findMusicByNameAsync("a") is running when findMusicByNameAsync("b")
            // arrives; the keys match, so the second request is dropped and its listener is never
            // called.
            if (methodName.equals(lastExecutedMethod)) {
                return true; // 同方法不取消任务
            }
            if (currentTask != null) {
                // The query itself is not stopped mid-cursor, but the interrupt checks before it
                // and before each callback make the cancelled task skip its listener.
                currentTask.cancel(true); // 中断当前任务
            }
        }
        return false;
    }

    /**
     * 创建 Music 对象
     *
     * @param filePath 文件路径
     * @return 返回创建的 Music 对象
     */
    private Music createMusicFromFilePath(String filePath) {
        // Used for files found by walking folders: the title comes from the file name, the
        // duration from the file's metadata, the artist is left empty, and only the favorite and
        // recent flags come from the database row for this exact path.
        Music music = dbHelper.findMusicByFilePath(filePath);
        boolean isFavorite = false;
        boolean isRecent = false;
        if (music != null) {
            isFavorite = music.isFavorite();
            isRecent = music.isRecent();
        }
        String title = getTitleFromPath(filePath);
        int duration = getDurationUsingMediaPlayer(filePath);
        return new Music(title, duration, filePath, "", isFavorite, isRecent);
    }

    /**
     * 执行异步任务
     *
     * @param methodName 方法名称
     * @param task       异步任务
     */
    private void executeTask(final String methodName, final Runnable task) {
        // Checking, recording and submitting happen under one lock, and the worker takes the same
        // lock before clearing the fields, so it cannot clear currentTask before the submit result
        // has been stored.
        synchronized (taskLock) {
            if (cancelCurrentTaskIfNeeded(methodName)) {
                return; // 如果是同方法就不再执行
            }

            // Set before submission, so a repeat call for this method is ignored from now until
            // the worker clears the flag.
            lastExecutedMethod = methodName;
            isTaskRunning = true; // 标记新任务已开始
            // If a cancel arrives during the 10 ms sleep, sleep throws and the catch below ends
            // the task without running it.
            currentTask = executor.submit(() -> {
                try {
                    // 添加一个小的延迟
                    Thread.sleep(10);
                    // Covers an interrupt that lands after the sleep ended but before the work
                    // starts.
                    if (!Thread.currentThread().isInterrupted()) {
                        // 只有在任务未被中断时才执行
                        task.run();
                    }
                    // An interrupted task leaves the fields alone because the request that
                    // cancelled it has already stored its own Future and set isTaskRunning;
                    // clearing them here would let a duplicate of the newer method start.
                    synchronized (taskLock) {
                        if (!Thread.currentThread().isInterrupted()) {
                            currentTask = null; // 执行完毕后清空当前任务
                            isTaskRunning = false; // 标记任务已完成
                        }
                    }
                } catch (InterruptedException e) {
                    // 如果线程被中断，则直接退出
                    Thread.currentThread().interrupt();
                }
            });
        }
    }

    /**
     * 在媒体数据库中查询本地所有音乐信息
     *
     * @return 返回音乐列表
     */
    private synchronized List<Music> findAllMusic() {
        // 如果缓存存在，则直接返回缓存数据
        if (allMusicList != null) return allMusicList;

        // Assigned before the query, and the method holds the model's monitor, so a second caller
        // waits here and then receives this same list instead of scanning again.
        allMusicList = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST};
        // The provider does the sorting and the loop keeps that order, so the cached list is in
        // ascending title order.
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sortOrder);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Media store durations are in milliseconds, the same unit
                // getDurationUsingMediaPlayer returns; a 0 here is treated as missing.
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                // 过滤文件路径
                if (!isFilePathValid(filePath, new String[]{"VlogU", "MyMovie"})) continue;

                // Rows whose path contains either excluded substring anywhere, compared
                // case-sensitively, were skipped just above before any more columns are read.
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));

                // 如果 duration 为 0，通过 MediaPlayer 获取时长
                if (duration == 0) {
                    // The fallback reads the file itself; if that also fails the track keeps a
                    // duration of 0.
                    duration = getDurationUsingMediaPlayer(filePath);
                }

                // 判断文件是否存在
                if (new File(filePath).exists()) {
                    // Rows whose file no longer exists on disk are dropped even though the
                    // provider still lists them. A path with no database row keeps both flags
                    // false.
                    Music music = dbHelper.findMusicByFilePath(filePath);
                    boolean isFavorite = false;
                    boolean isRecent = false;
                    if (music != null) {
                        isFavorite = music.isFavorite();
                        isRecent = music.isRecent();
                    }
                    Music musicVO = new Music(title, duration, filePath, artist, isFavorite, isRecent);
                    allMusicList.add(musicVO);
                }
            }
            cursor.close();
        }

        return allMusicList;
    }

    /**
     * 在媒体数据库中查询指定文件夹下的音乐信息
     *
     * @param folderName 文件夹路径（用于匹配文件路径中的子字符串）
     * @return 返回音乐列表
     */
    private synchronized List<Music> findMusicByFolder(String folderName) {
        // Not cached: every call runs a fresh query, unlike findAllMusic.
        List<Music> musicList = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST};
        String selection = MediaStore.Audio.Media.DATA + " LIKE ?";
        // The % wildcards make this a substring match anywhere in the path: "Music" matches
        // "/storage/emulated/0/Music/a.mp3" and also
        // "/storage/emulated/0/Download/MusicOld/b.mp3". Any % or _ inside folderName also acts as
        // a wildcard.
        String[] selectionArgs = {"%" + folderName + "%"};
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";

        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                if (!isFilePathValid(filePath, new String[]{"VlogU", "MyMovie"}))
                    continue; // 跳过不符合要求的文件路径
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));

                // 如果 duration 为 0，通过 MediaPlayer 获取时长
                if (duration == 0) {
                    duration = getDurationUsingMediaPlayer(filePath);
                }

                // 检查文件是否存在
                if (new File(filePath).exists()) {
                    // Same row handling as findAllMusic: missing files are dropped and the flags
                    // come from the database by exact path.
                    Music music = dbHelper.findMusicByFilePath(filePath);
                    boolean isFavorite = false;
                    boolean isRecent = false;
                    if (music != null) {
                        isFavorite = music.isFavorite();
                        isRecent = music.isRecent();
                    }
                    Music musicVO = new Music(title, duration, filePath, artist, isFavorite, isRecent);
                    musicList.add(musicVO);
                }
            }
            cursor.close();
        }
        return musicList;
    }

    /**
     * 查询指定名称的音乐列表
     *
     * @param name 查询的名称
     * @return 满足模糊查询的音乐列表
     */
    private synchronized List<Music> findMusicByName(String name) {
        List<Music> musicList = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // 选择要返回的列
        String[] projection = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST
        };

        // COLLATE NOCASE ignores ASCII case and the % signs make it a substring match, so "love"
        // finds "Lovely Day". An empty name becomes "%%" and matches every non-null title.
        String selection = MediaStore.Audio.Media.TITLE + " COLLATE NOCASE LIKE ?";
        String[] selectionArgs = {"%" + name + "%"};
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";

        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                if (!isFilePathValid(filePath, new String[]{"VlogU", "MyMovie"}))
                    continue; // 跳过不符合要求的文件路径
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));

                // 如果 duration 为 0，通过 MediaPlayer 获取时长
                if (duration == 0) {
                    duration = getDurationUsingMediaPlayer(filePath);
                }

                // 检查文件是否存在
                if (new File(filePath).exists()) {
                    Music music = dbHelper.findMusicByFilePath(filePath);
                    boolean isFavorite = false;
                    boolean isRecent = false;
                    if (music != null) {
                        isFavorite = music.isFavorite();
                        isRecent = music.isRecent();
                    }
                    Music musicVO = new Music(title, duration, filePath, artist, isFavorite, isRecent);
                    musicList.add(musicVO);
                }
            }
            cursor.close();
        }

        return musicList;
    }

    /**
     * 根据 URI 获取音乐对象
     *
     * @param uri 需要获取音乐对象的 URI
     * @return 获取到的音乐对象
     */
    private synchronized Music findMusicByUri(Uri uri) {
        // Holds the model's monitor like the other finders, so it waits for any library, folder or
        // name query already in progress.
        return getMusicData(context, uri);
    }

    /**
     * 查找设备中音乐文件所在的文件夹列表
     *
     * @return 包含符合条件的文件夹路径的列表
     */
    private synchronized List<String> findMusicFolders() {
        // Later calls return this same list without querying again.
        if (musicFolders != null) return musicFolders;
        musicFolders = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
        // Selects every audio entry in the external files table; with no sort order, folders are
        // listed in the order their first qualifying file is returned.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;

        Cursor cursor = context.getContentResolver().query(
                uri,
                projection,
                selection,
                null,
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                String filePath = cursor.getString(dataIndex);
                // Example with root /storage/emulated/0: a file in /storage/emulated/0/Music/Album
                // leaves /Music/Album, split into "", "Music", "Album", so "Music" is kept. A file
                // directly in /storage/emulated/0/Music leaves only "", "Music", gets null and
                // adds no folder.
                String handlerFolderPath = handlerFolderPath(new File(filePath).getParent());

                // The exclusion test sees only the folder name, and the contains check keeps each
                // name once.
                if (handlerFolderPath != null && isFilePathValid(handlerFolderPath, new String[]{"VlogU", "MyMovie"}) && !musicFolders.contains(handlerFolderPath)) {
                    musicFolders.add(handlerFolderPath);
                }
            }
            cursor.close();
        }

        return musicFolders;
    }

    /**
     * 获取录音文件保存路径
     */
    private String getAudioRecordSavePath() {
        String baseDir;
        // From Android 11 (R) on, recordings are looked for under the public Downloads folder.
        // Before that, AppConfig.savedPath is used when set, else the external root. Example:
        // ".../Download/<DIR_NAME>/AudioRecorder".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + AppConfig.appName;
        } else {
            baseDir = TextUtils.isEmpty(AppConfig.savedPath) ? Environment.
                    getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.appName : AppConfig.savedPath;
        }

        // Both branches end in the same AudioRecorder subfolder, which findLocalRecordingsAsync
        // walks recursively.
        return baseDir + File.separator + "AudioRecorder";
    }

    /**
     * 使用 {@link MediaMetadataRetriever} 获取文件路径的持续时间
     *
     * @param filePath 媒体文件路径
     * @return 文件持续时间
     */
    private int getDurationUsingMediaPlayer(String filePath) {
        // Reads the file directly by path; every finder here calls it whenever a duration of 0
        // turns up.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // Yields milliseconds as text, or null when the file has no duration entry; null makes
            // parseInt throw, which the catch turns into 0.
            String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Integer.parseInt(durationString);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers cannot tell this failure value from a real zero duration; they store it like
            // any other.
            return 0; // 返回 0 表示无法获取时长
        } finally {
            try {
                // Released in finally so the retriever is freed on success and failure alike; a
                // failing release is only logged.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从游标中获取音乐 Model
     *
     * @param cursor 游标
     * @return 音乐数据
     */
    @Nullable
    private Music getMusicDataFromCursor(Cursor cursor) {
        // Only the first row is read. A null cursor or an empty result gives null.
        if (cursor != null && cursor.moveToFirst()) {
            int localPathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int titleIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
            int durationIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION);
            // The artist is never set here, unlike in the media-store list finders, so it keeps
            // whatever the no-argument Music constructor gives it.
            Music model = new Music();
            model.setLocalPath(cursor.getString(localPathIndex));
            model.setTitle(cursor.getString(titleIndex));
            // Same zero-duration fallback as the list finders, reading the file at the path just
            // taken from the cursor.
            if (cursor.getInt(durationIndex) == 0) {
                model.setDuration(getDurationUsingMediaPlayer(model.getLocalPath()));
            } else {
                model.setDuration(cursor.getInt(durationIndex));
            }
            return model;
        }
        return null;
    }

    /**
     * 从给定的路径中解析标题，获取文件名并去除扩展名。
     *
     * @param path 文件路径
     * @return 返回解析后的标题，如果路径中没有斜杠，则返回空字符串
     */
    private String getTitleFromPath(String path) {
        // Only '/' counts as a separator. "/sdcard/Music/song.mp3" gives "song";
        // "/a/b/archive.tar.gz" gives "archive.tar" because only the last dot is cut; "/a/.hidden"
        // gives an empty title; "song.mp3" with no slash gives an empty string.
        int lastSlashIndex = path.lastIndexOf("/");

        // 如果找到了斜杠
        if (lastSlashIndex != -1) {
            // 获取文件名部分（最后一个斜杠之后的部分）
            String fileNameWithExtension = path.substring(lastSlashIndex + 1);

            // 查找文件名中是否有扩展名
            int lastDotIndex = fileNameWithExtension.lastIndexOf(".");

            // 如果找到了扩展名，提取不带扩展名的文件名
            if (lastDotIndex != -1) {
                return fileNameWithExtension.substring(0, lastDotIndex);
            }

            // 返回不带扩展名的文件名
            return fileNameWithExtension;
        } else {
            // 如果没有找到斜杠，返回空字符串
            return "";
        }
    }

    /**
     * 处理文件夹路径，提取路径中的有效部分。
     *
     * @param folderPath 文件夹路径
     * @return 返回路径中的有效部分，如果路径不符合要求则返回 null
     */
    private String handlerFolderPath(String folderPath) {
        // Removes the first occurrence of the external storage root, then keeps the first path
        // segment below it.
        String path = folderPath.replaceFirst(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
        String[] paths = path.split("/");
        // Index 0 is the empty string before the leading slash, so paths[1] is the top-level
        // folder; three or more parts means the folder lies at least two levels below the root.
        if (paths.length >= 3) return paths[1];
        return null;
    }

    /**
     * 判断文件路径是否有效
     *
     * @param filePath      文件路径
     * @param excludedParts 要排除的子字符串数组
     * @return 如果文件路径不包含排除的子字符串则返回 true，否则返回 false
     */
    private boolean isFilePathValid(String filePath, String[] excludedParts) {
        // A case-sensitive substring test over the whole path, so an excluded word in any folder
        // or in the file name rejects it; an empty array accepts every path.
        for (String excludedPart : excludedParts) {
            if (filePath.contains(excludedPart)) {
                return false;  // 如果文件路径包含不符合条件的部分，返回 false
            }
        }
        return true; // 如果文件路径不包含不符合条件的部分，返回 true
    }

    /**
     * 检查文件是否为音乐文件
     *
     * @param file 要检查的文件
     * @return 如果文件是音乐文件，则返回 true；否则返回 false。
     */
    private boolean isMusicFile(File file) {
        String fileName = file.getName();
        // With no dot, lastIndexOf gives -1 and the whole name is used, so a file named just "mp3"
        // passes; "Song.MP3" passes too, since the comparison ignores case.
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);

        // 支持的音乐文件格式列表
        String[] musicExtensions = {"mp3", "wav", "ogg", "flac"};

        // 遍历支持的音乐文件扩展名列表
        for (String ext : musicExtensions) {
            if (extension.equalsIgnoreCase(ext)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 检查文件名是否包含指定关键字
     *
     * @param file      要检查的文件
     * @param condition 要搜索的关键字
     * @return 如果文件名包含指定关键字，则返回 true；否则返回 false。
     */
    private boolean matchesCondition(File file, String condition) {
        // 根据文件名判断是否符合条件
        String fileName = file.getName().toLowerCase();
        // An empty condition is contained in every name, which is how findLocalRecordingsAsync
        // accepts every music file.
        return fileName.contains(condition.toLowerCase());
    }

    /**
     * 查询下载管理器
     *
     * @param context       应用上下文
     * @param whereClauses  查询的 Where 子句
     * @param selectionArgs 查询的参数
     * @return 返回包含查询结果的游标
     */
    private Cursor queryDownloadManager(Context context, String whereClauses, String[] selectionArgs) {
        // Only whether whereClauses is null matters; its text is never parsed.
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();

        // 设置查询条件
        if (whereClauses != null) {
            // The status constants are bit flags, so OR-ing them keeps downloads that either
            // succeeded or failed.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);
        }

        // 添加下载 ID 查询条件
        if (selectionArgs != null && selectionArgs.length > 0) {
            // Only the first argument is used, parsed as a numeric download id; a non-numeric
            // value throws NumberFormatException, which findMusicByUriAsync catches and reports as
            // an empty result.
            query.setFilterById(Long.parseLong(selectionArgs[0]));
        }

        // 执行查询操作
        return downloadManager.query(query);
    }

    /**
     * 在指定文件夹中递归地搜索音乐文件
     *
     * @param folder     要搜索的文件夹
     * @param condition  搜索条件
     * @param musicFiles 存储搜索结果的集合
     */
    private void searchMusicInFolder(File folder, String condition, List<Music> musicFiles) {
        // Also stops at a path that does not exist, such as a recordings folder never created.
        if (folder == null || !folder.isDirectory()) {
            return; // 无效路径或不是目录，不再递归处理
        }
        // listFiles returns null when the folder cannot be read, in which case nothing is added.
        File[] files = folder.listFiles();
        if (files != null) {
            // 存储文件及其最后修改时间的 Pair 列表
            List<Pair<File, Long>> fileListWithTime = new ArrayList<>();

            for (File file : files) {
                // Subfolders are searched as soon as the loop meets them, so their results land in
                // musicFiles before this folder's own files.
                if (file.isDirectory()) {
                    // 递归子文件夹
                    searchMusicInFolder(file, condition, musicFiles);
                } else if (isMusicFile(file) && matchesCondition(file, condition)) {
                    // 将文件与其最后修改时间存储在列表中
                    long finalModified = file.lastModified();
                    // The modification time is read once per file and kept with it for the sort.
                    fileListWithTime.add(new Pair<>(file, finalModified));
                }
            }

            // 按最后修改时间降序排序
            Collections.sort(fileListWithTime, (pair1, pair2) -> Long.compare(pair2.second, pair1.second));

            // 将排序后的文件添加到结果中
            for (Pair<File, Long> pair : fileListWithTime) {
                // Comparing pair2 to pair1 sorts newest first, but only within one folder.
                // Example: folder A holding a.mp3 (modified at 100) and b.mp3 (at 200) plus
                // subfolder S holding c.mp3 yields c, b, a. Each file then costs a database lookup
                // and a metadata read.
                File file = pair.first;
                // 将文件转换为 Music 对象并添加到结果中
                musicFiles.add(createMusicFromFilePath(file.getAbsolutePath()));
            }
        }
    }

    /**
     * 判断 Uri 是否为下载文档
     *
     * @param uri 要判断的 Uri
     * @return 如果 Uri 是下载文档，则返回 true；否则返回 false。
     */
    public boolean isDownloadsDocument(Uri uri) {
        // equals is called on the constant, so a URI with no authority gives false rather than
        // throwing; the next two checks work the same way.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 判断 Uri 是否为外部存储文档
     *
     * @param uri 要判断的 Uri
     * @return 如果 Uri 是外部存储文档，则返回 true；否则返回 false。
     */
    public boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 判断是否为媒体文档
     *
     * @param uri 要进行判断的 Uri
     * @return 如果 Uri 表示媒体文档，则返回 true；否则返回 false。
     */
    public boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 取消收藏音乐
     *
     * @param music 要取消收藏的音乐
     */
    public void cancelFavoriteMusicAsync(Music music) {
        // Submitted straight to the pool rather than through executeTask, so it is neither
        // deduplicated nor cancelled and may run alongside a query on the second thread. Failures
        // are only logged and the caller gets no signal.
        executor.execute(() -> {
            try {
                dbHelper.cancelFavoriteMusic(music);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 异步任务——查询本地所有音乐
     *
     * @param listener 音乐加载监听器，用于处理加载完成后的逻辑
     */
    public void findAllMusicAsync(OnMusicLoadedListener listener) {
        // The listener runs on a pool thread, not the caller's thread; an interrupted task skips
        // the call, and a null listener is allowed.
        executeTask("findAllMusicAsync", () -> {
            try {
                // 加载音乐列表
                List<Music> musicList = findAllMusic();
                if (!Thread.currentThread().isInterrupted() && listener != null) {
                    listener.onMusicLoaded(musicList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 异步任务——查询收藏的音乐
     *
     * @param listener 音乐加载监听器，用于处理加载完成后的逻辑
     */
    public void findFavoriteMusicListAsync(OnMusicLoadedListener listener) {
        executeTask("findFavoriteMusicListAsync", () -> {
            try {
                // Read from the database on every call; there is no cache for favorites or
                // recents.
                List<Music> musicList = dbHelper.getFavoriteMusicList();
                if (!Thread.currentThread().isInterrupted() && listener != null) {
                    listener.onMusicLoaded(musicList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 异步任务——查询本地录音
     *
     * @param listener 音乐加载监听器，用于处理加载完成后的逻辑
     */
    public void findLocalRecordingsAsync(OnMusicLoadedListener listener) {
        executeTask("findLocalRecordingsAsync", () -> {
            try {
                // Checked on the pool thread without the model's monitor; once a list exists,
                // later calls return it without walking the folder again.
                if (recordingMusicList == null) {
                    recordingMusicList = new ArrayList<>();
                    String audioRecordSavePath = getAudioRecordSavePath();
                    // The empty condition accepts every file with a music extension in the folder
                    // and all its subfolders.
                    searchMusicInFolder(new File(audioRecordSavePath), "", recordingMusicList);
                }

                if (!Thread.currentThread().isInterrupted() && listener != null) {
                    listener.onMusicLoaded(recordingMusicList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 异步任务——根据文件夹查询本地所有音乐
     *
     * @param folder   文件夹名称，用于筛选音乐
     * @param listener 音乐加载监听器，用于处理加载完成后的逻辑
     */
    public void findMusicByFolderAsync(String folder, OnMusicLoadedListener listener) {
        executeTask("findMusicByFolderAsync", () -> {
            try {
                List<Music> musicList = findMusicByFolder(folder);
                if (!Thread.currentThread().isInterrupted() && listener != null) {
                    listener.onMusicLoaded(musicList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 异步任务——根据文件名称查询本地所有音乐
     *
     * @param name     音乐名称，用于筛选音乐
     * @param listener 音乐加载监听器，用于处理加载完成后的逻辑
     */
    public void findMusicByNameAsync(final String name, OnMusicLoadedListener listener) {
        executeTask("findMusicByNameAsync", () -> {
            try {
                List<Music> musicList = findMusicByName(name);
                if (!Thread.currentThread().isInterrupted() && listener != null) {
                    listener.onMusicLoaded(musicList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 异步任务——根据 URI 查询本地所有音乐
     *
     * @param uri      音乐 URI，用于筛选音乐
     * @param listener 音乐加载监听器，用于处理加载完成后的逻辑
     */
    public void findMusicByUriAsync(final Uri uri, OnMusicLoadedListener listener) {
        executeTask("findMusicByUriAsync", () -> {
            try {
                Music music = null;
                try {
                    // Any failure while resolving the URI is caught here, so the listener still
                    // gets an answer.
                    music = findMusicByUri(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!Thread.currentThread().isInterrupted() && listener != null) {
                    // Unless interrupted or given no listener, exactly one callback is made: a
                    // one-element list when the URI resolves, otherwise an immutable empty list
                    // that listeners cannot add to.
                    if (music != null) {
                        List<Music> musicList = new ArrayList<>();
                        musicList.add(music);
                        listener.onMusicLoaded(musicList);
                        return;
                    }
                    listener.onMusicLoaded(Collections.emptyList());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 异步方法，获取音乐文件夹列表
     *
     * @param listener 音乐文件夹监听器，用于接收搜索到的文件夹列表
     */
    public void findMusicFoldersAsync(OnMusicFolderListener listener) {
        // The key differs from the method's name; it only has to differ from the other keys for
        // the duplicate check to work.
        executeTask("findMusicFolders", () -> {
            try {
                List<String> musicFolders = findMusicFolders();
                if (!Thread.currentThread().isInterrupted() && listener != null) {
                    listener.onSearchFolder(musicFolders);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 异步任务——查询最近播放的音乐
     *
     * @param listener 音乐加载监听器，用于处理加载完成后的逻辑
     */
    public void findRecentMusicListAsync(OnMusicLoadedListener listener) {
        executeTask("findRecentMusicListAsync", () -> {
            try {
                List<Music> musicList = dbHelper.getRecentMusicList();
                if (!Thread.currentThread().isInterrupted() && listener != null) {
                    listener.onMusicLoaded(musicList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 从音频文件中获取源数据的列
     *
     * @param context       上下文，用于访问内容解析器
     * @param uri           音频文件的 Uri
     * @param selection     选择子句
     * @param selectionArgs 选择参数
     * @return 返回 Music 对象，如果获取失败则返回 null
     */
    public Music getDataColumn(Context context, Uri uri, String selection,
                               String[] selectionArgs) {
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION};
        // A null cursor is allowed: try-with-resources skips closing a null resource and
        // getMusicDataFromCursor returns null for it. Any other cursor is closed on every exit,
        // exceptions included.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            Music musicDataFromCursor = getMusicDataFromCursor(cursor);
            if (musicDataFromCursor != null) return musicDataFromCursor;
        }
        return null;
    }

    /**
     * 从给定的 URI 中获取音乐数据，并返回一个 {@link Music} 对象。
     *
     * @param context 上下文，用于获取音频数据
     * @param uri     要获取数据的 URI
     * @return 包含音乐数据的 {@link Music} 对象，如果无法获取数据则返回 null
     */
    @SuppressLint("NewApi")
    public Music getMusicData(Context context, Uri uri) {
        // Document URIs are resolved by provider authority first, then plain content URIs are
        // queried directly; any other scheme, and documents from other providers, give null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 检查是否是外部存储文档
            if (isExternalStorageDocument(uri)) {
                // 如果是外部存储，获取文档 ID
                String docId = DocumentsContract.getDocumentId(uri);
                // 将文档 ID 分割为类型和路径
                String[] split = docId.split(":");
                // 检查是否是主要的外部存储
                if ("primary".equalsIgnoreCase(split[0])) {
                    // 创建一个音乐数据对象
                    Music music = new Music();
                    // 设置音乐文件路径
                    music.setLocalPath(Environment.getExternalStorageDirectory() + "/" + split[1]);
                    // 从音乐文件路径中获取标题
                    music.setTitle(getTitleFromPath(music.getLocalPath()));
                    // 获取音乐的时长
                    music.setDuration(getDurationUsingMediaPlayer(music.getLocalPath()));
                    // Built from the document id alone with no provider query:
                    // "primary:Music/a.mp3" gives the storage root plus "/Music/a.mp3" with title
                    // "a". Ids for other volumes fall through to the final null.
                    return music;
                }
            } else if (isDownloadsDocument(uri)) {
                // 如果是下载文档，通过 {@link DownloadManager#query} 获取音乐数据
                try (Cursor cursor = queryDownloadManager(context, "WHERE _id = ?", new String[]{DocumentsContract.getDocumentId(uri)})) {
                    // The document id is passed as the download id; the where text only switches
                    // on the status filter.
                    return getMusicDataFromCursor(cursor);
                }
            } else if (isMediaDocument(uri)) {
                // 如果是媒体文档，获取文档 ID
                String docId = DocumentsContract.getDocumentId(uri);
                // 将文档 ID 分割为类型和内容
                String[] split = docId.split(":");
                // 获取文档类型
                String type = split[0];
                // Example: id "audio:42" selects the audio table and queries it with _id=42. A
                // type other than the three listed leaves the URI null.
                Uri contentUri = null;
                // 根据文档类型获取对应的内容 URI
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // 使用内容 URI 获取音乐数据
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是普通的内容 URI，使用内容 URI 获取音乐数据
            return getDataColumn(context, uri, null, null);
        }
        // 无法获取音乐数据时返回 null
        return null;
    }

    /**
     * 将收藏音乐添加到数据库
     *
     * @param music 要添加为收藏的音乐
     */
    public void insertFavoriteMusicAsync(Music music) {
        // The title fill and flag change happen on the caller's thread before queuing, so the
        // passed object is already changed when this method returns.
        if (TextUtils.isEmpty(music.getTitle())) music.setTitle(getTitleFromPath(music.getLocalPath()));
        music.setFavorite(true);
        executor.execute(() -> {
            try {
                boolean isSuccess = dbHelper.insertMusic(music);
                if (!isSuccess) {
                    // When insertMusic reports false, updateTimestampToLatest is called for this
                    // path with true; the recent-music variant below passes false.
                    dbHelper.updateTimestampToLatest(music.getLocalPath(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * 将最近播放的音乐添加到数据库
     *
     * @param music 要添加为最近播放的音乐
     */
    public void insertRecentMusicAsync(Music music) {
        if (TextUtils.isEmpty(music.getTitle())) music.setTitle(getTitleFromPath(music.getLocalPath()));
        music.setRecent(true);
        executor.execute(() -> {
            try {
                boolean isSuccess = dbHelper.insertMusic(music);
                if (!isSuccess) {
                    dbHelper.updateTimestampToLatest(music.getLocalPath(), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 该监听器用于处理音乐文件夹搜索结果的事件。
     */
    public interface OnMusicFolderListener {
        /**
         * 当文件夹搜索完成时调用回调方法。
         *
         * @param folderList 包含搜索到的音乐文件夹列表的列表
         */
        void onSearchFolder(List<String> folderList);
    }

    /**
     * 该监听器用于处理音乐加载事件。
     */
    public interface OnMusicLoadedListener {
        /**
         * 当音乐加载完成时调用回调方法。
         *
         * @param musicList 音乐列表
         */
        void onMusicLoaded(List<Music> musicList);
    }
}
