package sylalin.core;

/**
 * A texture made of an image.
 */
public class PixelBasedTexture extends Node {

    public final BooleanField repeatS
            = new BooleanField(this, "repeatS", 0, true);

    public final BooleanField repeatT
            = new BooleanField(this, "repeatT", 0, true);

    /**
     * Holds the image's description once loaded.
     */
    public Delegate delegate = new Delegate();

    /**
     * The loaded image.
     */
    public static class Delegate {

        /**
         * The image's description, or null while there is none.
         */
        public TextureInfo info;
    }
}
