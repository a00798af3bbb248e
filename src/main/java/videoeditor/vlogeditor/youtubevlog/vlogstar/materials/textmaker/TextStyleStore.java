/*
 * Stores and loads text style presets as Java-serialized TextMaterialMeo objects in four folders
 * under the application's files directory. Each save helper builds a folder and a file name, then
 * hands both to save, which creates the folder and writes the object. Style and bubble files are
 * named by a timestamp to the second, so two saves in the same second to the same folder overwrite
 * one file. Recent and history files use the millisecond clock instead. get reads back any path
 * and returns null when the file is missing, unreadable or holds some other type.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.textmaker;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * 文本样式的存储
 */
public class TextStyleStore {

    /**
     * Read once in the constructor, so VlogUApplication.context must already be set when a store
     * is made.
     */
    private final String filesDir;

    /**
     * SimpleDateFormat keeps mutable state, so one store shouldn't format from several threads at
     * once.
     */
    private final SimpleDateFormat fileNameFormat;

    public TextStyleStore() {
        filesDir = VlogUApplication.context.getFilesDir().getAbsolutePath();
        fileNameFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",Locale.US);
    }

    // 获取样式配置文件
    public String getStyleMeoRootDir() {
        return filesDir + File.separator + "text_style_meo/styles";
    }

    // 获取最近使用的配置文件的存储目录
    public String getRecentMeoRootDir() {
        return filesDir + File.separator + "text_style_meo/recent";
    }

    // 获取历史使用的配置文件的存储目录
    public String getHistoryMeoRootDir() {
        return filesDir + File.separator + "text_style_meo/history";
    }

    // 获取添加气泡之后的存储目录
    public String getBubbleMeoRootDir() {
        return filesDir + File.separator + "text_style_meo/bubbles";
    }

    public TextMaterialMeo get(String path) {
        ObjectInputStream input = null;
        FileInputStream fileInput = null;
        Object o = null;
        try {
            fileInput = new FileInputStream(path);
            input = new ObjectInputStream(fileInput);
            // Any failure leaves o null, so the method returns null and doesn't throw.
            o = input.readObject();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Closing the object stream also closes the file stream under it; the file stream is
            // closed by itself only when wrapping it failed.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (o instanceof TextMaterialMeo) {
            return (TextMaterialMeo) o;
        }

        return null;
    }

    // 存储一个配置文件
    public void save(TextMaterialMeo textMaterialMeo,String rootPath,String fileName) {
        // Empty paths, an empty name or a null object are dropped silently, with no file written.
        if (TextUtils.isEmpty(rootPath)
                || TextUtils.isEmpty(fileName)
                || textMaterialMeo == null) {
            return;
        }
        File file = new File(rootPath);
        if (!file.exists()) {
            // The result of mkdirs is not checked; a folder that can't be made shows up as an
            // exception when the file is opened, which is then logged.
            file.mkdirs();
        }
        ObjectOutputStream output = null;
        try {
            output = new ObjectOutputStream(
                    new FileOutputStream(rootPath + File.separator + fileName));
            output.writeObject(textMaterialMeo);
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // 保存一个气泡
    public void saveABubble(TextMaterialMeo textMaterialMeo,String categoryName) {
        Date date = new Date(System.currentTimeMillis());
        // categoryName becomes a subfolder under the bubbles folder, so each category keeps its
        // own files.
        save(textMaterialMeo,getBubbleMeoRootDir() + File.separator + categoryName,fileNameFormat.format(date));
    }

    // 保存一个最近使用的
    public void saveARecent(TextMaterialMeo textMaterialMeo) {
        save(textMaterialMeo,getRecentMeoRootDir(),System.currentTimeMillis() + "");
    }

    // 保存一个历史记录
    public void saveAHistory(TextMaterialMeo textMaterialMeo) {
        save(textMaterialMeo,getHistoryMeoRootDir(),System.currentTimeMillis() + "");
    }

    // 保存一个样式
    public void saveAStyle(TextMaterialMeo textMaterialMeo) {
        Date date = new Date(System.currentTimeMillis());
        save(textMaterialMeo,getStyleMeoRootDir(),fileNameFormat.format(date));
    }

}
