package sylalin.core;

/**
 * A field holding an array of floats.
 */
public class FloatArrayField extends Field {

    /**
     * The current value.
     */
    public float[] value;

    public FloatArrayField(Node owner, String name, int type, float[] value) {
        super(owner, name, type);
        this.value = value;
    }

    /**
     * Returns the current value.
     */
    public float[] getValue() {
        return value;
    }

    /**
     * Stores the value, then tells the observers.
     */
    public void setValue(float[] value) {
        this.value = value;
        notifyObservers();
    }
}
