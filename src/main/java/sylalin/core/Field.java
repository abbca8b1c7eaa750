package sylalin.core;

import java.util.Vector;

/**
 * A named value of a node; each setValue of a subclass stores the value, then tells the
 * observers.
 */
public abstract class Field {

    /**
     * The node holding this field.
     */
    public final Node owner;

    /**
     * The name of the field in its node.
     */
    public final String name;

    /**
     * The type number of the value.
     */
    public final int type;

    private final Vector observers = new Vector();
    private final Vector infos = new Vector();

    public Field(Node owner, String name, int type) {
        this.owner = owner;
        this.name = name;
        this.type = type;
    }

    /**
     * Adds an observer, told with info at each change.
     */
    public void addFieldObserver(FieldObserver observer, Object info) {
        observers.addElement(observer);
        infos.addElement(info);
    }

    /**
     * Removes an observer added before.
     */
    public void removeFieldObserver(FieldObserver observer) {
        int i = observers.indexOf(observer);
        if (i >= 0) {
            observers.removeElementAt(i);
            infos.removeElementAt(i);
        }
    }

    /**
     * Tells every observer, with its info, that the value changed.
     */
    protected void notifyObservers() {
        for (int i = 0; i < observers.size(); i++) {
            ((FieldObserver) observers.elementAt(i)).onFieldChange(this, infos.elementAt(i));
        }
    }
}
