/*
 * Checks the rules under the collage screen without opening it. PathParserSvg turns SVG path
 * strings into a Path, whose bounds are compared with exact values. LayoutPManager's shared
 * manager lists the templates by name and picks a default template index for a photo count. The
 * template test also feeds each template's data through ViewFactory into DefaultBuilderView, after
 * setting the show size with CollageUtilConfig.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage;

import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageViewer;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.DefaultBuilderView;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.ViewFactory;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.LayoutPManager;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.PExtraRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules the collage jobs rest on: SVG path data for mask cells, the template list and its
 * order, and the default template for a photo count.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageRulesTest {

    private static RectF bounds(String d) throws ParseException {
        Path path = new PathParserSvg().parsePath(d);
        RectF bounds = new RectF();
        // The bounds include control points as well as the curve, which is why the smooth-curve
        // cases below reach y 40 and y -40.
        path.computeBounds(bounds, true);
        return bounds;
    }

    private static void assertBounds(String d, float left, float top, float right, float bottom) throws ParseException {
        RectF b = bounds(d);
        String at = d + " -> " + b;
        // Each edge is checked to within 0.01, and the message shows both the path and the bounds
        // that came back.
        assertEquals(at, left, b.left, 0.01f);
        assertEquals(at, top, b.top, 0.01f);
        assertEquals(at, right, b.right, 0.01f);
        assertEquals(at, bottom, b.bottom, 0.01f);
    }

    @Test
    public void svgPathDataGivesThePathBounds() throws Exception {
        assertBounds("M10 20 L110 20 L110 70 Z", 10, 20, 110, 70);
        // relative commands, commas, and H/V after a closed subpath
        assertBounds("m10,20 h100 v50 h-100 z m5,5 v10", 10, 20, 110, 70);
        // further pairs after a moveto are linetos; signs and exponents split numbers
        assertBounds("M0 0 50-10 5e1 2.5E1", 0, -10, 50, 25);
        // "0.5.5" is read as 0.5 then .5, because a second decimal point starts a new number.
        assertBounds("M0.5.5L1,1", 0.5f, 0.5f, 1, 1);
        // S reflects the last control point of C; T that of Q
        assertBounds("M0 0 C10-40 30-40 40 0 S80 0 80 0", 0, -40, 80, 40);
        // Smooth segments reflect the previous control point through the current point: Q's
        // (20,40) about (40,0) gives (60,-40), so the box runs from -40 to 40. The S case above
        // does the same with (30,-40), which gives (50,40).
        assertBounds("M0 0 Q20 40 40 0 T80 0", 0, -40, 80, 40);
        // a half circle of radius 50 above the chord, and the other way round
        assertBounds("M0 50 A50 50 0 0 1 100 50", 0, 0, 100, 50);
        // Lower-case a is relative, so the end point 100,0 from 0,50 lands at 100,50. Sweep flag 0
        // puts the half circle below the chord, down to y 100.
        assertBounds("M0 50 a50 50 0 0 0 100 0", 0, 50, 100, 100);
        // The bad inputs are a moveto with one coordinate, data that does not start with a
        // command, an unknown command letter, and an arc flag of 2 where only 0 or 1 is allowed.
        for (String bad : new String[]{"M10", "10 10", "M0 0 X5 5", "M0 0 A5 5 0 2 0 9 9"}) {
            try {
                new PathParserSvg().parsePath(bad);
                fail("no error for " + bad);
            } catch (ParseException expected) {
                // reported to the mask cell, which then has no shape
            }
        }
    }

    @Test
    public void templatesAreListedInMethodOrderAndHandedOnUndecoded() {
        List<String> names = new ArrayList<>();
        for (PExtraRes res : LayoutPManager.getSingletManager(RuntimeEnvironment.getApplication()).getPuzzleRess()) {
            names.add(res.getName());
            // the hidden data is not read as a template, so it builds no cells
            assertNull(res.getJsonObject());
            // The show size is set before each build, so every builder starts from the same frame.
            CollageUtilConfig.InitMaxShowSize(300, 400);
            DefaultBuilderView builder = new DefaultBuilderView(RuntimeEnvironment.getApplication());
            // Building from a null JSON object must give no image views rather than throwing.
            new ViewFactory().buildLayouts(res.getJsonObject(), builder);
            CollageViewer viewer = builder.getResult();
            assertTrue(viewer.getImageViewLayouts().isEmpty());
        }
        assertEquals(Arrays.asList("CLGFILE2_1", "CLGFILE2_3", "CLGFILE2_4",
                "CLGFILE6_1", "CLGFILE6_2", "CLGFILE6_3", "CLGFILE6_4", "CLGFILE6_5", "CLGFILE6_6", "CLGFILE6_7",
                "CLGFILE6_8", "CLGFILE6_9", "CLGFILE6_10",
                "CLGFILE13_1", "CLGFILE13_2", "CLGFILE13_3", "CLGFILE13_4", "CLGFILE13_5", "CLGFILE13_6", "CLGFILE13_7"), names);
    }

    @Test
    public void defaultTemplateIsTheFirstMadeForAtLeastThatManyPhotos() {
        LayoutPManager manager = LayoutPManager.getSingletManager(RuntimeEnvironment.getApplication());
        // Each pair is a photo count and the expected index into the list above. For example, 3 to
        // 6 photos give 3, the first CLGFILE6 entry, and 7 gives 13, the first CLGFILE13 entry. 14
        // and 16 fit no template, so they give 19, the last entry.
        int[][] countToTemplate = {{2, 0}, {3, 3}, {6, 3}, {7, 13}, {13, 13}, {14, 19}, {16, 19}};
        for (int[] pair : countToTemplate) {
            assertEquals(pair[0] + " photos", pair[1], manager.getTemplateNo(pair[0]));
        }
    }
}
