package sylalin.core;

/**
 * The plain appearance: a material and a texture.
 */
public class Appearance extends BaseAppearance {
}
