package sylalin.core;

/**
 * The size and format of a texture image.
 */
public class TextureInfo {

    public int width;
    public int height;

    /**
     * Components a pixel, 1 to 4; 2 and 4 carry alpha.
     */
    public int format;

    public TextureInfo(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }
}
