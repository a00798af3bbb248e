/*
 * Drives the real editor under Robolectric through its sticker panel. One helper opens the panel
 * and waits for its pager, a second switches pages and finds a list in the page shown, and a third
 * lays a list out so its cells exist. The first test follows one pick from the search screen back
 * into the editor's project, handing the result over by hand because Robolectric only records the
 * started activity. The second test seeds one GIF file and one DIY file before the editor starts,
 * so each page lists them, then deletes each through its cell.
 */
package com.fentalix.giphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentalix.giphy.resources.GiphyAssetsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.playback.ProjectEditor;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import config.AppConfig;
import localserver.LocalServer;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditorTestSupport;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.StickerSelectViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.StickerPagerAdapter;

/**
 * The GIPHY page of the sticker panel: its search finds GIFs on the GIF service, the one picked is
 * downloaded and laid over the video; downloaded GIFs and DIY stickers are deleted from their
 * pages and folders; its settings show the API key in use.
 */
@RunWith(RobolectricTestRunner.class)
public class GiphyActivityTest {

    /**
     * Clicks the sticker tool and polls until the panel is in the window, its pager has an adapter
     * and the adapter reports a primary fragment; until then grid has no page view to search. The
     * one-slot array carries the pager out of the lambda, which can only read effectively final
     * locals.
     */
    private static ViewPager openStickerPanel(EditActivity editor) {
        EditorTestSupport.clickTool(editor, Anchor.STICKER);
        ViewPager[] pager = new ViewPager[1];
        EditorTestSupport.waitFor(() -> {
            StickerSelectViewX panel = EditorTestSupport.find(editor.getWindow().getDecorView(), StickerSelectViewX.class);
            pager[0] = panel == null ? null : panel.findViewById(R.id.pager);
            return pager[0] != null && pager[0].getAdapter() != null
                    && ((StickerPagerAdapter) pager[0].getAdapter()).getPrimaryFragment() != null;
        });
        return pager[0];
    }

    /**
     * Moves to the page without animation, waits until the page the adapter reports as primary has
     * a view, and looks the id up in it; the tests use page 0 for the GIF grid and page 1 for the
     * DIY list.
     */
    private static RecyclerView grid(ViewPager pager, int page, int id) {
        pager.setCurrentItem(page, false);
        EditorTestSupport.waitFor(() -> ((StickerPagerAdapter) pager.getAdapter()).getPrimaryFragment().getView() != null);
        return ((StickerPagerAdapter) pager.getAdapter()).getPrimaryFragment().getView().findViewById(id);
    }

    /** Lays out list at a phone's width and gives the cell at position. */
    private static ViewGroup cell(RecyclerView list, int position) {
        // Exact specs force a 1080 by 300 layout so the list binds holders; a position outside the
        // rows that fit has no holder, and the line below then throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        return (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fills the search box and clicks the button, the same two steps a user takes; the work the
     * click starts ends later, so callers wait on the status or the result count.
     */
    private static void search(GiphyActivity picker, String words) {
        ((EditText) picker.findViewById(R.id.edit_search)).setText(words);
        picker.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void aGifFoundBySearchBecomesAStickerOnTheVideo() throws Exception {
        // The search and the GIF download below go to the local server.
        LocalServer.start();
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        ProjectEditor project = editor.getProjectX();
        // The new sticker is expected at this index, the first child added after the existing
        // ones.
        int before = project.getRootMaterial().getChildSize();

        // Cell 0 of the GIF page starts the search screen for a result, which Robolectric only
        // records; the picker is then built from that same intent.
        EditorTestSupport.tap(grid(openStickerPanel(editor), 0, R.id.recycler_view), 0);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GiphyActivity.class.getName(), started.intent.getComponent().getClassName());
        GiphyActivity picker = Robolectric.buildActivity(GiphyActivity.class, started.intent).setup().get();
        TextView status = picker.findViewById(R.id.txt_status);
        RecyclerView results = picker.findViewById(R.id.recycler_view);

        // Only blanks: the status asks for a word instead of searching.
        search(picker, "  ");
        assertEquals(picker.getString(R.string.giphy_type_a_word), status.getText().toString());
        search(picker, "unicorn");
        EditorTestSupport.waitFor(() -> status.getText().toString().equals(picker.getString(R.string.giphy_no_result)));
        assertEquals(0, results.getAdapter().getItemCount());
        // Exactly one GIF answers these words, and the status line hides once results show.
        search(picker, "Cat hello");
        EditorTestSupport.waitFor(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals(View.GONE, status.getVisibility());

        EditorTestSupport.tap(results, 0);
        EditorTestSupport.waitFor(picker::isFinishing);
        assertEquals(GiphyActivity.RESULT_GIF, shadowOf(picker).getResultCode());
        // Hands the picker's code and data to the editor as the framework would on return, with
        // the recorded intent matching the request.
        shadowOf(editor).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        EditorTestSupport.waitFor(() -> project.getRootMaterial().getChildSize() > before);

        BaseMaterial2 sticker = project.getRootMaterial().getChild(before);
        assertTrue(sticker instanceof PIPWrapper);
        // The sticker's media is the GIF as saved in the GIPHY assets folder, and the saved file
        // holds data.
        File gif = new File(GiphyAssetsManager.getFolder(), "cat-wave.gif");
        assertEquals(gif.getPath(), sticker.getMediaPart().getPath());
        assertTrue(Files.readAllBytes(gif.toPath()).length > 0);
    }

    @Test
    public void deletedStickersLeaveTheirPagesAndFoldersAndSettingsShowTheKey() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        // Both files are copied from the same GIF in the server's stub data; Files.copy throws if
        // a target already exists, so each must be absent beforehand. They are made before the
        // editor starts so both pages find them when they load.
        File gif = new File(GiphyAssetsManager.getFolder(), "dog-run.gif");
        File diy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                AppConfig.appName + "/diySticker/diy_1000.png");
        for (File file : new File[]{gif, diy}) {
            file.getParentFile().mkdirs();
            Files.copy(new File("stubs/server-data/files/giphy/dog-run.gif").toPath(), file.toPath());
        }
        EditActivity editor = EditorTestSupport.start(5).get();
        ViewPager pager = openStickerPanel(editor);

        RecyclerView gifs = grid(pager, 0, R.id.recycler_view);
        // Two cells: the entry that opens the search, then the one downloaded GIF.
        assertEquals(2, gifs.getAdapter().getItemCount());
        // Child 1 of the GIF's cell is the control that deletes it; the list shrinks and the file
        // is removed from disk.
        cell(gifs, 1).getChildAt(1).performClick();
        assertEquals(1, gifs.getAdapter().getItemCount());
        assertFalse(gif.exists());

        ((StickerPagerAdapter) pager.getAdapter()).getPrimaryFragment().getView().findViewById(R.id.img_setting).performClick();
        // The settings click shows a dialog whose message container's first child carries the key
        // text, formatted with Default.APP_KEY.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView key = (TextView) ((ViewGroup) dialog.findViewById(R.id.textMessage)).getChildAt(0);
        assertEquals(editor.getString(R.string.giphy_api_key, Default.APP_KEY), key.getText().toString());
        dialog.dismiss();

        // The DIY page shows its one file after cell 0, deleted the same way through child 1 of
        // its cell.
        RecyclerView diys = grid(pager, 1, R.id.stickerList);
        assertEquals(2, diys.getAdapter().getItemCount());
        cell(diys, 1).getChildAt(1).performClick();
        assertEquals(1, diys.getAdapter().getItemCount());
        assertFalse(diy.exists());
    }
}
