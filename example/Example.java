/*
 * Drives the library end to end on one shared RenderContext. It builds a square-and-triangle mesh
 * and renders it three times, changing the transparency and then the winding. It then samples a
 * position interpolator at two fractions and turns two vertices a quarter turn about z around (1,
 * 0, 0). Last, it runs progressive antialiasing over ten frames of a 4x4 image. The mesh keeps the
 * renderer made by its first render, and the context's post processor carries the jitter from each
 * apply to the image made after it.
 */
import java.util.Arrays;

import sylalin.core.Appearance;
import sylalin.core.IndexedFaceSet;
import sylalin.core.Material;
import sylalin.core.Node;
import sylalin.core.PositionInterpolator;
import sylalin.core.PostProcessor;
import sylalin.core.ProgressiveAntialias;
import sylalin.core.RenderContext;
import sylalin.core.RotationDefChannel;
import sylalin.core.Shape;

/**
 * A caller of the library: renders a mesh, interpolates a position, turns vertices and
 * antialiases a small image over ten frames.
 */
public class Example {

    /**
     * Antialiasing whose accumulation is never reset.
     */
    static class Antialias extends ProgressiveAntialias {
        protected void prepare(RenderContext rc) {
            // With false the passes keep cycling and accumulating; the tests show that true
            // restarts them with a zero jitter.
            applyJitter(rc, false);
        }
    }

    public static void main(String[] args) {
        RenderContext rc = new RenderContext();

        // a square and a triangle, both facing +Z
        IndexedFaceSet ifs = new IndexedFaceSet();
        // Seven vertices, three floats each, wound counterclockwise as seen from +Z.
        ifs.coord.setValue(new float[] {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0, 2, 0, 0, 3, 0, 0, 2, 1, 0});
        // The -1 ends the square, which fans into triangles 0 1 2 and 0 2 3.
        ifs.coordIndex.setValue(new int[] {0, 1, 2, 3, -1, 4, 5, 6});
        Material material = new Material();
        Appearance appearance = new Appearance();
        appearance.material.setValue(material);
        Shape shape = new Shape();
        shape.appearance.setValue(new Node[] {appearance});
        shape.geometry.setValue(ifs);

        System.out.println("opaque:");
        rc.render(shape);
        System.out.println("transparency 0.5:");
        // Any value above 0 up to 0.999 draws translucently; above 0.999 nothing is drawn.
        material.transparency.setValue(0.5f);
        rc.render(shape);
        System.out.println("ccw false, every face turned away (no draw):");
        // Reversing every fan triangle turns all of them away, so they are culled and no draw line
        // prints.
        ifs.ccw.setValue(false);
        rc.render(shape);

        PositionInterpolator interpolator = new PositionInterpolator();
        interpolator.key.setValue(new float[] {0, 1});
        // Two keys with positions (0, 0, 0) and (4, 8, 0): fraction 0.25 gives (1, 2, 0) and 1
        // gives (4, 8, 0).
        interpolator.keyValue.setValue(new float[] {0, 0, 0, 4, 8, 0});
        float[] fractions = {0.25f, 1f};
        for (int i = 0; i < fractions.length; i++) {
            interpolator.fraction.setValue(fractions[i]);
            // The value is computed only here, so it must follow each fraction change.
            interpolator.update();
            System.out.println("position at " + fractions[i] + ": "
                    + Arrays.toString(interpolator.value.getValue()));
        }

        // a quarter turn about z around (1, 0, 0)
        RotationDefChannel channel = new RotationDefChannel();
        channel.weight.setValue(1f);
        channel.center.setValue(new float[] {1, 0, 0});
        // (2, 0, 0) lies 1 from the center and turns to (1, 1, 0); (1, 2, 0) has offset (0, 2, 0),
        // which turns to (-2, 0, 0), giving (-1, 0, 0).
        channel.rotation.setValue(new float[] {0, 0, 1, (float) (Math.PI / 2)});
        float[] vertices = {2, 0, 0, 1, 2, 0};
        channel.deform(vertices);
        System.out.printf("turned: (%.2f, %.2f, %.2f) (%.2f, %.2f, %.2f)%n", vertices[0],
                vertices[1], vertices[2], vertices[3], vertices[4], vertices[5]);

        Antialias antialias = new Antialias();
        PostProcessor postProcessor = rc.getPostProcessor();
        int width = 4;
        int height = 4;
        int[] pixels = new int[width * height];
        for (int frame = 0; frame < 10; frame++) {
            // Sets the jitter of the next pass and registers the effect for this frame.
            antialias.apply(rc);
            // a render whose grey level follows the jitter
            Arrays.fill(pixels, 0xff000000 | 0x010101 * (int) (128 + 200 * postProcessor.jitterX));
            // Only inner pixels are averaged, so pixels[width + 1], at column 1 and row 1, shows
            // the accumulation; once all passes have run, the jitter reads zero and the kept
            // average replaces the new render.
            postProcessor.process(null, pixels, null, width, height);
            System.out.printf("frame %d jitter (%.3f, %.3f) pixel %08x%n", frame,
                    postProcessor.jitterX, postProcessor.jitterY, pixels[width + 1]);
        }
    }
}
