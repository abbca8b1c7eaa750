/*
 * Stand-in for the renderer: the rasterizing renderer is not part of this library. It reads the
 * appearance, culls back faces and hands the draws to StateHelper, which prints them; binding,
 * adjacency, vertex normals and lighting do nothing here.
 */
package sylalin.core;

import sylalin.core.awt.TranslucentRenderer;

/**
 * Base class of the mesh renderers.
 */
abstract class S3DNR_Mesh {

    RenderContext context;
    RenderState renderState;

    /**
     * The triangles kept by cullTriangles, visibleCount of them.
     */
    int[] visibleTriangles = new int[0];
    int visibleCount;

    static float[] defaultDiffuseColor = {0.8f, 0.8f, 0.8f};

    /**
     * Draws the node, a mesh, for the context's current shape.
     */
    public abstract void render(Node n);

    int prepareMesh(Mesh mesh, int flags) {
        mesh.colorsDirty = false;
        return flags;
    }

    void buildAdjacency(MeshData md, int[] coordIndex, int[] colorIndex, boolean ccw) {
    }

    /**
     * The image of the appearance's texture, or null without one of positive size and format.
     */
    static TextureInfo textureInfo(BaseAppearance ba) {
        if (!(ba.texture.node instanceof PixelBasedTexture)) return null;
        PixelBasedTexture pb = (PixelBasedTexture) ba.texture.node;
        TextureInfo ti = pb.delegate == null ? null : pb.delegate.info;
        return ti != null && ti.width > 0 && ti.height > 0 && ti.format > 0 ? ti : null;
    }

    boolean iteratesVertexColors(BaseAppearance ba) {
        return ((MultiAppearance) ba).iterateVertexColors.value;
    }

    boolean modulatesVertexColors(BaseAppearance ba) {
        return ((MultiAppearance) ba).modulateVertexColors.value;
    }

    boolean isCustom(BaseAppearance ba) {
        return ((MultiAppearance) ba).custom.value;
    }

    boolean isTransitive(BaseAppearance ba) {
        return ((MultiAppearance) ba).transitive.value;
    }

    boolean isUnlit(BaseAppearance ba) {
        return ((MultiAppearance) ba).unlit.value;
    }

    boolean hasMaterial(BaseAppearance ba) {
        return ba.material.node != null;
    }

    Material getMaterial(BaseAppearance ba) {
        return (Material) ba.material.node;
    }

    boolean isTransparent(BaseAppearance ba) {
        TextureInfo ti = textureInfo(ba);
        return ti != null && (ti.format == 2 || ti.format == 4);
    }

    boolean hasTexture(BaseAppearance ba) {
        return textureInfo(ba) != null;
    }

    void bindCoords(MeshData md) {
    }

    void bindColors(MeshData md) {
    }

    void bindTexCoords(MeshData md) {
    }

    /**
     * Keeps in visibleTriangles the triangles facing a viewer on +Z and returns their count.
     */
    int cullTriangles(MeshData md) {
        if (visibleTriangles.length < md.triangleCount) visibleTriangles = new int[md.triangleCount];
        int count = 0;
        for (int i = 0; i < md.triangleCount; i++) {
            if (md.faceNormals[i * 3 + 2] > 0f) visibleTriangles[count++] = i;
        }
        return count;
    }

    void computeVertexNormals(MeshData md) {
    }

    boolean lightAll(Mesh mesh, boolean modulateWithDiffuse, float[] diffuseColor) {
        return false;
    }

    boolean lightVisible(Mesh mesh, int[] triangles, int count, boolean share,
                         boolean modulateWithDiffuse, float[] diffuseColor) {
        return false;
    }

    void applyCustomAppearance(BaseAppearance ba, boolean textured, boolean hasTexCoords) {
        renderState.activeTexture = textureInfo(ba);
    }

    void renderAll(int programId, int technique, MeshData md, int flags,
                   TranslucentRenderer renderer) {
        StateHelper.draw("retained all", programId, technique, md, null, md.triangleCount, flags,
                renderer);
    }

    void renderVisible(int programId, int technique, MeshData md, int[] triangles, int count,
                       int flags, TranslucentRenderer renderer) {
        StateHelper.draw("retained visible", programId, technique, md, triangles, count, flags,
                renderer);
    }
}
