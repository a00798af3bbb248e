/*
 * Draws a white 3x3 guide grid: two horizontal and two vertical 1 dp lines that split the view
 * into thirds.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import utils.DensityUtil;

public class AlignmentLineView extends View {

    private Paint linePaint;

    public AlignmentLineView(Context context) {
        super(context);
        initPaint();
    }

    public AlignmentLineView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        initPaint();
    }

    private void initPaint(){
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(DensityUtil.dip2px(getContext(),1f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Integer division places the lines: a 1080 x 1920 view gets them at y 640 and 1280 and at
        // x 360 and 720.
        canvas.drawLine(0,height/3,width,height/3,linePaint);
        canvas.drawLine(0,height*2/3,width,height*2/3,linePaint);
        canvas.drawLine(width/3,0,width/3,height,linePaint);
        canvas.drawLine(width*2/3,0,width*2/3,height,linePaint);

    }
}
