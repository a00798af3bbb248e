/*
 * Configures Glide at startup to fetch source data on a fixed pool of three threads named
 * Glide-Source, with default handling of uncaught throwables.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.application;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 使用名为 "Glide-Source" 的 3 线程执行器
        builder.setSourceExecutor(GlideExecutor.newSourceExecutor(3, "Glide-Source",GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
    }
}
