/*
 * Rotates vertex coordinates about a center point as a deformation step. deform takes a flat x, y,
 * z array and turns each chosen vertex about the axis in rotation by weight times the stored
 * angle, optionally scaled per vertex by weights. When modifiedCoordIndex is set, only the listed
 * vertices move and weights runs parallel to that list; otherwise every vertex moves and weights
 * holds one value per vertex. A weights array whose length does not match is ignored and the
 * single weight is used.
 */
package sylalin.core;

import sylalin.math.MatUtil;
import sylalin.math.Quaternion;

public class RotationDefChannel extends DeformationChannel {

    public final FloatField weight
            = new FloatField(this, "weight", 0, 0f);

    public final FloatArrayField weights
            = new FloatArrayField(this, "weights", 0, null);

    public final IntArrayField modifiedCoordIndex
            = new IntArrayField(this, "modifiedCoordIndex", 20, null);

    public final FloatArrayField center
            = new FloatArrayField(this, "center", 12, null);

    public final FloatArrayField rotation
            = new FloatArrayField(this, "rotation", 32, null);


    public void deform(float[] v) {

        if (rotation.getValue() == null || rotation.getValue().length != 4 ||
                rotation.getValue()[3] == 0 || weight.getValue() == 0) return;

        // convert vector+angle to quat
        float[] r = new float[4];
        System.arraycopy(rotation.getValue(), 0, r, 0, 4);
        MatUtil.normalize(r);
        float a = r[3];
        Quaternion q = new Quaternion();
        float[] c = center.getValue();
        float[] b = new float[3];  // temp
        float[] m = weights.getValue();

        // just rotate each vertex about center by angle weight*a
        float w = weight.getValue();
        int[] cm = modifiedCoordIndex.getValue();

        if (cm != null) {
            boolean simpleWeight = (m == null || m.length != cm.length);
            for (int i = cm.length; --i >= 0;) {
                int v1 = cm[i] * 3;
                // The axis in r[0..2] stays fixed and only the angle changes per vertex, so the
                // quaternion is rebuilt each pass; for example weight 0.5, a weights entry of 0.4
                // and an angle of 2 give 0.4 radians.
                r[3] = (simpleWeight ? w : m[i] * w) * a;
                q.setAxisAngle(r);
                // Moving the vertex to the center, rotating, then moving it back makes the turn
                // happen about center rather than the origin.
                for (int k = 3; --k >= 0;)
                    b[k] = v[v1 + k] - c[k];
                q.xform(b);
                for (int k = 3; --k >= 0;)
                    v[v1 + k] = b[k] + c[k];
            }
            return;
        }

        // Without an index list, weights only applies when it has one entry per vertex, that is
        // when its length times three equals the length of v.
        boolean simpleWeight = (m == null || m.length * 3 != v.length);
        for (int i = v.length / 3, k; --i >= 0;) {
            int v1 = i * 3;
            r[3] = (simpleWeight ? w : m[i] * w) * a;
            q.setAxisAngle(r);
            for (k = 3; --k >= 0;)
                b[k] = v[v1 + k] - c[k];
            q.xform(b);
            for (k = 3; --k >= 0;)
                v[v1 + k] = b[k] + c[k];
        }
    }
}
