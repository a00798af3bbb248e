/*
 * Stores favorites and play history in one SQLite table keyed by file path, with two independent
 * flags and a timestamp for each. insertMusic adds a row and fails when the path already exists.
 * updateTimestampToLatest and cancelFavoriteMusic change only rows that already exist, so a new
 * path needs insertMusic and a known path needs an update. The list queries filter by one flag and
 * order by that flag's timestamp text. Timestamps are written as "yyyy-MM-dd HH:mm:ss":
 * zero-padded with the most significant field first, so text order matches time order. Write
 * methods report an SQLException as false rather than throwing.
 */
package com.fentalix.onlinemusic.localmusic.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MusicDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper creates this file on first access and then runs onCreate once.
     */
    private static final String DATABASE_NAME = "music_database.db";
    private static final int DATABASE_VERSION = 2;

    // 创建收藏与播放记录表的 SQL 语句
    private static final String CREATE_TABLE_FAVORITE_AND_HISTORY = "CREATE TABLE "
            + "favorite_and_history" + " ("
            + "file_path" + " TEXT PRIMARY KEY,"
            + "name" + " TEXT,"
            + "duration" + " INTEGER,"
            + "artist" + " TEXT,"
            + "is_favorite" + " INTEGER DEFAULT 0," // 0 表示未收藏，1 表示已收藏
            + "is_recently_used" + " INTEGER DEFAULT 0,"
            + "favorite_time" + " DATETIME DEFAULT CURRENT_TIMESTAMP,"
            + "recently_used_time" + " DATETIME DEFAULT CURRENT_TIMESTAMP"
            + ");";

    public MusicDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建收藏与播放记录表
        db.execSQL(CREATE_TABLE_FAVORITE_AND_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // 取消收藏
    public boolean cancelFavoriteMusic(Music music) {
        // Clears only is_favorite. The row and favorite_time are kept, so the track can still
        // appear in the recent list and can be re-favorited through updateTimestampToLatest.
        Log.e("VlogU", "cancelFavoriteMusic: " + music.getLocalPath());
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_favorite", 0); // 设置未收藏

        boolean success;
        try {
            // The count of changed rows is ignored, so this returns true even when no row has this
            // path.
            db.update("favorite_and_history", values,
                    "file_path = ?", new String[]{music.getLocalPath()});
            success = true;
        } catch (SQLException e) {
            e.printStackTrace();
            success = false;
        } finally {
            db.close();
        }
        return success;
    }

    // 存在则更新数据库
    public boolean updateTimestampToLatest(String filePath, boolean isFromFavorite) {
        // When isFromFavorite is true, is_favorite becomes 1 and favorite_time becomes now;
        // otherwise the same happens to the recent pair. The other pair is left untouched. A path
        // with no row changes nothing and still returns true.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Locale.US keeps ASCII digits, so timestamps from any device locale sort as text the same
        // way.
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        boolean success;
        if (isFromFavorite) {
            values.put("is_favorite", 1);
            values.put("favorite_time", currentTime);
        } else {
            values.put("is_recently_used", 1);
            values.put("recently_used_time", currentTime);
        }
        try {
            db.update("favorite_and_history", values,
            "file_path = ?", new String[]{filePath});
            success = true;
        } catch (SQLException e) {
            e.printStackTrace();
            success = false;
        } finally {
            db.close();
        }
        return success;
    }

    // 添加新的数据
    public boolean insertMusic(Music music) {
        // Flags are taken from the Music object, and both timestamps are set to now.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("file_path", music.getLocalPath());
        values.put("name", music.getTitle());
        values.put("duration", music.getDuration());
        values.put("artist", music.getArtist());
        // Stored as 1 or 0; the readers treat only 1 as true.
        values.put("is_favorite", music.isFavorite() ? 1 : 0);
        values.put("is_recently_used", music.isRecent() ? 1 : 0);

        // 获取当前时间
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Both times are set whatever the flags are. A row inserted only as a favorite still gets
        // a recently_used_time, which stays hidden until is_recently_used becomes 1.
        values.put("favorite_time", currentTime);
        values.put("recently_used_time", currentTime);

        // 尝试插入数据，失败时返回 false
        boolean success;
        Log.e("VlogU", "insertMusic: " + music.getLocalPath());
        try {
            // insertOrThrow throws on a constraint violation such as a duplicate file_path. That
            // exception is caught below, so inserting a known path returns false.
            db.insertOrThrow("favorite_and_history", null, values);
            success = true;
        } catch (SQLException e) {
            e.printStackTrace();
            success = false;
        } finally {
            db.close();
        }
        return success;
    }

    // 根据文件路径查找音乐
    public Music findMusicByFilePath(String filePath) {
        // Returns null when no row has this path.
        SQLiteDatabase db = getReadableDatabase();
        Music music = null;

        // 构造选择条件
        String selection = "file_path = ?";
        String[] selectionArgs = {filePath};

        // 执行查询
        try (Cursor cursor = db.query("favorite_and_history", null, selection, selectionArgs, null, null, null)) {

            // moveToFirst() is false on an empty result. The primary key allows at most one match,
            // so only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                // 获取字段值
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                boolean isFavorite = cursor.getInt(cursor.getColumnIndex("is_favorite")) == 1;
                boolean isRecentlyUsed = cursor.getInt(cursor.getColumnIndex("is_recently_used")) == 1;
                String favoriteTime = cursor.getString(cursor.getColumnIndex("favorite_time"));
                String recentlyUsedTime = cursor.getString(cursor.getColumnIndex("recently_used_time"));

                // 创建 Music 对象
                music = new Music(name, duration, filePath, artist,
                        isFavorite, isRecentlyUsed, favoriteTime, recentlyUsedTime);
            }
        }
        // The cursor is already closed by try-with-resources at this point.
        db.close();
        return music;
    }

    // 获取所有收藏的音乐列表，并按照收藏时间从新到旧排序
    public List<Music> getFavoriteMusicList() {
        // An empty list, not null, when no row is a favorite.
        List<Music> favoriteMusicList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        // favorite_time DESC compares the stored text, which puts newest first given the fixed
        // timestamp format. For example, "10:00:00" sorts before "09:00:00" on the same day.
        try (Cursor cursor = db.query("favorite_and_history", new String[]
                        {"file_path", "name", "duration", "artist", "is_favorite", "is_recently_used",
                                "favorite_time", "recently_used_time"}, "is_favorite = 1", null, null,
                null, "favorite_time DESC")) {

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    String artist = cursor.getString(cursor.getColumnIndex("artist"));
                    // Always true here because of the is_favorite = 1 filter; it is still read so
                    // the object matches the row.
                    boolean isFavorite = cursor.getInt(cursor.getColumnIndex("is_favorite")) == 1;
                    boolean isRecentlyUsed = cursor.getInt(cursor.getColumnIndex("is_recently_used")) == 1;
                    String favoriteTime = cursor.getString(cursor.getColumnIndex("favorite_time"));
                    String recentlyUsedTime = cursor.getString(cursor.getColumnIndex("recently_used_time"));

                    Music music = new Music(name, duration, filePath, artist,
                            isFavorite, isRecentlyUsed, favoriteTime, recentlyUsedTime);

                    favoriteMusicList.add(music);
                }
            }
        }

        return favoriteMusicList;
    }

    // 获取所有播放过的音乐列表，并按照最近使用时间从新到旧排序
    public List<Music> getRecentMusicList() {
        // Same mapping as the favorite list, but filtered on is_recently_used and ordered newest
        // first by recently_used_time.
        List<Music> recentMusicList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        try (Cursor cursor = db.query("favorite_and_history", new String[]
                        {"file_path", "name", "duration", "artist", "is_favorite", "is_recently_used",
                                "favorite_time", "recently_used_time"}, "is_recently_used = 1", null, null,
                null, "recently_used_time DESC")) {

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    String artist = cursor.getString(cursor.getColumnIndex("artist"));
                    boolean isFavorite = cursor.getInt(cursor.getColumnIndex("is_favorite")) == 1;
                    boolean isRecentlyUsed = cursor.getInt(cursor.getColumnIndex("is_recently_used")) == 1;
                    String favoriteTime = cursor.getString(cursor.getColumnIndex("favorite_time"));
                    String recentlyUsedTime = cursor.getString(cursor.getColumnIndex("recently_used_time"));

                    Music music = new Music(name, duration, filePath, artist,
                            isFavorite, isRecentlyUsed, favoriteTime, recentlyUsedTime);

                    recentMusicList.add(music);
                }
            }
        }
        db.close();

        return recentMusicList;
    }

    // 获取播放记录中最旧的一条音乐
    public Music getOldestUsedMusic() {
        // Returns the recent row with the smallest recently_used_time, or null when no row is
        // marked recent. For example, of the recent times "09:00:00" and "10:00:00" on the same
        // day, the 09:00:00 row is returned.
        SQLiteDatabase db = getReadableDatabase();
        Music oldestMusic = null;

        // 查询播放记录表中标记为最近使用的音乐，并按照最近使用时间从早到晚排序
        String query = "SELECT * FROM " + "favorite_and_history" +
                " WHERE is_recently_used = 1 ORDER BY recently_used_time ASC LIMIT 1";
        // No selection arguments are needed because the query takes no input. This cursor is
        // closed by hand below, not through try-with-resources.
        Cursor cursor = db.rawQuery(query, null);

        // 如果查询结果存在
        if (cursor.moveToFirst()) {
            // 解析查询结果中的音乐信息
            String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int duration = cursor.getInt(cursor.getColumnIndex("duration"));
            String artist = cursor.getString(cursor.getColumnIndex("artist"));
            boolean isFavorite = cursor.getInt(cursor.getColumnIndex("is_favorite")) == 1;
            boolean isRecentlyUsed = cursor.getInt(cursor.getColumnIndex("is_recently_used")) == 1;
            String favoriteTime = cursor.getString(cursor.getColumnIndex("favorite_time"));
            String recentlyUsedTime = cursor.getString(cursor.getColumnIndex("recently_used_time"));

            // 构造 Music 对象并设置其属性
            oldestMusic = new Music(name, duration, filePath, artist,
                    isFavorite, isRecentlyUsed, favoriteTime, recentlyUsedTime);
        }
        cursor.close();
        db.close();

        return oldestMusic;
    }

}
