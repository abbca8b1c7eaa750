package sylalin.core;

/**
 * A field holding a float.
 */
public class FloatField extends Field {

    /**
     * The current value.
     */
    public float value;

    public FloatField(Node owner, String name, int type, float value) {
        super(owner, name, type);
        this.value = value;
    }

    /**
     * Returns the current value.
     */
    public float getValue() {
        return value;
    }

    /**
     * Stores the value, then tells the observers.
     */
    public void setValue(float value) {
        this.value = value;
        notifyObservers();
    }
}
