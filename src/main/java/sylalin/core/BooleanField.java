package sylalin.core;

/**
 * A field holding a boolean.
 */
public class BooleanField extends Field {

    /**
     * The current value.
     */
    public boolean value;

    public BooleanField(Node owner, String name, int type, boolean value) {
        super(owner, name, type);
        this.value = value;
    }

    /**
     * Returns the current value.
     */
    public boolean getValue() {
        return value;
    }

    /**
     * Stores the value, then tells the observers.
     */
    public void setValue(boolean value) {
        this.value = value;
        notifyObservers();
    }
}
