package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import operate.Anchor;
import player.PlayState;
import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VideoEditSwap;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EditBar;

/**
 * Starts the editor as the gallery (project type 5) or the Studio (project type 4, the current
 * draft) does, and waits until the project is loaded and shown.
 */
public final class EditorTestSupport {

    private EditorTestSupport() {
    }

    /**
     * Leaves a photo and a short video selected in the gallery's preferences; returns their paths.
     */
    public static String[] selectPhotoAndVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] paths = VideoTextureMaterialTest.makePhotoAndVideo(app);
        ImageItemInfo image = new ImageItemInfo();
        image.setType(1);
        image.setPath(paths[0]);
        VideoItemInfo clip = new VideoItemInfo();
        clip.setType(2);
        clip.setPath(paths[1]);
        Gson gson = new Gson();
        PrefsHelper.putInt(app, "Tag", "gallery_video_info_number_key", 2);
        PrefsHelper.putString(app, "Tag", "gallery_select_video_info_key0", gson.toJson(image));
        PrefsHelper.putString(app, "Tag", "gallery_select_video_info_key1", gson.toJson(clip));
        return paths;
    }

    /**
     * Clears what an editor or gallery of an earlier test leaves in static fields (tests do not
     * close their screens): a project would be taken up instead of loading, and a gallery still
     * marked as running keeps the editor from opening it.
     */
    public static void resetStatics() {
        VideoEditSwap.cProjectX = null;
        VideoManageActivity.isRuingVideoManageActivity = false;
        // An editor left paused would keep the shared rewarded-ad handler holding back its results.
        if (RewardedAdHandler.getInstance() != null) {
            RewardedAdHandler.getInstance().release();
        }
    }

    /** Starts the editor with projectType (5 = new from the gallery selection, 4 = current draft). */
    public static ActivityController<EditActivity> start(int projectType) {
        resetStatics();
        // The battery state a device always has; the editor reads it once its preview has drawn.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 100).putExtra("scale", 100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("project_type_key", projectType);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        EditActivity activity = controller.get();
        waitFor(() -> activity.audioHolder != null);
        return controller;
    }

    /**
     * Taps the operate-bar item of anchor: the selected material's tools, or the main bar when
     * nothing is selected.
     */
    public static void clickTool(EditActivity editor, Anchor anchor) {
        EditBar bar = editor.operateBar.getSecondaryBar();
        BaseEditOperateAdapter adapter = bar != null ? bar.getAdapter() : editor.operateBar.getMainBar().getAdapter();
        if (!adapter.hasItem(anchor)) {
            throw new AssertionError("no item " + anchor);
        }
        // A user's taps are further apart than the 30 ms in which the editor saves one change only
        // (a rotate keys and saves, and a keyframe tapped right after would not be saved).
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        adapter.getOperateListener().onItemClick(anchor);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends anchor to the editor as the operate bar does, for tools the bar does not list.
     */
    public static void dispatch(EditActivity editor, Anchor anchor) {
        new OperateItemClickHandler(editor).onItemClick(anchor);
        ShadowLooper.idleMainLooper();
    }

    /** The editor's play state, as its play button reads it. */
    public static PlayState playState(EditActivity activity) {
        try {
            Field field = EditActivity.class.getDeclaredField("mPlayState");
            field.setAccessible(true);
            return (PlayState) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view of type in view's tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays out list at a phone's width and taps its item at position. */
    public static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A finger's drag to the right across the middle of the view. */
    public static void drag(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x + 40 * i, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x + 120, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Lays the window out at a phone's size, as the screen does before each frame. */
    public static boolean layOutAsPhone(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return true;
    }

    /** Waits ms of the wall clock (the editor's animations run on it) with the window laid out. */
    public static void settle(View root, long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> layOutAsPhone(root) && System.currentTimeMillis() > end);
    }

    /** A finger's tap through the window at (x, y) of view, given as fractions of its size. */
    public static void tapInWindow(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float wx = at[0] + view.getWidth() * x;
        float wy = at[1] + view.getHeight() * y;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, wx, wy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, wx, wy, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets the tracks finish the scrolls they make on the wall clock after a pick or a seek (the
     * end of such a scroll sets the play head), as they have by the time a user taps again.
     */
    public static void settleTracks() {
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
    }

    /**
     * Runs the main looper, 50 ms of its clock a step, until done holds (the editor loads and
     * saves on background threads).
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                ShadowLooper.idleMainLooper();
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
