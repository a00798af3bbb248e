/*
 * Keeps one catalog of text texture entries in nine numbered groups and fills each entry's bitmap,
 * either from the APK's assets or from files under textureDir. The private constructor is reached
 * only through getInstance. It builds the groups in initResources, maps every name to its (group,
 * position) pair in buildNameIndex, and then hands one load task per group to a TaskExecutor
 * without waiting for them. Group 0 is read from assets and groups 1 to 8 from disk, and
 * loadAllFiles repeats the disk pass later with a completion callback. The group lists are shared:
 * getTextureGroups exposes them as built, placeholders included, while the per-category getters
 * return fresh lists of only the named entries, so a bitmap set by a loader shows through both.
 */
package mobi.alriro.systextlib.src;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import config.AppConfig;
import utils.TaskExecutor;

/**
 * 纹理资源管理器，负责从Asset或者文件中加载纹理资源。
 */
public class TextTextureManager2 implements WBManager {

    /**
     * Root of the on-disk texture tree read by loadFileTextures. An entry resolves to this
     * directory plus its folder and name, for example textureDir followed by
     * gradient/gradient_01.webp. The value is computed when the class is initialized, so it
     * reflects AppConfig.onlineResourceDir at that moment.
     */
    public static final String textureDir = AppConfig.onlineResourceDir + "text_texture/";

    /**
     * Each category list below is the same object that initResources stores under its key in
     * textureGroups, so a change made through either path is seen by both. This one is key 0, the
     * only group loaded from assets.
     */
    private final List<WBRes> recommendTextures;//推荐纹理
    private final List<WBRes> gradientTextures; //渐变纹理
    private final List<WBRes> seamlessTextures; //无缝纹理
    private final List<WBRes> metallicTextures; //金属质感
    private final List<WBRes> fuelTextures;  //燃料纹理
    /**
     * Keys follow declaration order: gradient, seamless, metallic and fuel are 1 to 4, then crack
     * 5, psyched 6, fire 7 and colorful 8.
     */
    private final List<WBRes> crackTextures;
    private final List<WBRes> psychedTextures;
    private final List<WBRes> fireTextures;
    private final List<WBRes> colorfulTextures;

    /**
     * Maps group number to entry list, filled with keys 0 to 8 by initResources. The constructor,
     * getRes and loadAllFiles walk keys by counting from 0 or 1 up to size(), so the keys must
     * stay contiguous from zero or a group will be skipped.
     */
    private final Map<Integer, List<WBRes>> textureGroups;

    /**
     * Maps a name to (group key, position in that group's full list), built once after
     * initResources. Positions count the two leading placeholders, so they match the
     * getTextureGroups lists, not the filtered getter lists.
     */
    private final Map<String, Pair<Integer, Integer>> nameIndex;

    /**
     * Runs the load tasks submitted by the constructor and by loadAllFiles; each task reads a list
     * that initResources has already filled.
     */
    private final TaskExecutor executor;
    /**
     * Set to true by whichever loadAllFiles task finishes last; nothing in this class sets it back
     * to false.
     */
    private boolean loaded;


    /**
     * Passed to loadAllFiles; onComplete is called once per loadAllFiles call, after all of that
     * call's tasks have been counted.
     */
    public interface TextureLoadCallback {
        void onComplete();
    }

