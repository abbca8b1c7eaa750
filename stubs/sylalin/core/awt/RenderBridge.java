/*
 * Stand-in for the renderer: the rasterizing renderer is not part of this library. Techniques are
 * only named here, no class is loaded.
 */
package sylalin.core.awt;

import java.util.Vector;

import sylalin.core.RenderState;

/**
 * Joins a mesh renderer's state and techniques to the rasterizer.
 */
public class RenderBridge {

    /**
     * The state the draws use.
     */
    public RenderState state;

    private final Vector techniques = new Vector();

    public void setState(RenderState state) {
        this.state = state;
    }

    /**
     * Keeps the simple name of the technique class and returns its id.
     */
    public int loadTechnique(String className) {
        techniques.addElement(className.substring(className.lastIndexOf('.') + 1));
        return techniques.size() - 1;
    }

    /**
     * The simple name of the technique with that id.
     */
    public String getTechniqueName(int id) {
        return (String) techniques.elementAt(id);
    }
}
