/*
 * FrameLayout that inflates the same text color layout into itself from either constructor and
 * looks up the ViewPager with id text_color_pager inside it; it holds no sticker and has no
 * listeners or setters.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class ColorItemHeadView1 extends  FrameLayout {
    public ColorItemHeadView1(@NonNull Context context) {
        super(context);
        initView();
    }

    public ColorItemHeadView1(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated views become direct children of this frame.
        layoutInflater.inflate(R.layout.text_color_order_view, this, true);
        ViewPager viewPager=findViewById(R.id.text_color_pager);
    }
}