    /**
     * The steps run in a fixed order. The context is assigned first because loadAssetTextures
     * reads it. The groups are built before the index, and the load tasks are queued last.
     */
    private TextTextureManager2(Context context) {
        this.context = context;

        recommendTextures = new ArrayList<>();
        gradientTextures = new ArrayList<>();
        seamlessTextures = new ArrayList<>();
        metallicTextures = new ArrayList<>();
        fuelTextures = new ArrayList<>();
        crackTextures = new ArrayList<>();
        psychedTextures = new ArrayList<>();
        fireTextures = new ArrayList<>();
        colorfulTextures = new ArrayList<>();

        textureGroups = new HashMap<>();
        nameIndex = new HashMap<>();
        // initResources must come before buildNameIndex, which indexes only what the groups hold
        // at that moment; swapped, nameIndex would stay empty.
        initResources();
        buildNameIndex();

        // 启动异步加载
        executor = new TaskExecutor();

        // 第0组从Asset加载，其余各组从本地文件加载
        executor.execute(
                () -> loadAssetTextures(textureGroups.get(0))
        );

        // size() is 9 at this point, so tasks go to keys 1 through 8, one per disk group. The
        // constructor does not wait for them, so an entry handed out right after getInstance may
        // not have its bitmap yet.
        for (int i = 1; i < textureGroups.size(); i++) {
            // The loop counter is copied into an effectively final local so that each lambda
            // captures its own group key.
            int index = i;
            executor.execute(
                    () -> loadFileTextures(textureGroups.get(index))
            );
        }
    }

    // 建立名称到位置的索引 (key--名称, value--(组序号, 组内序号))
    private void buildNameIndex() {
        // Walks every group in the map. A name seen twice keeps the last position written. The
        // unnamed placeholders also write an entry, but lookupIndex rejects empty names before it
        // reaches the map.
        for(Map.Entry<Integer, List<WBRes>> entrySet: textureGroups.entrySet()) {
            Integer index = entrySet.getKey();
            List<WBRes> resList = entrySet.getValue();
            for(int i = 0; i < resList.size(); i++) {
                WBRes textureRes = resList.get(i);
                // For example, recommend_01.webp maps to (0, 2) and gradient_24.webp to (1, 25),
                // because two placeholders open every group.
                nameIndex.put(textureRes.getName(), new Pair<>(index, i));
            }
        }
    }

    /**
     * Exact, case-sensitive lookup. Null or empty names and names not in the catalog all return
     * null, so check the result before unboxing. The second number indexes the full group list;
     * subtract 2 to get the position in the matching filtered getter list. For example,
     * recommend_01.webp gives (0, 2) and sits at 0 in getRecommendTextures().
     */
    public Pair<Integer, Integer> lookupIndex(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return nameIndex.get(name);
    }

    /**
     * Holds the single instance; getInstance creates it lazily on the first call.
     */
    private static TextTextureManager2 textureManager = null;

    /**
     * The first caller's application Context is kept for the life of the instance, and contexts passed later
     * are ignored. Building the groups and starting the loads both happen on this first call.
     */
    public static TextTextureManager2 getInstance(Context context) {
        if (textureManager == null) {
            // A null context throws NullPointerException here on the first call; once the instance
            // exists, the argument is not read at all.
            textureManager = new TextTextureManager2(context.getApplicationContext());
        }
        return textureManager;
    }

    /**
     * Read only by loadAssetTextures to reach the AssetManager. It is assigned at the start of the
     * constructor, before any load task is queued.
     */
    private final Context context;

    /**
     * Folder and name together form the relative path both loaders use, and an empty name marks a
     * placeholder that the loaders, filterNamed, getRes and lookupIndex pass over. The source tag
     * is stored on the entry, but which loader reads an entry depends on its group key, not on
     * this value.
     */
    private TextTextureRes createRes(String textureFolder, String textureName, TextTextureRes.TextureSource source) {
        TextTextureRes res = new TextTextureRes();
        res.setFolder(textureFolder);
        res.setName(textureName);
        res.setSource(source);
        return res;
    }

