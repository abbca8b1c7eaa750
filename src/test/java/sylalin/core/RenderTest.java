/*
 * Renders small meshes through RenderContext.render, captures System.out around each call and
 * compares the printed draw line. That line shows immediate or retained mode, all or visible
 * triangles, the technique, the flags, the translucent renderer, the lighting, the texture and the
 * triangle indices. Tests vary the material, texture, appearance type, lights, winding and
 * indices; an empty string means nothing was drawn. The last three tests call update directly and
 * read the MeshData: triangle indices, face normals, planes, oriented edges and the faces of each
 * vertex.
 */
package sylalin.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * Renders meshes through RenderContext.render and reads the draw lines of the renderer stand-in.
 */
public class RenderTest {

    /**
     * The square fans from its first vertex into 0 1 2 and 0 2 3; the triangle keeps 4 5 6.
     */
    static final String SQUARE_AND_TRIANGLE = "triangles: 0 1 2, 0 2 3, 4 5 6";

    /**
     * A square and a triangle facing +Z.
     */
    static IndexedFaceSet squareAndTriangle() {
        IndexedFaceSet ifs = new IndexedFaceSet();
        ifs.coord.setValue(new float[] {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0, 2, 0, 0, 3, 0, 0, 2, 1, 0});
        // The -1 ends the square; the last polygon needs no terminator.
        ifs.coordIndex.setValue(new int[] {0, 1, 2, 3, -1, 4, 5, 6});
        return ifs;
    }

    static Shape shape(IndexedFaceSet ifs, BaseAppearance appearance) {
        Shape shape = new Shape();
        shape.appearance.setValue(new Node[] {appearance});
        shape.geometry.setValue(ifs);
        return shape;
    }

    /**
     * A textureFormat of 0 means no texture; otherwise an 8x8 image with that many components,
     * where 2 and 4 carry alpha.
     */
    static Appearance appearance(Material material, int textureFormat) {
        Appearance appearance = new Appearance();
        appearance.material.setValue(material);
        if (textureFormat > 0) {
            PixelBasedTexture texture = new PixelBasedTexture();
            texture.delegate.info = new TextureInfo(8, 8, textureFormat);
            appearance.texture.setValue(texture);
        }
        return appearance;
    }

