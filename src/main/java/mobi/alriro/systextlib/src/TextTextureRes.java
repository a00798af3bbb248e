/*
 * Describes one text texture image and decodes it on demand, either from the texture asset folder
 * or from the downloaded texture directory, depending on its source. loadAsync decodes on a
 * background thread and delivers the result on the main thread. It does not store that result, so
 * getBitmap returns only what setBitmap set.
 */
package mobi.alriro.systextlib.src;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.lib.resource.WBRes;
import config.AppConfig;

public class TextTextureRes extends WBRes {
    public enum TextureSource {ASSERT, ONLINE};

    private TextureSource source;
    private String folder;
    private Bitmap bitmap;

    public TextureSource getSource(){
        return source;
    }

    public String getFolder() {
        return folder;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private Bitmap loadBitmap(){
        try {
            InputStream inputStream = null;
            // Bundled textures are read from texture/folder/name in assets, and online ones from
            // folder/name under TextTextureManager2.textureDir. A null source opens nothing and
            // yields null.
            if(source == TextureSource.ASSERT){
                inputStream =  AppConfig.context.getAssets().open("texture"+"/"+getFolder()+"/"+getName());
            }else if(source == TextureSource.ONLINE){
                inputStream = new FileInputStream(new File(TextTextureManager2.textureDir,getFolder()+"/"+getName()));
            }
            if(inputStream != null){
                try {
                    return BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public interface BitmapCallback{
        void onLoaded(Bitmap bitmap);
    }

    public void loadAsync(BitmapCallback callback){
        // Each call creates a fresh single-thread executor. Calling shutdown right after execute
        // still lets the queued task finish, and then the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(()->{
            Bitmap bitmap = loadBitmap();
            new Handler(Looper.getMainLooper()).post(()->{
                if(callback != null){
                    callback.onLoaded(bitmap);
                }
            });
        });
        executor.shutdown();
    }

    public void setSource(TextureSource source) {
        this.source = source;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }
}
