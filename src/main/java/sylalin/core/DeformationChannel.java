package sylalin.core;

/**
 * Base class of the vertex deformations.
 */
public abstract class DeformationChannel extends Node {

    /**
     * Deforms the vertex coordinates v, three floats a vertex, in place.
     */
    public abstract void deform(float[] v);
}
