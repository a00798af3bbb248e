/*
 * Robolectric tests of the export screen. startExport hands a project over through ShareSwap,
 * routes writes to the first media store video row into a supplied stream, and starts
 * ShareActivity for an edit-video export at 480p, 10 frames per second and 2 Mbit/s. export writes
 * into a cache file and waits until the play button shows, which marks a finished export; the
 * later tests then tap play, the share list, upgrade or the rate dialog. Because the export runs
 * off the main thread, waitFor alternates main-looper idles with 50 ms sleeps.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import biz.renvania.ffplayerlibx.exports.MaterialRecorder;
import feedback.FeedbackHelper;
import mobi.alriro.ffplayerlib.core.ShapeControl;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.ShareSwap;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VideoSaveSwap;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;

/**
 * The export screen: it renders the project handed over by the export panel, then lets the user
 * watch, share, upgrade and rate.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** The media store row the recorder inserts: the first video row. */
    private static Uri exportedUri() {
        return Uri.withAppendedPath(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "1");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            // Up to 1200 rounds of an idle plus a 50 ms sleep, about a minute; nothing is asserted
            // here, so callers check their own condition afterwards.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A last idle runs any tasks posted after the final check.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Starts the screen as the export panel does and waits until the export has finished. The
     * media store row the recorder inserts writes into output.
     */
    private static ShareActivity export(File output) throws Exception {
        ShareActivity share = startExport(() -> {
            try {
                return new FileOutputStream(output);
            } catch (FileNotFoundException e) {
                // The checked exception is wrapped because Supplier.get cannot throw one.
                throw new UncheckedIOException(e);
            }
        });
        View play = share.findViewById(R.id.play);
        waitFor(() -> play.getVisibility() == View.VISIBLE);
        // The check is repeated because waitFor returns quietly on a timeout.
        assertEquals(View.VISIBLE, play.getVisibility());
        return share;
    }

    private static ShareActivity startExport(Supplier<OutputStream> output) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShareSwap.inputProjectX = VideoTextureMaterialTest.makeProject(app);
        // outUri is cleared first, so the test can show that this export sets it.
        VideoSaveSwap.outUri = null;
        // Whatever the recorder writes to that row's uri goes into the supplied stream.
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(exportedUri(), output);
        MaterialRecorder.Options options = new MaterialRecorder.Options();
        options.resolution = ShapeControl.P480;
        options.frameRate = 10;
        options.bitRate = 2000000;
        Intent intent = new Intent(app, ShareActivity.class)
                .putExtra(ShareActivity.CODING_TYPE_KEY, ShareActivity.CODING_TYPE_EDIT_VIDEO)
                .putExtra(ShareActivity.OUT_PUT_CONFIG, options);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Before
    public void noRatePromptOpen() {
        // The prompt of an earlier test's screen is never closed; the helper keeps that in a static.
        FeedbackHelper.notifyClosed();
    }

    private static File output() {
        // Every test uses the same cache file, and FileOutputStream truncates it when it opens.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "export.mp4");
    }

    @Test
    public void exportWritesTheVideoAndShowsTheFinishedScreen() throws Exception {
        File output = output();
        ShareActivity share = export(output);
        // A non-empty file shows that frames were encoded, and outUri must name the inserted row.
        assertTrue(output.length() > 0);
        assertEquals(exportedUri(), VideoSaveSwap.outUri);
        assertEquals(View.GONE, share.findViewById(R.id.codingFailedLayout).getVisibility());
    }

    @Test
    public void playButtonOpensThePlayerOnTheExportedVideo() throws Exception {
        ShareActivity share = export(output());
        share.findViewById(R.id.play).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, share.findViewById(R.id.playLayout).getVisibility());
    }

    @Test
    public void moreSharesTheExportedVideo() throws Exception {
        ShareActivity share = export(output());
        RecyclerView list = share.findViewById(R.id.share_content);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder is created with view type 0 and bound to the last position, so that item can be
        // clicked without a layout pass.
        RecyclerView.ViewHolder more = adapter.createViewHolder(list, 0);
        // The last item is "more": the system share sheet.
        adapter.bindViewHolder(more, adapter.getItemCount() - 1);
        more.itemView.performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared stream must be the exported row's uri.
        assertEquals(exportedUri(), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void upgradeOpensThePaywall() throws Exception {
        ShareActivity share = export(output());
        share.findViewById(R.id.upgradePremium).performClick();
        Intent next = shadowOf(share).getNextStartedActivity();
        assertEquals(RecommendProActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aDislikeAfterExportSendsTheTypedFeedbackByMail() throws Exception {
        ShareActivity share = export(output());
        // The rate prompt opens by itself after a finished export, which relies on the
        // FeedbackHelper reset before each test.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
        // The feedback box shows only once the user says no, in place of the review buttons.
        assertFalse(rate.findViewById(R.id.rate_feedback_et).isShown());
        rate.findViewById(R.id.rate_bad_review_rl).performClick();
        assertTrue(rate.findViewById(R.id.rate_feedback_et).isShown());
        assertFalse(rate.findViewById(R.id.rate_good_review_rl).isShown());
        ((EditText) rate.findViewById(R.id.rate_feedback_et)).setText("music is too loud");
        rate.findViewById(R.id.rate_submit_tv).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("music is too loud", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cancellingAnExportClosesOnceTheProjectIsDestroyed() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Every written byte blocks for up to 20 seconds on the latch, so the export is still
        // running when the test cancels it.
        ShareActivity share = startExport(() -> new OutputStream() {
            @Override
            public void write(int b) {
                try {
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        });
        // Waiting until initializing is false means the export has begun before back is tapped.
        waitFor(() -> !share.initializing);
        share.findViewById(R.id.back).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The dialog's back button confirms leaving.
        confirm.findViewById(R.id.tv_pop_back).performClick();
        // Releasing the latch lets the blocked writes return, so the recorder can stop and the
        // project can be destroyed.
        release.countDown();
        // The teardown runs on timers of the main looper: let its clock run too.
        for (int i = 0; i < 600 && !share.isFinishing(); i++) {
            // Up to 600 rounds, each running 100 ms of looper time and then sleeping 20 ms.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(share.isFinishing());
    }
}