    /**
     * Fills each category list from scratch and registers it under a fixed key. Every group has
     * the same layout: two unnamed placeholders, the numbered files in order, then one closing
     * placeholder. The positions in nameIndex depend on this layout, so inserting or removing an
     * entry shifts every later entry in that group.
     */
    private void initResources() {
        // 推荐
        {
            recommendTextures.clear();
            recommendTextures.add(createRes("", "", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("", "", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_01.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_02.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_03.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_04.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_05.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_06.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_07.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_08.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_09.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_10.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_11.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_12.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_13.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_14.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_15.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_16.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_17.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_18.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_19.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_20.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_21.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_22.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_23.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_24.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_25.webp", TextTextureRes.TextureSource.ASSERT));
            recommendTextures.add(createRes("recommend", "recommend_26.webp", TextTextureRes.TextureSource.ASSERT));
            // Closing placeholder; this group ends with 29 entries, 26 of them named.
            recommendTextures.add(createRes("", "", TextTextureRes.TextureSource.ASSERT));
            // Key 0 is the group the constructor sends to loadAssetTextures. Its files are read
            // from the assets path texture/recommend/.
            textureGroups.put(0, recommendTextures);
        }

        // 渐变
        {
            gradientTextures.clear();
            // From here on every entry is tagged ONLINE, and its group is read from textureDir by
            // loadFileTextures.
            gradientTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_01.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_02.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_03.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_04.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_05.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_06.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_07.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_08.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_09.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_10.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_11.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_12.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_13.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_14.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_15.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_16.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_17.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_18.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_19.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_20.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_21.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_22.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_23.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("gradient", "gradient_24.webp", TextTextureRes.TextureSource.ONLINE));
            gradientTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            // Key 1 holds 27 entries: gradient_01 through gradient_24 at positions 2 to 25.
            textureGroups.put(1, gradientTextures);
        }

        // 无缝
        {
            seamlessTextures.clear();
            seamlessTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_01.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_02.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_03.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_04.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_05.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_06.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_07.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_08.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_09.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_10.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_11.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_12.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_13.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_14.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_15.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_16.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_17.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_18.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_19.webp", TextTextureRes.TextureSource.ONLINE));

            seamlessTextures.add(createRes("seamless", "seamless_20.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_21.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_22.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_23.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("seamless", "seamless_24.webp", TextTextureRes.TextureSource.ONLINE));
            seamlessTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            // Key 2 holds 27 entries, 24 of them named.
            textureGroups.put(2, seamlessTextures);
        }


        // 金属
        {
            metallicTextures.clear();
            metallicTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_01.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_02.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_03.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_04.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_05.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_06.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_07.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_08.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_09.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_10.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_11.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_12.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_13.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_14.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_15.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_16.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_17.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("metallic", "metallic_18.webp", TextTextureRes.TextureSource.ONLINE));
            metallicTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            // Key 3 holds 21 entries: metallic_01 through metallic_18 at positions 2 to 19.
            textureGroups.put(3, metallicTextures);
        }

        // 燃料
        {
            fuelTextures.clear();
            fuelTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_01.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_02.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_03.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_04.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_05.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_06.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_07.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_08.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_09.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_10.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_11.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_12.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_13.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_14.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_15.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_16.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_17.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("fuel", "fuel_18.webp", TextTextureRes.TextureSource.ONLINE));
            fuelTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            // Key 4 holds 21 entries, 18 of them named.
            textureGroups.put(4, fuelTextures);
        }

        // 裂痕
        {
            crackTextures.clear();
            crackTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_01.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_02.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_03.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_04.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_05.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_06.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_07.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_08.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_09.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_10.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_11.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_12.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_13.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_14.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_15.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_16.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_17.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_18.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_19.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("crack", "crack_20.webp", TextTextureRes.TextureSource.ONLINE));
            crackTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            // Key 5 holds 23 entries: crack_01 through crack_20 at positions 2 to 21.
            textureGroups.put(5, crackTextures);
        }

        // 迷幻
        {
            psychedTextures.clear();
            psychedTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_01.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_02.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_03.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_04.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_05.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_06.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_07.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_08.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_09.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_10.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_11.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_12.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_13.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_14.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_15.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_16.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_17.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_18.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_19.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_20.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_21.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_22.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_23.webp", TextTextureRes.TextureSource.ONLINE));
            psychedTextures.add(createRes("psyched", "psyched_24.webp", TextTextureRes.TextureSource.ONLINE));

            psychedTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            // Key 6 holds 27 entries, 24 of them named.
            textureGroups.put(6, psychedTextures);
        }

        // 火焰
        {
            fireTextures.clear();
            fireTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_01.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_02.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_03.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_04.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_05.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_06.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_07.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_08.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_09.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_10.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_11.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_12.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_13.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_14.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_15.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_16.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_17.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_18.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_19.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("fire", "fire_20.webp", TextTextureRes.TextureSource.ONLINE));
            fireTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            // Key 7 holds 23 entries, 20 of them named.
            textureGroups.put(7, fireTextures);
        }

        // 彩色
        {
            colorfulTextures.clear();
            colorfulTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_01.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_02.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_03.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_04.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_05.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_06.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_07.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_08.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_09.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_10.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_11.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_12.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_13.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_14.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_15.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_16.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_17.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_18.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_19.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("colorful", "colorful_20.webp", TextTextureRes.TextureSource.ONLINE));
            colorfulTextures.add(createRes("", "", TextTextureRes.TextureSource.ONLINE));
            // Key 8 is the last group, which makes textureGroups.size() equal 9, the bound the
            // constructor and getRes loop against.
            textureGroups.put(8, colorfulTextures);
        }
    }

    /**
     * Reads each named entry of one group from assets at texture/<folder>/<name>, for example
     * texture/recommend/recommend_03.webp, and stores the decoded bitmap on the entry. A null
     * list, as from a missing key, is ignored.
     */
    private void loadAssetTextures(List<WBRes> resList) {
        if (resList == null) {
            return;
        }

        AssetManager assetManager = context.getAssets();
        for (WBRes res : resList) {
            // The cast requires every entry to have been built by createRes. Any other WBRes in
            // the list throws ClassCastException, which ends this group's task partway through.
            TextTextureRes textureRes = (TextTextureRes) res;
            // Placeholders have no file, so they are skipped rather than opened.
            if (TextUtils.isEmpty(textureRes.getName())) {
                continue;
            }

            // try-with-resources closes the stream even when decoding fails. An asset that can't
            // be opened is logged, and its entry keeps whatever bitmap it already had. If the
            // bytes are not a decodable image, decodeStream returns null, and that null is stored.
            try (InputStream inputStream = assetManager.open("texture/" + textureRes.getFolder() + "/" + textureRes.getName())) {
                textureRes.setBitmap(BitmapFactory.decodeStream(inputStream));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Disk counterpart of loadAssetTextures, resolving each named entry to
     * textureDir/<folder>/<name>. It runs once per group from the constructor and again from
     * loadAllFiles, and each run replaces the bitmap of every entry whose file it reads.
     */
    private void loadFileTextures(List<WBRes> resList) {
        if (resList == null) {
            return;
        }

        // The exception is caught per entry. An IOException on one file leaves only that entry
        // without a new bitmap, and the loop moves on to the next one.
        for (WBRes res : resList) {
            TextTextureRes textureRes = (TextTextureRes) res;
            if (TextUtils.isEmpty(textureRes.getName())) {
                continue;
            }

            File file = new File(textureDir, textureRes.getFolder() + "/" + textureRes.getName());
            // A file not yet on disk is skipped without logging, and its entry keeps its previous
            // bitmap. A later loadAllFiles call reads the file once it exists.
            if (!file.exists()) {
                continue;
            }

            try (FileInputStream inputStream = new FileInputStream(file)) {
                textureRes.setBitmap(BitmapFactory.decodeStream(inputStream));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new list of the named entries in their original order, without the placeholders.
     * For example, the 29-entry recommend group gives 26. The entries are the same objects held in
     * the group, so a bitmap a loader sets later shows through the returned list. Adding to or
     * removing from that list leaves the group unchanged.
     */
    private List<WBRes> filterNamed(List<WBRes> list) {
        List<WBRes> results = new ArrayList<>();
        for (WBRes res : list) {
            if (!TextUtils.isEmpty(res.getName())) {
                results.add(res);
            }
        }
        return results;
    }

    // 彩色
    public List<WBRes> getColorfulTextures() {
        // Like every category getter below, this builds a fresh filtered list on each call;
        // position k here is position k + 2 in the matching textureGroups list.
        return filterNamed(colorfulTextures);
    }

    // 裂痕
    public List<WBRes> getCrackTextures() {
        return filterNamed(crackTextures);
    }

    // 火焰
    public List<WBRes> getFireTextures() {
        return filterNamed(fireTextures);
    }

    // 燃料
    public List<WBRes> getFuelTextures() {
        return filterNamed(fuelTextures);
    }

    // 渐变
    public List<WBRes> getGradientTextures() {
        return filterNamed(gradientTextures);
    }

    /**
     * Returns the live map and lists, placeholders included; this is the view whose positions
     * match lookupIndex. nameIndex is built only once, so callers must not insert or remove
     * entries through this map, or the stored positions stop matching.
     */
    public Map<Integer, List<WBRes>> getTextureGroups() {
        return textureGroups;
    }

    // 金属
    public List<WBRes> getMetallicTextures() {
        return filterNamed(metallicTextures);
    }

    // 迷幻
    public List<WBRes> getPsychedTextures() {
        return filterNamed(psychedTextures);
    }

    // 推荐
    public List<WBRes> getRecommendTextures() {
        return filterNamed(recommendTextures);
    }

    // 无缝
    public List<WBRes> getSeamlessTextures() {
        return filterNamed(seamlessTextures);
    }


    @Override
    public TextTextureRes getRes(int resIndex) {
        // 未实现
        return null;
    }

    /**
     * Case-insensitive linear search over keys 0 up to size() - 1 that returns the first match in
     * group order. Unlike lookupIndex, RECOMMEND_01.WEBP finds recommend_01.webp here.
     * Placeholders never match, because an empty name was already rejected above.
     */
    @Override
    public WBRes getRes(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        for (int i = 0; i < textureGroups.size(); i++) {
            List<WBRes> groupList = textureGroups.get(i);
            // A key with no group is skipped, so a gap in the numbering does not stop the search.
            if (groupList == null) {
                continue;
            }
            for (WBRes res : groupList) {
                if (name.equalsIgnoreCase(res.getName())) {
                    return res;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String skinPath) {
        // 未实现
        return false;
    }

    @Override
    public int getCount() {
        // 未实现
        return -1;
    }

    /**
     * Re-reads the disk groups and reports completion once. Tasks go to keys 1 through 9. Key 9
     * has no group, so that task returns at loadFileTextures' null check but still counts, which
     * gives nine increments against a total of 9. Group 0 is not reloaded.
     */
    public void loadAllFiles(TextureLoadCallback callback) {
        int total = textureGroups.size();
        // The counter is local to this call, so two overlapping calls count separately and each
        // fires its own callback. AtomicInteger keeps increments from tasks that run at the same
        // time from being lost.
        AtomicInteger finishCount = new AtomicInteger(0);
        for (int i = 1; i < textureGroups.size() + 1; i++) {
            int index = i;
            executor.execute(
                    () -> {
                        loadFileTextures(textureGroups.get(index));
                        // Only the task whose increment reaches total sets loaded and fires the
                        // callback. That callback runs on whatever thread the executor used for
                        // that task, so callers should not assume it is the main thread.
                        if (finishCount.incrementAndGet() == total) {
                            loaded = true;
                            // A null callback is allowed; the call then only reloads the groups
                            // and sets loaded.
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    }
            );
        }
    }
}
