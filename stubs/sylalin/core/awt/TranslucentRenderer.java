/*
 * Stand-in for the renderer: the rasterizing renderer is not part of this library. Only the class
 * of the translucent renderer is printed with each draw.
 */
package sylalin.core.awt;

import sylalin.core.RenderState;

/**
 * Sorts and blends the triangles of a transparent shape.
 */
public class TranslucentRenderer {

    public void setState(RenderState state) {
    }
}
