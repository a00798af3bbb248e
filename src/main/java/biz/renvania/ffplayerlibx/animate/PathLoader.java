/*
 * Reads an SVG asset into one string and uses regular expressions instead of an XML parser: the
 * first svg tag gives the size, and the d attribute of the first path tag gives the curve. Width
 * and height come from the numeric prefix of those attributes. When either is missing or not
 * positive, the third and fourth viewBox values replace both. The path data becomes an android
 * Path through PathParser. Until load runs, the getters return an empty Path and zero size.
 */
package biz.renvania.ffplayerlibx.animate;

import android.content.Context;
import android.graphics.Path;

import androidx.core.graphics.PathParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从assets读取SVG文件中的曲线：第一个path的d属性为曲线，svg的width、height为曲线的基准尺寸
 */
public class PathLoader {

    private static final Pattern SVG_TAG = Pattern.compile("<svg\\b[^>]*>", Pattern.DOTALL);

    /**
     * The \b before d stops attributes that merely end in d, such as id, from matching. For <path
     * id="a" d="M0 0L9 9"/>, group 1 is M0 0L9 9. Only double-quoted values are captured.
     */
    private static final Pattern PATH_DATA = Pattern.compile("<path\\b[^>]*\\bd\\s*=\\s*\"([^\"]*)\"", Pattern.DOTALL);

    private final Context context;

    private final String assetPath;

    /**
     * Starts as an empty Path so getPath never returns null, even when the file is missing or
     * holds no path.
     */
    private Path path = new Path();

    private float width;

    private float height;

    public PathLoader(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    /**
     * 读取并解析文件；读取失败时曲线为空，尺寸为0
     */
    public void load() {
        String svg;
        try (InputStream in = context.getAssets().open(assetPath);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            svg = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Matcher svgTag = SVG_TAG.matcher(svg);
        if (svgTag.find()) {
            String tag = svgTag.group();
            // readSize takes only the leading digits and dots, so width="100px" yields 100 and a
            // value that does not start with a digit yields 0.
            width = readSize(tag, "width");
            height = readSize(tag, "height");
            Matcher viewBox = Pattern.compile("viewBox\\s*=\\s*\"([^\"]*)\"").matcher(tag);
            // For viewBox="0 0 24 24" and no usable width or height, both become 24. A viewBox
            // without exactly four numbers changes nothing.
            if ((width <= 0 || height <= 0) && viewBox.find()) {
                String[] values = viewBox.group(1).trim().split("[\\s,]+");
                if (values.length == 4) {
                    width = parseFloat(values[2]);
                    height = parseFloat(values[3]);
                }
            }
        }
        Matcher data = PATH_DATA.matcher(svg);
        if (data.find()) {
            Path parsed = PathParser.createPathFromPathData(data.group(1));
            // A null parse result keeps the previous path instead of clearing it.
            if (parsed != null) {
                path = parsed;
            }
        }
    }

    private static float readSize(String tag, String name) {
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*\"([0-9.]+)").matcher(tag);
        return m.find() ? parseFloat(m.group(1)) : 0;
    }

    private static float parseFloat(String s) {
        try {
            // Text such as "1.2.3" fails to parse and counts as 0, which then makes the viewBox
            // fallback eligible.
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Path getPath() {
        return path;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
