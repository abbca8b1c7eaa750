package sylalin.core;

/**
 * An appearance drawn with the multi-mesh technique, steered by its flags.
 */
public class MultiAppearance extends BaseAppearance {

    public final BooleanField iterateVertexColors
            = new BooleanField(this, "iterateVertexColors", 0, false);

    public final BooleanField modulateVertexColors
            = new BooleanField(this, "modulateVertexColors", 0, false);

    /**
     * When set, the appearance applies its own state instead of the multi-mesh technique.
     */
    public final BooleanField custom
            = new BooleanField(this, "custom", 0, false);

    /**
     * When set, the shape is drawn unlit.
     */
    public final BooleanField unlit
            = new BooleanField(this, "unlit", 0, false);

    /**
     * When cleared, back faces are not culled.
     */
    public final BooleanField transitive
            = new BooleanField(this, "transitive", 0, true);
}
