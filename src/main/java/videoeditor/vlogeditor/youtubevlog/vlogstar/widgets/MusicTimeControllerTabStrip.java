/*
 * Horizontal timeline strip that lays out music parts as MusicTimeControllerView tabs inside one
 * RelativeLayout, where a pixel x maps to a video time as x / totalWidth × videoTime.
 * setTotalWidth and setVideoTime must be called before tabs are added, since both feed those
 * conversions. Adding a tab caps its width to the space left after the previous tab. Touch and
 * drag callbacks from the tabs return through OnDragTouchListener to keep neighbours apart, write
 * thumb positions back into each MusicPart and track one selected tab, while an AddChangeListener
 * hears the last tab's right edge, an emptied strip and selection changes.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.MusicPart;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class MusicTimeControllerTabStrip extends FrameLayout implements MusicTimeControllerView.OnDragTouchListener {
    private RelativeLayout controllerContainer;
    /**
     * tabPadding and addSize start as raw numbers and are replaced in the constructor by the
     * result of DensityUtil.dip2px.
     */
    private int tabPadding = 5;
    /**
     * Mirrors controllerContainer's child count; re-read after every add and delete and used as
     * the insert position for appended tabs.
     */
    private int tabCount = 0;
    private int addSize = 18;
    private Drawable add;
    private int containerWidth;
    float eventX, eventY;
    /**
     * Index of the tab most recently touched or dragged; -1 means none, and getChildAt(-1) then
     * returns null, so onPlay does nothing.
     */
    private int currentPosition = -1;
    /**
     * Index of the selected tab, or -1 when none is selected; delete keeps it in step with
     * removals.
     */
    private int currentSelectPosition = -1;
    private float mHeight;
    /**
     * Video duration in the same unit as MusicPart times; the divisor when turning a part's start
     * time into pixels.
     */
    private long videoTime;
    /**
     * Pixel width of the whole timeline, covering the full span of videoTime.
     */
    private float totalWidth;
    private AddChangeListener changeListener;
    private long validMusicTime;
    private List<MusicPart> partList;

    public MusicTimeControllerTabStrip(@NonNull Context context) {
        this(context, null);
    }

    public MusicTimeControllerTabStrip(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MusicTimeControllerTabStrip(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All tabs live in this container, so a tab's child index is its position; ref re-applies
        // that after a removal.
        controllerContainer = new RelativeLayout(context);
        controllerContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(controllerContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        tabPadding = DensityUtil.dip2px(context,tabPadding);
        addSize = DensityUtil.dip2px(context,addSize);
        add = getResources().getDrawable(R.mipmap.img_edit_music_add);
        partList = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the height inside the padding, e.g. a 60 px spec with 5 px top and bottom padding
        // gives 50.
        mHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Appends the part as the last tab, then invalidates the strip.
     */
    public void addMusicPart(MusicRes musicRes, MusicPart part) {
        addTab(part, tabCount, musicRes.getStartTime(), musicRes.getEndTime(), musicRes.getMusicWidth(), musicRes.getmValidWidthScale(), musicRes.getMusicName(), musicRes.getMusicNativePath());
        updateView();
    }

    /**
     * Caps the bar at the space left after the previous tab's right thumb, or at totalWidth for
     * the first tab. Example: scale 0.5, totalWidth 1000 and a previous right thumb at 700 give
     * 500, capped to 300. Unlike the private overload, it keeps the left thumb at the part's start
     * time and does not write times back into the part.
     */
    public void addTab(MusicRes musicRes, MusicPart part) {
        float width = musicRes.getmValidWidthScale() * totalWidth;
        validMusicTime = musicRes.getEndTime() - musicRes.getStartTime();
        MusicTimeControllerView tab = new MusicTimeControllerView(getContext().getApplicationContext());
        tab.setMusicName(musicRes.getMusicName());
        tab.setPath(musicRes.getMusicNativePath());
        tab.setPosition(tabCount);
        tab.setAddMusicPart(part);
        tab.setMusicWidth(musicRes.getMusicWidth() * totalWidth);
        tab.setOnDragTouchListener(this);
        // Start time to pixels: a part starting at 2000 with videoTime 10000 and totalWidth 1000
        // gives x 200.
        tab.setmLeftThumbX((float) part.getStartTime() / videoTime * totalWidth);
        if (tabCount > 0) {
            MusicTimeControllerView childAt = (MusicTimeControllerView) controllerContainer.getChildAt(tabCount - 1);
            if (width > totalWidth - childAt.getmRightThumbX()) {
                width = totalWidth - childAt.getmRightThumbX();
            }
        } else {
            if (width > totalWidth) {
                width = totalWidth;
            }
        }
        tab.setBarWidth(width);
        controllerContainer.addView(tab, tabCount, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Re-read from the container rather than incremented, so it always matches the real child
        // count.
        tabCount = controllerContainer.getChildCount();
        if (changeListener != null) {
            changeListener.right(tab.getmRightThumbX());
        }
    }

    /**
     * Inserts a tab at position; when a previous tab exists, the new left thumb is moved onto that
     * tab's right thumb so the tabs sit end to end, and the bar width is capped by the space left.
     */
    private void addTab(MusicPart part, int position, long startTime, long endTime, float width, float validWidthScale, String musicName, String musicPath) {
        float realWidth = validWidthScale * totalWidth;
        validMusicTime = endTime - startTime;
        MusicTimeControllerView tab = new MusicTimeControllerView(getContext());
        tab.setMusicName(musicName);
        tab.setPosition(position);
        tab.setPath(musicPath);
        tab.setAddMusicPart(part);
        tab.setMusicWidth(totalWidth * width);
        tab.setOnDragTouchListener(this);
        tab.setmLeftThumbX((float) part.getStartTime() / videoTime * totalWidth);
        if (tabCount > 0) {
            MusicTimeControllerView childAt = (MusicTimeControllerView) controllerContainer.getChildAt(tabCount - 1);
            if (childAt != null) {
                float surplusWidth = totalWidth - childAt.getmRightThumbX();
                // Takes the smaller of validWidthScale × totalWidth and the remaining space. Example:
                // validWidthScale 0.3, totalWidth 1000 and a previous right thumb at 800 give 200.
                realWidth = surplusWidth > realWidth ? realWidth : surplusWidth;
                tab.setmLeftThumbX(childAt.getmRightThumbX());
            }
        }
        tab.setBarWidth(realWidth);
        // Writes the final thumb span back into the part as times. Example: thumbs at 300 and 500
        // with totalWidth 1000 and videoTime 10000 set 3000 to 5000.
        part.setTime((long) (tab.getmLeftThumbX() / totalWidth * videoTime), (long) (tab.getmRightThumbX() / totalWidth * videoTime));
        controllerContainer.addView(tab, position, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        tabCount = controllerContainer.getChildCount();
        // Reports the new tab's right thumb, which is the strip's rightmost edge when the tab was
        // appended last.
        if (changeListener != null) {
            changeListener.right(tab.getmRightThumbX());
        }
    }

    /**
     * Removes the tab, clears currentPosition and shifts the selection down when an earlier tab is
     * removed. Example: selection 3 and delete 1 give selection 2; deleting the selected tab
     * clears the selection.
     */
    public void delete(int position) {
        if (controllerContainer == null) {
            return;
        }
        controllerContainer.removeViewAt(position);
        currentPosition = -1;
        if (currentSelectPosition == position) {
            currentSelectPosition = -1;
        } else if (currentSelectPosition > position) {
            currentSelectPosition--;
        }
        updateView();
        //删除数量
        tabCount = controllerContainer.getChildCount();
        // When the last tab goes, clear is sent and then right reports 0, because getChildAt(-1)
        // yields null; otherwise right gets the new last tab's right thumb.
        if (changeListener != null) {
            if (tabCount == 0) {
                changeListener.clear();
            }
            MusicTimeControllerView view = (MusicTimeControllerView) controllerContainer.getChildAt(controllerContainer.getChildCount() - 1);
            changeListener.right(view != null ? view.getmRightThumbX() : 0);
        }
        // Renumbers the remaining tabs, since each tab reports its own position in callbacks and
        // that must match its child index after the shift.
        ref();
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public void updateView() {
        // Only schedules a redraw of this frame; no tab geometry is changed here.
        this.invalidate();
    }

    @Override
    public void onPlay() {
        // Converts the touched tab's thumbs back into times and stores them in its MusicPart, e.g.
        // thumbs 100 and 400 with totalWidth 1000 and videoTime 20000 give 2000 and 8000.
        MusicTimeControllerView view = (MusicTimeControllerView) controllerContainer.getChildAt(currentPosition);
        if (view != null) {
            long startTime = (long) (view.getmLeftThumbX() / totalWidth * videoTime);
            long endTime = (long) (view.getmRightThumbX() / totalWidth * videoTime);
            view.getAddMusicPart().setTime(startTime, endTime);
        }
    }

    public void setRecyclerViewState(int recyclerViewState) {
    }

    public float getTotalWidth() {
        return totalWidth;
    }

    public void setTotalWidth(float totalWidth) {
        this.totalWidth = totalWidth;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onTouch(int position) {
        // Tapping the selected tab deselects it; tapping any other tab deselects every tab and
        // selects only that one. changeListener must already be set, since it is called without a
        // null check.
        currentPosition = position;
        if (currentSelectPosition == position) {
            MusicTimeControllerView childAt = (MusicTimeControllerView) controllerContainer.getChildAt(position);
            if (childAt != null) {
                childAt.setSelected(false);
            }
            currentSelectPosition = -1;
        } else {
            for (int i = 0; i < tabCount; i++) {
                MusicTimeControllerView childAt = (MusicTimeControllerView) controllerContainer.getChildAt(i);
                if (childAt != null) {
                    childAt.setSelected(false);
                    if (i == position) {
                        childAt.setSelected(true);
                    }
                }
            }
            currentSelectPosition = position;
        }
        // Reports the selection state and index; the index is -1 after a deselect.
        changeListener.selectMusic(currentSelectPosition == -1 ? false : true, currentSelectPosition);
    }

    @Override
    public void dragLeft(float distance, int position, boolean isSlide) {
        float rightPadding;
        // Ignored unless the tab reports an actual slide.
        if (!isSlide) {
            return;
        }
        currentPosition = position;
        MusicTimeControllerView dragController = (MusicTimeControllerView) controllerContainer.getChildAt(currentPosition);
        if (dragController != null) {
            // The previous tab's right thumb is passed as the dragged tab's left padding, and the
            // first tab gets 0.
            if (currentPosition != 0) {
                MusicTimeControllerView view = (MusicTimeControllerView) controllerContainer.getChildAt(currentPosition - 1);
                rightPadding = view.getmRightThumbX();
                dragController.setmLeftPadding(rightPadding);
            } else {
                dragController.setmLeftPadding(0);
            }
        }
    }

    @Override
    public void dragRight(float distance, int position, boolean isSlide) {
        float rightPadding;
        if (!isSlide) {
            return;
        }
        currentPosition = position;
        MusicTimeControllerView dragController = (MusicTimeControllerView) controllerContainer.getChildAt(currentPosition);
        if (dragController != null) {
            // For a tab with a right neighbour, the padding is that neighbour's right thumb less
            // three thumb widths, e.g. 600 - 3 × 20 = 540.
            if (currentPosition != tabCount - 1) {
                MusicTimeControllerView rightView = (MusicTimeControllerView) controllerContainer.getChildAt(currentPosition + 1);
                rightPadding = rightView.getmRightThumbX() - rightView.getmThumbWidth() * 3;
                dragController.setmRightPadding(rightPadding);
                // If the dragged right thumb has reached the neighbour's left thumb, the
                // neighbour's start is pushed there and its part's times are rewritten from its
                // thumbs.
                if (dragController.getmRightThumbX() >= rightView.getmLeftThumbX()) {
                    rightView.setmLeftThumbX(dragController.getmRightThumbX());
                }
                MusicTimeControllerView rView = (MusicTimeControllerView) controllerContainer.getChildAt(currentPosition + 1);
                rView.getAddMusicPart().setTime((long) (rView.getmLeftThumbX() / totalWidth * videoTime), (long) (rView.getmRightThumbX() / totalWidth * videoTime));

            } else {
                // The last tab gets padding 0 and reports its own right edge.
                rightPadding = 0;
                dragController.setmRightPadding(rightPadding);
                if (changeListener != null) {
                    changeListener.right(dragController.getmRightThumbX());
                }
            }
        }
        // Always reports the last tab's right thumb; this reads child tabCount - 1, so at least
        // one tab must exist.
        if (changeListener != null) {
            MusicTimeControllerView right = (MusicTimeControllerView) controllerContainer.getChildAt(tabCount - 1);
            changeListener.right(right.getmRightThumbX());
        }
    }

    public List<MusicPart> getPartList() {
        return partList;
    }

    public float getDrawableWidth() {
        return add.getBounds().width();
    }

    /**
     * Returns the MoveBean of the first tab, in position order, whose bean exists and has isDraw
     * set, or null if none does.
     */
    public MoveBean getMoveBean() {
        MusicTimeControllerView view;
        for (int i = 0; i < tabCount; i++) {
            view = (MusicTimeControllerView) controllerContainer.getChildAt(i);
            if (view.getMoveBean() != null && view.getMoveBean().isDraw()) {
                return view.getMoveBean();
            }
        }
        return null;
    }

    /**
     * Mutable holder for a draw flag, a point and a tab position, read from each
     * MusicTimeControllerView by getMoveBean.
     */
    public static class MoveBean {
        private boolean isDraw;
        private float x, y;
        private int pos;

        public MoveBean(boolean isDraw, float x, float y, int pos) {
            this.isDraw = isDraw;
            this.x = x;
            this.y = y;
            this.pos = pos;
        }

        public boolean isDraw() {
            return isDraw;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public int getPos() {
            return pos;
        }

        public void setDraw(boolean draw) {
            isDraw = draw;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }

    public void setAddChangeListener(AddChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * right receives the pixel x of the last tab's right thumb, or 0 once no tabs remain; clear
     * fires when the strip becomes empty; selectMusic gets the selection state and index.
     */
    public interface AddChangeListener {
        void touch(int position);

        void right(float width);

        void clear();

        void selectMusic(boolean isSelect, int pos);
    }

    /**
     * Sets each tab's position to its child index so later callbacks address the right view.
     */
    public void ref() {
        for (int i = 0; i < controllerContainer.getChildCount(); i++) {
            ((MusicTimeControllerView) controllerContainer.getChildAt(i)).setPosition(i);
        }
    }
}
