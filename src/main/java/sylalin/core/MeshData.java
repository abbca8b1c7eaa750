package sylalin.core;

/**
 * The triangles of a mesh and the data computed from them, as the renderer reads them. Arrays
 * may be longer than needed: readers stop at vertexCount, indexCount and triangleCount.
 */
public class MeshData implements Cloneable {

    /**
     * Vertex coordinates, three floats a vertex.
     */
    public float[] coords;

    /**
     * Number of vertices in coords.
     */
    public int vertexCount;

    /**
     * Three vertex indices a triangle.
     */
    public int[] triangleIndices = new int[0];

    /**
     * Number of indices used in triangleIndices.
     */
    public int indexCount;

    /**
     * Number of triangles.
     */
    public int triangleCount;

    /**
     * Unit normal of each triangle, three floats a triangle.
     */
    public float[] faceNormals = new float[0];

    /**
     * Plane constant d of each triangle, with its normal n: n . p + d = 0.
     */
    public float[] facePlanes;

    /**
     * For each triangle, the two axes other than the largest component of its normal.
     */
    public int[] orientedEdges;

    /**
     * Vertex normals, three floats a vertex, when computed.
     */
    public float[] vertexNormals;

    /**
     * Vertex numbers as drawn, when the renderer maps them.
     */
    public int[] vertexMap;

    /**
     * Texture coordinates, two floats a vertex.
     */
    public float[] texCoords;

    /**
     * Counts the vertices of coords again.
     */
    public void refresh() {
        vertexCount = coords == null ? 0 : coords.length / 3;
    }

    /**
     * A copy sharing the arrays of this one.
     */
    public MeshData clone() {
        try {
            return (MeshData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
