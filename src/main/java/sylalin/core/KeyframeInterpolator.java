package sylalin.core;

/**
 * Base class of the interpolators: the keys and the fraction between them.
 */
public abstract class KeyframeInterpolator extends Node {

    /**
     * Key fractions, ascending.
     */
    public final FloatArrayField key
            = new FloatArrayField(this, "key", 0, new float[0]);

    /**
     * The fraction to interpolate at.
     */
    public final FloatField fraction
            = new FloatField(this, "fraction", 0, 0f);

    /**
     * Computes the output at fraction; subclasses interpolate their values after calling it.
     */
    public void update() {
    }

    /**
     * Index of the last key at or before f, -1 when f lies before the first key.
     */
    public int getKeyIndexBeforeOrAt(float f) {
        int i = -1;
        while (i + 1 < key.value.length && key.value[i + 1] <= f) i++;
        return i;
    }

    /**
     * Where f lies from key i (0) to key j (1), clamped to 0..1.
     */
    public float getRampedKey(float f, int i, int j) {
        float t = (f - key.value[i]) / (key.value[j] - key.value[i]);
        return Math.max(0f, Math.min(1f, t));
    }
}
