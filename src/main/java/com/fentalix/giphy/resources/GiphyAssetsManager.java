/*
 * Keeps an in-memory list of sticker resources built from the files in the downloaded-GIF folder,
 * and serves it through WBManager by position or by name. initListFromNative scans the folder and
 * orders the files by modification time and a saved name order. It skips hidden, staging and empty
 * files, and wraps each remaining file as a WebP or GIF sticker. The remove methods delete files
 * from disk as well as from the list, and notify the media scanner.
 */
package com.fentalix.giphy.resources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import config.AppConfig;

import com.fentalix.giphy.mementos.GiphyType;
import com.fentalix.giphy.utils.GifSwap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.ffplayerlib.resource.WebpStickerRes;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import utils.DensityUtil;
import utils.PrefsHelper;

public class GiphyAssetsManager implements WBManager {
    /**
     * Preference key for a list of file names joined by "&&!!&&". sortRawFiles moves these names
     * to the front.
     */
    public static final String SORT_STR = "sort_str";
    private Context mContext;

    private static GiphyAssetsManager instance;
    /**
     * synchronized, so concurrent first calls create only one instance. Later calls ignore their
     * context argument.
     */
    public static synchronized GiphyAssetsManager getInstance(Context context) {

        if (GiphyAssetsManager.instance == null) {
            instance = new GiphyAssetsManager(context);
        }
        return instance;
    }

    /**
     * Backs getCount and both getRes lookups. Its order is the display order built by
     * initListFromNative and addRes.
     */
    private List<VideoStickerRes> resList = new ArrayList<>();

    private GiphyAssetsManager(Context context) {

        // Only the application context is kept, so a passed Activity is not retained. The
        // reference is read at once, so mContext holds it strongly.
        WeakReference<Context> weakReference = new WeakReference<>(context.getApplicationContext());
        mContext = weakReference.get();
    }

    /**
     * Picks a WebP sticker when imgFileName contains "webp" anywhere in the path, and a GIF
     * sticker otherwise. Both the icon and image file names are set from iconFileName.
     * initListFromNative passes the same full path for both.
     */
    private VideoStickerRes initResItem(Context context, String assets, String name, String iconFileName, String imgFileName, int showWidth) {
        VideoStickerRes res;
        if (imgFileName.contains("webp")) {
            res = new WebpStickerRes();
            ((WebpStickerRes) res).setContext(context);
            res.setName(name);
            res.setGroupName(assets);
            ((WebpStickerRes) res).setWebpPath(imgFileName);
            res.setIconType(WBRes.LocationType.CACHE);
            res.setImageType(WBRes.LocationType.CACHE);
            res.setImageFileName(iconFileName);
            res.setIconFileName(iconFileName);
            res.setShowWidth(showWidth);
        } else {
            res = new GifStickerRes();
            ((GifStickerRes) res).setContext(context);
            res.setName(name);
            res.setGroupName(assets);
            ((GifStickerRes) res).setGifPath(imgFileName);
            res.setIconType(WBRes.LocationType.CACHE);
            res.setImageType(WBRes.LocationType.CACHE);
            res.setImageFileName(iconFileName);
            res.setIconFileName(iconFileName);
            res.setShowWidth(showWidth);
        }
        return res;
    }

    private class SortComparator implements Comparator<ImgStickerRes> {
        @Override
        public int compare(ImgStickerRes img1, ImgStickerRes img2) {

            // Orders by add time, newest first. Equal times compare as 0.
            long time1 = img1.getAddTime();
            long time2 = img2.getAddTime();

            if (time1 > time2) {
                return -1;
            } else if (time1 < time2) {
                return 1;
            }
            return 0;
        }

    }

    private File[] sortRawFiles(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file, File other) {
                // Sorts ascending by last-modified time. The long difference is reduced to -1/0/1,
                // so large gaps cannot overflow an int.
                long diff = file.lastModified() - other.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }

