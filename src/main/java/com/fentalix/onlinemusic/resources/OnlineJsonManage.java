/*
 * Builds the MusicRes entries that a resource adapter reads through the WBManager methods, either
 * from server items of one music type or from a local JSON array file. Both paths derive the
 * download folder: the public Downloads directory on API 30 and later, or the external storage
 * root before that, followed by the app name and /onlineMusic. They create the folder when absent
 * and flag an entry as present when its expected file exists there. resList keeps every built
 * entry for getResFromLocal; list starts as a copy, serves getCount and getRes, and is what sort
 * rewrites.
 */
package com.fentalix.onlinemusic.resources;

import android.os.Build;
import android.os.Environment;

import config.AppConfig;

import com.fentalix.onlinemusic.bean.OnlineMusicData;
import com.fentalix.onlinemusic.service.UrlService;
import com.fentalix.onlinemusic.utils.CoverHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineJsonManage implements WBManager, Serializable {
    private List<MusicRes> list;
    private List<String> RuleList;
    private List<MusicRes> resList;
    private String type;


    public static long dateToLong(Date date) {
        return date.getTime();
    }


    /**
     * Converts milliseconds to minutes:seconds by integer division, dropping the remainder; 125500
     * gives 125 s, shown as "02:05", and minutes are not wrapped at 60, so 3725000 gives "62:05".
     */
    private String formatDuration(long duration) {
        long seconds = duration / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8 text for the JSON parser.
     */
    private String readFile(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        inputStream.close();
        return outputStream.toString("UTF-8");
    }

    /**
     * Rebuilds list in rule order: for each rule, every resource whose musicId occurs anywhere
     * inside the rule string is appended. Matching is by substring, so id "1" also matches rule
     * "12", a resource appears once per matching rule, and resources matching no rule are dropped.
     * With rules ["3", "1"] and ids "1" and "3", list becomes the id 3 entry, then the id 1 entry.
     */
    private void sort(List<MusicRes> resList, List<String> rules) {
        int ruleCount = rules.size();
        int size = resList.size();
        list.clear();
        for (int i = 0; i < ruleCount; i++) {
            for (int j = 0; j < size; j++) {
                if (rules.get(i).indexOf(resList.get(j).getMusicId()) != -1) {
                    list.add(resList.get(j));
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    /**
     * Reads from list, so the index follows the order left by the latest sort; an index outside it
     * throws.
     */
    @Override
    public WBRes getRes(int index) {
        return list.get(index);
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    /**
     * Compares the stored native path by exact string equality, searching resList rather than the
     * sorted list; a null path or no match returns null.
     */
    public MusicRes getResFromLocal(String path) {

        if (path == null)
            return null;

        for (MusicRes musicRes : resList) {
            if (path.equals(musicRes.getMusicNativePath()))
                return musicRes;
        }
        return null;
    }

    /**
     * Each server item becomes an entry whose local file is folder/name.mp3 and whose id is the
     * item's numeric id as text, the value sort matches against. Type "recom" downloads from the
     * recommendation URL plus the name, other types from musicPathUrl plus type/name, and the
     * image URL always uses musicHomeUrl plus type/name.
     */
    public OnlineJsonManage(List<OnlineMusicData.DataBean> list, String type) {
        this.type = type;
        resList = new ArrayList<MusicRes>();
        this.list = new ArrayList<MusicRes>();
        int size = list.size();
        String parentPath = AppConfig.appName;
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + parentPath + "/onlineMusic";
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/" + parentPath + "/onlineMusic";
        }

        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }

        for (int i = 0; i < size; i++) {
            OnlineMusicData.DataBean dataBean = list.get(i);
            MusicRes musicRes = new MusicRes();
            musicRes.setMusicName(list.get(i).getName());
            musicRes.setMusicAuthor("Alex Rowan");
            String filePath = path + "/" + list.get(i).getName() + ".mp3";
            File mpFile = new File(filePath);
            if (mpFile.exists()) {
                musicRes.setExistMusic(true);
            }
            musicRes.setMusicNativePath(filePath);
            String name = dataBean.getName();
            if ("recom".equals(type)) {
                musicRes.setUrLPath(UrlService.musicRecommendPathUrl + name);
            } else {
                musicRes.setUrLPath(UrlService.musicPathUrl + type + "/" + name);
            }
            musicRes.setImgURL(UrlService.musicHomeUrl + type + "/" + name);
            // Without a duration string, the total time and the mm:ss text keep their MusicRes
            // defaults.
            String durationStr = dataBean.getDuration();
            if (durationStr != null) {
                musicRes.setMusicTotalTimeMMSS(durationStr);
                musicRes.setMusicTotalTime(CoverHelper.parseDurationToMillis(durationStr));
            }
            musicRes.setDownloadIng(false);
            musicRes.setMusicId(dataBean.getId() + "");
            musicRes.setSource("https://audionautix.com/");
            resList.add(musicRes);
        }
        this.list.addAll(resList);
    }

    public String getType() {
        return type;
    }

    private String convertKitkatUrl(String uri) {
        return uri;
    }

    /**
     * Expects a JSON array of objects with name, author, duration in milliseconds, path and
     * license fields. Any failure is printed and the entries parsed before it are returned, so an
     * unreadable file yields an empty list.
     */
    public List<MusicRes> parseJsonToMusicResList(File file) {
        // 初始化一个空的音乐列表
        List<MusicRes> musicResList = new ArrayList<>();

        try {
            // 读取文件内容为字符串
            String jsonString = readFile(file);
            String parentPath = AppConfig.appName;
            String path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + parentPath + "/onlineMusic";
            } else {
                path = Environment.getExternalStorageDirectory().getPath() + "/" + parentPath + "/onlineMusic";
            }

            File DownLoadDir = new File(path);
            if (!DownLoadDir.exists()) {
                //不存在则创建下载文件夹
                DownLoadDir.mkdir();
            }

            // 解析 JSON 数组
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MusicRes musicRes = new MusicRes();
                musicRes.setMusicName(jsonObject.optString("name")); // 设置音乐名称
                if (jsonObject.isNull("author")) {
                    musicRes.setMusicAuthor("Unknown");
                } else {
                    musicRes.setMusicAuthor(jsonObject.optString("author")); // 设置作者
                }
                musicRes.setMusicTotalTime(jsonObject.optLong("duration", 0)); // 设置持续时间
                musicRes.setMusicTotalTimeMMSS(formatDuration(musicRes.getMusicTotalTime())); // 格式化持续时间
                // A fresh random id is made on every parse, so ids differ each time the same file
                // is loaded.
                musicRes.setMusicId(UUID.randomUUID().toString());
                musicRes.setMusicType("local");
                String audioPath = jsonObject.optString("path");
                // The path value is appended directly to the folder, and below it loses its first
                // character for the URL. For "/pop/a.mp3" the local file is folder/pop/a.mp3 and
                // the URL is musicPathUrl plus "pop/a.mp3".
                String filePath = path + jsonObject.optString("path");
                File materialFile = new File(filePath);
                if (materialFile.exists()) {
                    musicRes.setExistMusic(true);
                }

                musicRes.setMusicNativePath(filePath); // 设置音乐路径
                musicRes.setUrLPath(UrlService.musicPathUrl + audioPath.substring(1, audioPath.length()));
                musicRes.setStartTime(0);
                musicRes.setEndTime(musicRes.getMusicTotalTime());
                musicRes.setLicense(jsonObject.optString("license"));
                musicRes.setLicenseUrl(jsonObject.optString("license_url"));
                musicRes.setSource(jsonObject.optString("source"));
                if (!jsonObject.isNull("author")) musicRes.setMusicAuthor(jsonObject.optString("author"));
                musicResList.add(musicRes); // 添加到音乐列表中
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return musicResList;
    }

    /**
     * Both lists hold the parsed entries as separate lists; type stays null, so getType returns
     * null for file-based instances.
     */
    public OnlineJsonManage(File file) {
        resList = new ArrayList<MusicRes>();
        this.list = new ArrayList<MusicRes>();
        this.list.addAll(resList = parseJsonToMusicResList(file));
    }

    public OnlineJsonManage() {
        resList = new ArrayList<MusicRes>();
        this.list = new ArrayList<MusicRes>();
    }
}
