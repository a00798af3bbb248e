package app.imageloader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import m4.c_2;

import p4.d;
import p4.e;

import q4.g_2;

import v4.b_2;

import vn.tungdx.mediapicker.R;

public class ImageLoaderDisplayer implements ImageDisplayer {
    /**
     * new Handler() binds to the constructing thread's Looper, so this class must be created on a
     * thread that has one.
     */
    private Handler handler = new Handler();

    public ImageLoaderDisplayer(Context context) {
        // build the loader configuration and initialise the shared loader with it
        e configuration = new e.b_2(context)
                .A(3)
                .u()
                .v(new c_2())
                .x(30)
                .y(g_2.FIFO)
                .B()
                .z(3)
                .t();
        d.f().g(configuration);
    }

    @Override
    public void display(Uri uri, ImageView view) {
        p4.c_2 options = new p4.c_2.b_2()
                .u(false)
                .v(true)
                .A(R.color.picker_imageloading)
                .v(true)
                .x(true)
                .z(true)
                .t();

        b_2 imageAware = new b_2(view, false);
        // A null uri throws here, because its string form is taken before the load call.
        d.f().c(uri.toString(), imageAware, options);
    }
}
