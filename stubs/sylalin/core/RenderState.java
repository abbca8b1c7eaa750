/*
 * Stand-in for the renderer: the rasterizing renderer is not part of this library. This state
 * only keeps what the draws print: whether they are lit and the active texture.
 */
package sylalin.core;

/**
 * The state the next draws use.
 */
public class RenderState {

    /**
     * The texture the next draws sample, or null.
     */
    public TextureInfo activeTexture;

    /**
     * Whether the next draws are lit.
     */
    public boolean lit;

    public void setTexture(TextureInfo texture, boolean repeatS, boolean repeatT, float offsetS,
                           float offsetT, boolean modulate) {
        activeTexture = texture;
    }

    public void setMaterial(Material material, boolean lit, boolean normalsFolding) {
        this.lit = lit;
    }

    public void setMatrix(float[] matrix) {
    }

    public void setAppearance(BaseAppearance appearance, boolean lit, boolean normalsFolding,
                              boolean textured) {
        this.lit = lit;
        activeTexture = textured ? S3DNR_Mesh.textureInfo(appearance) : null;
    }
}
