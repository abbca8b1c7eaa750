package sylalin.core;

/**
 * The color and transparency of a surface.
 */
public class Material extends Node {

    public final FloatArrayField diffuseColor
            = new FloatArrayField(this, "diffuseColor", 0, new float[] {0.8f, 0.8f, 0.8f});

    /**
     * 0 is opaque; above 0.999 the shape is not drawn.
     */
    public final FloatField transparency
            = new FloatField(this, "transparency", 0, 0f);

    /**
     * Whether a texture is modulated by diffuseColor.
     */
    public final BooleanField modulateTextureWithDiffuse
            = new BooleanField(this, "modulateTextureWithDiffuse", 0, false);
}
