package sylalin.core;

import java.awt.Graphics;
import java.util.Vector;

/**
 * Runs the post-render effects registered for a frame, and holds the jitter of the next render.
 */
public class PostProcessor {

    /**
     * Sub-pixel offset of the next render, read by the renderer.
     */
    public float jitterX, jitterY;

    private final Vector effects = new Vector();

    /**
     * Registers effect for this frame.
     */
    public void addEffect(PostRenderEffect effect) {
        effects.addElement(effect);
    }

    /**
     * Sets the sub-pixel offset of the next render.
     */
    public void setJitter(float x, float y) {
        jitterX = x;
        jitterY = y;
    }

    /**
     * Runs the filter of each effect registered for this frame, then forgets them: effects
     * register again each frame.
     */
    public void process(Graphics g, int[] pixels, float[] zbuffer, int width, int height) {
        for (int i = 0; i < effects.size(); i++) {
            ((PostRenderEffect) effects.elementAt(i)).filter(g, pixels, zbuffer, width, height);
        }
        effects.removeAllElements();
    }
}
