/*
 * Scans the string with one cursor, pos, shared by parsePath and the number readers. Each loop
 * pass reads an optional command letter and then one argument set, so a letter is needed only when
 * the command changes. The current point, the subpath start and the last control point are kept so
 * that relative coordinates, Z and the smooth curves work. Malformed input raises ParseException
 * with the offset where reading stopped; data and pos live on the instance, so one parser must not
 * be shared between threads.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage;

import android.graphics.Path;

import java.text.ParseException;

/**
 * Reads the d attribute of an SVG path element into a Path: the commands M, L, H, V, C, S, Q, T,
 * A and Z, absolute (upper case) and relative (lower case), with repeated argument sets. Arcs are
 * drawn as cubic curves of at most a quarter turn each.
 */
public class PathParserSvg {
    private String data;
    private int pos;

    /**
     * Resets the cursor on every call, so one instance can parse many strings in turn. An empty or
     * separator-only string yields an empty Path.
     */
    public Path parsePath(String d) throws ParseException {
        data = d;
        pos = 0;
        Path path = new Path();
        float x = 0, y = 0, startX = 0, startY = 0;
        // Last control point, for the reflected first control point of S and T.
        float ctrlX = 0, ctrlY = 0;
        // Curve kind of the previous segment ('C' or 'Q', else 0). S reflects only after C or S,
        // and T only after Q or T.
        char lastCurve = 0;
        char cmd = 0;
        while (true) {
            skipSeparators();
            if (pos >= data.length()) {
                break;
            }
            char c = data.charAt(pos);
            if (Character.isLetter(c)) {
                cmd = c;
                pos++;
            } else if (cmd == 0 || cmd == 'z' || cmd == 'Z') {
                throw new ParseException("Command expected in path data", pos);
            }
            // ox, oy are the current point for lower-case commands and 0 otherwise, so every
            // coordinate is origin plus the value read. For example, at (10,5), "l 2 3" goes to
            // (12,8).
            boolean relative = Character.isLowerCase(cmd);
            float ox = relative ? x : 0;
            float oy = relative ? y : 0;
            char curve = 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + nextFloat();
                    y = oy + nextFloat();
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    // Further coordinate pairs after a moveto are linetos.
                    cmd = relative ? 'l' : 'L';
                    break;
                case 'L':
                    x = ox + nextFloat();
                    y = oy + nextFloat();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + nextFloat();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + nextFloat();
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = ox + nextFloat(), y1 = oy + nextFloat();
                    // The second control point is kept so that a following S can reflect it.
                    ctrlX = ox + nextFloat();
                    ctrlY = oy + nextFloat();
                    x = ox + nextFloat();
                    y = oy + nextFloat();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    curve = 'C';
                    break;
                }
                case 'S': {
                    // Reflects the previous second control point about the current point. For
                    // example, current (10,10) and control (8,6) give (12,14); after any other
                    // command, the current point itself is used.
                    float x1 = lastCurve == 'C' ? 2 * x - ctrlX : x;
                    float y1 = lastCurve == 'C' ? 2 * y - ctrlY : y;
                    ctrlX = ox + nextFloat();
                    ctrlY = oy + nextFloat();
                    x = ox + nextFloat();
                    y = oy + nextFloat();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    curve = 'C';
                    break;
                }
                case 'Q':
                    ctrlX = ox + nextFloat();
                    ctrlY = oy + nextFloat();
                    x = ox + nextFloat();
                    y = oy + nextFloat();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    curve = 'Q';
                    break;
                case 'T':
                    // The reflected point is stored back into ctrlX, ctrlY, so a chain of T
                    // segments keeps reflecting.
                    ctrlX = lastCurve == 'Q' ? 2 * x - ctrlX : x;
                    ctrlY = lastCurve == 'Q' ? 2 * y - ctrlY : y;
                    x = ox + nextFloat();
                    y = oy + nextFloat();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    curve = 'Q';
                    break;
                case 'A': {
                    // Radii and rotation are never relative; only the end point takes the origin.
                    // x, y still hold the start point when arcTo is called.
                    float rx = nextFloat(), ry = nextFloat(), angle = nextFloat();
                    boolean largeArc = nextFlag(), sweep = nextFlag();
                    float x2 = ox + nextFloat(), y2 = oy + nextFloat();
                    arcTo(path, x, y, rx, ry, angle, largeArc, sweep, x2, y2);
                    x = x2;
                    y = y2;
                    break;
                }
                case 'Z':
                    path.close();
                    // The current point returns to the subpath start, so a following relative
                    // command is measured from there.
                    x = startX;
                    y = startY;
                    break;
                default:
                    // pos - 1 is the letter itself, since pos was already moved past it.
                    throw new ParseException("Unknown path command " + cmd, pos - 1);
            }
            // Every other command resets this to 0. For example, an L between C and S makes S use
            // the current point as its first control point.
            lastCurve = curve;
        }
        return path;
    }

    /**
     * The SVG endpoint arc, turned into its centre form and drawn as cubic curves.
     */
    private void arcTo(Path path, float x0, float y0, float rx, float ry, float angle,
                       boolean largeArc, boolean sweep, float x, float y) {
        // Identical end points draw nothing and leave the current point unchanged.
        if (x0 == x && y0 == y) {
            return;
        }
        // A zero radius becomes a straight line to the end point.
        if (rx == 0 || ry == 0) {
            path.lineTo(x, y);
            return;
        }
        // Negative radii are used by their absolute value.
        double a = Math.abs(rx), b = Math.abs(ry);
        double phi = Math.toRadians(angle);
        double cos = Math.cos(phi), sin = Math.sin(phi);
        // Moves the start point so the chord's midpoint is the origin, then rotates by -angle,
        // giving (x1p, y1p) in the ellipse's own axes.
        double dx2 = (x0 - x) / 2.0, dy2 = (y0 - y) / 2.0;
        double x1p = cos * dx2 + sin * dy2;
        double y1p = -sin * dx2 + cos * dy2;
        // Radii too small to reach the end point are scaled up just enough.
        double lambda = (x1p * x1p) / (a * a) + (y1p * y1p) / (b * b);
        // For example, rx = ry = 1 from (0,0) to (4,0): x1p = -2 and lambda = 4, so both radii
        // double to 2 and the arc becomes a half circle centred at (2,0).
        if (lambda > 1) {
            a *= Math.sqrt(lambda);
            b *= Math.sqrt(lambda);
        }
        double num = a * a * b * b - a * a * y1p * y1p - b * b * x1p * x1p;
        double den = a * a * y1p * y1p + b * b * x1p * x1p;
        // max(0, …) absorbs small negative rounding in num when the radii were just scaled to fit;
        // den is non-zero because the end points differ.
        double coef = Math.sqrt(Math.max(0, num / den));
        // The sign picks one of the two possible centres. For example, largeArc false with sweep
        // true keeps the positive root.
        if (largeArc == sweep) {
            coef = -coef;
        }
        double cxp = coef * a * y1p / b;
        double cyp = -coef * b * x1p / a;
        double cx = cos * cxp - sin * cyp + (x0 + x) / 2.0;
        double cy = sin * cxp + cos * cyp + (y0 + y) / 2.0;
        // u and v are the start and end points seen from the centre, scaled to the unit circle;
        // theta is the start angle and delta the signed sweep between them.
        double ux = (x1p - cxp) / a, uy = (y1p - cyp) / b;
        double vx = (-x1p - cxp) / a, vy = (-y1p - cyp) / b;
        double theta = Math.atan2(uy, ux);
        double delta = Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
        // atan2 gives delta in [-pi, pi]. This forces its sign to follow sweep (positive when
        // set), and with the centre chosen above, the result is the large or small arc as asked.
        if (!sweep && delta > 0) {
            delta -= 2 * Math.PI;
        } else if (sweep && delta < 0) {
            delta += 2 * Math.PI;
        }
        // At most a quarter turn per segment, and the 1e-9 keeps an exact quarter turn at one
        // segment rather than two. For example, delta = pi gives 2 segments of pi/2.
        int segments = (int) Math.ceil(Math.abs(delta) / (Math.PI / 2) - 1e-9);
        double step = delta / segments;
        // Length of the handle for a cubic that follows a unit-circle arc of angle step; for a
        // quarter turn t is about 0.552.
        double t = 4.0 / 3.0 * Math.tan(step / 4);
        for (int i = 0; i < segments; i++) {
            double c1 = Math.cos(theta), s1 = Math.sin(theta);
            double c2 = Math.cos(theta + step), s2 = Math.sin(theta + step);
            // Both control points and the end point on the unit circle; each control point is its
            // end point moved by t along the tangent.
            double[] p = {c1 - t * s1, s1 + t * c1, c2 + t * s2, s2 - t * c2, c2, s2};
            float[] out = new float[6];
            for (int j = 0; j < 6; j += 2) {
                // Each unit-circle point is scaled by the radii, rotated by the arc's angle and
                // moved to the centre.
                out[j] = (float) (cx + a * p[j] * cos - b * p[j + 1] * sin);
                out[j + 1] = (float) (cy + a * p[j] * sin + b * p[j + 1] * cos);
            }
            // The last end point is set exactly to the target, so rounding never leaves a gap
            // before the next command.
            if (i == segments - 1) {
                out[4] = x;
                out[5] = y;
            }
            path.cubicTo(out[0], out[1], out[2], out[3], out[4], out[5]);
            theta += step;
        }
    }

    /**
     * Commas and whitespace count alike and may repeat; nothing requires a comma between two
     * numbers.
     */
    private void skipSeparators() {
        while (pos < data.length()) {
            char c = data.charAt(pos);
            if (c == ',' || Character.isWhitespace(c)) {
                pos++;
            } else {
                break;
            }
        }
    }

    /**
     * Reads the longest number at pos: an optional sign, digits with at most one dot, then an
     * optional exponent. A second dot or sign starts the next number, so "1.5.5" reads 1.5 then
     * .5, and "3-2" reads 3 then -2.
     */
    private float nextFloat() throws ParseException {
        skipSeparators();
        int start = pos;
        int len = data.length();
        if (pos < len && (data.charAt(pos) == '+' || data.charAt(pos) == '-')) {
            pos++;
        }
        boolean digits = false, dot = false;
        while (pos < len) {
            char c = data.charAt(pos);
            if (c >= '0' && c <= '9') {
                digits = true;
                pos++;
            } else if (c == '.' && !dot) {
                dot = true;
                pos++;
            } else {
                break;
            }
        }
        // A lone sign or dot, such as "-" or ".", has no digit and is rejected at its start.
        if (!digits) {
            throw new ParseException("Number expected in path data", start);
        }
        // An e with no digits after it is left unread. For example, "2e" reads 2, and the e is
        // then taken as an unknown command letter.
        if (pos < len && (data.charAt(pos) == 'e' || data.charAt(pos) == 'E')) {
            int mark = pos++;
            if (pos < len && (data.charAt(pos) == '+' || data.charAt(pos) == '-')) {
                pos++;
            }
            int expStart = pos;
            while (pos < len && data.charAt(pos) >= '0' && data.charAt(pos) <= '9') {
                pos++;
            }
            if (pos == expStart) {
                // Rewinding to mark drops the e and any sign read after it.
                pos = mark;
            }
        }
        // Float.parseFloat accepts every form collected here, including a leading + and a leading
        // or trailing dot.
        return Float.parseFloat(data.substring(start, pos));
    }

    /**
     * Arc flags are single digits and may be written without separators ("a1 1 0 00 1 1").
     */
    private boolean nextFlag() throws ParseException {
        skipSeparators();
        // Only the single characters 0 and 1 are flags; anything else, such as 2 or a sign, raises
        // ParseException at pos.
        if (pos < data.length() && (data.charAt(pos) == '0' || data.charAt(pos) == '1')) {
            return data.charAt(pos++) == '1';
        }
        throw new ParseException("Arc flag expected in path data", pos);
    }
}
