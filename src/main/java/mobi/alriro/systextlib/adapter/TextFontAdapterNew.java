package mobi.alriro.systextlib.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Pieces of the text library's font list shared with other lists.
 */
public class TextFontAdapterNew {

    /**
     * Glide target for a list icon: shows the loaded image and clears the view when the request is
     * cleared or fails, so a recycled row never keeps another row's icon.
     */
    public static class IconImageTarget extends CustomViewTarget<ImageView, Drawable> {

        public IconImageTarget(@NonNull ImageView view) {
            super(view);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            view.setImageDrawable(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            view.setImageDrawable(errorDrawable);
        }

        @Override
        protected void onResourceCleared(@Nullable Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }
    }
}
