/*
 * Implements ImageDisplayer on the shared ImageLoader singleton. The constructor initialises that
 * singleton with a global configuration, and display then loads each URI into its view with
 * per-call options.
 */
package app.imageloader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import vn.tungdx.mediapicker.R;

public class ImageLoaderDisplayer implements ImageDisplayer {
    private Handler handler = new Handler();

    public ImageLoaderDisplayer(Context context) {
        // build the loader configuration and initialise the shared loader with it
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCacheSizePercentage(30)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .writeDebugLogs()
                .threadPoolSize(3)
                .build();
        // This configures the process-wide instance, so it affects every other user of
        // ImageLoader.getInstance(). display depends on it having run.
        ImageLoader.getInstance().init(configuration);
    }

    @Override
    public void display(Uri uri, ImageView view) {
        // Images are cached on disk but not in memory, and EXIF orientation is applied. The view
        // is cleared and shows the loading colour until the image arrives.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnLoading(R.color.picker_imageloading)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .build();

        ImageViewAware imageAware = new ImageViewAware(view, false);
        ImageLoader.getInstance().displayImage(uri.toString(), imageAware, options);
    }
}
