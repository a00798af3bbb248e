/*
 * Describes one font and turns it into a Typeface. Bundled fonts load from assets by their name,
 * and online fonts load from a cached path under the online resource directory. getLocalFilePath
 * computes that path through buildCachePath and reuses it once it is non-null.
 */
package mobi.alriro.systextlib.src;

import android.graphics.Typeface;

import java.io.File;

import mobi.alriro.lib.resource.WBRes;
import config.AppConfig;

public class FontRes extends WBRes {


    /**
     * Returns null while onlineResourceDir is unset. Otherwise it creates that directory and its
     * font/ subfolder if they are missing, and returns onlineResourceDir directly followed by
     * font/ and the name, with no separator added.
     */
    protected String buildCachePath() {
        if(AppConfig.onlineResourceDir == null){
            return null;
        }
        File cachePathFile = new File(AppConfig.onlineResourceDir);
        if(!cachePathFile.exists()){
            cachePathFile.mkdirs();
        }
        File pathFile = new File(AppConfig.onlineResourceDir+"font/");
        if(!pathFile.exists()){
            pathFile.mkdirs();
        }
        return  AppConfig.onlineResourceDir+"font/"+getName();
    }

    public String getAssetPath(){
        return "/fonts/"+getName();
    }

    public Typeface createTypeface(){
        try {
            // A null source falls through both branches, and any exception from either load is
            // caught. In those cases callers get null.
            if(source == FontSource.ASSERT){
                return Typeface.createFromAsset(context.getAssets(), getName());
            }else if(source == FontSource.ONLINE){
                return Typeface.createFromFile(getLocalFilePath());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    protected FontSource source;
    public enum FontSource{ASSERT, ONLINE}

    private boolean keepLocal;

    public FontSource getSource() {
        return source;
    }

    public boolean isKeepLocal() {
        return keepLocal;
    }

    public void setKeepLocal(boolean keepLocal) {
        this.keepLocal = keepLocal;
    }

    public void setSource(FontSource source) {
        this.source = source;
    }

    private String localFilePath;


    public String getLocalFilePath() {
        // Only a non-null path is cached; while onlineResourceDir is unset, each call tries
        // buildCachePath again.
        if(localFilePath == null){
            localFilePath = buildCachePath();
        }
        return localFilePath;

    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }
}
