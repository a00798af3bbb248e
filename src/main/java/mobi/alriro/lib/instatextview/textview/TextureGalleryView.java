/*
 * Hosts a horizontal Gallery of texture icons with a pointer view overlaid, both inflated from one
 * layout into this frame. A caller supplies a TextureAdapter through setAdapter. That call wires
 * the Gallery and installs a selection listener, which looks up the selected TextureRes in the
 * adapter's manager and passes it, with its index, to the registered OnChangedListener.
 * setGalleryItemSize reads the adapter field, so setAdapter has to run first. The remaining
 * setters pass pointer color, triangle state, visibility and selected position straight to the
 * pointer view or the Gallery.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.sysbackground.color.ColorList;
import mobi.alriro.lib.sysbackground.widget.pointer.GalleryPointerView;

import utils.DensityUtil;

public class TextureGalleryView extends FrameLayout {

    private Gallery mGallery;
    private TextureAdapter adapter;
    private GalleryPointerView mGalleryPointerView;
    private Context mContext;
    private OnChangedListener onChangedListener;

    public TextureGalleryView(Context context) {
        super(context);
        initView(context);
    }

    public TextureGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching with true adds the inflated children directly to this FrameLayout, so the
        // findViewById calls that follow find the gallery and pointer inside this view.
        inflater.inflate(R.layout.view_insta_texture_gallery, this, true);

        mGallery = (Gallery) findViewById(R.id.gallery);
        mGalleryPointerView = (GalleryPointerView) findViewById(R.id.pointer);

    }

    /**
     * Width, height and spacing go through DensityUtil.dip2px before use. pointToBottom pins the
     * Gallery to the bottom or top edge of the frame and tells the pointer view which way to
     * point. The item size is also pushed into the adapter, so setAdapter must have been called
     * before this.
     */
    public void setGalleryItemSize(int width, int height, int spacing, boolean pointToBottom) {
        if (pointToBottom) {
            mGallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, height), Gravity.BOTTOM));
        } else {
            mGallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, height), Gravity.TOP));
        }
        mGallery.setSpacing(DensityUtil.dip2px(mContext, spacing));
        adapter.setItemSize(width, height);
        mGalleryPointerView.setItemSize(width, height);
        mGalleryPointerView.setPointToBottom(pointToBottom);
    }

    public void setAdapter(TextureAdapter adapter) {
        this.adapter = adapter;
        mGallery.setAdapter(adapter);
        mGallery.setUnselectedAlpha(1.1f);
        // The initial selection is ColorList.count halved with integer division, so a count of 9
        // selects index 4.
        mGallery.setSelection(ColorList.count / 2);
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (onChangedListener != null) {
                    // Positions at or past the manager's count are ignored, so the cast to
                    // TextureRes runs only on an index the manager holds. With no listener
                    // registered, selections are dropped. The adapter's manager must already be
                    // assigned when this runs.
                    if (position < TextureGalleryView.this.adapter.manager.getCount()) {
                        onChangedListener.onChanged(((TextureRes) TextureGalleryView.this.adapter.manager.getRes(position)), position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setPointerState(boolean flag) {
        mGalleryPointerView.setTriangleState(flag);
    }

    public void setPointTo(int position) {
        mGallery.setSelection(position);
    }

    public void setPointerVisibility(int visibility) {
        mGalleryPointerView.setVisibility(visibility);
    }

    public void setPointerColor(int color) {
        mGalleryPointerView.setTriangleColor(color);
    }


    /**
     * Receives the TextureRes for the selected Gallery item together with its position.
     */
    public interface OnChangedListener {
        void onChanged(TextureRes res, int index);
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    /**
     * Base adapter for the Gallery. Subclasses must assign manager, because the selection listener
     * reads TextureRes entries from it by position. Item width and height stay 0 until setItemSize
     * is called.
     */
    public static abstract class TextureAdapter extends BaseAdapter {
        protected Context context;
        public WBManager manager;
        protected int mItemWidth = 0;
        protected int mItemHeight = 0;

        public TextureAdapter(Context context) {
            this.context = context;
        }

        public void setItemSize(int width, int height) {
            this.mItemWidth = DensityUtil.dip2px(context, width);
            this.mItemHeight = DensityUtil.dip2px(context, height);
        }

    }
}
