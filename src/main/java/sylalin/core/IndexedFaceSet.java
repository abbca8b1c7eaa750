package sylalin.core;

/**
 * A mesh of polygons given by coordIndex, optionally textured with texCoord.
 */
public class IndexedFaceSet extends Mesh {

    /**
     * Texture coordinates, two floats a vertex.
     */
    public final FloatArrayField texCoord
            = new FloatArrayField(this, "texCoord", 0, new float[0]);

    /**
     * Set until texCoord has been handed to the mesh data.
     */
    boolean textureDirty = true;

    /**
     * The renderer of this mesh, created by its first RenderContext.render.
     */
    S3DNR_IFS renderer;

    public IndexedFaceSet() {
        texCoord.addFieldObserver(this, null);
    }

    /**
     * Also marks the positions dirty on a coord change and the texture on a texCoord change.
     */
    public void onFieldChange(Field field, Object info) {
        super.onFieldChange(field, info);
        if (field == coord) {
            positionsDirty = true;
        } else if (field == texCoord) {
            textureDirty = true;
        }
    }

    /**
     * Hands texCoord to the mesh data; false when it holds fewer than two floats a vertex.
     */
    boolean refreshTexture() {
        MeshData md = meshData;
        float[] t = texCoord.value;
        if (t == null || t.length < md.vertexCount * 2) return false;
        md.texCoords = t;
        return true;
    }

    boolean hasIndices() {
        return coordIndex.value != null && coordIndex.value.length > 0;
    }
}
