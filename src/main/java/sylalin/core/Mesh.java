package sylalin.core;

import sylalin.math.MatUtil;

/**
 * Base class of the geometries built from indexed polygons.
 */
public abstract class Mesh extends Geometry implements FieldObserver {


    // Public fields

    /**
     * Index array into coord that defines the polyongs (each polygon is ended
     * by -1 value).
     */
    public final IntArrayField coordIndex
            = new IntArrayField(this, "coordIndex", 20, new int[0]);

    /**
     * Is face counter clock wise
     */
    public final BooleanField ccw
            = new BooleanField(this, "ccw", 0, true);

    /**
     * A change to this field or to colorPerVertex only marks the colors dirty; the triangles are
     * kept.
     */
    public final IntArrayField colorIndex
            = new IntArrayField(this, "colorIndex", 20, new int[0]);

    public final BooleanField colorPerVertex
            = new BooleanField(this, "colorPerVertex", 0, true);


    // Protected fields
    protected boolean positionsDirty;
    protected boolean normalsCached;


    /**
     * updated by onFieldChange, this means that indexes have changes the
     * set of triangles should be rebuilt (by buildTriangles)
     */
    protected boolean trianglesDirty;

    /**
     * updated by update()
     */
    protected boolean facesDirty;

    /**
     * updated by update()
     */
    protected boolean normalsDirty;

    protected boolean planesDirty;

    protected boolean edgesDirty;

    /**
     * updated by update(), this flag indicates that faces adjacency have changes
     */
    protected boolean adjacencyDirty = true;

    /**
     * when one of them is set, rebuilding the triangles also marks the colors dirty
     */
    protected boolean textured, multiTextured;

    /**
     * When set, the IndexedFaceSet renderer skips triangle culling, and lights and draws every
     * triangle.
     */
    protected boolean reserved = false;

    /**
     * Set by buildTriangles to the number of polygons that produced at least one triangle.
     */
    int polygonCount = 0;

    /**
     * For each triangle, the number of the polygon it was cut from, counting only polygons that
     * produced triangles.
     */
    int[] triangleFaces = new int[0];

    /**
     * Observing its own fields lets onFieldChange mark dependent data dirty; finalize removes the
     * same four observers.
     */
    public Mesh() {
        coordIndex.addFieldObserver(this, null);
        ccw.addFieldObserver(this, null);
        colorIndex.addFieldObserver(this, null);
        colorPerVertex.addFieldObserver(this, null);
    }

    /**
     * A ccw change also rebuilds the triangles, since it swaps the last two indices of every
     * triangle.
     */
    public void onFieldChange(Field field, Object info) {
        super.onFieldChange(field, info);
        // mark the data depending on the changed field as dirty
        if (field == coordIndex) {
            trianglesDirty = true;
        } else if (field == colorIndex || field == colorPerVertex) {
            colorsDirty = true;
        } else if (field == ccw) {
            trianglesDirty = true;
        }
    }

    /**
     * Rebuilds the triangles and the face normals that depend on changed
     * fields; only the needed computations are made.
     */
    protected int update() {

        // Take care of mesh-level invalidation
        int result = super.update();

        // The value 1 in the base result forces face normals and faces to be recomputed even when
        // the triangles are unchanged.
        if ((result & 1) != 0) {
            normalsDirty = true;
            facesDirty = true;
        }

        // -----------
        // Triangles
        // -----------
        if (trianglesDirty) {
            // buildTriangles fails when coordIndex has fewer than three entries; trianglesDirty
            // then stays set and the rebuild is tried again on the next update.
            if (buildTriangles()) {
                trianglesDirty = false;
                // Reads the triangle indices just stored in the mesh data, so it must follow
                // buildTriangles.
                buildVertexFaces();

                normalsDirty = true;
                facesDirty = true;

                adjacencyDirty = true;

                if (textured || multiTextured) colorsDirty = true;
                result |= FLAG_COORDS;
            }
        }

        // ------------
        // Face normals
        // ------------
        if (normalsDirty) {
            // Fails when there are no triangles or no vertices; normalsDirty stays set until it
            // succeeds.
            if (computeFaceNormals()) {
                normalsDirty = false;
                result |= FLAG_NORMALS;
            }
        }

        return result;
    }