    static String render(RenderContext rc, Shape shape) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is restored in the finally block even when render throws, so later output is
        // not captured.
        System.setOut(new PrintStream(printed, true));
        try {
            rc.render(shape);
        } finally {
            System.setOut(out);
        }
        // trim drops the trailing line break, so a render that prints nothing compares equal to
        // "".
        return printed.toString().trim();
    }

    @Test
    public void rendersASquareAndATriangle() {
        // No material and no lights: the plain Color technique, flags 0, unlit and untextured.
        assertEquals("draw immediate all S3DTR_Color flags=0x0 translucent=- lit=false texture=- "
                + SQUARE_AND_TRIANGLE, render(new RenderContext(), shape(squareAndTriangle(), new Appearance())));
    }

    @Test
    public void materialAndTextureChooseTheTechniqueAndPath() {
        RenderContext rc = new RenderContext();
        Material material = new Material();
        material.transparency.setValue(0.5f);
        assertTrue(render(rc, shape(squareAndTriangle(), appearance(material, 0)))
                .startsWith("draw immediate all S3DTR_Color flags=0x400 translucent=MeshTranslucentRenderer"));
        material.transparency.setValue(1f);
        // Transparency 1 is above 0.999, so the shape is not drawn.
        assertEquals("", render(rc, shape(squareAndTriangle(), appearance(material, 0))));

        IndexedFaceSet textured = squareAndTriangle();
        // Fourteen floats give two for each of the seven vertices, enough for refreshTexture.
        textured.texCoord.setValue(new float[14]);
        // Material plus texture selects ColorTex1, and the line shows the texture as width x
        // height / format.
        assertTrue(render(rc, shape(textured, appearance(new Material(), 3)))
                .startsWith("draw immediate all S3DTR_ColorTex1 flags=0x0 translucent=- lit=false texture=8x8/3"));
        // Without a material the texture alone selects Tex1.
        assertTrue(render(rc, shape(textured, appearance(null, 3))).startsWith("draw immediate all S3DTR_Tex1 "));
        // Format 4 carries alpha, so the shape draws translucently with transparency at 0.
        assertTrue(render(rc, shape(textured, appearance(null, 4)))
                .startsWith("draw immediate all S3DTR_Tex1 flags=0x400 translucent=MeshTranslucentRenderer"));
        // without texture coordinates the texture is dropped
        assertTrue(render(rc, shape(squareAndTriangle(), appearance(new Material(), 3)))
                .startsWith("draw immediate all S3DTR_Color flags=0x0 translucent=- lit=false texture=- "));
    }

    @Test
    public void multiAppearanceDrawsWithItsTechniqueAndSkipsCullingWhenNotTransitive() {
        RenderContext rc = new RenderContext();
        MultiAppearance multi = new MultiAppearance();
        IndexedFaceSet ifs = squareAndTriangle();
        assertEquals("draw immediate all S3DTR_MultiMesh flags=0x0 translucent=- lit=false texture=- "
                + SQUARE_AND_TRIANGLE, render(rc, shape(ifs, multi)));
        ifs.ccw.setValue(false);
        // With ccw false and transitive still set, every triangle faces away and is culled.
        assertEquals("", render(rc, shape(ifs, multi)));
        multi.transitive.setValue(false);
        // Once transitive is cleared, the reversed triangles are drawn instead of culled.
        assertTrue(render(rc, shape(ifs, multi)).endsWith("triangles: 0 2 1, 0 3 2, 4 6 5"));
    }

    @Test
    public void retainedModeAndLightsChangeTheDraw() {
        RenderContext rc = new RenderContext();
        rc.retained = true;
        IndexedFaceSet ifs = squareAndTriangle();
        // In retained mode "all" means every triangle faces front.
        assertTrue(render(rc, shape(ifs, new Appearance())).startsWith("draw retained all S3DTR_Color "));
        // the triangle turned away is culled
        ifs.coordIndex.setValue(new int[] {0, 1, 2, 3, -1, 4, 6, 5});
        // Once one triangle faces away, only the visible ones are drawn.
        assertTrue(render(rc, shape(ifs, new Appearance())).startsWith("draw retained visible S3DTR_Color "));

        rc = new RenderContext();
        // Any element counts as a light; lit=true also needs a material, as the next render
        // without one shows.
        rc.lights.addElement(new Object());
        assertTrue(render(rc, shape(squareAndTriangle(), appearance(new Material(), 0))).contains(" lit=true "));
        assertTrue(render(rc, shape(squareAndTriangle(), new Appearance())).contains(" lit=false "));
    }

    @Test
    public void coordAndIndexChangesRebuildTheFanTriangles() {
        RenderContext rc = new RenderContext();
        IndexedFaceSet ifs = squareAndTriangle();
        Shape shape = shape(ifs, new Appearance());
        assertTrue(render(rc, shape).endsWith(SQUARE_AND_TRIANGLE));
        // vertex 6 moves below vertex 4: the triangle faces away
        ifs.coord.setValue(new float[] {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0, 2, 0, 0, 3, 0, 0, 2, -1, 0});
        // The draw line now lists only the square's two triangles.
        assertTrue(render(rc, shape).endsWith("triangles: 0 1 2, 0 2 3"));
        ifs.coordIndex.setValue(new int[] {0, 1, 2, 3, -1, 4, 6, 5});
        // Listing the vertices in the other order makes the triangle face front again.
        assertTrue(render(rc, shape).endsWith(SQUARE_AND_TRIANGLE.replace("4 5 6", "4 6 5")));
        // ccw false reverses each fan triangle: all face away and are culled
        ifs.ccw.setValue(false);
        assertEquals("", render(rc, shape));
        MeshData md = ifs.meshData;
        // With ccw false each fan triangle is stored reversed: 4 6 5 becomes 4 5 6, which winds
        // clockwise from +Z with vertex 6 below vertex 4.
        assertArrayEquals(new int[] {0, 2, 1, 0, 3, 2, 4, 5, 6}, Arrays.copyOf(md.triangleIndices, md.indexCount));
    }

    @Test
    public void shortPolygonsGiveNothing() {
        IndexedFaceSet ifs = squareAndTriangle();
        ifs.coordIndex.setValue(new int[] {0, 1, -1, 4, 5, 6, -1, 2, 3});
        ifs.update();
        MeshData md = ifs.meshData;
        // Polygons of two indices make no triangle, so 0 1 and 2 3 are dropped.
        assertArrayEquals(new int[] {4, 5, 6}, Arrays.copyOf(md.triangleIndices, md.indexCount));
        ifs.coordIndex.setValue(new int[] {0, 1, 2, -1, 3, 4});
        ifs.update();
        // A trailing two-index polygon without -1 is dropped too.
        assertArrayEquals(new int[] {0, 1, 2}, Arrays.copyOf(md.triangleIndices, md.indexCount));

        IndexedFaceSet tooShort = squareAndTriangle();
        tooShort.coordIndex.setValue(new int[] {0, 1});
        // With no triangles, nothing is printed.
        assertEquals("", render(new RenderContext(), shape(tooShort, new Appearance())));
    }

    @Test
    public void faceNormalsPlanesAndEdges() {
        IndexedFaceSet ifs = new IndexedFaceSet();
        ifs.coord.setValue(new float[] {0, 0, 1, 1, 0, 1, 0, 1, 2, // tilted
                2, 0, 0, 2, 1, 0, 2, 0, 1, // facing +X at x = 2
                0, 0, 0, 1, 0, 0, 2, 0, 0}); // degenerate
        ifs.coordIndex.setValue(new int[] {0, 1, 2, -1, 3, 4, 5, -1, 6, 7, 8});
        ifs.update();
        // orientedEdges pairs, for each triangle, the axes other than its normal's largest
        // component: (0, 2), (1, 2) and (0, 1) here.
        MeshData md = ifs.meshData;
        float h = (float) Math.sqrt(0.5);
        // Edges (1, 0, 0) and (0, 1, 1) cross to (0, -1, 1), normalized to (0, -h, h); edges (0,
        // 1, 0) and (0, 0, 1) give (1, 0, 0); the collinear triangle is expected to get (0, 0, 1).
        assertArrayEquals(new float[] {0, -h, h, 1, 0, 0, 0, 0, 1}, Arrays.copyOf(md.faceNormals, 9), 1e-6f);
        // d = -n . p for a vertex p: -h from (0, 0, 1), -2 from (2, 0, 0), and 0 from the origin.
        assertArrayEquals(new float[] {-h, -2, 0}, Arrays.copyOf(md.facePlanes, 3), 1e-6f);
        // a tie of y and z drops y
        assertArrayEquals(new int[] {0, 2, 1, 2, 0, 1}, md.orientedEdges);
    }

    @Test
    public void vertexFacesListTheTrianglesOfEachVertex() {
        IndexedFaceSet ifs = squareAndTriangle();
        ifs.update();
        // Triangles 0 1 2, 0 2 3 and 4 5 6 are numbered 0, 1 and 2; each vertex lists the
        // triangles holding it, in ascending order.
        assertArrayEquals(new int[][] {{0, 1}, {0}, {0, 1}, {1}, {2}, {2}, {2}}, ifs.vertexFaces);
    }
}
