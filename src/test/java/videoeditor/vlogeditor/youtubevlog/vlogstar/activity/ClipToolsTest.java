package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.materialtracks.tracks.BaseTrack;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.cutspace.VideoSingleClipView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.FpsView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SpeedView;

/**
 * The main track's clips (a 5 s photo, then a 2 s video) picked by a tap on the tracks, as the
 * user picks them, and the tools of the bar that shows for them.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipToolsTest {

    private EditActivity editor;
    private VlogUTracksView tracks;
    private BaseMaterial track;

    @Before
    public void openEditor() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        editor = EditorTestSupport.start(5).get();
        track = editor.getProjectX().getTrackMaterial();
        tracks = editor.materialTracksView;
        // The tracks take a phone's width and are drawn once, as the screen draws them.
        tracks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        tracks.layout(0, 0, 1080, 600);
        drawTracks();
    }

    private void drawTracks() {
        tracks.draw(new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888)));
    }

    /** Taps the tracks at time ms of the project, in the middle of the main track's strip. */
    private void tapTracksAt(long ms) {
        // the tracks as a finger finds them: done scrolling, and drawn with the clips' places
        EditorTestSupport.settleTracks();
        drawTracks();
        float x = (float) (tracks.getStartLocation() + ms / 1000.0 * tracks.getPxTimeScale() - tracks.getXScroll());
        float y = (float) (tracks.getVideoTrackTopValue() - tracks.getYScroll()
                + editor.getResources().getDimension(R.dimen.track_video_thumb_height) / 2);
        long down = SystemClock.uptimeMillis();
        tracks.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        tracks.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // the tracks scroll to the picked clip over 300 ms of the wall clock
        long scrolled = System.currentTimeMillis() + 400;
        EditorTestSupport.waitFor(() -> System.currentTimeMillis() > scrolled);
    }

    private BaseMaterial2 tapClip(int index) {
        BaseMaterial2 clip = track.getChild(index);
        tapTracksAt((clip.getStartTime() + clip.getEndTime()) / 2);
        assertEquals(clip, editor.operateBar.getSelectedMaterial());
        return clip;
    }

    @Test
    public void frameRateOpensFromTheSelectedClipsBar() {
        tapClip(1);
        EditorTestSupport.clickTool(editor, Anchor.FPS);
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(editor.getWindow().getDecorView(), FpsView.class) != null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFingersTapOnSpeedsConfirmClosesThePanel() {
        tapClip(1);
        EditorTestSupport.clickTool(editor, Anchor.SPEED);
        View window = editor.getWindow().getDecorView();
        EditorTestSupport.waitFor(() -> EditorTestSupport.layOutAsPhone(window)
                && editor.findViewById(R.id.btnConfirm).isShown());
        Rect confirm = new Rect();
        Rect panel = new Rect();
        assertTrue(editor.findViewById(R.id.btnConfirm).getGlobalVisibleRect(confirm));
        EditorTestSupport.find(window, SpeedView.class).getGlobalVisibleRect(panel);
        // the panel takes every touch on it, so only its own views can close it
        assertTrue(panel.contains(confirm.centerX(), confirm.centerY()));

        EditorTestSupport.tapInWindow(editor.findViewById(R.id.btnConfirm), 0.5f, 0.5f);
        assertNull(EditorTestSupport.find(window, SpeedView.class));
    }

    @Test
    public void aTransitionIconTakesATapFromTheStart() {
        // the icons get their places when the tracks are drawn, once the project has loaded
        for (int i = 0; i < 5 && editor.findViewById(R.id.trans_list) == null; i++) {
            ShadowLooper.idleMainLooper();
            drawTracks();
            tapTracksAt(track.getChild(0).getEndTime());
        }
        assertNotNull(editor.findViewById(R.id.trans_list));
    }

    @Test
    public void freezeOnATappedClipAddsTheStill() {
        BaseMaterial2 video = tapClip(1);
        assertTrue(video.contains(editor.playTime.getPlayTime()));

        EditorTestSupport.clickTool(editor, Anchor.FREEZE);
        EditorTestSupport.waitFor(() -> track.getChildSize() == 3);
        assertTrue(track.getChild(2).getMediaPart().getPath().endsWith(".png"));
    }

    @Test
    public void trimShortensTheVideoMovesTheClipAfterItAndIsSaved() {
        ProjectDraftX draft = ProjectDraftXHolder.GetProjectDraft();
        int loaded = draft.getDraftCount();
        tapClip(1);
        EditorTestSupport.clickTool(editor, Anchor.COPY);
        BaseMaterial2 copy = track.getChild(2);
        // the copy is saved and the tracks have made room for it before the next tap, as they have
        // by the time a user taps again
        EditorTestSupport.waitFor(() -> draft.getDraftCount() > loaded && !ProjectDraftXHolder.isIsLoading());
        EditorTestSupport.settleTracks();
        BaseMaterial2 video = tapClip(1);
        EditorTestSupport.clickTool(editor, Anchor.CLIP);
        EditorTestSupport.waitFor(() -> editor.videoClipView != null);
        VideoSingleClipView handles = (VideoSingleClipView) ((ViewGroup) editor.videoClipView
                .findViewById(R.id.content_layout)).getChildAt(0);
        handles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        handles.layout(0, 0, 1080, 200);
        int saved = draft.getDraftCount();

        // a drag of the clip's strip to the left, as its scroll gesture moves it
        handles.scrollTracksBy(handles.time2pix(500), 0);
        MediaPart media = video.getMediaPart();
        EditorTestSupport.waitFor(() -> media.getRangeStart() == handles.getNowTime() && draft.getDraftCount() > saved);

        long start = media.getRangeStart();
        assertEquals(500, start, 1);
        assertEquals(VideoTextureMaterialTest.VIDEO_MS, media.getRangeEnd());
        assertEquals(VideoTextureMaterialTest.VIDEO_MS - start, video.getDuration());
        assertEquals(video.getEndTime() + 1, copy.getStartTime());
    }

    @Test
    public void theClipPanelsStripSpansTheScreenSoAFingerCanTrim() {
        tapClip(1);
        EditorTestSupport.clickTool(editor, Anchor.CLIP);
        EditorTestSupport.waitFor(() -> editor.videoClipView != null && editor.videoClipView.getWidth() > 0);
        VideoSingleClipView strip = (VideoSingleClipView) ((ViewGroup) editor.videoClipView
                .findViewById(R.id.content_layout)).getChildAt(0);
        int screen = editor.getWindow().getDecorView().getWidth();

        assertEquals(screen, strip.getWidth());
        // the 2 s video is laid across the screen, so a 1.3 s trim is a long finger's move
        assertTrue(strip.time2pix(1300) - strip.time2pix(0) > screen / 2.0);
    }

    @Test
    public void theTimeUnderThePreviewReadsTheNewLengthAfterADelete() {
        tapClip(1);
        View window = editor.getWindow().getDecorView();
        EditorTestSupport.settle(window, 300);
        RecyclerView tools = editor.operateBar.getSecondaryBar().findViewById(R.id.editList);
        for (int i = 0; i < tools.getChildCount(); i++) {
            TextView label = tools.getChildAt(i).findViewById(R.id.operate_item_label);
            if (editor.getString(R.string.delete).contentEquals(label.getText())) {
                EditorTestSupport.tapInWindow(tools.getChildAt(i), 0.5f, 0.5f);
            }
        }
        EditorTestSupport.waitFor(() -> track.getChildSize() == 1);
        EditorTestSupport.settle(window, 300);

        TextView time = editor.findViewById(R.id.playTimeWidget);
        // the 5 s photo is left
        assertTrue(time.getText().toString(), time.getText().toString().endsWith(" / 00:05.0"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void afterADeleteTheClipsInSightAreDrawnWithoutATouch() {
        tapClip(0);
        EditorTestSupport.clickTool(editor, Anchor.COPY);
        EditorTestSupport.waitFor(() -> track.getChildSize() == 3);
        EditorTestSupport.settleTracks();
        // the copy of the photo goes; the photo and the video are left with the play head at 0
        EditorTestSupport.clickTool(editor, Anchor.DELETE);
        EditorTestSupport.waitFor(() -> track.getChildSize() == 2);
        EditorTestSupport.settle(editor.getWindow().getDecorView(), 500);

        double left = tracks.getXScroll() - tracks.getStartLocation();
        for (BaseTrack strip : tracks.getAllTrackList()) {
            if (strip.getRightValue() > left && strip.getLeftValue() < left + tracks.getWidth()) {
                assertTrue(strip.getLeftValue() + ".." + strip.getRightValue(), strip.isVisible());
            }
        }
    }

    @Test
    public void aPhotosBarLeavesOutTheVideoTools() {
        tapClip(0);
        BaseEditOperateAdapter tools = editor.operateBar.getSecondaryBar().getAdapter();
        for (Anchor videoOnly : new Anchor[]{Anchor.REVERSE, Anchor.SPEED, Anchor.AI_CUT, Anchor.FREEZE}) {
            assertFalse(videoOnly.name(), tools.hasItem(videoOnly));
        }
        assertTrue(tools.hasItem(Anchor.PHOTO_DURATION));
    }
}
