/*
 * Draws the current frame effects over the video preview and builds new frame effects from frame
 * resources. setVideoProject points the view at the project's timeline list, and playTime stores
 * the playback time and asks for a redraw. onDraw then draws each FramePart in that list whose
 * time range covers the stored time. createFramePart chooses a FramePart subclass by matching
 * substrings in the resource path, and sizes it to the view's current width and height.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimelinePart;
import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.ffplayerlib.frame.AntMoveHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.BatHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.Close2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.CloseScreenFramePart;
import mobi.alriro.ffplayerlib.frame.DropGifFramePart;
import mobi.alriro.ffplayerlib.frame.Easter02FramePart;
import mobi.alriro.ffplayerlib.frame.Easter03FramePart;
import mobi.alriro.ffplayerlib.frame.Easter04FramePart;
import mobi.alriro.ffplayerlib.frame.Easter05FramePart;
import mobi.alriro.ffplayerlib.frame.FilmScreenFramePart;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.frame.GifFramePart;
import mobi.alriro.ffplayerlib.frame.HWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.Open2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.OpenScreenFramePart;
import mobi.alriro.ffplayerlib.frame.SkullHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderMoveHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.TksDiagonafFlowerFramePart;
import mobi.alriro.ffplayerlib.frame.WitchHWMaskFramePart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FrameRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class DrawFrameView extends View
{
    /**
     * Kept as a reference; in this view it is only used to fetch the frame part list.
     */
    private VideoProject videoProject;
    /**
     * Playback position last given to playTime, in the same units as the parts' start and end
     * times; onDraw tests each part against it.
     */
    private long nowTime;
    /**
     * Starts empty, so onDraw draws nothing until setVideoProject runs; entries that are not
     * FramePart instances are skipped when drawing.
     */
    private List<TimelinePart> framePartList;

    public DrawFrameView(Context context)
    {
        super(context);
        iniView();
    }

    public DrawFrameView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        iniView();
    }

    private void iniView()
    {
        framePartList = new ArrayList<TimelinePart>();
    }

    /**
     * videoProject must be non-null. From here on the view draws whatever list getFramePartList
     * returned, so parts added to that list later appear on the next redraw.
     */
    public void setVideoProject(VideoProject videoProject)
    {
        this.videoProject = videoProject;
        framePartList = videoProject.getFramePartList();
    }


    /**
     * Uses getWidth() and getHeight() at call time, so a call before layout passes zero sizes.
     * Every part gets the phone width and the given time range; the two webp branches also get the
     * context and the resource path.
     */
    public FramePart createFramePart(FrameRes frameRes,long startTime,long endTime){
        FramePart frameP = null;

        String path = frameRes.getFramePath();

        // The first matching substring wins, so the order of the checks decides the class.
        // "close_screen" and "close2_screen" are different substrings, so each picks its own
        // branch.
        if (path.contains("close_screen")) {
            frameP = new CloseScreenFramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (path.contains("film_screen")) {
            frameP = new FilmScreenFramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (path.contains("close2_screen")) {
            frameP = new Close2ScreenFramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (path.contains("open_screen")) {
            frameP = new OpenScreenFramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (path.contains("open2_screen")) {
            frameP = new Open2ScreenFramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (path.contains("hw_01")) {
            frameP = new HWMaskFramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (path.contains("hw_02")) {
            frameP = new BatHWMaskFramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (path.contains("hw_03")) {
            frameP = new SkullHWMaskFramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (path.contains("hw_04")) {
            frameP = new SpiderHWMaskFramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (path.contains("hw_07")) {
            frameP = new SpiderMoveHWMaskFramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (path.contains("hw_08")) {
            frameP = new AntMoveHWMaskFramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (path.contains("hw_10")) {
            frameP = new WitchHWMaskFramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (path.contains("easter02")) {
            frameP = new Easter02FramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        }else if (path.contains("easter03")) {
            frameP = new Easter03FramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        }else if (path.contains("easter04")) {
            frameP = new Easter04FramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        }else if (path.contains("easter05")) {
            frameP = new Easter05FramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        }else if (path.contains("diagonafflower")) {
            frameP = new TksDiagonafFlowerFramePart(VlogUApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        }
        else if (path.contains("12.webp") || path.contains("13.webp")) {
            frameP = new DropGifFramePart(VlogUApplication.PhoneWidth(), getContext(), frameRes.getFramePath(), startTime, endTime, getWidth(), getHeight());
        }
        else if (path.contains(".webp")) {
            frameP = new GifFramePart(VlogUApplication.PhoneWidth(), getContext(), frameRes.getFramePath(), startTime, endTime, getWidth(), getHeight());
        }

        // The path is stored on the part whichever branch created it.
        frameP.setPath(path);
        return frameP;
    }
    /**
     * Parts are drawn in list order, so a later part paints over an earlier one when both are
     * active at nowTime.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        for (TimelinePart p : framePartList) {
            if (p instanceof FramePart) {
                FramePart framePart = (FramePart) p;
                if (framePart.contains(nowTime)) {
                    framePart.draw(canvas, nowTime);
                }
            }
        }

    }

    /**
     * invalidate() only schedules onDraw; the drawing happens on the next UI frame with the stored
     * time.
     */
    public void playTime(long playTime){
        nowTime=playTime;
        invalidate();
    }

    public void release(){

    }

}
