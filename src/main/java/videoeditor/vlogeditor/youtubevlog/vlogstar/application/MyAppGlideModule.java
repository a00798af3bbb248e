package videoeditor.vlogeditor.youtubevlog.vlogstar.application;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

import v1.a_2;

public class MyAppGlideModule extends a_2 {
    /**
     * Only this one builder setting is changed; all other Glide defaults stay.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 使用名为 "Glide-Source" 的 3 线程执行器
        builder.c(l1.a_2.n(3, "Glide-Source",l1.a_2.e.d));
    }
}
