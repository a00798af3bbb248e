package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import app.ads.AdManager4;
import operate.Anchor;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.dialog.GetProDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.EffectItemMananger;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FilterGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EffectView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.PromoDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.VideoExportView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.WatermarkDialog;

/**
 * Unpaid users in the editor: a locked effect is offered through the Pro dialog and a rewarded ad
 * watched from it unlocks the effect; the watermark is taken off by a rewarded ad from its dialog;
 * the collage button promotes the collage app when it is not installed and opens its store page.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityUnlockTest {

    /**
     * The app opens the editor from Home, which has started the ads by then. The ad manager is made
     * once a process, so the one an earlier test's application made is dropped first.
     */
    @Before
    public void homeStartsTheAds() throws Exception {
        Field ads = AdManager4.class.getDeclaredField("instance");
        ads.setAccessible(true);
        ads.set(null, null);
        Robolectric.buildActivity(HomeActivity.class).setup();
        EditorTestSupport.waitFor(() -> AdManager4.getInstance() != null && AdManager4.getInstance().isAdEnabled());
    }

    @Test
    public void aLockedEffectIsUnlockedByARewardedAdFromTheProDialog() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        List<FilterGroupRes> groups = EffectItemMananger.getInstance(editor).getResList();
        int mirror = 0;
        while (!"Mirror".equals(groups.get(mirror).getName())) {
            mirror++;
        }
        WBRes locked = (WBRes) groups.get(mirror).getResList().get(4);
        BuyMaterial lock = locked.getBuyMaterial();
        assertTrue(lock.isLook());

        // What a panel's close does when its pick is locked for an unpaid user.
        RewardedAdHandler.getInstance().showRewardedAd(locked);
        EditorTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GetProDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.get_pro_free_once).performClick();

        EditorTestSupport.waitFor(() -> !lock.isLook());
    }

    @Test
    public void exportWithALockedEffectInTheOpenPanelOffersProInstead() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        EditorTestSupport.clickTool(editor, Anchor.EFFECT);
        View root = editor.getWindow().getDecorView();
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, EffectView.class) != null);
        EffectView panel = EditorTestSupport.find(root, EffectView.class);
        List<FilterGroupRes> groups = EffectItemMananger.getInstance(editor).getResList();
        int mirror = 0;
        while (!"Mirror".equals(groups.get(mirror).getName())) {
            mirror++;
        }
        ((TabLayout) panel.findViewById(R.id.tab_layout)).getTabAt(mirror).select();
        // locked, as for a new user (another test of this run may have unlocked it)
        BuyMaterial lock = ((WBRes) groups.get(mirror).getResList().get(6)).getBuyMaterial();
        lock.setLook(true);
        EditorTestSupport.tap(panel.findViewById(R.id.recycler_view), 6);
        assertEquals(lock, panel.getNowWBRes().getBuyMaterial());

        editor.findViewById(R.id.video_export).performClick();

        EditorTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GetProDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertNull(EditorTestSupport.find(root, VideoExportView.class));
    }

    @Test
    public void theWatermarkIsRemovedByARewardedAdFromItsDialog() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        assertTrue(editor.projectX.getPlayer() != null);

        editor.playView.findViewById(R.id.btn_del).performClick();
        EditorTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WatermarkDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_saveWatermarkAd).performClick();
        EditorTestSupport.waitFor(() -> editor.projectX.getPlayer() == null);

        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, editor.playView.findViewById(R.id.rl_revise).getVisibility());
    }

    @Test
    public void theCollageButtonPromotesTheCollageAppWhenItIsMissing() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();

        editor.clickCollage();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo instanceof PromoDialog);
        promo.findViewById(com.fentalix.giphy.R.id.goto_home).performClick();

        // The app is missing, so its store page opens instead of its home screen.
        Intent store = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=mobi.alriro.collagequick", store.getDataString());
    }
}
