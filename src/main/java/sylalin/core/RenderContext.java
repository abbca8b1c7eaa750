package sylalin.core;

import java.util.Vector;

/**
 * What the renderers of one view share: the lights, the render state, the post processor and
 * the shape being drawn.
 */
public class RenderContext {

    /**
     * The lights; with at least one, shapes with a material are lit.
     */
    public Vector lights = new Vector();

    /**
     * When set, meshes are drawn in retained mode.
     */
    public boolean retained;

    private final RenderState renderState = new RenderState();
    private final PostProcessor postProcessor = new PostProcessor();
    private final float[] modelMatrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private Shape currentShape;

    /**
     * The shape being rendered.
     */
    public Shape currentShape() {
        return currentShape;
    }

    /**
     * The column-major 4x4 model matrix, the identity.
     */
    public float[] getModelMatrix() {
        return modelMatrix;
    }

    /**
     * The post processor that runs the effects registered for the frame.
     */
    public PostProcessor getPostProcessor() {
        return postProcessor;
    }

    /**
     * Renders shape, whose geometry is an IndexedFaceSet, with the renderer the mesh keeps.
     */
    public void render(Shape shape) {
        currentShape = shape;
        IndexedFaceSet ifs = (IndexedFaceSet) shape.geometry.node;
        if (ifs.renderer == null) {
            ifs.renderer = new S3DNR_IFS();
            ifs.renderer.context = this;
            ifs.renderer.renderState = renderState;
        }
        ifs.renderer.render(ifs);
    }
}
