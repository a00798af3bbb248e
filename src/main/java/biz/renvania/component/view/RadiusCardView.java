/*
 * A CardView that clips its drawing to a rounded rectangle with four separately set corner radii.
 * All constructors lead to the three-argument one, which reads the radii from layout attributes (0
 * when absent), replaces the background with a fixed drawable and creates one Path that is reused.
 * Each onDraw rebuilds that path from the current drawing rectangle and intersects the canvas clip
 * with it before the superclass draws. The radii are final, so they can only come from attributes
 * at construction.
 */
package biz.renvania.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import biz.renvania.component.R;

public class RadiusCardView extends CardView {

    /**
     * 左上 右上 右下 左下圆角
     * topLeft topRight bottomRight bottomLeft
     */
    private final float topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius;
    private final Path path;

    public RadiusCardView(Context context) {
        this(context, null);
    }

    public RadiusCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray stays open until after the background and path are set up and is recycled
        // at the end of the constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonRadiusCardView);
        // getDimension converts the attribute to pixels, so a 0 default leaves that corner square.
        topLeftRadius = typedArray.getDimension(R.styleable.CommonRadiusCardView_rcv_topLeftRadiu, 0f);
        topRightRadius = typedArray.getDimension(R.styleable.CommonRadiusCardView_rcv_topRightRadiu, 0f);
        bottomRightRadius = typedArray.getDimension(R.styleable.CommonRadiusCardView_rcv_bottomRightRadiu, 0f);
        bottomLeftRadius = typedArray.getDimension(R.styleable.CommonRadiusCardView_rcv_bottomLeftRadiu, 0f);

        // 自动覆盖常规背景，完成圆角设置
         Drawable drawable=ContextCompat.getDrawable(context, R.drawable.common_radius_cardview);
        // Replaces any background set in XML or by CardView itself with this drawable.
        setBackground(drawable);

        path = new Path();
        typedArray.recycle();
    }

    /**
     * getDrawingRect includes the current scroll offset, so the clip follows the visible area of
     * the view.
     */
    private RectF getRectF() {
        Rect rect = new Rect();
        getDrawingRect(rect);
        return new RectF(rect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 圆角处理
        RectF rectF = getRectF();
        // The path is shared across draws; without reset each frame would add another rounded
        // rectangle to the old ones.
        path.reset();
        // Radii go in x,y pairs clockwise from top-left, so topLeftRadius 8 gives a circular 8px
        // corner there.
        path.addRoundRect(rectF, new float[]{
               topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        }, Path.Direction.CW);

        canvas.clipPath(path, Region.Op.INTERSECT);
        super.onDraw(canvas);
    }
}
