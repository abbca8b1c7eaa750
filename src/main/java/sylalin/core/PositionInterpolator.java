package sylalin.core;

/**
 * The PositionInterpolator node interpolates a position between the keyValue
 * entries, depending on the key and fraction fields.
 */
public class PositionInterpolator extends KeyframeInterpolator {

    /**
     * The position values corresponding to the different key values
     * in the key field. There must be the same number of vectors in
     * key as there are in keyValue.
     */
    public final FloatArrayField keyValue
            = new FloatArrayField(this, "keyValue", 13, new float[0]);

    /**
     * Output the current interpolated position.
     */
    public final FloatArrayField value
            = new FloatArrayField(this, "value", 12, new float[0]);


    /**
     * Key i reads keyValue[3i..3i+2], and inside a range also the next key's three floats; with no
     * keys value is left unchanged.
     */
    public void update() {
        super.update();
        float change = 0;
        if (key.value == null ||
                keyValue.value == null ||
                key.value.length == 0 ||
                key.value.length > keyValue.value.length / 3) return;
        if (value.value == null || value.value.length != 3) {
            value.value = new float[3];
        }
        int i = getKeyIndexBeforeOrAt(fraction.value);
        // A fraction before the first key is treated as key 0.
        if (i == -1) i = 0;
        int k = i * 3;
        // At or past the last key the output holds the last key's position.
        if (i >= key.getValue().length - 1) {
            // we are at the end of the range
            value.value[0] = keyValue.value[k];
            value.value[1] = keyValue.value[k + 1];
            value.value[2] = keyValue.value[k + 2];
        } else {
            // we are within a range
            float x0 = keyValue.value[k];
            float y0 = keyValue.value[k + 1];
            float z0 = keyValue.value[k + 2];
            float x1 = keyValue.value[k + 3];
            float y1 = keyValue.value[k + 4];
            float z1 = keyValue.value[k + 5];
            // Linear blend by the ramped fraction; change 0.25 from (0, 0, 0) to (4, 8, 0) gives
            // (1, 2, 0).
            change = getRampedKey(fraction.value, i, i + 1);
            value.value[0] = x0 + (x1 - x0) * change;
            value.value[1] = y0 + (y1 - y0) * change;
            value.value[2] = z0 + (z1 - z0) * change;
        }

        // set the value again to signal the change
        value.setValue(value.getValue());
    }
}
