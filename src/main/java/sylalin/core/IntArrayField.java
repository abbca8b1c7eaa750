package sylalin.core;

/**
 * A field holding an array of ints.
 */
public class IntArrayField extends Field {

    /**
     * The current value.
     */
    public int[] value;

    public IntArrayField(Node owner, String name, int type, int[] value) {
        super(owner, name, type);
        this.value = value;
    }

    /**
     * Returns the current value.
     */
    public int[] getValue() {
        return value;
    }

    /**
     * Stores the value, then tells the observers.
     */
    public void setValue(int[] value) {
        this.value = value;
        notifyObservers();
    }
}
