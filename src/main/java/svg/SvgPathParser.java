/*
 * parse walks the string once, with index as a cursor. A letter sets the current command, and each
 * further group of numbers repeats that command. It tracks the current point, the start of the
 * subpath for Z, and the last control point for S and T. number and flag read tokens at the cursor
 * and throw ParseException with the position on bad input. Because this state lives in fields, one
 * instance must not parse two strings at once.
 */
package svg;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.text.ParseException;

/**
 * 把svg的路径数据（path的d属性）解析成Path，支持M L H V C S Q T A Z及其相对形式
 */
public class SvgPathParser {

    /**
     * The string and cursor of the current parse, both reset at the start of parse.
     */
    private String data;

    private int index;

    public static Path createPath(String pathData) throws ParseException {
        return new SvgPathParser().parse(pathData);
    }

    public Path parse(String pathData) throws ParseException {
        if (pathData == null) {
            throw new ParseException("null path data", 0);
        }
        data = pathData;
        index = 0;
        Path path = new Path();
        // The current point, the start of the current subpath where Z returns, and the last
        // control point used by S and T.
        float x = 0, y = 0, startX = 0, startY = 0;
        float ctrlX = 0, ctrlY = 0;
        char command = 0;
        // The previous command letter, which decides whether S and T reflect the last control
        // point.
        char last = 0;
        skipSeparators();
        while (index < data.length()) {
            char c = data.charAt(index);
            // A letter switches the command. Anything else starts another repeat of the current
            // command.
            if (Character.isLetter(c)) {
                command = c;
                index++;
            } else if (command == 0) {
                throw new ParseException("path data must start with a command", index);
            } else if (command == 'Z' || command == 'z') {
                throw new ParseException("command expected after close", index);
            } else if (command == 'M') {
                command = 'L';
            } else if (command == 'm') {
                command = 'l';
            }
            boolean relative = Character.isLowerCase(command);
            // For a relative command, every coordinate of the segment, control points included, is
            // offset from the point where the segment starts. Example: at (10, 5), "l 2 3" goes to
            // (12, 8).
            float ox = relative ? x : 0;
            float oy = relative ? y : 0;
            switch (Character.toUpperCase(command)) {
                case 'M':
                    x = ox + number();
                    y = oy + number();
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    break;
                case 'L':
                    x = ox + number();
                    y = oy + number();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + number();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = (relative ? y : 0) + number();
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = ox + number(), y1 = oy + number();
                    float x2 = ox + number(), y2 = oy + number();
                    x = ox + number();
                    y = oy + number();
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    ctrlX = x2;
                    ctrlY = y2;
                    break;
                }
                case 'S': {
                    // Only after C or S is the previous second control point reflected through the
                    // current point. Otherwise the first control point is the current point
                    // itself. Example: at (10, 10) with a last control point of (8, 6), the
                    // reflected point is (12, 14).
                    boolean smooth = "CcSs".indexOf(last) >= 0;
                    float x1 = smooth ? 2 * x - ctrlX : x;
                    float y1 = smooth ? 2 * y - ctrlY : y;
                    float x2 = ox + number(), y2 = oy + number();
                    x = ox + number();
                    y = oy + number();
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    ctrlX = x2;
                    ctrlY = y2;
                    break;
                }
                case 'Q': {
                    float x1 = ox + number(), y1 = oy + number();
                    x = ox + number();
                    y = oy + number();
                    path.quadTo(x1, y1, x, y);
                    // Saves the quadratic control point for a following T.
                    ctrlX = x1;
                    ctrlY = y1;
                    break;
                }
                case 'T': {
                    // T reflects that control point only after Q or T. Otherwise it uses the
                    // current point, which makes the segment a straight line.
                    boolean smooth = "QqTt".indexOf(last) >= 0;
                    float x1 = smooth ? 2 * x - ctrlX : x;
                    float y1 = smooth ? 2 * y - ctrlY : y;
                    x = ox + number();
                    y = oy + number();
                    path.quadTo(x1, y1, x, y);
                    ctrlX = x1;
                    ctrlY = y1;
                    break;
                }
                case 'A': {
                    // Radii are taken as absolute values. Each flag is a single 0 or 1 character,
                    // so "0110" reads as two flags, then 1 and 0.
                    float rx = Math.abs(number()), ry = Math.abs(number());
                    float rotation = number();
                    boolean largeArc = flag();
                    boolean sweep = flag();
                    float ex = ox + number(), ey = oy + number();
                    arcTo(path, x, y, ex, ey, rx, ry, rotation, largeArc, sweep);
                    x = ex;
                    y = ey;
                    break;
                }
                case 'Z':
                    path.close();
                    // Z moves the current point back to the start of the subpath.
                    x = startX;
                    y = startY;
                    break;
                default:
                    // index - 1 points at the unknown letter that was just read.
                    throw new ParseException("unknown command " + command, index - 1);
            }
            // The command actually used is recorded, so a repeated M counts as L.
            last = command;
            skipSeparators();
        }
        return path;
    }

    private void skipSeparators() {
        while (index < data.length()) {
            char c = data.charAt(index);
            // Commas and whitespace are interchangeable separators, and runs of them are skipped.
            if (c == ',' || Character.isWhitespace(c)) {
                index++;
            } else {
                break;
            }
        }
    }

    private boolean flag() throws ParseException {
        skipSeparators();
        if (index >= data.length()) {
            throw new ParseException("missing flag", index);
        }
        char c = data.charAt(index++);
        // Any character other than 0 or 1 is rejected, with its own position.
        if (c != '0' && c != '1') {
            throw new ParseException("bad flag", index - 1);
        }
        return c == '1';
    }

    private float number() throws ParseException {
        skipSeparators();
        int start = index;
        // Reads an optional sign, digits with at most one dot, and an exponent once a digit has
        // been seen. A second dot or a sign ends the number, so "1.5.5" reads as 1.5 then .5, and
        // "3-4" as 3 then -4.
        if (index < data.length() && (data.charAt(index) == '-' || data.charAt(index) == '+')) {
            index++;
        }
        boolean dot = false;
        boolean digits = false;
        while (index < data.length()) {
            char c = data.charAt(index);
            if (Character.isDigit(c)) {
                digits = true;
                index++;
            } else if (c == '.' && !dot) {
                dot = true;
                index++;
            } else if ((c == 'e' || c == 'E') && digits) {
                index++;
                if (index < data.length() && (data.charAt(index) == '-' || data.charAt(index) == '+')) {
                    index++;
                }
            } else {
                break;
            }
        }
        // A lone sign or dot has no digits and is rejected at the position where it starts.
        if (!digits) {
            throw new ParseException("number expected", start);
        }
        return Float.parseFloat(data.substring(start, index));
    }

    /**
     * 按svg的端点参数画椭圆弧
     */
    private static void arcTo(Path path, float x1, float y1, float x2, float y2, float rx, float ry,
                              float rotation, boolean largeArc, boolean sweep) {
        // A zero radius, or end points that are the same, gives a straight line instead of an arc,
        // as the SVG rules say.
        if (rx == 0 || ry == 0 || (x1 == x2 && y1 == y2)) {
            path.lineTo(x2, y2);
            return;
        }
        // Converts from endpoint form to center form. Half the difference between the end points
        // is rotated into the ellipse's own axes.
        double phi = Math.toRadians(rotation);
        double cos = Math.cos(phi), sin = Math.sin(phi);
        double dx = (x1 - x2) / 2.0, dy = (y1 - y2) / 2.0;
        double x1p = cos * dx + sin * dy;
        double y1p = -sin * dx + cos * dy;
        // A lambda above 1 means the radii are too small to reach the end point, so both are
        // scaled up by its square root. Example: from (0, 0) to (10, 0) with both radii 2, x1p is
        // -5 and lambda is 6.25, so both radii become 5.
        double lambda = (x1p * x1p) / (rx * rx) + (y1p * y1p) / (ry * ry);
        if (lambda > 1) {
            double s = Math.sqrt(lambda);
            rx *= s;
            ry *= s;
        }
        double num = rx * rx * ry * ry - rx * rx * y1p * y1p - ry * ry * x1p * x1p;
        double den = rx * rx * y1p * y1p + ry * ry * x1p * x1p;
        // Rounding can make num slightly negative, so it is clamped to 0 before the square root.
        double coef = den == 0 ? 0 : Math.sqrt(Math.max(0, num / den));
        // Flipping the sign of the center offset picks the other of the two possible centers.
        if (largeArc == sweep) {
            coef = -coef;
        }
        double cxp = coef * rx * y1p / ry;
        double cyp = -coef * ry * x1p / rx;
        double cx = cos * cxp - sin * cyp + (x1 + x2) / 2.0;
        double cy = sin * cxp + cos * cyp + (y1 + y2) / 2.0;
        // Both angles are in degrees, measured on the unit circle once the offsets are divided by
        // the radii.
        double startAngle = angle(1, 0, (x1p - cxp) / rx, (y1p - cyp) / ry);
        double sweepAngle = angle((x1p - cxp) / rx, (y1p - cyp) / ry, (-x1p - cxp) / rx, (-y1p - cyp) / ry);
        // A set sweep flag needs a positive sweep angle and a clear one needs a negative angle. A
        // full turn is added or taken away when the sign is wrong.
        if (!sweep && sweepAngle > 0) {
            sweepAngle -= 360;
        } else if (sweep && sweepAngle < 0) {
            sweepAngle += 360;
        }
        RectF oval = new RectF((float) (cx - rx), (float) (cy - ry), (float) (cx + rx), (float) (cy + ry));
        // Path.arcTo only takes an axis-aligned oval. So the path is rotated back, the arc is
        // appended, and the whole path is rotated forward again, which returns the earlier
        // segments to where they were.
        if (rotation != 0) {
            Matrix unrotate = new Matrix();
            unrotate.setRotate(-rotation, (float) cx, (float) cy);
            path.transform(unrotate);
            path.arcTo(oval, (float) startAngle, (float) sweepAngle);
            Matrix rotate = new Matrix();
            rotate.setRotate(rotation, (float) cx, (float) cy);
            path.transform(rotate);
        } else {
            path.arcTo(oval, (float) startAngle, (float) sweepAngle);
        }
    }

    private static double angle(double ux, double uy, double vx, double vy) {
        // Gives the signed angle from u to v in degrees, folded into the range (-180, 180].
        double d = Math.toDegrees(Math.atan2(vy, vx)) - Math.toDegrees(Math.atan2(uy, ux));
        while (d > 180) {
            d -= 360;
        }
        while (d <= -180) {
            d += 360;
        }
        return d;
    }
}
