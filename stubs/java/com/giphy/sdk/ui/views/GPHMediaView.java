// Stand-in for the Giphy SDK view com.giphy.sdk.ui.views.GPHMediaView (com.giphy.sdk:ui, not served):
// a plain image view.
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GPHMediaView extends AppCompatImageView {
    public GPHMediaView(Context context) {
        super(context);
    }

    public GPHMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
