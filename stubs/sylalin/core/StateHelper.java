/*
 * Stand-in for the renderer: the rasterizing renderer is not part of this library. Each draw
 * prints one line to standard output instead of rasterizing:
 * draw MODE TECHNIQUE flags=0xFLAGS translucent=CLASS|- lit=BOOLEAN texture=WxH/FORMAT|-
 * triangles: A B C, ...
 */
package sylalin.core;

import java.util.Vector;

import sylalin.core.awt.RenderBridge;
import sylalin.core.awt.TranslucentRenderer;

/**
 * The programs registered by the mesh renderers and their draws.
 */
class StateHelper {

    private static final Vector bridges = new Vector();

    /**
     * Registers a bridge and returns its program id.
     */
    static int register(RenderBridge bridge) {
        bridges.addElement(bridge);
        return bridges.size() - 1;
    }

    static MeshData copy(MeshData md) {
        return md.clone();
    }

    static void mapIndices(int[] vertexMap, int[] mappedVertexMap, int vertexCount) {
    }

    static void selectTriangles(MeshData md, int[] triangles, int count) {
    }

    static void drawAll(int programId, int technique, MeshData md, int flags,
                        TranslucentRenderer renderer) {
        draw("immediate all", programId, technique, md, null, md.triangleCount, flags, renderer);
    }

    static void drawVisible(int programId, int technique, MeshData md, int[] triangles, int count,
                            int flags, TranslucentRenderer renderer) {
        draw("immediate visible", programId, technique, md, triangles, count, flags, renderer);
    }

    /**
     * Prints the draw of count triangles: the listed ones, or the first count without a list.
     */
    static void draw(String mode, int programId, int technique, MeshData md, int[] triangles,
                     int count, int flags, TranslucentRenderer renderer) {
        RenderBridge bridge = (RenderBridge) bridges.elementAt(programId);
        TextureInfo ti = bridge.state.activeTexture;
        StringBuffer line = new StringBuffer("draw " + mode + " " + bridge.getTechniqueName(technique)
                + " flags=0x" + Integer.toHexString(flags)
                + " translucent=" + (renderer == null ? "-" : renderer.getClass().getSimpleName())
                + " lit=" + bridge.state.lit
                + " texture=" + (ti == null ? "-" : ti.width + "x" + ti.height + "/" + ti.format)
                + " triangles:");
        for (int i = 0; i < count; i++) {
            int t = (triangles == null ? i : triangles[i]) * 3;
            line.append(i == 0 ? " " : ", ").append(md.triangleIndices[t]).append(' ')
                    .append(md.triangleIndices[t + 1]).append(' ').append(md.triangleIndices[t + 2]);
        }
        System.out.println(line);
    }
}
