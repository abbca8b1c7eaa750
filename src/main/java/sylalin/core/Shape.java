package sylalin.core;

/**
 * A geometry drawn with an appearance.
 */
public class Shape extends Node {

    /**
     * The appearance; its first node is used.
     */
    public final NodeArrayField appearance
            = new NodeArrayField(this, "appearance", 0, new Node[0]);

    /**
     * The geometry, an IndexedFaceSet.
     */
    public final NodeField geometry
            = new NodeField(this, "geometry", 0, null);
}
