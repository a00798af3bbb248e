package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import localserver.LocalServer;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MySlideMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.LayoutTemplate;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate.SlideTemplate;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.SlideTemplateManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TemplateRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutTemplateView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SlideTemplateView;

/**
 * A collage project as Home's collage button opens it (a collage of the picked media followed by
 * a slide show of them): the slide panel changes the slides' template once its materials are
 * downloaded, and the collage panels change its layout and its template.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivitySlideTest {

    /** Before the application starts, whose resource catalogues keep the server address. */
    @BeforeClass
    public static void startServer() throws IOException {
        LocalServer.start();
    }

    /** Opens the gallery's selection as a collage (slide) project. */
    static EditActivity startCollage() {
        EditorTestSupport.resetStatics();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("project_type_key", 5);
        intent.putExtra("project_mode_type_key", 7);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        EditorTestSupport.waitFor(() -> editor.audioHolder != null);
        assertTrue(editor.projectX instanceof SlideProjectX);
        return editor;
    }

    @Test
    public void theSlidePanelDownloadsATemplateAndChangesTheSlidesToIt() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = startCollage();
        MySlideMaterial slides = (MySlideMaterial) editor.projectX.getTrackMaterial().getChild(1);
        assertEquals(SlideTemplate.TemplateType.FAST_5, slides.getTemplate().getType());
        TemplateRes romantic = SlideTemplateManager.getSingletManager().getRes(1);
        editor.operateBar.setSelectedMaterial(slides);

        EditorTestSupport.dispatch(editor, Anchor.SLIDE_TEMPLATE);
        View root = editor.getWindow().getDecorView();
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, SlideTemplateView.class) != null);
        RecyclerView list = EditorTestSupport.find(root, SlideTemplateView.class).findViewById(R.id.ns_rv);
        EditorTestSupport.tap(list, 1);
        EditorTestSupport.waitFor(() -> !romantic.isDownloading() && romantic.isLocalFileExists());
        EditorTestSupport.tap(list, 1);

        EditorTestSupport.waitFor(() -> slides.getTemplate().getType() == SlideTemplate.TemplateType.FAST_2);
    }

    @Test
    public void theCollagePanelsChangeItsLayoutAndTemplate() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = startCollage();
        MyLayoutMaterial collage = (MyLayoutMaterial) editor.projectX.getTrackMaterial().getChild(0);
        assertEquals(0, collage.getTemplateNumber());
        editor.operateBar.setSelectedMaterial(collage);
        View root = editor.getWindow().getDecorView();

        editor.addLayoutView();
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, LayoutView.class) != null);
        EditorTestSupport.tap(EditorTestSupport.find(root, LayoutView.class).findViewById(R.id.recycler_view), 1);
        EditorTestSupport.waitFor(() -> collage.getTemplateNumber() == 1);

        editor.addLayoutTemplateView();
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, LayoutTemplateView.class) != null);
        LinearLayout templates = EditorTestSupport.find(root, LayoutTemplateView.class).findViewById(R.id.layout_template_list);
        int other = collage.getTemplate().getType() == templates.getChildAt(0).getTag() ? 1 : 0;
        LayoutTemplate.TemplateType type = (LayoutTemplate.TemplateType) templates.getChildAt(other).getTag();
        templates.getChildAt(other).performClick();
        assertEquals(type, collage.getTemplate().getType());
    }
}
