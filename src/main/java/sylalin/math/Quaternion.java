package sylalin.math;

/**
 * A rotation quaternion (x, y, z, w).
 */
public class Quaternion {

    public float x, y, z, w = 1f;

    /**
     * Sets the rotation from an axis of unit length and an angle in radians, given as
     * {x, y, z, angle}.
     */
    public void setAxisAngle(float[] axisAngle) {
        double half = axisAngle[3] * 0.5;
        float s = (float) Math.sin(half);
        x = axisAngle[0] * s;
        y = axisAngle[1] * s;
        z = axisAngle[2] * s;
        w = (float) Math.cos(half);
    }

    /**
     * Rotates the vector v {x, y, z} in place.
     */
    public void xform(float[] v) {
        // t = 2 (q x v); v' = v + w t + q x t
        float tx = 2f * (y * v[2] - z * v[1]);
        float ty = 2f * (z * v[0] - x * v[2]);
        float tz = 2f * (x * v[1] - y * v[0]);
        v[0] += w * tx + (y * tz - z * ty);
        v[1] += w * ty + (z * tx - x * tz);
        v[2] += w * tz + (x * ty - y * tx);
    }
}
