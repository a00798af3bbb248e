/*
 * Checks the effects panel. It selects the Mirror tab, taps two rows in a row and expects one
 * AdjustMaterial on the root: the second pick, starting at the fixed play time. The strength
 * listener must not fire for those picks. Tapping the row that is already applied must fire it
 * once. The panel is subclassed so its play time is fixed, and the list is laid out before each
 * tap so the row holders exist.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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

import java.util.List;

import app.effect2.AdjustMaterial;
import app.playback.VlogProjectEditor;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.EffectItemMananger;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FilterGroupRes;

/**
 * The effects panel the editor opens for EFFECT: a pick puts the effect on the project from the
 * play time on, a second pick replaces it, and picking it again asks for the strength panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectViewTest {

    /**
     * Lays the list out at 1080 by 300 each time so a holder exists for the position, then clicks
     * the whole row.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aPickedEffectIsReplacedAndAsksForItsStrengthWhenPickedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The panel gets a context wrapped in the app theme, while the project and the manager use
        // the plain application.
        Context context = new ContextThemeWrapper(app, R.style.AppTheme);
        VlogProjectEditor project = VideoTextureMaterialTest.makeProject(app);
        // A one-element array lets the lambda raise a count the test can read afterwards.
        int[] strengthAsked = {0};
        EffectView view = new EffectView(context, project, 640, 360) {
            @Override
            public long getNowPlayTime() {
                return 1000;
            }
        };
        view.setEffectViewListener(() -> strengthAsked[0]++);
        List<FilterGroupRes> groups = EffectItemMananger.getInstance(app).getResList();
        // The Mirror group's index in the manager list is used as its tab index, so the tabs must
        // follow the manager's group order.
        int mirror = 0;
        while (!"Mirror".equals(groups.get(mirror).getName())) {
            mirror++;
        }
        TabLayout tabs = view.findViewById(R.id.tab_layout);
        tabs.getTabAt(mirror).select();
        RecyclerView list = view.findViewById(R.id.recycler_view);
        int before = project.getRootMaterial().getChildSize();

        // Two different picks in a row; the second must replace the first rather than add a second
        // child.
        tap(list, 0);
        tap(list, 1);

        assertEquals(before + 1, project.getRootMaterial().getChildSize());
        AdjustMaterial effect = (AdjustMaterial) view.getNowAddPart();
        assertSame(project.getRootMaterial(), effect.getParent());
        // Row 1 of the Mirror group gives RIGHT_MIRROR, the second pick.
        assertEquals(GPUFilterType.RIGHT_MIRROR, effect.getFilterType());
        // The start is the fixed play time of 1000.
        assertEquals(1000, effect.getStartTime());
        assertEquals(4000, effect.getEndTime());
        // Moving from one effect to another does not ask for strength.
        assertEquals(0, strengthAsked[0]);

        // Tapping the row that is already applied asks for strength exactly once.
        tap(list, 1);
        assertEquals(1, strengthAsked[0]);
    }
}
