package sylalin.math;

/**
 * Vector and matrix helpers working on float arrays.
 */
public class MatUtil {

    /**
     * Normalizes the first three floats of v and returns the length they had; a zero vector is
     * left as it is and gives 0. Floats past the third, such as an angle, are kept.
     */
    public static float normalize(float[] v) {
        float length = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        if (length > 0f) {
            v[0] /= length;
            v[1] /= length;
            v[2] /= length;
        }
        return length;
    }

    /**
     * Copies the upper-left 3x3 part of the column-major 4x4 matrix m4 into the column-major
     * 3x3 matrix m3.
     */
    public static void toMatrix3(float[] m4, float[] m3) {
        for (int column = 0; column < 3; column++) {
            for (int row = 0; row < 3; row++) {
                m3[column * 3 + row] = m4[column * 4 + row];
            }
        }
    }
}
