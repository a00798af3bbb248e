/*
 * Lists user-made stickers stored as image files in an app-named diySticker folder on external
 * storage. Each file becomes an ImgStickerRes, and the list is sorted newest first by the time
 * encoded in the file name. The list is built only for the DIY type and rebuilt by refreshData.
 * addRes grows it at the front from the shared SelectionHolder. removeRes shrinks it, deleting the
 * file and asking the media scanner to rescan that path. WBManager lookups read the list by
 * position or by file name.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import config.AppConfig;

import app.draft.media.SelectionHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.type.StickerTypeEnum;

import utils.DensityUtil;

public class DiyStickerAssetsManager implements WBManager {
    private Context mContext;
    private List<ImgStickerRes> resList;
    /**
     * A null type leaves resList null, and refreshData checks for that case. Any other non-DIY
     * type gives an empty list.
     */
    public DiyStickerAssetsManager(Context context, StickerTypeEnum type) {
        this.mContext = context;
        if (type != null) {
            resList = new ArrayList<>();
            if (type == StickerTypeEnum.DIY) {
                initListFromNative();
            }
        }
    }

    private void initListFromNative() {
        String path = AppConfig.appName;
        String cacheStickerPath;
        // From Android R the folder sits under the public Downloads directory; before that it sits
        // directly under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            cacheStickerPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" +  path + "/diySticker";
        } else {
            cacheStickerPath = Environment.getExternalStorageDirectory().getPath() +
                    "/"+path+"/diySticker";
        }
        File file = new File(cacheStickerPath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            // Display width scales with screen density: 0.5 × 3.0 gives 1.5, which rounds up to 2.
            int showWidth = Math.round(0.5f * DensityUtil.getDensity(mContext));
            for (int i = 0; i < files.length; i++) {
                File fi = files[i];
                // empty files are removed instead of listed
                if(fi.length() == 0){
                    fi.delete();
                    continue;
                }
                String pathFile = fi.getAbsolutePath();
                // File name after the last slash; it also becomes the resource name that
                // getRes(String) matches.
                String retName = pathFile.substring(pathFile.lastIndexOf("/") + 1);
                int rankCharIndex = retName.indexOf("_");
                int iconFilefm = retName.indexOf(".");
                // Skips names that have no underscore, have no dot, or whose first underscore
                // comes after the first dot.
                if (rankCharIndex < 0 || iconFilefm < 0 || rankCharIndex >= iconFilefm) {
                    continue;
                }

                // file names look like <prefix>_<addTime>.<ext>
                String strAddTime = retName.substring(rankCharIndex + 1, iconFilefm);

                long addTime;
                try {
                    // Parses the text between the first underscore and the first dot. For example,
                    // a_123.png gives 123. a_b_12.png gives b_12, which fails to parse and falls
                    // back to the current time, so that sticker sorts as newest.
                    addTime = Long.valueOf(strAddTime);
                } catch (Exception e) {
                    addTime = System.currentTimeMillis();
                    e.printStackTrace();
                }

                ImgStickerRes imgStickerRes = new ImgStickerRes();
                imgStickerRes.setContext(mContext);
                imgStickerRes.setName(retName);
                // Both image and icon use the CACHE location with the same absolute path, so they
                // load the same file.
                imgStickerRes.setImageType(WBRes.LocationType.CACHE);
                imgStickerRes.setIconType(WBRes.LocationType.CACHE);
                imgStickerRes.setImageFileName(pathFile);
                imgStickerRes.setIconFileName(pathFile);
                imgStickerRes.setGroupName("diySticker");
                imgStickerRes.setShowWidth(showWidth);
                imgStickerRes.setAddTime(addTime);
                resList.add(imgStickerRes);
            }

            // A sorting failure is only logged, and the list keeps whatever order it has.
            if(resList.size() > 1){
                SortComparator c = new SortComparator();
                try {
                    Collections.sort(resList, c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void refreshData(){
        if(resList != null){
            resList.clear();
            initListFromNative();
        }
    }
    public void addRes() {

        // Takes only the first selected item, which must be an ImgStickerRes. It goes in at index
        // 0 to keep newest-first order, and resList must not be null.
        List items = SelectionHolder.items;
        if (items != null && items.size() > 0) {
            ImgStickerRes imgStickerRes = (ImgStickerRes) SelectionHolder.items.get(0);
            if (imgStickerRes != null) {
                resList.add(0, imgStickerRes);
            }
        }
    }


    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String id) {
        for (int i = 0; i < resList.size(); i++) {
            WBRes r = resList.get(i);
            if (r.getName().compareTo(id) == 0) {
                return r;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String id) {
        return false;
    }

    public void removeRes(int index) {
        // Indexes at or past the end are ignored.
        if(index < resList.size()){
            ImgStickerRes imgStickerRes = (ImgStickerRes)resList.get(index);
            File file = new File(imgStickerRes.getImageFileName());

            if (file.exists()) {
                file.delete();
            }
            // The scan broadcast for the deleted path lets the media store drop it; the list entry
            // is removed last.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            mContext.sendBroadcast(mediaScanIntent);
            resList.remove(index);
        }
    }

    /**
     * For each given sticker, deletes its file, broadcasts a scan and removes it from resList by
     * equality, like the index version does.
     */
    public void removeRes(List<ImgStickerRes> list) {
        for (int i = 0; i < list.size(); i ++){
            ImgStickerRes imgStickerRes = (ImgStickerRes)list.get(i);
            File file = new File(imgStickerRes.getImageFileName());

            if (file.exists()) {
                file.delete();
            }

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            mContext.sendBroadcast(mediaScanIntent);
            resList.remove(imgStickerRes);
        }
    }

    // newest first
    private class SortComparator implements Comparator<ImgStickerRes> {
        /**
         * A later addTime returns -1, so it sorts first. Comparing instead of subtracting avoids
         * overflow when a long difference is cast to int.
         */
        @Override
        public int compare(ImgStickerRes t1, ImgStickerRes t2) {
            long addTime1 = t1.getAddTime();
            long addTime2 = t2.getAddTime();
            if (addTime1 > addTime2) {
                return -1;
            } else if (addTime1 < addTime2) {
                return 1;
            }
            return 0;
        }
    }
}
