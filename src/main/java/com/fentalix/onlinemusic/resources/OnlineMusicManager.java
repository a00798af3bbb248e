/*
 * Keeps one lazily created list of music files already saved in the app's onlineMusic download
 * folder, exposed through the WBManager methods. The folder is scanned only once, when getInstance
 * first builds the instance. Afterwards the list changes only through addListdata, which appends
 * the first entry of OnlineMusicSwap.resList, and through deletListdata. getResList returns the
 * live list, so edits made through it also change getCount and getRes.
 */
package com.fentalix.onlinemusic.resources;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;

import config.AppConfig;

import com.fentalix.onlinemusic.utils.OnlineMusicSwap;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class OnlineMusicManager implements WBManager {
    static private OnlineMusicManager manager;
    private List<MusicRes> resList = new ArrayList<>();

    /**
     * Uses the same folder rule as the download code: public Downloads on API 30 and later,
     * otherwise the external storage root, plus the app name and /onlineMusic. A missing folder,
     * or one that cannot be listed, leaves the list empty.
     */
    private OnlineMusicManager() {
        String parentPath = AppConfig.appName;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + parentPath + "/onlineMusic";
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/" + parentPath + "/onlineMusic";
        }

        File file = new File(path);
        if (file.isDirectory())//判断是否是目录
        {
            File[] fileArray = file.listFiles();
            if (fileArray != null) {
                for (int i = 0; i < fileArray.length; i++) {
                    File f = fileArray[i];
                    if (f.length() == 0) {
                        f.delete();
                    } else {
                        if (f.exists()) {
                            String nameKey = f.getAbsolutePath();
                            // The name is the text after the last slash, extension included, e.g.
                            // "song.mp3".
                            String name = nameKey.substring(nameKey.lastIndexOf("/") + 1);
                            String duration;
                            String authorName = "";
                            // One retriever is reused for every file and released once after the
                            // loop. A file with no readable duration is skipped, and any
                            // exception, such as an unsupported format or a non-numeric duration,
                            // skips only that file; a missing artist becomes "unknown".
                            try {
                                FileInputStream fis = new FileInputStream(f.getAbsolutePath());
                                try {
                                    mmr.setDataSource(fis.getFD());
                                } finally {
                                    fis.close();
                                }
                                duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                authorName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                                if (duration != null) {
                                    if (authorName != null) {
                                        resList.add(initItem(name, authorName, nameKey, Long.parseLong(duration)));
                                    } else {
                                        resList.add(initItem(name, "unknown", nameKey, Long.parseLong(duration)));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static OnlineMusicManager getInstance() {
        if (manager == null) {
            manager = new OnlineMusicManager();
        }
        return manager;
    }

    /**
     * content is stored as the native path, and duration is the metadata value in milliseconds.
     */
    private MusicRes initItem(String name, String author, String content, long duration) {
        MusicRes musicRes = new MusicRes();
        musicRes.setMusicName(name);
        musicRes.setMusicAuthor(author);
        musicRes.setMusicNativePath(content);
        musicRes.setMusicTotalTime(duration);
        return musicRes;
    }

    /**
     * Takes only the first swap entry; a null or empty swap list, or a null first entry, adds
     * nothing, and repeated calls add the same entry again.
     */
    public void addListdata() {
        List<MusicRes> chosenList = OnlineMusicSwap.resList;
        if (chosenList != null && chosenList.size() > 0) {
            MusicRes chosen = OnlineMusicSwap.resList.get(0);
            if (chosen != null) {
                resList.add(chosen);
            }
        }
    }

    /**
     * Positions at or past the end are ignored.
     */
    public void deletListdata(int pos) {
        if (pos < resList.size()) {
            resList.remove(pos);
        }
    }

    public List<MusicRes> getResList() {
        return resList;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }
}
