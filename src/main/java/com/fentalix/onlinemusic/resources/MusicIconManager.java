/*
 * Holds one shared instance that turns a server group response into four rows of six banners.
 * setData reads the first 24 entries in order and builds each banner through initItem. Each banner
 * gets an icon URL formed by prefixing UrlService.musicIconUrl, the entry's name and id, and a
 * count looked up in typeMap. setData then appends the four row lists to musicIconGroupList. It
 * only appends, so callers need listClear before loading new data, or the rows grow and the group
 * list gains the same four lists again.
 */
package com.fentalix.onlinemusic.resources;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fentalix.onlinemusic.FindOnlineMusicActivity;
import com.fentalix.onlinemusic.bean.OnlineMusicGroupData;
import com.fentalix.onlinemusic.service.UrlService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicIconManager {
    /**
     * Created eagerly when the class loads, so every caller of getMusicIconManagerInstance shares
     * the same lists and typeMap.
     */
    static private MusicIconManager musicIconManager = new MusicIconManager();
    private String TAG = "MusicIconManager";
    /**
     * Filled once per instance from getCategorySizeMap; field initializers run before any method
     * can be called, so initItem always finds it set.
     */
    Map<String, Integer> typeMap = getCategorySizeMap();

    private List<MusicBanner> musicIconList1 = new ArrayList<>();
    private List<MusicBanner> musicIconList2 = new ArrayList<>();
    private List<MusicBanner> musicIconList3 = new ArrayList<>();
    private List<MusicBanner> musicIconList4 = new ArrayList<>();
    /**
     * Rows in order 1 to 4 as setData appends them; the elements are the same list objects as
     * musicIconList1 to musicIconList4, and getList hands out this live list.
     */
    private List<List<MusicBanner>> musicIconGroupList = new ArrayList<>();


    private MusicIconManager() {

    }

    /**
     * Decodes an image from the app assets through the static FindOnlineMusicActivity.context,
     * which must already be set; an IOException is printed and null is returned.
     */
    private Bitmap getImageFromAssetsFile(String fileName){
        Bitmap image = null;
        AssetManager am = FindOnlineMusicActivity.context.getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return image;
    }

    public static MusicIconManager getMusicIconManagerInstance() {
        return musicIconManager;
    }

    /**
     * Count stays at the MusicBanner default of 0 when the name has no entry; the lookup is an
     * exact, case-sensitive key match, so "Hip Hop" would not find the "HIP HOP" entry.
     */
    private MusicBanner initItem(String icnName, String name, int id) {
        MusicBanner musicBanner = new MusicBanner();
        musicBanner.setId(id);
        musicBanner.setImgUrl(icnName);
        musicBanner.setName(name);
        Integer countInteger = typeMap.get(name);
        if (countInteger != null) {
            musicBanner.setCount(countInteger);
        }
        return musicBanner;
    }

    /**
     * Builds a fresh map on every call, keyed by upper-case category names; "HIP HOP" maps to 0,
     * which gives the same banner count as a name missing from the map.
     */
    public Map<String, Integer> getCategorySizeMap() {
        Map<String, Integer> categorySizeMap = new HashMap<String, Integer>();
        int size = 0;

        size = 18;
        categorySizeMap.put("TRAVEL", size);

        size = 13;
        categorySizeMap.put("FOOD", size);
        categorySizeMap.put("HOLIDAY", size);

        size = 18;
        categorySizeMap.put("DANCE", size);

        size = 13;
        categorySizeMap.put("VLOG", size);

        size = 16;
        categorySizeMap.put("INSTRUMENTAL", size);

        size = 17;
        categorySizeMap.put("FASHION", size);

        size = 18;
        categorySizeMap.put("EASY", size);

        size = 17;
        categorySizeMap.put("WILDLIFE", size);

        size = 13;
        categorySizeMap.put("MOTION", size);

        size = 10;
        categorySizeMap.put("POP", size);

        size = 12;
        categorySizeMap.put("FUNK", size);

        size = 18;
        categorySizeMap.put("MOVIE", size);

        size = 13;
        categorySizeMap.put("CLASSICAL", size);

        size = 0;
        categorySizeMap.put("HIP HOP", size);

        size = 17;
        categorySizeMap.put("ROMANTIC", size);

        size = 16;
        categorySizeMap.put("SUSPENSE", size);

        size = 16;
        categorySizeMap.put("ROCK", size);

        size = 20;
        categorySizeMap.put("FUNNY", size);

        size = 10;
        categorySizeMap.put("SOUL", size);

        size = 14;
        categorySizeMap.put("BRISK", size);

        size = 17;
        categorySizeMap.put("SOOTHING", size);

        return categorySizeMap;
    }

    public List<List<MusicBanner>> getList() {
        return musicIconGroupList;
    }

    /**
     * Empties the rows and the group list together, so the next setData starts from four empty
     * rows and adds them to the group list exactly once.
     */
    public void listClear(){
        musicIconList1.clear();
        musicIconList2.clear();
        musicIconList3.clear();
        musicIconList4.clear();
        musicIconGroupList.clear();
    }

    /**
     * Needs at least 24 entries: dataBeans.get throws IndexOutOfBoundsException otherwise, after
     * the earlier rows have already been filled. Entries past index 23 are ignored. Index i lands
     * in row i / 6 + 1 at position i % 6, so entry 13 becomes the second banner of row 3.
     */
    public void setData(OnlineMusicGroupData data) {
        List<OnlineMusicGroupData.DataBean> dataBeans = data.getData();
        for (int a = 0; a < 6; a++) {
            OnlineMusicGroupData.DataBean dataBean = dataBeans.get(a);
            MusicBanner musicBanner = initItem(UrlService.musicIconUrl + dataBean.getIcon(), dataBean.getName(), dataBean.getId());
            musicIconList1.add(musicBanner);
        }

        for (int b = 6; b < 12; b++) {
            OnlineMusicGroupData.DataBean dataBean = dataBeans.get(b);
            MusicBanner musicBanner = initItem(UrlService.musicIconUrl + dataBean.getIcon(), dataBean.getName(), dataBean.getId());
            musicIconList2.add(musicBanner);
        }

        for (int c = 12; c < 18; c++) {
            OnlineMusicGroupData.DataBean dataBean = dataBeans.get(c);
            MusicBanner musicBanner = initItem(UrlService.musicIconUrl + dataBean.getIcon(), dataBean.getName(), dataBean.getId());
            musicIconList3.add(musicBanner);
        }

        for (int d = 18; d < 24; d++) {
            OnlineMusicGroupData.DataBean dataBean = dataBeans.get(d);
            MusicBanner musicBanner = initItem(UrlService.musicIconUrl + dataBean.getIcon(), dataBean.getName(), dataBean.getId());
            musicIconList4.add(musicBanner);
        }

        // Rows are added last, so the group list only gains them once all 24 reads have succeeded.
        musicIconGroupList.add(musicIconList1);
        musicIconGroupList.add(musicIconList2);
        musicIconGroupList.add(musicIconList3);
        musicIconGroupList.add(musicIconList4);
    }

    /**
     * Display item for one group; setData fills name, imgUrl, id and count, while bitmap stays
     * null here and only changes through setBitmap.
     */
    public static class MusicBanner {
        private String name;
        private String imgUrl;
        private int count;
        private Bitmap bitmap;
        private int id;


        public int getCount() {
            return count;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getId() {
            return id;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
