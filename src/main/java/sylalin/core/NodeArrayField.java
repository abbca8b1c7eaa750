package sylalin.core;

/**
 * A field holding an array of nodes.
 */
public class NodeArrayField extends Field {

    /**
     * The current value.
     */
    public Node[] nodes;

    public NodeArrayField(Node owner, String name, int type, Node[] nodes) {
        super(owner, name, type);
        this.nodes = nodes;
    }

    /**
     * Returns the current value.
     */
    public Node[] getValue() {
        return nodes;
    }

    /**
     * Stores the value, then tells the observers.
     */
    public void setValue(Node[] nodes) {
        this.nodes = nodes;
        notifyObservers();
    }
}
