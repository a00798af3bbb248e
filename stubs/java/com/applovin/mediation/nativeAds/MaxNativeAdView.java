// Stand-in for the AppLovin MAX SDK class com.applovin.mediation.nativeAds.MaxNativeAdView; the SDK is not served.
// Inflates the binder's layout and exposes the bound views; no ad content is filled in.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    private <T extends View> T bound(int id, Class<T> type) {
        if (id == 0) {
            return null;
        }
        View view = findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }

    public TextView getTitleTextView() {
        return bound(binder.titleTextViewId, TextView.class);
    }

    public TextView getBodyTextView() {
        return bound(binder.bodyTextViewId, TextView.class);
    }

    public TextView getAdvertiserTextView() {
        return bound(binder.advertiserTextViewId, TextView.class);
    }

    public Button getCallToActionButton() {
        return bound(binder.callToActionButtonId, Button.class);
    }
}
