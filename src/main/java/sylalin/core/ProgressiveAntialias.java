package sylalin.core;

import java.awt.Graphics;

/**
 * Antialiasing by averaging several renders made with jittered offsets.
 */
public abstract class ProgressiveAntialias extends PostRenderEffect {

    // number of jittered passes
    int passCount = 8;
    /**
     * One copy of the rendered pixels per pass, width * height each.
     */
    int[][] history;
    /**
     * The last averaged image, copied back into pixels once all passes are done.
     */
    int[] accumulated;
    boolean reset;
    boolean finished;
    int passIndex;

    boolean started = true;


    /**
     * Sub-pixel offsets, one x, y pair per pass.
     */
    float[] jitterOffsets = {
            -0.18379f, 0.082102f,
            -0.079263f, -0.317383f,
            0.102254f, 0.299133f,
            0.164216f, -0.054399f,
            -0.334818f, 0.435331f,
            0.286438f, -0.393495f,
            0.459462f, 0.141540f,
            -0.414498f, -0.192829f};


    public void filter(Graphics g,
                       int[] pixels,
                       float[] zbuffer,
                       int width,
                       int height) {

        finished = false;

        // A reset restarts the accumulation at the first pass.
        if (reset) passIndex = 0;

        // short circuit if no pixles
        if (pixels == null) return;

        // alloc history
        if (history == null)
            history = new int[passCount][];

        // clear history if resolution has changed.
        if (passIndex > 0 && history[passIndex - 1].length != width * height)
            passIndex = 0;

        // finish if all passes have been completed
        if (passIndex >= passCount) {
            // After the last pass the averaged image replaces each new frame.
            finished = true;
            reset = true;
        }

        // alloc backbuffer to expected size
        if (accumulated == null || accumulated.length != width * height) {
            accumulated = new int[width * height];
        }

        int len = width * height;

        // just blit the accumulated image if we are finished
        if (finished) {
            System.arraycopy(accumulated, 0, pixels, 0, len);
            return;
        }
        // A reset frame is left as rendered.
        if (reset) {
            return;
        }

        // alloc the history frame
        if (history[passIndex] == null || history[passIndex].length != width * height)
            history[passIndex] = new int[width * height];

        System.arraycopy(pixels, 0, history[passIndex], 0, len);

        if (passIndex > 0) {
            // The current frame is summed twice, from pixels and from history[passIndex] just
            // copied from it, so a counts passIndex + 2 terms; at pass 2 that is pixels plus
            // history 0 to 2, a = 4.
            int a = passIndex + 2;
            for (int i = 0, x = 0; i < len; i++, x++) {
                if (x >= width) x = 0;
                // The outer rows and columns are not averaged and keep the current pass.
                if (i < width || i > len - width || x == 0 || x == width - 1) continue;

                int r = (pixels[i] >> 16) & 0xff;
                int green = (pixels[i] >> 8) & 0xff;
                int b = pixels[i] & 0xff;

                for (int j = 0; j <= passIndex; j++) {
                    r += (history[j][i] >> 16) & 0xff;
                    green += (history[j][i] >> 8) & 0xff;
                    b += history[j][i] & 0xff;
                }
                // Each channel sum is at most 255 * a, so the quotients fit in eight bits; alpha
                // is set opaque.
                pixels[i] = -16777216 | ((r / a) << 16) | ((green / a) << 8) | (b / a);
            }
        }
        System.arraycopy(pixels, 0, accumulated, 0, len);
        passIndex++;
    }


    protected abstract void prepare(RenderContext rc);


    /**
     * Sets the jitter offset of the current pass, or no offset when reset,
     * finished or disabled.
     */
    protected void applyJitter(RenderContext rc, boolean reset) {
        this.reset = reset;
        // Two jitterOffsets entries are read per pass, so passCount must not exceed half its
        // length: 8 passes use 16 entries.
        if (!this.reset && passIndex != passCount && enabled.getValue()) {
            // now we can sample jitter position
            float x = jitterOffsets[(passIndex << 1)];
            float y = jitterOffsets[(passIndex << 1) + 1];
            rc.getPostProcessor().setJitter(x, y);
        } else {
            rc.getPostProcessor().setJitter(0, 0);
        }
    }

    public void apply(RenderContext rc) {
        if (enabled.getValue()) {
            // let subclasses prepare the pass
            prepare(rc);
            super.apply(rc);
            return;
        }
        // Disabling the effect restarts the accumulation from the first pass.
        passIndex = 0;
    }


}