    /**
     * compute face normals, face planes and orientedEdge
     */
    protected boolean computeFaceNormals() {
        MeshData md = meshData;

        int triangleCount = md.triangleCount;
        int triangleVertexCount = md.indexCount;
        int[] triangleIndices = md.triangleIndices;

        if (triangleCount == 0 ||
                triangleVertexCount == 0 ||
                triangleIndices == null) return false;

        int vertexCount = md.vertexCount;
        float[] vertexCoords = md.coords;
        if (vertexCount == 0 || vertexCoords == null) return false;

        float v1[] = new float[3];  // temps point coords
        float v2[] = new float[3];
        float v3[] = new float[3];
        float n[] = new float[3];   // intermediate normal

        // Three floats per triangle, since indexCount holds three indices per triangle; facePlanes
        // gets one float d and orientedEdges two axis numbers per triangle.
        float[] ns = md.faceNormals;
        if (ns.length < triangleVertexCount) {
            ns = md.faceNormals = new float[triangleVertexCount];
        }

        float[] fps = md.facePlanes;
        if (fps == null || fps.length < triangleCount) {
            fps = md.facePlanes = new float[triangleCount];
        }

        int[] orientedEdges = md.orientedEdges;
        if (orientedEdges == null || orientedEdges.length < (triangleCount << 1)) {
            orientedEdges = md.orientedEdges = new int[triangleCount << 1];
        }

        for (int i = 0, j = 0, k = 0, triangle = 0; i < triangleCount; i++) {
            // A vertex index times 3 is the offset of its x in coords; vertex 5 reads
            // coords[15..17].
            int i1 = triangleIndices[j++] * 3;
            int i2 = triangleIndices[j++] * 3;
            int i3 = triangleIndices[j++] * 3;

            // get the vertex coordinates of this face
            v1[0] = vertexCoords[i1++];
            v2[0] = vertexCoords[i2++];
            v3[0] = vertexCoords[i3++];
            v1[1] = vertexCoords[i1++];
            v2[1] = vertexCoords[i2++];
            v3[1] = vertexCoords[i3++];
            v1[2] = vertexCoords[i1];
            v2[2] = vertexCoords[i2];
            v3[2] = vertexCoords[i3];

            // compute a normal as n1 x n2
            v2[0] -= v1[0];
            v3[0] -= v1[0];
            v2[1] -= v1[1];
            v3[1] -= v1[1];
            v2[2] -= v1[2];
            v3[2] -= v1[2];

            // compute cross product normal = v2 x v3
            n[0] = v2[1] * v3[2] - v2[2] * v3[1];
            n[1] = -v2[0] * v3[2] + v2[2] * v3[0];
            n[2] = v2[0] * v3[1] - v2[1] * v3[0];

            // ensure it's a unit normal vector
            if (MatUtil.normalize(n) <= 0f) {
                // When normalize reports a non-positive result, as for collinear or repeated
                // vertices, the triangle gets the +Z normal.
                n[0] = 0f;
                n[1] = 0f;
                n[2] = 1f;
            }

            // store the face vertex normal
            ns[triangle++] = n[0];
            ns[triangle++] = n[1];
            ns[triangle++] = n[2];

            // compute the face plane (normal "n" and d)
            fps[i] = -(v1[0] * n[0] + v1[1] * n[1] + v1[2] * n[2]);

            // now find direction of axis with biggest component

            // first find absolute value of each component of the normal
            for (int m = 3; --m >= 0;) if (n[m] < 0) n[m] = -n[m];

            // find which coordinate axis (0=x, etc) is largest
            int axis = 0;
            // n now holds absolute values; the signed normal is already in faceNormals. The
            // largest component is the axis dropped, so (0.2, -0.9, 0.3) drops axis 1 and keeps 0
            // and 2.
            float big = n[0];
            if (n[1] > big) {
                axis = 1;
                big = n[1];
            }
            // Strict comparisons send ties to the lower axis, x before y before z.
            if (n[2] > big) axis = 2;

            // keep the two other axes
            if (axis == 0) {
                orientedEdges[k++] = 1;
                orientedEdges[k++] = 2;
            } else if (axis == 1) {
                orientedEdges[k++] = 0;
                orientedEdges[k++] = 2;
            } else {
                orientedEdges[k++] = 0;
                orientedEdges[k++] = 1;
            }
        }
        return true;
    }

    protected void finalize() throws Throwable {
        coordIndex.removeFieldObserver(this);
        colorIndex.removeFieldObserver(this);
        ccw.removeFieldObserver(this);
        colorPerVertex.removeFieldObserver(this);
        super.finalize();
    }

    int[][] unusedIndices = null;

    /**
     * Builds vertexFaces: for each vertex, the triangles that use it in ascending order. A
     * triangle listing a vertex twice appears twice in its list, and every index must be below
     * vertexCount.
     */
    protected void buildVertexFaces() {
        MeshData md = meshData;

        int vertexCount = md.vertexCount;
        if (vertexCount <= 0) return;

        int triangleCount = md.triangleCount;
        int triangleVertexCount = md.indexCount;
        int[] triangleIndices = md.triangleIndices;

        if (triangleCount == 0 ||
                triangleVertexCount == 0 ||
                triangleIndices == null) return;

        // count faces per vertex
        int[] vertexFaceCount = new int[vertexCount];
        for (int i = 0; i < triangleVertexCount; i++)
            vertexFaceCount[triangleIndices[i]]++;

        // alloc array of faces per vertex
        // triargle number ordered
        vertexFaces = new int[vertexCount][];
        // Next free slot in each vertex's list while triangles are dispatched.
        int[] offset = new int[vertexCount];
        for (int i = vertexCount; --i >= 0;)
            vertexFaces[i] = new int[vertexFaceCount[i]];

        // dispatch triangles
        for (int i = 0, j = 0; i < triangleCount; i++) {
            int i1 = triangleIndices[j++];
            int i2 = triangleIndices[j++];
            int i3 = triangleIndices[j++];

            vertexFaces[i1][offset[i1]++] = i;
            vertexFaces[i2][offset[i2]++] = i;
            vertexFaces[i3][offset[i3]++] = i;
        }
    }