            public boolean equals(Object obj) {
                return true;
            }
        });
        //reverse the array
        List<File> list = Arrays.asList(files);
        // Arrays.asList is a view over files, so reversing the list reverses the array itself and
        // leaves the newest files first.
        Collections.reverse(list);
        list.toArray();


        String sortStr = PrefsHelper.getString(mContext, "Tag", SORT_STR);
        Log.e("tag", " sortStr=" + sortStr);
        List<String> sortList = new ArrayList<String>();
        if (!TextUtils.isEmpty(sortStr)) {
            // Any name without a matching file is simply ignored by the loop below.
            String[] savedNames = sortStr.split("&&!!&&");
            if (savedNames != null && savedNames.length > 0) {
                sortList.addAll(Arrays.asList(savedNames));
            }
        }
        List<File> orderedFiles=new ArrayList<File>();
        orderedFiles.addAll(Arrays.asList(files));
        // Each saved name in turn moves to the front, so the last saved name ends up first. For
        // example, saved "a.gif&&!!&&b.gif" over [c, b, a] gives [a, c, b] and then [b, a, c].
        for (int i=0;i<sortList.size();i++){
            for (int j=0;j<orderedFiles.size();j++){
                File f=orderedFiles.get(j);

                String name=f.getAbsolutePath();
                // This is the bare name after the last "/", which is compared against the saved
                // entries.
                String fileName=name.substring(name.lastIndexOf("/")+1, name.length());

                if(TextUtils.equals(sortList.get(i),fileName)){
                    orderedFiles.remove(f);
                    orderedFiles.add(0,f);
                    Log.e("tag", " fileName=" + fileName);
                    break;
                }
            }
        }
        File[] sortedFiles = new File[orderedFiles.size()];
        for (int i=0;i<orderedFiles.size();i++){
            sortedFiles[i]=orderedFiles.get(i);
        }

        return sortedFiles;
    }

    public void addRes() {
        // Inserts only the first entry of GifSwap.resList at the head of this list. A null or
        // empty source leaves the list unchanged.
        if (GifSwap.resList != null && GifSwap.resList.size() > 0) {
            VideoStickerRes res = GifSwap.resList.get(0);
            if (res != null) {
                resList.add(0, res);
            }
        }
    }

    public void initListFromNative() {
        // Clearing first keeps repeated calls from duplicating entries.
        if (resList.size() > 0) {
            this.resList.clear();
        }
        File path = new File(getFolder());
        if (path.isDirectory()) {
            File[] files = path.listFiles();

            if (files != null) {
                files = sortRawFiles(files);
                // Each sticker is one sixth of the screen width wide, for example 1080 px gives
                // 180.
                int showWidth = (Math.round(DensityUtil.getScreenWidth(mContext) / (6.0f)));
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file == null || !file.isFile()) {
                        continue;
                    }
                    String name = file.getName();
                    // Dot-prefixed names include the ".<name>.tmp" files that the download helper
                    // stages here.
                    if (name.startsWith(".")) {
                        continue;
                    }
                    // Also skips staging and partial names that do not start with a dot, so
                    // unfinished files are never listed.
                    if (name.endsWith(".tmp") || name.endsWith(".part")) {
                        continue;
                    }
                    // Zero-length files are deleted from disk as well as skipped.
                    if (file.length() == 0) {
                        file.delete();
                        continue;
                    }
                    String fullName = file.getAbsolutePath();
                    String fileName = fullName.substring(fullName.lastIndexOf("/") + 1);
                    resList.add(initResItem(mContext, "giphy", fileName, fullName, fullName, showWidth));

                }
                Log.i("getCount: ", resList.size() + "aa");


            }


        }


    }

    /**
     * The folder of the downloaded GIFs.
     */
    public static String getFolder() {
        String dirName = AppConfig.appName;
        String folder="";
        // Android 11 (API 30) and later use a visible "giphy" folder under public Downloads. Older
        // versions use a dot-prefixed ".giphy" folder in the external storage root, so the two
        // paths differ.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            folder=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/"+dirName+"/giphy";

        }else {
            folder=Environment.getExternalStorageDirectory().getPath()+"/"+dirName+"/.giphy";

        }
        return folder;
    }

    public void removeRes(int position) {
        // Positions at or past the end do nothing. Otherwise the file is deleted, the media
        // scanner is asked to rescan its path, and then the entry is removed.
        if (position < resList.size()) {
            WBImageRes res = resList.get(position);
            File file = new File(res.getImageFileName());
            if (file.exists()) {
                file.delete();
            }
            // 通知系统刷新媒体库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            mContext.sendBroadcast(intent);

            resList.remove(position);
        }

    }

    public void removeRes(List<GifStickerRes> items) {
        for (int i = 0; i < items.size(); i++) {
            WBImageRes res = items.get(i);
            File file = new File(res.getImageFileName());
            if (file.exists()) {
                file.delete();
            }
            // 通知系统刷新媒体库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            mContext.sendBroadcast(intent);

            // Removal goes by equals. An item not in the list still has its file deleted.
            resList.remove(res);
        }

    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        // Positions at or past the end return the first entry instead.
        if (position < resList.size()) {
            return resList.get(position);
        } else {
            return resList.get(0);
        }
    }

    @Override
    public WBRes getRes(String name) {
        for (int i = 0; i < resList.size(); i++) {
            WBRes res = resList.get(i);
            // Requires an exact, case-sensitive name match. The first hit wins, and null means no
            // match.
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Always returns false, whatever the name.
        return false;
    }

    /**
     * Unlike getInstance, this stores the context as passed and is separate from the shared
     * instance. A null type leaves the list empty, and only GiphyType.GIPHY loads files from the
     * folder.
     */
    public GiphyAssetsManager(Context context, GiphyType type) {
        mContext = context;
        if(type!=null){
            resList = new ArrayList<>();
            if (type == GiphyType.GIPHY) {
                initListFromNative();

            }
        }

    }
}
