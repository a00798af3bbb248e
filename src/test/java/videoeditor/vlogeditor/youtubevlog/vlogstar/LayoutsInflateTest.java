/*
 * Parameterized Robolectric test with one case per layout listed in layout_views.tsv. layouts()
 * groups the file's rows by layout name in file order. Each case waits for the track config,
 * inflates the layout under the app theme and checks every listed id for presence and class.
 * Before inflating, viewClasses walks the layout XML, following includes, and the case is skipped
 * through Assume if any named view class cannot be loaded. load() resolves dotted names, retrying
 * with '$' so nested classes load too.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import biz.renvania.materialtracks.TrackConfig;
import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Inflates each layout of src/main/res/layout whose view classes are in the build and checks that
 * every view the code looks up by id in it is there, with the class the code casts it to.
 * The (layout, id, class) rows come from src/test/resources/layout_views.tsv.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LayoutsInflateTest {

    private static final String PACKAGE = "videoeditor.vlogeditor.youtubevlog.vlogstar";
    /**
     * Tried in this order for tags without a dot; the first package that loads the class wins.
     */
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};

    private final String layout;
    private final List<String[]> views;

    public LayoutsInflateTest(String layout, List<String[]> views) {
        this.layout = layout;
        this.views = views;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> layouts() throws Exception {
        Map<String, List<String[]>> rows = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                LayoutsInflateTest.class.getResourceAsStream("/layout_views.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines starting with '#' are not data.
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] fields = line.split("\t");
                // The layout gets an entry even when its row has no id and class. A line holding
                // only a layout name therefore still makes a case, with nothing to look up; only
                // rows with exactly three fields are checked.
                List<String[]> list = rows.computeIfAbsent(fields[0], k -> new ArrayList<>());
                if (fields.length == 3) list.add(fields);
            }
        }
        List<Object[]> params = new ArrayList<>();
        for (Map.Entry<String, List<String[]>> e : rows.entrySet()) {
            // Each array matches the constructor's (layout, views), and the name pattern {0}
            // labels the case with the layout.
            params.add(new Object[]{e.getKey(), e.getValue()});
        }
        return params;
    }

    @Test
    public void inflatesWithTheViewsTheCodeLooksUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // VlogUApplication sets up the track views' config on a background thread at start.
        for (int i = 0; i < 100 && TrackConfig.context == null; i++) {
            Thread.sleep(50);
        }
        Resources res = app.getResources();
        int theme = res.getIdentifier("AppTheme", "style", PACKAGE);
        Context context = new ContextThemeWrapper(app, theme);
        int layoutId = res.getIdentifier(layout, "layout", PACKAGE);
        // getIdentifier returns 0 when the name has no layout resource.
        assertNotEquals("no layout " + layout, 0, layoutId);

        List<String> classes = new ArrayList<>();
        viewClasses(res, layoutId, classes);
        for (String name : classes) {
            // A failed assumption marks the case skipped, not failed, so layouts using views
            // outside the build do not break the run.
            Assume.assumeTrue(layout + " names " + name + ", which is not in the build", load(name) != null);
            if (name.startsWith("com.facebook.drawee.")) {
                // Drawee views need Fresco set up first, as the dialogs that show them do.
                Class<?> fresco = load("com.facebook.drawee.backends.pipeline.Fresco");
                // Fresco is reached through reflection. The hasBeenInitialized guard keeps later
                // cases in the same process from initializing it again.
                if (!(Boolean) fresco.getMethod("hasBeenInitialized").invoke(null)) {
                    fresco.getMethod("initialize", Context.class).invoke(null, app);
                }
            }
        }

        FrameLayout parent = new FrameLayout(context);
        // attachToRoot is true, so root layout params come from parent and a layout whose root is
        // merge can still be inflated.
        LayoutInflater.from(context).inflate(layoutId, parent, true);

        for (String[] row : views) {
            Class<?> cls = load(row[2]);
            // Rows naming a class that cannot be loaded are passed over.
            if (cls == null) continue;
            int id = res.getIdentifier(row[1], "id", PACKAGE);
            assertNotEquals("no id " + row[1], 0, id);
            View view = parent.findViewById(id);
            assertNotNull(layout + " has no view @id/" + row[1], view);
            // isInstance also accepts subclasses, so a view extending the class the code casts to
            // passes.
            assertTrue(layout + ": @id/" + row[1] + " is a " + view.getClass().getName()
                    + ", the code takes it as " + row[2], cls.isInstance(view));
        }
    }

    /** Adds the classes of the views the layout (with its includes) names, as they are loaded. */
    private static void viewClasses(Resources res, int layoutId, List<String> out) throws Exception {
        // try-with-resources closes the parser, including for each nested include.
        try (XmlResourceParser parser = res.getLayout(layoutId)) {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) continue;
                String tag = parser.getName();
                switch (tag) {
                    case "include":
                        // The include's layout attribute is read as a resource id, with 0 when it
                        // is absent, and nothing is followed in that case.
                        int included = parser.getAttributeResourceValue(null, "layout", 0);
                        if (included != 0) viewClasses(res, included, out);
                        // An include adds no class of its own; continue moves on to the next
                        // parser event.
                        continue;
                    case "merge":
                    case "requestFocus":
                    case "tag":
                    case "fragment":
                    case "blink":
                        // These tags are not view classes and add nothing.
                        continue;
                    case "view":
                        // A view tag names its class in the class attribute instead of the tag.
                        tag = parser.getAttributeValue(null, "class");
                        break;
                    default:
                        break;
                }
                // For an undotted tag such as TextView, android.widget.TextView is tried first. If
                // no prefix loads, the name falls back to android.view.TextView, whose later load
                // fails and so skips the case.
                if (tag.indexOf('.') < 0) {
                    String name = "android.view." + tag;
                    for (String prefix : PREFIXES) {
                        if (load(prefix + tag) != null) {
                            name = prefix + tag;
                            break;
                        }
                    }
                    tag = name;
                }
                out.add(tag);
            }
        }
    }

    /** Loads a class by its dotted name, nested classes included; null when it is not in the build. */
    private static Class<?> load(String name) {
        String binary = name;
        while (true) {
            try {
                // initialize false loads the class without running its static initializers.
                return Class.forName(binary, false, LayoutsInflateTest.class.getClassLoader());
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                int dot = binary.lastIndexOf('.');
                // A retry happens only when the segment before the last dot starts upper case,
                // that is, when it looks like an outer class. a.b.Outer.Inner becomes
                // a.b.Outer$Inner. android.widget.Foo stops here because widget is lower case.
                // With a single dot, lastIndexOf returns -1, so character 0 is tested.
                if (dot < 0 || !Character.isUpperCase(binary.charAt(binary.lastIndexOf('.', dot - 1) + 1))) {
                    return null;
                }
                // Each pass turns one more dot, counting from the right, into '$', so deeper
                // nesting resolves over several passes.
                binary = binary.substring(0, dot) + '$' + binary.substring(dot + 1);
            }
        }
    }
}
