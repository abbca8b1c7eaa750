package sylalin.core;

/**
 * Base class of the appearances: a material and a texture.
 */
public abstract class BaseAppearance extends Node {

    /**
     * A Material, or null.
     */
    public final NodeField material
            = new NodeField(this, "material", 0, null);

    /**
     * A PixelBasedTexture, or null.
     */
    public final NodeField texture
            = new NodeField(this, "texture", 0, null);
}
