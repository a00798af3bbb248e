/*
 * Robolectric tests of the mask panel and of a mask decor, both run against a project built by
 * VideoTextureMaterialTest.makeProject. The first test builds ShapeMosaicView on a themed context
 * and taps row 1 of its list, which must append one MaskDecor with an ellipse shape. It then
 * switches to the second tab and taps the effect named "Blur" in the same list, which must change
 * that mosaic's brush without adding a child. The second test splits a hand-built MaskDecor that
 * has no shape at its midpoint. Before every click, tap lays the list out, because RecyclerView
 * only creates view holders during layout.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.decor.MaskDecor;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import factory.MaterialFactory;
import app.playback.VlogProjectEditor;
import mask.MaskShapeEllipse;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.MosaicItemManager;

/**
 * The mask panel the editor opens for MASK: a shape puts one mosaic of that shape on the video,
 * and an effect from the second tab becomes that mosaic's brush.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShapeMosaicViewTest {

    /**
     * Measures the list at exactly 1080x300 px and lays it out, so that holders exist for the rows
     * that fit; findViewHolderForAdapterPosition returns null for a position that was not laid
     * out, so the position must be one of the visible rows.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aShapePutsAMosaicOnTheVideoAndAnEffectSetsItsBrush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Wraps the application in the app's theme so that the panel's views, the TabLayout among
        // them, inflate with its styled attributes.
        Context context = new ContextThemeWrapper(app, R.style.AppTheme);
        VlogProjectEditor project = VideoTextureMaterialTest.makeProject(app);
        ShapeMosaicView view = new ShapeMosaicView(context, project, null);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        // The child count before the tap; a child appended by the panel then sits at index before.
        int before = project.getRootMaterial().getChildSize();

        // Row 1 of the shape tab; the instanceof check below requires it to be the ellipse shape.
        tap(list, 1);

        assertEquals(before + 1, project.getRootMaterial().getChildSize());
        MaskDecor mosaic = (MaskDecor) project.getRootMaterial().getChild(before);
        assertTrue(mosaic.getMaskStyle() instanceof MaskShapeEllipse);

        ((TabLayout) view.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // After the tab switch the same RecyclerView lists the effects; the loop scans the
        // manager's entries by index for the one named "Blur", has no upper bound, and so relies
        // on that entry existing.
        MosaicItemManager effects = MosaicItemManager.getInstance(app);
        int blur = 0;
        while (!"Blur".equals(effects.getRes(blur).getName())) {
            blur++;
        }
        // Taps the list at the manager index that was found, so list positions are taken to match
        // MosaicItemManager indexes one to one.
        tap(list, blur);

        // The count is unchanged, so the effect went to the existing mosaic, and that mosaic's
        // brush type is now the chosen resource's type.
        assertEquals(before + 1, project.getRootMaterial().getChildSize());
        assertEquals(effects.getRes(blur).getBrushType(), mosaic.getMaskBrush().getBrushType());
    }

    @Test
    public void aDrawnMosaicWithNoShapeCanBeSplit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VlogProjectEditor project = VideoTextureMaterialTest.makeProject(app);
        String photo = VideoTextureMaterialTest.makePhotoAndVideo(app)[0];
        // A drawn mosaic is a plain texture material over 0–2000 ms wrapped directly in MaskDecor,
        // with no shape ever set.
        TextureMaterial drawn = MaterialFactory.createMaterial(
                new MediaPath(photo, MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE));
        drawn.setStartTime(0);
        drawn.setEndTime(2000);
        MaskDecor mosaic = new MaskDecor(drawn);
        project.getRootMaterial().addChild(mosaic);

        // Splitting at 1000 leaves the original on 0–1000 and returns a second part from 1000;
        // because the original had no mask style, the second part's style stays null.
        BaseMaterial2 second = mosaic.splitByTime(1000);

        assertEquals(1000, mosaic.getEndTime());
        assertEquals(1000, second.getStartTime());
        assertNull(((MaskDecor) second).getMaskStyle());
    }
}
