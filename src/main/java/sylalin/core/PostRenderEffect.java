package sylalin.core;

import java.awt.Graphics;

/**
 * Apply a filter to the render buffer
 */
public abstract class PostRenderEffect extends Node {

    /**
     * When false, apply does not register the effect with the post processor.
     */
    public final BooleanField enabled
            = new BooleanField(this, "enabled", 0, true);

    /**
     * Whether the effect is applied before the alpha primitives; false here.
     */
    public boolean applyBeforeAlphaPrimitives() {
        return false;
    }

    /**
     * Registers this effect for the post rendering when it is enabled.
     */
    public void apply(RenderContext rc) {

        if (enabled.getValue()) {
            rc.getPostProcessor().addEffect(this);
        }
    }

    /**
     * Filter the pixels of the actual render.
     */
    public abstract void filter(Graphics g,
                                int[] pixels,
                                float[] zbuffer,
                                int width,
                                int height);

}
