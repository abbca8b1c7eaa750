/*
 * Stand-in for the renderer: the rasterizing renderer is not part of this library.
 */
package sylalin.core.awt;

/**
 * The translucent renderer of plain appearances.
 */
public class MeshTranslucentRenderer extends TranslucentRenderer {
}
