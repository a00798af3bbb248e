/*
 * Describes one downloadable frame: it maps its name to a remote zip URL and a local zip path,
 * checks for the unpacked folder, loads its icon and parses its JSON template. FrameItemManager
 * sets the mask, frame and template paths. getJsonObject reads the template from the unpacked
 * folder, while readJson fills the cached field from an asset.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import config.AppConfig;

import app.bitmap.BitmapUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;

import org.json.JSONObject;

public class FrameRes extends OnlineRes {
    private String maskPath;
    private String framePath;
    private String templatePath;
    private JSONObject jsonObject;

    @Override
    protected String createOnlineUrl(String online_path) {
        String s3_bucket = AppConfig.serverBaseUrl + "/material/frame/";
        // For name "Love01" this yields serverBaseUrl + "/material/frame/love01.zip".
        return s3_bucket + getName().toLowerCase() + ".zip";
    }

    @Override
    protected String createLocalFilePath(String local_path) {
        // Creates the frame folder if absent so a download can be saved there. local_path is
        // joined directly, so it must end with a separator.
        File file = new File(local_path + "frame/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return local_path + "frame/" + getName().toLowerCase() + ".zip";
    }

    @Override
    public Bitmap getIconBitmap() {
        // With neither an icon file nor a resource id there is nothing to load.
        if (iconFileName == null && iconID == -1) {
            return null;
        }

        if (this.iconType == WBRes.LocationType.RES) {
            return BitmapUtils.loadRawBitmap(getResources(), this.iconID);
        } else if (this.iconType == WBRes.LocationType.ASSERT) {
            // Low-end devices use the sampled loader with factor 2.
            if (AppConfig.lowPhone) {
                return BitmapUtils.loadAssetBitmapSampled(getResources(), this.iconFileName, 2);
            } else {
                return BitmapUtils.loadAssetBitmap(getResources(), this.iconFileName);
            }
        }
        // Any other location type, ONLINE included, yields no bitmap.
        return null;
    }

    @Override
    public boolean isLocalFileExists() {
        // Checks for the unpacked folder, not the zip: ".../frame/love01.zip" becomes
        // ".../frame/love01", with the whole path lowercased.
        String path = getLocalFilePath().replace(".zip", "").toLowerCase();
        File file = new File(path);
        return file.exists();
    }

    /**
     * Lines are joined without separators and a null path does nothing. On failure the error is
     * printed and jsonObject keeps its previous value.
     */
    public void readJson(String jsonPath) {
        if (jsonPath != null) {
            AssetManager assetManager = context.getAssets();

            InputStream is = null;
            try {
                StringBuilder stringBuilder = new StringBuilder();
                is = assetManager.open(jsonPath);
                if (is == null) {
                    return;
                }
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is), 4096);
                String line = bufferedReader.readLine();
                while (line != null) {
                    stringBuilder.append(line);
                    line = bufferedReader.readLine();
                }
                jsonObject = new JSONObject(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(is);
            }
        }
    }

    public JSONObject getJsonObject() {
        // Rereads the template as UTF-8 on every call, e.g.
        // "/online_resource/frame/love01/template.json" under the external files dir. It returns
        // null if templatePath is unset or reading or parsing fails, and never uses the jsonObject
        // field.
        String path = context.getExternalFilesDir(null) + "/online_resource/frame/" + getName().toLowerCase() + "/";
        if (templatePath != null) {
            StringBuilder stringBuilder = new StringBuilder();
            FileInputStream fis = null;
            try {
                File file = new File(path + templatePath);
                fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(isr);
                String line = bufferedReader.readLine();
                while (line != null) {
                    stringBuilder.append(line);
                    line = bufferedReader.readLine();
                }
                return new JSONObject(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fis);
            }
        }
        return null;
    }

    public String getMaskPath() {
        return maskPath;

    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    /**
     * Prints close errors instead of throwing, so closing in a finally block cannot replace the
     * method's result.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
