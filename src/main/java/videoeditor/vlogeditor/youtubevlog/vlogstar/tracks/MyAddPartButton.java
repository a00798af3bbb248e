/*
 * Add-part button drawn at the right edge of the screen, centred vertically on the track row.
 * update() sizes and places it from scaleX: at or below the point tracksWidth - screenWidth/2 +
 * leftPadding it keeps its 35dp inner size, across the next button width it grows toward 45dp, and
 * past that it stays full size and slides left as scaleX rises.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Canvas;
import android.graphics.Rect;

import mobi.alriro.ffplayerlib.player.PlayerContext;
import utils.DensityUtil;
import mobi.alriro.videotracks.l;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class MyAddPartButton extends l {

    /**
     * Set from the constructor argument; only draw reads it.
     */
    private boolean isShowAdd = false;
    private int miniWidth;
    private int miniHeight;
    private int screenWidth;
    private float lastTracksWidth;
    private float trackHeight;
    private float trackMaginTop;
    private float tracksWidth;
    public MyAddPartButton(boolean isMain) {
        super();
        isShowAdd = isMain;
        width  = DensityUtil.dip2px(context, 45);
        height = DensityUtil.dip2px(context, 45);
        miniWidth  = DensityUtil.dip2px(context, 35);
        miniHeight = DensityUtil.dip2px(context, 35);
        leftPadding = DensityUtil.dip2px(context, 10);
        // Taken from PlayerContext.context, unlike the other sizes, which use the inherited
        // context.
        screenWidth = DensityUtil.getScreenWidth(PlayerContext.context);
        drawable = context.getResources().getDrawable(R.mipmap.img_addvideo);
    }

    @Override
    public void update(float tracksWidth, float trackHeight, float trackMaginTop) {
        this.tracksWidth = tracksWidth;
        this.trackHeight = trackHeight;
        this.trackMaginTop = trackMaginTop;
        int height = this.height;
        // The full-size rectangle's top is trackMaginTop + (trackHeight - height)/2, which centres
        // it on the track.
        drawPartRect.set(screenWidth - width, (int)(trackMaginTop + (trackHeight - height)/2), screenWidth, height+(int)(trackMaginTop + (trackHeight - height)/2));
        int padX = (int) ((width - miniWidth)/2f);
        int padY = (int) ((height - miniHeight)/2f);
        float openAudioBtnLocation = tracksWidth - screenWidth/2f + leftPadding;
        if(scaleX > openAudioBtnLocation) {
            if (scaleX < openAudioBtnLocation + drawPartRect.width()) {
                // scale runs from 0 to 1 across the button width, shrinking the inset from
                // padX/padY down to none.
                double scale = (scaleX - openAudioBtnLocation) / drawPartRect.width();
                drawPartRect.set((int) (drawPartRect.left + padX * (1 - scale)), (int) (drawPartRect.top + padY * (1 - scale)), (int) (drawPartRect.right - padX * (1 - scale)), (int) (drawPartRect.bottom - padY * (1 - scale)));
                drawable.setBounds(drawPartRect);
            }else{
                int offset = (int) (scaleX - openAudioBtnLocation) - drawPartRect.width();
                drawPartRect.set(drawPartRect.left - offset, drawPartRect.top, drawPartRect.right - offset, drawPartRect.bottom);
                drawable.setBounds(drawPartRect);
            }
        }else{
            drawPartRect.set(drawPartRect.left + padX, drawPartRect.top + padY, drawPartRect.right - padX, drawPartRect.bottom - padY);
            drawable.setBounds(drawPartRect);
        }

    }

    @Override
    public void setScaleX(double scaleX) {
        super.setScaleX(scaleX);
    }

    @Override
    public void draw(Canvas canvas) {
        if(isShowAdd)
            super.draw(canvas);
    }


    @Override
    public boolean isClick(float x,float y){
        return drawPartRect.contains((int)x, (int)y);
    }

}
