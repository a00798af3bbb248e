package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A banner over a material panel that offers to unlock a locked material, e.g. by watching an ad.
 */
public class SubscriptionBanner extends FrameLayout {
    private final ImageView image;

    public SubscriptionBanner(@NonNull Context context) {
        this(context, null);
    }

    public SubscriptionBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBg(@DrawableRes int resId) {
        image.setImageResource(resId);
    }

    /**
     * Called when the banner is tapped.
     */
    public void setClickAd(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
