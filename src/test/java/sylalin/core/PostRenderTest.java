/*
 * Checks two things on one shared context. Effects registered with apply are filtered once per
 * process call and then forgotten. Progressive antialiasing jitters each pass, averages inner
 * pixels over the passes, and then keeps showing the average. The frame helper runs one apply and
 * process cycle, asserting the jitter that apply set before it filters a uniform grey image.
 */
package sylalin.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.util.Arrays;

import org.junit.Test;

/**
 * Post-render effects run by the post processor, and progressive antialiasing.
 */
public class PostRenderTest {

    static class Counting extends PostRenderEffect {
        int filtered;

        public void filter(Graphics g, int[] pixels, float[] zbuffer, int width, int height) {
            filtered++;
        }
    }

    static class Antialias extends ProgressiveAntialias {
        boolean resetNext;

        protected void prepare(RenderContext rc) {
            // resetNext lets a test choose the frame on which the accumulation restarts.
            applyJitter(rc, resetNext);
        }
    }

    final RenderContext rc = new RenderContext();
    final PostProcessor postProcessor = rc.getPostProcessor();
    final Antialias antialias = new Antialias();

    /**
     * Applies the antialiasing, checks the jitter of pass, then post-processes a grey image.
     */
    int[] frame(int pass, int grey, int size) {
        antialias.apply(rc);
        // A negative pass means zero jitter is expected; otherwise the pair at pass * 2 and pass *
        // 2 + 1 of jitterOffsets.
        float[] expected = pass < 0 ? new float[2]
                : Arrays.copyOfRange(antialias.jitterOffsets, pass * 2, pass * 2 + 2);
        assertArrayEquals(expected, new float[] {postProcessor.jitterX, postProcessor.jitterY}, 0f);
        int[] pixels = new int[size * size];
        // The grey level is copied into red, green and blue under opaque alpha.
        Arrays.fill(pixels, 0xff000000 | grey * 0x010101);
        postProcessor.process(null, pixels, null, size, size);
        return pixels;
    }

    @Test
    public void effectsAreFilteredOnceForEachApply() {
        Counting enabled = new Counting();
        Counting disabled = new Counting();
        // A disabled effect is not registered by apply, so it is never filtered.
        disabled.enabled.setValue(false);
        for (int frame = 0; frame < 2; frame++) {
            enabled.apply(rc);
            disabled.apply(rc);
            postProcessor.process(null, new int[1], null, 1, 1);
        }
        // Effects were forgotten after each process call, so this extra call filters nothing and
        // the count stays at one per frame.
        postProcessor.process(null, new int[1], null, 1, 1);
        assertEquals(2, enabled.filtered);
        assertEquals(0, disabled.filtered);
    }

    @Test
    public void jittersEachPassThenShowsTheAverage() {
        int[] last = null;
        // A grey of pass * 16 gives each pass a different image.
        for (int pass = 0; pass < antialias.passCount; pass++) last = frame(pass, pass * 16, 3);
        // After the last pass the jitter is zero, and the kept average comes back whatever is
        // rendered, on this frame and on the next.
        assertArrayEquals(last, frame(-1, 255, 3));
        assertArrayEquals(last, frame(-1, 255, 3));
    }

    @Test
    public void averagesInnerPixelsOnly() {
        frame(0, 0, 3);
        int[] expected = new int[9];
        Arrays.fill(expected, 0xff303030);
        // the current pass counts twice: (0x30 + 0 + 0x30) / 3
        expected[4] = 0xff202020;
        // Border pixels keep pass 1's render of 0x30 as is.
        assertArrayEquals(expected, frame(1, 0x30, 3));
    }

    @Test
    public void resetsDisablingAndNewResolutionsRestart() {
        frame(0, 0, 3);
        frame(1, 0, 3);
        antialias.resetNext = true;
        // The reset gives zero jitter and leaves the centre unaveraged at 0x30.
        assertEquals(0xff303030, frame(-1, 0x30, 3)[4]);
        antialias.resetNext = false;
        // After the reset, passes start again from 0.
        frame(0, 0, 3);

        antialias.enabled.setValue(false);
        antialias.apply(rc);
        antialias.enabled.setValue(true);
        // Disabling and enabling again also restarts at pass 0.
        frame(0, 0, 3);
        frame(1, 0, 3);
        // a 4x4 frame is kept as pass 0, unaveraged
        assertEquals(0xff303030, frame(2, 0x30, 4)[5]);
        // The next 4x4 frame goes on as pass 1.
        frame(1, 0, 4);
    }
}
