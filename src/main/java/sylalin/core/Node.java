package sylalin.core;

/**
 * Base class of the scene nodes.
 */
public abstract class Node {

    /**
     * Whether the class of this node, or one of its superclasses, has the simple name type.
     */
    public boolean isOfType(String type) {
        for (Class c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.getSimpleName().equals(type)) return true;
        }
        return false;
    }
}
