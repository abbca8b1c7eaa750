package sylalin.core;

/**
 * A field holding one node.
 */
public class NodeField extends Field {

    /**
     * The current value.
     */
    public Node node;

    public NodeField(Node owner, String name, int type, Node node) {
        super(owner, name, type);
        this.node = node;
    }

    /**
     * Returns the current value.
     */
    public Node getValue() {
        return node;
    }

    /**
     * Stores the value, then tells the observers.
     */
    public void setValue(Node node) {
        this.node = node;
        notifyObservers();
    }
}
