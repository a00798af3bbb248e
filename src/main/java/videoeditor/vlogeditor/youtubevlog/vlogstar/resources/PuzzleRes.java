/*
 * Describes a puzzle layout: a group name, an image count, flags for usability, scaling and
 * full-screen pasting, and a JSONObject of layout data. loadDataFromFile reads the asset at
 * layoutPath and parses it into jsonObject, so the context and layout path must be set before it
 * is called. Read or parse failures are printed and leave jsonObject unchanged.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mobi.alriro.lib.resource.WBRes;

import org.json.JSONObject;

public class PuzzleRes extends WBRes {
    private boolean isCanUse;

    private String groupName;
    // 图片数量
    private int imageNumber;
    // 布局信息
    protected JSONObject jsonObject;
    private String layoutPath;

    /**
     * Defaults to true, so a resource image is scaled unless setNeedScale(false) is called.
     */
    private boolean isNeedScale = true;// 是否需要将资源图拉伸

    /**
     * Uses the context inherited from WBRes to open the asset. Nothing happens when layoutPath is
     * null.
     */
    public void loadDataFromFile() {
        if (layoutPath != null && layoutPath != "") {
            AssetManager am = context.getAssets();
            BufferedReader reader = null;
            try {
                StringBuilder bulider = new StringBuilder();
                InputStream is = am.open(layoutPath);
                // Buffers 4 KB at a time. readLine drops line terminators, so the lines are joined
                // with no separator before parsing.
                reader = new BufferedReader(new InputStreamReader(is), 4 * 1024);
                String line = reader.readLine();
                while (null != line) {
                    bulider.append(line);
                    line = reader.readLine();
                }

                // Assigned only after the whole text parses, so any exception keeps the earlier
                // jsonObject.
                jsonObject = new JSONObject(bulider.toString());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the BufferedReader in finally also closes the wrapped asset stream, on
                // both success and failure.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    // 标记是否是使用整张粘贴

    private boolean isFullScreen = false;

    public boolean isCanUse() {
        return isCanUse;
    }

    public void setCanUse(boolean isCanUse) {
        this.isCanUse = isCanUse;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getLayoutPath() {
        return layoutPath;
    }

    public void setLayoutPath(String layoutPath) {
        this.layoutPath = layoutPath;
    }

    public boolean isNeedScale() {
        return isNeedScale;
    }

    public void setNeedScale(boolean isNeedScale) {
        this.isNeedScale = isNeedScale;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

}
