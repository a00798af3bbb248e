/*
 * Builds a fixed warning view by inflating its layout into itself and filling it with an asset
 * image and a two-part message. All of this happens once, in the constructor. The image and text
 * views are kept in private fields, and no method is offered to change them afterwards.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bitmap.BitmapUtils;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class StickerLongTouchWarnView  extends FrameLayout {

    private ImageView image;
    private TextView textWarn;

    public StickerLongTouchWarnView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {

        LayoutInflater  inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_long_touch_warning_sticker, this, true);

        // This id comes from com.fentalix.giphy.R. view_long_touch_warning_sticker has to contain a
        // view with it, or setImageBitmap below throws.
        image = (ImageView) findViewById(com.fentalix.giphy.R.id.image);
        textWarn = (TextView) findViewById(R.id.edit_long_touch);
        TextView textConfirm = (TextView) findViewById(R.id.warning_confirm);

        // The same asset is decoded with the argument 4 on low-end phones, 2 on medium ones, and
        // at full size otherwise. If both flags are set, the low-end check wins.
        Bitmap bitmap;
        if(VlogUApplication.isLowPhone){
            bitmap = BitmapUtils.loadAssetBitmapSampled(getResources(), "home/long_touch.webp", 4);
        } else if(VlogUApplication.isMediumPhone){
            bitmap = BitmapUtils.loadAssetBitmapSampled(getResources(), "home/long_touch.webp", 2);
        } else {
            bitmap = BitmapUtils.loadAssetBitmap(getResources(), "home/long_touch.webp");
        }

        // The two strings are joined with no separator, so any spacing between them has to be
        // inside the resources.
        textWarn.setText(getResources().getString(R.string.edit_long_touch1) +
                        getResources().getString(R.string.edit_long_touch2));

        image.setImageBitmap(bitmap);

    }


}