    abstract boolean hasIndices();

    // Splits each polygon of coordIndex into a fan of triangles and stores
    // them in the mesh data; returns false when coordIndex holds less than
    // three indices.
    protected boolean buildTriangles() {
        int[] coordIndex = this.coordIndex.value;
        if (coordIndex == null || coordIndex.length < 3) return false;

        // ---------------------------
        // allocate temporary storages
        // ---------------------------
        int[] indexes = new int[coordIndex.length];
        int[] faces = new int[coordIndex.length / 3]; // one entry per triangle

        // -------------
        // SCAN POLYGONS
        // -------------
        int indexCount = 0;
        // indexCount counts indices, three per triangle; numberOfTriangles counts triangles.
        int numberOfTriangles = 0;

        boolean ccw = this.ccw.value;

        int polygon = 0;
        for (int i = 0; i < coordIndex.length; ) {
            // Start positions with a -1 among the next three entries are skipped one at a time, so
            // polygons with fewer than three vertices produce nothing and do not advance polygon.
            if (i + 2 >= coordIndex.length ||
                    coordIndex[i] == -1 ||
                    coordIndex[i + 1] == -1 ||
                    coordIndex[i + 2] == -1) {
                i++;
                continue;
            }

            // ---------------
            // build triangles
            // ---------------
            if (indexes.length < (indexCount + 3)) {
                // grow the buffers

                int[] keptIndexes = new int[indexCount + 99];
                System.arraycopy(indexes, 0, keptIndexes, 0, indexCount);
                indexes = keptIndexes;

                int[] keptFaces = new int[numberOfTriangles + 33];
                System.arraycopy(faces, 0, keptFaces, 0, numberOfTriangles);
                faces = keptFaces;
            }

            // copy first vertex
            int v0 = coordIndex[i];

            // Fan order: polygon 0 1 2 3 -1 gives (0,1,2) and (0,2,3) with ccw, and (0,2,1) and
            // (0,3,2) without.
            indexes[indexCount++] = v0;
            indexes[indexCount++] = coordIndex[i + (ccw ? 1 : 2)];
            indexes[indexCount++] = coordIndex[i + (ccw ? 2 : 1)];
            faces[numberOfTriangles++] = polygon;

            // go to the next vertex
            while (++i < coordIndex.length) {
                int c0 = coordIndex[i];
                if (c0 == -1) break;

                // add more triangles
                if (i + 2 >= coordIndex.length ||
                        coordIndex[i + 1] == -1 ||
                        coordIndex[i + 2] == -1) continue;

                // Both buffers grow in step: with N triangles, 3N + 99 index slots and N + 33 face
                // slots leave room for 33 more triangles.
                if (indexes.length < (indexCount + 3)) {

                    int[] keptIndexes = new int[indexCount + 99];
                    System.arraycopy(indexes, 0, keptIndexes, 0, indexCount);
                    indexes = keptIndexes;

                    int[] keptFaces = new int[numberOfTriangles + 33];
                    System.arraycopy(faces, 0, keptFaces, 0, numberOfTriangles);
                    faces = keptFaces;
                }

                // triangle fan
                indexes[indexCount++] = v0;
                indexes[indexCount++] = coordIndex[i + (ccw ? 1 : 2)];
                indexes[indexCount++] = coordIndex[i + (ccw ? 2 : 1)];
                faces[numberOfTriangles++] = polygon;
            }
            // Steps past the -1 that ended the polygon.
            i++;
            polygon++;
        }

        // ------------------------
        // create all the mesh data
        // ------------------------
        MeshData md = meshData;

        // Arrays in the mesh data are reused when large enough, so readers must stop at indexCount
        // and triangleCount.
        if (md.triangleIndices.length < indexCount) md.triangleIndices = new int[indexCount];
        System.arraycopy(indexes, 0, md.triangleIndices, 0, indexCount);
        md.indexCount = indexCount;

        if (triangleFaces.length < numberOfTriangles)
            triangleFaces = new int[numberOfTriangles];
        System.arraycopy(faces, 0, triangleFaces, 0, numberOfTriangles);
        md.triangleCount = numberOfTriangles;

        polygonCount = polygon;

        return true;
    }

    /**
     * Bits OR-ed into the result of update(); the value 1 comes from the base class.
     */
    static final int FLAG_COORDS = 2;
    static final int FLAG_NORMALS = 4;
    static final int FLAG_TRIANGLES = 8;
    static final int FLAG_COLORS = 16;
    static final int FLAG_TEXTURE = 32;

    /**
     * Per vertex, the triangles that use it; rebuilt by buildVertexFaces.
     */
    int[][] vertexFaces;

}
