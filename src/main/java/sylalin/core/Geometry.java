package sylalin.core;

/**
 * Base class of the geometries: vertex coordinates and the mesh data built from them.
 */
public abstract class Geometry extends Node implements FieldObserver {

    /**
     * Vertex coordinates, three floats a vertex.
     */
    public final FloatArrayField coord
            = new FloatArrayField(this, "coord", 13, new float[0]);

    /**
     * The MeshData handed to the renderer.
     */
    protected MeshData meshData = new MeshData();

    /**
     * Set when the colors must be computed again.
     */
    protected boolean colorsDirty;

    /**
     * Set when coord changed since the last update.
     */
    private boolean coordsDirty = true;

    public Geometry() {
        coord.addFieldObserver(this, null);
    }

    /**
     * Notes a change of coord for the next update.
     */
    public void onFieldChange(Field field, Object info) {
        if (field == coord) coordsDirty = true;
    }

    /**
     * Copies changed coords into the mesh data; returns 1 when they changed, else 0.
     */
    protected int update() {
        if (!coordsDirty) return 0;
        MeshData md = meshData;
        md.coords = coord.value == null ? null : coord.value.clone();
        md.refresh();
        coordsDirty = false;
        return 1;
    }
}
